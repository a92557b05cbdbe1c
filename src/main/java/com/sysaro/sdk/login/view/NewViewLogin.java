/*
 * Builds the account-login screen in code and reports the user's actions to one
 * OnViewLoginListener, which also supplies and deletes the cached accounts. The constructor
 * assembles an account bar, a password bar, a declaration view, a submit button and a phone-login
 * button, plus bottom shortcuts, then calls setType to switch labels and visibility between the
 * login, registration and forgotten-password modes. A hidden overlay holds a ListView of cached
 * accounts, and picking one fills the bars and marks them unchanged. The text-change listener and
 * doSubmit share the two hasChangeText flags: an untouched auto-filled pair is submitted as
 * TYPE_AUTO, and any edit clears the masked password. The screenshot methods measure a view, copy
 * its drawing cache to a bitmap and insert it into the system image store.
 */
package com.sysaro.sdk.login.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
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

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.means.NewNormalLoginMean;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.FileUtils;
import com.sysaro.sdk.utils.MsgUtil;
import com.welvaren.common.compatible.Ut;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 登录视图，默认输入账号的视图
 */
public final class NewViewLogin extends NewViewFrame {
    /**
     * Mode codes held in type and passed to the listener; they are mutable statics, so every
     * instance sees the same values, and TYPE_AUTO is never set by setType but chosen per submit
     * in doSubmit.
     */
    public static int TYPE_LOGIN = 1;
    public static int TYPE_REG = 4;
    public static int TYPE_AUTO = 3;
    public static int TYPE_Forget_Password = 11;
    private static final int COLOR_GRAY = 0xffcccccc;
    private boolean isShowThirdLogin = true;
    /**
     * Current mode, copied into inputBarPsw.type by setType; the onClick handler and doSubmit
     * branch on it.
     */
    private int type = TYPE_LOGIN;

