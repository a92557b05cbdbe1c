/*
 * Handles the HTTP result of a login or registration request, carrying a LoginTag with the action,
 * name and password that were sent. On success it ignores cancelled requests, shows HTML bodies as
 * a network error, and otherwise parses the body with DataRequest and branches on its code: 300
 * hands the data to AutoLoginMean.doLogin, and the other codes show a message through
 * PhoneRegistrationMean, with 3015 also removing the stored account. On failure it turns the
 * network error text into a code and message, shows it, and passes both to LoginManager's login
 * listener.
 */
package com.sysaro.sdk.login.means;

import android.text.TextUtils;

import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

import org.json.JSONObject;

/***
 *
 * 登录请求回调
 *
 */
public class NewSsjjRequestCallBacks extends RequestCallBackLogin {
	/**
	 * Set when the callback is built and set again in onStart, so it marks when the request
	 * actually began.
	 */
	long requestStart = System.currentTimeMillis();
	
	protected NewSsjjRequestCallBacks(LoginTag tag) {
		setUserTag(tag);
	}
	
	@Override public void onStart() {
		super.onStart();
		requestStart = System.currentTimeMillis();
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		log("", responseInfo);
		// A cancelled request returns here, before any message or hideLoading call.
		if (hasCancel()) {
			return;
		}
		LoginTag tag = (LoginTag) getUserTag();
		String result = responseInfo.result;
		// 返回内容为HTML页面时，显示错误信息
		if (AutoLoginMean.isHtml(result)) {
			MsgUtil.toastClear(LoginManager.getLoginContext(), "获取数据错误，请检查网络！\n" + result);
		} else {
			DataRequest dr = new DataRequest(result);
			int status = dr.code;
			String message = dr.message;
			JSONObject data = dr.data;
			switch (status) {
				case 300:// 成功
					AutoLoginMean.getInstance()
								 .doLogin(tag.action, data, false);
					break;
				case 3901:
				case 3902:
				case 3903:
				case 3904:
				case 3905:
				case 3906:
				case 3907:
				case 3909:
				case 3910:
					PhoneRegistrationMean.getInstance()
										 .showMsg(TextUtils.isEmpty(message) ? "操作失败！" : message);
					break;
				case 3908:
					// 3908 shows a message only when tag.action is 4; for other actions nothing is
					// shown, but loading is still hidden below.
					if (tag.action == 4) {
						PhoneRegistrationMean.getInstance()
											 .showMsg(TextUtils.isEmpty(message) ? "用户名已被注册！" : message);
					}
					break;
				case 3913:
				case 3914:
					PhoneRegistrationMean.getInstance()
										 .showMsg(TextUtils.isEmpty(message) ? "操作失败！" : message);
					break;
				case 3015:
					// When the rejected credentials match the account made by rapid registration
					// on this device, the user is told the device is already registered and the
					// login view is refilled with the name and an empty password.
					if (RapidRegistrationMean.IsRapidRegistration && RapidRegistrationMean.RapidRegistrationUserName.equals(tag.name)
							&& RapidRegistrationMean.RapidRegistrationPwdDeCode.equals(tag.psw)) {
						PhoneRegistrationMean.getInstance()
											 .showMsg("本机已注册，请填入密码或通过忘记密码找回。");
						LoginManager.getInstance().mNewViewLogin.setLoginAccountAndPwd(tag.name, "");
					} else {
						PhoneRegistrationMean.getInstance()
											 .showMsg(TextUtils.isEmpty(message) ? "用户名或密码错误" : message);
					}
					// Runs in both branches, removing the stored account for that name.
					logoutByName(tag.name);
					break;
				default:
					PhoneRegistrationMean.getInstance()
										 .showMsg(TextUtils.isEmpty(message) ? "操作失败！" : message);
					break;
			}
		}
		AutoLoginMean.getInstance().hideLoading();
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		log("", error, msg);
		if (hasCancel()) {
			return;
		}
		AutoLoginMean.getInstance().hideLoading();
		int status = NetUtil.getErrorCodeForNet(msg);
		String message;
		// 有错码，根据错码获取错误信息
		if (status > 0) {
			message = NetUtil.getErrorMsgForNet(LoginManager.getLoginContext(), status);
		} else {
			message = "操作取消！\n" + msg;
		}
		PhoneRegistrationMean.getInstance().showMsg(message, 1);
		AutoLoginMean.getInstance().hideLoading();
		/** 抛出异常回调 */
		if (LoginManager.getInstance().mLoginListener != null) {
			LoginManager.getInstance().mLoginListener.onFailure(status, message);
		}
	}
	
	/**
	 *
	 * 删除用户数据+退出登录
	 *
	 * @param name
	 */
	public void logoutByName(String name) {
		// A null or blank name, or a missing user manager, leaves everything unchanged.
		if (name == null || name.trim().length() == 0 ||
				LoginManager.getInstance().mUserManager == null) {
			return;
		}
		final UserInfo ui = LoginManager.getInstance().mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
		// The saved normal user is cleared only when its name matches ignoring case, while the SD
		// card entry is removed by name regardless.
		if (ui != null &&
				name.equalsIgnoreCase(ui.username)) {
			LoginManager.getInstance().mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
		}
		LoginManager.getInstance().mUserManager.logoutUserFromSDCardByName(name);
	}
}
