/*
 * Base for screen logic that runs inside SdkActivity. The activity builds one subclass from the
 * action extra and forwards its lifecycle, result, permission and back-key callbacks to it; each
 * of these is a no-op here. The static helpers aim an Intent at SdkActivity and store the handler
 * type under SdkInfo.sdkSaveKey + "_action", the key SdkActivity reads back in onCreate.
 */
package com.sysaro.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sysaro.sdk.SdkInfo;

public abstract class ActivityHandler {
    private Activity mActivity = null;

    public ActivityHandler(Activity activity) {
        mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onRestart() {}

    public void onResume() {}

    public void onStop() {}

    public void onPause() {}

    public void onDestroy() {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onNewIntent(Intent intent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * 用于权限变更的回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    /**
     * 返回监控
     *
     * @return true 拦截后续处理，不调用系统实现的回退，false 默认处理，此时系统会调用onBackPressed()回退
     */
    public boolean onBackPressed() {
        // The default lets SdkActivity fall through to the platform back handling.
        return false;
    }

    protected Activity getActivity(){
        return mActivity;
    }

    /**
     * 设置横竖屏 设置后不允许旋转
     *
     * @param isPortrait  true 竖屏 , false 横屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    protected void setOrientation(boolean isPortrait){
        // Locks the requested orientation to fixed portrait or landscape, so the screen no longer
        // follows device rotation.
        getActivity().setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static Intent createIntent(Context context, String typeName){
        Intent intent = new Intent();
        fillIntent(context, intent, typeName);
        return intent;
    }

    public static void fillIntent(Context context, Intent intent, String typeName){
        intent.setClass(context, SdkActivity.class);
        // typeName must match one of the SdkActivity action constants, which are compared ignoring
        // case; any other value makes SdkActivity finish at once.
        intent.putExtra(SdkInfo.sdkSaveKey + "_action", typeName);
    }

    public static void openSdkActivity(Context context, Intent intent, String typeName){
        fillIntent(context, intent, typeName);
        // When context is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK on the intent
        // for startActivity to succeed.
        context.startActivity(intent);
    }
}
