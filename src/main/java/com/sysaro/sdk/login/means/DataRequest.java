/*
 * Parses a server reply of the form {code, message, result} into public fields. Code stays -1 and
 * message and data stay null when the text is empty, is not JSON, or lacks any of the three keys.
 */
package com.sysaro.sdk.login.means;

import android.text.TextUtils;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRequest {
    public String message;
    public JSONObject data;
    public int code = -1;
    public DataRequest(String result) {
        message = null;
        data = null;
        if(TextUtils.isEmpty(result)){
            LocalLogUtils.i("get empty data...",true);
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(json == null
                || !json.has("code")
                || !json.has("message")
                || !json.has("result")
                ){
            LocalLogUtils.i("not json..." + result,true);
            return;
        }
        try {
            // code and message are set before result is read, so a result that is neither an
            // object nor "[]" leaves data null while code and message keep their parsed values.
            code = json.getInt("code");
            message = json.getString("message");
            // An empty-array "result" is read as an empty object.
            data = "[]".equals(json.optString("result")) ? new JSONObject() : json.getJSONObject("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
