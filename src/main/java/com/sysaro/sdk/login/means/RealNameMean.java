/*
 * Handles real-name verification for the logged-in user against the is-verify API.
 * showRealNameDialog checks the entered ID number and name locally and, if they pass, posts
 * set_verify; the entered values themselves are not sent. checkAndActionRealName posts get_verify
 * only when the stored flag says not verified, then stores the answer or posts the
 * LoginHandler_RealName message to LoginManager. Both requests carry the stored user name, a
 * millisecond timestamp and a sign made from the user name and that timestamp. The stored flag and
 * ControlManager.isAlreadyVerify are the state both paths update.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.view.ViewRealNameDialog;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.CheckFormatUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.ThreadUtils;
import com.sysaro.sdk.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RealNameMean {


    /**
     * The dialog stays open when validation fails so the input can be corrected, and it is
     * dismissed right after the upload is started, before any answer arrives.
     */
    public static void showRealNameDialog(final Context mContext) {

        final ViewRealNameDialog dialog = new ViewRealNameDialog(mContext);
        dialog.setOnClickBottomListener(new ViewRealNameDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String idCard, String realName) {
                // Only a pass or fail comes from the entered ID and name; upRealName gets 1 as the
                // is_verify value.
                if(checkRealName(mContext,dialog, idCard, realName)){
                    upRealName(mContext,1);
                    dialog.dismiss();
                }
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * isGoRealName decides what a "not verified" answer does: true posts the real-name message
     * when the app needs verification and ControlManager.isAlreadyVerify is false, while false
     * only stores false.
     */
    public static void checkAndActionRealName(final Context mContext,final boolean isGoRealName ) {

        boolean realNameStates = UserUtil.getRealNameOfSP(mContext);

        // A stored true means no request is made at all.
        if (!realNameStates) {
            String userName = UserUtil.getUserNameOfSP();

            String api =  SdkInfo.API_IS_VERIFY;
            String url = SdkInfo.SERVER + api;
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("user_name", userName));
            // is_verify is sent as 1 here too, with action get_verify.
            list.add(new BasicNameValuePair("is_verify", 1 + ""));

            long currentTimeMillis = System.currentTimeMillis();
            // The TreeMap keeps keys sorted for md5Decode32; only user_name is signed, and the
            // same millisecond value is sent as time.
            Map<String, String> signParams = new TreeMap<String, String>();
            signParams.put("user_name", userName);
            String sign = Rsa.md5Decode32(signParams, currentTimeMillis+"");
            list.add(new BasicNameValuePair("time", currentTimeMillis + ""));
            list.add(new BasicNameValuePair("sign", sign));
            list.add(new BasicNameValuePair("action", "get_verify"));

            ConnectUtil.setBackstageData(mContext, url, list, new ConnectUtil.setBackstageDataListener() {
                @Override
                public void Success(JSONObject jsonObject) {
                    // optString gives an empty string when is_verify is missing, which counts as
                    // verified because only "0" takes the not-verified branch.
                    JSONObject result = jsonObject.optJSONObject("result");
                    String is_verify = result.optString("is_verify");
                    if (is_verify.equals("0")) {
                        if (isGoRealName){
                            if (AppDataUtil.getIsNeedVerify() && !ControlManager.isAlreadyVerify){
                                ThreadUtils.HandlerToLoginManager(LoginManager.LoginHandler_RealName, 0, 0, null);
                            }
                        } else {
                            UserUtil.setRealNameOfSP(mContext,false);
                        }
                    } else {
                        UserUtil.setRealNameOfSP(mContext,true);
                    }
                }

                @Override
                public void Fail(String code, String msg) {
                    // Code 4017 is only logged; any other code is logged as an error and its msg
                    // is toasted.
                    switch (code) {
                        case "4017":
                            LocalLogUtils.i("当前账号已实名认证",true);
                            break;
                        default:
                            LocalLogUtils.e("实名认证错误，code=" + code + "     ,msg=" + msg,true);
                            MsgUtil.toastMsg(msg);
                            break;

                    }
                }

                @Override
                public void Fail(String code, String msg, String extra) {
                    // Same handling as the two-argument Fail; extra is not read.
                    switch (code) {
                        case "4017":
                            LocalLogUtils.i("当前账号已实名认证",true);
                            break;
                        default:
                            LocalLogUtils.e("实名认证错误，code=" + code + "     ,msg=" + msg,true);
                            MsgUtil.toastMsg(msg);
                            break;

                    }
                }
            });


        }
    }

    /**
     * i becomes the is_verify value; the only caller in this class passes 1.
     */
    private static void upRealName(final Context mContext,int i) {
        String userName = UserUtil.getUserNameOfSP();
        String api =  SdkInfo.API_IS_VERIFY;
        String url = SdkInfo.SERVER + api;
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("user_name", userName));
        list.add(new BasicNameValuePair("is_verify", i + ""));

        long currentTimeMillis = System.currentTimeMillis();
        Map<String, String> signParams = new TreeMap<String, String>();
        signParams.put("user_name", userName);
        String sign = Rsa.md5Decode32(signParams, currentTimeMillis+"");
        list.add(new BasicNameValuePair("time", currentTimeMillis + ""));
        list.add(new BasicNameValuePair("sign", sign));
        list.add(new BasicNameValuePair("action", "set_verify"));

        ConnectUtil.setBackstageData(mContext, url, list, new ConnectUtil.setBackstageDataListener() {

            @Override
            public void Success(JSONObject jsonObject) {
                // Success marks verification done both in memory and in storage, tells the
                // floating box to refresh its list and shows a success message.
                LocalLogUtils.i("Success",false);
                ControlManager.isAlreadyVerify = true;
                UserUtil.setRealNameOfSP(mContext,true);
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList,"Success");
                ThreadUtils.HandlerShowMsg("实名认证成功");
            }

            @Override
            public void Fail(String code, String msg) {
                switch (code) {
                    // Code 4017 gets exactly the same handling as Success, plus a log line.
                    case "4017":
                        ControlManager.isAlreadyVerify = true;
                        UserUtil.setRealNameOfSP(mContext,true);
                        FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList,"Success");
                        ThreadUtils.HandlerShowMsg("实名认证成功");
                        LocalLogUtils.i("当前账号已实名认证",true);
                        break;
                    default:
                        LocalLogUtils.e("上传实名认证错误，code=" + code + "     ,msg=" + msg,true);
                        MsgUtil.toastMsg(msg);
                        break;

                }
            }

            @Override
            public void Fail(String code, String msg, String extra) {
                switch (code) {
                    case "4017":
                        ControlManager.isAlreadyVerify = true;
                        UserUtil.setRealNameOfSP(mContext,true);
                        FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList,"Success");
                        ThreadUtils.HandlerShowMsg("实名认证成功");
                        LocalLogUtils.i("当前账号已实名认证",true);
                        break;
                    default:
                        LocalLogUtils.e("上传实名认证错误，code=" + code + "     ,msg=" + msg,true);
                        MsgUtil.toastMsg(msg);
                        break;

                }
            }
        });
    }

    /**
     * Every check runs even after one fails, so one click can queue several messages; the result
     * is true only when none of them failed.
     */
    private static boolean checkRealName(Context mContext, final ViewRealNameDialog dialog, String mTempIdCard, String mTempName) {
        boolean result = true;
        if (TextUtils.isEmpty(mTempIdCard)) {

            ThreadUtils.HandlerShowMsg("身份证信息不能为空");
            result = false;
        }
        if (TextUtils.isEmpty(mTempName)) {

            ThreadUtils.HandlerShowMsg("姓名信息不能为空");
            result = false;
        }

        // This format check runs even when the ID field was empty.
        if (!CheckFormatUtil.isLegalId(mTempIdCard)) {

            ThreadUtils.HandlerShowMsg("请正确填写身份证信息");
            result = false;
        }

        // This format check runs even when the name field was empty.
        if (!CheckFormatUtil.isLegalName(mTempName)) {

            ThreadUtils.HandlerShowMsg("请正确填写姓名");
            result = false;
        }

        return result;
    }
}
