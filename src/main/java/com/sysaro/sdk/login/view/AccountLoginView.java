/*
 * Builds, in code, a login panel with an account field, a password field, a row of two action
 * buttons, two tab links and a dropdown list of saved accounts drawn over the panel. The host
 * supplies a LoginCallback: its loadAccounts result feeds the dropdown adapter, and submit hands
 * it the trimmed field text with a login type. setMode relabels and hides controls for login,
 * registration or reset, and passes the mode on to the password field. Picking a saved account
 * that carries autoStr fills the password with a mask and clears both edit flags, so submit
 * reports MODE_DEFAULT until the user types again. Two helpers render a view to a bitmap and store
 * it as a PNG in the device's image collection.
 */
package com.sysaro.sdk.login.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.logging.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class AccountLoginView extends BaseLoginView {
    /**
     * Mode codes passed to setMode and compared in submit. setMode treats MODE_REGISTER and
     * MODE_RESET specially and handles every other value, MODE_DEFAULT included, like
     * MODE_ACCOUNT. They are non-final statics, so reassigning one changes what every instance
     * compares against.
     */
    public static int MODE_ACCOUNT = 1;
    public static int MODE_REGISTER = 4;
    public static int MODE_DEFAULT = 3;
    public static int MODE_RESET = 11;
    /**
     * Delete-row icons loaded by the first instance and shared by all later ones.
     * AccountItemHolder reads them, so they must be set before the adapter builds any row; the
     * constructor loads them before it creates the list.
     */
    private static Drawable DELETE_ICON;
    private static Drawable DELETE_ICON_PRESSED;
    private boolean isActive = true;
    public final PasswordLoginView passwordInput;
    final LinearLayout registerTabLayout;
    /**
     * Mode last given to setMode; submit sends it only when one of the two fields has been edited.
     */
    int currentMode = MODE_ACCOUNT;
    public final AgreementCheckView tabSwitcher;
    private final LinearLayout phoneTabContainer;
    final LinearLayout phoneTabLayout;
    private final LinearLayout registerTabContainer;
    public final DropdownArrowView accountInput;
    final Button primaryButton;
    final Button secondaryButton;
    private View.OnClickListener toggleClickListener;
    private View.OnClickListener actionClickListener;
    private NewInputBar.OnTextChangeListener inputWatcher;
    private android.widget.TextView.OnEditorActionListener editorActionListener;
    AccountLoginView.LoginCallback callback;
    /**
     * Latest list returned by callback.loadAccounts, read by the adapter and by onAccountFocus. It
     * is null until a callback supplies one, and it stays unchanged while no callback is set.
     */
    private ArrayList accountList;
    /**
     * Written into the password field for a saved account with autoStr, so the field looks filled
     * without holding a password; submit passes this text as the password when neither field was
     * touched.
     */
    protected String passwordMask;
    private View.OnClickListener itemClickListener;
    private UserInfo selectedAccount;
    private View.OnClickListener itemDeleteListener;
    final TextView phoneTabText;
    final TextView registerTabText;
    final RelativeLayout dropdownPanel;
    final ListView accountListView;
    final AccountListAdapter accountAdapter;

    /**
     * Listeners are created before any widget so the widgets built below can attach them. Children
     * are added to contentLayout top to bottom in display order, and setMode(MODE_ACCOUNT) runs
     * last because it touches nearly every widget assigned here.
     */
    public AccountLoginView(Context context) {
        super(context);
        this.toggleClickListener = new ToggleClickListener(this);
        this.actionClickListener = new ActionClickListener(this);
        this.inputWatcher = new InputChangeListener(this);
        this.editorActionListener = new EditorDoneListener(this);
        this.callback = null;
        this.accountList = null;
        this.passwordMask = "*****************";
        this.itemClickListener = new AccountItemClickListener(this);
        this.selectedAccount = null;
        this.itemDeleteListener = new DeleteAccountClickListener(this);
        UiUtils.init(context);
        this.headerView.setVisibility(8);
        this.setTitle("");
        this.setupClearButton();
        this.headerView.setVisibility(0);
        // Holds the account field: vertical, centred, 5dp below the header, on a transparent
        // background with 3dp rounded corners.
        LinearLayout tabInputContainer = new LinearLayout(context);
        LinearLayout.LayoutParams tabInputParams = new LinearLayout.LayoutParams(-1, -2);
        tabInputParams.topMargin = UiUtils.dp(5.0F);
        tabInputContainer.setLayoutParams(tabInputParams);
        tabInputContainer.setOrientation(1);
        tabInputContainer.setGravity(17);
        GradientDrawable tabInputBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0, 0});
        tabInputBg.setCornerRadius((float) UiUtils.dp(3.0F));
        tabInputContainer.setBackgroundDrawable(tabInputBg);
        this.contentLayout.addView(tabInputContainer);
        this.accountInput = new DropdownArrowView(context);
        this.accountInput.editText.setHint("请输入账号/用户名/手机号");
        this.accountInput.labelView.setVisibility(8);
        this.accountInput.editText.setHintTextColor(-3355444);
        this.accountInput.editText.getPaint().setFakeBoldText(false);
        // The arrow opens or closes the saved-account list; both fields report text changes to the
        // same inputWatcher.
        this.accountInput.dropdownButton.setOnClickListener(this.toggleClickListener);
        this.accountInput.setOnTextChangeListener(this.inputWatcher);
        tabInputContainer.addView(this.accountInput.rootView);
        LinearLayout inputContainer = new LinearLayout(context);
        inputContainer.setOrientation(0);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -2);
        containerParams.topMargin = UiUtils.dp(13.0F);
        this.passwordInput = new PasswordLoginView(context);
        this.passwordInput.editText.setHint("");
        this.passwordInput.editText.setHintTextColor(-3355444);
        this.passwordInput.editText.getPaint().setFakeBoldText(false);
        this.passwordInput.labelView.setVisibility(8);
        // The keyboard action on the password field goes to editorActionListener. The
        // forgot-password link shares actionClickListener with the buttons, the tab links and the
        // clear button, so one listener serves every clickable control here.
        this.passwordInput.editText.setOnEditorActionListener(this.editorActionListener);
        this.passwordInput.setOnTextChangeListener(this.inputWatcher);
        this.passwordInput.forgotPasswordView.setOnClickListener(this.actionClickListener);
        this.passwordInput.forgotPasswordView.setGravity(16);
        inputContainer.addView(this.passwordInput.rootView);
        inputContainer.setLayoutParams(containerParams);
        this.contentLayout.addView(inputContainer);
        LinearLayout agreementContainer = new LinearLayout(context);
        agreementContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        agreementContainer.setOrientation(0);
        agreementContainer.setPadding(0, UiUtils.dp(10.0F), 0, UiUtils.dp(3.0F));
        // Agreement check, which setMode shows only in register and reset modes.
        this.tabSwitcher = new AgreementCheckView(context, "1", 12, 11);
        RelativeLayout.LayoutParams checkboxParams = new RelativeLayout.LayoutParams(-2, -2);
        agreementContainer.addView(this.tabSwitcher.getView(), checkboxParams);
        LinearLayout.LayoutParams agreementContainerParams = new LinearLayout.LayoutParams(-1, -2);
        this.contentLayout.addView(agreementContainer);
        LinearLayout buttonRow = new LinearLayout(context);
        // The row is 45dp tall, with a 10dp top margin, and centres its 35dp buttons, leaving 5dp
        // above and below each.
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(-1, UiUtils.dp(45.0F));
        buttonRowParams.topMargin = UiUtils.dp(10.0F);
        buttonRow.setLayoutParams(buttonRowParams);
        buttonRow.setOrientation(0);
        buttonRow.setGravity(17);
        buttonRow.setPadding(0, 0, 0, 0);
        this.contentLayout.addView(buttonRow);
        //region 取消按钮（不使用）
        Button cancelBtn = new Button(context);
        LinearLayout.LayoutParams cancelBtnParams = new LinearLayout.LayoutParams(-1, UiUtils.dp(35.0F));
        cancelBtnParams.weight = 1.0F;
        cancelBtnParams.rightMargin = UiUtils.dp(13.0F);
        cancelBtn.setLayoutParams(cancelBtnParams);
        cancelBtn.setTextSize(0, (float) UiUtils.dp(20.0F));
        cancelBtn.setTextColor(-5658199);
        cancelBtn.setText("");
        cancelBtn.setPadding(0, 0, 0, 0);
        GradientDrawable cancelBtnNormal = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{-1, -1});
        GradientDrawable cancelBtnPressed = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{-1514268, -1514268});
        cancelBtnNormal.setStroke(UiUtils.dp(1.0F), InputBar.COLOR_LINE);
        cancelBtnNormal.setCornerRadius((float) UiUtils.dp(3.0F));
        cancelBtnPressed.setCornerRadius((float) UiUtils.dp(3.0F));
        cancelBtn.setBackgroundDrawable(UiUtils.createSelector((Drawable) cancelBtnNormal, (Drawable) cancelBtnPressed));
        cancelBtn.setVisibility(8);
        //endregion

        //region 主按钮
        this.primaryButton = new Button(context);
        // Each action button takes weight 1 and an 8dp margin toward the other, so the row splits
        // into two equal halves with a 16dp gap. A 30dp corner radius on a 35dp-high button gives
        // it rounded pill ends.
        LinearLayout.LayoutParams primaryButtonParams = new LinearLayout.LayoutParams(-1, UiUtils.dp(35.0F));
        primaryButtonParams.weight = 1.0F;
        primaryButtonParams.rightMargin = UiUtils.dp(8.0F);
        this.primaryButton.setLayoutParams(primaryButtonParams);
        this.primaryButton.setTextSize(0, (float) UiUtils.dp(14.0F));
        this.primaryButton.setTextColor(-1);
        this.primaryButton.setText("");
        this.primaryButton.setPadding(0, 0, 0, 0);
        GradientDrawable buttonNormal = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{-434799368, -434799368});
        GradientDrawable buttonPressed = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{-15368968, -15368968});
        buttonNormal.setCornerRadius((float) UiUtils.dp(30.0F));
        buttonPressed.setCornerRadius((float) UiUtils.dp(30.0F));
        this.primaryButton.setBackgroundDrawable(UiUtils.createSelector((Drawable) buttonNormal, (Drawable) buttonPressed));

        this.primaryButton.setOnClickListener(this.actionClickListener);
        buttonRow.addView(this.primaryButton);
        //endregion

        //region 第二个按钮
        this.secondaryButton = new Button(context);
        LinearLayout.LayoutParams secondaryButtonParams = new LinearLayout.LayoutParams(-1, UiUtils.dp(35.0F));
        secondaryButtonParams.weight = 1.0F;
        secondaryButtonParams.leftMargin = UiUtils.dp(8.0F);
        this.secondaryButton.setLayoutParams(secondaryButtonParams);
        this.secondaryButton.setTextSize(0, (float) UiUtils.dp(14.0F));
        this.secondaryButton.setTextColor(-1);
        this.secondaryButton.setText("");
        this.secondaryButton.setPadding(0, 0, 0, 0);
        GradientDrawable secondaryButtonNormal = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{-434799368, -434799368});
        GradientDrawable secondaryButtonPressed = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{-15368968, -15368968});
        secondaryButtonNormal.setCornerRadius((float) UiUtils.dp(30.0F));
        secondaryButtonPressed.setCornerRadius((float) UiUtils.dp(30.0F));
        this.secondaryButton.setBackgroundDrawable(UiUtils.createSelector((Drawable) secondaryButtonNormal, (Drawable) secondaryButtonPressed));
        this.secondaryButton.setOnClickListener(this.actionClickListener);
        buttonRow.addView(this.secondaryButton);
        //endregion

        LinearLayout socialContainer = new LinearLayout(context);
        socialContainer.setOrientation(0);
        LinearLayout.LayoutParams socialContainerParams = new LinearLayout.LayoutParams(-1, -2);
        socialContainer.setLayoutParams(socialContainerParams);
        this.contentLayout.addView(socialContainer);
        // The phone-tab and register-tab links share a horizontal row. Each has weight 1 and sits
        // 25dp in from its side; the register container uses right gravity (5), so its link stays
        // against the right edge.
        this.phoneTabContainer = new LinearLayout(context);
        this.phoneTabLayout = new LinearLayout(context);
        this.phoneTabLayout.setOrientation(0);
        this.phoneTabLayout.setGravity(16);
        LinearLayout.LayoutParams iconContainerParams = new LinearLayout.LayoutParams(-2, -2);
        iconContainerParams.leftMargin = UiUtils.dp(25.0F);
        iconContainerParams.topMargin = UiUtils.dp(15.0F);
        iconContainerParams.weight = 1.0F;
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-2, -2);
        iconParams.width = UiUtils.dp(20.0F);
        iconParams.height = UiUtils.dp(20.0F);
        GradientDrawable iconBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0, 0});
        iconBg.setCornerRadius((float) UiUtils.dp(50.0F));
        iconBg.setStroke(UiUtils.dp(1.0F), InputBar.COLOR_LINE);
        ImageView phoneImageIcon = new ImageView(context);
        phoneImageIcon.setBackgroundDrawable(iconBg);
        phoneImageIcon.setImageDrawable(UiUtils.loadDrawable("base_login_btn_demo.png"));
        this.phoneTabLayout.addView(phoneImageIcon, iconParams);
        this.phoneTabText = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
        this.phoneTabText.setLayoutParams(textParams);
        this.phoneTabText.setTextSize(0, (float) UiUtils.dp(14.0F));
        this.phoneTabText.setTextColor(UiUtils.createColorStateList(-4671304, -4671304));
        this.phoneTabText.setText("");
        this.phoneTabText.setPadding(UiUtils.dp(3.0F), UiUtils.dp(0.0F), UiUtils.dp(0.0F), UiUtils.dp(0.0F));
        this.phoneTabLayout.addView(this.phoneTabText);
        this.phoneTabLayout.setOnClickListener(this.actionClickListener);
        this.phoneTabContainer.addView(this.phoneTabLayout);
        socialContainer.addView(this.phoneTabContainer, iconContainerParams);
        this.registerTabContainer = new LinearLayout(context);
        this.registerTabContainer.setGravity(5);
        this.registerTabLayout = new LinearLayout(context);
        this.registerTabLayout.setOrientation(0);
        LinearLayout.LayoutParams registerContainerParams = new LinearLayout.LayoutParams(-2, -2);
        registerContainerParams.weight = 1.0F;
        registerContainerParams.rightMargin = UiUtils.dp(25.0F);
        registerContainerParams.topMargin = UiUtils.dp(15.0F);
        LinearLayout.LayoutParams registerIconParams = new LinearLayout.LayoutParams(-2, -2);
        registerIconParams.width = UiUtils.dp(20.0F);
        registerIconParams.height = UiUtils.dp(20.0F);
        GradientDrawable registerIconBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{8, 8});
        registerIconBg.setCornerRadius((float) UiUtils.dp(50.0F));
        registerIconBg.setStroke(UiUtils.dp(1.0F), InputBar.COLOR_LINE);
        ImageView registerImageIcon = new ImageView(context);
        registerImageIcon.setBackgroundDrawable(registerIconBg);
        registerImageIcon.setImageDrawable(UiUtils.loadDrawable("base_login_btn_reg.png"));
        this.registerTabLayout.addView(registerImageIcon, registerIconParams);
        this.registerTabText = new TextView(context);
        RelativeLayout.LayoutParams registerTextParams = new RelativeLayout.LayoutParams(-2, -2);
        this.registerTabText.setLayoutParams(registerTextParams);
        this.registerTabText.setTextSize(0, (float) UiUtils.dp(14.0F));
        this.registerTabText.setTextColor(UiUtils.createColorStateList(-4671304, -4671304));
        this.registerTabText.setText("");
        this.registerTabText.setPadding(UiUtils.dp(3.0F), UiUtils.dp(0.0F), UiUtils.dp(0.0F), UiUtils.dp(0.0F));
        this.registerTabLayout.addView(this.registerTabText);
        this.registerTabLayout.setOnClickListener(this.actionClickListener);
        this.registerTabContainer.addView(this.registerTabLayout);
        socialContainer.addView(this.registerTabContainer, registerContainerParams);
        TextView registerPromptText = new TextView(context);
        RelativeLayout.LayoutParams registerPromptParams = new RelativeLayout.LayoutParams(-2, -2);
        registerPromptParams.addRule(9);
        registerPromptText.setLayoutParams(registerPromptParams);
        registerPromptText.setTextSize(0, (float) UiUtils.dp(15.0F));
        registerPromptText.setTextColor(UiUtils.createColorStateList(-13978123, -16743746));
        Spannable promptText = new SpannableString("请使用 手机号注册");
        promptText.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 0, 3, 18);
        registerPromptText.setText(promptText);
        registerPromptText.setPadding(0, UiUtils.dp(15.0F), UiUtils.dp(0.0F), UiUtils.dp(15.0F));
        // The dropdown is a full-size transparent overlay holding the bordered list. A tap on the
        // overlay that no child handles reaches BackClickListener and closes the dropdown.
        RelativeLayout backgroundOverlay = new RelativeLayout(context);
        backgroundOverlay.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        backgroundOverlay.setOnClickListener(new BackClickListener(this));
        RelativeLayout listContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(-1, -2);
