/*
 * Runs one-tap account registration for the login screens. The device id is RSA-encrypted and sent
 * to the rapid-registration API, and the JSON reply is acted on. The two show methods follow the
 * same flow; they differ in the login view type they drive (ViewLogin or NewViewLogin) and in one
 * extra local-log line on failure. A single shared instance is used, and init must run first
 * because the static context is used for the common request parameters, the request itself and
 * every toast. When the server reports a new account, the listener gets the session data; for an
 * existing account, the static fields keep its name and decrypted password instead.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.view.NewViewLogin;
import com.sysaro.sdk.login.view.ViewLogin;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.ValidationUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *快速注册相关的接口都放在这里
 */
public class RapidRegistrationMean {

    /**
     * Set only by init and read by both show methods and their callbacks, so init has to run
     * before either show method.
     */
    private static Context mContext;
    /**
     * Decrypted password from the latest reply whose isNewReg is false; it keeps the text "null"
     * until such a reply arrives.
     */
    protected static String RapidRegistrationPwdDeCode = "null";
    /**
     * Username from that same reply, with the same "null" starting text; protected, so other
     * classes in this package can read it.
     */
    protected static String RapidRegistrationUserName = "null";
    /**
     * Turns true once a reply reports an existing account; nothing in this class sets it back to
     * false.
     */
    protected static Boolean IsRapidRegistration = false;


    private static  RapidRegistrationMean instance = null;

    private RapidRegistrationMean()
    {

    }

    /**
     * 获得单例
     *
     */
    public static RapidRegistrationMean getInstance()
    {
        // Double-checked: the outer test skips locking once the instance exists, and the inner
        // test stops two threads that both saw null from each creating one.
        if (instance == null)
        {
            synchronized (RapidRegistrationMean.class)
            {
                if (instance == null)
                {
                    instance = new RapidRegistrationMean();
                }
            }
        }

        return instance;
    }

    /**
     * Only stores the context in the static field shared by both show methods and their callbacks.
     */
    public void init(Context context){
        mContext = context;
    }

