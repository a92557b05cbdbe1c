/*
 * Runs real-name verification for the logged-in user: a dialog checks the ID number and name on
 * the device, records the outcome in shared preferences, and uploads it to the server, while
 * checkAndActionRealName asks the server for the current status. showRealNameDialog sends the
 * confirm click through checkRealName, then sets the preference, calls upRealName with 1 and posts
 * a title update to the LoginManager handler. The query and the upload build the same request:
 * user name and a millisecond timestamp, signed by Rsa.md5Decode32 over a sorted map, with only
 * the action parameter differing. State is shared through the static dialog, the UserUtil
 * preference and ControlManager.isAlreadyVerify.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.view.NewViewRealNameDialog;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.CheckFormatUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.ThreadUtils;
import com.sysaro.sdk.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @Introduction: 实名相关
 */
public class NewRealNameMean {
	/**
	 * Replaced on each showRealNameDialog call; the click listener reads this field rather than a
	 * local, so its dismiss acts on whichever dialog was created last.
	 */
	private static NewViewRealNameDialog dialog;
	
	public static void showRealNameDialog(final Context mContext) {
		dialog = new NewViewRealNameDialog(mContext);
		
		dialog.setOnClickBottomListener(new NewViewRealNameDialog.OnClickBottomListener() {
			@Override
			public void onPositiveClick(String idCard, String name) {
				// The preference is set to true and the upload sent before the server answers; if
				// the upload then fails with any code other than 4017, upRealName resets the
				// preference to false.
				if (checkRealName(mContext, dialog, idCard, name)) {
					UserUtil.setRealNameOfSP(mContext, true);
					upRealName(mContext, 1);
					ThreadUtils.HandlerToLoginManager(
						LoginManager.LoginHandler_RealName_Title, 0, 0, "已认证");
					dialog.dismiss();
				}
			}
			
			@Override
			public void onNegtiveClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/***
	 *
	 * 验证实名
	 *
	 * @param isGoRealName : 是否强制进入实名认证
	 */
	public static void checkAndActionRealName(final Context mContext, final boolean isGoRealName) {
		// A cached true skips the network query entirely, so only accounts not yet marked locally
		// are checked.
		if (!UserUtil.getRealNameOfSP(mContext)) {
			String url = SdkInfo.SERVER + SdkInfo.API_IS_VERIFY;
			String user_name = UserUtil.getUserNameOfSP();
			List<NameValuePair> list = new ArrayList<>();
			list.add(new BasicNameValuePair("user_name", user_name));
			list.add(new BasicNameValuePair("is_verify", "1"));
			String time = System.currentTimeMillis() + "";
			// Only user_name goes into the signed map, with time passed alongside, so the
			// signature does not cover is_verify or action.
			Map<String, String> signMap = new TreeMap<>();
			signMap.put("user_name", user_name);
			String sign = Rsa.md5Decode32(signMap, time);
			list.add(new BasicNameValuePair("time", time));
			list.add(new BasicNameValuePair("sign", sign));
			list.add(new BasicNameValuePair("action", "get_verify"));

			ConnectUtil.setBackstageData(mContext,
				url, list, new ConnectUtil.setBackstageDataListener() {
					@Override
					public void Success(final JSONObject result) {
						// A value of "0" means not verified; any other value is stored as
						// verified.
						if (result.optJSONObject("result").optString("is_verify").equals("0")) {
							if (isGoRealName) {
								// The verification flow is requested only when the app data says
								// verification is needed and no upload has succeeded in this
								// process.
								if (AppDataUtil.getIsNeedVerify() && !ControlManager.isAlreadyVerify) {
									ThreadUtils.HandlerToLoginManager(LoginManager.LoginHandler_RealName, 0, 0, null);
								}
							} else {
								UserUtil.setRealNameOfSP(mContext, false);
							}
						} else {
							UserUtil.setRealNameOfSP(mContext, true);
						}
					}
					
					@Override
					public void Fail(String code, String msg) {
						// Code 4017 is only logged as already verified, without changing the
						// preference; any other code is logged and its message shown to the user.
						switch (code) {
							case "4017":
								LocalLogUtils.i("当前账号已实名认证", true);
								break;
							
							default:
								LocalLogUtils.e("实名认证错误，code=" + code + "     ,msg=" + msg, true);
								MsgUtil.toastMsg(msg);
								break;
						}
					}
					
					@Override
					public void Fail(String code, String msg, String extra) {
						switch (code) {
							case "4017":
								LocalLogUtils.i("当前账号已实名认证", true);
								break;
							
							default:
								LocalLogUtils.e("实名认证错误，code=" + code + "     ,msg=" + msg, true);
								MsgUtil.toastMsg(msg);
								break;
						}
					}
				});
		}
	}

	/**
	 *
	 * 上传认证状态
	 *   1.已经认证 0.未认证
	 */
	private static void upRealName(Context context, int action) {
		String url = SdkInfo.SERVER + SdkInfo.API_IS_VERIFY;
		String user_name = UserUtil.getUserNameOfSP();
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("user_name", user_name));
		// The shown caller always passes 1, so is_verify is sent as "1".
		list.add(new BasicNameValuePair("is_verify", action + ""));
		String time = System.currentTimeMillis() + "";
		Map<String, String> signMap = new TreeMap<>();
		signMap.put("user_name", user_name);
		String sign = Rsa.md5Decode32(signMap, time);
		list.add(new BasicNameValuePair("time", time));
		list.add(new BasicNameValuePair("sign", sign));
		list.add(new BasicNameValuePair("action", "set_verify"));
		
		ConnectUtil.setBackstageData(context,
			url, list, new ConnectUtil.setBackstageDataListener() {
				@Override
				public void Success(final JSONObject result) {
					LocalLogUtils.i("Success", false);
					// The in-memory flag stops checkAndActionRealName from posting the
					// verification request again.
					ControlManager.isAlreadyVerify = true;
				}

				@Override
				public void Fail(String code, String msg) {
					switch (code) {
						case "4017":
							ControlManager.isAlreadyVerify = true;
							LocalLogUtils.i("当前账号已实名认证", true);
							break;

						default:
							LocalLogUtils.e("上传实名认证错误，code=" + code + "     ,msg=" + msg, true);
							// Reverts the preference the dialog set before uploading, so the next
							// check queries the server again.
							UserUtil.setRealNameOfSP(context, false);
							break;
					}
				}

				@Override
				public void Fail(String code, String msg, String extra) {
					switch (code) {
						case "4017":
							ControlManager.isAlreadyVerify = true;
							LocalLogUtils.i("当前账号已实名认证", true);
							break;

						default:
							LocalLogUtils.e("上传实名认证错误，code=" + code + "     ,msg=" + msg, true);
							UserUtil.setRealNameOfSP(context, false);
							break;
					}
				}
			});
	}
	
	/**
	 *
	 * 验证信息
	 */
	private static boolean checkRealName(Context context, NewViewRealNameDialog dialog, String idCard, String name) {
		// Checks run in order and checkFlag suppresses the messages of later checks, so at most
		// one error message is shown, for the first failed check.
		boolean checkFlag = true;
		
		if (TextUtils.isEmpty(idCard)) {
			checkFlag = false;
			ThreadUtils.HandlerShowMsg("身份证信息不能为空");
		}
		
		if (TextUtils.isEmpty(name) && checkFlag) {
			checkFlag = false;
			ThreadUtils.HandlerShowMsg("姓名信息不能为空");
		}
		
		if (!CheckFormatUtil.isLegalId(idCard) && checkFlag) {
			checkFlag = false;
			ThreadUtils.HandlerShowMsg("请正确填写身份证信息");
		}
		
		if (!CheckFormatUtil.isLegalName(name) && checkFlag) {
			checkFlag = false;
			ThreadUtils.HandlerShowMsg("请正确填写姓名");
		}
		
		// 验证成功
		if (checkFlag) {
			// This success message reflects the on-device format checks only; the server upload
			// happens afterwards in the caller.
			ThreadUtils.HandlerShowMsg("实名认证成功");
		}
		
		return checkFlag;
	}
}
