/*
 * Runs the pay flow from the example game's pay call, through the SDK's pay screens, to the game's
 * pay callbacks. Scripted steps tap pay types, move the embedded pages, register handler apps, and
 * pause or resume the game. Each test checks the outcome from the server's order and pay-result
 * records, the screen text, and the callbacks that start with "pay ". Pay types come from the
 * server's pay_types setting, and the last list received is cached in a file under the game's
 * files dir.
 */
package com.sysaro.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.sysaro.example.ExampleGame;
import com.sysaro.example.GameDriver;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.pay.icon.LastUseIcon;
import com.sysaro.sdk.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.SdkServer;

/** The pay call as the example game makes it (FTYXSDK.pay), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    private final GameDriver driver = new GameDriver();

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void withoutLoginPayFailsAndOpensNothing() {
        driver.launch();
        driver.step("call:pay 6 元宝");

        // Without a login the game gets onFailure with code 0, no SDK activity opens, and the pay
        // type list is never fetched.
        assertEquals("[pay onFailure 0 用户未登录]", payCallbacks().toString());
        assertTrue(driver.toasts().contains("请先登录！"));
        assertNull(driver.sdkActivity);
        assertTrue(driver.server.requests("service/pay/type").isEmpty());
    }

    @Test
    public void aliH5OrderMarkedPaidReachesTheGameAsSuccessWithTheVipPopupLeftOpenBehind() {
        // The set: steps change server settings before start launches. The VIP settings here are
        // what the final check finds as the vippop page.
        driver.play("set:is_vip=1; set:vip_pop=1; set:vip_pop_id=7; start");
        driver.loginAs("alice", "secret1");
        driver.play("call:log 6; call:pay 6 元宝");
        // The pay screen first shows its pager.
        assertTrue(driver.find("viewpager", false) instanceof ViewPager);

        // The script picks 支付宝, walks its embedded pages, and has the order marked paid before the
        // 完成 page.
        driver.play("tap:支付宝; page:支付宝支付; paid; page:完成");

        assertEquals("[pay onSuccess null]", payCallbacks().toString());
        SdkServer.Order order = driver.server.order(driver.server.lastOrderId());
        // The order holds pay type 4, money 6 from the call, and the game's callback info
        // example-order-2.
        assertEquals("4 6 example-order-2", order.payType + " " + order.money + " " + order.callbackInfo);
        // The pay result is queried with that order's id. Afterwards the SDK activity is gone,
        // while the dialog left on top still shows the vippop page.
        assertEquals(order.id, driver.server.requests("service/pay/result").get(0).get("orderId"));
        assertNull(driver.sdkActivity);
        assertTrue(GameDriver.webIn(driver.topDialog().getWindow().getDecorView()).getUrl().contains("/wap/vippop/index?"));
    }

    @Test
    public void wxH5UnpaidOrderShowsTheFailScreenAndTheGameHearsNothing() {
        // Only types 1 and 2 are offered.
        driver.server.settings.put("pay_types", "[{\"pay_type\":1,\"display\":\"1\"},{\"pay_type\":2,\"display\":\"1\"}]");
        driver.launch();
        driver.loginAs("alice", "secret1");
        driver.play("call:pay 6 元宝; tap:微信支付");
        assertTrue(driver.toasts().contains("请先安装微信客户端"));

        driver.play("app:com.tencent.mm=weixin://; tap:微信支付; page:打开微信; stop; resume");

        // The order records type 2, and the pay result for it is queried.
        assertEquals("2", driver.server.order(driver.server.lastOrderId()).payType);
        assertEquals(driver.server.lastOrderId(), driver.server.requests("service/pay/result").get(0).get("orderId"));
        // With the order unpaid, the fail screen shows, the game hears no pay callback, and type 2
        // is stored as the last used pay type.
        assertTrue(driver.screen().contains("\"支付失败\" \"支付失败\" \"返回支付\""));
        assertTrue(payCallbacks().isEmpty());
        assertEquals(2, LastUseIcon.getLastUseType(driver.game));
    }

    @Test
    public void closingThePayAfterACancelledPageCancelsAndTheListComesFromItsCache() {
        driver.launch();
        driver.loginAs("alice", "secret1");
        // rotate runs before the pay call, and the first pay list is still shown.
        driver.play("rotate; call:pay 6 元宝");
        assertTrue(driver.find("layout_first_list", false).isShown());

        driver.play("tap:支付宝; page:支付宝支付; page:取消");
        // A cancelled page leads to the cancel screen, and back then 退出支付 sends onCancel.
        assertTrue(driver.screen().contains("\"您已取消本次支付\" \"返回支付\""));
        driver.play("back; tap:退出支付");
        assertEquals("[pay onCancel]", payCallbacks().toString());

        String cache = new File(driver.game.getFilesDir(), SdkInfo.FILE_PAY_LIST).getPath();
        // The list just fetched is cached as the exact text the server sent.
        assertEquals(driver.server.settings.get("pay_types"), FileUtils.readStrFromFile(cache));
        driver.server.settings.put("pay_types", "[{\"pay_type\":5,\"display\":\"1\"}]");
        driver.step("call:pay 6 元宝");
        // With the server now offering only type 5, the next pay screen shows 支付宝 but not QQ钱包,
        // and the cache then holds the new list.
        assertTrue(driver.screen().contains("\"支付宝\""));
        assertFalse(driver.screen().contains("QQ钱包"));
        assertEquals(driver.server.settings.get("pay_types"), FileUtils.readStrFromFile(cache));
    }

    @Test
    public void aFailedOrEmptyListAndAWxPageThatNeverOpensTheAppShowTheFailScreen() {
        driver.server.settings.put("pay_types", "");
        driver.launch();
        driver.loginAs("alice", "secret1");
        driver.step("call:pay 6 元宝");
        // Both this setting and the empty array [] lead to the same fetch-failed screen, and 返回游戏
        // leaves it before the next try.
        assertTrue(driver.screen().contains("\"支付失败\" \"获取支付方式失败，请检查网络后重试\""));
        driver.server.settings.put("pay_types", "[]");
        driver.play("tap:返回游戏; call:pay 6 元宝");
        assertTrue(driver.screen().contains("\"支付失败\" \"获取支付方式失败，请检查网络后重试\""));

        driver.server.settings.put("pay_types", "[{\"pay_type\":2,\"display\":\"1\"}]");
        // With only type 2 offered and a handler registered, waiting 15000 ms without the app
        // opening gives the timeout fail screen.
        driver.play("tap:返回游戏; app:com.tencent.mm=weixin://; call:pay 6 元宝; tap:微信支付; wait:15000");
        assertTrue(driver.screen().contains("\"支付失败\" \"打开微信App超时\""));
    }

    /**
     * Iterates over a copy of callbacks and keeps the entries that start with "pay ", in the order
     * they were recorded.
     */
    private static List<String> payCallbacks() {
        List<String> pay = new ArrayList<>();
        for (String c : new ArrayList<>(ExampleGame.callbacks)) {
            if (c.startsWith("pay ")) {
                pay.add(c);
            }
        }
        return pay;
    }
}
