/*
 * Sends SMS verification-code requests and checks whether the current account has a bound phone.
 * It runs as a process-wide singleton: init stores the Context used for toasts and requests, and
 * must run before any request method. The three sending methods share one throttle timestamp and
 * differ only in the "action" query parameter. They validate the number, call the code endpoint
 * through BgpNetUtil, map the server's numeric result to a message, and report through
 * onSendVerificationCodeListener and PhoneRegistrationMean. checkIsBindPhone signs the stored user
 * name with a timestamp and turns the server's success or "4011" code into isUnBind or isBind.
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
 * Only getInstance can create an instance, because the constructor is private, so every caller
 * shares the throttle state below.
 */
public class NewCommonMean {

    public NewCommonMean sendVerificationCodeListener;

    private static NewCommonMean instance;
    /**
     * Static, so the Context from the last init call serves every method, including toasts raised
     * before any request is sent.
     */
    private static Context mContext;

    /**
     * Time of the last accepted send, in seconds since the epoch. It starts at 0, so the first
     * request always passes the interval check.
     */
    private long PreviousSendVerificationCodeTime=0;
    /**
     * Minimum gap in seconds between sends. It applies to all three sending methods together,
     * because they read and write the same timestamp.
     */
    private int SendVerificationCodeInterval=30;

    private NewCommonMean() {
    }

    public void init(Context context){
        mContext=context;
    }

    /**
     * Double-checked lazy creation. The outer check skips locking once the instance exists, and
     * the inner check stops two threads that both saw null from each building one.
     */
    public static NewCommonMean getInstance() {
        if (instance == null) {
            synchronized (NewCommonMean.class) {
                if (instance == null) {
                    instance = new NewCommonMean();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the given object and returns this, so the call can be chained off getInstance().
     */
    public NewCommonMean setSendVerificationCodeListener(NewCommonMean listener){
        sendVerificationCodeListener=listener;
        return this;
    }
    //-------------------------获取验证码   start-------------------------
    protected  void sendVerificationCode(String phone, String code, final onSendVerificationCodeListener callback){
        // Both phone checks only toast and return. They touch neither the timestamp nor the
        // callback, so a rejected number does not start the 30-second wait.
        if (TextUtils.isEmpty(phone)){
            MsgUtil.toastClear(mContext, "手机号为空");
            return;
        }
        if (!PhoneUtil.checkPhone(phone)){
            MsgUtil.toastClear(mContext, "手机号格式不对");
            return;
        }

        // Seconds rather than milliseconds, to match SendVerificationCodeInterval.
        long nowSeconds=System.currentTimeMillis()/1000;//当前时间（秒）
        // The comparison uses <=, so a gap of exactly the interval is still refused. With a last
        // send at 1000 s, a call at 1030 s is blocked and one at 1031 s goes through.
        if (nowSeconds-PreviousSendVerificationCodeTime<=SendVerificationCodeInterval){//获取过于频繁
            MsgUtil.toastClear(mContext, "验证码获取频繁，请稍后获取");
            return;
        }

        // Set before the request is made, so a send that later fails on the network or server side
        // still blocks retries for the full interval.
        PreviousSendVerificationCodeTime=nowSeconds;

        LoginAnimationMean.getInstance().showLoading("发送中...");
        String url = SdkInfo.API_GET_AUTHCODE;
        RequestParams params = new RequestParams();
        // No "action" parameter is sent here. The bind and phone-login variants differ from this
        // method only by adding one.
        params.addQueryStringParameter("phone", phone);

        // The result arrives asynchronously in the callbacks below. onFailure never calls the
        // caller's listener, so the caller hears nothing on a network failure.
        new BgpNetUtil().sendSYRequest(mContext, url, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LogUtil.i("sendVerificationCode onSuccess" + responseInfo);
                String str = "获取验证码失败";
                // When the response is null, the parsing is skipped and the default failure text
                // is shown.
                if (responseInfo != null) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        // getInt throws JSONException when "code" is missing or not numeric. The
                        // catch then leaves str at its default, and neither Success nor Fail is
                        // called.
                        int result = json.getInt("code");
                        // Passing null as the fallback makes a missing "message" come back as
                        // null, which TextUtils.isEmpty treats as empty.
                        String message=json.optString("message",null);
                        // The listener hears only success (code 0) or failure (any other code);
                        // the specific code is not passed on.
                        if (result == 0) {
                            callback.Success();
                        } else {
                            callback.Fail();
                        }
                        switch (result) {
                            case 0:
                                // The success path returns here, before hideLoading and showMsg,
                                // so no message is shown after a successful send.
                                return;
                            case -1:
                                str = "手机号格式错误";
                                break;
                            case -2:
                                str = "请求频率限制";
                                break;
                            case -3:
                                str = "等待时间过期";
                                break;
                            case -4:
                                str = "短信发送失败";
                                break;
                            case -5:
                                str = "该手机号已被注册";
                                break;
                            case -6:
                                str = "该手机号未被注册";
                                break;
                            // Covers every code outside 0 to -6.
                            default:
                                //如果服务器传过来消息，那么用服务器的，否则就本地的
                                str = TextUtils.isEmpty(message) ? "获取验证失败" : message;
                                break;
                        }
                        // A server message overrides the local text for every non-zero code unless
                        // it is empty or the literal "{}". For example, code -2 with message
                        // "busy" shows "busy", while code -2 with no message shows the local
                        // rate-limit text.
                        if(!TextUtils.isEmpty(message)&&!message.equalsIgnoreCase("{}")){
                            str=message;
                        }
                    } catch (JSONException e) {
                        // After a parse error, control still reaches the lines below, so the
                        // loading view is hidden and the default failure text is shown.
                        e.printStackTrace();
                    }
                }
                // Loading is shown through LoginAnimationMean above but hidden through
                // AutoLoginMean here, so both must refer to the same loading view.
                AutoLoginMean.getInstance().hideLoading();//隐藏加载框
                PhoneRegistrationMean.getInstance().showMsg(str);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                LogUtil.i("sendVerificationCode onFailure" + msg);
                // The transport's own msg string is shown to the user as it is.
                AutoLoginMean.getInstance().hideLoading();//隐藏加载框
                PhoneRegistrationMean.getInstance().showMsg(msg);
            }
        });
    }

