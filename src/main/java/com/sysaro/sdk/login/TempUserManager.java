/*
 * Logs a device in as a guest account. startLogin takes the saved sykey from DataManager, or
 * fetches a new one from the temp_key endpoint. It turns the sykey into a decrypted sydid and
 * sends the sydid to the oauth2/temp_reg endpoint, and the account JSON or an error message goes
 * to the listener. If no sydid can be decrypted even after one fresh sykey, a notice dialog is
 * shown, and closing it wipes the stored files and starts over. cancel() detaches the listener so
 * that late callbacks are dropped, and the next startLogin reattaches it.
 */
package com.sysaro.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.means.AutoLoginMean;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.ui.dialog.SdkDialogRealNameTip;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.Utility;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class TempUserManager {
    private static final String TAG = "temp";
    private final Context mContext;
    private final AppInfo mAppInfo;
    private final DataManager mDataManager;

    /**
     * The listener the callbacks actually use; it is null after cancel(), so results still
     * arriving are ignored.
     */
    private OnTempUserLoginListener mOnTempUserLoginListener = null;
    /**
     * Copy of the constructor's listener, restored into mOnTempUserLoginListener by each
     * startLogin so that a cancelled manager can be started again.
     */
    private OnTempUserLoginListener mOnTempUserLoginListenerBak = null;
    /**
     * Reset to 0 by startLogin and raised after each sykey request; login allows a fresh request
     * only while it is below 1.
     */
    private int mGetSykeyCnt = 0; //用于防止死循环，如果第一次失败则重新获取

    public interface OnTempUserLoginListener {
        void onLoginFail(String msg);

        void onLoginSuccess(JSONObject result);
    }

    public TempUserManager(Context c, OnTempUserLoginListener listener) {
        // The listener is kept only as the backup; nothing is reported until startLogin copies it
        // into the active field.
        mContext = c;
        mOnTempUserLoginListenerBak = listener;
        mAppInfo = AppInfo.getDefault(c);
        mDataManager = new DataManager(c);
    }

    /**
     * Only detaches the listener: requests already sent still complete, and their results are then
     * discarded.
     */
    protected void cancel() {
        mOnTempUserLoginListener = null;
    }

    public void startLogin() {
        // Resetting the counter gives each new attempt its own single chance to refetch the sykey.
        mGetSykeyCnt = 0;
        mOnTempUserLoginListener = mOnTempUserLoginListenerBak;
        String sydid = mDataManager.getDecryptSykeyFromSave();
        // With no saved sykey a new one is requested first, and login runs from that request's
        // success callback.
        if (TextUtils.isEmpty(sydid)) {
            getSykeyAndLogin();
        } else {
            login(sydid);
        }
    }

    //删除缓存
    public void deleteTemp() {
        mDataManager.deleteAllSyFile();
    }

    //解密又错，则重新随机
    private void onDecryptSydidFail() {
        // Closing the notice wipes all stored guest files, so the restarted login finds no saved
        // sykey and requests a new one.
        SdkDialogRealNameTip mSdkDialogRealNameTip = new SdkDialogRealNameTip(mContext) {
            @Override
            public void onClickClosetButton() {
                super.onClickClosetButton();
                deleteTemp();
                startLogin();
            }
        };
        String titleWeak = "温馨提醒";
        String messageWeak = "您的帐号信息异常，为保证正常玩游戏，将为您创建新的游戏帐号。\n如有疑问，请联系客服咨询。";
        mSdkDialogRealNameTip.switchMode(1);
        mSdkDialogRealNameTip.setTitle(titleWeak)
                .setMessage(messageWeak)
                .show();
    }

    private void getSykeyAndLogin() {
        // The request is asynchronous; a failure is passed to the current listener unchanged.
        getSykey(mContext, mAppInfo, new OnGetSykeyListener() {
            @Override
            public void onSuccess(String sykey) {
                login(sykey);
            }

            @Override
            public void onFail(String msg) {
                if (mOnTempUserLoginListener != null) {
                    mOnTempUserLoginListener.onLoginFail(msg);
                }
            }
        });
        // The count is raised once the request has been sent, which is what stops login from
        // refetching a second time.
        mGetSykeyCnt++;
    }

    private void login(String sykey) {
        LogUtil.i(TAG, "temp start");
        // DataManager derives and decrypts the sydid for this sykey; a null result is not treated
        // as a failure and is sent as an empty string.
        String sydid = mDataManager.synchronizeAndGetDecryptSydid(sykey);
        String logInfoWeak = "temp login: sk: *** ,sd: ***";
        LogUtil.i(TAG, logInfoWeak);
        // an empty or "null" sydid means decryption failed: fetch a new sykey once, then give up
        if (sydid != null && (sydid.length() == 0 || sydid.equalsIgnoreCase("null"))) {
            // Example: a saved sykey that yields "null" at count 0 triggers one refetch, which
            // raises the count to 1; if the new sykey also yields an empty sydid, the notice
            // dialog is shown instead of looping.
            if (mGetSykeyCnt < 1) {
                getSykeyAndLogin();
            } else {
                onDecryptSydidFail();
            }
        } else {
            startTempLogin(sydid == null ? "" : sydid, sykey);
        }
    }

    // 首次游客注册时通知注册监听
    public void checkTempRegister(String sydid, JSONObject result) {
        // Skips when no register listener is set or when this request carried a sydid; a result
        // that UserInfo cannot parse is also ignored.
        if (LoginManager.getInstance().mRegisterListener == null || !TextUtils.isEmpty(sydid)) {
            return;
        }
        UserInfo userInfo = UserInfo.parse(result);
        if (userInfo != null) {
            LoginManager.getInstance().mRegisterListener.onSuccess(AutoLoginMean.getBundleForDeveloper(userInfo));
        }
    }

    // 请求登录接口
    private void startTempLogin(final String sydid, final String sykey) {
        final String url = SdkInfo.SERVER + "oauth2/temp_reg";
        RequestParams params = new RequestParams();
        // An empty device id is replaced by a fixed default written into mAppInfo, so later
        // requests from this manager send it too.
        if (TextUtils.isEmpty(mAppInfo.did)) {
            mAppInfo.did = "0000000000000";
        }
        // device_id and did carry the same value.
        params.addQueryStringParameter("sydid", sydid);
        params.addQueryStringParameter("device_id", mAppInfo.did);
        params.addQueryStringParameter("did", mAppInfo.did);
        params.addQueryStringParameter("channel_id", mAppInfo.channel_id);
        params.addQueryStringParameter("client_id", mAppInfo.clientId);
        BgpNetUtil util = new BgpNetUtil();
        String urlPath = "oauth2/temp_reg";
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        RequestCallBackLogin requestCallBackLogin = new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                log("temp", responseInfo);
                // When the callback reports itself cancelled, the response is dropped without
                // calling the listener.
                if (hasCancel()) {
                    return;
                }
                String result = responseInfo.result;
                // An HTML body is passed to the listener unchanged as the failure message.
                if (isHtml(result)) {
                    if (mOnTempUserLoginListener != null) {
                        mOnTempUserLoginListener.onLoginFail(result);
                    }
                    return;
                }

                String msg = "";
                String data = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A body without an integer code throws JSONException, handled below, and
                        // the failure then carries the exception text.
                        int errorCode = json.getInt("code");
                        if (json.has("message")) {
                            data = json.getString("message");
                        }
                        switch (errorCode) {
                            // Code 300 is the only result that reaches onLoginSuccess; even then
                            // it fails when result is missing or suid is empty.
                            case 300:
                                if (json.has("result")) {
                                    JSONObject redData = json.getJSONObject("result");
                                    String suid = redData.getString("suid");
                                    if (TextUtils.isEmpty(suid)) {
                                        msg = "游客登录失败(返回uid空)，请注册或者使用正式帐号登录！(" + mAppInfo.channel_id + ")";
                                    } else {
                                        String newSydid = null;
                                        if (redData.has("sydid")) {
                                            newSydid = redData.getString("sydid");
                                        }
                                        if (newSydid != null) {
                                            // A sydid sent back by the server is stored together
                                            // with the sykey used for this request.
                                            mDataManager.saveSydid(newSydid, sykey);
                                        }
                                        // The account data is marked as a guest's before the
                                        // register and login listeners get it.
                                        if (!redData.has("isTempAccount")) {
                                            redData.put("isTempAccount", "1");
                                        }
                                        checkTempRegister(sydid, redData);
                                        if (mOnTempUserLoginListener != null) {
                                            mOnTempUserLoginListener.onLoginSuccess(redData);
                                        }
                                        // Returning here skips the shared failure report at the
                                        // end.
                                        return;
                                    }
                                } else {
                                    msg = "游客登录失败(帐号信息为空)，请注册或者使用正式帐号登录！(" + mAppInfo.channel_id + ")";
                                }
                                break;
                            // These three codes share one credential-error message.
                            case 3015:
                            case 3907:
                            case 3911:
                                msg = "用户名或密码错误";
                                break;
                            default:
                                msg = "未知错误";
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (isHtml(result)) {
                            String logInfoWeak = "" + result;
                            Log.w("", logInfoWeak);
                            msg = "游客登录失败，请检查网络！";
                        } else {
                            msg = e.getMessage();
                        }
                    }
                }
                // The server's message wins over the local text unless it is empty or "{}": code
                // 3015 with message "locked" reports "locked", while an empty body reports the
                // empty msg.
                if (mOnTempUserLoginListener != null) {
                    String mess;
                    if (TextUtils.isEmpty(data) || data.equalsIgnoreCase("{}")) {
                        mess = msg;
                    } else {
                        mess = data;
                    }
                    mOnTempUserLoginListener.onLoginFail(mess);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                log("temp", error, msg);
                if (hasCancel()) {
                    return;
                }
                String errorMsg = "网络错误";
                // Only codes above 0 get a localized message from NetUtil; otherwise the generic
                // text stays. The failure is recorded with the full URL before the listener is
                // told.
                int errorCode = NetUtil.getErrorCodeForNet(msg);
                if (errorCode > 0) {
                    errorMsg = NetUtil.getErrorMsgForNet(mContext, errorCode);
                }
                NetUtil.recordNetInError(mContext, url, msg, errorCode);
                if (mOnTempUserLoginListener != null) {
                    mOnTempUserLoginListener.onLoginFail(errorMsg);
                }
            }
        };
        util.sendSYRequest(mContext, urlPath, method, params, requestCallBackLogin);
    }

    ////////////////////////////请求sykey////////////////////////////

    protected interface OnGetSykeyListener {
        /**
         * For each response exactly one of these is called, unless the callback reports itself
         * cancelled or no listener was given.
         */
        void onSuccess(String sk);

        void onFail(String msg);
    }

    // 获取sykey
    protected static void getSykey(final Context context, final AppInfo appInfo, final OnGetSykeyListener listener) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("client_id", appInfo.clientId);
        params.addQueryStringParameter("did", appInfo.did);
        // The sign is Utility.md5 over the device id followed directly by the client key.
        params.addQueryStringParameter("sign", Utility.md5(appInfo.did + appInfo.clientKey));
        String logError = "请求参数temp_key~url" + "service/verify/temp_key";
        LocalLogUtils.e(logError, true);
        RequestCallBackLogin requestCallBackLogin = new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                log("sk", responseInfo);
                if (hasCancel()) {
                    return;
                }
                String result = responseInfo.result;
                // An HTML body shows a toast and is reported to the listener as a failure.
                if (isHtml(result)) {
                    MsgUtil.toastClear(context, "获取数据错误，请检查网络！\n" + result);
                    if (null != listener) {
                        listener.onFail("获取游客帐号失败，请注册或者使用正式帐号登录！");
                    }
                    return;
                }
                // A body containing "error" anywhere fails without being parsed; a body lacking a
                // sykey field throws and falls through to the same failure.
                if (!TextUtils.isEmpty(result) && result.indexOf("error") < 0) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String sykey = json.getString("sykey");
                        // With a null listener nothing is reported at all, because the failure
                        // call below is guarded in the same way.
                        if (null != listener) {
                            listener.onSuccess(sykey);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (null != listener) {
                    listener.onFail("获取游客帐号失败，请注册或者使用正式帐号登录！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                log("sk", error, msg);
                if (hasCancel()) {
                    return;
                }
                String errorMsg = "获取游客帐号失败，请注册或者使用正式帐号登录！";
                // As in temp_reg, only positive network codes replace the default message, but
                // this failure is not recorded through NetUtil.
                int errorCode = NetUtil.getErrorCodeForNet(msg);
                if (errorCode > 0) {
                    errorMsg = NetUtil.getErrorMsgForNet(context, errorCode);
                }
                if (null != listener) {
                    listener.onFail(errorMsg);
                }
            }
        };
        new BgpNetUtil().sendSYRequest(context, "service/verify/temp_key", HttpRequest.HttpMethod.GET, params, requestCallBackLogin);
    }

    /**
     * Case-insensitive check for an opening or closing html tag anywhere in the body; for example
     * "<HTML><body>" lowercases to contain "<html" and returns true, while empty or null input
     * returns false.
     */
    private static boolean isHtml(String data) {
        if (!TextUtils.isEmpty(data)) {
            String str = data.toLowerCase();
            return str.contains("<html") || str.contains("html>");
        }
        return false;
    }
}
