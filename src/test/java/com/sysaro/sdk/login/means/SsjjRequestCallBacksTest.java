/*
 * Checks two server refusals reached through the forms: a wrong password on switchUser, and a
 * registration under a name that is already taken. After the wrong password, the saved login must
 * be gone from preferences and alice's stored auto-login string emptied. After the taken name, the
 * server account must be unchanged and the game must have heard nothing new.
 */
package com.sysaro.sdk.login.means;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysaro.example.ExampleGame;
import com.sysaro.example.GameDriver;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.model.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login and registration replies: 3015 (wrong password) and 3908 (name taken). */
@RunWith(RobolectricTestRunner.class)
public class SsjjRequestCallBacksTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void aWrongPasswordDropsTheSavedLoginAndATakenNameIsNotRegistered() {
        driver.launch();
        driver.loginAs("alice", "secret1");
        driver.play("call:setRegisterListener; call:switchUser; type:请输入账号/用户名/手机号=alice; type:请输入密码=wrong11; tap:登录");
        // The wrong password shows the server's message and clears the preference user.
        assertTrue(driver.toasts().contains("用户名或密码错误"));
        UserManager users = LoginManager.getInstance().mUserManager;
        assertNull(users.getUserFromPref(UserManager.TYPE_NORMAL));
        for (UserInfo u : users.getUserListFromSDCard()) {
            // Other users pass; alice may stay in the list only with an empty autoStr.
            assertTrue(!u.username.equals("alice") || u.autoStr.isEmpty());
        }

        driver.play("tap:帐号注册; type:账号（3-20个字符）=alice; type:密码（6-20个字符）=secret9; tap:立即注册");
        // The taken name is refused with a toast, and alice's server password stays secret1.
        assertTrue(driver.toasts().contains("用户名已被注册"));
        assertEquals("secret1", driver.server.account("alice").password);
        // The count is still 2, so neither refusal reached the game's listeners, not even the
        // register listener set in the script.
        assertEquals(2, ExampleGame.callbacks.size());
    }
}
