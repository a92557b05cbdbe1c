/*
 * Shows the floating-window red-packet panel: the user name, the regular balance and the
 * fast-withdrawal cash. Its buttons open the activity page, refresh the balance, open the exchange
 * dialog in one of two modes, open the user panel, contact support or switch accounts. The two
 * amount TextViews are static, so the static changeMoney writes into whichever RedpacketDialog
 * most recently ran onCreate; the activity and exchange dialogs also call it when they close.
 * changeMoney and setMoney post their updates to the SDK activity's UI thread, so callers on any
 * thread can use them. The activity, refresh and exchange actions are refused with a toast while
 * the stored role id is "0".
 */
package com.sysaro.sdk.suspendbox;

import android.app.Activity;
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
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.UserUtil;

/**
 * 悬浮窗红包界面
 * 里面包含提现快速现金的显示与提现界面的跳转
 *
 */
public final class RedpacketDialog extends Dialog implements View.OnClickListener{
    /** 悬浮窗标题布局 */
    private RedpacketTopBarLayout titleLayout;
    /** 上一个dialog */
    private RedpacketDialog previousDialog;
    /** Activity上下文 */
    private Context mContext;
    private TextView TvUserName;
    /** 常用金额 */
    private static TextView TvMoney;
    /** 快速提现金额 */
    private static TextView FastMoney;
    private ImageView IvRContactDialog;

    private ImageView IvGotoActivity, IvCheckMoney, IvGetMoney, IvGetFastMoney;

    private ImageView IvFunctionUser, IvFunctionCustomer, IvFunctionSwitch;
    /**
     * Resource ids are looked up by name in onCreate; onClick compares the clicked view's id
     * against them.
     */
    private int RUser, RCustomer, RSwitch;
    private int RActivity, RCheckMoney, RGetMoney, RGetFastMoney;

    /**
     * Uses the default dialog theme; the window size and background are set in onStart.
     */
    public RedpacketDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Both the portrait and the landscape layout need every id looked up below, because the
        // findViewById results are used without null checks.
        if(AppDataUtil.getIsPortrait())
            setContentView(Res.getLayout("redpacket_main_view_portrait"));
        else
            setContentView(Res.getLayout("redpacket_main_view"));

        titleLayout = (RedpacketTopBarLayout)findViewById(Res.getId("redpacket_top_title"));
        //设置是否使用返回键
        titleLayout.setUseBackBut(false);
        //设置标题
        Resources resources = mContext.getResources();
        titleLayout.setTitleName(resources.getString(Res.getString("redpacket_title_main")));
        //设置点击监听器
        titleLayout.setOnTitleClickListener(new RedpacketTopBarLayout.OnTitleClickListener() {
            @Override
            public void onClose(View v) {
                dismiss();
            }

            @Override
            public void onBack(View v) {

            }
        });

        TvUserName = (TextView)findViewById(Res.getId("redpacket_text_user_name"));
        TvUserName.setText(UserUtil.getUserNameOfSP());

        TvMoney = (TextView)findViewById(Res.getId("redpacket_text_money"));
        FastMoney = (TextView)findViewById(Res.getId("redpacket_text_fast_money"));
        // Fills both amount views as soon as they are found; the values arrive later, through
        // changeMoney's listener.
        changeMoney();

        RActivity = Res.getId("redpacket_activity");
        RCheckMoney = Res.getId("redpacket_check_money");
        RGetMoney = Res.getId("redpacket_get_money");
        RGetFastMoney = Res.getId("redpacket_get_fast_money");

        IvGotoActivity = (ImageView)findViewById(RActivity);
        IvCheckMoney = (ImageView)findViewById(RCheckMoney);
        IvGetMoney = (ImageView)findViewById(RGetMoney);
        IvGetFastMoney = (ImageView)findViewById(RGetFastMoney);

        IvGotoActivity.setOnClickListener(this);
        IvCheckMoney.setOnClickListener(this);
        IvGetMoney.setOnClickListener(this);
        IvGetFastMoney.setOnClickListener(this);

