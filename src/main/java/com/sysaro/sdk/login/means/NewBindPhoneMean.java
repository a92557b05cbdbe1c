/*
 * Runs the phone-binding flow for the signed-in account. showBindPhoneDialog opens a dialog whose
 * buttons request an SMS code, check the entered code and post the binding, while checkIsBindPhone
 * asks the server whether the account already has a phone. The bind and check requests carry a
 * sign built from their sorted key parameters and a millisecond time string. The single shared
 * instance holds the context, the dialog and the last code-send time, and the requests use the
 * context stored by the latest showBindPhoneDialog call. Server replies become toasts,
 * ControlManager flags and listener calls, and a successful code send starts a 60-second countdown
 * on the dialog's send button.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.view.NewViewBindPhoneDialog;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.ThreadUtils;
import com.sysaro.sdk.utils.UserUtil;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 绑定手机实体类
 */

public class NewBindPhoneMean {

    /**
     * Context from the latest showBindPhoneDialog call; every request and toast in the other
     * methods uses it. Being static, it is shared by the class rather than held per object.
     */
    private static Context mContext;
    /**
     * Unix time in seconds of the last accepted send request; 0 means none yet, so the first
     * request always passes the interval check.
     */
    private long PreviousSendVerificationCodeTime = 0l; //上一次点击获取验证码的时间
    /**
     * Minimum gap in seconds; a request whose gap is less than or equal to this value is refused.
     */
    private int SendVerificationCodeInterval = 30; //发送验证码时间间隔
    /**
     * doCountDown reads this field on every tick, so the countdown updates whichever dialog is
     * current at that moment.
     */
    private NewViewBindPhoneDialog dialog;
    /**
     * Context the current dialog was built with, compared by reference to decide whether to
     * rebuild it.
     */
    private Context dialogContext;
    OnShowBindPhoneDialogListener onShowBindPhoneDialogListener;
    OnExecuteBindPhoneListener onExecuteBindPhoneListener;
    OnCheckIsBindPhoneListener onCheckIsBindPhoneListener;

