package com.sysaro.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.InitInfo;
import com.sysaro.sdk.ProductInfo;
import com.sysaro.sdk.SdkListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The example game: the game's part of the SDK and no more. It inits the SDK and shows the float
 * window when it starts, offers each ISdk call as a plain method, forwards its lifecycle and
 * activity results, and prints every callback it gets (kept in {@link #callbacks}).
 */
public class ExampleGame extends Activity {
    /** What the game hands to init; set before the game starts. */
    public static InitInfo initInfo = defaultInitInfo();
    /** Every callback the game got, in order, e.g. "login onSuccess {suid=10001, ...}". */
    public static final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());

    /** The role the game reports with log(): serverId, serverName, roleId, roleName, level. */
    public final Bundle role = new Bundle();
    private final FTYXSDK sdk = FTYXSDK.getInstance();

    public static InitInfo defaultInitInfo() {
        InitInfo info = new InitInfo();
        info.clientId = "1001";
        info.clientKey = "example-client-key";
        info.channel = "1";
        info.deviceId = "";
        return info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("Example game");
        setContentView(title);
        role.putString(FTYXSDK.LOG_KEY_SERVERID, "1");
        role.putString(FTYXSDK.LOG_KEY_SERVERNAME, "一区");
        role.putString(FTYXSDK.LOG_KEY_ROLEID, "r1");
        role.putString(FTYXSDK.LOG_KEY_ROLENAME, "勇者");
        role.putString(FTYXSDK.LOG_KEY_LEVEL, "1");
        sdk.init(this, initInfo, listener("init"));
        sdk.floatWindow(this, this::onSwitchUser);
    }

    /** The float menu's 切换账号: the game switches the user, as its float listener is for. */
    private void onSwitchUser() {
        heard("floatWindow onSwitchUser");
        switchUser();
    }

    public void login() {
        sdk.login(this, listener("login"));
    }

    /** Asks for the float window again, e.g. once the red-packet switch is on. */
    public void floatWindow() {
        sdk.floatWindow(this, this::onSwitchUser);
    }

    public void switchUser() {
        sdk.switchUser(this, listener("switchUser"));
    }

    public void logout() {
        sdk.logout(this, listener("logout"));
    }

    public void setRegisterListener() {
        sdk.setRegisterListener(listener("register"));
    }

    /** Whether the login dialog offers guest login ("true"/"false"). */
    public void setIsShowTempLogin(String show) {
        sdk.setIsShowTempLogin(Boolean.parseBoolean(show));
    }

    /** Whether the login dialog offers quick registration ("true"/"false"). */
    public void setIsShowQuickRegister(String show) {
        sdk.setIsShowQuickRegister(Boolean.parseBoolean(show));
    }

    public void pay(int money, String productName) {
        ProductInfo product = new ProductInfo();
        product.money = money;
        product.productName = productName;
        product.serverId = role.getString(FTYXSDK.LOG_KEY_SERVERID);
        product.callbackInfo = "example-order-" + callbacks.size();
        sdk.pay(this, product, listener("pay"));
    }

    public void checkUpdate() {
        sdk.checkUpdate(this, listener("checkUpdate"));
    }

    public void showExitDialog() {
        sdk.showExitDialog(this, listener("exit"));
    }

    /** Reports a game event (1 open app … 6 select role) with the current role. */
    public void log(int type) {
        sdk.log(this, type, new Bundle(role));
    }

    /** Changes one role field, e.g. role("level", "2") before log(5). */
    public void role(String key, String value) {
        role.putString(key, value);
    }

    public void showWebKefu() {
        sdk.showWebKefu(this);
    }

    public void initGDT() {
        sdk.initGDT(getApplication(), "1110001", "example-gdt-secret", true);
    }

    public void initOaid() {
        sdk.initOaid(getApplication());
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    private SdkListener listener(final String call) {
        return new SdkListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                heard(call + " onSuccess " + text(bundle));
            }

            @Override
            public void onFailure(int code, String msg) {
                heard(call + " onFailure " + code + " " + msg);
            }

            @Override
            public void onCancel() {
                heard(call + " onCancel");
            }
        };
    }

    private static String text(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder s = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            s.append(s.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return s.append('}').toString();
    }

    private static void heard(String callback) {
        callbacks.add(callback);
        System.out.println("[game] " + callback);
    }
}