        RUser = Res.getId("redpacket_but_function_user");
        RCustomer = Res.getId("redpacket_but_function_customer");
        RSwitch = Res.getId("redpacket_but_function_switch");
        IvFunctionUser = (ImageView)findViewById(RUser);
        IvFunctionCustomer = (ImageView)findViewById(RCustomer);
        IvFunctionSwitch = (ImageView)findViewById(RSwitch);

        IvFunctionUser.setOnClickListener(this);
        IvFunctionCustomer.setOnClickListener(this);
        IvFunctionSwitch.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on every start: content width, full height, centered, on a transparent
        // background, with the fullscreen flag so the status bar stays hidden.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * 设置上一个对话框
     * @param previousDialog
     */
    public void setPreviousDialog(RedpacketDialog previousDialog) {
        // Only stored here and passed on to the user dialog opened from onClick; this class never
        // shows it itself.
        this.previousDialog = previousDialog;
    }

    public void setMoney(final String money){
        // Runs on the SDK activity's UI thread, so any thread may call it; only the
        // fast-withdrawal figure changes.
        Activity activity = FTYXSDK.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FastMoney.setText(money+"元");
            }
        });
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == RUser) {
            RedpacketUserDialog dialog = new RedpacketUserDialog(FTYXSDK.getInstance().getActivity());
            dialog.show();
            // Passes on this dialog's own previousDialog, not this dialog, and sets it after
            // show().
            dialog.setPreviousDialog(previousDialog);
        } else if(v.getId() == RCustomer) { //客服
            LoginManager.getInstance().kefu();
        } else if(v.getId() == RSwitch) { //切换
            // Dismisses before notifying the suspend-box listener, so the panel is gone when the
            // account switch starts.
            dismiss();
            BoxManager.suspendboxListener.onSwitchUser();
        } else if(v.getId() == RActivity) { //前往活动
            // Per the toast text, a role id of "0" means no role has been chosen yet; the same
            // check guards the refresh and exchange buttons.
            if (AppDataUtil.getRoleId().equals("0")) {
                MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "选择角色进入游戏后，才能开启红包活动。");
            } else {
                RedpacketActivityDialog ad = new RedpacketActivityDialog(FTYXSDK.getInstance().getActivity());
                ad.show();
            }
        } else if(v.getId() == RCheckMoney) { //点击我要现金，刷新金额
            if (AppDataUtil.getRoleId().equals("0")) {
                MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "选择角色进入游戏后，才能开启红包活动。");
            } else {
                changeMoney();
            }
        } else if(v.getId() == RGetMoney || v.getId() == RGetFastMoney) { //兑换现金
            String type;
            // Clicking RGetMoney yields "1", which the exchange dialog shows as fixed amount
            // buttons; RGetFastMoney yields "0", which it shows as a typed amount of at least 500.
            type = v.getId()==RGetMoney?"1":"0";
            type = v.getId()==RGetFastMoney?"0":type;
            if (AppDataUtil.getRoleId().equals("0")) {
                MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "选择角色进入游戏后，才能开启红包活动。");
            } else {
                RedpacketExchangeDialog ed = new RedpacketExchangeDialog(FTYXSDK.getInstance().getActivity(), type);
                ed.show();
            }
        }
    }

    /**
     * 查询并刷新红包金额
     */
    public static void changeMoney(){
        // The result arrives through a listener and is applied on the UI thread. An empty money
        // value is shown as "0元"; the fast-withdrawal cash is shown as received.
        RedpacketMean.getInstance().executeCheckMoney(new RedpacketMean.OnCheckMoneyListener() {
            @Override
            public void onCheckMoneyFinish(final String money, final String cash) {
                // Uses the SDK activity because the method is static and has no dialog context;
                // TvMoney and FastMoney must already be set by a RedpacketDialog's onCreate.
                Activity activity = FTYXSDK.getInstance().getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FastMoney.setText(cash+"元");
                        TvMoney.setText("".equals(money)?"0元":money+"元");
                    }
                });
            }
        });
    }
}
