/*
 * Lazily created singleton that sends the two red-packet requests to SdkInfo.SERVER through
 * HttpUtils2.fetchAsync, with the SDK activity as context and the common parameters appended.
 * withdraw posts trans_amount and type to oauth2/withdraw and takes a WithdrawCallback.
 * fetchRedPacketInfo posts to oauth2/get_user_rp and takes a RedPacketInfoCallback, whose onResult
 * carries a fast and a total amount. Each reply goes to a handler object built from this manager
 * and the caller's callback.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.HttpUtils2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RedPacketManager {
  private static RedPacketManager instance;

  private RedPacketManager() {
  }

  public static RedPacketManager getInstance() {
    // The unlocked test skips synchronization once the instance exists; the second test inside the
    // lock stops two racing threads from both constructing one.
    if (instance == null) {
      synchronized (RedPacketManager.class) {
        if (instance == null) {
          instance = new RedPacketManager();
        }
      }
    }
    return instance;
  }

  /** 红包提现 */
  public void withdraw(int transAmount, String type, WithdrawCallback callback) {
    String interfaceUrl = SdkInfo.SERVER;
    String url = interfaceUrl + "oauth2/withdraw";
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    // Sent as decimal text, so 50 becomes "50".
    params.add(new BasicNameValuePair("trans_amount", transAmount + ""));
    params.add(new BasicNameValuePair("type", type));
    HttpUtils2.addCommonParams(params, true);
    HttpUtils2.fetchAsync(FTYXSDK.getInstance().getActivity(), url, params,
        new WithdrawResponseHandler(this, callback));
  }

  /**
   * 获取用户红包金额
   */
  public void fetchRedPacketInfo(final RedPacketInfoCallback callback) {
    String interfaceUrl = SdkInfo.SERVER;
    String url = interfaceUrl + "oauth2/get_user_rp";
    DebugLog.debug("请求地址:" + url, false);
    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    HttpUtils2.addCommonParams(params, true);
    HttpUtils2.fetchAsync(FTYXSDK.getInstance().getActivity(), url, params,
        new RedPacketInfoResponseHandler(this, callback));
  }

  public interface RedPacketInfoCallback {
    void onResult(String fastAmount, String totalAmount);
  }


  public interface WithdrawCallback {
    void onSuccess();

    void onFailure(String code, String msg);
  }
}
