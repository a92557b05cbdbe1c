/*
 * Drives phone-number registration and phone-plus-code login inside the SDK login screens: it
 * validates input, requests SMS codes, shows the code-entry view and submits the registration. The
 * main path is phone view submit, then sendPhoneSms2GetAuthCode, then showRegPhoneInputCode on
 * server code 0, then code view submit, then startPhoneRegAndLogin. State is shared through the
 * static mContext set by init, the lazily built phone view kept here, and the code-entry and login
 * views kept as fields of the LoginManager singleton. Errors reach the user either as MsgUtil
 * toasts during validation or through PhoneRegistrationMean.showMsg after a server reply.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.view.InputBarPhone;
import com.sysaro.sdk.login.view.NewViewRegPhoneInputPhone;
import com.sysaro.sdk.login.view.ViewLogin;
import com.sysaro.sdk.login.view.ViewRegPhoneInputCode;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.ThreadUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; callers reach it only through getInstance and must call init before
 * anything that builds a view or sends a request.
 */
public class NewPhoneRegistrationMean {
    private static NewPhoneRegistrationMean instance;

    /**
     * Static, so every caller shares one context; it is passed to each view constructor, each
     * BgpNetUtil request and the validation toasts.
     */
    private static Context mContext;
    /**
     * Built once by showRegPhoneInputPhone and reused on later visits, so the typed phone number
     * survives navigation.
     */
    private NewViewRegPhoneInputPhone mViewRegPhoneInputPhone = null;

    private NewPhoneRegistrationMean() {
    }

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads from each creating one.
     */
    public static NewPhoneRegistrationMean getInstance() {
        if (instance == null) {
            synchronized (NewPhoneRegistrationMean.class) {
                if (instance == null) instance = new NewPhoneRegistrationMean();
            }
        }
        return instance;
    }

    /**
     * Overwrites the shared context for all later calls; views already built keep the context they
     * were created with.
     */
    public void init(Context context) {
        mContext = context;
    }
    //  region 获取手机验证码
    public NewViewRegPhoneInputPhone.OnViewRegPhoneInputPhoneListener mOnViewRegPhoneInputPhoneListener = new NewViewRegPhoneInputPhone.OnViewRegPhoneInputPhoneListener() {
        // Checks run in a fixed order: empty phone, then the 1-plus-ten-digits format, then the
        // agreement checkbox; the first failure toasts and stops, so no SMS request is sent until
        // all three pass.
        @Override
        public void onClickSubmit(NewViewRegPhoneInputPhone view, String phone) {
            if (TextUtils.isEmpty(phone)) {
                MsgUtil.toastClear(mContext, "请输入手机号");
                view.inputBarPhone.edtInput.requestFocus();
                return;
            }

            if (!checkPhone(phone)) {
                MsgUtil.toastClear(mContext, "手机号格式不对");
                view.inputBarPhone.edtInput.requestFocus();
                return;
            }
            // No focus change here, unlike the phone checks, because the problem is the checkbox,
            // not the text field.
            if (!view.declareLawView.isChecked()) {
                MsgUtil.toastClear(mContext, "请您确认是否同意《用户协议守则》");
                return;
            }
            //获取手机短信验证码
            sendPhoneSms2GetAuthCode(phone);
        }

        @Override
        public void onClickKefu() {
            LoginManager.getInstance().kefu();
        }

        // When the phone view was opened from the name-registration view (getFrom matches
        // LoginManager.mViewRegName), the back navigation is reused instead of stacking a new name
        // view; otherwise the name-registration view is shown fresh.
        @Override
        public void onClickRegName(NewViewRegPhoneInputPhone view) {
            if (mViewRegPhoneInputPhone != null && LoginManager.getInstance().mViewRegName != null && mViewRegPhoneInputPhone.getFrom() == LoginManager.getInstance().mViewRegName){
                NormalLoginMean.getInstance().showBack();
            }else AccountRegistrationMean.getInstance().showRegName();
        }

        @Override
        public void onClickLoginUser() {
            // The login view is created only on first use and wired once with the shared back
            // handler, back tag 1 and the normal login listener; later calls reuse it.
            if (LoginManager.getInstance().mViewLogin == null) {
                LoginManager.getInstance().mViewLogin = new ViewLogin(mContext);
                LoginManager.getInstance().mViewLogin.btnBack.setOnClickListener(NormalLoginMean.getInstance().onClickBack);
                LoginManager.getInstance().mViewLogin.btnBack.setTag(1);
                LoginManager.getInstance().mViewLogin.setOnLoginViewListener(NormalLoginMean.getInstance().mOnViewLoginAndRegListener);
            }
            // Runs on every visit, new or reused view, so the user dropdown and default user are
            // refreshed before the view animates in.
            LoginManager.getInstance().mViewLogin.checkDropButton();
            LoginManager.getInstance().mViewLogin.loadDefaultUser(true);
            LoginAnimationMean.getInstance().showNextViewAnim(LoginManager.getInstance().mViewLogin);
        }

        // Required by the shared listener interface; both code-view callbacks do nothing in this
        // listener because the code view uses mOnViewRegPhoneInputCodeListener.
        @Override
        public void onClickSend(ViewRegPhoneInputCode view, String phone, String number, String msg, boolean manual) {

        }

        @Override
        public void onClickSubmit(ViewRegPhoneInputCode view, String phone, String psw, String code) {

        }
    };
    //  endregion
    // region 输入手机验证码
    private ViewRegPhoneInputCode.OnViewRegPhoneInputCodeListener mOnViewRegPhoneInputCodeListener = new ViewRegPhoneInputCode.OnViewRegPhoneInputCodeListener() {
        @Override
        public void onClickSend(ViewRegPhoneInputCode view, String phone, String number, String msg, boolean manual) {
            // manual true means the user sends the SMS themselves: PhoneUtil is asked to open a
            // composer with the given number and text, and a toast asks for manual sending if it
            // returns false or if number or text is empty. A null context skips both.
            if (manual) {
                if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(msg)) {
                    if (mContext != null) {
                        if (!PhoneUtil.sendSMSByCallView(mContext, number, msg))
                            MsgUtil.toastClear(mContext, "请手动发送短信");
                    }
                } else if (mContext != null)
                    MsgUtil.toastClear(mContext, "请手动发送短信");
            } else {
                // Automatic resend goes through the same duplicate-send guard as the first
                // request.
                sendPhoneSms2GetAuthCode(phone);
            }
        }

