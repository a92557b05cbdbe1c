/*
 * Fetches the player's red packet balance and submits withdrawals to the SDK server through
 * ConnectUtil, and reports back through two callback interfaces. Each execute method first stores
 * its listener in a field and builds the POST parameters. The asynchronous reply handler then
 * reads that field, so a second call made before the first reply arrives sends both replies to the
 * newer listener. Failures are shown to the player as toasts, and only the withdrawal path also
 * passes the failure code to its listener.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.MsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Singleton that asks the server for the red packet balance and submits withdrawals. Results go to
 * the listener given to the execute method (kept as the one the setter registers).
 */
public class RedpacketMean {

	private static Context mContext = null;
	private static RedpacketMean instance = null;


	OnCheckMoneyListener onCheckMoneylistener;

	private RedpacketMean(){
		
	}
	
	/**
	 * Lazily creates the shared instance; the second null check inside the lock stops two threads
	 * that both saw null from each building one.
	 */
	public static RedpacketMean getInstance(){
		if(instance==null){
			
			synchronized (RedpacketMean.class) {
				if (instance==null) {
					instance = new RedpacketMean();
				}
			}
		}
		return instance;
	}
	
	public void init(Context context){
		this.mContext=context;
	}
	
	/**
	 * The two amounts reach the listener only on success; a failure ends in a toast and no
	 * callback.
	 */
	public void executeCheckMoney(OnCheckMoneyListener listener) {
		setOnCheckMoneyListener(listener);
		String url=SdkInfo.SERVER+"oauth2/get_user_rp";
		LocalLogUtils.d("请求地址:" + url,    false);
		// Starts empty, so this request carries only what ConnectUtil.commonParameter adds.
		ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
		ConnectUtil.commonParameter(postParams, true);
		ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(), url, postParams, new ConnectUtil.setBackstageDataListener() {
			
			@Override
			public void Success(JSONObject json) {
				LocalLogUtils.d("Check money success,json="+json, true);
				// The reply nests both amounts under "result", and they are passed on as strings
				// without parsing.
				JSONObject result=json.optJSONObject("result");
				String money=result.optString("money");
				String fastMoney=result.optString("fast_money");
				onCheckMoneylistener.onCheckMoneyFinish(money,fastMoney);
			}
			
			@Override
			public void Fail(String code, String msg) {
				LocalLogUtils.e("Check money error code=" + code+"    ,msg="+msg, true);
				// A role id of "0" is taken as no role chosen yet, so the toast tells the player
				// to pick a role and enter the game first instead of reporting a lookup failure.
				if (AppDataUtil.getRoleId().equals("0")) {
					MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "选择角色进入游戏后，才能开启红包活动。");
				}else {
					MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "查询余额失败");
				}
			}
			
			@Override
			public void Fail(String code, String msg,String json) {
				LocalLogUtils.e("Check money error code=" + code+"    ,msg="+msg, true);
				if (AppDataUtil.getRoleId().equals("0")) {
					MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "选择角色进入游戏后，才能开启红包活动。");
				}else {
					MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "查询余额失败");
				}
			}

		});
		
	}
	
	OnExchangeMoneyListener onExchangeMoneylistener;
	public void setOnCheckMoneyListener(OnCheckMoneyListener listener){
		this.onCheckMoneylistener=listener;
	}
	
	/**
	 * On success the player sees a toast before the listener runs; on every failure the listener
	 * receives the code and message after the toast.
	 */
	public void executeExchangeMoney(int trans_amount,String type,OnExchangeMoneyListener listener) {
		setOnExchangeMoneyListener(listener);
		String url=SdkInfo.SERVER+"oauth2/withdraw";
		List<NameValuePair > postParams = new ArrayList<NameValuePair>();
		// The amount is sent as decimal text, so 500 becomes "500"; these pairs go into the list
		// before the shared parameters are added.
		postParams.add(new BasicNameValuePair("trans_amount",trans_amount+""));
		postParams.add(new BasicNameValuePair("type",type));
		
		ConnectUtil.commonParameter(postParams, true);
		ConnectUtil.setBackstageData(FTYXSDK.getInstance().getActivity(), url, postParams, new ConnectUtil.setBackstageDataListener() {
			
			@Override
			public void Success(JSONObject json) {
				LocalLogUtils.d("Exchange money success,json="+json, true);
				MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "兑换成功");
				onExchangeMoneylistener.Success();
			}
			
			@Override
			public void Fail(String code, String msg) {
				LocalLogUtils.e("Exchange money error code=" + code+"    ,msg="+msg, true);
				// Code "4029" gets a fixed toast saying today's withdrawal limit is used up; any
				// other code shows the server's own message.
				switch (code) {
				case "4029":
					MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "兑换失败，超出今日提现次数！");
					break;

				default:
					MsgUtil.toastMsg(msg);
					break;
				}
				onExchangeMoneylistener.Fail(code, msg);
			}
			
			@Override
			public void Fail(String code, String msg,String json) {
				LocalLogUtils.e("Exchange money error code=" + code+"    ,msg="+msg, true);
				switch (code) {
				case "4029":
					MsgUtil.toastMsg(FTYXSDK.getInstance().getActivity(), "兑换失败，超出今日提现次数！");
					break;

				default:
					MsgUtil.toastMsg(msg);
					break;
				}
				onExchangeMoneylistener.Fail(code, msg);
			}

		});
		
	}
	
	public void setOnExchangeMoneyListener(OnExchangeMoneyListener listener){
		this.onExchangeMoneylistener=listener;
	}

	public interface OnCheckMoneyListener{
		void onCheckMoneyFinish(String money,String fastMoney);
	}
	
	public interface OnExchangeMoneyListener{
		void Success();
		void Fail(String code, String msg);
	}
}
