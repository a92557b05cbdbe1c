/*
 * Runs the forgot-password flow of the login screens. A lazily created singleton holds the host
 * context and the forgot-password view, and that view's listener routes three user actions.
 * Requesting a code first checks the account name. It then asks the server which phone is bound to
 * that account. A 4011 reply carrying a number sends the SMS to that bound number, and a code-0
 * SMS reply starts a 60-second countdown on the code button. Submitting checks the form locally,
 * then posts the RSA-encrypted password with a signed timestamp to the reset endpoint. init must
 * run first, because every request and toast here reads the static context it sets.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.view.InputBarPhone;
import com.sysaro.sdk.login.view.NewViewForgetPassword;
import com.sysaro.sdk.login.view.NewViewForgetPassworkCode;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.ThreadUtils;
import com.sysaro.sdk.utils.webview.WebCtrl;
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
 * Built once through getInstance. Its view field is created on the first show and reused after
 * that.
 */
public class NewForgetPasswordMean {
    private static NewForgetPasswordMean instance;
    /**
     * Set by init and read by every request, toast and the customer-service page below. It stays
     * null until init runs.
     */
    private static Context mContext;

    /**
     * Created on the first showForgetPassword and kept afterwards. doCountDown checks it for null
     * before it touches the code button.
     */
    private NewViewForgetPassword mViewForgetPassword = null;
    /**
     * Read by sendPhoneSms2GetAuthCode to skip a resend to the same number while a send or resend
     * wait is in progress. It is set to null there when the number differs.
     */
    private NewViewForgetPassworkCode mForgetPassworkCode = null;

    /**
     * Bound number from the last 4011 bind reply. It stays set after the request.
     */
    public static String bindphones = "";
    /**
     * Set only when an SMS reply has code 0, and overwritten by checkIsBindPhone1 on a 4011 reply.
     * checkIsBindPhone1 treats an empty value as meaning no code has been requested yet.
     */
    public static String mPhone = "";//获取验证码的手机号码
    /**
     * True while the bind query of the last submit is unanswered. Every reply sets it false,
     * except a 4011 without a number.
     */
    private volatile boolean isSend = true;//用于true和false切换
    /**
     * True once the bind query has put a bound number in bindphones.
     */
    private volatile boolean isSends = false;//用于对短信验证


