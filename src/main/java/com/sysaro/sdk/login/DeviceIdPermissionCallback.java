/*
 * Final step of the login permission chain: once write-storage access is granted, it settles the
 * device identifier held by the shared DeviceInfo instance, runs an emulator check and reports
 * that the login page was opened. It reaches the activity, listener and LoginController through
 * StoragePermissionCallback and that object's LoginPermissionCallback. When access is refused, it
 * shows a toast, reports failure to the listener if one exists, and the chain stops there.
 */
package com.sysaro.sdk.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.device.DeviceInfo;
import com.sysaro.sdk.utils.HttpUtils2;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.welvaren.common.compatible.tool.permission.listener.IPermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** DeviceId权限回调 */
class DeviceIdPermissionCallback implements IPermissionListener {
    /**
     * Link back through the chain; permissionCallback on it supplies the activity, listener and
     * controller used below.
     */
    final StoragePermissionCallback storageCallback;
    DeviceIdPermissionCallback(StoragePermissionCallback storageCallback) {
        this.storageCallback = storageCallback;
    }
    @Override
    public void onResult(boolean deviceIdResult, List deviceIdGrantList, List deviceIdDenyList) {
        if (deviceIdResult) {
            DebugLog.error("同意的权限集合3=" + deviceIdGrantList.toString(), false);
            DebugLog.error("拒绝权限的结合3=" + deviceIdDenyList.toString(), false);
            // refreshDeviceId runs before getLastDeviceId so that the read sees the refreshed
            // value.
            DeviceInfo.getInstance(storageCallback.permissionCallback.activity).refreshDeviceId(storageCallback.permissionCallback.activity);
            String deviceId = DeviceInfo.getInstance(storageCallback.permissionCallback.activity).getLastDeviceId(storageCallback.permissionCallback.activity);
            DebugLog.error("lastDeviceId1="+ DeviceInfo.getInstance(storageCallback.permissionCallback.activity).deviceUniqueId, false);
            DebugLog.error("lastDeviceId2="+deviceId, false);
            // A stored id wins and becomes both deviceId and deviceUniqueId; with none stored, the
            // current deviceUniqueId is saved through saveDeviceId instead.
            if (!TextUtils.isEmpty(deviceId)) {
                DeviceInfo.getInstance(storageCallback.permissionCallback.activity).deviceId = deviceId;
                DeviceInfo.getInstance(storageCallback.permissionCallback.activity).deviceUniqueId = deviceId;
                // For two fixed server base strings, the stored id is replaced in both fields by
                // getDeviceId2(); any other server keeps the stored id.
                if (SdkInfo.SERVER.equals("http://www.primary.example/") || SdkInfo.SERVER.equals("https://staging.example/")) {
                    DeviceInfo.getInstance(storageCallback.permissionCallback.activity).deviceId = com.sysaro.sdk.utils.DeviceInfo.getDeviceId2();
                    DeviceInfo.getInstance(storageCallback.permissionCallback.activity).deviceUniqueId = com.sysaro.sdk.utils.DeviceInfo.getDeviceId2();
                    DebugLog.error("deviceId2="+ DeviceInfo.getInstance(storageCallback.permissionCallback.activity).deviceUniqueId, true);
                }
            } else {
                DeviceInfo.getInstance(storageCallback.permissionCallback.activity).saveDeviceId(storageCallback.permissionCallback.activity, DeviceInfo.getInstance(storageCallback.permissionCallback.activity).deviceUniqueId);
            }

            // 模拟器判断
             boolean isEmulator = EmulatorDetectUtil.isEmulator();
            // Emulator: the simulator flag becomes "1" and the ban_qemu request goes out with
            // version, client id, is_server=0 and the basic params, and BanCheckCallback gets the
            // response. Real device: the flag becomes "0" and LoginRetryRunnable is posted to the
            // main looper.
            if (isEmulator) {
                SdkParams.simulator = "1";
                String url = SdkInfo.SERVER + "oauth2/ban_qemu";
                List params = new ArrayList();
                params.add(new BasicNameValuePair("version", com.sysaro.sdk.utils.DeviceInfo.getAppVersionName()));
                params.add(new BasicNameValuePair("client_id", com.sysaro.sdk.utils.DeviceInfo.getAppId()));
                params.add(new BasicNameValuePair("is_server", "0"));
                DeviceInfo.getInstance(LoginController.appContext).addBasicParams(params, true, true);
                HttpUtils2.fetchAsyncExtended(FTYXSDK.getInstance().getActivity(), url, params, new BanCheckCallback(this));
            }else {
                SdkParams.simulator = "0";
                new Handler(Looper.getMainLooper()).post(new LoginRetryRunnable(this));
                DebugLog.error("300请求直播地址is_ban=真机", true);
            }
            // Runs on both paths right after the request is queued or the runnable posted, without
            // waiting for either.
            storageCallback.permissionCallback.outer.reportOpenLogin();
        } else {
            // On the denial path the toast is shown first, then onFailure with code 0 if a
            // listener was given; the two lists are logged last.
            Toast.makeText(storageCallback.permissionCallback.activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"存储\"权限", Toast.LENGTH_LONG).show();
            if (storageCallback.permissionCallback.listener != null) {
                storageCallback.permissionCallback.listener.onFailure(0, "登录失败，请开启游戏应用的\"存储\"权限。");
            }
            DebugLog.error("同意的权限集合3=" + deviceIdGrantList.toString(), false);
            DebugLog.error("拒绝权限的结合3=" + deviceIdDenyList.toString(), false);
        }
    }
}
