/*
 * Receives the reply to a red-packet balance query. On success it passes the result object's money
 * and fast_money strings to the callback. On error it only logs and toasts, and the callback is
 * never called, so the caller gets no result on failure.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.MsgUtil;

import org.json.JSONObject;

/**
 * Reply to RedPacketManager.fetchRedPacketInfo: hands result.money and result.fast_money to the
 * callback. A failure is a toast: no role chosen yet (role id "0") or the query failed.
 */
final class RedPacketInfoResponseHandler implements HttpUtils2.ResultCallback {
    final RedPacketManager manager;
    final RedPacketManager.RedPacketInfoCallback callback;

    RedPacketInfoResponseHandler(RedPacketManager manager, RedPacketManager.RedPacketInfoCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        DebugLog.debug("Check money success,json=" + json, true);
        JSONObject result = json.optJSONObject("result");
        // optString returns an empty string for a missing key, so the callback gets "" rather than
        // null for an absent amount.
        callback.onResult(result.optString("money"), result.optString("fast_money"));
    }

    @Override
    public void onError(String code, String msg) {
        DebugLog.error("Check money error code=" + code + "    ,msg=" + msg, true);
        // A role id of exactly "0" gets the hint to enter the game with a role first. Any other id
        // gets the generic query-failed toast.
        if (DeviceInfo.getRoleId().equals("0")) {
            MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "选择角色进入游戏后，才能开启红包活动。");
        } else {
            MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "查询余额失败");
        }
    }
}
