/*
 * Manages real-name verification. show creates or reuses one dialog per context and attaches a
 * RealNameDialogListener. validateRealName checks the ID number and name and reports the first
 * problem it finds. submitVerifyState posts the verify state for the stored user name. The dialog
 * lives in a package-visible static field so the listener can dismiss it.
 */
package com.sysaro.sdk.login.phone;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.login.view.RealNameDialog;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.MessageUtils;
import com.sysaro.sdk.utils.UserSpUtils;
import com.sysaro.sdk.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 实名认证辅助类
 * <p>Handles display and submission of real-name verification dialogs</p>
 */
public class RealNameAuthHelper {

    static RealNameDialog realNameDialog = null;
    private static Context dialogContext = null;

    /**
     * 显示实名认证对话框
     * <p>Shows the real-name verification dialog</p>
     *
     * @param appContext 应用程序上下文
     */
    public static void show(Context appContext) {
        // The dialog is rebuilt only when the context instance changes, while the listener is
        // replaced on every show.
        if (realNameDialog == null || dialogContext != appContext) {
            realNameDialog = new RealNameDialog(appContext);
            dialogContext = appContext;
        }
        realNameDialog.setListener(new RealNameDialogListener(appContext));
        realNameDialog.show();
    }

    static void submitVerifyState(Context context, int verifyState) {

        // The user name comes from stored preferences, not from the dialog.
        String account = UserSpUtils.getUserNameOfSP();
        String url = SdkInfo.SERVER + SdkInfo.API_IS_VERIFY;

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("user_name", account));
        pairs.add(new BasicNameValuePair("is_verify", "" + verifyState));

        String time = "" + System.currentTimeMillis();

        // Only user_name and the millisecond time go into the sign; is_verify and action are sent
        // unsigned.
        Map<String, String> params = new TreeMap<>();

        params.put("user_name", account);
        String sign = Rsa.md5Decode32(params, time);
        pairs.add(new BasicNameValuePair("time", time));
        pairs.add(new BasicNameValuePair("sign", sign));
        pairs.add(new BasicNameValuePair("action", "set_verify"));

        HttpUtils2.fetchAsyncExtended(context, url, pairs, new VerifyStateCallback());
    }

    static boolean validateRealName(Context appContext, RealNameDialog dialog, String idCode, String realName) {

        // Each check shows its message only if every earlier check passed, so at most one message
        // appears. For example, an empty ID shows 身份证信息不能为空 and skips the name message.
        boolean bean2 = true;

        if (TextUtils.isEmpty(idCode)) {
            MessageUtils.sendShowMessage("身份证信息不能为空");
            bean2 = false;
        }

        if (TextUtils.isEmpty(realName) && bean2) {
            MessageUtils.sendShowMessage("姓名信息不能为空");
            bean2 = false;
        }

        // The format validators still run after a failed check; only their messages are
        // suppressed.
        boolean validateIdCardNumber = ValidationUtils.isIdCardNumber(idCode);
        if (!validateIdCardNumber && bean2) {
            MessageUtils.sendShowMessage("请正确填写身份证信息");
            bean2 = false;
        }

        boolean validateChineseName = ValidationUtils.isChineseName(realName);
        if (!validateChineseName && bean2) {
            MessageUtils.sendShowMessage("请正确填写姓名");
            bean2 = false;
        }

        // The success message is shown after local validation alone, before any server call.
        if (bean2) {
            MessageUtils.sendShowMessage("实名认证成功");
        }
        return bean2;
    }
}
