/*
 * Builds the "联系我们" dialog entirely in code: a top bar with a back arrow and title, a panel with
 * the official account text and an online service link, and an optional VIP service row. onCreate
 * picks a dp size by screen orientation, derives spacing values from it, assembles the view tree
 * and sets it as the dialog content. All tappable views share one ContactDialogClickListener,
 * which compares the clicked view against the backButton, serviceLink and vipLayout fields, so
 * those fields must be assigned before the views are shown. Whether the VIP row shows is decided
 * from VipManager and LoginState when onCreate runs.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.suspendbox.VipManager;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.DeviceInfo;

/**
 * 联系我们弹窗
 */
public final class ContactDialog extends Dialog {
    /**
     * Chosen dialog size in dp. It is static, so every instance shares it and each onCreate
     * overwrites it before any of the layout arithmetic reads it.
     */
    private static int width;
    private static int height;

    /**
     * The landscape and portrait sizes are both 300 x 280 dp, so the orientation branch in
     * onCreate currently yields the same dimensions either way.
     */
    private static int landscapeWidth = 300;

    private static int landscapeHeight = 280;

    private static int portraitWidth = 300;

    private static int portraitHeight = 280;

    /**
     * Kept because every child view is built later in onCreate, not in the constructor.
     */
    private Context context;

    /**
     * Static, so it is shared by all dialogs; getInputField hands it to the back-button handler,
     * which passes it to hideKeyboard.
     */
    private static EditText inputField = null;

    /**
     * Spacing values derived in onCreate from the chosen width and height and overwritten on each
     * creation; the arithmetic is in onCreate.
     */
    private static int baseSpacing;
    private static int smallPadding;
    private static int mediumPadding;
    private static int largePadding;
    private static int horizontalMargin;
    private static int verticalMargin;
    private static int textHeight;
    private static int lineSpacing;

    /**
     * 返回按钮
     */
    ImageView backButton;

    /**
     * 客服链接
     */
    TextView serviceLink;

    /**
     * Vip专属客服
     */
    public LinearLayout vipLayout;
    /**
     * Kept as fields so the VIP row's layout params and border drawable stay reachable after
     * onCreate returns.
     */
    private RelativeLayout.LayoutParams vipLayoutParams;
    private GradientDrawable vipBackground;

    /**
     * Created during field initialization with this dialog, so it already exists when onCreate
     * attaches it to the back button, the service link and the VIP row.
     */
    private View.OnClickListener clickListener = new ContactDialogClickListener(this);

    /**
     * Only stores the context; no views exist until Android calls onCreate, which a Dialog does
     * once, when it is first created or shown.
     */
    public ContactDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static EditText getInputField() {
        return inputField;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this stays ahead
        // of the setContentView call at the end of onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击空白区域外将对话框关闭与否
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Zero decor padding lets the rounded layout reach the window edges instead of sitting
        // inside the default inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        // Orientation is read from the SDK's host activity, not from this dialog's context.
        int orientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        DeviceInfo.getScreenWidth(FTYXSDK.getInstance().getActivity());
        DeviceInfo.getScreenHeight(FTYXSDK.getInstance().getActivity());
        //按横竖屏选择弹窗尺寸
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = landscapeWidth;
            height = landscapeHeight;
        } else {
            width = portraitWidth;
            height = portraitHeight;
        }
        //主体布局
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(UiUtils.dp(width), UiUtils.dp(height));
        linearParams.gravity = Gravity.CENTER;

        // Integer division runs before the dp conversion: 300 / 11 = 27 and 280 / 11 = 25, so the
        // margins become dp(27) and dp(25).
        horizontalMargin = UiUtils.dp(width / 11);
        verticalMargin = UiUtils.dp(height / 11);
        // These stay in raw units. With height 280, baseSpacing = 28, smallPadding = 14,
        // mediumPadding = (int) 16.8 = 16 and largePadding = (int) 15.4 = 15.
        baseSpacing = height / 10;
        smallPadding = (int) (height / 10 * 0.5);
        mediumPadding = (int) (height / 10 * 0.6);
        largePadding = (int) (height / 10 * 0.55);
        // These scale the margins that are already converted, e.g. textHeight = (int) (dp(25) *
        // 1.3).
        textHeight = (int) (verticalMargin * 1.3);
        lineSpacing = (int) (horizontalMargin * 0.3);

