// Stand-in for the stat host's log helper: writes to android.util.Log.
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {

    public static void i(String msg) {
        Log.i("FNSDK", msg);
    }
}