    /**
     * Same flow, code table and shared throttle as sendVerificationCode; only the query parameters
     * differ.
     */
    protected  void sendVerificationCodeBind(String phone, String code, final onSendVerificationCodeListener callback){
        if (TextUtils.isEmpty(phone)){
            MsgUtil.toastClear(mContext, "手机号为空");
            return;
        }
        if (!PhoneUtil.checkPhone(phone)){
            MsgUtil.toastClear(mContext, "手机号格式不对");
            return;
        }

        long nowSeconds=System.currentTimeMillis()/1000;//当前时间（秒）
        if (nowSeconds-PreviousSendVerificationCodeTime<=SendVerificationCodeInterval){//获取过于频繁
            MsgUtil.toastClear(mContext, "验证码获取频繁，请稍后获取");
            return;
        }

        PreviousSendVerificationCodeTime=nowSeconds;

        LoginAnimationMean.getInstance().showLoading("发送中...");
        String url = SdkInfo.API_GET_AUTHCODE;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        // "action=bind" is the only difference from the plain request.
        params.addQueryStringParameter("action", "bind");

        new BgpNetUtil().sendSYRequest(mContext, url, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LogUtil.i("sendVerificationCode onSuccess" + responseInfo);
                String str = "获取验证码失败";
                if (responseInfo != null) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        int result = json.getInt("code");
                        String message=json.optString("message",null);
                        if (result == 0) {
                            callback.Success();
                        } else {
                            callback.Fail();
                        }


                        switch (result) {
                            case 0:
                                return;
                            case -1:
                                str = "手机号格式错误";
                                break;
                            case -2:
                                str = "请求频率限制";
                                break;
                            case -3:
                                str = "等待时间过期";
                                break;
                            case -4:
                                str = "短信发送失败";
                                break;
                            case -5:
                                str = "该手机号已被注册";
                                break;
                            case -6:
                                str = "该手机号未被注册";
                                break;
                            default:
                                //如果服务器传过来消息，那么用服务器的，否则就本地的
                                str = TextUtils.isEmpty(message) ? "获取验证失败" : message;
                                break;
                        }
                        if(!TextUtils.isEmpty(message)&&!message.equalsIgnoreCase("{}")){
                            str=message;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AutoLoginMean.getInstance().hideLoading();//隐藏加载框
                PhoneRegistrationMean.getInstance().showMsg(str);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                LogUtil.i("sendVerificationCode onFailure" + msg);
                AutoLoginMean.getInstance().hideLoading();//隐藏加载框
                PhoneRegistrationMean.getInstance().showMsg(msg);
            }
        });
    }
    /**
     * Same flow and shared throttle as the other two senders, with extra error-level logging of
     * the raw response and the parsed JSON.
     */
    protected  void sendVerificationCodePhone(String phone, String code, final onSendVerificationCodeListener callback){
        if (TextUtils.isEmpty(phone)){
            MsgUtil.toastClear(mContext, "手机号为空");
            return;
        }
        if (!PhoneUtil.checkPhone(phone)){
            MsgUtil.toastClear(mContext, "手机号格式不对");
            return;
        }

        long nowSeconds=System.currentTimeMillis()/1000;//当前时间（秒）
        if (nowSeconds-PreviousSendVerificationCodeTime<=SendVerificationCodeInterval){//获取过于频繁
            MsgUtil.toastClear(mContext, "验证码获取频繁，请稍后获取");
            return;
        }

        PreviousSendVerificationCodeTime=nowSeconds;

        LoginAnimationMean.getInstance().showLoading("发送中...");
        String url = SdkInfo.API_GET_AUTHCODE;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        // "action=phone_login" selects this variant on the same endpoint.
        params.addQueryStringParameter("action", "phone_login");
        new BgpNetUtil().sendSYRequest(mContext, url, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LogUtil.i("sendVerificationCode onSuccess" + responseInfo);
                // This logging runs before the null check below and calls result.toString(), so it
                // expects both responseInfo and its result to be non-null.
                LogUtil.e("phone_login获取验证码result"+responseInfo.result.toString(),"");
                String str = "获取验证码失败";
                if (responseInfo != null) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);

                        int result = json.getInt("code");
                        String message=json.optString("message",null);
                        LogUtil.e("phone_login获取验证码"+json.toString(),"");
                        if (result == 0) {
                            callback.Success();
                        } else {
                            callback.Fail();
                        }


                        switch (result) {
                            case 0:
                                return;
                            case -1:
                                str = "手机号格式错误";
                                break;
                            case -2:
                                str = "请求频率限制";
                                break;
                            case -3:
                                str = "等待时间过期";
                                break;
                            case -4:
                                str = "短信发送失败";
                                break;
                            case -5:
                                str = "该手机号已被注册";
                                break;
                            case -6:
                                str = "该手机号未被注册";
                                break;
                            default:
                                //如果服务器传过来消息，那么用服务器的，否则就本地的
                                str = TextUtils.isEmpty(message) ? "获取验证失败" : message;
                                break;
                        }
                        if(!TextUtils.isEmpty(message)&&!message.equalsIgnoreCase("{}")){
                            str=message;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AutoLoginMean.getInstance().hideLoading();//隐藏加载框
                PhoneRegistrationMean.getInstance().showMsg(str);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                LogUtil.i("sendVerificationCode onFailure" + msg);
                AutoLoginMean.getInstance().hideLoading();//隐藏加载框
                PhoneRegistrationMean.getInstance().showMsg(msg);
                // Logged after the message is shown. This does not change what the user sees.
                LogUtil.e("phone_login获取验证码Failure"+msg,"");
            }
        });
    }
    //-------------------------获取验证码   end-------------------------



    //-------------------------是否绑定手机号 start-------------------------
    public void checkIsBindPhone(final onCheckIsBindPhoneListener checkback) {
        // Called with the Context before the user name is read. The user name is then read from
        // shared preferences through UserUtil.
        UserUtil.getBindPhotoOfSP(mContext);
        String username = UserUtil.getUserNameOfSP();
        // Unlike API_GET_AUTHCODE above, this path is joined onto SdkInfo.SERVER.
        String url = SdkInfo.SERVER + SdkInfo.API_IS_BIND;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_name", username));
        // This timestamp is in milliseconds, unlike the seconds used for throttling. The same
        // string is signed and sent as "time", so the two must not be computed separately.
        String timestamp = System.currentTimeMillis() + "";
        // A TreeMap keeps the signed fields in key order. With only user_name here the order does
        // not matter yet, but more fields added later would be signed in sorted order.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("user_name", username);
        String sign = Rsa.md5Decode32(map, timestamp);
        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("time", timestamp));

        // The listener has two Fail overloads, with and without the raw response string. Both map
        // codes the same way, so changing one means changing the other.
        ConnectUtil.setBackstageData(mContext, url, params, new ConnectUtil.setBackstageDataListener() {
            @Override
            public void Success(JSONObject jsonObject) {
                // A successful response means the account has no bound phone, so isUnBind is
                // called.
                checkback.isUnBind();

            }

            @Override
            public void Fail(String code, String msg, String responseStr) {
                LocalLogUtils.e("code=" + code +"    ,msg="+msg,true);
                switch (code) {
                    // "4011" is the only failure code treated as already bound. Every other code,
                    // including a null-free unknown one, goes to checkback.Fail with the server's
                    // code and msg.
                    case "4011":
                        checkback.isBind();
                        LocalLogUtils.i("当前账号已绑定手机号",true);
                        break;
                    default:
                        LocalLogUtils.e("查询绑定手机号错误，code=" + code+"     ,msg="+msg,true);
                        checkback.Fail(code,msg);
                        break;
                }
            }

            @Override
            public void Fail(String code, String msg) {
                // A switch on a String throws NullPointerException when code is null, so this
                // overload relies on ConnectUtil always passing a code.
                LocalLogUtils.e("code=" + code+"    ,msg="+msg,true);
                switch (code) {
                    case "4011":
                        checkback.isBind();
                        LocalLogUtils.i("当前账号已绑定手机号",true);
                        break;
                    default:
                        LocalLogUtils.e("查询绑定手机号错误，code=" + code +"     ,msg="+msg,true);
                        checkback.Fail(code,msg);
                        break;
                }
            }
        });
    }
    //-------------------------是否绑定手机号  end-------------------------





    /**
     * 隐藏输入软键盘
     *
     * @param context 上下文
     * @param edit    获得焦点的输入框
     */
    public static void hideKeyboard(Context context, EditText edit) {
        // Static, so it works without init and uses the Context passed in, not mContext.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing if the input method service or the EditText is missing.
        if (imm != null && edit != null) {
            // The window token ties the request to the window that holds the field; flag 0 hides
            // the keyboard whether it was shown explicitly or implicitly.
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }








    /**
     * 发送验证码接口回调
     */
    public interface onSendVerificationCodeListener {

        /**
         * Called only when the server returns code 0.
         */
        void Success();

        /**
         * Called for any parsed non-zero code, but not on network failure or when the response
         * cannot be parsed.
         */
        void Fail();
    }





    /**
     * 验证是否绑定手机号接口回调
     */
    public interface onCheckIsBindPhoneListener {
        /**
         * Called when the server answers with code "4011".
         */
        void isBind();

        /**
         * Called when the bind check request succeeds.
         */
        void isUnBind();

        /**
         * Receives the server's code and message for any failure other than "4011".
         */
        void Fail(String code,String msg);
    }



}
