/*
 * Checks that the login, registration and phone-login forms refuse bad input with a toast before
 * sending anything. Each test types into a form and then asserts both the toast and that the
 * matching server endpoints recorded no request.
 */
package com.sysaro.sdk.login.means;

import static org.junit.Assert.assertTrue;

import com.sysaro.example.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks the login, registration and phone forms make before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class NewNormalLoginMeanTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void loginRefusesAnEmptyNameAndRegistrationAShortPassword() {
        driver.launch();
        // An empty name with a valid password is refused at the name check.
        driver.play("call:login; type:请输入账号/用户名/手机号=; type:请输入密码=secret1; tap:登录");
        assertTrue(driver.toasts().contains("请输入用户名"));
        // 12345 has five characters, below the 6-20 range in the field's label, so registration is
        // refused.
        driver.play("tap:帐号注册; type:账号（3-20个字符）=carol; type:密码（6-20个字符）=12345; tap:立即注册");
        assertTrue(driver.toasts().contains("密码格式不对\n请输入6-20位字符"));
        assertTrue(driver.server.requests("oauth2/login").isEmpty());
        assertTrue(driver.server.requests("oauth2/reg").isEmpty());
    }

    @Test
    public void phoneLoginRefusesABadPhone() {
        // is_phone_login 1 makes launch offer the phone form, whose fields the steps find by
        // 请输入手机号 and 输入验证码.
        driver.server.settings.put("is_phone_login", "1");
        driver.launch();
        // 1390000111 has ten digits, one fewer than the 13900001111 the phone login test accepts,
        // so neither the code request nor the login request is sent.
        driver.play("call:login; type:请输入手机号=1390000111; tap:获取验证码; type:输入验证码=123456; tap:登录");
        assertTrue(driver.toasts().contains("手机号格式不对"));
        assertTrue(driver.server.requests("oauth2/phone_code").isEmpty());
        assertTrue(driver.server.requests("oauth2/phone_code_login").isEmpty());
    }
}
