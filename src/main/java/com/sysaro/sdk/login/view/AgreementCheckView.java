/*
 * Builds a horizontal consent row: an optional check icon with a label, then the user-agreement
 * link, an "and" label, and the privacy-policy link. All of these are created once by buildViews,
 * which each constructor runs last. The checkedState string picks the look. "1" adds the icon, a
 * read-and-agree label and a second link color; any other value shows only the login-means-agree
 * label. One click listener is attached to the check area and both links. toggle flips the checked
 * flag and swaps the icon image. Callers place getView in their layout and read isChecked.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.ui.UiUtils;

public class AgreementCheckView {
    private LinearLayout agreementRow;
    /**
     * Holds the SdkInfo URLs as they were when this instance was built.
     */
    final String userAgreementUrl;
    final String privacyPolicyUrl;
    LinearLayout checkContainer;
    TextView userAgreementView;
    TextView privacyPolicyView;
    Context context;
    private TextView labelView;
    private ImageView checkIcon;
    /**
     * Only the exact string "1" selects the checkbox style. The value must be non-null, since
     * buildViews calls equals on it.
     */
    private String checkedState;
    /**
     * Icon edge length and text size, in dp. The two-argument constructor keeps 15 and 12.
     */
    private int iconSize;
    private int textSize;
    /**
     * Starts true for every checkedState, matching the checked image that buildViews loads first.
     */
    private boolean checked;
    private View.OnClickListener toggleListener;

    public AgreementCheckView(Context context, String checkedState) {
        this.userAgreementUrl = SdkInfo.USER_AGREEMENT_URL;
        this.privacyPolicyUrl = SdkInfo.USER_PRIVATE_URL;
        this.checkedState = "0";
        this.iconSize = 15;
        this.textSize = 12;
        this.checked = true;
        // One listener object serves the check container and both link views.
        this.toggleListener = new AgreementClickListener(this);
        this.context = context;
        this.checkedState = checkedState;
        this.iconSize = 15;
        this.textSize = 12;
        this.buildViews();
    }

    /**
     * Same as the two-argument form, but the caller chooses the icon and text sizes in dp.
     */
    public AgreementCheckView(Context context, String checkedState, int iconSize, int textSize) {
        this.userAgreementUrl = SdkInfo.USER_AGREEMENT_URL;
        this.privacyPolicyUrl = SdkInfo.USER_PRIVATE_URL;
        this.checkedState = "0";
        this.iconSize = 15;
        this.textSize = 12;
        this.checked = true;
        this.toggleListener = new AgreementClickListener(this);
        this.context = context;
        this.checkedState = checkedState;
        this.iconSize = iconSize;
        this.textSize = textSize;
        this.buildViews();
    }

    private void buildViews() {
        this.agreementRow = new LinearLayout(this.context);
        this.agreementRow.setOrientation(0);
        this.checkContainer = new LinearLayout(this.context);
        this.checkContainer.setOrientation(0);
        this.checkIcon = new ImageView(this.context);
        Drawable agreedIcon = UiUtils.loadDrawable("base_login_icon_checked.png");
        this.checkIcon.setImageDrawable(agreedIcon);
        // Both edges come from iconSize, so the default gives a 15 dp square. Gravity 16 centers
        // the icon vertically in the row.
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        iconLayoutParams.width = UiUtils.dpToPxInt(this.iconSize);
        iconLayoutParams.height = UiUtils.dpToPxInt(this.iconSize);
        iconLayoutParams.gravity = 16;
        // The icon is added only in the "1" style, yet toggle still updates its image in either
        // style.
        if (this.checkedState.equals("1")) {
            this.checkContainer.addView(this.checkIcon, iconLayoutParams);
        }

        this.labelView = new TextView(this.context);
        // Unit 0 means pixels, so the dp value is converted first and then used unchanged.
        this.labelView.setTextSize(0, UiUtils.dpToPxInt(this.textSize));
        this.labelView.setTextColor(InputBar.COLOR_LINE);
        // The default wording says logging in counts as agreement. Style "1" swaps in a
        // read-and-agree wording.
        this.labelView.setText("登录即同意");
        if (this.checkedState.equals("1")) {
            this.labelView.setText("我已阅读并同意");
        }

        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        labelLayoutParams.gravity = 16;
        labelLayoutParams.setMargins(UiUtils.dpToPx(4.0F), 0, 0, 0);
        this.checkContainer.addView(this.labelView, labelLayoutParams);
        // Tapping anywhere on the icon or the label fires the shared listener.
        this.checkContainer.setOnClickListener(this.toggleListener);
        LinearLayout.LayoutParams checkLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        checkLayoutParams.gravity = 16;
        this.agreementRow.addView(this.checkContainer, checkLayoutParams);
        this.userAgreementView = new TextView(this.context);
        this.userAgreementView.setTextSize(0, UiUtils.dpToPxInt(this.textSize));
        this.userAgreementView.setTextColor(-10132123);
        if (this.checkedState.equals("1")) {
            this.userAgreementView.setTextColor(-1322830);
        }

        this.userAgreementView.setText("《用户协议》");
        // Tapping the link text fires the same listener as the check area.
        this.userAgreementView.setOnClickListener(this.toggleListener);
        LinearLayout.LayoutParams userAgreementLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        userAgreementLayoutParams.gravity = 16;
        this.agreementRow.addView(this.userAgreementView, userAgreementLayoutParams);
        TextView andLabelView;
        (andLabelView = new TextView(this.context)).setTextSize(0, UiUtils.dpToPxInt(this.textSize));
        andLabelView.setTextColor(InputBar.COLOR_LINE);
        andLabelView.setText("和");
        LinearLayout.LayoutParams andLabelParams = new LinearLayout.LayoutParams(-2, -2);
        andLabelParams.gravity = 16;
        andLabelParams.setMargins(UiUtils.dpToPx(4.0F), 0, 0, 0);
        // Same 4 dp left gap as the first label, so "and" is spaced away from the first link.
        this.agreementRow.addView(andLabelView, andLabelParams);
        this.privacyPolicyView = new TextView(this.context);
        this.privacyPolicyView.setTextSize(0, UiUtils.dpToPxInt(this.textSize));
        this.privacyPolicyView.setTextColor(-10132123);
        if (this.checkedState.equals("1")) {
            this.privacyPolicyView.setTextColor(-1322830);
        }

        this.privacyPolicyView.setText("《隐私政策》");
        this.privacyPolicyView.setOnClickListener(this.toggleListener);
        LinearLayout.LayoutParams privacyPolicyParams = new LinearLayout.LayoutParams(-2, -2);
        privacyPolicyParams.gravity = 16;
        this.agreementRow.addView(this.privacyPolicyView, privacyPolicyParams);
    }

    /**
     * Flips checked and shows the matching icon: true loads the checked image, false the unchecked
     * one. Because the assignment sits inside the if, the test reads the new value.
     */
    final void toggle() {
        String iconName;
        if (this.checked = !this.checked) {
            iconName = "base_login_icon_checked.png";
            this.checkIcon.setImageDrawable(UiUtils.loadDrawable(iconName));
        } else {
            iconName = "base_login_icon_uncheck.png";
            this.checkIcon.setImageDrawable(UiUtils.loadDrawable(iconName));
        }

    }

    public View getView() {
        return this.agreementRow;
    }

    /**
     * Applies to the whole row, so every child hides or shows together.
     */
    public void setVisibility2(int visibility) {
        this.getView().setVisibility(visibility);
    }

    public boolean isChecked() {
        return this.checked;
    }
}
