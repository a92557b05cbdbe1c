/*
 * Dialog for withdrawing a red-packet balance, showing either six preset amounts (type "1") or a
 * typed amount field (type "0"). A radio click stores its preset in amount. An OK click must pass
 * isRealNameVerified, isZhifubaoBound and the cooldown, then checkWithdrawInput, before
 * RedPacketManager.withdraw gets amount and type. The static canExchange flag is cleared by an
 * accepted OK click and restored by a CooldownResetTask posted cooldownSeconds later, so it spans
 * every instance.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.login.means.BindZhifubaoMean;
import com.sysaro.sdk.login.means.RealNameMean;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.MsgUtil;

public final class RedPacketExchangeDialog extends Dialog implements View.OnClickListener {
    /**
     * Starts true; one accepted OK click blocks OK in every instance until CooldownResetTask
     * resets it.
     */
    public static boolean canExchange = true;
    /**
     * Seconds; scheduleCooldownReset multiplies by 1000 in int, so 10 becomes a 10000 ms delay.
     */
    private static int cooldownSeconds = 10;
    // 界面控件
    private Context context;
    private RadioGroup radioGroup;
    private TextView hintText;
    private EditText moneyInput;
    private ImageView closeButton;// 关闭按钮
    private Button okButton;// 确定按钮

    /**
     * Resolved by name through Res in onCreate; onClick compares v.getId() against them to tell
     * the buttons apart.
     */
    private int radioGroupId;
    private int hintId;
    private int moneyInputId;
    private int closeId;
    private int okId;

    // 选项按钮id
    private int[] radioIds;

    // 按钮对应的金额
    private int[] radioAmounts;
    /**
     * Same order as radioIds and radioAmounts, so one index names a button, its id and its amount.
     */
    private RadioButton[] radioButtons;

    // 当前金额
    private int amount;

    /**
     * Forwarded to withdraw; onCreate sets no visibility for values other than "1" and "0".
     */
    private String type;


    public RedPacketExchangeDialog(Context context, String type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    // 冷却方法，在调用设定的时间以后重新变成可以兑换状态
    private void scheduleCooldownReset() {
        // new Handler() binds to the calling thread's Looper, so the reset runs on the thread that
        // handled the click.
        Handler mHandler = new Handler();
        long delayTime = (cooldownSeconds) * 1000;
        mHandler.postDelayed(new CooldownResetTask(this), delayTime);
    }

    // 设置圆形按钮选中状态，只选中第k个。
    private void checkRadio(int k) {
        // Index k is checked and every other button unchecked; a k outside 0..5 leaves none
        // checked.
        for (int i = 0; i < radioIds.length; i++) {
            if (k == i) {
                radioButtons[i].setChecked(true);
            } else {
                radioButtons[i].setChecked(false);
            }
        }
    }

    /**
     * Validates the typed amount when the input box is visible (type "0"). In radio mode this
     * returns true with whatever amount was last clicked, and false if none was. Text that is not
     * a whole number within int range is rejected.
     */
    private boolean checkWithdrawInput() {
        // 如果输入框为可见状态，那么在提交前先验证输入框合法性
        if (moneyInput.getVisibility() == View.VISIBLE) {
            if (moneyInput.getText().toString().equals("")) {
                Toast.makeText(context, "请输入提现金额", Toast.LENGTH_LONG).show();
                return false;
            } else {
                try {
                    // Integer.valueOf rejects decimals such as "12.5" and values beyond int range
                    // such as "3000000000"; "-5" parses and then fails the floor.
                    amount = Integer.valueOf(moneyInput.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "请输入正确的提现金额", Toast.LENGTH_LONG).show();
                    return false;
                }
                // Typed amounts need at least 500: "499" is refused, "500" accepted; radio presets
                // skip this floor.
                if (amount >= 500) {
                    return true;
                } else {
                    Toast.makeText(context, "提现金额不能低于500", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        // Radio mode: amount stays 0 until a preset is clicked, so 0 or less means nothing was
        // chosen.
        if (amount <= 0) {
            Toast.makeText(context, "请选择提现金额", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        DebugLog.debug("v.getId()=" + v.getId(), true);
        if (v.getId() == closeId) { // 关闭按钮
            RedpacketDialog2.registerUiCallback();
            this.dismiss();
        } else if (v.getId() == okId) { // 提交兑换

            // Checks run in order: isRealNameVerified, then isZhifubaoBound, then the cooldown. The first
            // failing check shows its message and stops.
            if (DeviceInfo.isRealNameVerified()) {
                // 已实名认证
                if (DeviceInfo.isZhifubaoBound()) {
                    // Any OK click reaching here starts the cooldown, whether or not
                    // checkWithdrawInput accepts the amount; a click within cooldownSeconds takes
                    // the else branch.
                    if (canExchange) {
                        canExchange = false;
                        scheduleCooldownReset();
                        if(checkWithdrawInput()){
                            // amount is the last clicked preset or the parsed input; the listener
                            // dismisses this dialog on success.
                            RedPacketManager.getInstance().withdraw(amount, type, new ExchangeResultListener(this));
                        }

                    } else {
                        DebugLog.debug("兑换太频繁了，需要稍等几秒", true);
                        MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "点击过于频繁，请稍等几秒。");
                    }
                } else {
                    MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "请先绑定支付宝！");
                    BindZhifubaoMean.getInstance().showBindZhifubaoDialog();
                }
            } else {
                // 未实名认证
                MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "请先实名认证！");
                // The starter runs only when isRealNameRequired is true; the message shows either
                // way.
                if (DeviceInfo.isRealNameRequired()) {
                    RealNameMean.showRealNameDialog(BoxManager.getInstance().getBoxActivity());
                }
            }
        } else {
            // Other views are matched against the six radio ids; e.g. the fourth button (index 3)
            // sets amount to 10 and becomes the only checked one.
            for (int i = 0; i < radioIds.length; i++) {
                if (v.getId() == radioIds[i]) {
                    amount = radioAmounts[i];
                    checkRadio(i);
                    Log.e("选择的金额是：", amount + "");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, hence its place ahead of the
        // layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches and Back do not dismiss it; the close button and
        // ExchangeResultListener's success path call dismiss.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        // Both layouts need every id looked up below; a view that is not found comes back null and
        // the setOnClickListener calls would throw.
        setContentView(Res.getLayout(DeviceInfo.isPortrait() ?
                "redpacket_exchange_view_portrait" :
                "redpacket_exchange_view"));


        // 初始化界面控件
        radioGroupId = Res.getId("redpacket_exchange_radiogroup1");
        radioGroup = (RadioGroup) findViewById(radioGroupId);
        hintId = Res.getId("hint_text");
        hintText = (TextView) findViewById(hintId);
        moneyInputId = Res.getId("redpacket_exchange_et_money");
        moneyInput = (EditText) findViewById(moneyInputId);

        closeId = Res.getId("redpacket_exchange_close");
        closeButton = (ImageView) findViewById(closeId);
        closeButton.setOnClickListener(this);
        okId = Res.getId("redpacket_exchange_ok");
        okButton = (Button) findViewById(okId);
        okButton.setOnClickListener(this);

        // 单选按钮的初始化
        radioIds = new int[] {Res.getId("redpacket_exchange_radio0"),
                Res.getId("redpacket_exchange_radio1"), Res.getId("redpacket_exchange_radio2"),
                Res.getId("redpacket_exchange_radio3"), Res.getId("redpacket_exchange_radio4"),
                Res.getId("redpacket_exchange_radio5")};
        // Index-matched to radioIds: radio0 is 1, radio5 is 100.
        radioAmounts = new int[] {1, 2, 5, 10, 50, 100};
        radioButtons = new RadioButton[radioIds.length];
        for (int i = 0; i < radioIds.length; i++) {
            radioButtons[i] = (RadioButton) findViewById(radioIds[i]);
            radioButtons[i].setOnClickListener(this);
        }

        // 设定界面的提示内容及显示控制
        if (type.equals("1")) {
            radioGroup.setVisibility(View.VISIBLE);
            moneyInput.setVisibility(View.GONE);
            hintText.setText("温馨提示：我们将在三个工作日之内，节假日顺延,将您兑换的红包发放到您绑定的支付宝中。没有实名开通支付宝支付的用户将无法领取，");
        } else if (type.equals("0")) {
            radioGroup.setVisibility(View.GONE);
            moneyInput.setVisibility(View.VISIBLE);
            hintText.setText("");
            hintText.setText("温馨提示：我们将在三个工作日之内，节假日顺延,将您兑换的红包发放到您绑定的支付宝中。没有实名开通支付宝支付的用户将无法领取。红包兑换金额不能低于500元。");
        }

    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart, so the sizing is reapplied each time the dialog is shown: content
        // width, full height.
        Window win = this.getWindow();

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        // Replaces the default dialog background with transparent, so only the layout's own
        // drawing shows.
        win.setBackgroundDrawableResource(android.R.color.transparent);// 透明背景
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
    }
}