    //显示快速注册
    public void showRapidRegistration(final AppInfo mAppInfo, final ViewLogin mViewLogin,
                                      final FrameLayout mLayoutAll,final SdkListener mRegisterListener){

        LogUtil.i("快速注册");
        FTYXSDK.isLoginLog=false;
        String api =  SdkInfo.API_RAPID;


        // The same API path is joined to both the main server and the BGP server, and BgpNetUtil
        // receives both URLs.
        String url = SdkInfo.SERVER + api;
        String urlBgp = SdkInfo.SERVER_BGP + api;

        Log.e("text","url="+url+"   ,bgpUrl="+urlBgp);
        LoginAnimationMean.getInstance().showLoading("一键注册中...");
        RequestParams params = new RequestParams();
        // Common parameters come from the AppInfo built for the stored context; the mAppInfo
        // argument supplies only did.
        AppInfo.getDefault(mContext).fillCommon(params);

        Log.e("加密前did"," mAppInfo.did="+mAppInfo.did);
        // The did is encrypted with the login public key and all whitespace is stripped, so no
        // line breaks end up in the query value; if the result is empty, temp_account is left out
        // and the request goes without it.
        String encodeDid = Rsa.encrypt(mAppInfo.did, Rsa.LOGIN_PUBLIC_KEY);
        encodeDid = ValidationUtils.removeWhitespace(encodeDid);
        Log.e("加密后temp_account"," encodeDid="+encodeDid);
        if (!TextUtils.isEmpty(encodeDid))
        {
            params.addQueryStringParameter("temp_account", encodeDid);
        }

        new BgpNetUtil().sendRequest(mContext,url,urlBgp, HttpRequest.HttpMethod.GET, params,new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                log("quickReg", responseInfo);
                // hideLoading is called before the cancel check, so it runs even when the request
                // was cancelled.
                AutoLoginMean.getInstance().hideLoading();
                if (hasCancel()) {
                    return;
                }
                String response = responseInfo.result;

                try {
                    // getInt and getString throw JSONException when code or message is missing,
                    // which lands in the outer catch with the parse-error toast.
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String message = obj.getString("message");
                    switch (code) {
                        case 300://注册成功
                            // A success code without a result object does nothing further: no
                            // toast, no view update and no listener call.
                            if (obj.has("result"))
                            {
                                JSONObject resultObj = obj.getJSONObject("result");
                                String username = resultObj.getString("username");
                                // optBoolean yields false when isNewReg is absent, so such a reply
                                // is treated as an existing account.
                                boolean isNewReg = resultObj.optBoolean("isNewReg");
                                String pwd = resultObj.getString("pwd");
                                String suid = resultObj.getString("suid");
                                String accessToken = resultObj.getString("access_token");
                                String pwdDeCode = "null";
                                try {
                                    // Any exception from here on, including from the view and
                                    // listener calls below, is caught by the inner catch and shown
                                    // as the parse-error toast.
                                    pwdDeCode = Rsa.decryptWithRSA(pwd,Rsa.LOGIN_PUBLIC_KEY);

                                    // If any of the three checks fails, nothing is filled in,
                                    // doSubmit is not called and no message is shown.
                                    if (!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(pwdDeCode)&&mViewLogin!=null){

                                        LogUtil.i("账号:"+username);
                                        mViewLogin.setLoginAccountAndPwd(username,pwdDeCode);
                                        // New account: the listener gets a Bundle built from suid,
                                        // access_token and username, a toast is shown, and
                                        // saveLoginView gets the layout and username; all of this
                                        // is skipped when no listener was passed.
                                        if (isNewReg){//新账号直接登录
                                            LogUtil.i("一键注册新账号....");
                                            if (mRegisterListener!=null){

                                                UserInfo info = new UserInfo();
                                                info.suid= suid;
                                                info.access_token = accessToken;
                                                info.username = username;

                                                Bundle bundle= AutoLoginMean.getBundleForDeveloper(info);

                                                // new Bundle(bundle) gives the listener its own
                                                // Bundle, separate from the one
                                                // getBundleForDeveloper returned.
                                                mRegisterListener.onSuccess(new Bundle(bundle));
                                                MsgUtil.toastMsg(mContext,"账号密码已经保存到相册中");
                                                mViewLogin.saveLoginView(mLayoutAll,mContext, username);
                                            }

                                        }else {
                                            // Existing account: nothing goes to the listener; the
                                            // name and plain password are kept in the static
                                            // fields instead.
                                            IsRapidRegistration = true;
                                            RapidRegistrationUserName =username;
                                            RapidRegistrationPwdDeCode = pwdDeCode;
                                            LogUtil.i("已经一键注册过..");

                                        }
                                        // Runs for both new and existing accounts, after the
                                        // account and password were put into the view.
                                        mViewLogin.doSubmit();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MsgUtil.toastMsg(mContext,"一键注册失败,解析错误");
                                }
                            }


                            break;

                        case 3998://注册失败
                            // The server message is shown as it is, even when empty.
                            MsgUtil.toastMsg(mContext,message);
                            break;
                        default:

                            // Any other code shows the server message, falling back to a generic
                            // failure text only when the message is empty.
                            String mes = "一键注册失败";

                            if (!TextUtils.isEmpty(message)){
                                mes = message;
                            }
                            MsgUtil.toastMsg(mContext,mes);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AutoLoginMean.getInstance().hideLoading();
                    MsgUtil.toastMsg(mContext,"一键注册失败,解析错误");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Network failure: loading is hidden and the message from the request library is
                // toasted.
                AutoLoginMean.getInstance().hideLoading();
                MsgUtil.toastMsg(mContext,msg);
            }
        });

    }

    //显示快速注册
    public void showRapidRegistrationNew(final AppInfo mAppInfo, final NewViewLogin mViewLogin,
                                      final FrameLayout mLayoutAll, final SdkListener mRegisterListener){

        // Same flow and same checks as showRapidRegistration, but the account, password and submit
        // go to a NewViewLogin.
        LogUtil.i("快速注册");
        FTYXSDK.isLoginLog=false;
        String api =  SdkInfo.API_RAPID;


        String url = SdkInfo.SERVER + api;
        String urlBgp = SdkInfo.SERVER_BGP + api;

        Log.e("text","url="+url+"   ,bgpUrl="+urlBgp);
        LoginAnimationMean.getInstance().showLoading("一键注册中...");
        RequestParams params = new RequestParams();
        AppInfo.getDefault(mContext).fillCommon(params);

        Log.e("1加密前did"," mAppInfo.did="+mAppInfo.did);
        String encodeDid = Rsa.encrypt(mAppInfo.did, Rsa.LOGIN_PUBLIC_KEY);
        encodeDid = ValidationUtils.removeWhitespace(encodeDid);
        Log.e("1加密后temp_account"," encodeDid="+encodeDid);
        if (!TextUtils.isEmpty(encodeDid))
        {
            params.addQueryStringParameter("temp_account", encodeDid);
        }

        new BgpNetUtil().sendRequest(mContext, url, urlBgp, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                log("quickReg", responseInfo);
                // hideLoading runs before the cancel check here as well, so a cancelled request
                // still clears it.
                AutoLoginMean.getInstance().hideLoading();
                if (hasCancel()) {
                    return;
                }
                String response = responseInfo.result;

                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String message = obj.getString("message");
                    switch (code) {
                        case 300://注册成功
                            if (obj.has("result")) {
                                JSONObject resultObj = obj.getJSONObject("result");
                                String username = resultObj.getString("username");
                                // A missing isNewReg counts as false here too, sending the reply
                                // down the existing-account branch.
                                boolean isNewReg = resultObj.optBoolean("isNewReg");
                                String pwd = resultObj.getString("pwd");
                                String suid = resultObj.getString("suid");
                                String accessToken = resultObj.getString("access_token");
                                String pwdDeCode = "null";
                                try {
                                    pwdDeCode = Rsa.decryptWithRSA(pwd, Rsa.LOGIN_PUBLIC_KEY);

                                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwdDeCode) && mViewLogin != null) {

                                        LogUtil.i("账号:" + username);
                                        mViewLogin.setLoginAccountAndPwd(username, pwdDeCode);
                                        if (isNewReg) {//新账号直接登录
                                            LogUtil.i("一键注册新账号....");
                                            if (mRegisterListener != null) {

                                                UserInfo info = new UserInfo();
                                                info.suid = suid;
                                                info.access_token = accessToken;
                                                info.username = username;

                                                Bundle bundle = AutoLoginMean.getBundleForDeveloper(info);

                                                mRegisterListener.onSuccess(new Bundle(bundle));
                                                MsgUtil.toastMsg(mContext, "账号密码已经保存到相册中");
                                                mViewLogin.saveLoginView(mLayoutAll, mContext, username);
                                            }

                                        } else {
                                            // Existing account: the name and decrypted password
                                            // are stored in the same static fields used by
                                            // showRapidRegistration.
                                            IsRapidRegistration = true;
                                            RapidRegistrationUserName = username;
                                            RapidRegistrationPwdDeCode = pwdDeCode;
                                            LogUtil.i("已经一键注册过..");

                                        }
                                        mViewLogin.doSubmit();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // On top of the toast, a failure after a successful reply is
                                    // recorded through LocalLogUtils.
                                    LocalLogUtils.e("保存游戏账号图片e=" + e.toString(), true);
                                    MsgUtil.toastMsg(mContext, "一键注册失败,解析错误");
                                }
                            }

                            break;

                        case 3998://注册失败
                            MsgUtil.toastMsg(mContext, message);
                            break;
                        default:

                            String mes = "一键注册失败";

                            if (!TextUtils.isEmpty(message)) {
                                mes = message;
                            }
                            MsgUtil.toastMsg(mContext, mes);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AutoLoginMean.getInstance().hideLoading();
                    MsgUtil.toastMsg(mContext, "一键注册失败,解析错误");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                AutoLoginMean.getInstance().hideLoading();
                MsgUtil.toastMsg(mContext, msg);
            }
        });

    }


}