    /**
     * Reloads the cached accounts from the listener, then shows the drop-arrow only when at least
     * one exists; with an empty or null list it also closes the account popup so it never lists
     * nothing.
     */
    public void checkDropButton() {
        loadUserList();
        if (mUserList == null || mUserList.size() == 0) {
            inputBarUser.btnDrop.setVisibility(View.GONE);
            if (isShowingPop()) {
                hidePop();
            }
        } else {
            inputBarUser.btnDrop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the cached-account popup from the arrow button in the account bar.
     */
    private View.OnClickListener onClickDrop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isShowingPop()) {
                hidePop();
            } else {
                showPop();
            }
        }
    };
    /**
     * One listener shared by the submit, phone-login, forgot-password, customer-service and bottom
     * shortcut views; it dispatches by comparing identity with the stored fields, and does nothing
     * at all until setOnLoginViewListener has supplied a listener.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnLoginViewListener == null) {
                return;
            }

            if (v == btnSubmit) {
                doSubmit();
            } else if (v == layoutBottomReg) {
                mOnLoginViewListener.onClickReg(NewViewLogin.this);
            } else if (v == inputBarPsw.btnForPwd) {
                mOnLoginViewListener.onForPwd();
            } else if (v == layoutBottomDemo) {
                mOnLoginViewListener.onClickQuickReg();
            } else if (v == btnTemp) {
                mOnLoginViewListener.onClickTemp(NewViewLogin.this);
            } else if (v == tvKefu) {
                mOnLoginViewListener.onClickKefu();
            } else if (v == btnPhoneLogin) {
                // The same button means quick trial in registration mode (setType relabels it
                // there) and opens the phone login in login mode; in any other mode a click does
                // nothing.
                if (type == TYPE_REG) {
                    mOnLoginViewListener.onClickQuickReg();
                } else if (type == TYPE_LOGIN) {
                    NewNormalLoginMean.getInstance().showLogin();
                }
            }
        }
    };

    /**
     * Returning true tells the input bar the change is already handled; the flags are shared
     * between both bars so they always flip together, which doSubmit relies on.
     */
    private NewInputBar.OnTextChangeListener mOnTextChangeListener = new NewInputBar.OnTextChangeListener() {
        /**
         * @return 是否已经处理过清除输入框的文字(不需要其它处理了)
         */
        @Override
        public boolean onTextChange(NewInputBar inputBar, CharSequence sequence) {
            /**
             * 只有初始化的填充时特殊处理
             */
            boolean has = inputBarUser.hasChangeText && inputBarPsw.hasChangeText;
            // Special handling runs only while a cached account fills the bars untouched (both
            // flags false); writing the mask itself into the password bar is ignored so the
            // auto-fill does not undo itself.
            if (!has) {
                //检测密码
                if (inputBar == inputBarPsw && PSW_MASK.equals(sequence.toString())) {
                    return true;
                }
                // The first real edit of either bar ends auto-login: both flags go true and the
                // masked password is wiped, so the mask can never be sent as a typed password.
                inputBarUser.hasChangeText = true;
                inputBarPsw.hasChangeText = true;

                inputBarPsw.edtInput.setText("");
                inputBarPsw.btnClear.setVisibility(View.GONE);

                //如果当前修改的输入框是密码输入框，就直接返回，避免账号输入框继续跟着缓存账号显示
                if (inputBar == inputBarPsw) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Lets the keyboard's Done action on the password bar submit just like the submit button.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doSubmit();
                return true;
            }

            return false;
        }
    };

    private OnViewLoginListener mOnLoginViewListener = null;
    /**
     * Null until a listener has been asked; the adapter and every caller treat null as an empty
     * list.
     */
    private ArrayList<UserInfo> mUserList = null;

    /**
     * Placeholder written into the password bar for a cached account with an auto-login token; the
     * text-change listener compares against this exact string.
     */
    protected String PSW_MASK = "*****************";

    public final NewInputBarUser inputBarUser;
    public final NewInputBarPsw inputBarPsw;
    public final NewViewDeclareLaw declareLawView;
    final Button btnSubmit;
    private final Button btnPhoneLogin;
    private final LinearLayout layoutBottomDemoVeiw;
    /**
     * 底部游客登录
     **/
    private final LinearLayout layoutBottomDemo;
    /**
     * 底部一键试玩文字
     **/
    final TextView btnQuickReg;
    /**
     * 底部游客登录文字（FTYXSDK.setIsShowTempLogin）
     **/
    private final TextView btnTemp;
    /**
     * 底部账号注册的布局层
     **/
    private final LinearLayout layoutBottomRegView;
    /**
     * 底部账号注册按钮
     **/
    private final LinearLayout layoutBottomReg;
    final TextView btnReg;
    /**
     * Full-frame transparent overlay wrapping the popup box, added to layoutFrame; its visibility
     * is the single source of truth for whether the popup is open.
     */
    final RelativeLayout layoutPop;
    final ListView lvUser;
    final UserAdapter adapter;
    /**
     * Row click: the tag is the ListItem set on the row, so the popup closes first and then the
     * row's account fills the bars; a row whose user was cleared fills nothing.
     */
    private View.OnClickListener onClickUser = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ListItem item = (ListItem) v.getTag();
            hidePop();
            if (item != null) {
                setAutoUserToInputBar(item.user);
            }

        }
    };
    /**
     * Account last written into the bars by setAutoUserToInputBar, or null after it was called
     * with null.
     */
    private UserInfo curUserOnInputBarForAuto = null;
    /**
     * Row delete button: asks for confirmation, and only the confirm path calls the listener,
     * clears the account bar if it shows the removed name, reloads the list and refreshes the
     * popup.
     */
    private View.OnClickListener onClickDel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final ListItem item = (ListItem) v.getTag();
            AlertDialog.Builder builder = MsgUtil.getAlertDialogBuilder(getContext());
            builder.setTitle("帐号删除");
            builder.setMessage("确定删除帐号 " + item.user.username + "?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mOnLoginViewListener != null) {
                        mOnLoginViewListener.onDeleteUser(NewViewLogin.this, item.user);

                        //如果清除了当前填到用户输入框的可自动登录的用户，用户输入框清空。
                        if ((""+inputBarUser.edtInput.getText().toString()).equals(item.user.username)) {
                            inputBarUser.edtInput.setText("");
                        }
                    }
                    //重新加载缓存帐号到列表里面
                    loadUserList();
                    // checkDropButton reloads the list again and closes the popup if the last
                    // account was removed, so the list never stays open empty.
                    checkDropButton();
                    ((BaseAdapter) lvUser.getAdapter()).notifyDataSetChanged();

                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };
    /**
     * Shared by all instances and loaded once in the constructor; they must be set before any
     * ListItem is built, because each row's delete button uses them.
     */
    private static Drawable bgDel;
    private static Drawable bgDelPressed;

    /**
     * Config.init runs first because every size below goes through Config.dpiToPx and the
     * drawables come from Config.getDrawable.
     */
    public NewViewLogin(Context context) {
        super(context);
        Config.init(context);
        btnBack.setVisibility(View.GONE);

        setTitleImage("账号登录");
        setKuText();
        btnBack.setVisibility(View.VISIBLE);

        LinearLayout layoutInputBar = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.topMargin = Config.dpiToPx(5);
        layoutInputBar.setLayoutParams(layoutParams1);
        //要添加进去的控件布局方式
        layoutInputBar.setOrientation(LinearLayout.VERTICAL);
        layoutInputBar.setGravity(Gravity.CENTER);
        //透明的圆角背景
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        // Both gradient colors are 0, so the container only gets rounded corners with a
        // transparent fill.
        bg.setCornerRadius(Config.dpiToPx(3));
        layoutInputBar.setBackgroundDrawable(bg);
        layoutContent.addView(layoutInputBar);

        /**
         * 帐号输入框
         */
        inputBarUser = new NewInputBarUser(context);
        inputBarUser.edtInput.setHint("请输入账号/用户名/手机号");
        inputBarUser.ivIcon.setVisibility(View.GONE);
        inputBarUser.edtInput.setHintTextColor(COLOR_GRAY);
        inputBarUser.edtInput.getPaint().setFakeBoldText(false);
        // The arrow opens the cached-account popup, and both bars share one text-change listener
        // so their hasChangeText flags stay in step.
        inputBarUser.btnDrop.setOnClickListener(onClickDrop);
        inputBarUser.setOnTextChangeListener(mOnTextChangeListener);
        layoutInputBar.addView(inputBarUser.layoutTop);

        /**
         * 密码输入框
         */
        LinearLayout layoutIcon = new LinearLayout(context);
        layoutIcon.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = Config.dpiToPx(13);

        inputBarPsw = new NewInputBarPsw(context);
        inputBarPsw.edtInput.setHint("请输入密码");
        inputBarPsw.edtInput.setHintTextColor(COLOR_GRAY);
        inputBarPsw.edtInput.getPaint().setFakeBoldText(false);
        inputBarPsw.ivIcon.setVisibility(View.GONE);
        // Only the password bar submits on the keyboard Done action; its forgot-password link goes
        // through the shared onClick.
        inputBarPsw.edtInput.setOnEditorActionListener(onEditorActionListener);
        inputBarPsw.setOnTextChangeListener(mOnTextChangeListener);
        inputBarPsw.btnForPwd.setOnClickListener(onClick);
        inputBarPsw.btnForPwd.setGravity(Gravity.CENTER_VERTICAL);

        layoutIcon.addView(inputBarPsw.layoutTop);
        layoutIcon.setLayoutParams(layoutParams2);
        layoutContent.addView(layoutIcon);

        //声明、条例
        LinearLayout layoutDeclareLaw = new LinearLayout(context);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutDeclareLaw.setLayoutParams(mLayoutParams);
        layoutDeclareLaw.setOrientation(LinearLayout.HORIZONTAL);
        layoutDeclareLaw.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(3));
        /**
         * 协议声明和防沉迷按钮
         */
        declareLawView = new NewViewDeclareLaw(context, "1", 12, 11);

        RelativeLayout.LayoutParams layoutDelactListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutDeclareLaw.addView(declareLawView.getView(), layoutDelactListParams);

        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutContent.addView(layoutDeclareLaw);

        LinearLayout layoutH = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(45));
        layoutParams3.topMargin = Config.dpiToPx(10);
        layoutH.setLayoutParams(layoutParams3);
        layoutH.setOrientation(LinearLayout.HORIZONTAL);
        layoutH.setGravity(Gravity.CENTER);
        layoutH.setPadding(0, 0, 0, 0);
        layoutContent.addView(layoutH);

        Button btnAccountReg = new Button(context);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(35));
        layoutParams4.weight = 1;
        layoutParams4.rightMargin = Config.dpiToPx(13);
        btnAccountReg.setLayoutParams(layoutParams4);
        btnAccountReg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        btnAccountReg.setTextColor(0xffa9a9a9);
        btnAccountReg.setText("帐号注册");
        btnAccountReg.setPadding(0, 0, 0, 0);
        GradientDrawable shapeNormal = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        GradientDrawable shapePressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffe8e4e4, 0xffe8e4e4});
        shapeNormal.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
        shapeNormal.setCornerRadius(Config.dpiToPx(3));
        shapePressed.setCornerRadius(Config.dpiToPx(3));
        btnAccountReg.setBackgroundDrawable(Config.getDrawable(shapeNormal, shapePressed));
        btnAccountReg.setVisibility(View.GONE);

        // Submit and phone-login share the row layoutH with weight 1 each, so they split its width
        // equally, separated by 8 dp margins on their inner sides.
        btnSubmit = new Button(context);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(35));
        layoutParams5.weight = 1;
        layoutParams5.rightMargin =Config.dpiToPx(8);
        btnSubmit.setLayoutParams(layoutParams5);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        btnSubmit.setTextColor(0xffffffff);
        btnSubmit.setText("登录");
        btnSubmit.setPadding(0, 0, 0, 0);

        GradientDrawable shapeNormal2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xe6157cf8, 0xe6157cf8});
        GradientDrawable shapePressed2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff157cf8, 0xff157cf8});
        shapeNormal2.setCornerRadius(Config.dpiToPx(30));
        shapePressed2.setCornerRadius(Config.dpiToPx(30));
        btnSubmit.setBackgroundDrawable(Config.getDrawable(shapeNormal2, shapePressed2));
        btnSubmit.setOnClickListener(onClick);
        layoutH.addView(btnSubmit);

        btnPhoneLogin = new Button(context);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(35));
        layoutParams6.weight = 1;
        layoutParams6.leftMargin = Config.dpiToPx(8);
        btnPhoneLogin.setLayoutParams(layoutParams6);
        btnPhoneLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        btnPhoneLogin.setTextColor(0xffffffff);
        btnPhoneLogin.setText("手机号登录");
        btnPhoneLogin.setPadding(0, 0, 0, 0);
        GradientDrawable shapeNormal3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xe6157cf8, 0xe6157cf8});
        GradientDrawable shapePressed3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff157cf8, 0xff157cf8});
        shapeNormal3.setCornerRadius(Config.dpiToPx(30));
        shapePressed3.setCornerRadius(Config.dpiToPx(30));
        btnPhoneLogin.setBackgroundDrawable(Config.getDrawable(shapeNormal3,  shapePressed3));
        btnPhoneLogin.setOnClickListener(onClick);
        layoutH.addView(btnPhoneLogin);

        //“演示”“注册”的容器。
        LinearLayout layoutBottom = new LinearLayout(context);
        layoutBottom.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutBottom.setLayoutParams(layoutParams);
        layoutContent.addView(layoutBottom);

        // Holds the quick-trial entry and the guest-login text side by side in the left half of
        // the bottom row; the right half holds the registration entry, both using weight 1.
        layoutBottomDemoVeiw = new LinearLayout(context);

        //底部游客登录
        layoutBottomDemo = new LinearLayout(context);
        layoutBottomDemo.setOrientation(LinearLayout.HORIZONTAL);
        layoutBottomDemo.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutDemo = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutDemo.leftMargin = Config.dpiToPx(25);
        layoutDemo.topMargin = Config.dpiToPx(15);
        layoutDemo.weight = 1;
        LinearLayout.LayoutParams layoutDemoParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutDemoParams.width = Config.dpiToPx(20);
        layoutDemoParams.height = Config.dpiToPx(20);

        GradientDrawable drawableDemo = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00, 0x00});
        drawableDemo.setCornerRadius(Config.dpiToPx(50));
        drawableDemo.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
        ImageView ivIcon = new ImageView(context);
        ivIcon.setBackgroundDrawable(drawableDemo);
        ivIcon.setImageDrawable(Config.getDrawable("base_login_btn_demo.png"));

        layoutBottomDemo.addView(ivIcon, layoutDemoParams);

        btnQuickReg = new TextView(context);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnQuickReg.setLayoutParams(layoutParams7);
        btnQuickReg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        ColorStateList tvbgDel = Config.getColorStateList(0xffb8b8b8, 0xffb8b8b8);
        btnQuickReg.setTextColor(tvbgDel);
        btnQuickReg.setText("一键试玩");
        btnQuickReg.setPadding(Config.dpiToPx(3), Config.dpiToPx(0), Config.dpiToPx(0), Config.dpiToPx(0));

        layoutBottomDemo.addView(btnQuickReg);
        layoutBottomDemo.setOnClickListener(onClick);
        layoutBottomDemoVeiw.addView(layoutBottomDemo);
        btnTemp = new TextView(context);
        btnTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        btnTemp.setTextColor(tvbgDel);
        btnTemp.setText("游客登录");
        btnTemp.setPadding(Config.dpiToPx(10), Config.dpiToPx(0), Config.dpiToPx(0), Config.dpiToPx(0));
        btnTemp.setOnClickListener(onClick);
        layoutBottomDemoVeiw.addView(btnTemp);
        layoutBottom.addView(layoutBottomDemoVeiw, layoutDemo);

        //底部账号注册
        layoutBottomRegView = new LinearLayout(context);
        layoutBottomRegView.setGravity(Gravity.RIGHT);
        layoutBottomReg = new LinearLayout(context);
        layoutBottomReg.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutReg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutReg.weight = 1;
        layoutReg.rightMargin = Config.dpiToPx(25);
        layoutReg.topMargin = Config.dpiToPx(15);
        LinearLayout.LayoutParams layoutImageParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutImageParams2.width = Config.dpiToPx(20);
        layoutImageParams2.height = Config.dpiToPx(20);
        GradientDrawable drawableRed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x08, 0x08});
        drawableRed.setCornerRadius(Config.dpiToPx(50));
        drawableRed.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
        ImageView ivRegIcon = new ImageView(context);
        ivRegIcon.setBackgroundDrawable(drawableRed);
        ivRegIcon.setImageDrawable(Config.getDrawable("base_login_btn_reg.png"));
        layoutBottomReg.addView(ivRegIcon, layoutImageParams2);

        btnReg = new TextView(context);
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnReg.setLayoutParams(layoutParams8);
        btnReg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        ColorStateList tvbgReg = Config.getColorStateList(0xffb8b8b8, 0xffb8b8b8);

        btnReg.setTextColor(tvbgReg);
        btnReg.setText("帐号注册");
        btnReg.setPadding(Config.dpiToPx(3), Config.dpiToPx(0), Config.dpiToPx(0), Config.dpiToPx(0));
        layoutBottomReg.addView(btnReg);
        layoutBottomReg.setOnClickListener(onClick);
        layoutBottomRegView.addView(layoutBottomReg);
        layoutBottom.addView(layoutBottomRegView, layoutReg);


        /**
         * 手机号注册提示文字
         */
        TextView tvHint = new TextView(context);
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvHint.setLayoutParams(layoutParams9);
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        tvHint.setTextColor(Config.getColorStateList(0xff2ab5f5, 0xff0082be));
        Spannable ss = new SpannableString("请使用 手机号注册");
        ss.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvHint.setText(ss);
        tvHint.setPadding(0, Config.dpiToPx(15), Config.dpiToPx(0), Config.dpiToPx(15));

        // Clicking anywhere on the overlay outside the list closes the popup, which gives
        // tap-outside-to-dismiss.
        RelativeLayout layoutFrameTemp = new RelativeLayout(context);
        layoutFrameTemp.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layoutFrameTemp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hidePop();
            }
        });

        RelativeLayout layoutPopContent = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParamsPop = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Places the popup right under the account bar: one bar height converted to pixels plus
        // the content area's own top margin; layoutContent must already have RelativeLayout params
        // or this cast fails.
        layoutParamsPop.topMargin = Config.dpiToPx(InputBar.BAR_HEIGHT)
                + ((RelativeLayout.LayoutParams) layoutContent.getLayoutParams()).topMargin;
        // Fixed 138 dp tall box, inset by the frame's left and right padding so it lines up with
        // the input bars.
        layoutParamsPop.height = dpToPx(138);
        layoutParamsPop.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT);
        layoutParamsPop.rightMargin = Config.dpiToPx(FRAME_PADDING_RIGHT);
        layoutPopContent.setLayoutParams(layoutParamsPop);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        drawable.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
        layoutPopContent.setBackgroundDrawable(drawable);
        int padding = dpToPx(1);
        layoutPopContent.setPadding(padding, padding, padding, padding);
        layoutFrameTemp.addView(layoutPopContent);
        layoutPop = layoutFrameTemp;
        layoutFrame.addView(layoutPop);
        layoutPop.setVisibility(View.GONE);
        // Loaded once per process; later instances reuse the same static drawables.
        if (bgDel == null) {
            bgDel = Config.getDrawable("base_login_btn_del.png");
            bgDelPressed = Config.getDrawable("base_login_btn_del_pressed.png");
        }

        /**
         * 帐号list
         */
        ListView lv = new ListView(context);
        lv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The adapter reads mUserList directly, so every reload must be followed by
        // notifyDataSetChanged, as showPop, onClickDel and updateUsers do.
        adapter = new UserAdapter();
        lv.setAdapter(adapter);
        lv.setDivider(new ColorDrawable(0xffdadada));
        lv.setDividerHeight(Config.dpiToPx(1));
        // A zero cache color hint and fading edge keep the list from drawing a dark fill or fade
        // over the white popup while scrolling.
        lv.setCacheColorHint(0);
        lv.setFadingEdgeLength(0);
        lv.setScrollingCacheEnabled(false);
        lv.setFooterDividersEnabled(false);
        layoutPopContent.addView(lv);
        lvUser = lv;
        // Runs last because it touches the buttons, bars and bottom views built above.
        setType(TYPE_LOGIN);
    }

    /**
     * Shows the customer-service link from the parent frame and routes its clicks through the
     * shared onClick.
     */
    private void setKuText() {
        tvKefu.setVisibility(View.VISIBLE);
        tvKefu.setOnClickListener(onClick);
    }

    /**
     * Lists every cached account in one dialog line each: formatted timestamp, suid and username,
     * tab-separated; an empty or null list shows nothing. The timestamp is read as epoch
     * milliseconds.
     */
    private void showUserList() {
        if (mUserList == null || mUserList.size() <= 0) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());
        String msg = "";
        for (UserInfo user : mUserList) {
            msg += "\n" + format.format(new Date(Long.valueOf(user.timestamp))) + "\t\t" + user.suid + "\t\t" + user.username;
        }
        MsgUtil.showDialog(getContext(), "", msg);
    }

    public int getType() {
        return type;
    }

    /**
     * Changes wording and visibility in place rather than rebuilding views, so each branch must
     * set everything that another mode may have changed; registration and forgot-password both
     * hide the drop-arrow, force the password toggle checked and hide the forgot-password link.
     */
    public void setType(int _type) {
        type = _type;
        inputBarPsw.type = type;
        if (type == TYPE_REG) {
            setTitleImage("账号注册");
            btnSubmit.setText("立即注册");
            btnPhoneLogin.setText("一键试玩");
            btnReg.setVisibility(View.GONE);
            declareLawView.setVisibility(View.VISIBLE);
            inputBarUser.btnDrop.setVisibility(View.GONE);
            inputBarUser.edtInput.setHint("账号（3-20个字符）");
            inputBarPsw.edtInput.setHint("密码（6-20个字符）");
            inputBarPsw.tgbPsw.setChecked(true);
            inputBarPsw.btnLine.setVisibility(View.GONE);
            inputBarPsw.btnForPwd.setVisibility(View.GONE);
            //隐藏底部入口
            layoutBottomDemo.setVisibility(View.GONE);
            layoutBottomReg.setVisibility(View.GONE);
            btnQuickReg.setVisibility(View.GONE);
            btnTemp.setVisibility(View.GONE);
        } else if (type == TYPE_Forget_Password) {
            setTitleImage("忘记密码");
            btnSubmit.setText("下一步");
            btnReg.setVisibility(View.GONE);
            declareLawView.setVisibility(View.VISIBLE);
            inputBarUser.btnDrop.setVisibility(View.GONE);
            inputBarUser.edtInput.setHint("用户名");
            inputBarPsw.edtInput.setHint("密码");
            inputBarPsw.tgbPsw.setChecked(true);
            inputBarPsw.btnLine.setVisibility(View.GONE);
            inputBarPsw.btnForPwd.setVisibility(View.GONE);

            btnQuickReg.setVisibility(View.GONE);
        } else {
            setTitleImage("账号登录");
            btnSubmit.setText("登录");
            btnPhoneLogin.setText("手机号登录");

            // The phone-login button is hidden when SdkParams.isNewLogin is false; when it is true
            // its visibility is left as it was.
            if (!SdkParams.isNewLogin) {
                btnPhoneLogin.setVisibility(View.GONE);
            }
            btnQuickReg.setVisibility(View.VISIBLE);
            // The quick-trial and guest-login shortcuts are shown or hidden from FTYXSDK flags
            // each time login mode is entered.
            layoutBottomDemo.setVisibility(FTYXSDK.getInstance().getIsShowQuickRegister() ? View.VISIBLE : View.GONE);
            btnTemp.setVisibility(FTYXSDK.getInstance().getIsShowTempLogin() ? View.VISIBLE : View.GONE);
            btnReg.setVisibility(View.VISIBLE);
            declareLawView.setVisibility(View.GONE);
            inputBarUser.btnDrop.setVisibility(View.VISIBLE);
            inputBarUser.edtInput.setHint("请输入账号/用户名/手机号");
            inputBarPsw.edtInput.setHint("请输入密码");
        }
    }

    /**
     * 加载默认显示的用户，false则不做任何处理
     */
    public void loadDefaultUser(boolean defaultNeed) {
        // Fills the bars with the first cached account, so the listener's list order decides which
        // account appears; with no accounts nothing changes.
        if (defaultNeed) {
            loadUserList();
            if (mUserList != null && mUserList.size() > 0) {
                setAutoUserToInputBar(mUserList.get(0));
            }
        }
    }

    /**
     * Only acts when closed: reloads accounts so the list is current, shows the overlay, turns the
     * arrow up and hides the keyboard so it does not cover the list.
     */
    private void showPop() {
        if (layoutPop.getVisibility() == View.GONE) {
            loadUserList();
            ((BaseAdapter) lvUser.getAdapter()).notifyDataSetChanged();
            layoutPop.setVisibility(View.VISIBLE);
            inputBarUser.btnDrop.setImageDrawable(inputBarUser.drawableUp);
            hideImm(inputBarUser.edtInput);
        }
    }

    /**
     * Only acts when open, which makes repeated calls harmless; it also restores the down arrow.
     */
    public void hidePop() {
        if (layoutPop.getVisibility() == View.VISIBLE) {
            layoutPop.setVisibility(View.GONE);
            inputBarUser.btnDrop.setImageDrawable(inputBarUser.drawableDown);
        }
    }

    protected boolean isShowingPop() {
        if (layoutPop.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without a listener nothing happens. Both flags false means a cached account was filled and
     * not edited, so the mode sent is TYPE_AUTO; for example picking a stored account with a token
     * and pressing login sends 3 with the mask as password.
     */
    public void doSubmit() {
        if (mOnLoginViewListener != null) {
            int sType = type;
            if (!inputBarUser.hasChangeText && !inputBarPsw.hasChangeText) {
                sType = TYPE_AUTO;
            }
            // Both fields are trimmed before sending, so leading or trailing spaces never reach
            // the listener.
            mOnLoginViewListener.onClickSubmit(
                    this,
                    sType,
                    inputBarUser.edtInput.getText().toString().trim(),
                    inputBarPsw.edtInput.getText().toString().trim()
            );
        }
    }

    /**
     * Must be set before any button, popup or user list works; loadUserList and every click
     * handler check it.
     */
    public void setOnLoginViewListener(OnViewLoginListener l) {
        this.mOnLoginViewListener = l;
    }

    /**
     * Keeps the previous list when no listener is set; otherwise replaces it with whatever the
     * listener returns, which may be null.
     */
    private void loadUserList() {
        if (mOnLoginViewListener != null) {
            mUserList = mOnLoginViewListener.onGetUserList(this);
        }
    }



    /**
     * Callbacks through which the view hands all actions out; onGetUserList supplies the cached
     * accounts and onDeleteUser removes one, with the view refreshing itself afterwards.
     */
    public static interface OnViewLoginListener {
        void onClickSubmit(NewViewLogin sender, int type, String account, String password);

        void onClickReg(NewViewLogin sender);

        void onClickTemp(NewViewLogin sender);

        void onClickReg2(NewViewLogin sender);

        void onForPwd();

        void onClickQuickReg();

        void onClickKefu();

        ArrayList<UserInfo> onGetUserList(NewViewLogin sender);

        void onDeleteUser(NewViewLogin sender, UserInfo user);
    }

    /**
     * One popup row: a name on the left and a delete button on the right, both tagged with this
     * object so click handlers can find the row's account.
     */
    private class ListItem {
        final FrameLayout layoutItem;
        final TextView tvName;
        final ImageButton ibDel;
        UserInfo user = null;

        ListItem(Context context) {
            layoutItem = new FrameLayout(context);
            // Each row is as tall as an input bar, so rows match the bar the popup drops from.
            layoutItem.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(InputBar.BAR_HEIGHT)));

            // Transparent normally and light gray when pressed, giving touch feedback.
            layoutItem.setBackgroundDrawable(Config.getDrawable(
                    new ColorDrawable(0x00000000),
                    new ColorDrawable(0xffeeeeee)
            ));

            TextView tv = new TextView(context);
            FrameLayout.LayoutParams layoutTv = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutTv.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
            layoutTv.leftMargin = Config.dpiToPx(15);
            tv.setLayoutParams(layoutTv);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
            tv.setTextColor(0xff1f1f1f);
            tv.setText("UserName");
            tvName = tv;
            layoutItem.addView(tv);
            layoutItem.setOnClickListener(onClickUser);
            layoutItem.setTag(this);

            ImageButton dlt = new ImageButton(context);
            int p = Config.dpiToPx(15);
            // With p = 15 dp the button is 2 × 15 + 10 = 40 dp square and padded 15 dp per side,
            // leaving a 10 dp icon; the right margin 23 − 15 = 8 dp puts the icon's right edge 23
            // dp from the row edge.
            FrameLayout.LayoutParams layoutDlt = new FrameLayout.LayoutParams(p * 2 + Config.dpiToPx(10), p * 2 + Config.dpiToPx(10));
            layoutDlt.rightMargin = Config.dpiToPx(23) - p;
            layoutDlt.gravity = (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            dlt.setLayoutParams(layoutDlt);
            dlt.setBackgroundDrawable(null);
            dlt.setScaleType(ImageView.ScaleType.FIT_XY);
            dlt.setImageDrawable(Config.getDrawable(bgDel, bgDelPressed));
            dlt.setPadding(p, p, p, p);
            dlt.setContentDescription("删除");
            ibDel = dlt;
            ibDel.setTag(this);
            layoutItem.addView(ibDel);
            ibDel.setOnClickListener(onClickDel);
        }
    }

    /**
     * Feeds mUserList to the popup list; getItem and getItemId both return the position itself.
     */
    private class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as an empty popup rather than failing.
            return mUserList == null ? 0 : mUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem item = null;
            // Reuses recycled rows through the ListItem stored as the row's tag and builds a new
            // one only when none is given.
            if (convertView == null) {
                item = new ListItem(lvUser.getContext());
                convertView = item.layoutItem;
                convertView.setTag(item);
            } else {
                item = (ListItem) convertView.getTag();
            }

            // Clears the recycled row's account first so a row past the end of the list never
            // keeps a stale account.
            item.user = null;
            if (mUserList != null && position < mUserList.size()) {
                UserInfo user = mUserList.get(position);
                item.tvName.setText(user.username);
                item.user = user;
            }

            return convertView;
        }

    }

    /**
     * With an auto-login token the bars get the name and the mask and both flags are reset to
     * false afterwards, so the next submit is TYPE_AUTO; without a token the password is emptied
     * and the name left for manual entry.
     */
    private void setAutoUserToInputBar(UserInfo user) {
        curUserOnInputBarForAuto = user;
        if (curUserOnInputBarForAuto == null) {
            inputBarPsw.edtInput.setText("");
        } else {
            inputBarUser.edtInput.setText(curUserOnInputBarForAuto.username);
            // Writing the mask comes before resetting the flags, so any text-change callback from
            // these writes still sees the earlier flag state.
            if (!TextUtils.isEmpty(curUserOnInputBarForAuto.autoStr)) {
                inputBarPsw.edtInput.setText(PSW_MASK);
                inputBarUser.hasChangeText = false;
                inputBarPsw.hasChangeText = false;
            } else {
                inputBarPsw.edtInput.setText("");
                // Drops focus from the account bar so the user can go straight to typing the
                // password.
                inputBarUser.edtInput.clearFocus();
            }
        }
    }

    /**
     * Reloads the accounts, updates the arrow and popup, and redraws the list; call it after the
     * listener's stored accounts change.
     */
    public void updateUsers() {
        loadUserList();
        checkDropButton();
        ((BaseAdapter) lvUser.getAdapter()).notifyDataSetChanged();
    }

    /**
     * 外部设置进来显示账号和密码
     */
    public void setLoginAccountAndPwd(String userName, String userPwd) {
        // An empty name makes the call a no-op, and any missing bar widget also stops it before
        // anything is written.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        if (inputBarUser.edtInput == null) {
            return;
        }
        if (inputBarPsw.edtInput == null) {
            return;
        }
        if (inputBarPsw.tgbPsw == null) {
            return;
        }
        inputBarUser.edtInput.setText(userName);
        inputBarPsw.edtInput.setText(userPwd);
        // The password is shown as typed with the toggle checked, and the flags are left as they
        // are, so the next submit uses the current mode.
        inputBarPsw.tgbPsw.setChecked(true);
        updateUsers();
    }

    /**
     * 将视图截图保存到相册
     * @param source  要截图的视图
     * @param context 上下文
     * @param accountName  游戏账号
     */
    public void saveLoginView(ViewGroup source, Context context, String accountName) {
        // Measuring with UNSPECIFIED specs and laying out at 0,0 gives the view its natural full
        // size, so the capture works even if the view is off screen.
        source.setDrawingCacheEnabled(true);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        source.measure(widthMeasureSpec, heightMeasureSpec);
        source.layout(0, 0, source.getMeasuredWidth(), source.getMeasuredHeight());
        // The copy is taken before the cache is turned off below.
        Bitmap bm = Bitmap.createBitmap(source.getDrawingCache());
        source.setDrawingCacheEnabled(false);
        // Goes straight to the system image store; the file-based saveImageToAlbum path is not
        // used here.
        saveImageQ(context, bm, accountName);
    }

    /**
     * Registers an already written file: inserts a copy into the system image store under the
     * file's name, then broadcasts a media-scan request for the file's URI so galleries pick it
     * up.
     */
    private void updateImgae(Context context, File file) {
        try {
            // A missing file is only logged; the scan broadcast is still sent.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
                    file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * 保存登录图片到相册
     * @param context 上下文
     * @param bitmap  登录图片
     * @param gameUserAccount 游戏账号
     */
    private void saveImageToAlbum(Context context, String gameUserAccount, Bitmap bitmap) {
        // A null context, empty account or null bitmap makes this a no-op.
        if (context == null || TextUtils.isEmpty(gameUserAccount) || bitmap == null) {
            return;
        }

        // The file name joins the account and the current milliseconds, so repeated saves for one
        // account get distinct names.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "游戏账号：" + gameUserAccount + "_" + System.currentTimeMillis() + ".jpg";
        LocalLogUtils.e("游戏账号图片路径转换前=" + filePath, false);
        // The raw path is logged before and after Ut.transformPathToLegal rewrites it; the
        // rewritten path is the one used.
        filePath = Ut.transformPathToLegal(context,filePath);
        LocalLogUtils.e("游戏账号图片路径转换后=" + filePath, false);
        File file = new File(filePath);
        // An existing file at that path is deleted first, so the write starts from a new empty
        // file.
        if (file.exists()) {
            FileUtils.deleteQuietly(file);
        }
        if (!file.exists()) {
            FileOutputStream out = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                out = new FileOutputStream(file);
                // Bitmap.compress writes the image as PNG at quality 100, then updateImgae
                // registers the file before the stream is closed in finally.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                updateImgae(context, file);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                        // The toast is shown whenever the stream was opened and then flushed and
                        // closed without an exception.
                        MsgUtil.toastMsg(context,"账号密码已经保存到相册中");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 在Android10上 将图片保存到相册
     * @param context     上下文
     * @param fileData    登录的图片
     * @param gameUserAccount 游戏账号
     */
    public static void saveImageQ(Context context, Bitmap fileData, String gameUserAccount) {
        // Inserts the bitmap into the system image store named account_milliseconds, for example
        // "abc_" followed by the current time; no file path is built, and the returned URI is not
        // kept.
        Long timeStamp = System.currentTimeMillis();
        //创建保存到系统相册的图片信息
        LocalLogUtils.e("Android10保存图片=" + gameUserAccount, false);
        String DISPLAY_NAME = gameUserAccount + "_" + timeStamp;
        MediaStore.Images.Media.insertImage(context.getContentResolver(), //上下文
                fileData,//图片信息
                DISPLAY_NAME,//图片名称
                null);
    }

}
