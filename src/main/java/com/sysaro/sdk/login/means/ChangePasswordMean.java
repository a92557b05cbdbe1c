/*
 * A singleton drives the change-password dialog and its server calls, and its static context must
 * be set through init before the dialog is shown. When the user submits a user name, the private
 * bind query asks the server about that account and, when the reply carries a bound phone,
 * requests an SMS code and starts a countdown on the dialog's code button. On the positive click,
 * the inputs are checked and a reset request is posted with the RSA-encrypted password and a
 * timestamped sign. The dialog field, the static context and the static phone and user strings are
 * shared across these callbacks.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.view.ViewChangePasswordDialog;
import com.sysaro.sdk.login.view.ViewUnBindPhoneDialog;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.ThreadUtils;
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

public class ChangePasswordMean {

    /**
     * Static, so every path uses the context last passed to init; toasts and each network call in
     * this class read it.
     */
    private static Context mContext;
    /**
     * Submit sets this to true before the private bind query, and each reply path of that query
     * sets it to false.
     */
    private volatile boolean isSend = true;
    /**
     * Submit resets this to false; only a 4011 reply to the private bind query sets it to true,
     * alongside bindphones.
     */
    private volatile boolean isSends = false;
    private ViewChangePasswordDialog dialog;
    OnCheckIsBindPhoneListener onCheckIsBindPhoneListener;
    private static ChangePasswordMean instance;
    /**
     * Holds the phone number returned with a 4011 reply to the private bind query, possibly empty.
     */
    public static String bindphones = "";
    /**
     * Set together with mUser only when the SMS request returns code 0, so both name the phone and
     * account that last got a code sent.
     */
    public static String mPhone = "";
    public static String mUser = "";

    private ChangePasswordMean() {
    }

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * passed the first test from building two instances.
     */
    public static ChangePasswordMean getInstance() {
        if (instance == null) {
            synchronized (ChangePasswordMean.class) {
                if (instance == null) {
                    instance = new ChangePasswordMean();
                }
            }
        }
        return instance;
    }

    /**
     * 设置Context
     *
     * @param mContext 上下文
     */
    public void init(Context mContext) {
        ChangePasswordMean.mContext = mContext;
    }

    //以下时需要短信验证获取信息
    public void showViewChangePasswordDialog() {
        // NewCommonMean gets the same context before any dialog work.
        NewCommonMean.getInstance().init(mContext);
        // An existing dialog is cancelled and replaced, so each call shows a fresh dialog on the
        // current activity; the listeners below read the field, so they act on the newest dialog.
        if (dialog == null) {
            dialog = new ViewChangePasswordDialog(FTYXSDK.getInstance().getActivity());
        } else {
            dialog.cancel();
            dialog = null;
            dialog = new ViewChangePasswordDialog(FTYXSDK.getInstance().getActivity());
        }
        dialog.setOnClickBottomListener(new ViewChangePasswordDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String userName, String code, String newPassword) {
                // These early checks only catch empty input; length and format rules follow in
                // CheckVerificationCode.
                if (code.equals("")) {
                    MsgUtil.toastClear(mContext, "请输入短信验证码");
                    return;
                }
                if (newPassword.equals("")) {
                    MsgUtil.toastClear(mContext, "请输入新密码");
                    return;
                }
                if (newPassword.equals("")) {
                    MsgUtil.toastClear(mContext, "请输入新密码");
                    return;
                }
                // The phone comes from ControlManager.BindPhoneNum, not from the dialog; empty or
                // "0" counts as no bound phone and stops here.
                if (TextUtils.isEmpty(ControlManager.BindPhoneNum) || ControlManager.BindPhoneNum.equals("0")) {
                    MsgUtil.toastClear(mContext, "未绑定手机");
                    return;
                }
                // A failed check has already shown its toast, so the click just ends; otherwise
                // the reset request is posted.
                if (!CheckVerificationCode(ControlManager.BindPhoneNum, userName, newPassword, code)) return;
                RetrievePasswordOrder(ControlManager.BindPhoneNum, userName, newPassword, code);
            }

            @Override
            public void onNegtiveClick() {
                NewCommonMean.hideKeyboard(FTYXSDK.getInstance().getActivity(), ViewUnBindPhoneDialog.getBarCodeEditText());
                dialog.dismiss();
            }

            @Override
            public void onClickSubmit(String phone, String user) {
                // Only the user name must be non-empty here; the phone and type arguments do not
                // affect the result.
                if (!CheckPhoneParameters(dialog, phone, user, "0")) return;
                // Both flags are reset before each query so that the callback's writes reflect
                // this request alone.
                isSends = false;
                isSend = true;
                // The typed user name goes to the private overload, which sends the SMS request
                // itself when the reply names a bound phone.
                checkIsBindPhone(user);
                // 绑定查询结果在回调中处理
            }
        });
        dialog.show();
    }

    /**
     * 检查账户名是否已输入
     *
     * @param dialog
     * @param unPhone    手机号
     * @param unUserName 账户名
     * @param type       提示类型
     */
    private boolean CheckPhoneParameters(ViewChangePasswordDialog dialog, String unPhone, String unUserName, String type) {
        // An empty name shows a toast, moves focus to the user field and returns false; any
        // non-empty name passes.
        if (TextUtils.isEmpty(unUserName)) {
            MsgUtil.toastClear(mContext, "请输入账户名");
            ViewChangePasswordDialog.inputBarUser.edtInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * @param phone      手机号
     * @param user_name  账号名
     * @param pwd        为需要设置的新密码
     * @param code       为短信验证码
     */
    private boolean CheckVerificationCode(String phone, String user_name, String pwd, String code) {
        // Checks run in a fixed order and stop at the first failure, which shows a toast and, for
        // the code and password fields, moves focus there. For example, code "12345" with any
        // password fails at checkSmsCode because its length is 5, and the password is not checked.
        if (TextUtils.isEmpty(code)) {
            MsgUtil.toastClear(mContext, "请输入短信验证码");
            ViewChangePasswordDialog.inputBarCode.edtInput.requestFocus();
            return false;
        }
        if (!checkSmsCode(code)) {
            MsgUtil.toastClear(mContext, "短信验证码格式不对");
            ViewChangePasswordDialog.inputBarCode.edtInput.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            MsgUtil.toastClear(mContext, "请输入密码");
            ViewChangePasswordDialog.inputBarPassword.edtInput.requestFocus();
            return false;
        }
        // The phone check has no input to focus because the number comes from ControlManager
        // rather than the dialog.
        if (!PhoneUtil.checkPhone(phone)) {
            MsgUtil.toastClear(mContext, "手机号格式不对");
            return false;
        }
        //检查密码
        if (!checkPsw(pwd)) {
            MsgUtil.toastClear(mContext, "密码格式不对");
            ViewChangePasswordDialog.inputBarPassword.edtInput.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(user_name)) {
            MsgUtil.toastClear(mContext, "账号名为空");
            return false;
        }
        return true;
    }

    /**
     * 校验短信验证码
     *
     * @param code 短信验证码
     * @return true  验证码合法
     * false 验证码不合法
     */
    private boolean checkSmsCode(String code) {
        // Only the length is tested, so any six characters pass; "abc123" is accepted and "12345"
        // is rejected.
        return code.length() == 6;
    }

    /**
     * 检测密码合法性
     *
     * @param password 密码
     * @return true 密码合法 false 密码不合法
     */
    private boolean checkPsw(String password) {
        // Both bounds are inclusive: 6 and 20 characters pass, while 5 or 21 fail.
        return password.length() >= 6 && password.length() <= 20;
    }

    private void RetrievePasswordOrder(String phone, String user_name, String pwd, String code) {
        PostNewPassword(phone, user_name, pwd, code);
    }

    private void PostNewPassword(final String phone, final String user_name, final String pwd, String code) {
        String url = SdkInfo.SERVER + SdkInfo.API_RESET_PASSWORD;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("user_name", user_name));
        // The password is sent only in RSA-encrypted form under LOGIN_PUBLIC_KEY, and the
        // "encrypted" field set to "1" marks it as such.
        String encrypt = Rsa.encrypt(pwd, Rsa.LOGIN_PUBLIC_KEY);
        params.add(new BasicNameValuePair("pwd", encrypt));
        params.add(new BasicNameValuePair("encrypted", "1"));
        // The same timestamp is sent as "time" and fed into the sign, so the two must come from
        // this one value.
        String st = System.currentTimeMillis() + "";
        // TreeMap sorts keys, so the sign is built from phone, pwd and user_name in that order;
        // the code is sent but is not part of the signed fields.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("phone", phone);
        map.put("pwd", encrypt);
        map.put("user_name", user_name);
        String md5Decode32 = Rsa.md5Decode32(map, st);
        params.add(new BasicNameValuePair("time", st));
        params.add(new BasicNameValuePair("sign", md5Decode32));
        ConnectUtil.setBackstageData(mContext, url, params, new ConnectUtil.setBackstageDataListener() {
            @Override
            public void Success(JSONObject jsonObject) {
                // On success a message is shown and the dialog closes.
                ThreadUtils.HandlerShowMsg("修改成功");
                dialog.dismiss();
            }

            @Override
            public void Fail(String code, String codemsg, String id) {

            }

            @Override
            public void Fail(String code, String msg) {
                // The raw server code and message are written to the local log before the user
                // text is chosen.
                String result = "修改密码错误，code: " + code + "  ,msg=" + msg;
                LocalLogUtils.e(result, true);
                String defaultmsg = "修改密码错误";
                // Known codes map to fixed texts, and any other code shows the server message, or
                // the generic text if that is empty. For example, "4010" always shows "无此用户",
                // while "9999" with message "x" shows "x".
                switch (code) {
                    case "4007":
                        defaultmsg = "密码长度应在6-20字符之间";
                        break;
                    case "4006":
                        defaultmsg = "用户名长度应在3-20字符之间";
                        break;
                    case "3997":
                        defaultmsg = "密码异常";
                        break;
                    case "4009":
                        defaultmsg = "请输入用户名";
                        break;
                    case "4010":
                        defaultmsg = "无此用户";
                        break;
                    case "4002":
                        defaultmsg = "未绑定手机号";
                        break;
                    case "4003":
                        defaultmsg = "请输入短信验证码";
                        break;
                    case "4012":
                        defaultmsg = "密码重置失败";
                        break;
                    case "-1":
                        defaultmsg = "验证码错误";
                        break;
                    default:
                        defaultmsg = TextUtils.isEmpty(msg) ? defaultmsg : msg;
                }
                ThreadUtils.HandlerShowMsg(defaultmsg);

            }
        });
    }

    /**
     * 查询当前账号是否已绑定手机号
     *
     * @param listener 查询结果回调
     */
    public void checkIsBindPhone(OnCheckIsBindPhoneListener listener) {
        // This overload queries the stored login name from AppDataUtil, not anything typed in the
        // dialog.
        String userName = AppDataUtil.getUserName();
        String url = SdkInfo.SERVER + SdkInfo.API_IS_BIND;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("user_name", userName));
        String st = System.currentTimeMillis() + "";
        Map<String, String> map = new TreeMap<String, String>();
        map.put("user_name", userName);
        String md5Decode32 = Rsa.md5Decode32(map, st);
        params.add(new BasicNameValuePair("sign", md5Decode32));
        params.add(new BasicNameValuePair("time", st));
        // Success reports not bound; code 4011 arrives through Fail and reports bound; any other
        // code goes to onError. Both Fail overloads treat codes the same way.
        ConnectUtil.setBackstageData(mContext, url, params, new ConnectUtil.setBackstageDataListener() {
            @Override
            public void Success(JSONObject jsonObject) {
                listener.onFinish(false);
            }

            @Override
            public void Fail(String code, String codemsg, String id) {
                switch (code) {
                    case "4011":
                        listener.onFinish(true);
                        LocalLogUtils.i("当前账号已绑定手机号", true);
                        break;
                    default:
                        listener.onError(code, codemsg);
                        LocalLogUtils.e("查询绑定手机号错误，code=" + code + "     ,msg=" + codemsg, true);
                        break;
                }
            }

            @Override
            public void Fail(String code, String msg) {
                switch (code) {
                    case "4011":
                        listener.onFinish(true);
                        LocalLogUtils.i("当前账号已绑定手机号", true);
                        break;
                    default:
                        listener.onError(code, msg);
                        LocalLogUtils.e("查询绑定手机号错误，code=" + code + "     ,msg=" + msg, true);
                        break;
                }
            }
        });
    }

    /**
     * Same bind query as the public overload, but for a given user name. It reports through the
     * isSend/isSends flags and bindphones instead of a listener, and sends the code when bound.
     */
    private void checkIsBindPhone(String userName) {
        String url = SdkInfo.SERVER + SdkInfo.API_IS_BIND;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("user_name", userName));
        String st = System.currentTimeMillis() + "";
        Map<String, String> map = new TreeMap<String, String>();
        map.put("user_name", userName);
        String md5Decode32 = Rsa.md5Decode32(map, st);
        params.add(new BasicNameValuePair("sign", md5Decode32));
        params.add(new BasicNameValuePair("time", st));
        ConnectUtil.setBackstageData(mContext, url, params, new ConnectUtil.setBackstageDataListener() {
            @Override
            public void Success(JSONObject jsonObject) {
                // In this overload a success reply means no code is sent: the server message is
                // toasted and both flags are cleared.
                String msg = jsonObject.optString("message", null);
                MsgUtil.toastClear(mContext, msg);
                isSends = false;
                isSend = false;
            }

            @Override
            public void Fail(String code, String codemsg, String bindphon) {
                switch (code) {
                    case "4011":
                        bindphones = bindphon;
                        isSends = true;
                        isSend = false;
                        // A final local so the Runnable can capture the phone.
                        final String boundPhone = bindphon;
                        // The toast and the SMS request with its loading view are started on the
                        // activity's UI thread. An empty phone only produces a toast.
                        ThreadUtils.runOnUiThread(FTYXSDK.getInstance().getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                if (boundPhone == null || boundPhone.equals("")) {
                                    MsgUtil.toastClear(mContext, "该账号没有绑定手机号");
                                } else {
                                    sendPhoneSms2GetAuthCode(boundPhone, userName);
                                }
                            }
                        });
                        break;
                    default:
                        LocalLogUtils.e("查询绑定手机号错误，code=" + code + "     ,msg=" + codemsg, true);
                        isSends = false;
                        isSend = false;
                        break;
                }
            }

            @Override
            public void Fail(String code, String msg) {
                // In the two-argument reply, 4010 toasts the server message; other codes apart
                // from 4011 are logged; both paths clear the flags.
                switch (code) {
                    case "4010":
                        MsgUtil.toastClear(mContext, msg);
                        isSends = false;
                        isSend = false;
                        break;
                    case "4011":


                        break;
                    default:
                        LocalLogUtils.e("查询绑定手机号错误，code=" + code + "     ,msg=" + msg, true);
                        isSends = false;
                        isSend = false;
                        break;
                }
            }
        });
    }


    private void sendPhoneSms2GetAuthCode(final String phone, final String user_name) {
        // The loading view shown here is hidden through AutoLoginMean on every reply path below.
        LoginAnimationMean.getInstance().showLoading("验证中...");
        String URL = SdkInfo.API_GET_AUTHCODE;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("user_name", user_name);
        // The request is a GET with query parameters and action "recover"; the sign covers phone
        // and user_name, sorted by TreeMap, together with the timestamp.
        params.addQueryStringParameter("action", "recover");
        String st = System.currentTimeMillis() + "";
        Map<String, String> map = new TreeMap<String, String>();
        map.put("phone", phone);
        map.put("user_name", user_name);
        String md5Decode32 = Rsa.md5Decode32(map, st);
        params.addQueryStringParameter("time", st);
        params.addQueryStringParameter("sign", md5Decode32);

        new BgpNetUtil().sendSYRequest(mContext, URL, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LogUtil.i("sendPhoneSms2GetAuthCode onSuccess" + responseInfo);
                String msg = "获取验证码失败";
                if (responseInfo != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int code = jsonObject.getInt("code");
                        String dateMsg = jsonObject.optString("message", null);
                        // Code 0 records the phone and user, hides the loading view, starts a
                        // 60-second countdown and returns early, so no message is shown. Every
                        // other code picks a text.
                        switch (code) {
                            case 0:
                                mPhone = phone;
                                mUser = user_name;
                                AutoLoginMean.getInstance().hideLoading();
                                doCountDown(60 * 1000);
                                return; //不要往下走了。
                            case -1:
                                msg = "手机号格式错误";
                                break;
                            case -2:
                                msg = "请求频率限制";
                                break;
                            case -3:
                                msg = "等待时间过期";
                                break;
                            case -4:
                                msg = "短信发送失败";
                                break;
                            case -5:
                                msg = "该手机号已被注册";
                                break;
                            case -6:
                                msg = "该手机号未被注册";
                                break;
                            default:
                                msg = TextUtils.isEmpty(dateMsg) ? "获取验证失败" : dateMsg;
                        }
                        // A non-empty server message other than "{}" replaces the chosen text. For
                        // example, -2 with an empty message shows "请求频率限制", but -2 with message
                        // "busy" shows "busy".
                        if (!TextUtils.isEmpty(dateMsg) && !dateMsg.equalsIgnoreCase("{}")) {
                            msg = dateMsg;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // All paths except code 0 end here, hiding the loading view and showing msg
                // through PhoneRegistrationMean.
                AutoLoginMean.getInstance().hideLoading();
                PhoneRegistrationMean.getInstance().showMsg(msg);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                LogUtil.i("sendPhoneSms2GetAuthCode onFailure" + msg);
                AutoLoginMean.getInstance().hideLoading();
                PhoneRegistrationMean.getInstance().showMsg(msg);
            }
        });
    }

    /**
     * time is in milliseconds and ticks come each second. While the timer runs, the code button is
     * disabled and shows the remaining whole seconds, so 60000 gives labels counting down from
     * about 60s.
     */
    private void doCountDown(final int time) {
        CountDownTimer countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                // The dialog may have been replaced or cleared during the countdown, so each tick
                // checks for null first.
                if (dialog != null) {
                    dialog.inputBarCode.btnForPwd1.setClickable(false);
                    dialog.inputBarCode.btnForPwd1.setEnabled(false);
                    dialog.inputBarCode.btnForPwd1.setText(l / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                if (dialog != null) {
                    dialog.inputBarCode.btnForPwd1.setText("获取验证码");
                    dialog.inputBarCode.btnForPwd1.setClickable(true);
                    dialog.inputBarCode.btnForPwd1.setEnabled(true);
                }
                cancel();
            }
        }.start();
    }

    /**
     * Stores the listener in a field; the public checkIsBindPhone uses its own argument instead.
     */
    public void setOnCheckIsBindPhoneListener(OnCheckIsBindPhoneListener listener) {
        onCheckIsBindPhoneListener = listener;
    }

    /**
     * Callbacks for the public bind query: onFinish(true) for code 4011, onFinish(false) for a
     * success reply, and onError for any other code.
     */
    public interface OnCheckIsBindPhoneListener {
        /**
         * @param code 错误码
         * @param msg  错误信息
         */
        void onError(String code, String msg);

        /**
         * @param isBind true:已绑定手机号；false:未绑定手机号。
         */
        void onFinish(boolean isBind);

    }


}
