/*
 * Sends SMS verification-code requests for binding and unbinding a phone number and asks the
 * server whether the current account already has a phone bound. A single lazily created instance
 * holds the context set by init and the time of the last code request. So init must run before the
 * sending methods, and both sending methods share one 30-second cooldown. Sending results go two
 * ways: to the caller's onSendVerificationCodeListener, and, except on success, as a message
 * through PhoneRegistrationMean after the loading view is hidden. The bind check reports through
 * onCheckIsBindPhoneListener and treats the server's 4011 failure code as isBind.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.Rsa;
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
 * CommonMean 登录处理类
 */
public class CommonMean {

    /**
     * Static and set only by init; it stays null until init runs, and both sending methods and
     * checkIsBindPhone pass it to toasts and requests.
     */
    private static Context mContext;
    private static CommonMean instance;

    /**
     * 上次获取验证码的时间（秒）
     */
    private long PreviousSendVerificationCodeTime = 0;
    /**
     * 验证码获取间隔时间
     */
    private int SendVerificationCodeInterval = 30;

    public CommonMean sendVerificationCodeListener;

    /**
     * Creates the single instance on first call, checking again inside the class lock so that two
     * threads racing past the first null check still build only one.
     */
    public static CommonMean getInstance() {
        if (instance == null) {
            synchronized (CommonMean.class) {
                if (instance == null) {
                    instance = new CommonMean();
                }
            }
        }
        return instance;
    }

    private CommonMean() {
    }

    /**
     * 初始化登录上下文
     *
     * @param context 上下文
     */
    public void init(Context context) {
        this.mContext = context;
    }



    public CommonMean setSendVerificationCodeListener(CommonMean sendCodeListener) {
        this.sendVerificationCodeListener = sendCodeListener;
        return this;
    }