//        account_list_view
        backgroundParams.topMargin = UiUtils.dp((float) InputBar.BAR_HEIGHT) + ((RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams()).topMargin;
        backgroundParams.height = this.dp(138.0F);
        backgroundParams.leftMargin = UiUtils.dp((float) panelMarginLeft);
        backgroundParams.rightMargin = UiUtils.dp((float) panelMarginRight);
        listContainer.setLayoutParams(backgroundParams);
        GradientDrawable borderBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{-1, -1});
        borderBg.setStroke(UiUtils.dp(1.0F), InputBar.COLOR_LINE);
        listContainer.setBackgroundDrawable(borderBg);
        // 1dp of padding keeps the list inside the container's 1dp border stroke.
        int borderWidth = this.dp(1.0F);
        listContainer.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        backgroundOverlay.addView(listContainer);
        this.dropdownPanel = (RelativeLayout) backgroundOverlay;
        this.rootLayout.addView(this.dropdownPanel);
        this.dropdownPanel.setVisibility(8);
        if (DELETE_ICON == null) {
            DELETE_ICON = UiUtils.loadDrawable("base_login_btn_del.png");
            DELETE_ICON_PRESSED = UiUtils.loadDrawable("base_login_btn_del_pressed.png");
        }
        ListView listView = new ListView(context);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.accountAdapter = new AccountListAdapter();
        listView.setAdapter(this.accountAdapter);
        listView.setDivider(new ColorDrawable(-2434342));
        listView.setDividerHeight(UiUtils.dp(1.0F));
        // A transparent cache hint, no fading edge and no scrolling cache keep the white container
        // background showing while the list scrolls.
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setScrollingCacheEnabled(false);
        listView.setFooterDividersEnabled(false);
        listContainer.addView(listView);
        this.accountListView = listView;
        // Applies the initial labels and visibility. It must follow every assignment above, since
        // setMode reads those widgets.
        this.setMode(MODE_ACCOUNT);
    }

    /**
     * Inserts a pending MediaStore image row under DCIM/ named fileName + "_" + now, streams the
     * bitmap into it as PNG, then publishes it by clearing is_pending and date_expires. The row
     * starts with a one-day expiry: now = 90,000,000 ms gives date_added 90,000 s and date_expires
     * 176,400 s. An IOException from opening, compressing or closing ends the method quietly, with
     * the row still pending.
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap, String fileName) {
        Long now = System.currentTimeMillis();
        DebugLog.error("" + fileName, false);
        ContentValues values = new ContentValues();
        values.put("relative_path", new StringBuilder(Environment.DIRECTORY_DCIM).append(File.separator).append("").toString());
        values.put("_display_name", fileName + "_" + now);
        values.put("mime_type", "image/png");
        values.put("date_added", now / 1000L);
        values.put("date_modified", now / 1000L);
        values.put("date_expires", (now + 86400000L) / 1000L);
        values.put("is_pending", 1);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream stream = resolver.openOutputStream(uri);
            try {
                // Quality 100 has no effect on lossless PNG. A false return is turned into an
                // IOException, so the publish step below is skipped.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                    throw new IOException("Failed to compress");
                }
            } catch (Throwable t) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable exc) {
                        t.addSuppressed(exc);
                    }
                }
                throw t;
            }
            if (stream != null) {
                stream.close();
            }
            // Clearing first means the update sends only the two changed columns, not the fields
            // set at insert time.
            values.clear();
            values.put("is_pending", 0);
            values.putNull("date_expires");
            resolver.update(uri, values, null, null);
        } catch (IOException ignored) {
        }
    }

    /**
     * A null account clears only the password. An account fills the username. With autoStr, the
     * password gets passwordMask and both edit flags are reset after the setText calls, so filling
     * the fields is not counted as a user edit and submit will send MODE_DEFAULT. Without autoStr,
     * the password is emptied and the account field loses focus.
     */
    void setSelectedAccount(UserInfo account) {
        this.selectedAccount = account;
        if (account == null) {
            this.passwordInput.editText.setText("");
        } else {
            this.accountInput.editText.setText(account.username);
            if (!TextUtils.isEmpty(account.autoStr)) {
//                用户名带密码
                this.passwordInput.editText.setText(this.passwordMask);
                this.accountInput.hasChangeText = false;
                this.passwordInput.hasChangeText = false;
            } else {
                this.passwordInput.editText.setText("");
                this.accountInput.editText.clearFocus();
            }
        }
    }

    private void setupClearButton() {
        this.clearButton.setVisibility(0);
        this.clearButton.setOnClickListener(this.actionClickListener);
    }

    /**
     * Acts only while the panel is GONE, so repeated calls do not reload. It reloads accounts
     * before showing so the list is current, swaps the arrow to point up, and hides the keyboard
     * of the account field.
     */
    final void showAccountDropdown() {
        if (this.dropdownPanel.getVisibility() == 8) {
            this.refreshAccountList();
            ((BaseAdapter) this.accountListView.getAdapter()).notifyDataSetChanged();
            this.dropdownPanel.setVisibility(0);
            this.accountInput.dropdownButton.setImageDrawable(this.accountInput.arrowUpDrawable);
            this.hideKeyboard(this.accountInput.editText);
        }
    }

    /**
     * Opening, focusing and refreshing all pass through here, so each of them calls loadAccounts
     * again.
     */
    final void refreshAccountList() {
        if (this.callback != null) {
            this.accountList = this.callback.loadAccounts(this);
        }
    }

    /**
     * Shows the arrow only when there is at least one account. With a null or empty list it hides
     * the arrow and closes an open dropdown, because there is nothing to pick.
     */
    public void updateDropdownVisibility() {
        this.refreshAccountList();
        if (this.accountList == null || this.accountList.size() == 0) {
            this.accountInput.dropdownButton.setVisibility(8);
            if (this.isDropdownShowing()) {
                this.hideDropdown();
            }
        } else {
            this.accountInput.dropdownButton.setVisibility(0);
            return;
        }
    }

    /**
     * Register and reset modes hide the account arrow, the forgot-password link and the first
     * divider, show the agreement check and check the password toggle. Register also hides both
     * tab links and sets length hints (account 3-20 characters, password 6-20). Any other value
     * restores the login hint and arrow, hides the agreement check and returns before the last
     * line, so phoneTabText is hidden only in register and reset.
     */
    public void setMode(int mode) {
        this.currentMode = mode;
        this.passwordInput.mode = mode;
        if (mode == MODE_REGISTER) {
            this.setTitle("");
            this.primaryButton.setText("");
            this.secondaryButton.setText("");
            this.registerTabText.setVisibility(8);
            this.tabSwitcher.setVisibility2(0);
            this.accountInput.dropdownButton.setVisibility(8);
            this.accountInput.editText.setHint("账号（3-20个字符）");
            this.passwordInput.editText.setHint("密码（6-20个字符）");
            this.passwordInput.passwordToggle.setChecked(true);
            this.passwordInput.firstDivider.setVisibility(8);
            this.passwordInput.forgotPasswordView.setVisibility(8);
            this.phoneTabLayout.setVisibility(8);
            this.registerTabLayout.setVisibility(8);
        } else if (mode == MODE_RESET) {
            this.setTitle("");
            this.primaryButton.setText("");
            this.registerTabText.setVisibility(8);
            this.tabSwitcher.setVisibility2(0);
            this.accountInput.dropdownButton.setVisibility(8);
            this.accountInput.editText.setHint("");
            this.passwordInput.editText.setHint("");
            this.passwordInput.passwordToggle.setChecked(true);
            this.passwordInput.firstDivider.setVisibility(8);
            this.passwordInput.forgotPasswordView.setVisibility(8);
        } else {
            this.setTitle("");
            this.primaryButton.setText("");
            this.secondaryButton.setText("");
            // The second button is hidden outside new-login mode, and this branch does not show it
            // again.
            if (!SdkParams.isNewLogin) {
                this.secondaryButton.setVisibility(8);
            }
            this.phoneTabText.setVisibility(0);
            this.registerTabText.setVisibility(0);
            this.tabSwitcher.setVisibility2(8);
            this.accountInput.dropdownButton.setVisibility(0);
            this.accountInput.editText.setHint("请输入账号/用户名/手机号");
            this.passwordInput.editText.setHint("");
            return;
        }
        this.phoneTabText.setVisibility(8);
    }

    /**
     * Measures the group with no size limit on either axis (mode 0 is UNSPECIFIED) and lays it out
     * at that size, so it draws even if it is not on screen. The bitmap is copied from the drawing
     * cache before caching is switched off, then passed to saveBitmapToGallery.
     */
    public void saveViewAsImage(ViewGroup viewGroup, Context context, String fileName) {
        viewGroup.setDrawingCacheEnabled(true);
        viewGroup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, 0));
        viewGroup.layout(0, 0, viewGroup.getMeasuredWidth(), viewGroup.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(viewGroup.getDrawingCache());
        viewGroup.setDrawingCacheEnabled(false);
        saveBitmapToGallery(context, bitmap, fileName);
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * A null or empty username leaves both fields as they are. Otherwise both fields are set, the
     * password toggle is checked, and the account list and arrow are refreshed.
     */
    public void fillCredentials(String username, String password) {
        if (!TextUtils.isEmpty(username)) {
            this.accountInput.editText.setText(username);
            this.passwordInput.editText.setText(password);
            this.passwordInput.passwordToggle.setChecked(true);
            this.refreshAccountListView();
        }
    }

    /**
     * On gaining focus, reloads the accounts and preselects the first one through
     * setSelectedAccount; losing focus does nothing.
     */
    public void onAccountFocus(boolean focused) {
        if (focused) {
            this.refreshAccountList();
            if (this.accountList != null && this.accountList.size() > 0) {
                this.setSelectedAccount((UserInfo) this.accountList.get(0));
            }
        }
    }

    public void hideDropdown() {
        if (this.dropdownPanel.getVisibility() == 0) {
            this.dropdownPanel.setVisibility(8);
            this.accountInput.dropdownButton.setImageDrawable(this.accountInput.arrowDownDrawable);
        }
    }

    protected boolean isDropdownShowing() {
        return this.dropdownPanel.getVisibility() == 0;
    }

    /**
     * Nothing is sent without a callback. Both texts are trimmed, so a password with leading or
     * trailing spaces reaches the callback shortened.
     */
    public void submit() {
        if (this.callback != null) {
            // Untouched saved credentials are submitted in the default mode
            int type = MODE_DEFAULT;
            // If either field was edited, the mode set by setMode is sent. For example,
            // MODE_REGISTER with a typed password gives type 4, while an untouched selected
            // account gives 3.
            if (this.accountInput.hasChangeText || this.passwordInput.hasChangeText) {
                type = this.currentMode;
            }
            String username = this.accountInput.editText.getText().toString().trim();
            String password = this.passwordInput.editText.getText().toString().trim();
            this.callback.onSubmit(this, type, username, password);
        }
    }

    /**
     * Reloads the accounts, updates the arrow (which reloads again), then redraws the list with
     * the new data.
     */
    public void refreshAccountListView() {
        this.refreshAccountList();
        this.updateDropdownVisibility();
        ((BaseAdapter) this.accountListView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Implemented by the host. Within this class only loadAccounts and onSubmit are called; the
     * list that loadAccounts returns replaces accountList and may be null.
     */
    public interface LoginCallback {
        void onDropdownHidden();

        void onPanelShown(AccountLoginView loginPanel);

        void onAccountSelected(AccountLoginView loginPanel, UserInfo account);

        void onSubmit(AccountLoginView loginPanel, int loginType, String username, String password);

        ArrayList loadAccounts(AccountLoginView loginPanel);

        void onClearRequested();

        void onCancel();
    }

    /**
     * One dropdown row. The holder is set as the tag of both the row and its delete button, so the
     * shared item and delete listeners can reach holder.account from whichever view was clicked.
     */
    class AccountItemHolder {
        final FrameLayout rootView;
        final TextView nameText;
        final ImageButton deleteButton;
        UserInfo account;

        AccountItemHolder(Context context) {
            this.account = null;
            this.rootView = new FrameLayout(context);
            this.rootView.setLayoutParams(new AbsListView.LayoutParams(-1, UiUtils.dp((float) InputBar.BAR_HEIGHT)));
            this.rootView.setBackgroundDrawable(UiUtils.createSelector((Drawable) (new ColorDrawable(0)), (Drawable) (new ColorDrawable(-1118482))));
            TextView textView = new TextView(context);
            android.widget.FrameLayout.LayoutParams textParams = new android.widget.FrameLayout.LayoutParams(-2, -2);
            textParams.gravity = 19;
            textParams.leftMargin = UiUtils.dp(15.0F);
            textView.setLayoutParams(textParams);
            textView.setTextSize(0, (float) UiUtils.dp(16.0F));
            textView.setTextColor(-14737633);
            textView.setText("UserName");
            this.nameText = textView;
            this.rootView.addView(this.nameText);
            this.rootView.setOnClickListener(AccountLoginView.this.itemClickListener);
            this.rootView.setTag(this);
            int padding = UiUtils.dp(15.0F);
            this.deleteButton = new ImageButton(context);
            // The delete button is a 10dp icon inside 15dp of padding on each side, a 40dp square.
            // Its right margin of 23 − 15 = 8dp puts the icon's right edge 23dp from the row edge,
            // while the padding enlarges the touch area.
            android.widget.FrameLayout.LayoutParams deleteParams = new android.widget.FrameLayout.LayoutParams(padding * 2 + UiUtils.dp(10.0F), padding * 2 + UiUtils.dp(10.0F));
            deleteParams.rightMargin = UiUtils.dp(23.0F) - padding;
            deleteParams.gravity = 21;
            this.deleteButton.setLayoutParams(deleteParams);
            this.deleteButton.setBackgroundDrawable(null);
            this.deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
            this.deleteButton.setImageDrawable(UiUtils.createSelector(DELETE_ICON, DELETE_ICON_PRESSED));
            this.deleteButton.setPadding(padding, padding, padding, padding);
            this.deleteButton.setTag(this);
            this.rootView.addView(this.deleteButton);
            this.deleteButton.setOnClickListener(AccountLoginView.this.itemDeleteListener);
        }
    }

    /**
     * The row count follows accountList and is zero when the list is null. getItem returns the
     * position, not the account, so clicks rely on the holder instead.
     */
    private class AccountListAdapter extends BaseAdapter {
        public int getCount() {
            return AccountLoginView.this.accountList == null ? 0 : AccountLoginView.this.accountList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            AccountItemHolder holder;
            if (convertView == null) {
                holder = AccountLoginView.this.new AccountItemHolder(AccountLoginView.this.accountListView.getContext());
                convertView = holder.rootView;
                convertView.setTag(holder);
            } else {
                holder = (AccountItemHolder) convertView.getTag();
            }
            // Cleared first because rows are recycled; otherwise a reused row whose position lies
            // past the end of the list would keep the previous row's account.
            holder.account = null;
            if (AccountLoginView.this.accountList != null && position < AccountLoginView.this.accountList.size()) {
                UserInfo account = (UserInfo) AccountLoginView.this.accountList.get(position);
                holder.nameText.setText(account.username);
                holder.account = account;
            }
            return convertView;
        }
    }
}
