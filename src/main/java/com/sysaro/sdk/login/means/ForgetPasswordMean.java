/*
 * Runs the forgotten-password flow as a singleton that keeps the Context given to init and shows
 * the reset view, whose clicks arrive through mOnViewForgetPasswordListener. The user-name-only
 * submit asks the server for the account's bound phone. A 4011 reply carrying a phone then
 * requests an SMS code, and success starts a 60-second countdown on the view's code button. The
 * full submit checks phone, code, password and user name locally, then posts the RSA-encrypted
 * password with a timestamp and signature. Success returns to normal login, and failure codes are
 * turned into messages. init must run before showForgetPassword, because views, toasts and
 * requests all use mContext.
 */
package com.sysaro.sdk.login.means;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.view.InputBarPhone;
import com.sysaro.sdk.login.view.ViewForgetPassword;
import com.sysaro.sdk.login.view.ViewForgetPassworkCode;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.PhoneUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.ThreadUtils;
import com.sysaro.sdk.utils.webview.WebCtrl;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码逻辑
 * 以及相关接口调取和验证码逻辑
 */
public class ForgetPasswordMean {
	
	/**
	 * Static and written only by init. A call to showForgetPassword before init builds the view
	 * with whatever Context is stored here.
	 */
	private static Context mContext;
	
	private static ForgetPasswordMean instance = null;
	
	private ViewForgetPassword mViewForgetPassword = null;
	/**
	 * Only read and cleared in sendPhoneSms2GetAuthCode, where a code bar that is still sending or
	 * waiting to resend for the same phone makes a new SMS request return early.
	 */
	private ViewForgetPassworkCode mForgetPassworkCode = null;
	
	//绑定的手机号
	private String bindphones = "";
	
	/**
	 * True while the bind-phone lookup of the last submit is unanswered; its callbacks clear it.
	 */
	private volatile boolean isSend = true;
	/**
	 * Set true only by a 4011 lookup reply that carries extra data. Every other lookup outcome and
	 * each user-name submit set it false.
	 */
	private volatile boolean isSends = false;
	
	/**
	 * Static, so it survives between calls. Both are set to the phone and user of the last SMS
	 * request the server answered with code 0. checkIsBindPhone1 also overwrites mPhone with a
	 * looked-up bound phone.
	 */
	public static String mPhone = "";
	public static String mUser = "";
	
	private ForgetPasswordMean() {
		
	}
	
	public static ForgetPasswordMean getInstance() {
		if (instance == null) {
			synchronized (ForgetPasswordMean.class) {
				if (instance == null) {
					instance = new ForgetPasswordMean();
				}
			}
		}
		return instance;
	}
	
	public void init(Context context) {
		mContext = context;
	}
	
	public void showForgetPassword() {
		// The view is built and wired only on the first call and reused afterwards. Later calls
		// only show it again with the next-view animation, so values typed earlier stay in the
		// view.
		if (mViewForgetPassword == null) {
			
			mViewForgetPassword = new ViewForgetPassword(mContext, mOnViewForgetPasswordListener);
			mViewForgetPassword.btnBack.setOnClickListener(NormalLoginMean.getInstance().onClickBack);
			LoginManager.getInstance();
			// The tag is set on the button whose click goes to NormalLoginMean's shared back
			// handler.
			mViewForgetPassword.btnBack.setTag(Integer.valueOf(11));
		}
		mViewForgetPassword.show();
		
		LoginAnimationMean.getInstance().showNextViewAnim(mViewForgetPassword);
	}
	

