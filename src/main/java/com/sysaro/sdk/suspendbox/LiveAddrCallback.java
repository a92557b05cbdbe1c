/*
 * Handles the live-address reply that requestLiveAddr sends. On code "300" it reads the address
 * and the server switch into FloatBoxController's static flags and refreshes the switch button.
 * Other codes leave the flags as they were.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;

import org.json.JSONException;
import org.json.JSONObject;

class LiveAddrCallback implements HttpUtils2.ExtendedResultCallback {
    final FloatBoxController box;

    LiveAddrCallback(FloatBoxController box) {
        this.box = box;
    }

    @Override
    public void onFailure(String code, String error) {
        DebugLog.error("请求直播地址=Fail" + error + "code=" + code, true);
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // A missing code or result key throws JSONException, which is caught below and only
            // printed, so the flags keep their previous values.
            String resultCode = result.getString("code");
            if (resultCode.equals("300")) {
                JSONObject resultObj = result.getJSONObject("result");
                String liveAddr = resultObj.getString("live_addr");
                // getString turns a JSON null into text, so isNull is what maps a null address to
                // the empty string.
                if (liveAddr == null || resultObj.isNull("live_addr")) liveAddr = "";
                String switchOn = resultObj.getString("server_switch");
                if (switchOn == null || resultObj.isNull("server_switch")) switchOn = "0";
                // Any switch value but "0" turns the switch on, for example "1" gives true, while
                // "0" or null gives false.
                FloatBoxController.liveSwitchOn = !switchOn.equals("0");
                FloatBoxController.hasLiveAddr = !liveAddr.equals("");
                FloatingBoxView.getInstance().updateSwitchButton();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCodeError(String messageCode, String message, String result) {

    }
}
