/*
 * Checks whether a newer build of the host app exists and runs the update dialog through download,
 * verification and install. checkUpdate validates its arguments, reads the installed APK path and
 * the packageHd meta-data, and, if there is a network, hashes the APK off the main thread and
 * sends the hash to the update API. The JSON reply becomes a DownloadItem. A bad reply reports
 * failure code -1, -2 or -3 to the SdkListener; a usable item opens the dialog. setDialogStyle
 * rebinds the dialog's single button as the flow moves between the start, downloading, failed and
 * install styles. Downloads write to a temp path, are renamed to the final path on success, and
 * report progress, finish and failure through progressHandler. One shared instance holds the
 * state: the current item, the dialog controller ctrl, the active httpHandler, the size-probe task
 * and stateFlag.
 */
package com.sysaro.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.login.model.RequestCallBackLogin;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.ui.dialog.SdkDialog;
import com.sysaro.sdk.utils.BgpNetUtil;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.MsgUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.Utility;
import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.HttpHandler;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.callback.RequestCallBack;
import com.sysaro.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查更新
 */
public class UpdateManager {
    private static final String TAG = "check update";
    /**
     * Created lazily by getInstance and never set back to null in this class, so hasInstance stays
     * true once it exists.
     */
    private static UpdateManager mUpdateManager;
    
    /**
     * Set by doUpdateInfo before the item is validated, so it may hold a null or unusable item;
     * progressHandler's finish, failed and start cases act on it.
     */
    private DownloadItem mItem = null;

    static final String DEFAULT_MSG_UPDATE = "亲，由于添加了新的功能，需要下载新的包才能使用哦~";

    private Context mContext = null;
    private SdkListener mUpdateListener = null;
    // current app apk install path
    private String currApkPatch = "";
    /**
     * Meta-data value with any "packageHd_" prefix removed, sent as the packageHd query parameter;
     * for example "packageHd_abc" becomes "abc". It becomes null when the bundle exists but lacks
     * the key.
     */
    private String packageHd = "";
    private HttpHandler<File> httpHandler = null; // 用于取消下载任务
    
    /**
     * msg.what codes dispatched by progressHandler.handleMessage.
     */
    static final int ACTION_UPDATE_PROGRESS = 1;
    static final int ACTION_DOWNLOAD_FINISH = 2;
    static final int ACTION_DOWNLOAD_FAILED = 3;
    static final int ACTION_DOWNLOAD_START = 4;
    
    /**
     * Style codes for setDialogStyle; each one picks the button label and the button's click
     * action.
     */
    static final int STYLE_INSTALL = 1;
    static final int STYLE_START_DOWNLOAD = 2;
    static final int STYLE_DOWNLOADING = 3;
    static final int STYLE_DOWNLOAD_FAILED = 5;

    /**
     * stateFlag starts at NOT_START. It becomes HAS_CALL_STOP only when stopDownload cancels a
     * live handler, and HAS_CALL_START when startDownload runs or ACTION_DOWNLOAD_START is
     * handled.
     */
    static int STATE_NOT_START = 1;
    static int STATE_HAS_CALL_STOP = 2;
    static int STATE_HAS_CALL_START = 3;

    private int stateFlag = STATE_NOT_START;

    private boolean hasBindService = false;
    private ServiceConnection mConn = null;
    private boolean delayStartDownload = false;
    private boolean delayStopDownload = false;
    private Context mAppContext = null;
    
    /** 判断是否有实例 */
    public static boolean hasInstance() {
        return mUpdateManager != null;
    }
    
    private UpdateManager() {}

