/*
 * Runs phone-number registration: a phone entry view checks the number and the agreement box, asks
 * the server for a registration SMS code, then opens a code entry view whose submit checks phone,
 * code and password and posts a combined register-and-login request. One lazily built instance
 * holds the context stored by init, and every view and toast uses it, so init comes first. The
 * code view is kept on LoginManager and reused across requests, which lets a running countdown for
 * the same number skip a new SMS request. Server codes are turned into hint strings shown through
 * ThreadUtils.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.view.InputBarPhone;
import com.sysaro.sdk.login.view.ViewRegPhoneInputCode;
import com.sysaro.sdk.login.view.ViewRegPhoneInputPhone;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.ThreadUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegistrationMean {
	private static PhoneRegistrationMean instance;

	/**
	 * Builds the single instance on first use; the second null check inside the lock stops two
	 * threads that both saw null from each creating one.
	 */
	public static PhoneRegistrationMean getInstance() {
		if (instance == null) {
			synchronized (PhoneRegistrationMean.class) {
				if (instance == null) {
					instance = new PhoneRegistrationMean();
				}
			}
		}
		return instance;
	}

	private PhoneRegistrationMean() {
	}

	/**
	 * Static and shared by all callers; each init call replaces it.
	 */
	private static Context mContext;

	public void init(Context context) {
		mContext = context;
	}

	// ###########################################展示-手机注册###################################################
	public void showRegPhoneInputPhone() {
		// The view is built once and reused on later calls, so typed input survives. Its back
		// button gets the shared back handler and tag 6, the same tag the code view's back button
		// uses.
		if (mViewRegPhoneInputPhone == null) {
			mViewRegPhoneInputPhone = new ViewRegPhoneInputPhone(mContext, mOnViewRegPhoneInputPhoneListener);
			mViewRegPhoneInputPhone.btnBack.setOnClickListener(NormalLoginMean.getInstance().onClickBack);
			mViewRegPhoneInputPhone.btnBack.setTag(Integer.valueOf(6));
		}
		mViewRegPhoneInputPhone.show();
		LoginAnimationMean.getInstance().showNextViewAnim(mViewRegPhoneInputPhone);
	}

	private ViewRegPhoneInputPhone mViewRegPhoneInputPhone = null;
	private ViewRegPhoneInputPhone.OnViewRegPhoneInputPhoneListener mOnViewRegPhoneInputPhoneListener = new ViewRegPhoneInputPhone.OnViewRegPhoneInputPhoneListener() {

		// ###########################################点击请求发送注册验证码###################################################
		@Override
		public void onClickSubmit(ViewRegPhoneInputPhone loginPhoneInput, String phone) {
			// 手机号为空
			if (TextUtils.isEmpty(phone)) {
				MsgUtil.toastClear(mContext, "请输入手机号");
				loginPhoneInput.inputBarPhone.edtInput.requestFocus();
				return;
			}
			// 手机号-格式
			if (!checkPhone(phone)) {
				MsgUtil.toastClear(mContext, "手机号格式不对");
				loginPhoneInput.inputBarPhone.edtInput.requestFocus();
				return;
			}
			
			// Checked only after the phone passes, so an empty or malformed number is reported
			// first.
			if(!loginPhoneInput.declareLawView.isChecked()){
				MsgUtil.toastClear(mContext, "请您确认是否同意《用户协议守则》");
				return;
			}

			sendPhoneSms2GetAuthCode(phone);
		}

		@Override
		public void onClickRegName(ViewRegPhoneInputPhone loginPhoneInput) {
			// 返回-账号注册
			if (mViewRegPhoneInputPhone != null && LoginManager.getInstance().mViewRegName!=null && mViewRegPhoneInputPhone.getFrom() == LoginManager.getInstance().mViewRegName) {
				// If this view was opened from the account registration view, going back returns
				// to it instead of stacking a new one.
				NormalLoginMean.getInstance().showBack();
			} else {
				AccountRegistrationMean.getInstance().showRegName();
			}
		}
	};

	// ###########################################GET验证码###################################################
	private void sendPhoneSms2GetAuthCode(String phone) {
		// 验证码服务中
		if (LoginManager.getInstance().mViewRegPhoneInputCode != null && (LoginManager.getInstance().mViewRegPhoneInputCode.inputBarCode.getState() == InputBarPhone.STATE_RESEND_WAITING || LoginManager.getInstance().mViewRegPhoneInputCode.inputBarCode.getState() == InputBarPhone.STATE_SENDING)) {
			// 同一手机
			if (phone != null && phone.equalsIgnoreCase(LoginManager.getInstance().mViewRegPhoneInputCode.getPhoneNum())) {
				// While the existing code view is sending or waiting to resend for the same number
				// (compared ignoring case), it is shown again with no new request, and ini false
				// keeps any code already typed.
				showRegPhoneInputCode(phone, false);
				return;
			}
			// A different number drops the old view, so showRegPhoneInputCode builds a fresh one
			// with no countdown state.
			LoginManager.getInstance().mViewRegPhoneInputCode = null;
		}

		LoginAnimationMean.getInstance().showLoading("验证中...");

		String url = SdkInfo.API_GET_AUTHCODE;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);// phone:手机号
		params.addQueryStringParameter("action", "reg");// 请求注册验证码
		(new BgpNetUtil()).sendSYRequest(mContext, url, HttpRequest.HttpMethod.GET, params, new RequestCallBackLogin() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				LogUtil.i("sendPhoneSms2GetAuthCode onSuccess" + responseInfo);

				// Stays as the hint when the response is null or its JSON cannot be read.
				String infoHint = "获取验证码失败";
				if (responseInfo != null) {
					// Placeholder only; if getInt throws, the switch is skipped and the default
					// hint is shown.
					int code = -8888888;
					String errMsg = null;
					try {
						JSONObject jobj = new JSONObject(responseInfo.result);
						code = jobj.getInt("code");
						errMsg = jobj.optString("message", null);
						Log.e("请求成功响应:", "code=" + code + "   ~~~errMsg=" + errMsg);
						switch (code) {
						// 请求成功
						case 0:
							// Success returns before the message step; ini true clears any code
							// left from an earlier request.
							showRegPhoneInputCode(phone, true);
							AutoLoginMean.getInstance().hideLoading();
							return;

						case -1:
							infoHint = "手机号格式错误";
							break;
						case -2:
							infoHint = "请求频率限制";
							break;
						case -3:
							infoHint = "等待时间过期";
							break;
						case -4:
							infoHint = "短信发送失败";
							break;
						case -5:
							infoHint = "该手机号已被注册";
							break;
						default:
							infoHint = (TextUtils.isEmpty(errMsg) ? "获取验证失败" : errMsg);
							break;
						}
						// A non-empty server message other than "{}" replaces the mapped hint,
						// e.g. code -5 with message "x" shows "x", not the registered-number hint.
						if (!TextUtils.isEmpty(errMsg) && !errMsg.equalsIgnoreCase("{}")) {
							infoHint = errMsg;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				AutoLoginMean.getInstance().hideLoading();
				PhoneRegistrationMean.getInstance().showMsg(infoHint);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				LogUtil.i("sendPhoneSms2GetAuthCode onFailure" + msg);

				AutoLoginMean.getInstance().hideLoading();
				// msg may be empty, in which case showMsg shows nothing.
				PhoneRegistrationMean.getInstance().showMsg(msg);
			}

		});
	}

	private void showRegPhoneInputCode(String phone, boolean ini) {
		if (LoginManager.getInstance().mViewRegPhoneInputCode == null) {
			LoginManager.getInstance().mViewRegPhoneInputCode = new ViewRegPhoneInputCode(mContext, mOnViewRegPhoneInputCodeListener);
			LoginManager.getInstance().mViewRegPhoneInputCode.btnBack.setOnClickListener(NormalLoginMean.getInstance().onClickBack);
			LoginManager.getInstance().mViewRegPhoneInputCode.btnBack.setTag(Integer.valueOf(6));
		}
		// Set on every call so the phone comparison in sendPhoneSms2GetAuthCode sees the latest
		// number.
		LoginManager.getInstance().mViewRegPhoneInputCode.setPhoneNum(phone);
		LoginManager.getInstance().mViewRegPhoneInputCode.show(2);
		LoginManager.getInstance().mViewRegPhoneInputCode.setMsg("已向您手机发送短信验证码，请查收");

		if (ini) {
			LoginManager.getInstance().mViewRegPhoneInputCode.inputBarCode.edtInput.setText("");
		}

		// Animates only when this view is not already current, so a resend from the code view does
		// not push it a second time.
		if (LoginManager.getInstance().mLoginCurView != LoginManager.getInstance().mViewRegPhoneInputCode) {
			LoginAnimationMean.getInstance().showNextViewAnim(LoginManager.getInstance().mViewRegPhoneInputCode);
		}
	}

	// ###########################################手机注册###################################################
	private ViewRegPhoneInputCode.OnViewRegPhoneInputCodeListener mOnViewRegPhoneInputCodeListener = new ViewRegPhoneInputCode.OnViewRegPhoneInputCodeListener() {

		// ###########################################点击提交手机注册###################################################
		@Override
		public void onClickSubmit(ViewRegPhoneInputCode view, String phone, String psw, String smsCode) {
			// 手机号为空
			if (TextUtils.isEmpty(phone)) {
				MsgUtil.toastClear(mContext, "手机号为空");
				return;
			}

			// 手机号-格式
			if (!checkPhone(phone)) {
				MsgUtil.toastClear(mContext, "手机号格式不对");
				return;
			}

			// 短信验证码为空
			if (TextUtils.isEmpty(smsCode)) {
				MsgUtil.toastClear(mContext, "请输入短信验证码");
				view.inputBarCode.edtInput.requestFocus();
				return;
			}
			// 短信验证码-格式
			if (!checkSmsCode(smsCode)) {
				MsgUtil.toastClear(mContext, "短信验证码格式不对");
				view.inputBarCode.edtInput.requestFocus();
				return;
			}

			// 密码为空
			if (TextUtils.isEmpty(psw)) {
				MsgUtil.toastClear(mContext, "请输入密码");
				view.inputBarPsw.edtInput.requestFocus();
				return;
			}
			// 密码-格式
			if (!checkPsw(psw)) {
				MsgUtil.toastClear(mContext, "密码格式不对");
				view.inputBarPsw.edtInput.requestFocus();
				return;
			}

			// The account name is the phone number itself; action 6 matches the back button tag
			// used by both views.
			LoginTag tag = new LoginTag();
			tag.action = 6;
			tag.name = phone;
			tag.phone = phone;
			tag.psw = psw;
			tag.smsCode = smsCode;
			startPhoneRegAndLogin(tag);
			// The request runs asynchronously, so the loading view appears right after it is sent.
			LoginAnimationMean.getInstance().showLoading("注册中...");
		}

		// ###########################################点击重新发送验证码-重新请求注册验证码###################################################
		@Override
		public void onClickSend(ViewRegPhoneInputCode view, String phone, String number, String text, boolean isManual) {
			// 手动发送短信
			if (isManual) {
				// 短信号码或内容为空
				if (TextUtils.isEmpty(number) || TextUtils.isEmpty(text)) {
					// Manual mode needs both the target number and the message text; if either is
					// missing the user is told to send the SMS by hand.
					if (mContext != null) {
						MsgUtil.toastClear(mContext, "请手动发送短信");
					}
				}
				// 尝试调起短信界面发送
				else {
					if (mContext != null) {
						// A false return means the SMS screen could not be opened, so the same
						// hint is shown.
						if (!PhoneUtil.sendSMSByCallView(mContext, number, text)) {
							MsgUtil.toastClear(mContext, "请手动发送短信");
						}
					}
				}
			}
			// 再次请求验证码
			else {
				// Goes through the same same-number guard as the first request.
				sendPhoneSms2GetAuthCode(phone);
			}
		}
	};

	// ###########################################手机注册并登录---请求登录###################################################
	private void startPhoneRegAndLogin(final LoginTag tag) {
		boolean encrypt = SdkParams.loginEncrypt;
		// 加密，password rsa加密处理
		String password = tag.psw;
		if (encrypt) {
			// If RSA gives an empty result, the plain password is sent and encrypted drops to
			// false, so the encrypted field below reads "0" and matches what was sent.
			String pswEncrypt = Rsa.encrypt(password, Rsa.LOGIN_PUBLIC_KEY);
			if (!TextUtils.isEmpty(pswEncrypt)) {
				password = pswEncrypt;
			} else {
				encrypt = false;
			}
		}

		FTYXSDK.isLoginLog = false;
		String url = SdkInfo.API_PHONE_REG;

		// An empty device id is replaced with a fixed fallback and written back into the shared
		// LoginManager app info, so later requests see it too.
		if (TextUtils.isEmpty(LoginManager.mLoginAppInfo.did)) {
			LoginManager.mLoginAppInfo.did = "0000000000000";
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", tag.phone);
		params.addBodyParameter("code", tag.smsCode);
		params.addBodyParameter("name", tag.name);
		// URL-encoded whether it is plain or encrypted.
		params.addBodyParameter("pwd", NetUtil.urlEncode(password));

		params.addBodyParameter("encrypted", encrypt ? "1" : "0");// 0 表示password明文，1 表示password密文
		params.addBodyParameter("response_type", "token");
		params.addBodyParameter("display", "mobile");

		params.addBodyParameter("did", LoginManager.mLoginAppInfo.did);
		params.addBodyParameter("simulator", AppDataUtil.getSimulator());
		params.addBodyParameter("mac", SdkParams.realMacAddress);

		(new BgpNetUtil()).sendSYRequest(mContext, url, HttpRequest.HttpMethod.POST, params, new SsjjRequestCallBacks(tag));
	}

	// ###########################################验证短信验证码###################################################
	private boolean checkSmsCode(String smsCode) {
		// Only the length is checked, exactly 6 of any characters; callers rule out null and empty
		// first.
		return smsCode.length() == 6;
	}

	// ###########################################验证手机###################################################
	private boolean checkPhone(String phone) {
		// A 1 followed by exactly ten digits, 11 in all: "12345678901" passes, while "22345678901"
		// or a 12-digit number fails.
		String patternStr = "^1\\d{10}$";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(phone);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	// ###########################################验证有效密码###################################################
	private boolean checkPsw(String psw) {
		// Inclusive range of 6 to 20 characters: "abcde" (5) fails, "abcdef" (6) passes.
		if (psw.length() < 6 || psw.length() > 20) {
			return false;
		}
		return true;
	}

	/**
	 * Empty or null hints are dropped, so callers may pass a missing message.
	 */
	public void showMsg(String infoHint) {
		if (!TextUtils.isEmpty(infoHint)) {
			ThreadUtils.HandlerShowMsg(infoHint);
		}
	}

	protected void showMsg(String infoHint, int showTime) {
		if (!TextUtils.isEmpty(infoHint)) {
			ThreadUtils.HandlerShowMsg(infoHint);
		}
	}
}