	/**
	 * 修改密码逻辑，所有输入内容校验
	 */
	private ViewForgetPassword.OnViewForgetPasswordListener mOnViewForgetPasswordListener = new ViewForgetPassword.OnViewForgetPasswordListener() {
		
		// A failed check in CheckVerificationCode has already shown its toast and moved focus, so
		// the method simply returns without sending anything.
		@Override
		public void onClickSubmit(ViewForgetPassword view, String phone, String userName, String pwd, String smsCode) {
			if (!CheckVerificationCode(view, phone, userName, pwd, smsCode)) return;
			RetrievePasswordOrder(view, phone, userName, pwd, smsCode);
		}

		// CheckPhoneParameters reads only the user name. The phone and the "0" type passed here do
		// not change its result.
		@Override
		public void onClickSubmit(ViewForgetPassword view, String phone, String userName) {
			//得到输入的手机号和用户名
			if (!CheckPhoneParameters(view, phone, userName, "0")) return;
			
			//查询该账号绑定的手机号
			isSends = false;
			isSend = true;
			// The reply comes on the lookup's worker thread. A 4011 reply carrying the bound
			// number sends the SMS from the UI thread (see checkIsBindPhone), so this click does
			// not wait.
			checkIsBindPhone(userName);
		}
		
		@Override
		public void onClickArtificial(ViewForgetPassword view) {
			// Opens a web page for manual help, built from a configured base URL plus all of the
			// app's parameters.
			String url = SdkInfo.API_SHRNSHU;
			
			String sep = "?";
			// If the base URL already has a query string, the app parameters are joined with "&",
			// otherwise with "?", e.g. ".../page" becomes ".../page?params" and ".../page?a=1"
			// becomes ".../page?a=1&params".
			if (url.indexOf("?") >= 0) {
				sep = "&";
			}
			url += sep + AppInfo.getDefault(mContext).getParamsAll();
			
			LogUtil.i("忘记密码：" + url);
			
			WebCtrl.showWeb(mContext, url);
			
		}
	};
	
	/**
	 * 向游戏后台提交新密码
	 * POST
	 */
	private void RetrievePasswordOrder(ViewForgetPassword view, String phone, String userName, String pwd, String smsCode) {
		//修改用户信息
		PostNewPassword(view, phone, userName, pwd, smsCode);
	}
	
	/**
	 * 向后台提交新密码
	 */
	private void PostNewPassword(ViewForgetPassword view, String phone, String userName, String pwd, String smsCode) {
		// The form sends the phone, SMS code, user name and RSA-encrypted password, with encrypted
		// set to "1".
		String url = SdkInfo.SERVER + SdkInfo.API_RESET_PASSWORD;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		
		list.add(new BasicNameValuePair("phone", phone));
		list.add(new BasicNameValuePair("code", smsCode));
		list.add(new BasicNameValuePair("user_name", userName));
		//公钥加密
		String new_pwd = Rsa.encrypt(pwd, Rsa.LOGIN_PUBLIC_KEY);
		list.add(new BasicNameValuePair("pwd", new_pwd));
		list.add(new BasicNameValuePair("encrypted", "1"));
		//sign signmap
		String newPwdTime = System.currentTimeMillis() + "";
		// The TreeMap keeps the keys sorted, so the signature input order is always phone, pwd,
		// user_name. The signature covers the encrypted password rather than the plain one, and it
		// does not cover the SMS code. The same time string is sent along with it.
		Map<String, String> signMap = new TreeMap<String, String>();
		signMap.put("phone", phone);
		signMap.put("pwd", new_pwd);
		signMap.put("user_name", userName);
		String newPwdSign = Rsa.md5Decode32(signMap, newPwdTime);
		list.add(new BasicNameValuePair("time", newPwdTime));
		list.add(new BasicNameValuePair("sign", newPwdSign));
		
		ConnectUtil.setBackstageData(mContext, url, list, new ConnectUtil.setBackstageDataListener() {

			@Override
			public void Success(JSONObject jsonObject) {
				//提示成功
				ThreadUtils.HandlerShowMsg("修改成功");
				// The handler message switches the login manager back to the normal login view
				// after the success toast.
				ThreadUtils.HandlerToLoginManager(LoginManager.LoginHandler_GotoNormalLogin, 0, 0, null);
			}
			
			@Override
			public void Fail(String code, String msg) {
				String err = "修改密码错误，code: " + code + "  ,msg=" + msg;
				//记录错误
				LocalLogUtils.e(err, true);
				
				// Known codes replace the server text with a fixed message. For example, "4010"
				// shows 无此用户 whatever msg said. Other codes keep the server msg, and only an empty
				// one falls back to 修改密码错误, so "5000" with an empty msg shows that fallback.
				switch (code) {
				case "4003":
					msg = "请输入短信验证码";
					break;
				case "4009":
					msg = "请输入用户名";
					break;
				case "4012":
					msg = "密码重置失败";
					break;
				case "4006":
					msg = "用户名长度应在3-20字符之间";
					break;
				case "4007":
					msg = "密码长度应在6-20字符之间";
					break;
				case "-1":
					msg = "验证码错误";
					break;
				case "4010":
					msg = "无此用户";
					break;
				case "4002":
					msg = "请输入手机号";
					break;
				case "3997":
					msg = "密码异常";
					break;
				default:
					if (TextUtils.isEmpty(msg)) {
						msg = "修改密码错误";
					}
					break;
				}
				ThreadUtils.HandlerShowMsg(msg);
			}
			
			@Override
			public void Fail(String code, String msg, String data) {
				
			}
		});
	}

