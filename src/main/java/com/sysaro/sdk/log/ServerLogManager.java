/*
 * Records SDK events as JSON and posts them to the log server, keeping an unsent copy on disk
 * until the server accepts it. The public sendLog builds common fields from device, app and login
 * data plus the static role fields. appendSaveLog merges them into the batch file for that event
 * name, the batch is saved, and a Timer runs LogTimerTask, which resends the whole batch up to
 * three times, eight seconds apart. Each request carries an MD5 flag; a reply whose code is "1"
 * cancels the timer and deletes the file. Events with the same name share one file, so an
 * unaccepted batch is carried into the next call for that name.
 */
package com.sysaro.sdk.log;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.utils.FileUtils;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.Utility;
import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器上报日志
 */

public final class ServerLogManager {

    /**
     * Read once when the class loads; if it is empty, the public sendLog returns without saving or
     * sending anything.
     */
    private static String SERVER = SdkInfo.SERVER_LOG;
    /**
     * Appended after the payload text and timestamp before hashing, so the server must use the
     * same value to check the flag.
     */
    private static final String FLAG_KEY = "YOUR_FLAG_KEY";

    //事件类型，确保与服务器约定
    public static String NAME_OPEN_APP = "open_game"; //打开游戏
    /**
     * These names, together with NAME_OPEN_APP, are the only ones whose reply is checked in
     * onSuccess; any other name is still sent and resent, but a reply never clears its file.
     */
    public static String NAME_OPEN_LOGIN = "open_login"; //打开登陆界面
    public static String NAME_SELECT_SERVER = "select_server"; //选择服务区
    public static String NAME_CREATE_ROLE = "create_role"; //创角
    public static String NAME_ROLE_LEAVE_CHANGE = "role_level_change"; //角色升级
    public static String NAME_SEND_ONLINE = "online"; //角色登陆 发送角色数据

    /**
     * Local files are named logFile_<event name> in the app's files directory, for example
     * logFile_create_role.
     */
    private static String EVENT_FILE_PREFIX = "logFile";//日志存储文件名

    /**
     * Read each time getCommonJson runs, so callers must set the role fields before sending role
     * events; the defaults mean no role yet.
     */
    public static String roleId = "";
    public static String roleName = "";
    public static String roleLevel = "0";
    public static String msgId = "0";
    /**
     * When false, the public sendLog returns before building or saving anything.
     */
    public static boolean isOpen = true;//标识是否启用服务器日志

    /**
     * Shorthand for an event with no extra fields.
     */
    public static void sendLog(Context context, String name) {
        sendLog(context, name, null);
    }

    /**
     * 发送服务器日志
     *
     * @param context 上下文
     * @param name    事件名称
     */
    public static void sendLog(Context context, String name, Map<String, String> otherParams) {
        // A null context or empty name stops here, before any file is touched.
        if (context == null || TextUtils.isEmpty(name)) {
            //参数异常
            return;
        }
        if (!isOpen)
            return;
        String url = SERVER;
        if (TextUtils.isEmpty(url))
            return;

        //增加公共参数
        JSONObject eventParams = getCommonJson(context);

        // Extra entries replace common keys with the same name, since JSONObject.put overwrites.
        addExtraParam(name, eventParams, otherParams);

        // Merges this event into the batch already on disk for the same name; eventParams itself
        // is changed and loses the keys moved into common.
        JSONObject logJson = appendSaveLog(context, eventParams, name);

        // Each call gets a new Timer, with its own thread and its own three-attempt cycle.
        Timer timer = new Timer();

        // Saved before the first attempt, so the event survives if the process ends before a
        // successful reply.
        saveLog(context,logJson,name);

        //发送日志
        TimerTask timerTask = new LogTimerTask(context, logJson, url, name, timer);
        long periods = 8 * 1000;
        // With zero delay the first attempt runs at once and the others follow at 8 s and 16 s,
        // after which LogTimerTask cancels the timer.
        timer.schedule(timerTask, 0, periods);
    }

