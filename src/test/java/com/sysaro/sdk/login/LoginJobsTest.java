/*
 * Runs the login, registration, switch-user, logout, permission and ban paths through the example
 * game's scripted steps. Each outcome is checked from three sides: the callbacks list the game
 * records, the requests and accounts the test server holds, and the users the SDK keeps in
 * preferences and in its account list. The helpers read the newest callback, filter callbacks by
 * prefix, and list stored user names through LoginManager's UserManager. Scripts wait 1600 ms
 * before calling login or switchUser a second time, while the permission test zeroes
 * mLastLoginTime instead.
 */
package com.sysaro.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sysaro.example.ExampleGame;
import com.sysaro.example.GameDriver;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.suspendbox.ViewOutDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.SdkServer;

/** The login calls as the example game starts them through FTYXSDK, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        driver.stop();
    }

    /**
     * Returns the newest entry and throws if no callback has been recorded yet.
     */
    private static String lastCallback() {
        return ExampleGame.callbacks.get(ExampleGame.callbacks.size() - 1);
    }

    /**
     * Keeps the order of recording, so get(0) is the earliest match.
     */
    private static List<String> callbacks(String prefix) {
        List<String> found = new ArrayList<>();
        for (String c : ExampleGame.callbacks) {
            if (c.startsWith(prefix)) {
                found.add(c);
            }
        }
        return found;
    }

    private static UserManager users() {
        return LoginManager.getInstance().mUserManager;
    }

    /**
     * Names of every user in UserManager's stored list, in the order that list returns them.
     */
    private static List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (UserInfo u : users().getUserListFromSDCard()) {
            names.add(u.username);
        }
        return names;
    }

    @Test
    public void accountLoginStoresTheUserThatTheDropDownOffersAgainAndDeletes() {
        driver.launch();
        driver.server.addAccount("dave", "secret2");
        driver.loginAs("alice", "secret1");
        String suid = driver.server.account("alice").suid;
        // The success callback must carry a 32-character token made of word characters and the
        // suid the server gave alice.
        assertTrue(lastCallback(), lastCallback().matches("login onSuccess \\{.*access_token=\\w{32}.*username=alice.*suid=" + suid + ".*"));
        // The user is saved both as the normal preference user and in the stored account list.
        assertEquals("alice", users().getUserFromPref(UserManager.TYPE_NORMAL).username);
        assertTrue(storedNames().contains("alice"));
        // The welcome toast names the user.
        assertTrue(driver.toasts().toString().contains("欢迎回来， alice"));

        // dave logs in through the form, and after the wait alice is picked from the account list.
        // That pick logs in through auto_login, so exactly one auto_login request is recorded, and
        // it reports as switchUser.
        driver.play("call:switchUser; type:请输入账号/用户名/手机号=dave; type:请输入密码=secret2; tap:登录; wait:1600; call:switchUser; tap:账号列表; tap:alice; tap:登录");
        assertEquals(1, driver.server.requests("service/user/auto_login").size());
        assertTrue(lastCallback(), lastCallback().matches("switchUser onSuccess .*username=alice.*"));

        driver.play("wait:1600; call:switchUser; tap:账号列表");
        // lvUser is read by reflection from the login view. In each row, child 0 is the name text
        // and child 1 is the control tapped to start deleting that row.
        ListView rows = ReflectionHelpers.getField(LoginManager.getInstance().mNewViewLogin, "lvUser");
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals("alice")) {
                driver.tap(row.getChildAt(1));
            }
        }
        // settle lets the confirmation appear before the screen text is read.
        driver.settle();
        assertTrue(driver.screen().contains("确定删除帐号 alice?"));
        driver.step("tap:确定");
        // Deleting alice leaves dave in the stored list, and alice's quoted name no longer appears
        // on screen.
        assertFalse(storedNames().contains("alice"));
        assertTrue(storedNames().contains("dave"));
        assertFalse(driver.screen().contains("\"alice\""));
    }

    @Test
    public void aSavedUserLogsInAutomaticallyWithoutTheForm() {
        driver.launch();
        driver.loginAs("alice", "secret1");
        driver.play("wait:1600; call:login");
        // The second login sends the server's autoStr for alice to auto_login, while oauth2/login
        // still shows only the one request made by loginAs.
        assertEquals(driver.server.account("alice").autoStr, driver.server.requests("service/user/auto_login").get(0).get("autoStr"));
        assertEquals(1, driver.server.requests("oauth2/login").size());
        assertEquals(2, callbacks("login onSuccess").size());
        assertTrue(lastCallback(), lastCallback().contains("username=alice"));
        assertTrue(driver.toasts().toString().contains("alice，正在登录"));
        // Two login successes are recorded, a toast names alice, and no dialog is left open.
        assertNull(driver.topDialog());
    }

    @Test
    public void accountRegistrationCreatesTheAccountAndTellsBothListeners() {
        driver.launch();
        // With the register listener set, registering reports register onSuccess and then a login
        // success for the new account.
        driver.play("call:setRegisterListener; call:login; tap:帐号注册; type:账号（3-20个字符）=carol; type:密码（6-20个字符）=secret9; tap:立即注册");
        // The server stores the password exactly as it was typed.
        assertEquals("secret9", driver.server.account("carol").password);
        assertEquals(1, callbacks("register onSuccess").size());
        assertTrue(callbacks("register onSuccess").get(0).contains("username=carol"));
        assertTrue(lastCallback(), lastCallback().matches("login onSuccess .*username=carol.*"));
    }

    @Test
    public void quickRegistrationFillsTheFormAndLogsInAsTheNewAccount() {
        driver.launch();
        driver.play("call:setRegisterListener; call:login; tap:一键试玩");
        // The quick-registered name that reaches oauth2/login is sy10001, and the game hears one
        // registration and then the login.
        assertEquals("sy10001", driver.server.requests("oauth2/login").get(0).get("user"));
        assertEquals(1, callbacks("register onSuccess").size());
        assertTrue(lastCallback(), lastCallback().matches("login onSuccess .*username=sy10001.*"));
    }

    @Test
    public void phoneCodeLoginRegistersANewPhoneAndLogsIn() {
        driver.server.settings.put("is_phone_login", "1");
        driver.launch();
        // The code typed is sms: followed by the phone number, the form these tests use for a
        // valid code.
        driver.play("call:setRegisterListener; call:login; type:请输入手机号=13900001111; tap:获取验证码; type:输入验证码=sms:13900001111; tap:登录");
        // The code request is tagged phone_login, and the new phone becomes an account named by
        // its number.
        assertEquals("phone_login", driver.server.requests("oauth2/phone_code").get(0).get("action"));
        assertEquals("13900001111", driver.server.account("13900001111").phone);
        assertTrue(callbacks("register onSuccess").get(0).contains("username=13900001111"));
        assertTrue(lastCallback(), lastCallback().matches("login onSuccess .*username=13900001111.*"));
    }

    @Test
    public void forgotPasswordSetsANewPasswordByTheBoundPhoneAndGoesBackToLogin() {
        driver.launch();
        driver.server.addAccount("bob", "secret1").phone = "13800138000";
        // The code goes to the phone bound to bob, and 确认 stores the new password on the server.
        driver.play("call:login; tap:找回密码; type:请输入账号=bob; tap:获取验证码; type:请输入验证码=sms:13800138000; type:请输入新密码=newpass1; tap:确认");
        assertEquals("newpass1", driver.server.account("bob").password);
        assertTrue(driver.toasts().contains("修改成功"));
        // After the success toast the login form is back, so the new password is used at once.
        driver.play("type:请输入账号/用户名/手机号=bob; type:请输入密码=newpass1; tap:登录");
        assertTrue(lastCallback(), lastCallback().matches("login onSuccess .*username=bob.*"));
    }

    @Test
    public void switchUserShowsTheFormAgainAndLogsInTheOtherUser() {
        driver.launch();
        driver.server.addAccount("alice", "secret1").phone = "13800138000";
        driver.server.addAccount("dave", "secret2");
        driver.play("call:login; type:请输入账号/用户名/手机号=alice; type:请输入密码=secret1; tap:登录");
        // BindPhoneNum follows the logged-in account: alice's bound phone, then "0" after dave,
        // who has no phone.
        assertEquals("13800138000", ControlManager.BindPhoneNum);
        driver.step("call:switchUser");
        // The switch form comes back with the password field already filled and masked.
        assertTrue(driver.screen().contains("[请输入密码: *****************]"));
        driver.play("type:请输入账号/用户名/手机号=dave; type:请输入密码=secret2; tap:登录");
        assertTrue(lastCallback(), lastCallback().matches("switchUser onSuccess .*username=dave.*"));
        assertEquals("0", ControlManager.BindPhoneNum);
    }

    @Test
    public void switchUserWhileTheLoginDialogShowsReportsTheNewLogin() {
        driver.launch();
        driver.server.addAccount("alice", "secret1");
        // switchUser called while the dialog from call:login is still open reports the login as
        // switchUser.
        driver.play("call:login; wait:1600; call:switchUser; type:请输入账号/用户名/手机号=alice; type:请输入密码=secret1; tap:登录");
        assertTrue(lastCallback(), lastCallback().matches("switchUser onSuccess .*username=alice.*"));
    }

    @Test
    public void logoutClearsTheSessionAndHidesTheFloatBox() {
        driver.launch();
        driver.loginAs("alice", "secret1");
        driver.step("call:logout");
        // logout reports a null payload, drops the preference user and hides the in-game box.
        assertEquals("logout onSuccess null", lastCallback());
        assertNull(users().getUserFromPref(UserManager.TYPE_NORMAL));
        assertFalse(driver.shownInGame("box"));
        driver.play("wait:1600; call:login");
        // The next login shows an empty password field and sends no auto_login request.
        assertTrue(driver.screen().contains("[请输入密码: ]"));
        assertTrue(driver.server.requests("service/user/auto_login").isEmpty());
    }

    @Test
    public void refusingThePhoneOrStoragePermissionFailsTheLoginWithAToast() {
        driver.launch();
        driver.play("deny:READ_PHONE_STATE; call:login; tap:关闭");
        // With READ_PHONE_STATE denied, the login fails with code 0 and the phone-permission
        // message, and 关闭 leaves no dialog behind.
        assertEquals("login onFailure 0 登录失败，请开启游戏应用的\"电话\"权限。", lastCallback());
        assertTrue(driver.toasts().contains("登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"电话\"权限"));
        assertNull(driver.topDialog());

        // Granting the permission back and zeroing mLastLoginTime lets the next login run at once,
        // without the 1600 ms wait.
        shadowOf(driver.game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ReflectionHelpers.setField(LoginManager.getInstance(), "mLastLoginTime", 0L);
        driver.play("deny:WRITE_EXTERNAL_STORAGE; call:login");
        assertEquals("login onFailure 0 登录失败，请开启游戏应用的\"存储\"权限。", lastCallback());
        assertNull(driver.topDialog());
        // Neither failure reaches the server's open_login request.
        assertTrue(driver.server.requests("api/statis/open_login").isEmpty());
    }

    @Test
    public void aBannedEmulatorGetsABlockingNoticeInsteadOfTheLogin() {
        driver.server.settings.put("ban_qemu", "1");
        driver.launch();
        // With ban_qemu set on the server and the emulator step, login asks oauth2/ban_qemu once
        // and shows a ViewOutDialog with the notice.
        driver.play("emulator; call:login; back");
        assertEquals(1, driver.server.requests("oauth2/ban_qemu").size());
        // The notice is still on top after back, and the game hears no login callback at all.
        assertTrue(driver.topDialog() instanceof ViewOutDialog);
        assertTrue(driver.screen().contains("游戏包存在异常，请联系客服"));
        assertTrue(callbacks("login").isEmpty());
    }

    @Test
    public void guestLoginFromTheGuestEntryKeepsTheGuestIdForTheNextLogin() {
        driver.launch();
        driver.play("call:setRegisterListener; call:setIsShowTempLogin true; call:setIsShowQuickRegister false; call:login");
        // Turning the guest entry on and quick registration off removes 一键试玩 from the form.
        assertFalse(driver.screen().contains("一键试玩"));
        driver.play("tap:游客登录; call:logout; wait:1600; call:login; tap:游客登录");
        SdkServer.Account guest = driver.server.account("guest10001");
        assertTrue(guest.guest);
        List<Map<String, String>> regs = driver.server.requests("oauth2/temp_reg");
        // The first temp_reg sends an empty sydid. The one after logout sends the sydid the server
        // gave guest10001, so only one registration is reported across two login successes.
        assertEquals("", regs.get(0).get("sydid"));
        assertEquals(guest.sydid, regs.get(1).get("sydid"));
        assertEquals(1, callbacks("register onSuccess").size());
        assertTrue(callbacks("register onSuccess").get(0).contains("suid=" + guest.suid));
        assertEquals(2, callbacks("login onSuccess").size());
        assertTrue(lastCallback(), lastCallback().contains("username=guest10001"));
    }
}
