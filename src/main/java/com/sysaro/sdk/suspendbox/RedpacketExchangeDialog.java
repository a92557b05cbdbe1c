/*
 * Lets the user exchange red-packet money in one of two modes chosen by the type string. Type "1"
 * shows six fixed amount buttons, and type "0" hides them and shows a text field for an amount of
 * at least 500. onClick keeps the amount buttons to a single selection and sends the OK button
 * through a chain of checks: real-name verification, a bound Alipay account, a ten-second click
 * lock held in static fields and shared by all instances, and getMoney's amount validation.
 * executeExchangeMoney is called only when all of them pass; on success the main dialog's amounts
 * are refreshed and this dialog closes. The close button also refreshes those amounts.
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
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.means.BindZhifubaoMean;
import com.sysaro.sdk.login.means.RealNameMean;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.MsgUtil;

/**
 * 红包兑换界面
 *
 */
public final class RedpacketExchangeDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private ImageView IvClose;
    private Button btOk;
    /**
     * The amount sent with the exchange request; set by an amount button in mode "1" or parsed
     * from the text field in mode "0", and 0 until then.
     */
    private int money;
    /**
     * Exchange mode: "1" means fixed amounts and "0" a typed amount; any other value leaves both
     * views as the layout defines them.
     */
    private String mType;
    private TextView HintText;
    private EditText EtMoney;
    private RadioGroup Radiogroup1;
    private int Rgroup1, Hinttext, EidMoney;
    private int RClose, ROk;
    /**
     * RMoney and moneyArr are parallel, so the button at index i stands for moneyArr[i];
     * redpacket_exchange_radio2, for example, means 5.
     */
    private int[] RMoney;
    private int[] moneyArr;
    private RadioButton[] rbMoney;

    /**
     * Length of the OK-button lock in seconds; intervalClick turns it into 10 * 1000 = 10000 ms.
     */
    private static int exchangeInterval = 10;//单位是秒
    /**
     * Static and public, so the lock covers every exchange dialog: a new one opened during the
     * wait still refuses OK.
     */
    public static boolean isCanExchange = true;

    public RedpacketExchangeDialog(Context context, String type) {
        super(context);
        mContext = context;
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if(AppDataUtil.getIsPortrait())
            setContentView(Res.getLayout("redpacket_exchange_view_portrait"));
        else
            setContentView(Res.getLayout("redpacket_exchange_view"));

        Radiogroup1 = (RadioGroup)findViewById(Rgroup1=Res.getId("redpacket_exchange_radiogroup1"));
        HintText = (TextView)findViewById(Hinttext=Res.getId("hint_text"));
        EtMoney = (EditText)findViewById(EidMoney=Res.getId("redpacket_exchange_et_money"));
        IvClose = (ImageView)findViewById(RClose=Res.getId("redpacket_exchange_close"));
        IvClose.setOnClickListener(this);

        btOk = (Button)findViewById(ROk=Res.getId("redpacket_exchange_ok"));
        btOk.setOnClickListener(this);

        RMoney = new int[]{
                Res.getId("redpacket_exchange_radio0"),
                Res.getId("redpacket_exchange_radio1"),
                Res.getId("redpacket_exchange_radio2"),
                Res.getId("redpacket_exchange_radio3"),
                Res.getId("redpacket_exchange_radio4"),
                Res.getId("redpacket_exchange_radio5")
        };
        moneyArr = new int[]{
                1, 2, 5, 10, 50, 100
        };

        rbMoney = new RadioButton[RMoney.length];
        for(int i = 0; i < RMoney.length; i++) {
            rbMoney[i] = (RadioButton)findViewById(RMoney[i]);
            // Amount buttons reach onClick's final branch, which records the amount and calls
            // choiceBut.
            rbMoney[i].setOnClickListener(this);
        }

        if(mType.equals("1")) {
            Radiogroup1.setVisibility(View.VISIBLE);
            EtMoney.setVisibility(View.GONE);
            HintText.setText("温馨提示：我们将在三个工作日之内，节假日顺延,将您兑换的红包发放到您绑定的支付宝中。没有实名开通支付宝支付的用户将无法领取，");
        } else if(mType.equals("0")) {
            Radiogroup1.setVisibility(View.GONE);
            EtMoney.setVisibility(View.VISIBLE);
            HintText.setText("");
            HintText.setText("温馨提示：我们将在三个工作日之内，节假日顺延,将您兑换的红包发放到您绑定的支付宝中。没有实名开通支付宝支付的用户将无法领取。" + "红包兑换金额不能低于500元。");
        }

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();


        // Unlike RedpacketDialog, no gravity is set, so the window keeps the gravity already in
        // its attributes.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void onClick(View v) {
        LocalLogUtils.d("v.getId()="+ v.getId(), true);
        if(v.getId() == RClose) {
            //刷新金额并关闭
            RedpacketDialog.changeMoney();
            dismiss();
        } else if(v.getId() == ROk) {
            // The checks run in order, real name, then bound Alipay account, then the click lock,
            // then the amount; the first failure shows a message and stops.
            if(AppDataUtil.getIsRealName()) {
                if (AppDataUtil.getIsBindZhifubao()) {
                    if(isCanExchange){
                        // The lock is taken and its timer started before getMoney runs, so a
                        // rejected amount also starts the ten-second wait.
                        isCanExchange = false;
                        intervalClick();
                        if(getMoney()) {
                            RedpacketMean.getInstance().executeExchangeMoney(money, mType, new RedpacketMean.OnExchangeMoneyListener() {
                                @Override
                                public void Success() {
                                    // The refresh goes through RedpacketDialog's static views, so
                                    // the main panel shows the new balance once this dialog is
                                    // gone.
                                    RedpacketDialog.changeMoney();
                                    RedpacketExchangeDialog.this.dismiss();
                                }

                                @Override
                                public void Fail(String code, String message) {
                                    //红包兑换失败
                                }
                            });
                        }
                    }else {
                        LocalLogUtils.d("兑换太频繁了，需要稍等几秒",true);
                        MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "点击过于频繁，请稍等几秒。");
                    }
                } else {
                    MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "请先绑定支付宝！");
                    BindZhifubaoMean.getInstance().showBindZhifubaoDialog();
                }
            } else {
                MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "请先实名认证！");
                // The real-name dialog opens only when verification is required; otherwise the
                // user sees just the toast.
                if (AppDataUtil.getIsNeedVerify())
                    RealNameMean.showRealNameDialog(BoxManager.getInstance().getBoxActivity());
            }
        } else {
            // Any other id is matched against the amount buttons; an id not in RMoney is ignored.
            for (int i = 0; i < RMoney.length; i++) {
                if (v.getId() == RMoney[i]) {
                    money = moneyArr[i];
                    choiceBut(i);
                    Log.e("选择的金额是：", ""+money);
                }
            }
        }
    }

    private void choiceBut(int id) {
        // Sets each button's checked state by hand, so only the one at index id stays selected.
        for(int i = 0; i < RMoney.length; i++) {
            if(id == i) {
                rbMoney[i].setChecked(true);
            } else {
                rbMoney[i].setChecked(false);
            }
        }
    }

    private void intervalClick(){
        // new Handler() binds to the calling thread's looper; onClick runs on the UI thread, so
        // the reset also runs there ten seconds later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isCanExchange = true;
            }
        }, exchangeInterval*1000);
    }

    private boolean getMoney() {
        // In free-entry mode the typed amount is validated. In radio mode money keeps the last
        // chosen amount, and a missing selection is rejected.
        if(EtMoney.getVisibility() != View.VISIBLE) {
            if(money <= 0) {
                Toast.makeText(mContext, "请选择兑换金额", Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            if(EtMoney.getText().toString().equals("")) {
                Toast.makeText(mContext, "请输入提现金额", Toast.LENGTH_LONG).show();
                return false;
            } else {
                try {
                    // Non-numeric text such as "abc" or "12.5", and values beyond the int range,
                    // throw NumberFormatException and are refused with a toast.
                    money = Integer.valueOf(EtMoney.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(mContext, "请输入正确的提现金额", Toast.LENGTH_LONG).show();
                    return false;
                }
                // A typed "300" is refused here and "600" passes; negative numbers also fall below
                // 500.
                if(money < 500) {
                    Toast.makeText(mContext, "提现金额不能低于500", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        return true;
    }

}