    /**
     * This shows the bind dialog and wires its buttons. The dialog is reused while the context
     * stays the same and built again for a new one; its listener is replaced on each call.
     */
    public void showBindPhoneDialog(OnShowBindPhoneDialogListener onShowBindPhoneDialogListener, Context mContext) {
        // Stored first so the requests started from the dialog's buttons use this context.
        this.mContext = mContext;
        NewCommonMean.getInstance().init(mContext);
        if(dialog == null || dialogContext != mContext){
            dialog = new NewViewBindPhoneDialog(mContext);
            dialogContext = mContext;
        }
        dialog.setOnClickBottomListener(new NewViewBindPhoneDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String phone, String code) {
                String userName = UserUtil.getUserNameOfSP();
                // The code is checked locally first; only when this passes are the keyboard hidden
                // and the server request sent, otherwise the click does nothing more here.
                if (PhoneUtil.CheckVerificationCode(FTYXSDK.getInstance().getActivity(), phone, userName, code)) {
                    NewCommonMean.hideKeyboard(FTYXSDK.getInstance().getActivity(), NewViewBindPhoneDialog.getBarCodeEditText());
                    // The inner listener forwards executeBindPhone's results to the caller's
                    // listener. A failure leaves the dialog open for a retry, while success and
                    // already-bound close it, since executeBindPhone dismisses it in both cases.
                    executeBindPhone(dialog, phone, userName, code, new OnExecuteBindPhoneListener() {
                        @Override
                        public void onBindSuccess() {
                            if (onShowBindPhoneDialogListener != null) {
                                onShowBindPhoneDialogListener.onBindSuccess();
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onAlreadyBind() {
                            if (onShowBindPhoneDialogListener != null) {
                                onShowBindPhoneDialogListener.onAlreadyBind();
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            if (onShowBindPhoneDialogListener != null) {
                                onShowBindPhoneDialogListener.onFail(code, msg);
                            }
                        }
                    });
                }
            }

            @Override
            public void onNegtiveClick() {
                LocalLogUtils.i("isNeedShowRealName="+LoginManager.isNeedShowRealName,true);
                NewCommonMean.hideKeyboard(FTYXSDK.getInstance().getActivity(), NewViewBindPhoneDialog.getBarCodeEditText());
                if (onShowBindPhoneDialogListener != null) {
                    onShowBindPhoneDialogListener.onBindCancel();
                }
                // Dismissed whether or not a listener was given.
                dialog.dismiss();
            }

            @Override
            public void onSendCodeClick(String phone, String userName, boolean isCountDownEnable) {
                // The flag is true while the countdown runs, so those clicks are ignored; the send
                // method also applies its own 30-second limit.
                if (!isCountDownEnable) {
                    sendVerificationCodeBind(phone, userName);
                }
            }
        });
        dialog.show();
        // Both inputs are cleared after show, so a reused dialog never keeps the previous phone or
        // code.
        dialog.inputBarPhone.edtInput.setText("");
        dialog.inputBarCode.edtInput.setText("");
    }

    public void setOnShowBindPhoneDialogListener (OnShowBindPhoneDialogListener onShowBindPhoneDialogListener) {
            this.onShowBindPhoneDialogListener = onShowBindPhoneDialogListener;
        }


    private NewBindPhoneMean() {
    }

    private static NewBindPhoneMean instance;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each constructing one.
     */
    public static NewBindPhoneMean getInstance() {
        if (instance == null) {
            synchronized (NewBindPhoneMean.class) {
                if (instance == null) {
                    instance = new NewBindPhoneMean();
                }
            }
        }
        return instance;
    }

    /**
     * Posts user_name, phone, code, sign and time. The sign covers only phone and user_name, held
     * in a TreeMap so the keys come in sorted order (phone before user_name), together with the
     * same time string that is sent as a parameter. The code is sent but not signed.
     */
    private void executeBindPhone(NewViewBindPhoneDialog dialog, String phone, String userName, String code, OnExecuteBindPhoneListener onExecuteBindPhoneListener) {
        String url = SdkInfo.SERVER + SdkInfo.API_BIND_PHONE;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_name", userName));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("code", code));
        String time = System.currentTimeMillis() + "";
        Map<String, String> treeMap = new TreeMap<>();
        treeMap.put("phone", phone);
        treeMap.put("user_name", userName);
        String sign = Rsa.md5Decode32(treeMap, time);
        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("time", time));
        ConnectUtil.setBackstageData(mContext, url, params,
                new ConnectUtil.setBackstageDataListener() {
                    @Override
                    public void Success(JSONObject json) {
                        // Local state is updated before onBindSuccess runs: the number is stored
                        // through UserUtil.setBindPhotoOfSP and ControlManager, LoginManager's
                        // handler is told to retitle with the bound text, and the unbind flow
                        // receives the user name and number, so the listener already sees the
                        // account as bound.
                        dialog.dismiss();
                        ThreadUtils.HandlerShowMsg("绑定成功");
                        UserUtil.setBindPhotoOfSP(mContext, phone, true);
                        ControlManager.isAlreadyBindPhone = true;
                        ThreadUtils.HandlerToLoginManager(LoginManager.LoginHandler_Bind_Title, 0, 0, "已绑定");
                        ControlManager.BindPhoneNum = phone;
                        NewunBindPhoneMean.setUserName(UserUtil.getUserNameOfSP(), ControlManager.BindPhoneNum);
                        onExecuteBindPhoneListener.onBindSuccess();
                    }

                    @Override
                    public void Fail(String code, String msg) {
                        LocalLogUtils.e("绑定手机号错误，code: " + msg, true);
                        // 4011 means the account already has a phone: the dialog closes and the
                        // bound flag is set as on success, but no number is recorded. -1 is
                        // reported with a fixed wrong-code message; any other code passes on the
                        // server's message and keeps the dialog open.
                        switch (code) {
                            case "4011":
                                MsgUtil.toastClear(mContext, "当前账号已绑定手机号");
                                dialog.dismiss();
                                ControlManager.isAlreadyBindPhone = true;
                                onExecuteBindPhoneListener.onAlreadyBind();
                                break;
                            case "-1":
                                MsgUtil.toastClear(mContext, "验证码输入错误，请重新输入");
                                onExecuteBindPhoneListener.onFail("-1", "验证码输入错误，请重新输入");
                                break;
                            default:
                                MsgUtil.toastClear(mContext, "绑定手机号错误: " + msg);
                                onExecuteBindPhoneListener.onFail(code, msg);
                                break;
                        }
                    }

                    @Override
                    public void Fail(String code, String msg, String result) {
                        LocalLogUtils.e("绑定手机号错误，code: " + msg, true);
                        switch (code) {
                            case "4011":
                                MsgUtil.toastClear(mContext, "当前账号已绑定手机号");
                                dialog.dismiss();
                                ControlManager.isAlreadyBindPhone = true;
                                onExecuteBindPhoneListener.onAlreadyBind();
                                break;
                            case "-1":
                                MsgUtil.toastClear(mContext, "验证码输入错误，请重新输入");
                                onExecuteBindPhoneListener.onFail("-1", "验证码输入错误，请重新输入");
                                break;
                            default:
                                MsgUtil.toastClear(mContext, "绑定手机号错误: " + msg);
                                onExecuteBindPhoneListener.onFail(code, msg);
                                break;
                        }
                    }
                });
    }