        @Override
        public void onClickSubmit(ViewRegPhoneInputCode view, String phone, String psw, String code) {

            // Validation order is phone, SMS code, password; each failure toasts, focuses the
            // matching field where one exists, and returns before any request. For example code
            // "12345" fails checkSmsCode, and password "abc12" (5 chars) fails checkPsw.
            if (TextUtils.isEmpty(phone)) {
                MsgUtil.toastClear(mContext, "手机号为空");
                return;
            }
            if (!checkPhone(phone)) {
                MsgUtil.toastClear(mContext, "手机号格式不对");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                MsgUtil.toastClear(mContext, "请输入短信验证码");
                view.inputBarCode.edtInput.requestFocus();
                return;
            }
            if (!checkSmsCode(code)) {
                MsgUtil.toastClear(mContext, "短信验证码格式不对");
                view.inputBarCode.edtInput.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(psw)) {
                MsgUtil.toastClear(mContext, "请输入密码");
                view.inputBarPsw.edtInput.requestFocus();
                return;
            }
            if (!checkPsw(psw)) {
                MsgUtil.toastClear(mContext, "密码格式不对");
                view.inputBarPsw.edtInput.requestFocus();
                return;
            }
            // 手机号码验证通过，将手机号、短信验证码、密码保存
            LoginTag tag = new LoginTag();
            // Action 6 and name equal to the phone number are carried in the tag to
            // SsjjRequestCallBacks, which handles the registration reply.
            tag.action = 6;
            tag.name = phone;
            tag.phone = phone;
            tag.psw = psw;
            tag.smsCode = code;

            //通过手机、验证码和密码注册
            startPhoneRegAndLogin(tag);

            // The loading text is shown after startPhoneRegAndLogin has been called.
            LoginAnimationMean.getInstance().showLoading("注册中...");
        }
    };
    // endregion

    public void showRegPhoneInputPhone() {
        // Back button tag 6 is the same value given to the code-entry view's back button, so
        // NormalLoginMean.onClickBack receives one tag for both phone registration views.
        if (mViewRegPhoneInputPhone == null) {
            mViewRegPhoneInputPhone = new NewViewRegPhoneInputPhone(mContext, mOnViewRegPhoneInputPhoneListener);
            mViewRegPhoneInputPhone.btnBack.setOnClickListener(NormalLoginMean.getInstance().onClickBack);
            mViewRegPhoneInputPhone.btnBack.setTag(6);
        }
        mViewRegPhoneInputPhone.show();
        // The code field is cleared on every show, so an old code is never resubmitted after
        // returning to this view.
        mViewRegPhoneInputPhone.inputBarCode.edtInput.setText("");
        LoginAnimationMean.getInstance().showNextViewAnim(mViewRegPhoneInputPhone);
    }

    /**
     * 通过手机、验证码登录
     */
    public void loginByPhoneCode(String phone, String code, SdkListener mRegisterListener) {

        // Null or empty input shows a message and returns before the loading indicator, so no
        // loading is left showing.
        if (phone == null || phone.equals("")) {
            PhoneRegistrationMean.getInstance().showMsg("请输入正确的手机号码");
            return;
        }

        if (code == null || code.equals("")) {
            PhoneRegistrationMean.getInstance().showMsg("请输入正确的验证码");
            return;
        }

        LoginAnimationMean.getInstance().showLoading("验证中...");
        String url = SdkInfo.API_LOGIN_AUTHCODE;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("code", code);

        // GET request with phone and code as query parameters; the reply is handled in the
        // callback below.
        new BgpNetUtil().sendSYRequest(mContext, url, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LogUtil.i("sendPhoneSms2GetAuthCode onSuccess" + responseInfo);
                // A cancelled request returns before parsing, leaving the loading indicator and
                // messages untouched.
                if (hasCancel()) return;
                String message = "登录失败";
                if (responseInfo != null) {
                    try {
                        String loginResult = responseInfo.result;
                        // An HTML body (such as a proxy or error page) is shown raw in a toast
                        // instead of being parsed as JSON.
                        if (AutoLoginMean.isHtml(loginResult)) {
                            MsgUtil.toastClear(LoginManager.getLoginContext(), "获取数据错误，请检查网络！\n" + loginResult);
                            AutoLoginMean.getInstance().hideLoading();
                            return;
                        }
                        // DataRequest provides code, message and data from the reply; the raw JSON
                        // is parsed again below only to read the result object.
                        DataRequest dataRequest = new DataRequest(loginResult);
                        int code = dataRequest.code;
                        String msg = dataRequest.message;
                        JSONObject data = dataRequest.data;

                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        switch (code) {
                            case -1:
                                message = "短信验证码错误";
                                break;
                            // On 300 with a result object, a new registration (isNewReg true)
                            // first reports suid, token and username to mRegisterListener as a
                            // developer bundle, then every 300 reply with a result hands data to
                            // AutoLoginMean.doLogin with type 5.
                            case 300: {
                                // 通过手机、验证码登录
                                if (jsonObject.has("result")) {
                                    JSONObject jo = jsonObject.getJSONObject("result");
                                    boolean isNewReg = jo.optBoolean("isNewReg");
                                    String suid = jo.getString("suid");
                                    String token = jo.getString("access_token");
                                    String username = jo.getString("username");

                                    Log.e("isNewReg", "isNewReg=" + isNewReg);
                                    if (isNewReg) {
                                        if (mRegisterListener != null) {
                                            //注册回调
                                            UserInfo info = new UserInfo();
                                            info.suid = suid;
                                            info.access_token = token;
                                            info.username = username;
                                            Bundle userdata = AutoLoginMean.getBundleForDeveloper(info);
                                            mRegisterListener.onSuccess(new Bundle(userdata));
                                            Log.e("isNewReg:", "code=" + code);
                                        }

                                    } else {
                                        Log.e("注册响应:", "isNewReg=" + isNewReg);
                                    }
                                    //通知主辅sdk去登录
                                    AutoLoginMean.getInstance().doLogin(5, data, false);
                                }
                                    // Code 300 returns whether or not "result" exists, so neither
                                    // hideLoading nor showMsg runs on this path.
                                    return;
                            }
                            case 3950:
                                message = "异常";
                                break;
                            case 3911:
                                message = "生成/保存uid出错";
                                break;
                            case 3908:
                                message = "用户名已被占用";
                                break;
                            case 3907:
                                message = "缺少必要信息";
                                break;
                            case 3015:
                                message = "用户名或密码错误";
                                break;
                            case 3998:
                                message = "被封禁的设备号";
                                break;
                            case 3999:
                                message = "未知错误";
                                break;
                            case 4000:
                                message = "该手机号已被注册";
                                break;
                            case 4001:
                                message = "该手机号未注册";
                                break;
                            case 4002:
                                message = "未输入手机号";
                                break;
                            case 4003:
                                message = "未输入短信验证码";
                                break;
                            default:
                                // Unknown codes use the server message, or a fixed text when it is
                                // empty.
                                message = TextUtils.isEmpty(msg) ? "获取验证失败" : msg;
                                break;
                        }

                        // A non-empty server message other than "{}" overrides any fixed text
                        // chosen above; for example code 4000 with message "x" shows "x", while
                        // 4000 with an empty message shows the fixed text.
                        if (!TextUtils.isEmpty(msg) && !msg.equalsIgnoreCase("{}"))
                            message = msg;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //隐藏session加载进度条
                AutoLoginMean.getInstance().hideLoading();
                // Reached for every non-300 outcome, including a null response and a
                // JSONException, where the initial failure text is shown.
                PhoneRegistrationMean.getInstance().showMsg(message);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                LogUtil.i("sendPhoneSms2GetAuthCode onFailure" + msg);
                //隐藏session加载进度条
                AutoLoginMean.getInstance().hideLoading();
                PhoneRegistrationMean.getInstance().showMsg(msg);
            }
        });
    }

    /**
     * 向用户手机发送短信验证码
     */
    private void sendPhoneSms2GetAuthCode(String phone) {

        // Duplicate-send guard: when the code view exists and its code bar is in the sending or
        // resend-waiting state, a request for the same phone only reshows the view; a different
        // phone drops the view so a new one is built after the request succeeds.
        if (LoginManager.getInstance().mViewRegPhoneInputCode != null) {
            if (LoginManager.getInstance().mViewRegPhoneInputCode.inputBarCode.getState() == InputBarPhone.STATE_RESEND_WAITING
                    || LoginManager.getInstance().mViewRegPhoneInputCode.inputBarCode.getState() == InputBarPhone.STATE_SENDING) {
                // Comparison ignores case; a null phone always falls to the else branch and
                // discards the view.
                if (phone != null && phone.equalsIgnoreCase(LoginManager.getInstance().mViewRegPhoneInputCode.getPhoneNum())) {
                    // 继续调用输入手机短信界面;手机号和要求发送短信的手机号一致，不重复发送
                    showRegPhoneInputCode(phone, false);
                    return;
                } else {
                    // 要求发送短信的手机号和之前输入界面的不一致，只能新建一个界面，旧的窗口需清理复位
                    LoginManager.getInstance().mViewRegPhoneInputCode = null;
                }
            }
        }

        // Reached when there is no code view, its bar is in any other state, or the phone changed.
        LoginAnimationMean.getInstance().showLoading("验证中...");
        String url = SdkInfo.API_GET_AUTHCODE;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        // action "reg" asks for a registration code, as opposed to the login-by-code request
        // above, which sends none.
        params.addQueryStringParameter("action", "reg");
        new BgpNetUtil().sendSYRequest(mContext, url, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LogUtil.i("sendPhoneSms2GetAuthCode onSuccess" + responseInfo);
                String message = "获取验证码失败";
                if (responseInfo != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int code = jsonObject.getInt("code");
                        // optString with a null default leaves msg null when the key is absent, so
                        // the override check below keeps the fixed text.
                        String msg = jsonObject.optString("message", null);
                        Log.e("请求成功响应:", "code=" + code + "   ~~~errMsg=" + msg);
                        switch (code) {
                            case -1:
                                message = "手机号格式错误";
                                break;
                            case -2:
                                message = "请求频率限制";
                                break;
                            case -3:
                                message = "等待时间过期";
                                break;
                            case -4:
                                message = "短信发送失败";
                                break;
                            case -5:
                                message = "该手机号已被注册";
                                break;

                            // Success is the only code that opens the code view; showTip true
                            // clears any old code. It returns before showMsg, so no toast appears.
                            case 0:
                                // 成功，弹出输入验证码和密码的界面
                                showRegPhoneInputCode(phone, true);
                                //隐藏session加载进度条
                                AutoLoginMean.getInstance().hideLoading();
                                return;
                            default:
                                message = TextUtils.isEmpty(msg) ? "获取验证失败" : msg;
                                break;
                        }

                        // Same override rule as the login reply: a real server message wins over
                        // the fixed text, e.g. code -2 with message "y" shows "y".
                        if (!TextUtils.isEmpty(msg) && !msg.equalsIgnoreCase("{}"))
                            message = msg;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //隐藏session加载进度条
                AutoLoginMean.getInstance().hideLoading();
                // Also reached on null response or JSONException, showing "获取验证码失败".
                PhoneRegistrationMean.getInstance().showMsg(message);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                LogUtil.i("sendPhoneSms2GetAuthCode onFailure" + msg);
                //隐藏session加载进度条
                AutoLoginMean.getInstance().hideLoading();
                PhoneRegistrationMean.getInstance().showMsg(msg);
            }
        });
    }

    /**
     * showTip false, used by the duplicate-send path, keeps whatever code the user has typed.
     */
    private void showRegPhoneInputCode(String phone, boolean showTip) {

        // The code view lives in LoginManager, so other classes see the same instance; it is built
        // once with back tag 6 and the listener defined above.
        if (LoginManager.getInstance().mViewRegPhoneInputCode == null) {
            LoginManager.getInstance().mViewRegPhoneInputCode = new ViewRegPhoneInputCode(mContext, mOnViewRegPhoneInputCodeListener);
            LoginManager.getInstance().mViewRegPhoneInputCode.btnBack.setOnClickListener(NormalLoginMean.getInstance().onClickBack);
            LoginManager.getInstance().mViewRegPhoneInputCode.btnBack.setTag(6);
        }
        LoginManager.getInstance().mViewRegPhoneInputCode.setPhoneNum(phone);
        LoginManager.getInstance().mViewRegPhoneInputCode.show(2);
        LoginManager.getInstance().mViewRegPhoneInputCode.setMsg("已向您手机发送短信验证码，请查收");
        if (showTip) LoginManager.getInstance().mViewRegPhoneInputCode.inputBarCode.edtInput.setText("");
        // Animates only when the code view is not already current, so reshowing it while visible
        // just updates the phone and text in place.
        if (LoginManager.getInstance().mLoginCurView != LoginManager.getInstance().mViewRegPhoneInputCode)
            LoginAnimationMean.getInstance().showNextViewAnim(LoginManager.getInstance().mViewRegPhoneInputCode);
    }


    /**
     * 通过手机号码进行用户注册->登录
     */
    private void startPhoneRegAndLogin(LoginTag tag) {
        //通过手机验证码注册用户
        boolean isRsaOpen = SdkParams.loginEncrypt;
        String pwd = tag.psw;
        // With loginEncrypt on, the password is RSA-encrypted; an empty result keeps the plain
        // password and turns the flag off, so "encrypted" always matches what pwd holds.
        if (isRsaOpen) {
            String pwdRsa = Rsa.encrypt(pwd, Rsa.LOGIN_PUBLIC_KEY);
            // If encryption returns an empty string, the plain password is kept in pwd and sent as not encrypted.
            if (!TextUtils.isEmpty(pwdRsa)) pwd = pwdRsa;
            else isRsaOpen = false;
        }

        // Cleared before the registration request is sent.
        FTYXSDK.isLoginLog = false;
        String url = SdkInfo.API_PHONE_REG;

        // A missing device id is replaced with a fixed default stored back into mLoginAppInfo, so
        // later requests see it too.
        if (TextUtils.isEmpty(LoginManager.mLoginAppInfo.did))
            LoginManager.mLoginAppInfo.did = "0000000000000";
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", tag.phone);
        params.addBodyParameter("code", tag.smsCode);
        params.addBodyParameter("name", tag.name);
        // The password, plain or encrypted, is URL-encoded before being added as a body parameter.
        params.addBodyParameter("pwd", NetUtil.urlEncode(pwd));
        params.addBodyParameter("encrypted", isRsaOpen ? "1" : "0");
        params.addBodyParameter("response_type", "token");
        params.addBodyParameter("display", "mobile");
        params.addBodyParameter("did", LoginManager.mLoginAppInfo.did);

        params.addBodyParameter("simulator", AppDataUtil.getSimulator());
        params.addBodyParameter("mac", SdkParams.realMacAddress);

        // POST; the reply goes to SsjjRequestCallBacks with the tag built from the submitted
        // phone, code and password.
        new BgpNetUtil().sendSYRequest(mContext, url, HttpRequest.HttpMethod.POST, params,
                new SsjjRequestCallBacks(tag));
    }

    /**
     * @param authCode 短信验证码
     * @return true 符合规则
     */
    private boolean checkSmsCode(String authCode) {
        // Only the length is checked, so any six characters pass, e.g. "12a45b"; callers test for
        // empty first, so authCode is never null here.
        return (authCode.length() == 6);
    }

    /**
     * 检查手机号码格式（1开头的11位数字）
     *
     * @param phoneNumber 检查的手机号码
     */
    private boolean checkPhone(String phoneNumber) {
        // A 1 followed by exactly ten digits, e.g. "12345678901" matches, while "1234567890" (10
        // chars) and "22345678901" do not; the pattern is compiled on each call.
        String reg = "^1\\d{10}$";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(phoneNumber);
        if (m.matches()) {
            return true;
        } else
            return false;
    }

    private boolean checkPsw(String psw) {
        // Inclusive range: lengths 6 and 20 pass, 5 and 21 fail; no character rules.
        return (psw.length() >= 6 && psw.length() <= 20);
    }

    /**
     * Empty or null text is dropped; other text is posted through ThreadUtils.HandlerShowMsg.
     */
    protected void showMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ThreadUtils.HandlerShowMsg(msg);
        }
    }


    /**
     * Posts msg through ThreadUtils.HandlerShowMsg in the same way as the one-argument form, with
     * the same empty-text check.
     */
    protected void showMsg(String msg, int toastTime) {
        if (!TextUtils.isEmpty(msg)) {
            ThreadUtils.HandlerShowMsg(msg);
        }
    }


    /**
     * Same phone checks as onClickSubmit but without the agreement check; the send itself is
     * delegated to NewCommonMean with an empty second argument.
     */
    public void sendPhoneCode(final NewViewRegPhoneInputPhone view, String phone) {
        if (TextUtils.isEmpty(phone)) {
            MsgUtil.toastClear(mContext, "请输入手机号");
            view.inputBarPhone.edtInput.requestFocus();
            return;
        }

        if (!checkPhone(phone)) {
            MsgUtil.toastClear(mContext, "手机号格式不对");
            view.inputBarPhone.edtInput.requestFocus();
            return;
        }

        // On success the loading indicator is hidden and a 60 000 ms countdown starts on the
        // view's code button; Fail does nothing here.
        NewCommonMean.getInstance().sendVerificationCodePhone(phone, "", new NewCommonMean.onSendVerificationCodeListener() {
            @Override
            public void Success() {
                AutoLoginMean.getInstance().hideLoading();
                doCountDown(view,60*1000);
            }

            @Override
            public void Fail() {

            }
        });
    }

    /**
     * total is in milliseconds and ticks come once a second, so 60*1000 gives about sixty ticks.
     */
    private void doCountDown(NewViewRegPhoneInputPhone view,int total) {
        /**
         * 参数 millisInFuture：需要总的计时时间，单位毫秒，一开始会将这个时间分割成countDownInterval设置的时间段份数，
         *      然后每表示时间流逝一个时间段会回调onTick方法，一直到倒计时结束会回调onFinish方法。
         *      例如：new CountDownTimer(300000, 1000);就是设置总时间300秒，每1秒会回调一次onTick方法。
         * 参数 countDownInterval：表示间隔多少毫秒调用一次 onTick() 方法。
         */
        //倒计时total毫秒，一次1秒
        new CountDownTimer(total, 1000){
            public void onTick(long millisUntilFinished){
                //每隔countDownInterval秒会回调一次onTick()方法
                if (view != null) {
                    view.inputBarCode.btnForPwd1.setClickable(false);
                    view.inputBarCode.btnForPwd1.setEnabled(false);
                    // Integer division truncates, so millisUntilFinished 45300 shows "45s".
                    view.inputBarCode.btnForPwd1.setText(millisUntilFinished / 1000 + "s");
                }
            }

            // Restores the button's text and clickability; the cancel call stops the timer once it
            // has finished.
            public void onFinish() {
                if (view != null) {
                    view.inputBarCode.btnForPwd1.setText("获取验证码");
                    view.inputBarCode.btnForPwd1.setClickable(true);
                    view.inputBarCode.btnForPwd1.setEnabled(true);
                }
                //当计时结束后，会回调onFinish()方法
                cancel();
            }
        }.start();
    }
}