    /**
     * 发送短信验证码
     */
    protected void sendVerificationCode(String phone, String type, onSendVerificationCodeListener sendcodecallback) {

        // Validation stops before any network call: an empty phone, or one rejected by
        // PhoneUtil.checkPhone, only shows a toast, and neither listener method is called.
        if (TextUtils.isEmpty(phone)) {
            MsgUtil.toastClear(mContext, "手机号为空");
            return;
        }
        if (!PhoneUtil.checkPhone(phone)) {
            MsgUtil.toastClear(mContext, "手机号格式不对");
            return;
        }
        // 获取验证码时间限制
        long currentTime = System.currentTimeMillis() / 1000L;
        // Time is in whole seconds and the check is inclusive: with the last request at 1000 s, a
        // call at 1030 is refused (30 <= 30) and one at 1031 goes through. The first call passes
        // because the stored time starts at 0.
        if ((currentTime - PreviousSendVerificationCodeTime) <= SendVerificationCodeInterval) {
            // 间隔时间之内不能重复获取
            MsgUtil.toastClear(mContext, "验证码获取频繁，请稍后获取");
            return;
        }
        // The time is recorded before the request is sent, so a request that later fails on the
        // network or is rejected by the server still blocks another attempt for the full interval.
        PreviousSendVerificationCodeTime = currentTime;
        LoginAnimationMean.getInstance().showLoading("发送中...");

        String loading_url = SdkInfo.API_GET_AUTHCODE;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("action", "unbind");
        // Sends a GET with phone and action as query parameters; the handlers below run when
        // BgpNetUtil completes the request.
        new BgpNetUtil().sendSYRequest(mContext, loading_url, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LogUtil.i("sendVerificationCode onSuccess" + responseInfo);
                String msg = "获取验证码失败";
                // A null response skips parsing and shows the default failure text.
                if (responseInfo != null) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        // getInt throws if code is missing or not a number; the catch then leaves
                        // msg at its default, and no listener method is called.
                        int code = json.getInt("code");
                        String strMsg = json.optString("message", null);
                        // The listener is told the outcome before any message is chosen, so it
                        // runs even when the switch below returns early or the server message
                        // overrides the text.
                        if (code == 0) {
                            // 发送成功
                            sendcodecallback.Success();
                        } else {
                            // 发送失败
                            sendcodecallback.Fail();
                        }
                        // Maps known negative server codes to fixed texts; any other non-zero code
                        // uses the server message, or a generic text when that is empty.
                        switch (code) {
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
                            // A successful send returns here, so neither hideLoading nor showMsg
                            // runs on this path.
                            case 0:
                                // 发送成功--
                                return;
                            default:
                                msg = TextUtils.isEmpty(strMsg) ? "获取验证失败" : strMsg;
                                break;
                        }
                        // A non-empty server message other than "{}" replaces the mapped text: for
                        // code -2 with message "limit", "limit" is shown instead of the fixed
                        // text.
                        if (!TextUtils.isEmpty(strMsg) && !strMsg.equalsIgnoreCase("{}")) {
                            msg = strMsg;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for every non-zero code, for a null response and after a parse error.
                AutoLoginMean.getInstance().hideLoading();
                PhoneRegistrationMean.getInstance().showMsg(msg);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows the error string as given and, unlike a server-side
                // failure, calls neither listener method.
                super.onFailure(e, s);
                LogUtil.i("sendVerificationCode onFailure" + s);
                AutoLoginMean.getInstance().hideLoading();
                PhoneRegistrationMean.getInstance().showMsg(s);
            }
        });
    }

    /**
     * 发送绑定手机号的短信验证码
     */
    protected void sendVerificationCodeBind(String phone, String type, onSendVerificationCodeListener sendcodecallback) {

        if (TextUtils.isEmpty(phone)) {
            MsgUtil.toastClear(mContext, "手机号为空");
            return;
        }
        if (!PhoneUtil.checkPhone(phone)) {
            MsgUtil.toastClear(mContext, "手机号格式不对");
            return;
        }
        // 获取验证码时间限制
        long currentTime = System.currentTimeMillis() / 1000L;
        // Reads and writes the same timestamp as sendVerificationCode, so a bind request within 30
        // seconds of an unbind request, or the reverse, is refused.
        if ((currentTime - PreviousSendVerificationCodeTime) <= SendVerificationCodeInterval) {
            // 间隔时间之内不能重复获取
            MsgUtil.toastClear(mContext, "验证码获取频繁，请稍后获取");
            return;
        }
        PreviousSendVerificationCodeTime = currentTime;
        LoginAnimationMean.getInstance().showLoading("发送中...");

        String loading_url = SdkInfo.API_GET_AUTHCODE;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        // The only difference from sendVerificationCode is "action=bind" in place of "unbind".
        params.addQueryStringParameter("action","bind");
        new BgpNetUtil().sendSYRequest(mContext, loading_url, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LogUtil.i("sendVerificationCode onSuccess" + responseInfo);
                String msg = "获取验证码失败";
                if (responseInfo != null) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        int code = json.getInt("code");
                        String strMsg = json.optString("message", null);
                        // From here on the handling matches sendVerificationCode: listener first,
                        // then the same code-to-text mapping and message override.
                        if (code == 0) {
                            // 发送成功
                            sendcodecallback.Success();
                        } else {
                            // 发送失败
                            sendcodecallback.Fail();
                        }
                        switch (code) {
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
                            case 0:
                                // 发送成功--
                                return;
                            default:
                                msg = TextUtils.isEmpty(strMsg) ? "获取验证失败" : strMsg;
                                break;
                        }
                        if (!TextUtils.isEmpty(strMsg) && !strMsg.equalsIgnoreCase("{}")) {
                            msg = strMsg;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AutoLoginMean.getInstance().hideLoading();
                PhoneRegistrationMean.getInstance().showMsg(msg);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                LogUtil.i("sendVerificationCode onFailure" + s);
                AutoLoginMean.getInstance().hideLoading();
                PhoneRegistrationMean.getInstance().showMsg(s);
            }
        });
    }

    /**
     * 查询当前玩家账号是否已经绑定了手机号
     */
    public void checkIsBindPhone(final onCheckIsBindPhoneListener checkback) {
        UserUtil.getBindPhotoOfSP(mContext);

        // The request carries only the stored user name, together with a sign and a millisecond
        // timestamp built from it below.
        String user_name = UserUtil.getUserNameOfSP();

        String url = SdkInfo.SERVER + SdkInfo.API_IS_BIND;

        List<NameValuePair> data = new ArrayList<NameValuePair>();

        data.add(new BasicNameValuePair("user_name",user_name));

        String time = System.currentTimeMillis() + "";
        // A TreeMap keeps the signed fields in key order, so Rsa.md5Decode32 sees them in a fixed
        // sequence; the same time string is sent alongside the sign.
        Map<String, String> map = new TreeMap<String, String>();
        /**
         * user_name  玩家账号
         */
        map.put("user_name", user_name);
        String md5 = Rsa.md5Decode32(map, time);
        data.add(new BasicNameValuePair("sign", md5));
        data.add(new BasicNameValuePair("time", time));
        ConnectUtil.setBackstageData(mContext, url, data, new ConnectUtil.setBackstageDataListener() {
            @Override
            public void Success(JSONObject data) {
                // A success reply means no phone is bound; its data is not read.
                checkback.isUnBind();
            }

            @Override
            public void Fail(String msg_code, String message) {
                LocalLogUtils.e("code=" + msg_code + "    ,msg=" + message,true);
                // Code 4011 means a phone is already bound, so it is reported as isBind rather
                // than as a failure; every other code goes to Fail with the code and message.
                switch (msg_code) {
                    case "4011":
                        checkback.isBind();
                        LocalLogUtils.i( "当前账号已绑定手机号",true);
                        break;
                    default:
                        LocalLogUtils.e("查询绑定手机号错误，code=" + msg_code + "     ,msg=" + message,true);
//                      失败
                        checkback.Fail(msg_code, message);
                        break;
                }
            }

            @Override
            public void Fail(String msg_code, String message, String errorMsg) {
                // Same handling as the two-argument Fail; errorMsg is not passed on to the
                // listener.
                LocalLogUtils.e("code=" + msg_code + "    ,msg=" + message,true);
                switch (msg_code) {
                    case "4011":
                        checkback.isBind();
                        LocalLogUtils.i( "当前账号已绑定手机号",true);
                        break;
                    default:
                        LocalLogUtils.e("查询绑定手机号错误，code=" + msg_code + "     ,msg=" + message,true);
//                      失败
                        checkback.Fail(msg_code, message);
                        break;
                }
            }
        });

    }

    /**
     * 发送验证码回调监听接口
     */
    public interface onSendVerificationCodeListener {
        /**
         * 发送验证码成功
         */
        void Success();

        /**
         * 发送验证码失败
         */
        void Fail();
    }

    /**
     * 查询是否绑定手机号回调监听接口
     */
    public interface onCheckIsBindPhoneListener {
        /**
         * 未绑定
         */
        void isUnBind();

        /**
         * 已绑定
         */
        void isBind();

        /**
         * 请求失败
         */
        void Fail(String code, String msg);
    }

    /**
     * 隐藏键盘
     *
     * @param context context
     * @param view    view
     */
    public static void hideKeyboard(Context context, EditText view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds view; nothing happens if the service
        // or the view is missing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
