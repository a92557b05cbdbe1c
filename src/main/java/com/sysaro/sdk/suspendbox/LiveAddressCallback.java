/*
 * Handles the response to the live-address request sent by LiveAddressTask. On code "300" it
 * stores live_addr in the task and sets the FloatBoxController flags, then refreshes the switch
 * button. With an address and the switch on, it starts the live web service on the main thread;
 * with the switch off, it stops polling.
 */
package com.sysaro.sdk.suspendbox;

import android.os.Handler;
import android.os.Looper;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;

import org.json.JSONException;
import org.json.JSONObject;

class LiveAddressCallback implements HttpUtils2.ExtendedResultCallback  {
	final LiveStreamTimer.LiveAddressTask task;

    LiveAddressCallback(LiveStreamTimer.LiveAddressTask liveAddressTask) {
        this.task = liveAddressTask;
    }

    @Override
    public void onFailure(String s, String message) {
        DebugLog.error("Fail" + message + "code=" + s, true);
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            String code = json.getString("code");
            DebugLog.error("live_json="+json.toString(), true);
            if (code.equals("300")) {
                JSONObject result = json.getJSONObject("result");
                task.liveAddr = result.getString("live_addr");

                if (task.liveAddr.equals("")){
                    LiveStreamTimer.noLiveAddress = true;
                } 
                // A JSON null live_addr is reset to an empty string here, after the noLiveAddress
                // check above has already run.
                if (result.isNull("live_addr")) {
                    task.liveAddr = "";
                }

                // Any server_switch value other than "0" turns the switch on, and hasLiveAddr is
                // true only for a non-empty address.
                FloatBoxController.liveSwitchOn = !result.getString("server_switch").equals("0");
                FloatBoxController.hasLiveAddr = !task.liveAddr.equals("");
                FloatingBoxView.getInstance().updateSwitchButton();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs even when the code was not "300" or parsing failed, using flags left from
        // earlier responses. The null check covers a task whose address was never set.
        if (task.liveAddr != null && !task.liveAddr.equals("") && FloatBoxController.liveSwitchOn  ) {
            DebugLog.error("SwitchBoxView.mServerSwitch=" + FloatBoxController.liveSwitchOn, true);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new LiveAddressUiRunnable(this));
        }
        // Mode 4 stops the timer, so no further requests are sent until mode 1 is set again.
        if(!FloatBoxController.liveSwitchOn){
            LiveStreamTimer.setLiveMode(FTYXSDK.getInstance().getActivity(),4,"");
        }
    }

    @Override
	public void onCodeError(String code, String message, String data) {
	}
}
