/*
 * Checks how the SDK answers each auto-login reply by setting the server's auto_login_reply before
 * a login call. One test runs several replies in order against a single saved user, so each step
 * starts from the state the previous one left. A 403 keeps the user and shows the filled form, a
 * 406 with a count retries by itself, and a 401 removes the saved user and empties the form.
 */
package com.sysaro.sdk.login.means;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysaro.example.ExampleGame;
import com.sysaro.example.GameDriver;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The auto-login reply codes: which keep the saved login, which drop it, and the busy countdown. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginMeanTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        driver.stop();
    }

    /** The game calls login again later (past the SDK's 1.5 s repeat guard) with the server's reply set. */
    private void autoLoginAnswered(String reply) {
        // The setting stays in force for every later auto_login request until it is changed.
        driver.server.settings.put("auto_login_reply", reply);
        // Zeroing mLastLoginTime by reflection gets past the repeat guard without a real wait.
        ReflectionHelpers.setField(LoginManager.getInstance(), "mLastLoginTime", 0L);
        driver.step("call:login");
    }

    private static UserManager users() {
        return LoginManager.getInstance().mUserManager;
    }

    @Test
    public void aRefusedAutoLoginKeepsOrDropsTheSavedUserByItsCodeAndABusyOneIsRetried() {
        driver.launch();
        driver.loginAs("alice", "secret1");

        autoLoginAnswered("403 forbidden");
        assertTrue(driver.toasts().contains("访问失败，请重新登录 403"));
        // After the 403 the saved user stays and the form shows a filled, masked password.
        assertNotNull(users().getUserFromPref(UserManager.TYPE_NORMAL));
        assertTrue(driver.screen().contains("[请输入密码: *****************]"));

        autoLoginAnswered("406 登录繁忙(5)");
        // The 406 reply with (5) shows a countdown. The reply setting is changed before the 5000
        // ms wait, so the automatic retry is answered with that new setting.
        assertTrue(driver.screen().contains("秒后为您重新登录"));
        driver.server.settings.put("auto_login_reply", "");
        driver.step("wait:5000");
        // The retry is the third auto_login request, after those from the 403 and 406 calls, and
        // it ends in a login success for alice.
        assertEquals(3, driver.server.requests("service/user/auto_login").size());
        assertTrue(ExampleGame.callbacks.get(ExampleGame.callbacks.size() - 1).matches("login onSuccess .*username=alice.*"));

        autoLoginAnswered("401 expired");
        assertTrue(driver.toasts().contains("登录信息已过期，请重新登录"));
        // The 401 clears the saved preference user, so the form returns with an empty password
        // field.
        assertNull(users().getUserFromPref(UserManager.TYPE_NORMAL));
        assertTrue(driver.screen().contains("[请输入密码: ]"));
    }
}
