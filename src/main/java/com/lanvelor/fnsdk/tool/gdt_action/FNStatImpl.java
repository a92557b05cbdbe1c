/*
 * Reports app starts, registration, login and purchases to the GDTAction SDK as an AbsStat plugin,
 * and logs init and open outcomes through FNYDLogHolder. initInApplication sets up the SDK from
 * the identifiers and key in FNToolConfig. initInAdapter and onResume both send START_APP and then
 * try the next-day retention report. That report needs the day after first install and a boolean
 * in a private SharedPreferences file that is cleared once it is sent. Purchase amounts are
 * converted to fen and scaled by a configurable rate before sending.
 */
package com.lanvelor.fnsdk.tool.gdt_action;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.support.v4.app.ActivityCompat;
import com.lanvelor.fnsdk.tool.stat.AbsStat;
import com.lanvelor.fnsdk.tool.stat.info.ChannelInfoCallBack;
import com.lanvelor.fnsdk.tool.stat.log.FNYDLogHolder;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通，日志上报
 *
 */
public class FNStatImpl extends AbsStat {

    /**
     * Fallback multiplier used when logPayPriceRate is negative or does not parse.
     */
    private static double DEFAULT_LOG_PRICE_RATE = 1.0d;

    public FNStatImpl(String StatPluginTag) {
        super(StatPluginTag);
    }

    /**
     * Runs the same START_APP and retention sequence as startApp, but tags the open event's site
     * as int_adapter instead of onResume.
     */
    @Override
    public void initInAdapter(Context activity) {
        LogUtil.i("GDT --> Start App");
        GDTAction.logAction("START_APP");

        FNYDLogHolder.logYdEvent(mContext, "open",
                FNYDLogHolder.getEventValue(FNYDLogHolder.MSG_RET_SUCC, FNYDLogHolder.getElementValue("site", "int_adapter")));

        logInstallPreserver(mContext);
    }

    @Override
    public void initInApplication(Application application) {
        // Removes every '|' and surrounding whitespace, so a configured "123|" becomes "123".
        String idDdtActionSetID = FNToolConfig.gdtActionSetID.replace("|", "").trim();
        String id_gdt_user_action_set_id_conversion = FNToolConfig.gdt_user_action_set_id_conversion.replace("|", "").trim();
        // The conversion ID wins when non-empty; with conversion "" and set ID "123" the result is
        // "123".
        String actionId = TextUtils.isEmpty(id_gdt_user_action_set_id_conversion) ?
                idDdtActionSetID :
                id_gdt_user_action_set_id_conversion;
        // Init is skipped, and a params_is_null failure is logged, when either the chosen ID or
        // the secret key is empty.
        if (!TextUtils.isEmpty(actionId) &&
                !TextUtils.isEmpty(FNToolConfig.gdtAppSecretKey)) {
            LogUtil.i("actionId is :" + actionId);
            GDTAction.init(application, actionId, FNToolConfig.gdtAppSecretKey);

            FNYDLogHolder.logYdEvent(application.getApplicationContext(), "init", FNYDLogHolder.MSG_RET_SUCC);
            LogUtil.i("Init new gdt succ");
        } else {
            LogUtil.i("New gdt params is empty, cancel init new gdt");
            String msg = FNYDLogHolder.getEventValue(FNYDLogHolder.MSG_RET_FAIL, FNYDLogHolder.getElementValue("err", "params_is_null"));
            FNYDLogHolder.logYdEvent(application.getApplicationContext(), "init", msg);
            LogUtil.i("actionId is null");
        }
    }

