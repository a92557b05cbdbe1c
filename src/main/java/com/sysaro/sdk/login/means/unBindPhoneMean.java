/*
 * Shows the dialog for unbinding a phone and sends the unbind request. The send-code button asks
 * CommonMean for a verification code and starts the countdown when it succeeds. The confirm button
 * checks the input with PhoneUtil.CheckVerificationCode and then calls executeUnBindPhone. Cancel
 * hides the keyboard and closes the dialog. The request posts user name, phone, code, a signature
 * and a timestamp. Success clears the local bind state, and failure turns known server codes into
 * messages. Both outcomes close the dialog and tell FloatingService to refresh its list.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.view.ViewUnBindPhoneDialog;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.PhoneUtil;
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

public class unBindPhoneMean {

    public static void showUnBindPhoneDialog(Context context) {
        // CommonMean gets the context here, before sendVerificationCode can use it.
        CommonMean.getInstance().init(context);
        ViewUnBindPhoneDialog viewBindPhoneDialog = new ViewUnBindPhoneDialog(context);
        viewBindPhoneDialog.setOnClickBottomListener(new ViewUnBindPhoneDialog.OnClickBottomListener() {

            @Override
            public void onSendCodeClick(String userPhone, String type, boolean isSent) {
                // isSent comes from the dialog; when it is true no new code request is made.
                if (!isSent) {
                    //防止重复点击发送验证码
                    CommonMean.getInstance().sendVerificationCode(userPhone, type, new CommonMean.onSendVerificationCodeListener() {

                        @Override
                        public void Success() {
                            viewBindPhoneDialog.showVerificationCodeCountdown();
                            // Only a successful send starts the countdown; on Fail the dialog is
                            // left as it is.
                            AutoLoginMean.getInstance().hideLoading();
                        }

                        @Override
                        public void Fail() {
                            //do nothing
                        }
                    });
                }
            }

            @Override
            public void onPositiveClick(String userPhone, String imageCode) {
                String currentUserName = UserUtil.getUserNameOfSP();
                // The phone, the current stored user name and the entered code are checked first;
                // when the check fails, nothing is sent.
                if (PhoneUtil.CheckVerificationCode(context, userPhone, currentUserName, imageCode)) {
                    CommonMean.hideKeyboard(FTYXSDK.getInstance().getActivity(), ViewUnBindPhoneDialog.getBarCodeEditText());
                    executeUnBindPhone(context, viewBindPhoneDialog, userPhone, currentUserName, imageCode);
                }
            }

            @Override
            public void onNegtiveClick() {
                CommonMean.hideKeyboard(FTYXSDK.getInstance().getActivity(), ViewUnBindPhoneDialog.getBarCodeEditText());
                viewBindPhoneDialog.dismiss();
            }
        });
        viewBindPhoneDialog.show();
    }

    private static void executeUnBindPhone(final Context context, final ViewUnBindPhoneDialog viewBindPhoneDialog,
                                           final String userPhone, String currentUserName, String verificationCode) {
        String API_BindPhone = SdkInfo.SERVER + SdkInfo.API_UNBIND_PHONE;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("user_name", currentUserName));
        params.add(new BasicNameValuePair("phone", userPhone));
        params.add(new BasicNameValuePair("code", verificationCode));
        // The same timestamp string is used for the signature and for the time field, so both must
        // come from this one value.
        String time = System.currentTimeMillis() + "";
        // TreeMap keeps keys sorted, so the signed map always lists phone before user_name.
        Map<String, String> maps = new TreeMap<>();
        maps.put("phone", userPhone);
        maps.put("user_name", currentUserName);
        String sign = Rsa.md5Decode32(maps, time);
        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("time", time));
        ConnectUtil.setBackstageData(context, API_BindPhone, params, new ConnectUtil.setBackstageDataListener() {
            @Override
            public void Success(JSONObject json) {
                // The local record, ControlManager.isAlreadyBindPhone and the floating box's list
                // are all updated so that none of them still shows a bound phone.
                UserUtil.setBindPhotoOfSP(context, userPhone, false);
                viewBindPhoneDialog.dismiss();
                ThreadUtils.HandlerShowMsg("解绑成功");
                ControlManager.isAlreadyBindPhone = false;
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList, "Success");
            }

            @Override
            public void Fail(String code, String msg) {
                String dialogText;
                // Four server codes get fixed texts; for example "4019" gives the phone-mismatch
                // text. Any other code shows the server message, or a generic text when it is
                // empty, and is logged.
                switch (code) {
                    case "4010":
                        dialogText = "无此用户";
                        break;
                    case "-1":
                        dialogText = "验证码错误";
                        break;
                    case "4018":
                        dialogText = "当前账号未绑定手机号";
                        break;
                    case "4019":
                        dialogText = "当前手机号与绑定手机号不一致";
                        break;
                    default:
                        dialogText = TextUtils.isEmpty(msg) ? "出现错误了，请稍后再试！" : msg;
                        LocalLogUtils.e("unBindPhone error，code=" + code + "msg=" + msg, true);
                        break;
                }
                ThreadUtils.HandlerShowMsg(dialogText);
                // The dialog closes on failure too, so the user must open it again to retry.
                viewBindPhoneDialog.dismiss();
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList, "Fail");
            }

            @Override
            public void Fail(String code, String msg, String prompt) {
                String dialogText;
                switch (code) {
                    case "4010":
                        dialogText = "无此用户";
                        break;
                    case "-1":
                        dialogText = "验证码错误";
                        break;
                    case "4018":
                        dialogText = "当前账号未绑定手机号";
                        break;
                    case "4019":
                        dialogText = "当前手机号与绑定手机号不一致";
                        break;
                    default:
                        dialogText = TextUtils.isEmpty(msg) ? "出现错误了，请稍后再试！" : msg;
                        LocalLogUtils.e("unBindPhone error，code=" + code + "msg=" + msg, true);
                        break;
                }
                ThreadUtils.HandlerShowMsg(dialogText);
                viewBindPhoneDialog.dismiss();
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList, "Fail");
            }
        });
    }
}
