/*
 * Receives each oaid requested by DeviceInfo.fetchOaid and stores it in DeviceInfo.oaid, turning
 * an empty value into the all-zero string.
 */
package com.sysaro.sdk.utils;

import android.text.TextUtils;

import com.sysaro.sdk.logging.DebugLog;

final class OaidCallback implements OaidHelper.OaidListener {
	@Override
	public void onOaidReceived(String oaid, boolean isSupported) {
		DebugLog.error("++++++oaids=" + oaid,true);
		DeviceInfo.oaid = oaid;
		if (TextUtils.isEmpty(DeviceInfo.oaid)) {
			DeviceInfo.oaid = "0000000000000";
		}
	}
}
