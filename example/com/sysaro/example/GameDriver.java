package com.sysaro.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.activity.SdkActivity;
import com.sysaro.sdk.grant.GrantActivity;
import com.sysaro.sdk.log.OnlineManager;
import com.sysaro.sdk.log.ServerLogManager;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.means.NewAccountRegistrationMean;
import com.sysaro.sdk.login.means.NewForgetPasswordMean;
import com.sysaro.sdk.pay.third.PayH5WX;
import com.sysaro.sdk.utils.Rsa;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.SdkServer;

/**
 * Plays the example game under Robolectric against the stand-in server, as a player and Android
 * would: starts the server and points the SDK's server settings at it, starts the game, runs the
 * services the SDK starts, plays steps and lets each settle, and reports what the player sees.
 * RunGame and the tests use it. Step language: see {@link #step(String)}.
 */
public class GameDriver {
    /** Clock time one step takes: work the SDK posts within it runs before the next step. */
    public static final long STEP_MILLIS = 1000;

    public final SdkServer server = SdkServer.start(0);
    public ActivityController<ExampleGame> controller;
    public ExampleGame game;
    private String state = "none";
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int logSeen, toastSeen, callbackSeen, uploadSeen;
    private final StringBuilder notes = new StringBuilder();
    /** SDK state the report shows when it changes: switches, GDT values, heartbeat state, OAID start. */
    private static final String[] WATCHED = {"com.sysaro.sdk.SdkParams#isNewLogin", "#isBan", "#simulator",
            "#userActionSetId", "#appSecretKey", "#isUpload", "com.sysaro.sdk.login.ControlManager#needVerify",
            "#isOpenRedPacket", "#isOpenVip", "#live_on", "com.sysaro.sdk.suspendbox.LiveStreamingManager#CHECK_ONLINE_PERIOD",
            "com.sysaro.sdk.log.OnlineManager#state", "com.sysaro.sdk.log.FtyLog.FtyLogManager#isEnterServer",
            "com.bun.miitmdid.core.JLibrary#startedWith"};
    private final Map<String, String> seen = new LinkedHashMap<>();
    private final Set<Intent> startedSeen = new HashSet<>();
    /** The SDK's activity over the game while it shows (Robolectric starts none: the driver does), else null. */
    public ActivityController<SdkActivity> sdkActivity;
    private int topRequest;
    private String pageUrl;
    private final Map<String, String> links = new LinkedHashMap<>();

    /** Starts the stand-in server and points the SDK's server settings at it. */
    public GameDriver() {
        SdkInfo.SERVER = SdkInfo.SERVER_BGP = SdkInfo.SERVER_NO_SECURE = SdkInfo.SERVER_LOG = server.url();
        SdkInfo.API_KEFU = server.url("page/wap/kefu");
        SdkInfo.API_SHRNSHU = server.url("pwd/reset/index");
        SdkInfo.USER_AGREEMENT_URL = server.url("oauth2/user_protocol");
        SdkInfo.USER_PRIVATE_URL = server.url("oauth2/private_protocol");
        SdkParams.loginPublicKey = Rsa.LOGIN_PUBLIC_KEY = server.publicKey();
        ReflectionHelpers.setStaticField(ServerLogManager.class, "SERVER", server.url());
        ExampleGame.callbacks.clear();
        // A new game process: init picks the float box by this switch before activation answers,
        // and its first login or switch is not taken for a repeat of the last run's; nobody is logged in.
        ControlManager.isOpenRedPacket = false;
        ReflectionHelpers.setField(LoginManager.getInstance(), "mLastLoginTime", 0L);
        ReflectionHelpers.setField(LoginManager.getInstance(), "mLastSwitchTime", 0L);
        // The login pages the last run built belong to none of this run's windows; the game's
        // login switches start at their defaults.
        LoginManager.getInstance().mNewViewLogin = null;
        LoginManager.getInstance().mNewViewRegPhoneInputPhone = null;
        ReflectionHelpers.setField(NewAccountRegistrationMean.getInstance(), "mViewRegName", null);
        ReflectionHelpers.setField(NewForgetPasswordMean.getInstance(), "mViewForgetPassword", null);
        FTYXSDK.getInstance().setIsShowTempLogin(false);
        FTYXSDK.getInstance().setIsShowQuickRegister(true);
        ReflectionHelpers.setField(LoginManager.getInstance(), "mLoginUserInfo", null);
    }

