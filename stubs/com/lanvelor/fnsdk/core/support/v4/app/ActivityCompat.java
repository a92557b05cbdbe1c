// Stand-in for the stat host's copy of the support library's ActivityCompat: hands the permission check
// to the platform.
package com.lanvelor.fnsdk.core.support.v4.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