	/**
	 * 检查账号名是否为空
	 */
	private boolean CheckPhoneParameters(ViewForgetPassword view, String phone, String userName, String type) {
			if (TextUtils.isEmpty(userName)) {
				MsgUtil.toastClear(mContext, "请输入账户名");
				view.inputBarUser.edtInput.requestFocus();
				return false;
			}
		return true;
	}
	
	/**
	 * 检查短信验证码格式和密码格式是否符合标准
	 * 
	 * @param pwd
	 * @param smsCode
	 */
	private boolean CheckVerificationCode(ViewForgetPassword view, String phone, String userName, String pwd, String smsCode) {
		// The checks run in this order: phone empty, phone format, code empty, code length,
		// password empty, password length, user name. Only the first failure is reported. For
		// example, a five-character code with an empty password stops at 短信验证码格式不对.
		if (TextUtils.isEmpty(phone)) {
			MsgUtil.toastClear(mContext, "手机号为空");
			return false;
		}
		if (!PhoneUtil.checkPhone(phone)) {
			MsgUtil.toastClear(mContext, "手机号格式不对");
			return false;
		}
		if (TextUtils.isEmpty(smsCode)) {
			MsgUtil.toastClear(mContext, "请输入短信验证码");
			view.inputBarCode.edtInput.requestFocus();
			return false;
		}
		if (!checkSmsCode(smsCode)) {
			MsgUtil.toastClear(mContext, "短信验证码格式不对");
			view.inputBarCode.edtInput.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(pwd)) {
			MsgUtil.toastClear(mContext, "请输入密码");
			view.inputBarPsw.edtInput.requestFocus();
			return false;
		}
		if (!checkPsw(pwd)) {
			MsgUtil.toastClear(mContext, "密码格式不对");
			view.inputBarPsw.edtInput.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(userName)) {
			MsgUtil.toastClear(mContext, "账号名为空");
			return false;
		}
		return true;
	}
	/**
	 * 检查短信验证码格式
	 * 6位
	 *
	 */
	private boolean checkSmsCode(String smsCode) {
		
		// Only the length is checked, so any six characters pass, for example "12ab56". Five or
		// seven characters fail.
		return smsCode.length() == 6;
	}

