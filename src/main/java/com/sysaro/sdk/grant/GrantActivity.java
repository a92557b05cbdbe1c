package com.sysaro.sdk.grant;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Started by PermissionManager: asks the system for the permissions in its extras and hands the
 * answers back to PermissionManager under the request code.
 */
public class GrantActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<String> permissions = getIntent().getStringArrayListExtra("requestPermission");
            int requestCode = getIntent().getIntExtra("requestCode", 0);
            requestPermissions(permissions.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        finish();
    }
}