    private static void addExtraParam(String eventName, JSONObject common, Map<String, String> extraMap) {
        // Without an extra map nothing is added; the event name is only checked, never used.
        if (TextUtils.isEmpty(eventName) || common == null || extraMap == null)
            return;

        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
            try {
                // If put throws for an entry, its stack trace is printed and that entry is
                // skipped.
                common.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将发送的log中retry重试次数增加1
     */
    private static JSONObject modifyJsonWithRetry(JSONObject json, String name) {
        // Raises retry on each entry of data[name] in place and returns the same object, so the
        // task's stored JSON keeps the higher counts. If data is missing, the JSON is returned
        // unchanged. A fresh entry starts at 0 in getCommonJson and reads 1, 2, then 3 over the
        // three runs.
        try {
            JSONObject data = null;

            if (!json.isNull("data")) {
                data = json.getJSONObject("data");
            } else {
                return json;
            }

            JSONArray arrays = null;
            if (!data.isNull(name))
                arrays = data.getJSONArray(name);
            if (arrays != null) {
                int length = arrays.length();
                for (int k = 0; k < length; k++) {
                    JSONObject obj = arrays.getJSONObject(k);
                    // Entries without a retry key are left as they are.
                    if (!obj.isNull("retry")) {
                        int retry = obj.getInt("retry");
                        ++retry;
                        obj.put("retry", retry);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 获取公共上传参数，供 网络日志调用
     */
    public static RequestParams getEventLogParams(Context context, String idLog) {
        // Adds an "event" key to the common fields and signs the result the same way as timed
        // logs, for callers that send their own request.
        JSONObject json = getCommonJson(context);
        try {
            json.put("event", idLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getEventRequestParams(json);
    }

    /**
     * 事件log参数
     *
     * @param json
     * @return
     */
    private static RequestParams getEventRequestParams(JSONObject json) {
        // Seconds since the epoch; the same value is sent as time and hashed into flag.
        int time = (int) (System.currentTimeMillis() / 1000);
        String str = json.toString();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("time", time + "");
        StringBuffer sb = new StringBuffer(str);
        sb.append(time).append(FLAG_KEY);
        // flag is the lowercase MD5 of json text + time + FLAG_KEY, so changing the data or the
        // time changes the flag.
        String flag = Utility.md5(sb.toString()).toLowerCase();
        params.addQueryStringParameter("flag", flag);
        // A 100-character JSON goes in the query string; at 128 characters or more it goes in the
        // POST body.
        if (str.length() < 128) {
            params.addQueryStringParameter("data", str);
        } else {
            params.addBodyParameter("data", str);
            LogUtil.i("", "" + str);
        }
        return params;
    }


    /**
     * Sends once without a timer, so a success reply clears the file but there is nothing to
     * cancel.
     */
    private static void sendLog(Context paramName, JSONObject logJson, String url, String name) {
        sendLog(paramName, logJson, url, name, null);
    }

    /**
     * send log to server
     *
     * @param context
     * @param json
     * @param url
     * @param name
     * @param timer
     */
    private static void sendLog(final Context context, JSONObject json, String url, final String name, final Timer timer) {
        LocalLogUtils.d("sendLog, name: " + name + " ,url: " + url + " ,json: " + json.toString(), false);
        RequestParams params = getEventRequestParams(json);
        /**************** 发送服务器日志 ***************/
        HttpUtils utilsEvent = new HttpUtils();
        // The request is asynchronous; its result only reaches the callbacks below, after this
        // method has returned.
        utilsEvent.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LocalLogUtils.d("sendLog, name: " + name + " ,success: " + responseInfo.result, false);
                // Names are compared ignoring case; a reply for any other name is logged but never
                // stops the timer or clears the file.
                if ((eq(name, NAME_OPEN_APP) || eq(name, NAME_OPEN_LOGIN)
                        || eq(name, NAME_SELECT_SERVER) || eq(name, NAME_CREATE_ROLE) || eq(name, NAME_ROLE_LEAVE_CHANGE)
                        || eq(name, NAME_SEND_ONLINE) )
                ) {
                    try {
                        if (responseInfo.result != null && !"".equals(responseInfo.result)) {
                            JSONObject json_event = new JSONObject(responseInfo.result);
                            // Only a code of exactly "1" counts as accepted; any other code, or a
                            // body that is not JSON, leaves the timer and file in place for the
                            // next run.
                            if (!json_event.isNull("code") && "1".equals(json_event.getString("code"))) {
                                //服务器返回日志状态 成功，需要停止定时发送服务器日志
                                if (timer != null) {
                                    // Stops only this call's timer; timers started by other calls
                                    // keep running.
                                    timer.cancel();
                                }
                                // log发送成功 需要将本地日志文件清理掉
                                clearEventLog(context, name);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failure is only logged; the next timer run, or the next call for this name, sends
            // the saved batch again.
            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                LogUtil.i("sendLog, name: " + name +" failure");
            }
        });
    }


    /**
     * 服务器日志任务
     */
    private static class LogTimerTask extends TimerTask {
        /**
         * Holds the merged batch, which is resent on each run after its retry counts are raised.
         */
        Context context;
        JSONObject sendJson;
        String sendUrl;
        String sendName;
        Timer timer = null;
        /**
         * run decrements before sending, so the sends happen at counts 2, 1 and 0, and the timer
         * is cancelled after the third.
         */
        int reTry = 3;

        LogTimerTask(Context c, JSONObject l, String url, String name, Timer t) {
            context = c;
            sendJson = l;
            sendUrl = url;
            sendName = name;
            timer = t;
        }

        @Override
        public void run() {
            --reTry;
            // The raised counts are saved before sending, so the file records each try even if no
            // reply arrives.
            JSONObject json = modifyJsonWithRetry(sendJson, sendName);
            saveLog(context, json, sendName);
            sendLog(context, json, sendUrl, sendName, timer);
            // The third request is already under way when the timer is cancelled, and its reply
            // can still clear the file.
            if (reTry <= 0 && timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * 获取公共log json
     *
     * @param context
     * @return
     */
    private static JSONObject getCommonJson(Context context) {
        int time = (int) (System.currentTimeMillis() / 1000);
        AppInfo appInfo = AppInfo.getDefault(context);
        // uid comes from the logged-in user's suid, else from LoginManager.getSPSuid, else "0".
        UserInfo user = LoginManager.getInstance().getUser();
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventId", "0");
            obj.put("ip", "0");
            obj.put("did", appInfo.did);
            obj.put("appVersion", appInfo.appVersion);
            obj.put("sdkVersion", "1.0.28");
            obj.put("channelId", appInfo.channel_id);
            obj.put("gameId", appInfo.clientId);
            obj.put("os", "android");
            obj.put("osVersion", appInfo.osVersion);
            obj.put("device", appInfo.device);
            obj.put("deviceType", "android");
            obj.put("screen", appInfo.screenStr);
            obj.put("mno", appInfo.mno);
            obj.put("nm", appInfo.nm);
            // Starts at 0; modifyJsonWithRetry raises it once per timer run.
            obj.put("retry", 0);
            obj.put("areaId", "1");
            obj.put("roleLevel", roleLevel);
            obj.put("roleName", roleName);
            obj.put("roleId", roleId);
            obj.put("nickname", "");
            String serverID = appInfo.serverId;
            // An empty server id is sent as "0".
            obj.put("serverId", TextUtils.isEmpty(serverID) ? "0" : serverID);
            if (user != null && !TextUtils.isEmpty(user.suid)) {
                obj.put("uid", user.suid);
            } else if (!TextUtils.isEmpty(LoginManager.getInstance().getSPSuid(context))) {
                obj.put("uid", LoginManager.getInstance().getSPSuid(context));
            } else {
                obj.put("uid", "0");
            }
            obj.put("eventTime", time + "");
            obj.put("msgId", msgId);
            String temc = String.format("%s|bk:%s|cd:%s", AppInfo.gs, appInfo.bk, appInfo.cd);
            // "ic" is "M" followed by the Base64 form of the gs|bk|cd string built above.
            obj.put("ic", "M" + new String(Utility.base64Encode(temc.getBytes())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 增加本地保存参数
     */
    public static JSONObject appendSaveLog(final Context context, JSONObject json, String name) {
        // Keys that describe the device or app rather than the event; matching keys move into
        // data.common so each batch file stores them once.
        String[] append = {"client_secret", "client_id", "did", "device", "redirect_uri", "eventId", "os",
                "response_type", "osVersion", "mac", "mno", "screen", "gameId", "areaId", "deviceType", "device_id"};//此类属性移到common中
        JSONObject result = null;
        try {
            JSONObject jSonTest = null;
            JSONArray array2 = null;
            // The file holds {"data": {"common": {...}, "<name>": [event, ...]}}.
            String saveStr = readEventLog(context, name);
            if (saveStr == null || "".equals(saveStr)) {
                result = new JSONObject();
                jSonTest = result;
            } else {
                try {
                    result = new JSONObject(saveStr);
                    jSonTest = result;
                } catch (Exception ignored1) {
                    //打开文件错误，直接删除文件
                    clearEventLog(context, name);
                    ignored1.printStackTrace();
                    result = new JSONObject();
                    jSonTest = result;
                }
            }
            try {
                JSONObject data = null;

                if (!jSonTest.isNull("data")) {
                    data = jSonTest.getJSONObject("data");
                }
                if (data == null) {
                    data = new JSONObject();
                }

                JSONObject cmmon = null;


                if (!data.isNull("common")) {
                    cmmon = data.getJSONObject("common");
                }
                if (cmmon == null) {
                    cmmon = new JSONObject();
                }


                JSONArray arrays1 = null;
                if (!data.isNull(name)) {
                    arrays1 = data.getJSONArray(name);
                }
                if (arrays1 == null) {
                    arrays1 = new JSONArray();
                }


                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString turns numbers into text, so values stored in common are strings.
                    String value = json.getString(key);
                    for (int i = 0; i < append.length; i++) {
                        // A later event overwrites saved common values, so a new osVersion
                        // replaces the old one.
                        if (key.equals(append[i])) {
                            cmmon.put(key, value);
                        }
                    }
                }
                //删除公共字段
                Iterator<String> keys1 = cmmon.keys();
                while (keys1.hasNext()) {
                    String key = keys1.next();
                    json.remove(key);
                }

                // New events go at the end, so the array keeps call order; it grows until a
                // success reply deletes the file.
                arrays1.put(json);
                array2 = arrays1;

                data.put(name, array2);
                data.put("common", cmmon);
                jSonTest.put("data", data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Errors inside the merge are printed, and the batch is returned as far as it was built.
        return result;
    }


    /**
     * 清空log文件
     *
     * @param context
     */
    private static void clearEventLog(Context context, String name) {
        //清理 事件的日志文件
        File file = new File(context.getFilesDir(), EVENT_FILE_PREFIX + "_" + name);
        // Deletes the whole batch for this name, including events added by other calls since this
        // send began.
        FileUtils.deleteQuietly(file);
    }

    private static String readEventLog(Context context, String name) {
        // Builds the same file name as clearEventLog and saveLog; all three must stay in step.
        File file = new File(context.getFilesDir(), EVENT_FILE_PREFIX + "_" + name);
        return FileUtils.readStrFromFile(file.getAbsolutePath());
    }

    /**
     * 将log日志保存到本地文件
     */
    private static void saveLog(Context context, JSONObject json, String name) {
        File file = new File(context.getFilesDir(), EVENT_FILE_PREFIX + "_" + name);
        String path = file.getPath();
        // Writes the whole batch as one JSON string to that path.
        String jsonstr = json.toString();
        FileUtils.saveStrToFile(jsonstr, path);
    }

    private static boolean eq(String a, String b) {
        // Compares ignoring case; a must not be null.
        return a.equalsIgnoreCase(b);
    }
}