	/**
	 * 检查密码格式
	 * 密码为6-20
	 * 
	 */
	private boolean checkPsw(String psw) {
		
		// Both bounds are inclusive and count Java chars. Six and twenty characters pass, while
		// five or twenty-one fail.
		return psw.length() >= 6 && psw.length() <= 20;
	}

	
	/**
	 * 发送短信验证码
	 * 
	 * @param phone
	 * @param user
	 */
	private void sendPhoneSms2GetAuthCode(final String phone, final String user) {
		//如果本账号(根据手机号判断)是60秒内获取过验证码得，则显示原view且不再请求接口(如果输入的手机号不同，则重新去请求)
		if (mForgetPassworkCode != null 
				&& (mForgetPassworkCode.inputBarCode.getState() == InputBarPhone.STATE_RESEND_WAITING
				|| mForgetPassworkCode.inputBarCode.getState() == InputBarPhone.STATE_SENDING)) {
			// The comparison ignores case. A null phone, or a different number, drops the old view
			// reference so a fresh request is sent.
			if (phone != null && phone.equalsIgnoreCase(mForgetPassworkCode.getPhoneNum())) {
				return;
			} else {
				mForgetPassworkCode = null;
			}
		}
		
		// The loading view is shown through LoginAnimationMean but hidden through AutoLoginMean on
		// every callback path.
		LoginAnimationMean.getInstance().showLoading("验证中...");
		
		//setting url
		String url = SdkInfo.API_GET_AUTHCODE;
		
		//setting params
		RequestParams params = new RequestParams();
		// The query carries action=recover, but the signature covers only phone and user_name, in
		// sorted order, together with the time.
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("user_name", user);
		params.addQueryStringParameter("action", "recover");
		//signMap
		String part1time = System.currentTimeMillis() + "";
		Map<String, String> part1SignMap = new TreeMap<>();
		part1SignMap.put("phone", phone);
		part1SignMap.put("user_name", user);
		String part1Sign = Rsa.md5Decode32(part1SignMap, part1time);
		params.addQueryStringParameter("time", part1time);
		params.addQueryStringParameter("sign", part1Sign);
		
		//setting callback
		RequestCallBackLogin requestCallBack  = new RequestCallBackLogin(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				LogUtil.i("sendPhoneSms2GetAuthCode onSuccess"+responseInfo);
		
				String errorMsg = "获取验证码失败";
				
				if (responseInfo != null) {
					try {
						// Code 0 stores the phone and user, hides the loading view, starts a 60
						// 000 ms countdown and returns before any message is shown. Every other
						// code falls through to the error display below.
						JSONObject jsonObj = new JSONObject(responseInfo.result);
						int code = jsonObj.getInt("code");
						String msg = jsonObj.optString("message", null);
						switch (code) {
						case 0:
							mPhone = phone;
							mUser = user;
							
							AutoLoginMean.getInstance().hideLoading();
							//倒计时
							doCountDown(60 * 1000);
							return;
						case -1:
							errorMsg =  "手机号格式错误";
							break;
						case -2:
							errorMsg =  "请求频率限制";
							break;
						case -3:
							errorMsg =  "等待时间过期";
							break;
						case -4:
							errorMsg =  "短信发送失败";
							break;
						case -5:
							errorMsg =  "该手机号已被注册";
							break;
						case -6:
							errorMsg =  "该手机号未被注册";
							break;
						default:
							errorMsg = "获取验证失败";
							if (!TextUtils.isEmpty(msg)) {
								errorMsg = msg;
							}
							break;
						}
						
						// Any non-empty server message other than "{}" replaces the text chosen
						// above. For example, code -2 with message "too fast" shows "too fast",
						// and 请求频率限制 appears only when the server sent no usable message.
						if (!TextUtils.isEmpty(msg) && !msg.equalsIgnoreCase("{}")) {
							errorMsg = msg;
						}
						
					} catch (JSONException e) {
						e.printStackTrace();			
					}
				} 
				
				
				AutoLoginMean.getInstance().hideLoading();
				PhoneRegistrationMean.getInstance().showMsg(errorMsg);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				LogUtil.i("sendPhoneSms2GetAuthCode onFailure"+msg);
				AutoLoginMean.getInstance().hideLoading();
				// A transport failure shows the HTTP library's message as it arrived.
				PhoneRegistrationMean.getInstance().showMsg(msg);
			}
		};
		
