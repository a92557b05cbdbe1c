/*
 * Tracks a player's payment total and decides when to mark the player as VIP and show the VIP
 * dialog or entry button. init loads the saved VIP state for the client and role.
 * setPayInformation followed by MoneySum adds each payment to a running total. checkPayMoneySun
 * replaces that total with the server's figure and picks a payment tier, recording in shared
 * preferences which tier prompts the role has already seen. checkVipGrade and showVIP open
 * VIPDialog with an address from getWebUrl, built from the stored user's token plus common
 * parameters. All state is static, so the whole process shares one total and one VIP state.
 */
package com.sysaro.sdk.suspendbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.InitInfo;
import com.sysaro.sdk.ProductInfo;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.means.ContactUsMean;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.Rsa;
import com.sysaro.sdk.utils.SaveToSP;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VipMean {

	//VIP信息相关
	private static boolean EnableVip;  //是否启用vip功能
	/**
	 * Threshold compared in MoneySum; checkPayMoneySun uses literal tier values and only logs this
	 * one.
	 */
	private static int max_money_to_VIP = 500;
	private static int money; //用户本次支付的金额
	public static int pay_money_sun;//用户支付总额
	private static String vipPhoto = "vip_bg";
	private static String vipQQNum = "";
	/**
	 * Holds NotVIP or IsVIP as written by this class. It is loaded from and saved to the vip
	 * preference store under client_id_role_id.
	 */
	public static String VIP_State = "NotVIP";//VIP状态
	private static String client_id;
	private static String role_id;
	
	//用户本地存储用
	private static boolean isOne = true;
	private static boolean isTown = true;
	private static boolean isThree = true;
	private static boolean isFour = true;
	private static boolean isFive = true;
	private static boolean isSix = true;
	private static boolean isSeven = true;
	private static boolean isEight = true;
	private static boolean isNine = true;
	private static boolean isTen = true;

	/**
	 * 初始化VIP配置
	 */
	public static void init(InitInfo laytouInfo, Bundle ext) {
		// Must run before showVIP, because showVIP saves the state under client_id and role_id. If
		// ext has no roleId, role_id is null and the key ends in _null.
		client_id = laytouInfo.clientId;
		role_id = (String) ext.get("roleId");
		LocalLogUtils.d("VIP功能初始化,client_id=" + client_id + "   ,role_id=" + role_id, false);
		VIP_State = SaveToSP.get("vip", client_id + "_" + role_id, "NotVIP");
		LocalLogUtils.d("VIP_State=" + VIP_State, false);
		if (ControlManager.isOpenVip) {
			LocalLogUtils.d("初始化vip",false);
		}
	}

	// 恢复VIP图标
	public static void RestoreVipIcon() {
		// The floating view is only touched outside red packet mode, where r_but_1 is reset to its
		// normal drawable.
		if (!AppDataUtil.getIsRedPacket()) {
			((ImageView) (FloatingService.floatView.findViewById(Res.getId("r_but_1"))))
					.setImageResource(Res.getDrawable("box_item_7_normal"));
		}
	}

	//设置支付信息
	public static void setPayInformation(ProductInfo info) {
		// Stores the amount for the next MoneySum call, so this must be called first for each
		// payment.
		money = info.money;
		LocalLogUtils.d("money=" + money,false);
	}

	// 判断VIP
	public static void MoneySum() {

		// Runs only when EnableVip is true. Example: a total of 450 plus a payment of 100 gives
		// 550, which reaches 500, so a player still marked NotVIP gets showVIP(true) one second
		// later.
		if (EnableVip) {
			pay_money_sun += money;
			LocalLogUtils.d("pay_money_sun=" + pay_money_sun,false);
            if (pay_money_sun >= max_money_to_VIP) {
                if (VIP_State.equals("NotVIP")) {
                    // new Handler() binds to the calling thread's Looper, so MoneySum must run on
                    // a thread that has one. isOpenVip is checked again when the delay ends.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (ControlManager.isOpenVip) {
                                showVIP(true);
                            }
                        }
                    }, 1000);
                }
            }
		}
	}

    //判断两次支付验证
	public static void checkPayMoneySun(final String clientId, final String role_id, final boolean isFirst) {
		// Sends client_id, role_id and a sign that Rsa.md5Decode32 makes from both values, sorted
		// by key in the TreeMap, together with the current time.
		String vipUrl = SdkInfo.SERVER + SdkInfo.API_VIP;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("client_id", clientId));
		list.add(new BasicNameValuePair("role_id", role_id));
		String time2 = System.currentTimeMillis() + "";
		//参数签名
		Map<String, String> params = new TreeMap<String, String>();
		params.put("client_id", clientId);
		params.put("role_id", role_id);
		String sign = Rsa.md5Decode32(params, time2);
		list.add(new BasicNameValuePair("sign", sign));
		LocalLogUtils.d("url=" + vipUrl,false);
		LocalLogUtils.d("sign=" + sign,false);

		// Read before the request, so the tier checks use the contact values as they were at call
		// time. An empty value takes its tiers out of consideration.
		final String highVipConnect = AppDataUtil.getHighVipConnect();
		final String vipConnect = AppDataUtil.getVipConnect();

		ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(), vipUrl, list, new ConnectUtil.setBackstageDataListener() {
			@Override
			public void Success(JSONObject json) {
				try {
					LocalLogUtils.d("vip_json=" + json,false);
					String result = json.getString("result");
					JSONObject json2 = new JSONObject(result);
					// The result field holds a JSON string that is parsed a second time, and its
					// sum_money replaces the local total.
					pay_money_sun = Integer.parseInt(json2.getString("sum_money"));
					// Saved under the role_id argument, which shadows the field of the same name.
					SaveToSP.save("pay_money_sun", "pay_money_sun_" + role_id, String.valueOf(pay_money_sun));
					LocalLogUtils.d("sum_money=" + pay_money_sun + "    max_money=" + max_money_to_VIP,false);
					// On the first check, a total of 500 or more marks the player VIP through
					// showVIP(false), which saves the state without showing the dialog.
					if (isFirst) {
						if (pay_money_sun >= 500) {
							showVIP(false);
						}

					} else {
						// The activation flag, stored under the role id alone, chooses between two
						// tier ladders. Each rung shows the dialog once and then saves false under
						// its own suffix.
						String isActivate = SaveToSP.get(AppDataUtil.getRoleId(), "false");

						if (isActivate.equals("false")) {
							// Tiers are tested from the highest down, and only the first match is
							// considered. Example: a total of 2600 with a high VIP contact fails
							// 3000 and matches 2500, then shows the dialog only if _isTown is
							// still true. Without a high contact, the same total falls through to
							// the 1500 rung if a normal contact exists.
							if (pay_money_sun >= 3000 && !(TextUtils.isEmpty(highVipConnect))) {
								String isOne1 = SaveToSP.get(AppDataUtil.getRoleId() + "_isOne", "true");// 是否存在
								if (isOne1.equals("true")) {
									VipMean.showVIP(true);
									isOne = false;
									SaveToSP.save(AppDataUtil.getRoleId() + "_isOne", isOne + "");
								}
							} else if (pay_money_sun >= 2500 && !(TextUtils.isEmpty(highVipConnect))) {
								String isOne2 = SaveToSP.get(AppDataUtil.getRoleId() + "_isTown", "true");// 是否存在
								if (isOne2.equals("true")) {
									VipMean.showVIP(true);
									isTown = false;
									SaveToSP.save(AppDataUtil.getRoleId() + "_isTown", isTown + "");
								}
							} else if (pay_money_sun >= 2000 && !(TextUtils.isEmpty(highVipConnect))) {
								String isOne3 = SaveToSP.get(AppDataUtil.getRoleId() + "_isThree", "true");// 是否存在
								if (isOne3.equals("true")) {
									VipMean.showVIP(true);
									isThree = false;
									SaveToSP.save(AppDataUtil.getRoleId() + "_isThree", isThree + "");
								}
							} else if (pay_money_sun >= 1500 && !(TextUtils.isEmpty(vipConnect))) {
								String isOne4 = SaveToSP.get(AppDataUtil.getRoleId() + "_isFour", "true");// 是否存在
								if (isOne4.equals("true")) {
									VipMean.showVIP(true);
									isFour = false;
									SaveToSP.save(AppDataUtil.getRoleId() + "_isFour", isFour + "");
								}
							} else if (pay_money_sun >= 1000 && !(TextUtils.isEmpty(vipConnect))) {
								String isOne5 = SaveToSP.get(AppDataUtil.getRoleId() + "_isFive", "true");// 是否存在
								if (isOne5.equals("true")) {
									VipMean.showVIP(true);
									isFive = false;
									SaveToSP.save(AppDataUtil.getRoleId() + "_isFive", isFive + "");
								}
							} else if (pay_money_sun >= 500 && !(TextUtils.isEmpty(vipConnect))) {
								String isOne6 = SaveToSP.get(AppDataUtil.getRoleId() + "_isSix", "true");// 是否存在
								if (isOne6.equals("true")) {
									VipMean.showVIP(true);
									isSix = false;
									SaveToSP.save(AppDataUtil.getRoleId() + "_isSix", isSix + "");
								}
							} else if (350 <= pay_money_sun && pay_money_sun < 500) {
								if (!(TextUtils.isEmpty(vipConnect))) {
									String isOne7 = SaveToSP.get(AppDataUtil.getRoleId() + "_isTen", "true");// 是否存在
									if (isOne7.equals("true")) {
										VipMean.showVIP(true);
										isTen = false;
										SaveToSP.save(AppDataUtil.getRoleId() + "_isTen", isTen + "");
									}
								}
							}

						} else {
							// An activated role has only three rungs: 2000, 500, and 350 to 499,
							// stored under _isSeven, _isNine and _isEight.
							if (pay_money_sun >= 2000 && !(TextUtils.isEmpty(highVipConnect))) {
								String isSeven1 = SaveToSP.get(AppDataUtil.getRoleId() + "_isSeven", "true");// 是否存在
								if (isSeven1.equals("true")) {
									VipMean.showVIP(true);
									isSeven = false;
									SaveToSP.save(AppDataUtil.getRoleId() + "_isSeven", isSeven + "");
								}

							} else if (pay_money_sun >= 500 && !(TextUtils.isEmpty(vipConnect))) {
								String isNine1 = SaveToSP.get(AppDataUtil.getRoleId() + "_isNine", "true");// 是否存在
								if (isNine1.equals("true")) {
									VipMean.showVIP(true);
									isNine = false;
									SaveToSP.save(AppDataUtil.getRoleId() + "_isNine", isNine + "");
								}
							} else if (350 <= pay_money_sun && pay_money_sun < 500) {
								if (!(TextUtils.isEmpty(vipConnect))) {
									String isEight1 = SaveToSP.get(AppDataUtil.getRoleId() + "_isEight", "true");// 是否存在
									if (isEight1.equals("true")) {
										VipMean.showVIP(true);
										isEight = false;
										SaveToSP.save(AppDataUtil.getRoleId() + "_isEight", isEight + "");
									}
								}
							}

						}
					}

				} catch (JSONException e) {
					LocalLogUtils.e("check VIP error =" + e,true);
				}
			}

			@Override
			public void Fail(String code2, String msg2) {
				LocalLogUtils.e("code2=" + code2 + "    ,msg=" + msg2,true);
			}

			@Override
			public void Fail(String code2, String msg2, String datamsg) {
				LocalLogUtils.e("code2=" + code2 + "    ,msg=" + msg2,true);
			}
		});

	}

	// 弹窗
	public static void showVIP(final boolean isFirst) {
		// 显示普通和高级客服
		final String highVipConnect = AppDataUtil.getHighVipConnect();
		final String vipConnect = AppDataUtil.getVipConnect();

		// Runs on the UI thread because a dialog is created. The VIP state is saved whether or not
		// the dialog is shown, so showVIP(false) still marks the player VIP.
		FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LocalLogUtils.d("弹出VIP",true);
				VIP_State = "IsVIP";
				SaveToSP.save("vip", client_id + "_" + role_id, "IsVIP");
				// The dialog is always built with the address for an empty pop_id, but it is shown
				// only when isFirst is true.
				VIPDialog vip_tiaoXiang = new VIPDialog(FTYXSDK.getInstance().getActivity(), getWebUrl(""));
				if (isFirst) {
					vip_tiaoXiang.show();
				}
				LocalLogUtils.d("修改VIP图标", true);
				// The entry button is enabled only if at least one contact is configured and,
				// inside showVipEntry, red packet mode is off.
				if (!TextUtils.isEmpty(highVipConnect) || !TextUtils.isEmpty(vipConnect)) {
					showVipEntry();
				}
			}
		});

	}

	// 显示VIP入口
	private static void showVipEntry() {
		if (!AppDataUtil.getIsRedPacket()) {
			ContactUsMean.setIsShowBtnVip(true);
		}
	}

	// 复制
	public static void copyToShearplate(String content) {
		try {
			// Any exception from the activity lookup or the clipboard is caught and logged rather
			// than thrown. The toast is queued on the UI thread after the copy.
			ClipboardManager cmb = (ClipboardManager) FTYXSDK.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData mClipData = ClipData.newPlainText("Label", content);
			if (cmb != null) {
				cmb.setPrimaryClip(mClipData);
			} else {
				LocalLogUtils.d("copy to shear plate error,cm is null",true);
			}

			FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(FTYXSDK.getInstance().getActivity(), "客服QQ已复制到粘贴板", Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {
			LocalLogUtils.e("copy to shear plate error,=" + e,true);
		}
	}

	// 检测vip弹窗
	public static void checkVipGrade(final String app_id){
		// Queries the arrive endpoint with the app id, the stored user's access token and the
		// common parameters.
		String vipUrl2 = SdkInfo.SERVER + "wap/vippop/arrive";
		UserManager userManager = new UserManager(FTYXSDK.getInstance().getActivity());
		UserInfo user = userManager.getUserFromPref(UserManager.TYPE_NORMAL);

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("ap", app_id));
		list.add(new BasicNameValuePair("oauth_token", user.access_token));

		ConnectUtil.commonParameter(list, true);
		ConnectUtil.getBackstageData(FTYXSDK.getInstance().getActivity(), vipUrl2, list, new ConnectUtil.getBackstageDataListener() {
			@Override
			public void Success(JSONObject json) {
				try {
					LocalLogUtils.e("vip_json=" + json,true);
					// The dialog appears only when result parses to an object with both pop and
					// pop_id and pop equals 1. Any other pop value is logged as not reaching the
					// bar, and a missing key ends the check without a log.
					if(json.has("result")){
						String result = json.getString("result");
						JSONObject json2 = new JSONObject(result);

						if (json2.has("pop")) {
							final String pop = json2.getString("pop");
							LocalLogUtils.e("pop =" + pop,true);

							if (json2.has("pop_id")){
								String pop_id = json2.getString("pop_id");
								if(!TextUtils.isEmpty(pop)||!TextUtils.isEmpty(pop_id)){
									if (pop.equals("1")) {
										// getWebUrl runs inside the callback; only creating and
										// showing the dialog is posted to the UI thread.
										final String webUrl = getWebUrl(pop_id);
										FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												VIPDialog vip_tiaoXiang = new VIPDialog(FTYXSDK.getInstance().getActivity(),webUrl);
												vip_tiaoXiang.show();
											}
										});
									}else {
										LocalLogUtils.e("check VIP error =没达标",true);
									}
								}
							}
						}
					}

				} catch (JSONException e) {
					LocalLogUtils.e("check VIP error =" + e,true);
				}
			}
			@Override
			public void Fail(String code2, final String msg2) {
				LocalLogUtils.e("code2=" + code2 + "    ,msg=" + msg2,true);
				LocalLogUtils.e("请求vip弹窗失败："+code2+"    ,msg="+msg2, true);
				// The server's message is shown to the player as a short toast on the UI thread.
				FTYXSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(FTYXSDK.getInstance().getActivity(), msg2, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Example: token abc and pop_id 7 give index?oauth_token=abc&pop_id=7, followed by whatever
	 * ConnectUtil.commonParameter added, with each value URL-encoded as UTF-8. An empty pop_id
	 * yields pop_id= with no value.
	 */
	public static String getWebUrl(String pop_id){
		String url = SdkInfo.SERVER + "wap/vippop/index";
		String u = url;
		UserManager userM=new UserManager(FTYXSDK.getInstance().getActivity());
		UserInfo user_=userM.getUserFromPref(UserManager.TYPE_NORMAL);

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("oauth_token", user_.access_token));
		list.add(new BasicNameValuePair("pop_id", pop_id));

		// 添加公共参数
		ConnectUtil.commonParameter(list, true);

		StringBuilder sbf = new StringBuilder();
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				try {
					sbf.append(list.get(i).getName()).append("=").append(URLEncoder.encode(list.get(i).getValue(), "utf-8"));
					sbf.append("&");
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
			}
			// Drops the & that the loop appends after the last pair.
			sbf.deleteCharAt(sbf.length() - 1);
		}
		u += "?" + sbf.toString();
		return u;
	}

}
