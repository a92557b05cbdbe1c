/*
 * Keeps the VIP pop-up state in static fields and builds the requests around it. initVip loads the
 * saved vipState for the current client and role. reportArrive posts to the arrive endpoint and
 * lets VipPopCallback decide whether to open a VipWebDialog. buildPopUrl produces the signed page
 * URL that both that callback and VipShowRunnable use, and showVipDialog hands off to
 * VipShowRunnable on the UI thread, which marks and saves the role as VIP.
 */
package com.sysaro.sdk.suspendbox;

import android.os.Bundle;
import android.widget.ImageView;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.InitInfo;
import com.sysaro.sdk.ProductInfo;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.login.means.ContactUsMean;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.ui.Res;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.SaveToSP;
import com.sysaro.sdk.utils.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VipManager {

    /**
     * VIP
     */
    public static String vipState = "NotVIP";
    public static int vipLevel;
    private static boolean enabled = false;
    private static int money;
    private static int popupDelay = 500;
    /**
     * Together these form the storage key clientId_roleId, under which VipShowRunnable saves the
     * VIP state and initVip reads it.
     */
    static String clientId;
    static String roleId;

    static String vipBackgroundName = "vip_bg";//背景图片名称

    private static String vipExtra = "";

    private static boolean flagI = true;
    private static boolean flagJ = true;
    private static boolean flagK = true;
    private static boolean flagL = true;
    private static boolean flagM = true;
    private static boolean flagN = true;
    private static boolean flagO = true;
    private static boolean flagP = true;
    private static boolean flagQ = true;
    private static boolean flagR = true;

    /**
     * Outside red-packet mode this calls LoginManager2.setVisible(true). In red-packet mode it does nothing.
     */
    static void showVipEntry() {
        // This turns on the VIP button through ContactUsMean only when red-packet mode is off;
        // otherwise it does nothing.
        boolean redPacketOpen = DeviceInfo.isRedPacketOpen();
        if (!redPacketOpen){
            ContactUsMean.setIsShowBtnVip(true);
        }

    }


    /**
     * 更新VIP icon
     */

    public static void updateVipIcon() {
        // With red-packet mode off, FloatingService.floatView must already hold a view with id
        // r_but_1, because the lookup and the cast are unguarded.
        boolean redPacketOpen = DeviceInfo.isRedPacketOpen();
        if (!redPacketOpen){
            // Assumes FloatingService.rootView is already inflated. Red-packet mode skips the lookup
            // entirely.
            ImageView vipIcon = (ImageView) FloatingService.floatView.findViewById(Res.getId("r_but_1"));
            vipIcon.setImageResource(Res.getDrawable("box_item_7_normal"));
        }

    }

    /**
     * 初始化VIP功能所需要的参数
     */
    public static void initVip(InitInfo args, Bundle obj) {
        //读取本地保存的VIP显示状态
        clientId = args.clientId;
        // The Bundle must carry a String under roleId, since any other type makes the cast throw.
        roleId = (String) obj.get("roleId");
        DebugLog.debug("VIP功能初始化,client_id=" + clientId + "   ,role_id=" + roleId,false);
         // For client c1 and role r9 the key is c1_r9 in the vip store; a pair that was never
         // saved yields NotVIP.
         vipState = SaveToSP.get("vip",clientId + "_" + roleId, "NotVIP");
        DebugLog.debug("VIP_State=" + vipState,false);
        if (LoginState.vipEnabled) {
            //初始化VIP功能
            DebugLog.debug("初始化vip",false);
        }
    }

    public static void saveMoney(ProductInfo productInfo) {

        money = productInfo.money;
        DebugLog.debug("money=" + money,false);
    }


    public static String buildPopUrl(String popId) {
        String url = SdkInfo.SERVER + "wap/vippop/index";
        UserManager reader = new UserManager(FTYXSDK.getInstance().getActivity());
        // Assumes a normal-type user has been saved; that user's access token becomes oauth_token.
        UserInfo loginInfo = reader.getUserFromPref(UserManager.TYPE_NORMAL);
        List params = new ArrayList();
        params.add(new BasicNameValuePair("oauth_token", loginInfo.access_token));
        params.add(new BasicNameValuePair("pop_id", popId));

        HttpUtils2.addCommonParams(params, true);

        StringBuilder paramsUrl = new StringBuilder();
        if (params.size() != 0) {
            // Each pair becomes name=value& with only the value UTF-8 encoded, and the last & is
            // then dropped. For example, oauth_token=t and pop_id=7 give oauth_token=t&pop_id=7
            // ahead of the common parameters.
            for (int i = 0; i < params.size(); i++) {
                try {
                    paramsUrl.append(((NameValuePair) params.get(i)).getName());
                    paramsUrl.append("=");
                    paramsUrl.append(URLEncoder.encode(((NameValuePair) params.get(i)).getValue(), "utf-8"));
                    paramsUrl.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            paramsUrl.deleteCharAt(paramsUrl.length() - 1);
        }



        // An empty pop id, as VipShowRunnable passes, still yields an empty pop_id= entry.
        return url + "?" + paramsUrl.toString();
    }

    public static void showVipDialog(boolean show) {
        String vipTag = DeviceInfo.getHighVipConnect();
        String tag = DeviceInfo.getVipConnect();

        // The runnable creates and shows a dialog, so it is posted to the SDK activity's UI
        // thread.
        FTYXSDK.getInstance().getActivity().runOnUiThread(new VipShowRunnable(show, vipTag, tag));
    }

    public static void reportArrive(String vipExtra) {
        String url = SdkInfo.SERVER +"wap/vippop/arrive";
        UserManager reader = new UserManager(FTYXSDK.getInstance().getActivity());
        UserInfo loginInfo = reader.getUserFromPref(UserManager.TYPE_NORMAL);
        List params = new ArrayList();
        // The parameter hides the static vipExtra field, so the caller's value is what gets sent
        // as ap.
        params.add(new BasicNameValuePair("ap", vipExtra));
        params.add(new BasicNameValuePair("oauth_token", loginInfo.access_token));
        HttpUtils2.addCommonParams(params, true);
        HttpUtils2.fetchAsync(FTYXSDK.getInstance().getActivity(),url, params, new VipPopCallback());


    }
}