		//request
		BgpNetUtil bgpNetUtil = new BgpNetUtil();
		bgpNetUtil.sendSYRequest(mContext, url, HttpRequest.HttpMethod.GET, params, requestCallBack);
	}

		
	/**
	 * 倒计时
	 * 
	 * @param millisecond
	 */
	private void doCountDown(int millisecond) {
		// The timer ticks every 1000 ms and shows whole seconds left, so 42 500 ms shows "42s".
		// Each tick keeps the button disabled, and only onFinish restores its label and enables
		// it. The button belongs to mViewForgetPassword, not to mForgetPassworkCode.
		CountDownTimer mCountDownTimer = new CountDownTimer(millisecond, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				if (mViewForgetPassword != null) {
					mViewForgetPassword.inputBarCode.btnForPwd1.setClickable(false);
					mViewForgetPassword.inputBarCode.btnForPwd1.setEnabled(false);
					mViewForgetPassword.inputBarCode.btnForPwd1.setText((millisUntilFinished / 1000) + "s");
				}
			}

			@Override
			public void onFinish() {
				if (mViewForgetPassword != null) {
					mViewForgetPassword.inputBarCode.btnForPwd1.setText("获取验证码");
					mViewForgetPassword.inputBarCode.btnForPwd1.setClickable(true);
					mViewForgetPassword.inputBarCode.btnForPwd1.setEnabled(true);
				}
				cancel();
			}
		};
		mCountDownTimer.start();
	}
	
	
	//===================================
	//判断输入的账号是否改了绑定手机号
	//====================================
	private void checkIsBindPhone(final String user_name) {
		// The lookup posts only user_name, signed with its time string in the same way as the
		// other requests.
		String url = SdkInfo.SERVER + SdkInfo.API_IS_BIND;
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("user_name", user_name));
		
		String newMobileTime = System.currentTimeMillis() + "";
		Map<String, String> newMobileSignMap = new TreeMap<>();
		newMobileSignMap.put("user_name", user_name);
		
		String newMobileSign = Rsa.md5Decode32(newMobileSignMap, newMobileTime);
		list.add(new BasicNameValuePair("sign", newMobileSign));
		list.add(new BasicNameValuePair("time", newMobileTime));
		
		ConnectUtil.setBackstageData(mContext, url, list, new ConnectUtil.setBackstageDataListener() {
			
			@Override
			public void Success(JSONObject jsonObject) {
				// This path also clears both flags, as the existing comment states; the toast
				// shows the server's "message" field.
				String message = jsonObject.optString("message", null);
				MsgUtil.toastClear(mContext, message);
				// Success here means the server returned no bound phone, so no SMS is sent.
				isSends = false;
				isSend = false;
			}
			
			@Override
			public void Fail(String code, String msg) {
				// A 4011 code that arrives without data through this overload changes nothing.
				// isSend keeps the true value set by the submit, and no SMS is requested.
				switch (code) {
				case "4010":
					MsgUtil.toastClear(mContext, msg);
					// Code 4010 shows the server message and sends no SMS.
					isSends = false;
					isSend = false;
					break;
				case "4011":
					break;
				default:
					LocalLogUtils.e("查询绑定手机号错误，code=" + code + "     ,msg=" + msg, true);
					isSends = false;
					isSend = false;
					break;
				}
			}

			@Override
			public void Fail(String code, String msg, String phone) {
				// In this overload the third argument carries the response's extra data, which for
				// 4011 is the bound phone.
				switch (code) {
				case "4011":
					// The bound phone arrives as the extra data argument. An empty or null one
					// counts as "no phone bound", so no SMS is requested.
					bindphones = phone;
					isSends = true;
					isSend = false;
					// The SMS request is posted to the SDK activity's UI thread, so the loading
					// view and the later countdown start from there rather than from the lookup's
					// worker thread.
					ThreadUtils.runOnUiThread(FTYXSDK.getInstance().getActivity(), new Runnable() {
						@Override
						public void run() {
							if (phone != null && !phone.equals("")) {
								sendPhoneSms2GetAuthCode(phone, user_name);
							}else{
								MsgUtil.toastClear(mContext, "该账号没有绑定手机号");
							}
						}
					});
					break;
				default:
					LocalLogUtils.e("查询绑定手机号错误，code=" + code + "     ,msg=" + msg, true);
					isSends = false;
					isSend = false;
					break;
				}
			}
		});
	}
	
	//判断输入的账号是否更改了绑定手机
	public void checkIsBindPhone1(String user_name) {
		// This sends the same lookup as checkIsBindPhone, but it leaves the flags alone
		// and stores a found phone in the static mPhone instead.
		String url = SdkInfo.SERVER + SdkInfo.API_IS_BIND;
		// The request is built exactly as in checkIsBindPhone: user_name, then the signature and
		// time over user_name.
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("user_name", user_name));
		
		String newMobileTime = System.currentTimeMillis() + "";
		Map<String, String> newMobileSignMap = new TreeMap<>();
		newMobileSignMap.put("user_name", user_name);
		String newMobileSign = Rsa.md5Decode32(newMobileSignMap, newMobileTime);
		list.add(new BasicNameValuePair("sign", newMobileSign));
		list.add(new BasicNameValuePair("time", newMobileTime));
		
		ConnectUtil.setBackstageData(mContext, url, list, new ConnectUtil.setBackstageDataListener() {
			
			@Override
			public void Success(JSONObject jsonObject) {
				String message = jsonObject.optString("message", null);
				MsgUtil.toastClear(mContext, message);
			}
			
			@Override
			public void Fail(String code, String msg) {
				// Code 4010 toasts the server text, 4011 without data is ignored, and any other
				// code is logged as a lookup error without a toast.
				switch (code) {
				case "4010":
					MsgUtil.toastClear(mContext, msg);
					break;
				case "4011":
					break;
				default:
					LocalLogUtils.e("查询绑定手机号错误，code=" + code + "     ,msg=" + msg, true);
					break;
				}
			}

			@Override
			public void Fail(String code, String msg, String phone) {
				switch (code) {
				case "4011":
					// The looked-up phone is stored as it arrived, even if null or empty, and the
					// user is told to fetch a code first. No SMS is requested here.
					mPhone  = phone;
					MsgUtil.toastClear(mContext, "请先获取验证码");
					break;
				default:
					LocalLogUtils.e("查询绑定手机号错误，code=" + code + "     ,msg=" + msg, true);
					break;
				}
			}
		});
		
	}
}
