/*
 * Second permission step: when storage access is granted it refreshes and settles the device
 * identifier in DeviceInfo, then branches on emulator detection. On an emulator it sets
 * SdkParams.simulator to "1" and sends a ban_qemu request whose EmulatorBanCallback decides
 * whether login restarts; on a real device it sets "0" and posts DeviceLoginRunnable to the main
 * looper. Both branches then report the login page opening, and denial toasts and reports failure
 * code 0.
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
import com.sysaro.sdk.grant.PermissionTracker;
import com.sysaro.sdk.utils.HttpUtils2;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class StoragePermissionCallback2 implements PermissionTracker.Callback {


    final PhonePermissionCallback parent;
    StoragePermissionCallback2(PhonePermissionCallback outer) {
        this.parent = outer;
    }
    @Override
    public void onGranted() {
        DeviceInfo.getInstance(parent.activity).refreshDeviceId(parent.activity);
        // The last stored device id is read after the refresh and decides which identifier is
        // kept.
        String phoneIMEI = DeviceInfo.getInstance(parent.activity).getLastDeviceId(parent.activity);
        DebugLog.error("lastDeviceId1=" + DeviceInfo.getInstance(parent.activity).deviceUniqueId, false);
        DebugLog.error("lastDeviceId2=" + phoneIMEI, false);
        // A non-empty id overwrites both deviceId and deviceUniqueId; an empty one instead
        // persists the current deviceId via saveDeviceId.
        if (!TextUtils.isEmpty(phoneIMEI)) {
            DeviceInfo.getInstance(parent.activity).deviceId = phoneIMEI;
            DeviceInfo.getInstance(parent.activity).deviceUniqueId = phoneIMEI;
            // For these two server addresses, both fields are replaced again by getDeviceId2 from
            // the utils DeviceInfo, a different class from the imported device DeviceInfo.
            if (SdkInfo.SERVER.equals("http://www.primary.example/")
                    ||SdkInfo.SERVER.equals("https://staging.example/")) {
                DeviceInfo.getInstance(parent.activity).deviceId = com.sysaro.sdk.utils.DeviceInfo.getDeviceId2();
                DeviceInfo.getInstance(parent.activity).deviceUniqueId = com.sysaro.sdk.utils.DeviceInfo.getDeviceId2();
                DebugLog.error("deviceId2=" + DeviceInfo.getInstance(parent.activity).deviceUniqueId, true);
            }
        } else {
            DeviceInfo.getInstance(parent.activity).saveDeviceId(parent.activity, DeviceInfo.getInstance(parent.activity).deviceId);
        }
        // The simulator flag is set before either branch, so the ban request and later code see
        // it.
        if (EmulatorDetectUtil.isEmulator()) {
            SdkParams.simulator = "1";
            String requestUrl = SdkInfo.SERVER + "oauth2/ban_qemu";
            List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
            requestParams.add(new BasicNameValuePair("version", com.sysaro.sdk.utils.DeviceInfo.getAppVersionName()));
            requestParams.add(new BasicNameValuePair("client_id", com.sysaro.sdk.utils.DeviceInfo.getAppId()));
            requestParams.add(new BasicNameValuePair("is_server", "0"));
            DeviceInfo.getInstance(LoginController.appContext).addBasicParams(requestParams, true, true);
            // EmulatorBanCallback holds this object so it can reach the original activity and
            // listener.
            HttpUtils2.fetchAsyncExtended(FTYXSDK.getInstance().getActivity(), requestUrl, requestParams, new EmulatorBanCallback(this));
        } else {
            SdkParams.simulator = "0";
            final Handler deviceHandler = new Handler(Looper.getMainLooper());
            deviceHandler.post(new DeviceLoginRunnable(this));
            DebugLog.error("300请求直播地址is_ban=真机", true);
        }
        // Runs on both branches right after the request call or the post returns, not after login
        // has started.
        parent.loginPage.reportOpenLogin();
    }

    @Override
    public void onDenied() {
        Toast.makeText(parent.activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"存储\"权限", Toast.LENGTH_LONG).show();
        // With no listener, only the toast reports the denial.
        if (parent.listener != null) {
            parent.listener.onFailure(0, "登录失败，请开启游戏应用的\"存储\"权限。");
        }

    }
}