    /**
     * 获取单例对象
     * @return
     */
    public static UpdateManager getInstance() {
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager();
        }
        return mUpdateManager;
    }

    /** 检查更新入口 */
    public void checkUpdate(Context context, SdkListener listener) {
        if(context == null) {
            throw new IllegalArgumentException("update, 传入的context 不能为空");
        }
        if(!(context instanceof Activity)) {
            throw new IllegalArgumentException("update, 传入的context必须是Activity, 请传入xxActivity.this");
        }
        if(listener == null) {
            throw new IllegalArgumentException("update, 传入的SdkListener listener 不能为空");
        }
        mContext = context;
        mUpdateListener = listener;
        
        // The first lookup only needs sourceDir. If the package is not found, currApkPatch keeps
        // whatever value it already had.
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
            currApkPatch = applicationInfo.sourceDir; // 安装包路径
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The second lookup asks for GET_META_DATA. When there is no meta-data bundle, packageHd
        // keeps its previous value, which starts as "".
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            packageHd = applicationInfo.metaData != null ? applicationInfo.metaData.getString(SdkInfo.META_DATA_PACKAGEHD) : packageHd;
            if(packageHd != null){
                packageHd = packageHd.replace("packageHd_","");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // With no network the check ends at once with code -1; otherwise the result arrives later,
        // either through the listener or by the dialog appearing.
        if(!Utility.checkNet(mContext)) { // 没有网络
            if(mUpdateListener != null) {
                mUpdateListener.onFailure(-1, "");
            }
        } else { // 已经连接到网络了
            getUpdateInfo();
        }
    }
    
    /**
     * The in-flight update request, cancelled before a new one is sent and cleared when any
     * response arrives; mGetSizeTask is the running HEAD size probe, if any.
     */
    private RequestCallBackLogin mRequestCallBackUpdate = null;
    private GetSizeTask mGetSizeTask = null;
    
    /**
     * The code calls handleMessage directly instead of posting messages, so each case runs
     * synchronously on the thread of the callback that invokes it. startTime, lastTime and
     * lastRead hold speed state across progress messages for as long as this instance lives.
     */
    private Handler progressHandler = new Handler() {
        long startTime = 0;
        long lastTime = 0;
        int lastRead = 0;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_UPDATE_PROGRESS: {
                    int count = msg.arg1;
                    int fileSize = msg.arg2;
                    LogUtil.i(TAG, "handleMessage, " + count + "/" + fileSize);
                    if(ctrl != null) {
                        updateApkSize(count, fileSize);
                        // 更新耗时
                        long currTime = System.currentTimeMillis();
                        int speedPerSecond = 0;
                        // Speed is measured in bytes per millisecond. On the first message
                        // lastTime is 0, so the divisor is the whole currentTimeMillis value and
                        // the speed rounds to 0. Later, for example, going from 100000 to 300000
                        // bytes in 500 ms gives 200000/500 = 400.
                        if(lastRead == count || currTime == lastTime) { // 不需要更新
                        } else {
                            speedPerSecond = (int) ((count - lastRead) / (currTime - lastTime));
                            lastRead = count;
                            lastTime = currTime;
                        }

                        // These seed the timing state when the first message skipped the speed
                        // update, for example when count equals the initial lastRead of 0.
                        if(lastTime == 0) {
                            startTime = lastTime = currTime;
                        }
                        if(lastRead == 0) {
                            lastRead = count;
                        }
                        // No time or speed is shown until a positive speed exists. For example,
                        // with 5,000,000 bytes left at 400 per ms, timeLeft is 12500; the speed
                        // label shows 1000 * 400 = 400000 bytes per second.
                        if(speedPerSecond > 0) {
                            int timeLeft = (int)((fileSize - count) / speedPerSecond);
                            ctrl.tvTimeTip.setText(DownloadUtil.getTimeLeftStr(timeLeft));
                            ctrl.tvTimeTip.setVisibility(View.VISIBLE);
                            ctrl.tvTimeTip.setTextColor(0xff333333);
                            ctrl.tvSpeedTip.setVisibility(View.VISIBLE);
                            ctrl.tvSpeedTip.setText("(" + DownloadUtil.getSizeStr(1000 * speedPerSecond) + "/s)");
                        }
                    }
                    break;
                }
                // Finish only looks at whether the final file exists. If it does not, for example
                // because the rename failed or the file was deleted, the dialog falls back to the
                // start style.
                case ACTION_DOWNLOAD_FINISH: {
                    if(mItem != null) {
                        if(hasDownloaded(mItem)) {
                            setDialogStyle(mItem, STYLE_INSTALL);
                        } else {
                            // 可能之前删除了缓存文件
                            setDialogStyle(mItem, STYLE_START_DOWNLOAD);
                        }
                    }
                    break;
                }
                // obj carries the download failure message, which setDialogStyle uses to choose
                // between the network hint and the generic hint.
                case ACTION_DOWNLOAD_FAILED: {
                    String errInfo = (String)msg.obj;
                    setDialogStyle(mItem, STYLE_DOWNLOAD_FAILED, errInfo);
                    break;
                }
                case ACTION_DOWNLOAD_START: {
                    stateFlag = STATE_HAS_CALL_START;
                    setDialogStyle(mItem, STYLE_DOWNLOADING);
                    break;
                }
            }
        }
    };

    /** 根据下载状态设置样式 */
    void setDialogStyle(final DownloadItem item, int state) {
        if(ctrl != null) {
            setDialogStyle(item, state, "");
        }
    }

    /**
     * The speed text colour is reset to black first so a red error from an earlier style does not
     * persist. Each case then sets a new click listener, replacing the previous one.
     */
    void setDialogStyle(final DownloadItem item, int state, String errInfo) {
        ctrl.tvSpeedTip.setTextColor(0xff000000);
        switch(state) {
            case STYLE_INSTALL: {
                ctrl.setProgress(100);
                ctrl.tvSizeTip.setText("已下载完成，请点击安装");
                ctrl.switchLayoutMode(1);
                ctrl.tvArrow.setVisibility(View.GONE);
                ctrl.tipArrow.setVisibility(View.GONE);
                ctrl.btnUpdate.setText("立即安装");
                ctrl.tvSpeedTip.setText("");
                ctrl.tvTimeTip.setText("");
                ctrl.btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the size is known, the final file must match it byte for byte
                        // before install. A mismatch deletes both the final and temp files, shows
                        // a red hint and returns to the start style. A fileSize of 0 or less skips
                        // the check.
                        if(item.fileSize > 0) {
                            File fileSave = new File(DownloadUtil.getFullPathSaveFile(item));
                            if(fileSave.length() == item.fileSize) {
                                DownloadUtil.installApk(mContext, item);
                            } else {
                                deleteCache(item, ctrl);
                                ctrl.tvSpeedTip.setTextColor(0xFFFF1111);
                                ctrl.tvSpeedTip.setText("(校验出错，请重新下载)");
                                setDialogStyle(item, STYLE_START_DOWNLOAD);
                            }
                        } else {
                            DownloadUtil.installApk(mContext, item);
                        }
                    }
                });
                break;
            }
            case STYLE_START_DOWNLOAD: {
                ctrl.tvSizeTip.setText("点击更新");
                ctrl.switchLayoutMode(1);
                ctrl.btnUpdate.setText("开始更新");
                ctrl.btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDownloadWithCheckNet(item);
                    }
                });
                // An existing temp file means a partial download, so the label changes to
                // continue. If the total is known, the partial progress is shown; for example 3 MB
                // of 10 MB gives 30.
                File fileCache = new File(DownloadUtil.getFullPathSaveTempFile(item));
                if(fileCache.exists()) {
                    ctrl.btnUpdate.setText("继续更新");
                    if(item.fileSize > 0) {
                        updateApkSize((int)fileCache.length(), item.fileSize);
                        ctrl.tvSpeedTip.setText("");
                        ctrl.tvTimeTip.setText("");
                    }
                }
                break;
            }
            // The pause button cancels the handler and returns to the start style. The temp file
            // is kept, so the start style offers to continue.
            case STYLE_DOWNLOADING: {
                ctrl.switchLayoutMode(1);
                ctrl.btnUpdate.setText("暂停");
                ctrl.btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopDownload();
                        setDialogStyle(item, STYLE_START_DOWNLOAD);
                    }
                });
                break;
            }
            case STYLE_DOWNLOAD_FAILED: {
                ctrl.switchLayoutMode(1);
                ctrl.btnUpdate.setText("重试更新");
                ctrl.tvSpeedTip.setTextColor(0xFFFF1111);
                String suffix = "";
                // Net type -1, or a positive network error code parsed from errInfo, both give the
                // disconnected hint; any other failure gives the generic retry hint.
                if(NetUtil.getNetType(mContext) == -1) {
                    suffix = "(网络已断开，请检查后重试)";
                } else if(NetUtil.getErrorCodeForNet(errInfo) > 0) {
                    suffix = "(网络已断开，请检查后重试)";
                } else {
                    suffix = "(更新出错，请重试)";
                }
                ctrl.tvSpeedTip.setText(suffix);
                ctrl.tvTimeTip.setText("");
                ctrl.btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The downloading style is applied before the network check, and
                        // startDownloadWithCheckNet may then switch to another style.
                        setDialogStyle(item, STYLE_DOWNLOADING);
                        startDownloadWithCheckNet(item);
                    }
                });
                break;
            }
        }
    }

    /** 停止下载逻辑，通用 */
    private void stopDownload() {
        if(httpHandler != null) {
            httpHandler.cancel();
            httpHandler = null;
            stateFlag = STATE_HAS_CALL_STOP;
        }
    }
    
    /**
     * 是否正在下载
     */
    boolean isDownloading() {
        // True only while a handler exists that is neither cancelled nor paused.
        if (httpHandler != null && !httpHandler.isCancelled() && !httpHandler.isPaused()) {
            return true;
        }
        
        return false;
    }
    
    /** 更新apk大小，已经下载的大小/包的大小 */
    private void updateApkSize(int count, int fileSize) {
        if (ctrl != null) {
            String curr = (count > 0) ? DownloadUtil.getSizeStr(count) : "0B";
            String strApkSize = curr + "/";
            if(fileSize > 0) {
                strApkSize += DownloadUtil.getSizeStr(fileSize);
            } else {
                strApkSize = curr + "/0B";
            }

            if (ctrl != null && ctrl.tvSizeTip != null) {
                if(fileSize == 0) { // 包大小未知
                    ctrl.tvSizeTip.setVisibility(View.GONE);
                } else {
                    ctrl.tvSizeTip.setVisibility(View.VISIBLE);
                    ctrl.tvSizeTip.setText(strApkSize);
                }
            }
            
            // Multiplying by 100L keeps the product in long range; for example 30,000,000 * 100
            // would exceed the int maximum of 2,147,483,647. The result is then clamped to 0..100.
            int progress = (int)(fileSize == 0 ? 0 : count * 100L / fileSize);
            if(progress > 100) {
                progress = 100;
            }
            if(progress < 0) {
                progress = 0;
            }
            if(ctrl != null) {
                ctrl.setProgress(progress);
            }
        }
    }

    /** 检查文件是否存在 */
    private boolean hasDownloaded(DownloadItem item) {
        boolean bDown = false;
        File file = new File(DownloadUtil.getFullPathSaveFile(item));
        if(file.exists()) {
            bDown = true;
        }
        return bDown;
    }
    
    /** 删除缓存 */
    private void deleteCache(DownloadItem item, UpdateDialogCtrl ctrl) {
        // The download is stopped first so the handler is not still writing the temp file while it
        // is being deleted.
        stopDownload();
        File file = new File(DownloadUtil.getFullPathSaveFile(item));
        if(file.exists()) {
            file.delete();
        }
        
        File fileCache = new File(DownloadUtil.getFullPathSaveTempFile(item));
        if(fileCache.exists()) {
            fileCache.delete();
        }
    }

    /**
     * Attaches hidden gestures to the title: a double tap opens the URL externally, and a long
     * press copies it.
     */
    private void setTestOperation(DownloadItem item, UpdateDialogCtrl ctrl) {
        ClickOperationListener listener = new ClickOperationListener(item);
        ctrl.tvTitle.setOnClickListener(listener);
        ctrl.tvTitle.setOnLongClickListener(listener);
    }

    /**
     * clickCnt counts taps since the last long press. Two taps less than 250 ms apart open
     * downloadUrl with ACTION_VIEW. A long press copies the URL unless clickCnt is exactly 5, and
     * always resets the count.
     */
    private class ClickOperationListener implements View.OnClickListener, View.OnLongClickListener {
        DownloadItem item;
        int clickCnt = 0;
        long lastClickTime = 0;

        ClickOperationListener(DownloadItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            clickCnt ++;
            if(System.currentTimeMillis() - lastClickTime < 250) {
                try{
                    Uri uri = Uri.parse(getDownloadUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    Toast.makeText(mContext, "用其他方式更新", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            lastClickTime = System.currentTimeMillis();
        }

        String getDownloadUrl() {
            // Concatenating "" turns a null URL into the string "null" rather than null.
            return item.downloadUrl + "";
        }

        @Override
        public boolean onLongClick(View v) {
            if(clickCnt == 5) {
                String showInfo = item.serverVersionCode + "\n";
                showInfo += "force: " + item.forceUpdate + "\n";
                showInfo += item.downloadUrl;
            } else {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(getDownloadUrl());
                Toast.makeText(mContext, "已复制下载链接", Toast.LENGTH_SHORT).show();
            }
            
            clickCnt = 0;
            return true;
        }
    }
    
    /**
     * A long press on the update button asks for confirmation. On confirm it stops any download,
     * deletes the final and temp files, resets the progress and hints to the start style, and
     * restarts the size probe so the total size is shown again.
     */
    private class OnLongClickListenerDeleteCache implements View.OnLongClickListener {
        DownloadItem item;
        OnLongClickListenerDeleteCache(DownloadItem item) {
            this.item = item;
        }
        
        @Override
        public boolean onLongClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("清除提示");
            builder.setMessage("您确定要清除已下载的更新吗？");
            builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deleteCache(item, ctrl);
                    setDialogStyle(item, STYLE_START_DOWNLOAD);
                    ctrl.setProgress(0);
                    ctrl.tvSpeedTip.setText("");
                    ctrl.tvTimeTip.setText("");
                    
                    startGetSizeTask(item);
                    
                    Toast.makeText(mContext, "已清除更新，请重新更新", Toast.LENGTH_SHORT).show();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            
            return true;
        }
    }
    
    /** 更新界面的控件 */
    private UpdateDialogCtrl ctrl = null;

    /** 处理获取到的更新数据 */
    private void doUpdateInfo(String json) {
        if (TextUtils.isEmpty(json)) { // null
            Log.d(TAG, "update: get data null");
            if (mUpdateListener != null) {
                mUpdateListener.onFailure(-2, "");
            }
        } else {
            DownloadItem item = DownloadItem.parse(json, currApkPatch, AppInfo.getDefault(mContext).clientId);
            mItem = item;
            if (item == null || !item.isAvailable()) { // invalid
                if (mUpdateListener != null) {
                    mUpdateListener.onFailure(-2, "");
                }
            } else {
                if (!item.canUpdate(mContext)) { // can not update
                    if(mUpdateListener != null) {
                        mUpdateListener.onFailure(-3, "");
                    }
                } else { // do update
                    showUpdateDialog(item);
                }
            }
        }
    }
    
    /**
     * Probes the download size with a HEAD request and returns Content-Length, which is -1 when
     * the header is absent, or 0 after any exception. Only a positive size is used.
     */
    private class GetSizeTask extends AsyncTask<String, Integer, Integer> {
        DownloadItem item = null;
        boolean hasCancel = false;
        GetSizeTask(DownloadItem item) {
            this.item = item;
        }
        @Override
        protected Integer doInBackground(String... params) {
            int size = 0;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(item.downloadUrl + "");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("HEAD");
                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setReadTimeout(6 * 1000);
                urlConnection.setConnectTimeout(10 * 1000);
                size = urlConnection.getContentLength();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            return size;
        }

        @Override
        protected void onPostExecute(Integer size) {
            mGetSizeTask = null;
            // stopGetSizeTask sets hasCancel in addition to calling cancel(true), and a result
            // that arrives after that is ignored.
            if(hasCancel) {
                return;
            }
            if (size > 0) {
                item.fileSize = size;
                File fileSave = new File(DownloadUtil.getFullPathSaveTempFile(item));
                if (fileSave.exists()) {
                    if (item.fileSize > 0) {
                        updateApkSize((int) fileSave.length(), item.fileSize);
                    }
                    // A temp file whose length equals the probed size is already complete. For
                    // example, 10,485,760 bytes on disk against 10,485,760 reported means it is
                    // renamed to the final path and the finish message switches to the install
                    // style.
                    if (fileSave.length() == item.fileSize) { // 已经下载了
                        File fileDest = new File(DownloadUtil.getFullPathSaveFile(item));
                        fileSave.renameTo(fileDest);
                        Message msg = progressHandler.obtainMessage();
                        msg.what = ACTION_DOWNLOAD_FINISH;
                        progressHandler.handleMessage(msg);
                    }
                } else {
                    // With no partial file, only the total size is shown.
                    if(ctrl != null && ctrl.tvSizeTip != null) {
                        ctrl.tvSizeTip.setVisibility(View.VISIBLE);
                        ctrl.tvSizeTip.setText(DownloadUtil.getSizeStr(item.fileSize));
                    }
                }
            }
        }
        
    }
    
    /**
     * The MD5 of the whole APK is computed in the background; onPostExecute then sends the request
     * from the main thread. The context is captured at call time.
     */
    private void getUpdateInfo() {
        final Context context = mContext;
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                return Utility.md5sum(currApkPatch);
            }
            @Override
            protected void onPostExecute(String md5) {
                super.onPostExecute(md5);
                getUpdateInfoFromNet(context, md5);
            }
        }.execute(currApkPatch);
    }
    
    /** 向服务器请求更新信息 */
    private void getUpdateInfoFromNet(Context context, String md5) {
        // The same path is sent to the primary and BGP servers; BgpNetUtil receives both URLs.
        String path = SdkInfo.API_CHECK_UPDATE;
        String url = SdkInfo.SERVER + path;
        String bgpUrl = SdkInfo.SERVER_BGP + path;

        RequestParams dataRaw = new RequestParams();
        dataRaw.addQueryStringParameter("packageHd", packageHd);
        dataRaw.addQueryStringParameter("packageMd5", md5);
        AppInfo.getDefault(context).fillCommon(dataRaw);
        dataRaw.addQueryStringParameter("pkg_name", NetUtil.urlEncode(AppInfo.getDefault(context).packageName));
        // Cancelling the previous callback and checking hasCancel in each handler means only the
        // latest request's reply is acted on.
        if(mRequestCallBackUpdate != null) {
            mRequestCallBackUpdate.cancel();
        }
        mRequestCallBackUpdate = new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                log("", responseInfo);
                mRequestCallBackUpdate = null;
                if(hasCancel()) {
                    return;
                }
                String res = responseInfo.result;
                doUpdateInfo(res);
            }

            @Override
            public void onFailure(HttpException error, String strMsg) {
                log("", error, strMsg);
                mRequestCallBackUpdate = null;
                if(hasCancel()) {
                    return;
                }
                int errCode = 0;
                // A positive network error code reports -1, the same code as having no network at
                // the start; any other HTTP failure reports -2.
                if((errCode = NetUtil.getErrorCodeForNet(strMsg)) > 0) {
                    if(mUpdateListener != null) {
                        mUpdateListener.onFailure(-1, "");
                    }
                } else {
                    if(mUpdateListener != null) {
                        mUpdateListener.onFailure(-2, "");
                    }
                }
            }
        };
        
        new BgpNetUtil().sendRequest(context, url, bgpUrl, HttpRequest.HttpMethod.GET, dataRaw, mRequestCallBackUpdate);
    }
    
    /**
     * Any earlier probe is cancelled first, so at most one size task runs and only its result is
     * applied.
     */
    private void startGetSizeTask(DownloadItem item) {
        stopGetSizeTask();
        mGetSizeTask = new GetSizeTask(item);
        mGetSizeTask.execute();
    }

    private void stopGetSizeTask() {
        if(mGetSizeTask != null) {
            mGetSizeTask.hasCancel = true;
            mGetSizeTask.cancel(true);
            mGetSizeTask = null;
        }
    }
    
    /** 当用户确认要更新,去先判断要不要下载 */
    private void startDownloadWithCheckNet(final DownloadItem item) {
        // Net types 2, 4 and 8 are treated as metered and require confirmation. The confirm dialog
        // cannot be dismissed by touching outside it. Its cancel button closes the update dialog
        // and reports onCancel; confirm starts the download.
        int netType = NetUtil.getNetType(mContext);
        if( netType == 2 ||
                netType == 4 ||
                netType == 8) { // 消耗流量的网络
            SdkConfirmDialog dialog = new SdkConfirmDialog(mContext){
                @Override
                public void onClickCancel() {
                    hideUpdateDialog();
                    if(mUpdateListener != null) {
                        mUpdateListener.onCancel();
                    }
                }
                @Override
                public void onClickConfirm() {
                    startDownload(item);
                }
                @Override
                public void onCancelDialog() {
                    stopDownload();
                    setDialogStyle(item, STYLE_START_DOWNLOAD);
                }
            };
            dialog.setText("游戏更新", "当前网络为 " + NetUtil.getNetworkName(mContext) + " 网络，继续更新会消耗流量。", "继续更新", "退出游戏");
            dialog.setCancelable(false);
            dialog.show();
        } else if(netType == -1){ // no net
            MsgUtil.toastClear(mContext, "网络已断开，请检查后重试");
            setDialogStyle(item, STYLE_DOWNLOAD_FAILED);
        } else {
            startDownload(item);
        }
    }

    /** 关闭更新界面，弹出退出更新 */
    private void showCancelDialog(final DownloadItem item){
        // stateFlag is read before stopDownload, which may change it to HAS_CALL_STOP, so flag
        // records whether a download had been started when the dialog opened.
        final int flag = stateFlag;
        stopDownload();
        // hasDownloaded is fixed when the dialog opens and decides both the message and the
        // confirm action: install, or continue the download.
        final boolean hasDownloaded = hasDownloaded(item);
        SdkConfirmDialog dialog = new SdkConfirmDialog(mContext){
            @Override
            public void onClickCancel() {
                hideUpdateDialog();
                if(mUpdateListener != null) {
                    mUpdateListener.onCancel();
                }
            }
            @Override
            public void onClickConfirm() {
                if(hasDownloaded) {
                    DownloadUtil.installApk(mContext, item);
                } else {
                    startDownloadWithCheckNet(item);
                }
            }
            @Override
            public void onCancelDialog() {
                if(hasDownloaded) {
                    DownloadUtil.installApk(mContext, item);
                } else {
                    // The download resumes only if one was started before the dialog opened. For
                    // example, while downloading, flag is HAS_CALL_START and stopDownload sets
                    // HAS_CALL_STOP, so dismissing resumes. If nothing had started, flag is
                    // NOT_START and nothing happens.
                    if(stateFlag != STATE_NOT_START && flag == STATE_HAS_CALL_START) {
                        startDownload(item);
                    }
                }
            }
        };
        String title = "退出更新";
        String msg = "未更新完成，您确定退出更新吗？ ";
        String confirm = "继续更新";
        String cancel = "退出游戏";
        if(hasDownloaded) {
            msg = "新版本已下载完成，请点击安装 ";
            confirm = "立即安装";
        }
        dialog.setText(title, msg, confirm, cancel);
        dialog.show();
    }

    /** 隐藏更新界面 */
    private void hideUpdateDialog() {
        // ctrl is cleared so code that checks for null skips dialog updates after the dialog is
        // closed.
        if(ctrl != null){
            ctrl.getDialog().dismiss();
            ctrl = null;
        }
    }

    /** show new version dialog */
    private void showUpdateDialog(final DownloadItem item){
        // Any previous dialog is closed first. Back press and the close button both lead to the
        // exit confirmation, and a long press on the update button offers to clear the cache.
        hideUpdateDialog();
        if (item == null) {
            if(mUpdateListener != null) {
                mUpdateListener.onFailure(-2, "");
            }
            return;
        }

        ctrl = new UpdateDialogCtrl(mContext, new SdkDialog.OnBackPressedCallback() {
            @Override
            public void onBackPressed() {
                showCancelDialog(item);
            }
        });

        ctrl.tvDescribe.setText(item.updateDesc);
        setTestOperation(item, ctrl);
        ctrl.btnUpdate.setOnLongClickListener(new OnLongClickListenerDeleteCache(item));
        
        if (!TextUtils.isEmpty(item.serverVersionCode)) {
            ctrl.tvVersion.setText("新版本：" + item.serverVersionCode);
        }
        ctrl.tvSpeedTip.setVisibility(View.INVISIBLE);
        ctrl.tvTimeTip.setVisibility(View.INVISIBLE);
        ctrl.setProgress(0);
        
        // 如果新版本文件已下载完成
        if(hasDownloaded(item)) {
            setDialogStyle(item, STYLE_INSTALL);
        } else {
            setDialogStyle(item, STYLE_START_DOWNLOAD);
        }

        ctrl.btnClose.setOnClickListener(new View.OnClickListener() { // 点击关闭
            @Override
            public void onClick(View v) {
                showCancelDialog(item);
            }
        });

        ctrl.getDialog().show();
        startGetSizeTask(item);
    }

    /** 根据URL下载  item.downloadUrl */
    private void startDownload(final DownloadItem item) {
        LogUtil.i(TAG, "startDownload, " + item.downloadUrl + ", " + item.localFile);

        // Any earlier handler is cancelled, so only one download writes to the temp path at a
        // time.
        if(httpHandler != null) {
            httpHandler.cancel();
        }
        stateFlag = STATE_HAS_CALL_START;
        String target = DownloadUtil.getFullPathSaveTempFile(item);

        HttpUtils utils = new HttpUtils();
        utils.configCurrentHttpCacheExpiry(1L);
        // httpHandler is the handle used by pause and cancel. Each callback sends its outcome to
        // progressHandler or clears the handler.
        httpHandler = utils.download(item.downloadUrl, target, true, false, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    LogUtil.i(TAG, "download: start");
                    // The connecting hint is shown and the button becomes pause before any bytes
                    // arrive.
                    ctrl.tvSpeedTip.setVisibility(View.VISIBLE);
                    ctrl.tvSpeedTip.setText("(正在连接...)");
                    setDialogStyle(item, STYLE_DOWNLOADING);
                }

                @Override
                public void onLoading(long fileSize, long count, boolean isUploading) {
                    LogUtil.i(TAG, "download: onLoading, " + count + "/" + fileSize);
                    Message msg = progressHandler.obtainMessage();
                    msg.what = ACTION_UPDATE_PROGRESS;
                    // The long counts are cast to int to fit arg1 and arg2.
                    msg.arg1 = (int)count;
                    msg.arg2 = (int)fileSize;
                    progressHandler.handleMessage(msg);
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    httpHandler = null;
                    String file = responseInfo.result.getPath();
                    LogUtil.i(TAG, "download: onSuccess, " + file); // 这就是文件
                    httpHandler = null;
                    
                    File fileDownload = new File(file);
                    File fileDest = new File(DownloadUtil.getFullPathSaveFile(item));
                    // The temp file is renamed to the final path. The finish message then checks
                    // that the final file exists, so if the rename fails the dialog shows the
                    // start style instead of install.
                    fileDownload.renameTo(fileDest);
                    
                    Message msg = progressHandler.obtainMessage();
                    msg.what = ACTION_DOWNLOAD_FINISH;
                    progressHandler.handleMessage(msg);
                }

                @Override
                public void onCancelled() {
                    // Clearing the handler here lets isDownloading and stopDownload treat the
                    // download as over.
                    httpHandler = null;
                    super.onCancelled();
                }
                
                @Override
                public void onFailure(HttpException error, String msg) {
                    httpHandler = null;
                    LogUtil.i(TAG, "download: onFailure, " + msg);
                    httpHandler = null;
                    
                    // The failure text travels in obj so setDialogStyle can choose the hint.
                    Message mg = progressHandler.obtainMessage();
                    mg.what = ACTION_DOWNLOAD_FAILED;
                    mg.obj = msg;
                    progressHandler.handleMessage(mg);
                }
        });
    }
}