    /** Starts the example game (as the launcher would; the player allows the permissions asked) and settles. */
    public GameDriver launch() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Robolectric.buildActivity(ExampleGame.class).setup();
        game = controller.get();
        state = "resumed";
        settle();
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** Logs in through the login dialog as a player would, with an account the server is given first. */
    public String loginAs(String name, String password) {
        server.addAccount(name, password);
        return play("call:login; type:请输入账号=" + name + "; type:请输入密码=" + password + "; tap:登录");
    }

    /** Plays steps separated by ';' and returns their reports. */
    public String play(String steps) {
        StringBuilder out = new StringBuilder();
        for (String s : steps.split(";")) {
            if (!s.trim().isEmpty()) {
                out.append(step(s.trim()));
            }
        }
        return out.toString();
    }

    /**
     * Plays one step, settles, and returns the report ({@link #report()}). Steps:
     * start (starts the game; steps before it, such as set:, come before init);
     * call:NAME [ARG ...] (an ExampleGame method: login, switchUser, logout, setRegisterListener,
     * pay MONEY NAME, checkUpdate, showExitDialog, log TYPE, role KEY VALUE, showWebKefu, initGDT,
     * initOaid); type:KEY=TEXT (EditText by hint, text or id name; TEXT sms:PHONE is the last SMS
     * code sent to PHONE); tap:KEY (view by text, content description, tag or id name); back; pause;
     * stop; resume; destroy; rotate; result:REQUEST,RESULT (onActivityResult); set:SETTING=VALUE
     * (server policy); account:NAME=PASSWORD[,PHONE] (on the server); deny:PERMISSION (the player
     * refuses it when asked, e.g. deny:READ_PHONE_STATE); emulator (the device becomes an emulator);
     * drag:KEY=X,Y (press the view, move to screen point X,Y, lift); shake (the phone is shaken);
     * wait:MS (clock and real time); idle; beat (the online heartbeat's timer fires now);
     * page:LINK (the web page in view goes to LINK: a link's text on it, or a URL, the server's if
     * relative); paid (the server's last order is paid); app:PACKAGE=SCHEME (an app is installed
     * that opens SCHEME links, e.g. app:com.tencent.mm=weixin://).
     */
    public String step(String step) {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1).trim();
        switch (verb) {
            case "start":
                launch();
                return "> start\n" + report();
            case "call":
                call(arg.split("\\s+"));
                break;
            case "type": {
                int eq = arg.indexOf('=');
                View v = find(arg.substring(0, eq), true);
                v.requestFocus();
                String text = arg.substring(eq + 1);
                ((EditText) v).setText(text.startsWith("sms:") ? server.lastSmsCode(text.substring(4)) : text);
                break;
            }
            case "tap":
                tap(find(arg, false));
                break;
            case "drag": {
                int eq = arg.lastIndexOf('=');
                String[] to = arg.substring(eq + 1).split(",");
                drag(find(arg.substring(0, eq), false), Float.parseFloat(to[0].trim()), Float.parseFloat(to[1].trim()));
                break;
            }
            case "shake":
                shake();
                break;
            case "back":
                back();
                break;
            case "pause":
            case "stop":
            case "resume":
            case "destroy":
                lifecycle(verb);
                break;
            case "rotate": {
                boolean land = game.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
                game.onConfigurationChanged(game.getResources().getConfiguration());
                break;
            }
            case "result": {
                String[] codes = arg.split(",");
                game.onActivityResult(Integer.parseInt(codes[0].trim()), Integer.parseInt(codes[1].trim()), null);
                break;
            }
            case "set": {
                int eq = arg.indexOf('=');
                server.settings.put(arg.substring(0, eq), arg.substring(eq + 1));
                break;
            }
            case "account": {
                int eq = arg.indexOf('=');
                String[] pwdPhone = arg.substring(eq + 1).split(",");
                server.addAccount(arg.substring(0, eq), pwdPhone[0]).phone = pwdPhone.length > 1 ? pwdPhone[1] : "";
                break;
            }
            case "deny":
                shadowOf(app()).denyPermissions("android.permission." + arg);
                break;
            case "emulator":
                ShadowBuild.setHardware("ranchu");
                break;
            case "wait":
                waitFor(Long.parseLong(arg));
                break;
            case "beat":
                beat();
                break;
            case "idle":
                break;
            case "net": // net:wifi, net:4g (metered) or net:none
                network(arg);
                break;
            case "page": {
                WebView page = webView();
                if (page == null) {
                    throw new IllegalStateException("no web page in view:\n" + screen());
                }
                String url = links.containsKey(arg) ? links.get(arg) : arg.contains("://") ? arg : server.url(arg);
                WebViewClient client = shadowOf(page).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(page, url)) {
                    page.loadUrl(url);
                }
                break;
            }
            case "paid":
                server.markPaid(server.lastOrderId());
                break;
            case "app": {
                int eq = arg.indexOf('=');
                PackageInfo pkg = new PackageInfo();
                pkg.packageName = arg.substring(0, eq);
                pkg.applicationInfo = new ApplicationInfo();
                pkg.applicationInfo.packageName = pkg.packageName;
                ResolveInfo opener = new ResolveInfo();
                opener.activityInfo = new ActivityInfo();
                opener.activityInfo.packageName = pkg.packageName;
                opener.activityInfo.name = pkg.packageName + ".Main";
                shadowOf(app().getPackageManager()).installPackage(pkg);
                shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent().setData(Uri.parse(arg.substring(eq + 1))), opener);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
        return "> " + step + "\n" + report();
    }

    /** The online heartbeat's 5-minute timer fires now, if the SDK runs it (it starts at login). */
    public void beat() {
        if (ReflectionHelpers.getStaticField(OnlineManager.class, "mBeatTimer") == null) {
            notes.append("  (no heartbeat: its timer is not running)\n");
            return;
        }
        ((Runnable) ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                OnlineManager.class.getName() + "$BeatTimerTask"), ClassParameter.from(Context.class, game))).run();
    }

    private void call(String[] words) {
        for (Method m : ExampleGame.class.getDeclaredMethods()) {
            if (m.getName().equals(words[0]) && m.getParameterCount() == words.length - 1) {
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) {
                    args[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                }
                try {
                    m.invoke(game, args);
                } catch (Exception e) {
                    throw new IllegalStateException("call:" + String.join(" ", words), e);
                }
                return;
            }
        }
        throw new IllegalArgumentException("the example game has no " + words[0] + " with " + (words.length - 1) + " args");
    }

    private void lifecycle(String to) {
        if (to.equals("resume")) {
            if (state.equals("stopped")) {
                controller.restart();
            }
            controller.resume();
        } else {
            if (state.equals("resumed")) {
                controller.pause();
            }
            if (!to.equals("pause") && !state.equals("stopped")) {
                controller.stop();
            }
            if (to.equals("destroy")) {
                controller.destroy();
            }
        }
        state = to.equals("resume") ? "resumed" : to.equals("pause") ? "paused" : to.equals("stop") ? "stopped" : "destroyed";
    }

    /** A finger's touch down and up on the view (or the clicking parent it falls to), or an item click on a list row without its own click listener. */
    public void tap(View v) {
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.hasOnClickListeners()) {
                v = v.isClickable() ? v : child; // a touch the view doesn't take goes to the parent that does
                break;
            }
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        long now = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        touchMode(v);
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's touch puts the window in touch mode, as Android does: a focused view that is not focusable in touch mode loses focus. */
    private static void touchMode(View v) {
        if (v.getViewRootImpl() != null) {
            ReflectionHelpers.callInstanceMethod(v.getViewRootImpl(), "ensureTouchMode", ClassParameter.from(boolean.class, true));
        }
        View focused = v.getRootView().findFocus();
        if (focused != null && !focused.isFocusableInTouchMode()) {
            focused.clearFocus();
        }
    }

    /**
     * A finger presses the middle of the view, moves in five steps to the screen point (x, y) and
     * lifts there; the work the gesture posts (a click) runs after it.
     */
    public void drag(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float fromX = at[0] + v.getWidth() / 2f;
        float fromY = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        touchMode(v);
        for (int i = 0; i <= 6; i++) {
            float px = i == 0 ? fromX : fromX + (x - fromX) * Math.min(i, 5) / 5;
            float py = i == 0 ? fromY : fromY + (y - fromY) * Math.min(i, 5) / 5;
            MotionEvent e = MotionEvent.obtain(now, now + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, px, py, 0);
            v.getLocationOnScreen(at);
            e.setLocation(px - at[0], py - at[1]);
            v.dispatchTouchEvent(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player shakes the phone: the accelerometer swings by 60 m/s² every 100 ms, four times. */
    public void shake() {
        SensorManager sensors = app().getSystemService(SensorManager.class);
        for (int i = 0; i < 4; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{i % 2 == 0 ? 30 : -30, 0, 9.8f})
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            waitFor(100);
        }
    }

    /** The back key, to the top dialog or else to the activity in front. */
    public void back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        Dialog top = topDialog();
        if (top != null) {
            top.dispatchKeyEvent(down);
            top.dispatchKeyEvent(up);
        } else {
            front().dispatchKeyEvent(down);
            front().dispatchKeyEvent(up);
        }
    }

    /** Lets the clock and real time run for ms (the SDK's delayed work and timers), settling as it goes. */
    public void waitFor(long ms) {
        long end = System.nanoTime() + ms * 1_000_000L;
        for (long left = ms; left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
            runServices();
        }
        while (System.nanoTime() < end) {
            idleBriefly();
        }
    }

    /**
     * Runs the posted work and waits for the SDK's worker threads and the server until all have been
     * quiet for a while, then lets one step's clock time pass the same way.
     */
    public void settle() {
        quiet();
        for (long t = 0; t < STEP_MILLIS; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
        }
        quiet();
    }

    private void quiet() {
        long quietSince = System.nanoTime();
        long giveUp = quietSince + 20_000_000_000L;
        int lines = server.log().size();
        while (System.nanoTime() < giveUp) {
            idleBriefly();
            int now = server.log().size();
            if (now != lines || workersBusy() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                lines = now;
                quietSince = System.nanoTime();
            } else if (System.nanoTime() - quietSince > 200_000_000L) {
                return;
            }
        }
        System.out.println("(settle: still busy after 20 s)");
    }

    private void idleBriefly() {
        runServices();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** An SDK thread is at work (running, not sleeping or waiting in a looper or a timer). */
    private static boolean workersBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = e.getKey().getState();
            if (e.getKey() != Thread.currentThread() && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                for (StackTraceElement frame : e.getValue()) {
                    if (frame.getClassName().startsWith("com.sysaro.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Runs the services the SDK started and destroys those it stopped, as Android would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runServices() {
        runActivities();
        runPermissionRequests();
        Application app = app();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<?> running = services.remove(i.getComponent().getClassName());
            if (running != null) {
                running.destroy();
            }
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> running = services.get(name);
            if (running == null) {
                running = Robolectric.buildService((Class) ReflectionHelpers.loadClass(getClass().getClassLoader(), name), i);
                services.put(name, running);
                running.create();
            }
            running.withIntent(i).startCommand(0, services.size());
        }
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(infos);
    }

    /**
     * Runs the SDK's permission screen as Android would; the system's permission dialog answers each
     * permission as the app holds it (granted at launch, refused after a deny: step).
     */
    private void runPermissionRequests() {
        List<Intent> started = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "startedActivities");
        for (Intent i : new ArrayList<>(started)) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
                started.remove(i);
                String[] asked = i.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                shadowOf(game).receiveResult(i, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers(asked)));
            } else if (i.getComponent() != null && i.getComponent().getClassName().equals(GrantActivity.class.getName())) {
                started.remove(i);
                GrantActivity screen = Robolectric.buildActivity(GrantActivity.class, i).setup().get();
                ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers(asked.requestedPermissions));
            }
        }
    }

    private static int[] answers(String[] permissions) {
        int[] answers = new int[permissions.length];
        for (int k = 0; k < answers.length; k++) {
            answers[k] = app().checkSelfPermission(permissions[k]);
        }
        return answers;
    }

    /**
     * Runs the SDK's activity as Android would: it comes to the front over the game, which stops,
     * and when it finishes the game comes back and gets its result. Other activities started (an
     * app opening a link) are reported. The web page in view is loaded from the server.
     */
    private void runActivities() {
        if (game == null) {
            return;
        }
        if (sdkActivity != null && sdkActivity.get().isFinishing()) {
            ActivityController<SdkActivity> done = sdkActivity;
            sdkActivity = null;
            done.pause();
            if (state.equals("stopped")) {
                controller.restart();
                state = "paused";
            }
            if (topRequest >= 0) {
                shadowOf(game).callOnActivityResult(topRequest, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            }
            lifecycle("resume");
            done.stop().destroy();
        }
        for (IntentForResult next; sdkActivity == null && (next = shadowOf(app()).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(SdkActivity.class.getName())) {
                if (state.equals("resumed")) {
                    lifecycle("pause");
                }
                sdkActivity = Robolectric.buildActivity(SdkActivity.class, next.intent).setup();
                topRequest = next.requestCode;
                if (state.equals("paused")) {
                    lifecycle("stop");
                }
            }
        }
        WebView page = webView();
        String url = page == null ? null : page.getUrl();
        if (url != null && url.startsWith(server.url()) && !url.equals(pageUrl)) {
            pageUrl = url;
            links.clear();
            try (InputStream in = new URL(url).openStream()) {
                Matcher a = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (a.find()) {
                    links.put(a.group(2), a.group(1));
                }
            } catch (IOException e) {
                notes.append("  (page not loaded: ").append(e).append(")\n");
            }
            notes.append("  page links: ").append(links).append('\n');
        }
    }

    /** The activity in front: the SDK's while it shows, else the game. */
    public Activity front() {
        return sdkActivity != null ? sdkActivity.get() : game;
    }

    /** The web page in view, top window first, or else the one the WX H5 pay loads out of sight; null if none. */
    private WebView webView() {
        for (View root : windows()) {
            if (webIn(root) != null) {
                return webIn(root);
            }
        }
        Object wx = ReflectionHelpers.getStaticField(PayH5WX.class, "mPay");
        return wx == null ? null : (WebView) ReflectionHelpers.getField(wx, "mWebView");
    }

    /** The first web page in the view tree under root, nearest first; null if none. */
    public static WebView webIn(View root) {
        List<View> views = new ArrayList<>(Collections.singletonList(root));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof WebView) {
                return (WebView) views.get(i);
            }
            for (int c = 0; views.get(i) instanceof ViewGroup && c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
                views.add(((ViewGroup) views.get(i)).getChildAt(c));
            }
        }
        return null;
    }

    /** The names of the services running now. */
    public List<String> services() {
        return new ArrayList<>(services.keySet());
    }

    /** The latest dialog still showing over the activity in front (a covered activity's dialogs are behind it), or null. */
    public Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && (!(owner instanceof Activity) || owner == front())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The windows a player sees, top first: the top dialog, then the front activity's window. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        Dialog top = topDialog();
        if (top != null) {
            roots.add(top.getWindow().getDecorView());
        }
        roots.add(front().getWindow().getDecorView());
        return roots;
    }

    /** A shown view matching key (text, content description, tag or id name; EditTexts by hint too), top window first; exact before partial. */
    public View find(String key, boolean editText) {
        for (boolean exact : new boolean[]{true, false}) {
            for (View root : windows()) {
                View v = find(root, key, editText, exact);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new IllegalStateException("no " + (editText ? "input" : "view") + " '" + key + "' on screen:\n" + screen());
    }

    private View find(View v, String key, boolean editText, boolean exact) {
        if (!v.isShown()) {
            return null;
        }
        if (!editText || v instanceof EditText) {
            for (String s : names(v)) {
                if (exact ? s.equals(key) : s.contains(key)) {
                    return v;
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), key, editText, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> names(View v) {
        List<String> names = new ArrayList<>();
        if (v instanceof TextView) {
            names.add(String.valueOf(((TextView) v).getText()));
            if (((TextView) v).getHint() != null) {
                names.add(((TextView) v).getHint().toString());
            }
        }
        if (v.getContentDescription() != null) {
            names.add(v.getContentDescription().toString());
        }
        if (v.getTag() instanceof CharSequence) {
            names.add(v.getTag().toString());
        }
        String id = idName(v);
        if (id != null) {
            names.add(id);
        }
        return names;
    }

    private static String idName(View v) {
        try {
            int pkg = v.getId() >>> 24;
            return pkg == 0x7f || pkg == 0x01 ? v.getResources().getResourceEntryName(v.getId()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** What the player sees: texts, inputs as [hint: text], images and image buttons by word or id, web pages by URL; top window first. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            StringBuilder line = new StringBuilder();
            dump(root, line, true);
            out.append(root == front().getWindow().getDecorView() ? sdkActivity != null ? "  sdk activity:" : "  game:" : "  dialog:").append(line).append('\n');
        }
        return out.toString();
    }

    private static void dump(View v, StringBuilder out, boolean shownOnly) {
        if (shownOnly ? !v.isShown() : v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof EditText) {
            out.append(" [").append(((EditText) v).getHint()).append(": ").append(((EditText) v).getText()).append(']');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        } else if ((v instanceof ImageView || v instanceof Button) && (idName(v) != null || v.getContentDescription() != null)) {
            out.append(" (").append(v.getContentDescription() != null ? v.getContentDescription() : idName(v)).append(')');
        } else if (v instanceof WebView) {
            out.append(" <web ").append(((WebView) v).getUrl()).append('>');
        }
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), out, shownOnly);
            }
        }
    }

    /** The phone's network from now on: "wifi", "4g" (metered) or "none". */
    public void network(String type) {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type.equals("none") ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type.equals("wifi")
                ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app().getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    /** The toasts shown so far, as text. */
    public List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast t : shadowOf(app()).getShownToasts()) {
            String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            if (text == null && t.getView() != null) {
                StringBuilder s = new StringBuilder();
                dump(t.getView(), s, false);
                text = s.toString().trim();
            }
            texts.add(text);
        }
        return texts;
    }

    /**
     * What changed since the last report: the game's callbacks, toasts, watched SDK state, running
     * services, then the screen, log uploads and the server's request lines.
     */
    public String report() {
        StringBuilder out = new StringBuilder();
        List<String> callbacks = new ArrayList<>(ExampleGame.callbacks);
        for (String c : callbacks.subList(Math.min(callbackSeen, callbacks.size()), callbacks.size())) {
            out.append("  callback: ").append(c).append('\n');
        }
        callbackSeen = callbacks.size();
        List<String> toasts = toasts();
        for (String t : toasts.subList(Math.min(toastSeen, toasts.size()), toasts.size())) {
            out.append("  toast: ").append(t).append('\n');
        }
        toastSeen = toasts.size();
        String owner = null;
        for (String w : WATCHED) {
            owner = w.startsWith("#") ? owner : w.substring(0, w.indexOf('#'));
            String field = w.substring(w.indexOf('#') + 1);
            Object value = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), owner), field);
            String name = owner.substring(owner.lastIndexOf('.') + 1) + "." + field;
            String text = value instanceof Context ? value.getClass().getSimpleName() : String.valueOf(value);
            if (!text.equals(seen.put(name, text))) {
                out.append("  sdk: ").append(name).append('=').append(text).append('\n');
            }
        }
        if (!services().toString().equals(seen.put("services", services().toString()))) {
            out.append("  services: ").append(services()).append('\n');
        }
        List<Intent> started = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "startedActivities");
        for (Intent i : new ArrayList<>(started)) {
            if (startedSeen.add(i) && i.getComponent() == null) {
                out.append("  started: ").append(i.getAction()).append(' ').append(i.getDataString())
                        .append(i.getType() == null ? "" : " " + i.getType()).append('\n');
            }
        }
        if (ShadowProcess.wasKilled(android.os.Process.myPid()) && seen.put("killed", "yes") == null) {
            out.append("  process: ended (killProcess)\n");
        }
        if (game != null && !state.equals("destroyed") && !icon().equals(seen.put("icon", icon()))) {
            out.append("  icon: ").append(icon()).append('\n');
        }
        if (game != null && !state.equals("destroyed")) {
            out.append(screen());
        }
        List<String> uploads = server.logUploads();
        for (String upload : uploads.subList(uploadSeen, uploads.size())) {
            out.append("  upload:").append(upload(upload)).append('\n');
        }
        uploadSeen = uploads.size();
        out.append(notes);
        notes.setLength(0);
        List<String> log = server.log();
        for (String line : log.subList(logSeen, log.size())) {
            out.append("  server: ").append(line).append('\n');
        }
        logSeen = log.size();
        return out.toString();
    }

    /** The events of a log upload with some of their fields, e.g. " online[status=2, ..., uid=10001, retry=1]". */
    private static String upload(String json) {
        StringBuilder out = new StringBuilder();
        try {
            JSONObject data = new JSONObject(json).getJSONObject("data");
            for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray events = data.optJSONArray(name);
                for (int i = 0; events != null && i < events.length(); i++) {
                    List<String> fields = new ArrayList<>();
                    for (String key : new String[]{"status", "serverId", "roleId", "roleName", "roleLevel", "uid", "retry"}) {
                        if (events.getJSONObject(i).has(key)) {
                            fields.add(key + "=" + events.getJSONObject(i).get(key));
                        }
                    }
                    out.append(' ').append(name).append(fields);
                }
            }
        } catch (Exception e) {
            out.append(' ').append(json);
        }
        return out.toString();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The float icon shown in the game's window: its id, place and opacity, e.g. "box at 0,50 alpha 204/255". */
    public String icon() {
        View root = game.getWindow().getDecorView();
        for (String id : new String[]{"box", "redpacket_icon"}) {
            View v = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
            if (v instanceof ImageView && v.isShown()) {
                return id + " at " + (int) v.getX() + "," + (int) v.getY() + " alpha " + ((ImageView) v).getImageAlpha() + "/255";
            }
        }
        return "none";
    }

    /** Whether a view of the given id name is shown in the game's window (e.g. the float icon "box"). */
    public boolean shownInGame(String idName) {
        View root = game.getWindow().getDecorView();
        View v = root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
        return v != null && v.isShown();
    }
}
