// Stand-in for the GDT (Tencent ads) user-action SDK: nothing is sent anywhere; every call is logged
// and kept, in order, in `calls` (readable by tests and hosts).
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {

    private static final String TAG = "GDTAction";

    /** One line per call: "init <setId> <secretKey>", "logAction <type>[ <json>]", "setUserUniqueId <uid>". */
    public static final List<String> calls = new ArrayList<String>();

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        record("init " + userActionSetId + " " + appSecretKey);
    }

    public static void logAction(String actionType) {
        record("logAction " + actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        record("logAction " + actionType + " " + actionParam);
    }

    public static void setUserUniqueId(String userUniqueId) {
        record("setUserUniqueId " + userUniqueId);
    }

    private static synchronized void record(String call) {
        Log.i(TAG, call);
        calls.add(call);
    }
}
