// Stand-in for the device-id (OAID) library's entry point: it only records that it was started and with
// which context; no device id is read.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    /** The context of the last start, null until started. */
    public static Context startedWith;

    public static void InitEntry(Context context) {
        startedWith = context;
    }
}
