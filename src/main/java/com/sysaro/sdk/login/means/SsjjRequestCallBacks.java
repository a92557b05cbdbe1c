/*
 * Handles the server reply to a login or registration request made with a LoginTag. On success, an
 * HTML body is reported as a network error. Otherwise DataRequest parses the body into code,
 * message and data, and the code picks the next step: 300 continues into AutoLoginMean.doLogin,
 * and other codes show a message through PhoneRegistrationMean. Code 3015 also removes the stored
 * login for the tag's name. On failure, a network error code is mapped to text and passed to
 * LoginManager's listener. Both paths stop early when the request was cancelled.
 */
package com.sysaro.sdk.login.means;

import android.text.TextUtils;
import android.widget.Toast;

import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

import org.json.JSONObject;

public class SsjjRequestCallBacks extends RequestCallBackLogin {
	/**
	 * Wall-clock milliseconds at which the request started; set at construction and reset when the
	 * request actually starts.
	 */
	long requestStart;

	/**
	 * The tag must be a LoginTag, because onSuccess casts getUserTag back to that type.
	 */
	protected SsjjRequestCallBacks(LoginTag userTag) {
		requestStart = System.currentTimeMillis();
		setUserTag(userTag);
	}

	@Override
	public void onStart() {
		super.onStart();
		requestStart = System.currentTimeMillis();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// Logging happens before the cancel check, so cancelled responses are still logged.
		log("", responseInfo);
		if (hasCancel())
			return;
		LoginTag userTag = (LoginTag) getUserTag();

		String result = responseInfo.result;
		// An HTML body cannot be parsed as a result, so the raw text is shown in a toast and the
		// method returns before parsing, hiding the loading view itself.
		if (AutoLoginMean.isHtml(result)) {
			MsgUtil.toastClear(LoginManager.getLoginContext(), "获取数据错误，请检查网络！\n" + result);
			AutoLoginMean.getInstance().hideLoading();
			return;
		}
		DataRequest dataRequest = new DataRequest(result);
		int code = dataRequest.code;
		String msg = dataRequest.message;
		JSONObject data = dataRequest.data;

		switch (code) {
			case 300:
				// Code 300 is the only one that continues into login, using the tag's action and
				// the returned data.
				AutoLoginMean.getInstance().doLogin(userTag.action, data, false);
				break;

			case 3908:
				// For 3908 a message is shown only when the action is 4; other actions just hide
				// the loading view below.
				if (userTag.action == 4)
					PhoneRegistrationMean.getInstance().showMsg(TextUtils.isEmpty(msg) ? "用户名已被注册！" : msg);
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
			case 3913:
			case 3914:
				PhoneRegistrationMean.getInstance().showMsg(TextUtils.isEmpty(msg) ? "操作失败！" : msg);
				break;
			case 3015:
				// The quick-registration hint is shown only when quick registration is active and
				// both the tag's name and password match the values it generated; the account
				// field is then refilled with the name and an empty password.
				if (RapidRegistrationMean.IsRapidRegistration && RapidRegistrationMean.RapidRegistrationUserName.equals(userTag.name) && RapidRegistrationMean.RapidRegistrationPwdDeCode.equals(userTag.psw)) {
					PhoneRegistrationMean.getInstance().showMsg("本机已注册，请填入密码或通过忘记密码找回。");
					LoginManager.getInstance().mNewViewLogin.setLoginAccountAndPwd(userTag.name, "");
				} else {
					PhoneRegistrationMean.getInstance().showMsg(TextUtils.isEmpty(msg) ? "用户名或密码错误" : msg);
				}
				// Runs in both 3015 branches, so the stored login for this name is dropped
				// whichever message was shown.
				logoutByName(userTag.name);
				break;

			default:
				PhoneRegistrationMean.getInstance().showMsg(TextUtils.isEmpty(msg) ? "操作失败！" : msg);
				break;
		}

		// Reached after every code in the switch.
		AutoLoginMean.getInstance().hideLoading();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		log("", error, msg);
		if (hasCancel()) {
			return;
		}
		AutoLoginMean.getInstance().hideLoading();
		// A positive code selects a network message from NetUtil; zero or less keeps the raw text
		// behind a fixed prefix.
		int errorCodeForNet = NetUtil.getErrorCodeForNet(msg);
		String errorMsg = "";
		if (errorCodeForNet > 0)
			errorMsg = NetUtil.getErrorMsgForNet(LoginManager.getLoginContext(), errorCodeForNet);
		 else
			errorMsg = "操作取消！\n" + msg;
		PhoneRegistrationMean.getInstance().showMsg(errorMsg, Toast.LENGTH_LONG);
		AutoLoginMean.getInstance().hideLoading();
		// The listener gets errorCodeForNet even when it is zero or negative.
		if (LoginManager.getInstance().mLoginListener != null) {
			LoginManager.getInstance().mLoginListener.onFailure(errorCodeForNet, errorMsg);
		}
	}


	/**
	 * A null or blank name, or a missing user manager, returns at once with nothing removed.
	 */
	public void logoutByName(String userName){
		if(userName==null||userName.trim().length()==0||LoginManager.getInstance().mUserManager==null){
			return;
		}
		UserInfo user = LoginManager.getInstance().mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
		// The saved normal-type user is cleared only when its username matches ignoring case; the
		// SD-card entry below is removed either way.
		if (user == null||!userName.equalsIgnoreCase(user.username)) {

		}else{
			// remove shared pref
			LoginManager.getInstance().mUserManager.saveUserToPref(null,UserManager.TYPE_NORMAL);
		}
		// remove sdCard saved no password login info
		LoginManager.getInstance().mUserManager.logoutUserFromSDCardByName(userName);
	}
}
