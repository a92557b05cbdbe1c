/*
 * Static helpers for the personal-center dialog and for syncing the account's real-name status.
 * showUnBindPhoneDialog replaces any existing dialog with a new one; its confirm button clears the
 * floating box and menu name and fires the switch-user callback. The title setters update that
 * same dialog and do nothing when none has been opened. checkAndActionRealName queries the server
 * only while the locally stored flag is false, then saves the result or requests the real-name
 * screen. Call setUserName before opening the dialog so the account label shows the name.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.view.View;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.view.ViewPersonalCenterDialog;
import com.sysaro.sdk.login.view.ViewUnBindPhoneDialog;
import com.sysaro.sdk.suspendbox.BoxManager;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.suspendbox.RectangleMenu;
import com.sysaro.sdk.suspendbox.SwitchBoxView;
import com.sysaro.sdk.suspendbox.VipMean;
import com.sysaro.sdk.utils.AppDataUtil;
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

public class PersonalCenterMean {
    /**
     * Set by setUserName and written into the dialog label each time the dialog opens.
     */
    private static String mUsername = "";
    /**
     * Holds the dialog opened last; the title setters act on this dialog.
     */
    private static ViewPersonalCenterDialog dialog;

    /**
     * 显示解绑手机号码个人中心对话框
     */
    public static void showUnBindPhoneDialog(Context context) {
        NewCommonMean.getInstance().init(context);
        // An existing dialog is cancelled and replaced rather than reused, so each call gets a new
        // dialog built with the given context.
        if (dialog == null) {
            dialog = new ViewPersonalCenterDialog(context);
        } else {
            dialog.cancel();
            dialog = null;
            dialog = new ViewPersonalCenterDialog(context);
        }
        dialog.setOnClickBottomListener(new ViewPersonalCenterDialog.OnClickBottomListener() {

            @Override
            public void onPositiveClick() {
                // Confirm closes any open boxes, hides the floating box and sends it out, restores
                // the VIP icon, sets the menu name to "- - -", and calls onSwitchUser before
                // dismissing.
                SwitchBoxView.getInstance().cleanAllOpenBox();
                FloatingService.Box.setVisibility(View.GONE);
                FloatingService.sendBoxHandler(FloatingService.BoxHandler_BoxOut);

                VipMean.RestoreVipIcon();
                RectangleMenu.getInstance().setUserName("- - -");
                BoxManager.suspendboxListener.onSwitchUser(); //切换账号回调
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                // 隐藏键盘
                NewCommonMean.hideKeyboard(FTYXSDK.getInstance().getActivity(), ViewUnBindPhoneDialog.getBarCodeEditText());
                dialog.dismiss();
            }
        });
        dialog.show();
        // The name is set after show() on the newly built dialog.
        dialog.setUserNameDialog("账号：" + mUsername);
    }

    /**
     * 同步后台实名认证状态
     */

    public static void checkAndActionRealName(final Context mContext, final boolean isGoRealName) {
        // Once true has been saved, later calls return at once without contacting the server.
        boolean isSync = UserUtil.getRealNameOfSP(mContext);
        if (!isSync) {
            String user_name = UserUtil.getUserNameOfSP();
            String api = SdkInfo.SERVER + SdkInfo.API_IS_VERIFY;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_name", user_name));
            params.add(new BasicNameValuePair("is_verify", "1"));
            String time = System.currentTimeMillis() + "";
            // The TreeMap keeps its keys sorted for signing. Only user_name goes into it, and it
            // is signed together with the same time value that is sent in the request.
            Map<String, String> paramsMap = new TreeMap<String, String>();
            paramsMap.put("user_name", user_name);
            String sign = Rsa.md5Decode32(paramsMap, time);

            params.add(new BasicNameValuePair("time", time));
            params.add(new BasicNameValuePair("sign", sign));
            params.add(new BasicNameValuePair("action", "get_verify"));
            ConnectUtil.setBackstageData(mContext, api, params, new ConnectUtil.setBackstageDataListener() {
                @Override
                public void Success(JSONObject response) {
                    JSONObject resultJson = response.optJSONObject("result");
                    String is_verify = resultJson.optString("is_verify");
                    // A value of "0" with isGoRealName asks LoginManager to show the real-name
                    // screen, but only when the app requires verification and
                    // ControlManager.isAlreadyVerify is false; the flag is left unchanged, so the
                    // next call queries again. Without isGoRealName, false is stored. Any other
                    // value stores true.
                    if (is_verify.equals("0")) {
                        if (isGoRealName) {
                            if (AppDataUtil.getIsNeedVerify() && !ControlManager.isAlreadyVerify) {
                                ThreadUtils.HandlerToLoginManager(LoginManager.LoginHandler_RealName, 0, 0, null);
                            }
                        } else {
                            UserUtil.setRealNameOfSP(mContext, false);
                        }
                    } else {
                        UserUtil.setRealNameOfSP(mContext, true);
                    }
                }

                @Override
                public void Fail(String code, String error) {
                    // Code 4017 is only logged as "already verified", with no toast; every other
                    // code is logged and its error text is shown as a toast.
                    switch (code) {
                        case "4017":
                            LocalLogUtils.i("当前账号已实名认证", true);
                            break;
                        default:
                            LocalLogUtils.e("实名认证错误，code=" + code + "     ,msg=" + error, true);
                            MsgUtil.toastMsg(error);
                            break;
                    }
                }

                @Override
                public void Fail(String msg, String type, String request) {
                    switch (msg) {
                        case "4017":
                            LocalLogUtils.i("当前账号已实名认证", true);
                            break;
                        default:
                            LocalLogUtils.e("实名认证错误，code=" + msg + "     ,msg=" + type, true);
                            MsgUtil.toastMsg(type);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 设置账号绑定或未绑定文案
     *
     * @param title 文案
     */
    public static void setBindUnPhoneTitle(String title) {
        // With no dialog open the title is dropped, so titles set before the dialog opens are
        // lost.
        if (dialog == null) {
            return;
        }
        dialog.setBindUnPhoneTitle(title);
    }

    /**
     * 设置实名认证文案
     */
    public static void setRealNameTitle(String realName) {
        if (dialog == null) {
            return;
        }
        dialog.setRealNameTitle(realName);
    }

    public static void setUserName(String user_name) {
        mUsername = user_name;
    }
}
