// Stand-in for the stat host's event log: events from the plug-ins are logged and kept, in order, in
// `events` (readable by tests and hosts) instead of being uploaded.
package com.lanvelor.fnsdk.tool.stat.log;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FNYDLogHolder {

    public static final String MSG_RET_SUCC = "succ";
    public static final String MSG_RET_FAIL = "fail";

    /** One line per event: "<event> <value>", e.g. "open succ|site=int_adapter". */
    public static final List<String> events = new ArrayList<String>();

    public static synchronized void logYdEvent(Context context, String event, String value) {
        LogUtil.i("yd event " + event + " " + value);
        events.add(event + " " + value);
    }

    public static String getEventValue(String ret, String elementValue) {
        return ret + "|" + elementValue;
    }

    public static String getElementValue(String key, String value) {
        return key + "=" + value;
    }
}