    @Override
    public void postRegEvent(String uid) {
        JSONObject actionParam = new JSONObject();

        // Null when the phone-state permission is missing or the lookup throws; org.json's put
        // removes a key whose value is null, so the action is then sent without outer_action_id.
        String outerActionId = getIMEI(mContext);

        try {
            actionParam.put("outer_action_id", outerActionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GDTAction.logAction("REGISTER", actionParam);
        LogUtil.i("GDT --> 注册上报:" + uid);
        // The uid is attached only when isNeedUploadUid is on; postLoginEvent applies the same
        // switch.
        if (FNToolConfig.isNeedUploadUid) {
            GDTAction.setUserUniqueId(uid);
        }
    }

    @Override
    public void postPayEvent(String productId, String productName, String productCount, String money) {
        JSONObject actionParam = new JSONObject();

        // money is a yuan amount string and must parse as a number; "12.34" becomes 1234.0 fen
        // after rounding.
        double priceFen = Math.round(Double.valueOf(money) * 100);
        // With logPayPriceRate "0.5" that gives 617.0; the int cast drops any fraction the rate
        // leaves.
        int price = (int) convertAmountByRate(priceFen, FNToolConfig.logPayPriceRate);

        LogUtil.i("GDT --> purchase source:" + priceFen + ",after:" + price);

        try {
            actionParam.put("value", price);
            actionParam.put("name", productName);
            actionParam.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GDTAction.logAction("PURCHASE", actionParam);
    }

    /**
     * Multiplies a fen amount by the parsed rate. A negative price yields 0, and any product below
     * 1 is raised to 1, so a rate of "0" still reports 1.
     */
    private double convertAmountByRate(double price, String logPayRate) {
        double result = 0;
        if (price < 0) {
            return result;
        }

        Double rate;
        try {
            rate = Double.parseDouble(logPayRate);
            if (rate < 0) {
                rate = DEFAULT_LOG_PRICE_RATE;
            }
        } catch (Exception e) {
            rate = DEFAULT_LOG_PRICE_RATE;
        }

        result = price * rate;
        if (result < 1) {
            result = 1;
        }
        return result;
    }

    @Override
    public void postCreatRole(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void postRoleLevelUpEvent(int level) {

    }

    @Override
    public void postLoginEvent(Activity activity, String uid) {
        if (FNToolConfig.isNeedUploadUid) {
            GDTAction.setUserUniqueId(uid);
        }
    }

    @Override
    public void logout(Activity activity) {

    }

	/**
	 * Returns false without calling the callback.
	 */
	@Override
	public boolean getStatChannelInfo(Context context, ChannelInfoCallBack channelInfo) {
		return false;
	}

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Each resume re-sends START_APP; the retention report inside stays guarded by its stored
        // flag.
        startApp();
    }

    private void startApp() {
        LogUtil.i("GDT --> Start App");
        GDTAction.logAction("START_APP");

        FNYDLogHolder.logYdEvent(mContext, "open",
                FNYDLogHolder.getEventValue(FNYDLogHolder.MSG_RET_SUCC, FNYDLogHolder.getElementValue("site", "onResume")));

        logInstallPreserver(mContext);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void exit() {

    }

    /**
     * Returns the telephony device ID only when READ_PHONE_STATE is granted; any exception,
     * including a missing telephony service, yields null.
     */
    static String getIMEI(Context activity) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                return telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final String FN_GDT_SHARENAME = "fn_gdt_share_action";
    private static final String UPDATE_SECOND_DAY = "is_need_update_second_dat";

    private void logInstallPreserver(
            Context activity) {
        // The flag defaults to true, and the report also needs getIsSecondDay to hold, so it is
        // posted at most once while the preference file survives.
        if (getBooleanParam(activity, FN_GDT_SHARENAME, UPDATE_SECOND_DAY, true) && getIsSecondDay(activity)) {
            LogUtil.i("GDT --> 次留上报");
            try {
                JSONObject actionParam = new JSONObject();
                actionParam.put("length_of_stay", 1);
                GDTAction.logAction("START_APP", actionParam);

                // Cleared only after logAction returns; if building the params throws, the flag
                // stays true and a later call retries.
                setBooleanParam(activity, FN_GDT_SHARENAME, UPDATE_SECOND_DAY, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts whole days since first install by dividing elapsed milliseconds by 86,400,000 and
     * truncating. It is true only from 24 up to just under 48 hours, so 30 hours gives 1. A lookup
     * failure leaves -1 and returns false.
     */
    public static boolean getIsSecondDay(Context activity) {
        int daysFromInstall = -1;
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            if (pInfo != null) {
                long diff = new Date().getTime() - pInfo.firstInstallTime;
                daysFromInstall = (int) (diff / (1000 * 60 * 60 * 24));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return daysFromInstall == 1;
    }

    /**
     * Returns defaultValue for a null context or an empty file or key name, without touching
     * preferences.
     */
    public static boolean getBooleanParam(Context context, String fileName, String nodeName, boolean defaultValue) {
        boolean rlt = defaultValue;
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(nodeName)) {
            return rlt;
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        rlt = sp.getBoolean(nodeName, defaultValue);
        return rlt;
    }

    public static void setBooleanParam(Context context, String fileName, String nodeName, boolean value) {
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(nodeName)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(nodeName, value);
        // apply makes the value visible in memory at once but writes it to disk asynchronously.
        ed.apply();
    }

}
