/*
 * Handles the server reply to the activation report sent by StatReporter.sendActivation. On
 * success it takes the reply's "data" object and passes it with the current activity to
 * StatReporter.applyBackstageConfig. On failure it spends one unit of the shared
 * StatReporter.activationRetryCount and posts an ActivationRetryTask that resends with this
 * callback's own parameter list after activationRetryDelay milliseconds.
 */
package com.sysaro.sdk.statistics;

import android.os.Handler;
import android.os.Looper;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class ActivationCallback implements HttpUtils2.ExtendedResultCallback {
    /**
     * The same list object given to sendActivation; each retry clears and refills it rather than
     * building a new one.
     */
    final List<BasicNameValuePair> params;

    ActivationCallback(List<BasicNameValuePair> params) {
        this.params = params;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        JSONObject data;
        DebugLog.debug("activation up success", true);
        DebugLog.debug("activation up success" + jsonObject.toString(), true);
        try {
            // A reply without a "data" object throws here, so no config is applied.
            data = jsonObject.getJSONObject("data");
            StatReporter.applyBackstageConfig(FTYXSDK.getInstance().getActivity(), data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onFailure(String failMsg, String Msg) {
        DebugLog.error("activation up error code=" + failMsg + "    ,msg=" + Msg, true);
        // The counter is static and shared by every instance. Starting from 5, failures at counts
        // 5, 4, 3, 2 and 1 each schedule one retry, and the next failure finds 0 and stops.
        if (StatReporter.activationRetryCount > 0) {
            DebugLog.error("activation again " + StatReporter.activationRetryCount, true);
            StatReporter.activationRetryCount--;
            // The delayed retry is posted to the main looper, so this thread is neither given a
            // looper nor kept alive.
            new Handler(Looper.getMainLooper()).postDelayed(new ActivationRetryTask(this), StatReporter.activationRetryDelay);
        }
    }

    /**
     * A code error neither applies config nor retries.
     */
    @Override
    public void onCodeError(String errorCode, String errorMsg, String code) {

    }
}
