/*
 * Checks that the forgot-password form stops early for an unknown name and for a badly formed
 * code. Both stops are judged from the server's request log, and bob's password must stay the one
 * he was created with.
 */
package com.sysaro.sdk.login.means;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysaro.example.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forgot-password form: an unknown account and a code of the wrong length go no further. */
@RunWith(RobolectricTestRunner.class)
public class NewForgetPasswordMeanTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void anUnknownAccountIsToldAndAShortCodeSendsNoReset() {
        driver.launch();
        driver.server.addAccount("bob", "secret1").phone = "13800138000";
        // nobody has no account, so after the 无此用户 toast no code request goes out.
        driver.play("call:login; tap:找回密码; type:请输入账号=nobody; tap:获取验证码");
        assertTrue(driver.toasts().contains("无此用户"));
        assertTrue(driver.server.requests("oauth2/phone_code").isEmpty());

        // The code request for bob is sent, but 12345 fails the format check with a toast, so
        // phone_recover is never called and the password is unchanged.
        driver.play("type:请输入账号=bob; tap:获取验证码; type:请输入验证码=12345; type:请输入新密码=newpass1; tap:确认");
        assertEquals(1, driver.server.requests("oauth2/phone_code").size());
        assertTrue(driver.toasts().contains("短信验证码格式不对"));
        assertTrue(driver.server.requests("oauth2/phone_recover").isEmpty());
        assertEquals("secret1", driver.server.account("bob").password);
    }
}
