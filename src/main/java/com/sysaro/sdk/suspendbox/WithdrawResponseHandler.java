/*
 * Turns the server's answer to a withdrawal into feedback for the player. Each outcome first shows
 * a toast and then reports to the caller's WithdrawCallback: success with no data, failure with
 * the server's code and message.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.MsgUtil;

import org.json.JSONObject;

/**
 * Reply to RedPacketManager.withdraw: a toast, then the caller's callback. Code "4029" is the
 * daily withdrawal limit; any other failure shows the server's message.
 */
final class WithdrawResponseHandler implements HttpUtils2.ResultCallback {
    final RedPacketManager manager;
    final RedPacketManager.WithdrawCallback callback;

    WithdrawResponseHandler(RedPacketManager manager, RedPacketManager.WithdrawCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        DebugLog.debug("Exchange money success,json=" + result, true);
        MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "兑换成功");
        callback.onSuccess();
    }

    @Override
    public void onError(String code, String msg) {
        DebugLog.error("Exchange money error code=" + code + "    ,msg=" + msg, true);
        // Comparing from the literal keeps a null code safe, and a null code then falls to the
        // generic branch.
        if ("4029".equals(code)) {
            MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "兑换失败，超出今日提现次数！");
        } else {
            MsgUtil.toastMsg(msg);
        }
        // Runs after either toast, so the caller always gets the raw code and message rather than
        // the toast text.
        callback.onFailure(code, msg);
    }
}
