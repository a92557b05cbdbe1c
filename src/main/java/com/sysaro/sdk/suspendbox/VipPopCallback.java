/*
 * Handles the reply to reportArrive: an error is logged and its message toasted, while a success
 * may open the VIP pop-up dialog. Both paths post their UI work to the SDK activity's UI thread.
 */
package com.sysaro.sdk.suspendbox;

import android.text.TextUtils;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;

import org.json.JSONException;
import org.json.JSONObject;

final class VipPopCallback implements HttpUtils2.ResultCallback {
    VipPopCallback() {
    }

    @Override
    public void onError(String err, String msg) {
        DebugLog.error("code2=" + err + "    ,msg=" + msg,true);
        DebugLog.error("请求vip弹窗失败：" + err + "    ,msg=" + msg,true);
        FTYXSDK.getInstance().getActivity().runOnUiThread(new ToastRunnable(this, msg));
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            DebugLog.error("vip_json=" + result,false);
            if (result.has("result")) {
                // result holds JSON text that is parsed a second time; for example
                // {"pop":"1","pop_id":"5"} leads to buildPopUrl("5") and a dialog.
                String jsonStr = result.getString("result");
                JSONObject jso = new JSONObject(jsonStr);
                if (jso.has("pop")) {
                    String pop = jso.getString("pop");
                    DebugLog.error("pop =" + pop,true);
                    if (jso.has("pop_id")) {
                        String pop_id = jso.getString("pop_id");
                        // Returns only when both values are empty; an empty pop with a set pop_id
                        // falls through to the not-reached log.
                        if (TextUtils.isEmpty(pop) &&TextUtils.isEmpty(pop_id)){
                            return;
                        }

                        if (pop.equals("1")) {
                            String popUrl = VipManager.buildPopUrl(pop_id);
                            FTYXSDK.getInstance().getActivity().runOnUiThread(new VipDialogRunnable(this, popUrl));
                        } else {
                            DebugLog.error("check VIP error =没达标",true);
                        }
                    }
                }
            }

            return;
        } catch (JSONException parseError) {
            DebugLog.error("check VIP error =" + parseError,true);
        }

    }
}