    public void setOnExecuteBindPhoneListener(OnExecuteBindPhoneListener onExecuteBindPhoneListener) {
        this.onExecuteBindPhoneListener = onExecuteBindPhoneListener;
    }

    /**
     * Success and failure carry the opposite meaning here: a success reply reports not bound
     * (onFinish(false)), error code 4011 reports bound (onFinish(true)), and every other code goes
     * to onError.
     */
    public void checkIsBindPhone(OnCheckIsBindPhoneListener onCheckIsBindPhoneListener) {

        // The name comes from AppDataUtil here, while the bind flow takes it from
        // UserUtil.getUserNameOfSP.
        String u_name = AppDataUtil.getUserName();

        final String url = SdkInfo.SERVER + SdkInfo.API_IS_BIND;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_name", u_name));
        Map<String, String> treeMap = new TreeMap<>();
        String time = System.currentTimeMillis() + "";
        treeMap.put("user_name", u_name);
        String sign = Rsa.md5Decode32(treeMap, time);
        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("time", time));
        // Signed and posted like executeBindPhone, but user_name is the only signed key.
        ConnectUtil.setBackstageData(mContext, url, params,
                new ConnectUtil.setBackstageDataListener() {
                    @Override
                    public void Success(JSONObject json) {
                        onCheckIsBindPhoneListener.onFinish(false);
                    }

                    @Override
                    public void Fail(String code, String msg) {
                        switch (code) {
                            case "4011":
                                onCheckIsBindPhoneListener.onFinish(true);
                                LocalLogUtils.i("当前账号已绑定手机号", true);
                                break;
                            default:
                                onCheckIsBindPhoneListener.onError(code, msg);
                                LocalLogUtils.e("查询绑定手机号错误，code=" + code + "     ,msg="+msg, true);
                                break;
                        }
                    }

                    @Override
                    public void Fail(String code, String msg, String result) {
                        switch (code) {
                            case "4011":
                                onCheckIsBindPhoneListener.onFinish(true);
                                LocalLogUtils.i("当前账号已绑定手机号", true);
                                break;
                            default:
                                onCheckIsBindPhoneListener.onError(code, msg);
                                LocalLogUtils.e("查询绑定手机号错误，code=" + code + "     ,msg="+msg, true);
                                break;
                        }
                    }
                });
    }

    /**
     * 发送绑定手机验证码
     */
    protected void sendVerificationCodeBind(String phone, String userName) {
        // The phone is validated before the rate check, so a rejected number does not use up the
        // send window.
        if (TextUtils.isEmpty(phone)) {
            MsgUtil.toastClear(mContext, "手机号为空");
            return;
        } else if (!PhoneUtil.checkPhone(phone)) {
            MsgUtil.toastClear(mContext, "手机号格式不对");
            return;
        }

        // Example: a send accepted at second 1000 blocks a retry at 1030 (gap 30 <= 30) and allows
        // one at 1031. The time is recorded before the request goes out, so a failed send still
        // starts the window.
        long now = System.currentTimeMillis() / 1000; //当前时间,秒
        if ((now - PreviousSendVerificationCodeTime) <= SendVerificationCodeInterval) {
            MsgUtil.toastClear(mContext, "验证码获取频繁，请稍后获取");
            return;
        } else {
            PreviousSendVerificationCodeTime = now;
        }

        // The loading indicator shown here is hidden on every path of the callback below.
        LoginAnimationMean.getInstance().showLoading("发送中...");

        // Unlike the bind and check calls, this URL is not prefixed with SdkInfo.SERVER, and the
        // GET carries only phone and action=bind, with no sign.
        String url = SdkInfo.API_GET_AUTHCODE;
        final BgpNetUtil bgpNetUtil = new BgpNetUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("action", "bind");
        bgpNetUtil.sendSYRequest(mContext, url, HttpRequest.HttpMethod.GET, params,
                new RequestCallBackLogin() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        super.onSuccess(result);
                        LogUtil.i("sendVerificationCode onSuccess" + result);
                        String retMsg = "获取验证码失败";
                        if (result != null) {
                            try {
                                String userinfo = result.result;
                                // A body that is not JSON or lacks an integer code lands in the
                                // catch, which leaves the default failure text.
                                JSONObject jsonObject = new JSONObject(userinfo);
                                int state = jsonObject.getInt("code");
                                String message = jsonObject.optString("message", null);
                                switch (state) {
                                    // Only code 0 returns early; it starts the 60,000 ms countdown
                                    // and shows no message.
                                    case 0: //发送成功
                                        AutoLoginMean.getInstance().hideLoading();
                                        doCountDown(60 * 1000);
                                        return;
                                    case -1:
                                        retMsg = "手机号格式错误";
                                        break;
                                    case -2:
                                        retMsg = "请求频率限制";
                                        break;
                                    case -3:
                                        retMsg = "等待时间过期";
                                        break;
                                    case -4:
                                        retMsg = "短信发送失败";
                                        break;
                                    case -5:
                                        retMsg = "该手机号已被注册";
                                        break;
                                    case -6:
                                        retMsg = "该手机号未被注册";
                                        break;
                                    default:
                                        retMsg = TextUtils.isEmpty(message) ? "获取验证失败" : message;
                                        break;
                                }
                                // A non-empty server message other than "{}" overrides the mapped
                                // text, so for code -2 with a message the server's words are shown
                                // instead of the table entry.
                                if (!TextUtils.isEmpty(message) && !message.equalsIgnoreCase("{}"))
                                    retMsg = message;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AutoLoginMean.getInstance().hideLoading();
                        // Every non-zero code and every parse failure ends here with one message.
                        PhoneRegistrationMean.getInstance().showMsg(retMsg);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        LogUtil.i("sendVerificationCode onFailure" + msg);
                        AutoLoginMean.getInstance().hideLoading();
                        PhoneRegistrationMean.getInstance().showMsg(msg);
                    }
                });

    }

    /**
     * Counts down TimerLength ms in one-second ticks, disabling the send button and showing whole
     * seconds left, truncated, so 42,900 ms remaining shows "42s". onFinish restores the label and
     * re-enables the button. Each call starts a new timer, and a null dialog is skipped on every
     * tick.
     */
    private void doCountDown(int TimerLength) {
        CountDownTimer timer;
        timer = new CountDownTimer(TimerLength, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (dialog != null) {
                    dialog.inputBarPhone.btnForPwd1.setClickable(false);
                    dialog.inputBarPhone.btnForPwd1.setEnabled(false);
                    dialog.inputBarPhone.btnForPwd1.setText((millisUntilFinished / 1000) + "s");
                }
            }

            @Override
            public void onFinish() {
                if (dialog != null) {
                    dialog.inputBarPhone.btnForPwd1.setText("获取验证码");
                    dialog.inputBarPhone.btnForPwd1.setClickable(true);
                    dialog.inputBarPhone.btnForPwd1.setEnabled(true);
                }
                cancel();
            }
        };
        timer.start();
    }

    public void setOnCheckIsBindPhoneListener(OnCheckIsBindPhoneListener onCheckIsBindPhoneListener) {
        this.onCheckIsBindPhoneListener = onCheckIsBindPhoneListener;
    }

    /**
     * Reported to the caller of showBindPhoneDialog: onFail leaves the dialog open, and
     * onBindCancel follows the negative button.
     */
    public interface OnShowBindPhoneDialogListener {

        void onBindSuccess();

        void onAlreadyBind();

        void onFail(String code, String msg);

        void onBindCancel();
    }

    /**
     * Results of executeBindPhone; onAlreadyBind corresponds to server code 4011.
     */
    public interface OnExecuteBindPhoneListener {

        void onBindSuccess();

        void onAlreadyBind();

        void onFail(String code, String msg);
    }

    /**
     * Results of checkIsBindPhone; isBound is true only for code 4011 and false for a success
     * reply.
     */
    public interface OnCheckIsBindPhoneListener {

        void onFinish(boolean isBound);

        void onError(String code, String msg);
    }
}