        // setColor replaces the transparent gradient colours with solid white, and this drawable
        // replaces the plain background set above, which gives a white body with 10 dp corners.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        gradientDrawable.setCornerRadius(UiUtils.dp(10.0F));
        gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
        linearLayout.setBackgroundDrawable(gradientDrawable);
        //返回栏
        RelativeLayout topLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        backButton = new ImageView(context);
        // Normal and pressed images, so the arrow changes look while it is touched.
        Drawable imageDrawable = UiUtils.pressedDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
        backButton.setImageDrawable(imageDrawable);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.height = UiUtils.dp(24.0F);
        backParams.width = UiUtils.dp(24.0F);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.topMargin = UiUtils.dp(18.0F);
        backParams.leftMargin = UiUtils.dp(25.0F);
        backButton.setLayoutParams(backParams);
        backButton.setOnClickListener(clickListener);
        topLayout.addView(backButton);

        TextView titleText = new TextView(context);
        titleText.setText("联系我们");
        titleText.setTextColor(-8027517);
        // Sizes are given in px from UiUtils.dp, so the text follows the same dp scale as the
        // layout and not the system font scale.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(16.0F));
        titleText.setGravity(Gravity.CENTER);
        // The title row is 1.5 x verticalMargin tall; with height 280 that is 1.5 x dp(25).
        RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (verticalMargin * 1.5));
        tp.addRule(RelativeLayout.CENTER_VERTICAL);
        topLayout.addView(titleText, tp);

        linearLayout.addView(topLayout);
        //公众号
        LinearLayout publicLayout = new LinearLayout(context);
        publicLayout.setOrientation(LinearLayout.VERTICAL);
        publicLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams publicParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(80.0F));
        publicParams.setMargins(UiUtils.dp(30.0F), UiUtils.dp(30.0F), UiUtils.dp(30.0F), UiUtils.dp(20.0F));
        publicLayout.setLayoutParams(publicParams);
        publicLayout.setBackgroundDrawable(UiUtils.assetDrawable("base_contactus_icon_bg.png"));
        TextView publicText = new TextView(context);
        publicText.setText("官方公众号: 星海互娱");
        publicText.setTextColor(Color.WHITE);
        publicText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(14.0F));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textParams.topMargin = UiUtils.dp(10.0F);
        publicText.setLayoutParams(textParams);
        publicLayout.addView(publicText);
        //在线客服
        RelativeLayout serviceLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        serviceLayout.setGravity(Gravity.CENTER);
        serviceLayout.setLayoutParams(layoutParams);
        LinearLayout onlineLayout = new LinearLayout(context);
        // A fixed id lets serviceIcon's RIGHT_OF rule point at onlineLayout inside serviceLayout;
        // the rule needs an id to anchor to.
        onlineLayout.setId(20210427);
        onlineLayout.setOrientation(LinearLayout.HORIZONTAL);
        onlineLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams onlineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        onlineParams.gravity = Gravity.CENTER;
        onlineLayout.setLayoutParams(onlineParams);
        TextView onlineText = new TextView(context);
        onlineText.setText("在线客服:");
        onlineText.setTextColor(Color.WHITE);
        onlineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(14.0F));
        onlineLayout.addView(onlineText);
        serviceLink = new TextView(context);
        serviceLink.setText("点击跳转");
        serviceLink.setTextColor(-3012086);
        serviceLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(14.0F));
        onlineLayout.addView(serviceLink);
        serviceLayout.addView(onlineLayout);
        // Only the "点击跳转" text reacts to taps; the label and the icon beside it do not.
        serviceLink.setOnClickListener(clickListener);
        ImageView serviceIcon = new ImageView(context);
        Drawable serviceDrawable = UiUtils.assetDrawable("base_contactus_icon_clickpng.png");
        serviceIcon.setImageDrawable(serviceDrawable);
        RelativeLayout.LayoutParams serviceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        serviceParams.height = UiUtils.dp(28.0F);
        serviceParams.width = UiUtils.dp(28.0F);
        serviceParams.topMargin = UiUtils.dp(8.0F);
        // A negative right margin lets the icon extend past the space it would otherwise be given
        // to the right of the text.
        serviceParams.rightMargin = UiUtils.dp(-20.0F);
        serviceParams.addRule(RelativeLayout.RIGHT_OF, onlineLayout.getId());
        serviceParams.addRule(RelativeLayout.CENTER_VERTICAL);
        serviceIcon.setLayoutParams(serviceParams);
        serviceLayout.addView(serviceIcon);
        publicLayout.addView(serviceLayout);
        linearLayout.addView(publicLayout);
        //Vip专属客服
        LinearLayout vipContainer = new LinearLayout(context);
        LinearLayout.LayoutParams vipContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vipContainerParams.setMargins(UiUtils.dp(30.0F), UiUtils.dp(0.0F), UiUtils.dp(30.0F), UiUtils.dp(0.0F));
        vipContainer.setLayoutParams(vipContainerParams);
        vipContainer.setOrientation(LinearLayout.VERTICAL);
        vipContainer.setGravity(Gravity.CENTER);
        linearLayout.addView(vipContainer);
        vipLayout = new LinearLayout(context);
        vipLayout.setOrientation(LinearLayout.HORIZONTAL);
        vipLayout.setGravity(Gravity.CENTER);
        vipLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        vipLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        vipLayout.setLayoutParams(vipLayoutParams);
        vipBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x08, 0x08 });
        vipBackground.setCornerRadius(UiUtils.dp(8.0F));
        vipBackground.setStroke(UiUtils.dp(1.0F), InputBar.COLOR_LINE);
        vipLayout.setBackgroundDrawable(vipBackground);
        TextView vipTextView = new TextView(context);
        vipTextView.setText("VIP专属客服");
        vipTextView.setTextColor(-8027517);
        vipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(14.0F));
        LinearLayout.LayoutParams vipLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vipLayoutParams1.setMargins(UiUtils.dp(8.0F), UiUtils.dp(8.0F), UiUtils.dp(4.0F), UiUtils.dp(8.0F));
        vipLayoutParams1.gravity = Gravity.CENTER;
        vipTextView.setLayoutParams(vipLayoutParams1);
        vipLayout.addView(vipTextView);
        ImageView userArrowView = new ImageView(context);
        Drawable arrowDrawable = UiUtils.assetDrawable("base_personalcenter_icon_right.png");
        userArrowView.setImageDrawable(arrowDrawable);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(-2, -1);
        arrowParams.height = UiUtils.dp(12.0F);
        arrowParams.width = UiUtils.dp(12.0F);
        arrowParams.rightMargin = UiUtils.dp(8.0F);
        arrowParams.addRule(RelativeLayout.RIGHT_OF, vipTextView.getId());
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        userArrowView.setLayoutParams(arrowParams);
        vipLayout.addView(userArrowView);
        vipLayout.setOnClickListener(clickListener);
        // Hidden by default. The row becomes visible only when vipState equals "IsVIP" and
        // vipEnabled is true, and this check runs only inside onCreate.
        vipLayout.setVisibility(View.GONE);
        if (VipManager.vipState.equals("IsVIP") && LoginState.vipEnabled == true) {
            vipLayout.setVisibility(View.VISIBLE);
        }
        vipContainer.addView(vipLayout);
        // Passing linearParams sizes the content to width x height dp instead of letting the
        // window choose the size.
        setContentView(linearLayout, linearParams);
    }

    @Override
    public void show() {
        super.show();
    }
}