    private NewForgetPasswordMean() {
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each creating an instance.
     */
    public static NewForgetPasswordMean getInstance() {
        if (instance == null) {
            synchronized (NewForgetPasswordMean.class) {
                if (instance == null) {
                    instance = new NewForgetPasswordMean();
                }
            }
        }

        return instance;
    }

    /**
     * Call before any other method here, since all requests and toasts read mContext.
     */
    public void init(Context context) {
        mContext = context;
    }
    /**
     * 显示忘记密码界面
     */
    public void showForgetPassword() {
        // The view and its back button are set up only once. The button reuses the normal-login
        // back handler and is given tag 11.
        if (mViewForgetPassword == null) {
            mViewForgetPassword = new NewViewForgetPassword(FTYXSDK.getInstance().getActivity(), mOnViewForgetPasswordListener);
            mViewForgetPassword.btnBack.setOnClickListener(NormalLoginMean.getInstance().onClickBack);
            LoginManager.getInstance();
            mViewForgetPassword.btnBack.setTag(11);
        }
        mViewForgetPassword.show();
        // The code and password fields are cleared on every show, so a reopened view drops old
        // input. The account field is left as it was.
        NewViewForgetPassword.inputBarCode.edtInput.setText("");
        NewViewForgetPassword.inputBarPsw.edtInput.setText("");
        LoginAnimationMean.getInstance().showNextViewAnim(mViewForgetPassword);
    }

    /**
     * The two onClickSubmit overloads differ by argument count. The two-string form requests a
     * code, and the four-string form submits the reset.
     */
    private NewViewForgetPassword.OnViewForgetPasswordListener mOnViewForgetPasswordListener = new NewViewForgetPassword.OnViewForgetPasswordListener() {
        /**
         * 获取验证码发送请求
         * @param mViewForgetPassword
         */
        @Override
        public void onClickSubmit(NewViewForgetPassword mViewForgetPassword, String phone, String userName) {
            Log.e("获取验证码：","phone="+phone+"~~user="+userName);
            // "0" fills the psw argument, which CheckPhoneParameters never reads. Only an empty
            // account name stops the request here.
            if (!CheckPhoneParameters(mViewForgetPassword,phone,userName,"0")) return;
            isSend = true;
            // The reply comes on the query's worker thread. A 4011 reply carrying the bound number
            // sends the SMS from the UI thread (see checkIsBindPhone), so this click does not wait.
            checkIsBindPhone(userName);
        }

        /**
         * 提交忘记密码的数据
         * @param mViewForgetPassword
         */
        @Override
        public void onClickSubmit(NewViewForgetPassword mViewForgetPassword,String phone, String userName, String psw, String code) {
            // Validation stops at the first bad field with a toast. Only a form that passes every
            // check reaches the reset request.
            if (!CheckVerificationCode(mViewForgetPassword,phone, userName,psw, code)) return;
            RetrievePasswordOrder(mViewForgetPassword,phone,userName,psw,code);
        }
        /**
         * 人工客服
         * @param mViewForgetPassword
         */
        @Override
        public void onClickArtificial(NewViewForgetPassword mViewForgetPassword) {
            String strutl = SdkInfo.API_SHRNSHU;
            // Uses & when the URL already has a query and ? otherwise. For example, a base ending
            // in page?x=1 gets &, and one ending in page gets ?.
            String dd = strutl + (strutl.indexOf("?") >= 0 ? "&" : "?") + AppInfo.getDefault(mContext).getParamsAll();
            LogUtil.i("忘记密码：" + dd);
            WebCtrl.showWeb(mContext, dd);
        }
    };

    /**
     * 提交新密码
     * @param phone
     * @param userName
     * @param psw
     * @param code
     */
    private void RetrievePasswordOrder(NewViewForgetPassword mViewForgetPassword,String phone, String userName, String psw, String code) {
        // Adds no steps of its own and only forwards to PostNewPassword.
        PostNewPassword(mViewForgetPassword,phone,userName,psw,code);

    }

    /**
     * 修改密码
     * @param phone
     * @param userName
     * @param psw
     * @param code
     */
    private void PostNewPassword(NewViewForgetPassword mViewForgetPassword,String phone, String userName, String psw, String code) {
        String API_RESET_PASSWORD = SdkInfo.SERVER + SdkInfo.API_RESET_PASSWORD;
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("user_name", userName));
        // The password leaves the device only in RSA-encrypted form. The same encrypted value is
        // both sent and signed, and encrypted=1 goes with it.
        String pwd = Rsa.encrypt(psw, Rsa.LOGIN_PUBLIC_KEY);
        params.add(new BasicNameValuePair("pwd", pwd));
        params.add(new BasicNameValuePair("encrypted", "1"));
        // One time string feeds both the signature and the time parameter, so both carry the same
        // millisecond value.
        String time = System.currentTimeMillis() + "";
        // TreeMap sorts the keys as phone, pwd, user_name, so the signer always sees the same key
        // order. The code and encrypted fields are sent but not signed.
        Map<String, String> mapS = new TreeMap<String, String>();
        mapS.put("phone", phone);
        mapS.put("pwd", pwd);
        mapS.put("user_name", userName);
        String sign = Rsa.md5Decode32(mapS, time);
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("sign", sign));
        ConnectUtil.setBackstageData(mContext, API_RESET_PASSWORD, params, new ConnectUtil.setBackstageDataListener() {
            @Override
            public void Success(JSONObject jsonObject) {
                ThreadUtils.HandlerShowMsg("修改成功");
                // After the success text, LoginManager's handler is asked to switch back to the
                // normal login view.
                ThreadUtils.HandlerToLoginManager(LoginManager.LoginHandler_GotoNormalLogin,0,0,null);
            }
            @Override
            public void Fail(String error, String errormessage) {
                String ex = "修改密码错误，code: " + error + "  ,msg=" + errormessage;
                // The raw server code and message are logged locally before the user-facing text
                // is replaced.
                LocalLogUtils.e(ex, true);
                // Each known code replaces the server text with a fixed local one. Any other code
                // keeps the server text unless it is empty. For example, 4010 always shows the
                // no-such-user text, while 5000 with message "x" shows x.
                switch (error) {
                    case "3997":
                        errormessage = "密码异常";
                        break;
                    case "4002":
                        errormessage = "请输入手机号";
                        break;
                    case "4003":
                        errormessage = "请输入短信验证码";
                        break;
                    case "-1":
                        errormessage = "验证码错误";
                        break;
                    case "4006":
                        errormessage = "用户名长度应在3-20字符之间";
                        break;
                    case "4007":
                        errormessage = "密码长度应在6-20字符之间";
                        break;
                    case "4009":
                        errormessage = "请输入用户名";
                        break;
                    case "4010":
                        errormessage = "无此用户";
                        break;
                    case "4012":
                        errormessage = "密码重置失败";
                        break;
                    default:
                        if (TextUtils.isEmpty(errormessage)) {
                            errormessage =  "修改密码错误";
                        }
                        break;
                }
                ThreadUtils.HandlerShowMsg(errormessage);
            }
            @Override
            public void Fail(String error, String errormessage,String info) {

            }
        });
    }

    /**
     * 核对账户名
     */
    private boolean CheckPhoneParameters(NewViewForgetPassword mViewForgetPassword,String phone, String userName, String psw) {
        // Only the account name is checked here. The phone that gets texted comes from the bind
        // query reply, not from the phone argument.
        if (TextUtils.isEmpty(userName)) {
            MsgUtil.toastClear(mContext, "请输入账户名");
            NewViewForgetPassword.inputBarUser.edtInput.requestFocus();
            return false;
        }
        return true;
    }
    /**
     * 提交验证码
     * @param mViewForgetPassword
     * @param phone
     * @param userName
     * @param password
     * @param code
     */
    private boolean CheckVerificationCode(NewViewForgetPassword mViewForgetPassword,String phone, String userName, String password, String code) {
        // Fields are checked in the order phone, code, password, account. The first failure shows
        // a toast, focuses its field where one exists (the phone and account checks focus none),
        // and returns false.
        if (TextUtils.isEmpty(phone)) {
            MsgUtil.toastClear(mContext, "手机号为空");
            return false;
        }
        if (!PhoneUtil.checkPhone(phone)) {
            MsgUtil.toastClear(mContext, "手机号格式不对");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            MsgUtil.toastClear(mContext, "请输入短信验证码");
            NewViewForgetPassword.inputBarCode.edtInput.requestFocus();
            return false;
        }
        if(checkSmsCode(code)==false){
            MsgUtil.toastClear(mContext, "短信验证码格式不对");
            NewViewForgetPassword.inputBarCode.edtInput.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            MsgUtil.toastClear(mContext, "请输入密码");
            NewViewForgetPassword.inputBarPsw.edtInput.requestFocus();
            return false;
        }
        if (checkPsw(password) == false) {
            MsgUtil.toastClear(mContext, "密码格式不对");
            NewViewForgetPassword.inputBarPsw.edtInput.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(userName)) {
            MsgUtil.toastClear(mContext, "账号名为空");
            return false;
        }
        return true;
    }
    /**
     * Accepts exactly six characters of any kind. "12345a" passes and "12345" fails. The caller
     * has already rejected an empty code.
     */
    private boolean checkSmsCode(String code) {
        boolean bln = false;
        if (code.length() == 6) {
            bln = true;
        }
        return bln;
    }
    /**
     * Accepts lengths 6 to 20 inclusive, counted in chars. So 5 fails, 6 and 20 pass, and 21
     * fails.
     */
    private boolean checkPsw(String password) {
        boolean bln = false;
        if (password.length() >= 6 && password.length() <= 20) {
            bln = true;
        }
        return bln;
    }
    /**
     * 发获取验证码链接
     */
    private void sendPhoneSms2GetAuthCode(String phone, String userName) {

        // If a send is in flight or the resend wait is running and the number matches the view's
        // number (ignoring case), the request is skipped. A different number drops the old view
        // reference so the request goes ahead.
        if (mForgetPassworkCode != null
                && (mForgetPassworkCode.inputBarCode.getState() == InputBarPhone.STATE_RESEND_WAITING ||
                mForgetPassworkCode.inputBarCode.getState() == InputBarPhone.STATE_SENDING)) {

            if (phone != null && phone.equalsIgnoreCase(mForgetPassworkCode.getPhoneNum())) {
                return;
            }
            //不满足显示条件，直接去创建新的view
            mForgetPassworkCode = null;
        }

        // Every reply path below, including a null response, a JSON error and an HTTP failure,
        // calls AutoLoginMean's hideLoading before it returns.
        LoginAnimationMean.getInstance().showLoading("验证中...");
        String API_GET_AUTHCODE = SdkInfo.API_GET_AUTHCODE;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("user_name", userName);
        // action is sent unsigned. Only phone and user_name, with the time, go into the signature.
        params.addQueryStringParameter("action", "recover");
        String time = System.currentTimeMillis() + "";
        Map<String, String> map = new TreeMap<String, String>();
        map.put("phone", phone);
        map.put("user_name", userName);
        String sign = Rsa.md5Decode32(map, time);
        params.addQueryStringParameter("time", time);
        params.addQueryStringParameter("sign", sign);
        BgpNetUtil bnu = new BgpNetUtil();
        bnu.sendSYRequest(mContext, API_GET_AUTHCODE, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LogUtil.i("sendPhoneSms2GetAuthCode onSuccess" + responseInfo);
                // This default text is what the user sees when the response is null or its JSON
                // cannot be parsed.
                String result = "获取验证码失败";
                if (responseInfo != null) {
                    JSONObject json;
                    try {
                        json = new JSONObject(responseInfo.result);
                        // getInt throws JSONException when code is missing or not numeric. The
                        // catch then leaves the default failure text in place.
                        int code = json.getInt("code");
                        String message = json.optString("message", null);
                        //0：成功,-1：手机号格式错误 ,-2：请求频率限制 ,-3：等待时间过期 ,-4：短信发送失败 ,-5：该手机号已被注册 ,-6：该手机号未被注册
                        switch (code) {
                            case -1:
                                result = "手机号格式错误";
                                break;
                            case -2:
                                result = "请求频率限制";
                                break;
                            case -3:
                                result = "等待时间过期";
                                break;
                            case -4:
                                result = "短信发送失败";
                                break;
                            case -5:
                                result = "该手机号已被注册";
                                break;
                            case -6:
                                result = "该手机号未被注册";
                                break;
                            // Code 0 is the only path that records the number and starts the
                            // 60-second countdown. It returns early, so no message is shown.
                            case 0:
                                mPhone = phone;
                                AutoLoginMean.getInstance().hideLoading();
                                doCountDown(60000);
                                return;
                            default:
                                if (TextUtils.isEmpty(message)) {
                                    result =  "获取验证失败";
                                } else {
                                    result = message;
                                }
                                break;
                        }
                        // A non-empty server message other than "{}" overrides the mapped text.
                        // For example, -2 with message "wait" shows wait, while -2 with no message
                        // shows the local rate-limit text.
                        if (!TextUtils.isEmpty(message) && !message.equalsIgnoreCase("{}")) {
                            result = message;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AutoLoginMean.getInstance().hideLoading();
                PhoneRegistrationMean.getInstance().showMsg(result);
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                LogUtil.i("sendPhoneSms2GetAuthCode onFailure" + message);
                AutoLoginMean.getInstance().hideLoading();
                // An HTTP failure shows the library's message unchanged.
                PhoneRegistrationMean.getInstance().showMsg(message);
            }
        });
    }

    /**
     * 短信验证倒计时显示
     *
     * @param settime
     */
    private void doCountDown(int settime) {
        // Ticks every 1000 ms over settime. Integer division floors the remaining time, so 59500
        // ms shows 59s.
        new CountDownTimer(settime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button stays disabled for the whole count. The null check covers a view that
                // was never shown.
                if (mViewForgetPassword != null) {
                    mViewForgetPassword.inputBarCode.btnForPwd1.setClickable(false);
                    mViewForgetPassword.inputBarCode.btnForPwd1.setEnabled(false);
                    mViewForgetPassword.inputBarCode.btnForPwd1.setText((millisUntilFinished / 1000) + "s");
                }
            }

            @Override
            public void onFinish() {
                // Restores the button label and re-enables it, so a new code can be requested only
                // after the full wait.
                if (mViewForgetPassword != null) {
                    mViewForgetPassword.inputBarCode.btnForPwd1.setText("获取验证码");
                    mViewForgetPassword.inputBarCode.btnForPwd1.setClickable(true);
                    mViewForgetPassword.inputBarCode.btnForPwd1.setEnabled(true);
                }
                cancel();
            }
        }.start();
    }


    /**
     * 查询账号绑定的手机号
     * 错误码4010,4011
     *
     * @param userName
     */
    private void checkIsBindPhone(final String userName) {
        // Only user_name is signed with the time. ConnectUtil routes the reply to Success or to
        // one of the two Fail overloads.
        String API_IS_BIND = SdkInfo.SERVER + SdkInfo.API_IS_BIND;
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_name", userName));
        String time = System.currentTimeMillis() + "";
        Map<String, String> mapS = new TreeMap<String, String>();
        mapS.put("user_name", userName);
        String sign = Rsa.md5Decode32(mapS, time);
        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("time", time));
        ConnectUtil.setBackstageData(mContext, API_IS_BIND, params, new ConnectUtil.setBackstageDataListener() {
            @Override
            public void Success(JSONObject jsonObject) {
                // A success reply shows its message and sends no SMS.
                String message = jsonObject.optString("message", null);
                MsgUtil.toastClear(mContext, message);
                isSends = false;
                isSend =false;
            }

            @Override
            public void Fail(String error, String errormessage) {
                //4010,4011
                switch (error) {
                    // 4010 shows the server's message.
                    case "4010":
                        MsgUtil.toastClear(mContext, errormessage);
                        isSends = false;
                        isSend =false;
                        break;
                    // A 4011 reaching this overload shows nothing and leaves both flags as they
                    // are. The overload that receives info handles the bound number.
                    case "4011":
                        break;
                    default:
                        // Any other code is only logged locally, and the user sees no message.
                        String logerror = "查询绑定手机号错误，code=" + error + "     ,msg=" + errormessage;
                        LocalLogUtils.e(logerror, true);
                        isSends = false;
                        isSend = false;
                        break;
                }
            }
            @Override
            public void Fail(String error, String errormessage, String info) {
                switch (error) {
                    case "4011":
                        // The number and flags are set on the reply's thread, before the SMS work
                        // is posted.
                        bindphones= info;
                        isSends = true;
                        isSend = false;
                        // sendPhoneSms2GetAuthCode shows loading and reads the view state, so it
                        // is posted to the UI thread through the host activity.
                        ThreadUtils.runOnUiThread(FTYXSDK.getInstance().getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                // The SMS goes to the bound number from the reply, not to the
                                // phone typed in the form. A null or empty info shows the
                                // no-bound-phone toast and sends nothing.
                                if (info != null && !info.equals("")) {
                                    sendPhoneSms2GetAuthCode(info, userName);
                                } else {
                                    MsgUtil.toastClear(mContext, "该账号没有绑定手机号");
                                }
                            }
                        });
                        break;
                    default:
                        // Mirrors the two-argument default. The error is only logged locally and
                        // both flags are cleared.
                        String logerror = "查询绑定手机号错误，code=" + error + "     ,msg=" + errormessage;
                        LocalLogUtils.e(logerror, true);
                        isSends = false;
                        isSend = false;
                        break;
                }
            }
        });
    }
    /**
     * Same query as checkIsBindPhone but leaves the flags alone. A 4011 reply stores the
     * bound number in mPhone instead of bindphones.
     */
    public void checkIsBindPhone1(String userName) {
        String API_IS_BIND = SdkInfo.SERVER + SdkInfo.API_IS_BIND;
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_name", userName));
        String time = System.currentTimeMillis() + "";
        Map<String, String> mapS = new TreeMap<String, String>();
        mapS.put("user_name", userName);
        String sign = Rsa.md5Decode32(mapS, time);
        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("time", time));
        ConnectUtil.setBackstageData(mContext, API_IS_BIND, params, new ConnectUtil.setBackstageDataListener() {
            @Override
            public void Success(JSONObject jsonObject) {
                // A success reply only shows the server message, which may be absent.
                String message = jsonObject.optString("message", null);
                MsgUtil.toastClear(mContext, message);
            }

            @Override
            public void Fail(String error, String errormessage) {
                //4010,4011
                switch (error) {
                    case "4010":
                        MsgUtil.toastClear(mContext, errormessage);
                        break;
                    case "4011":
                        break;
                    default:
                        String logerror = "查询绑定手机号错误，code=" + error + "     ,msg=" + errormessage;
                        LocalLogUtils.e(logerror, true);
                        break;
                }
            }
            @Override
            public void Fail(String error, String errormessage, String info) {
                switch (error) {
                    case "4011":
                        // The reminder shows only while mPhone is still empty, that is, before any
                        // code-0 SMS reply or earlier 4011 has set it. Either way, mPhone then
                        // takes the bound number from info.
                        if(mPhone.equals("")){
                            MsgUtil.toastClear(mContext, "请先获取验证码");
                        }
                        mPhone = info;
                        break;
                    default:
                        String logerror = "查询绑定手机号错误，code=" + error + "     ,msg=" + errormessage;
                        LocalLogUtils.e(logerror, true);
                        break;
                }
            }
        });
    }

}
