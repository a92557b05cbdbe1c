/*
 * Main red-packet page as a dialog that neither outside taps nor the back key can close. onCreate
 * picks a layout by orientation and sets up the top bar with its close listener. It shows the
 * saved user name, points the static balance views at this dialog, starts a red-packet info fetch
 * and registers itself as click listener for seven buttons. onClick dispatches by view id: account
 * dialog, customer service, user switch, activity page, balance refresh or exchange. All
 * red-packet actions first require a role id other than "0".
 */
package com.sysaro.sdk.suspendbox;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.UserSpUtils;

public final class RedpacketDialog2 extends Dialog implements View.OnClickListener {

    private RedpacketDialog2 parentDialog;
    private Context context;

    private RedpacketTopBarLayout topBar;
    private TextView userNameText;
    
    /**
     * Static, so these refer to the views of the most recently created dialog, and they keep
     * pointing there after that dialog is dismissed.
     */
    static TextView moneyText ;
    static TextView fastMoneyText ;

    private ImageView activityButton;
    private ImageView checkMoneyButton;
    private ImageView getMoneyButton;
    private ImageView getFastMoneyButton;

    private ImageView userButton;
    private ImageView customerButton;
    private ImageView switchButton;

    /**
     * Resolved in onCreate and compared in onClick, so all are zero until onCreate has run.
     */
    private int activityId;
    private int checkMoneyId;
    private int getMoneyId;
    private int getFastMoneyId;

    private int userButtonId;
    private int customerButtonId;
    private int switchButtonId;

    public RedpacketDialog2(Context context) {
        super(context);
        this.context = context;
    }
    
    // 注册回应回调
    public static void registerUiCallback(){
    	RedPacketManager.getInstance().fetchRedPacketInfo(new UiThreadCallback());
    }

    /**
     * Only read when the account button opens a RedpacketUserDialog; it stays null unless set.
     */
    public void setParentDialog(RedpacketDialog2 parentDialog) {
        this.parentDialog = parentDialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == userButtonId) { // 账号
            RedpacketUserDialog mDialog = new RedpacketUserDialog(FTYXSDK.getInstance().getActivity());
            mDialog.show();
            // The reference is passed after show, so the user dialog is already visible when it
            // receives it.
            mDialog.setPreviousDialog(parentDialog);

        } else  if (view.getId() == customerButtonId) { //客服
    
            LoginController.getInstance().openCustomerService();
        
        }else if (view.getId() == switchButtonId) { // 切换
            // The dialog is dismissed before the host's switch-user callback runs, and
            // BoxManager.suspendboxListener must be non-null here.
            this.dismiss();
            BoxManager.suspendboxListener.onSwitchUser();
        }else if (view.getId() == activityId) {
            // Per the message shown, role id "0" means no role has been chosen yet. The activity
            // page, the balance check and both exchanges are blocked until one is.
            if (!DeviceInfo.getRoleId().equals("0")) {
                RedpacketActivityDialog dialog = new RedpacketActivityDialog(FTYXSDK.getInstance().getActivity());
                dialog.show();
            } else {
                MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "选择角色进入游戏后，才能开启红包活动。");
            }
        } else if (view.getId() == checkMoneyId) {
            if (!DeviceInfo.getRoleId().equals("0")) {
                // Runs the same info fetch that onCreate starts.
                registerUiCallback();
            } else {
                MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "选择角色进入游戏后，才能开启红包活动。");
            }
        } else if (view.getId() == getMoneyId) {
            getMoney(getMoneyId);
        } else if (view.getId() == getFastMoneyId) {
            getMoney(getFastMoneyId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 　去除标题栏
        setCanceledOnTouchOutside(false); // 点击屏幕以外为空
        // With both set to false, only the top bar's close action dismisses this dialog.
        this.setCancelable(false);
        
        String mainViewLayout;
        // For example, a portrait device gets redpacket_main_view_portrait. Each layout must
        // contain every id looked up below, or the casts and listener calls fail.
        mainViewLayout = DeviceInfo.isPortrait() ? "redpacket_main_view_portrait"
                : "redpacket_main_view";
        setContentView(Res.getLayout(mainViewLayout));

        topBar = (RedpacketTopBarLayout) this.findViewById(Res.getId("redpacket_top_title"));

        topBar.setUseBackBut(false); // 　隐藏 ＜< 按钮
        Resources r = context.getResources();
        topBar.setTitleName(r.getString(Res.getString("redpacket_title_main")));
        topBar.setOnTitleClickListener(new RedpacketDialogTopBarListener(this)); // 　监听，关闭红包页面

        userNameText = (TextView) this.findViewById(Res.getId("redpacket_text_user_name"));
        userNameText.setText(UserSpUtils.getUserNameOfSP()); // 　获取用户名称
        
        // Both static views are set before registerUiCallback starts the fetch.
        moneyText = (TextView) this.findViewById(Res.getId("redpacket_text_money"));
        fastMoneyText = (TextView) this.findViewById(Res.getId("redpacket_text_fast_money"));


        // 　注册回应回调
        registerUiCallback();
       

        activityId = Res.getId("redpacket_activity");
        checkMoneyId = Res.getId("redpacket_check_money");
        getMoneyId = Res.getId("redpacket_get_money");
        getFastMoneyId = Res.getId("redpacket_get_fast_money");

        activityButton = (ImageView) findViewById(activityId);
        checkMoneyButton = (ImageView) findViewById(checkMoneyId);
        getMoneyButton = (ImageView) findViewById(getMoneyId);
        getFastMoneyButton = (ImageView) findViewById(getFastMoneyId);

        activityButton.setOnClickListener(this);
        checkMoneyButton.setOnClickListener(this);
        getMoneyButton.setOnClickListener(this);
        getFastMoneyButton.setOnClickListener(this);

        userButtonId = Res.getId("redpacket_but_function_user");
        customerButtonId = Res.getId("redpacket_but_function_customer");
        
        switchButtonId = Res.getId("redpacket_but_function_switch");

        userButton = (ImageView) findViewById(userButtonId);
        customerButton = (ImageView) findViewById(customerButtonId);
        switchButton = (ImageView) findViewById(switchButtonId);

        userButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
    }

    /**
     * Maps the pressed id to an exchange type: getMoneyId gives "1", and getFastMoneyId or any
     * other id gives "0". The second line wins, so equal ids would also give "0".
     */
    private void getMoney(int mode) {
        if (!DeviceInfo.getRoleId().equals("0")) {
            String type = mode == getMoneyId ? "1" : "0";
            type = mode == getFastMoneyId ? "0" : type;
            RedPacketExchangeDialog dialog = new RedPacketExchangeDialog(
                    FTYXSDK.getInstance().getActivity(), type);
            dialog.show();
        } else {
            MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "选择角色进入游戏后，才能开启红包活动。");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the dialog is shown, so the centered window with content width,
        // full height, transparent background and fullscreen flag is applied on every show.
        Window dialogWindow = this.getWindow(); 
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; 
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        
        // 透明背景
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
    }

    @Override
    public void show() {
        super.show();
    }
}
