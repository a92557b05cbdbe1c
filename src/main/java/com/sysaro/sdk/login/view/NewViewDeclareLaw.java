/*
 * Builds a horizontal agreement row: a left part with an optional check icon and lead-in text,
 * followed by user-agreement and privacy-policy links joined by "和". Type "1" adds the icon,
 * switches the lead-in text and link colors, and makes the left part toggle mIsChecked. Any other
 * type shows static text. Tapping a link opens its SdkInfo URL with an ACTION_VIEW intent. Callers
 * place getView() in their layout and read isChecked().
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.ui.Config;

/**
 * @brief 用户协议控件
 *
 */
public class NewViewDeclareLaw {
    private LinearLayout mView;

    private LinearLayout mLeftView;

    private ImageView mCheckIcon;

    private TextView mBtnAgree;

    private TextView mBtnLaw, mBtnLaw1, mBtnLaw2;

    /**
     * Both URLs are read from SdkInfo when the instance is created.
     */
    private final String lawUrl = SdkInfo.USER_AGREEMENT_URL;

    private final String lawUrl1 = SdkInfo.USER_PRIVATE_URL;

    /**
     * Must not be null, because initView calls mType.equals before anything else uses it.
     */
    private String mType = "0"; // 0: 旧版样式； 1:新的样式

    /**
     * The icon size and text size are in dp and are converted with Config.dpiToPx when the views
     * are built.
     */
    private int mImgSize = 15;

    private int mTextSize = 12;

    /**
     * Starts checked. Only the "1" style, which shows the icon, lets a click flip it.
     */
    private boolean mIsChecked = true;

    private Context mContext;

    /**
     * Uses the default sizes of 15 and 12 dp.
     */
    public NewViewDeclareLaw(Context context, String type) {
        mContext = context;
        mType = type;
        mImgSize = 15;
        mTextSize = 12;
        initView();
    }

    public NewViewDeclareLaw(Context context, String type, int imgSize,
                          int textSize) {
        mContext = context;
        mType = type;
        mImgSize = imgSize;
        mTextSize = textSize;
        initView();
    }

    private void initView() {
        mView = new LinearLayout(mContext);
        mView.setOrientation(LinearLayout.HORIZONTAL);

        mLeftView = new LinearLayout(mContext);
        mLeftView.setOrientation(LinearLayout.HORIZONTAL);

        mCheckIcon = new ImageView(mContext);
        Drawable imgCheckIcon = Config
                .getDrawable("base_login_icon_checked.png");
        mCheckIcon.setImageDrawable(imgCheckIcon);
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        checkParams.width = Config.dpiToPx(mImgSize);
        checkParams.height = Config.dpiToPx(mImgSize);
        checkParams.gravity = Gravity.CENTER_VERTICAL;
        // The icon is created for every type but attached only for "1". In other styles it never
        // appears and is never toggled.
        if (mType.equals("1")) {
            mLeftView.addView(mCheckIcon, checkParams);
        }

        mBtnAgree = new TextView(mContext);
        // Converted to px and applied with COMPLEX_UNIT_PX, so 12 dp gives the same physical size
        // on any density.
        mBtnAgree.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(mTextSize));
        mBtnAgree.setTextColor(InputBar.COLOR_LINE);
        mBtnAgree.setText("登录即同意");
        if (mType.equals("1")) {
            mBtnAgree.setText("我已阅读并同意");
        }
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        agreeParams.gravity = Gravity.CENTER_VERTICAL;
        agreeParams.setMargins(Config.dpiToPx(4.0F), 0, 0, 0);
        mLeftView.addView(mBtnAgree, agreeParams);
        // The whole left part (icon and text) is the toggle target. The old style has no icon, so
        // its text ("登录即同意") is not a toggle.
        if (mType.equals("1")) {
            mLeftView.setOnClickListener(onClick);
        }

        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        leftParams.gravity = Gravity.CENTER_VERTICAL;
        mView.addView(mLeftView, leftParams);

        // The link colors depend on type: grey by default, and 0xFFEBD0B2 for "1".
        mBtnLaw = new TextView(mContext);
        mBtnLaw.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(mTextSize));
        mBtnLaw.setTextColor(0xFF656565);
        if (mType.equals("1")) {
            mBtnLaw.setTextColor(0xFFEBD0B2);
        }
        mBtnLaw.setText("《用户协议》");
        mBtnLaw.setOnClickListener(onClick);
        LinearLayout.LayoutParams lawParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lawParams.gravity = Gravity.CENTER_VERTICAL;
        mView.addView(mBtnLaw, lawParams);

        TextView andText = new TextView(mContext);
        andText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(mTextSize));
        andText.setTextColor(InputBar.COLOR_LINE);
        andText.setText("和");
        LinearLayout.LayoutParams law1Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        law1Params.gravity = Gravity.CENTER_VERTICAL;
        law1Params.setMargins(Config.dpiToPx(4.0F), 0, 0, 0);
        mView.addView(andText, law1Params);

        mBtnLaw2 = new TextView(mContext);
        mBtnLaw2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(mTextSize));
        mBtnLaw2.setTextColor(0xFF656565);
        if (mType.equals("1")) {
            mBtnLaw2.setTextColor(0xFFEBD0B2);
        }
        mBtnLaw2.setText("《隐私政策》");
        mBtnLaw2.setOnClickListener(onClick);
        LinearLayout.LayoutParams law2Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        law2Params.gravity = Gravity.CENTER_VERTICAL;
        mView.addView(mBtnLaw2, law2Params);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mLeftView) {
                toggle();
            } else if (v == mBtnLaw) {
                // A null or empty URL makes the tap do nothing.
                if (lawUrl != null && lawUrl.length() > 0) {
                    // Failures such as no app being able to open the URL are only printed. The
                    // user gets no feedback.
                    try {
                        Intent i  = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(lawUrl));
                        mContext.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (v == mBtnLaw2) {
                if (lawUrl1 != null && lawUrl1.length() > 0) {
                    try {
                        Intent i  = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(lawUrl1));
                        mContext.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public View getView() {
        return mView;
    }

    /**
     * Flips the flag and reloads the matching icon image so the view and the state stay in step.
     */
    private void toggle() {
        mIsChecked = !mIsChecked;
        if (mIsChecked) {
            mCheckIcon.setImageDrawable(Config
                    .getDrawable("base_login_icon_checked.png"));
        } else {
            mCheckIcon.setImageDrawable(Config
                    .getDrawable("base_login_icon_uncheck.png"));
        }
    }

    /**
     * For styles other than "1" nothing can flip the flag, so this always returns true there.
     */
    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Hides or shows the whole row, including both links.
     */
    public void setVisibility(int visibility) {
        getView().setVisibility(visibility);
    }
}
