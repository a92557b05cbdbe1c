/*
 * Drives the example game through GameDriver against an in-process SdkServer and checks the
 * floating box. It covers the icon's docking and dragging, the menu buttons and the panels they
 * open (account, personal centre, customer service, live, red packet, VIP), and the rules for
 * dragging, withdrawing and live polling. Each test sets server settings, launches, adds alice and
 * logs in with LOGIN, then taps text or id targets. It reads back server requests, toasts, screen
 * text and SDK statics. newProcess resets static SDK state before each test, and stopServer stops
 * the driver after it.
 */
package com.sysaro.sdk.suspendbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sysaro.example.ExampleGame;
import com.sysaro.example.GameDriver;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.means.CommonMean;
import com.sysaro.sdk.login.means.NewBindPhoneMean;
import com.sysaro.sdk.login.means.NewunBindPhoneMean;
import com.sysaro.sdk.utils.SaveToSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import server.SdkServer;

/** The floating box from the example game against the stand-in server, then the rules under it. */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {
    /**
     * Calls the game's login, types into the fields found by their hints, and taps the login
     * button; account() must have added alice first.
     */
    private static final String LOGIN = "call:login; type:请输入账号=alice; type:请输入密码=secret1; tap:登录";
    private final GameDriver driver = new GameDriver();

    /** SDK statics as a new game process starts them (they outlive a test in one JVM). */
    @Before
    public void newProcess() {
        // Resets the red-packet exchange flag, the live start period (later checked against two
        // minutes), and the floating live box's click count and zoom flag.
        RedpacketExchangeDialog.isCanExchange = true;
        LiveStreamingManager.CHECK_START_PERIOD = 2 * 60 * 1000;
        WebViewFloatingService.clickNum = 1;
        WebViewFloatingService.isZoom = false;
        // Zeroes the last code-send time on both singletons; NewunBindPhoneMean keeps its time in
        // a static field, so that one is set on the class.
        ReflectionHelpers.setField(CommonMean.getInstance(), "PreviousSendVerificationCodeTime", 0L);
        ReflectionHelpers.setField(NewBindPhoneMean.getInstance(), "PreviousSendVerificationCodeTime", 0L);
        ReflectionHelpers.setStaticField(NewunBindPhoneMean.class, "PreviousSendVerificationCodeTime", 0L);
        // Drops any user left on the LoginManager singleton, so each test starts logged out, as
        // menuButtonsDispatchOnTheirTags expects.
        ReflectionHelpers.setField(LoginManager.getInstance(), "mLoginUserInfo", null);
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    @Test
    public void floatIconDragsDocksHalfHidesAndAShakeBringsItBackFromMinimise() {
        driver.launch();
        assertTrue(driver.services().contains(FloatingService.class.getName()));
        // After four untouched seconds, the icon docks half off the left edge at x -25 and fades
        // to alpha 127.
        driver.waitFor(4000);
        assertEquals("box at -25,50 alpha 127/255", driver.icon());

        driver.step("drag:box=200,300");
        // The icon lands 25 pixels above and left of the drag point and snaps to the left edge at
        // alpha 204: 200,300 becomes 0,275.
        assertEquals("box at 0,275 alpha 204/255", driver.icon());
        driver.waitFor(4000);
        assertEquals("box at -25,275 alpha 127/255", driver.icon());
        // A tap on a docked icon only brings it back out; it does not open the menu.
        driver.step("tap:box");
        assertEquals("box at 0,275 alpha 204/255", driver.icon());

        // r_but_4 leaves the icon in place at alpha 1 and toasts that a shake brings it back.
        driver.play("tap:box; tap:r_but_4");
        assertEquals("box at 0,275 alpha 1/255", driver.icon());
        assertTrue(driver.toasts().contains("摇晃一下，就能重新唤出悬浮窗了！"));
        // A shake restores the icon in its docked, half-hidden state rather than fully shown.
        driver.step("shake");
        assertEquals("box at -25,275 alpha 127/255", driver.icon());
    }

    @Test
    public void menuOpensTheAccountPanelWhoseUnbindRowUnbindsThePhone() {
        driver.server.settings.put("game_is_verify", "1");
        driver.launch();
        account("13800000001");
        driver.play(LOGIN);
        openMenu();
        // r_but_1 opens the account panel here; in the VIP test the same button opens the VIP
        // page.
        driver.step("tap:r_but_1");
        assertTrue(driver.screen(), driver.screen().contains("\"账号\" \"alice\" (photo) \"实名认证\" \"未认证\" (photo) \"绑定手机\" \"已绑定\" (photo) \"解绑手机\""));

        driver.play("tap:解绑手机; type:请输入手机号=13800000001; tap:获取验证码");
        // Asking for the code sends oauth2/phone_code with action unbind, and last() picks the
        // newest such request.
        assertEquals("unbind", last(driver.server.requests("oauth2/phone_code")).get("action"));
        driver.play("type:请输入短信验证码=sms:13800000001; tap:确认");
        // Confirming clears the phone on the server account, and the reopened panel shows it
        // unbound.
        assertEquals("", driver.server.account("alice").phone);
        openMenu();
        driver.step("tap:r_but_1");
        assertTrue(driver.screen(), driver.screen().contains("\"绑定手机\" \"未绑定\""));
    }

    @Test
    public void personalCenterChangesThePasswordUnbindsAndBindsThePhone() {
        driver.launch();
        account("13800000001");
        driver.play(LOGIN);
        openMenu();
        // r_but_6 opens the personal centre; a password change asks for its code with action
        // recover, and the new password reaches the server.
        driver.play("tap:r_but_6; tap:修改密码; tap:获取验证码; type:请输入验证码=sms:13800000001; "
                + "type:请输入6-20位的新密码=newpass1; tap:确认修改");
        assertEquals("recover", last(driver.server.requests("oauth2/phone_code")).get("action"));
        assertEquals("newpass1", driver.server.account("alice").password);

        // The same row unbinds with the bound number's code and then binds 13800000002, with each
        // change shown in the row's status.
        driver.play("tap:绑定手机/解绑手机; tap:获取验证码; type:请输入验证码=sms:13800000001; tap:解绑");
        assertEquals("", driver.server.account("alice").phone);
        assertTrue(driver.screen().contains("\"绑定手机/解绑手机\" \"未绑定\""));
        driver.play("tap:绑定手机/解绑手机; type:请输入手机号=13800000002; tap:获取验证码; "
                + "type:请输入验证码=sms:13800000002; tap:绑定");
        assertEquals("13800000002", driver.server.account("alice").phone);
        assertTrue(driver.screen().contains("\"绑定手机/解绑手机\" \"已绑定\""));
    }

    @Test
    public void realNameVerificationAsksTheServerThenStoresTheVerifiedState() {
        driver.server.settings.put("game_is_verify", "1");
        driver.launch();
        account("");
        driver.play(LOGIN);
        openMenu();
        // Opening real-name verification queries the server with get_verify before the form is
        // filled.
        driver.play("tap:r_but_6; tap:实名认证");
        assertEquals("get_verify", last(driver.server.requests("oauth2/userverify")).get("action"));
        driver.play("type:请输入您的姓名=张三; type:请输入您的身份证号=11010519491231002X; tap:认证");

        // Submitting sends set_verify, marks the server account verified and sets the static
        // ControlManager.isAlreadyVerify, which the withdraw flow checks later.
        assertEquals("set_verify", last(driver.server.requests("oauth2/userverify")).get("action"));
        assertTrue(driver.server.account("alice").realName);
        assertTrue(ControlManager.isAlreadyVerify);
        assertTrue(driver.screen().contains("\"实名认证\" \"已认证\""));
    }

    @Test
    public void menuCustomerServiceOpensTheKefuPageWithTheCommonParams() {
        driver.launch();
        account("");
        driver.play(LOGIN);
        openMenu();
        // r_but_2 opens customer service in a dialog; the URL carries client_id 1001 and the
        // logged-in uid 10001, and the menu closes.
        driver.step("tap:r_but_2");

        String url = GameDriver.webIn(driver.topDialog().getWindow().getDecorView()).getUrl();
        assertTrue(url, url.startsWith(driver.server.url("page/wap/kefu?")));
        assertTrue(url, url.contains("client_id=1001") && url.contains("uid=10001"));
        assertFalse(driver.shownInGame("open_rectangle"));
    }

    @Test
    public void liveButtonFetchesTheAddressAndOpensTheFloatingLivePanel() throws Exception {
        driver.server.settings.put("live_on", "1");
        driver.launch();
        account("");
        driver.play(LOGIN);
        // log 6 enters a server; after it, opening the menu fetches the live address with
        // server_id 1 and shows r_but_5.
        driver.step("call:log 6");
        openMenu();
        assertEquals("1", last(driver.server.requests("oauth2/live_addr")).get("server_id"));
        assertTrue(driver.shownInGame("r_but_5"));

        // The live panel starts WebViewFloatingService on the live/room page with the java_obj
        // bridge, and the polling timer is gone.
        driver.step("tap:r_but_5");
        assertTrue(driver.services().contains(WebViewFloatingService.class.getName()));
        WebView page = WebViewFloatingService.mWebViewLive;
        assertEquals(driver.server.url("live/room"), page.getUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("java_obj") instanceof WebViewFloatingService.InJavaScriptLocalObj);
        assertNull(ReflectionHelpers.getStaticField(LiveStreamingManager.class, "mBeatTimer"));

        // With that app's package and scheme registered, a page link to the scheme is handed to a
        // started activity, as the driver's output shows.
        driver.step("app:com.ss.android.ugc.aweme=snssdk1128://");
        assertTrue(driver.step("page:snssdk1128://live?room_id=42").contains("started: null snssdk1128://live?room_id=42\n"));
        driver.step("tap:缩放直播");
        // The first zoom tap widens the box to 400.
        assertEquals(400, WebViewFloatingService.Box.getLayoutParams().width);
        // The page's script hands its HTML to the bridge; one without the profile markers is laid out too.
        WebViewFloatingService.InJavaScriptLocalObj bridge = (WebViewFloatingService.InJavaScriptLocalObj) shadowOf(page).getJavascriptInterface("java_obj");
        bridge.showSource("<html><body></body></html>");
        driver.settle();
        // A page without the profile markers is scrolled to 180 and loses the zoom button.
        assertEquals(180, page.getScrollY());
        assertFalse(driver.shownInGame("zoom_webview"));
        // A profile page brings the zoom button back; two more taps go round to the small box, laid out as unzoomed.
        bridge.showSource("<div class=\"reflow-content full\"></div>");
        driver.settle();
        driver.play("tap:缩放直播; tap:缩放直播");
        assertEquals(200, WebViewFloatingService.Box.getLayoutParams().width);
        bridge.showSource("<div class=\"reflow-content full\"></div>");
        driver.settle();
        // In the small box, the profile page is scrolled to 301.
        assertEquals(301, page.getScrollY());
        driver.play("tap:关闭直播; tap:确定");
        assertFalse(driver.shownInGame("webview_dialog"));
        // Closing with confirmation removes the dialog and stores is_close_view as 1.
        assertEquals("1", SaveToSP.get("is_close_view", "0"));
    }

    @Test
    public void redPacketBoxShowsTheBalanceBindsAlipayWithdrawsAndHides() {
        driver.server.settings.put("red_packet", "1");
        driver.server.settings.put("rp_money", "12");
        driver.server.settings.put("rp_fast_money", "600");
        driver.launch();
        // realName is set on the server account so the flow below does not stop for verification.
        account("13800000001").realName = true;
        driver.play(LOGIN);
        // floatWindow swaps in the red-packet icon; tapping it shows rp_money and rp_fast_money as
        // 12 and 600.
        driver.play("call:log 6; call:floatWindow; tap:redpacket_icon");
        assertTrue(driver.icon().startsWith("redpacket_icon"));
        assertEquals("12元 600元", text("redpacket_text_money") + " " + text("redpacket_text_fast_money"));

        driver.step("tap:前往活动");
        String page = GameDriver.webIn(driver.topDialog().getWindow().getDecorView()).getUrl();
        // The activity page's URL carries the user name.
        assertTrue(page, page.startsWith(driver.server.url("wap/redpacket/prize_index?")) && page.contains("user_name=alice"));
        driver.play("tap:关闭; tap:账户; tap:绑定支付宝; type:支付宝实名姓名=张三; type:支付宝账号=zs@example.com; "
                + "tap:获取验证码; type:验证码=sms:13800000001; tap:确定");
        // Binding Alipay stores the account on the server as zfbIdentity.
        assertEquals("zs@example.com", driver.server.account("alice").zfbIdentity);

        // The 10 option sends trans_amount 10 with type 1, and the box then shows the 2 left of
        // 12.
        driver.play("back; tap:提现; tap:10元; tap:确定");
        Map<String, String> withdraw = last(driver.server.requests("oauth2/withdraw"));
        assertEquals("10 1", withdraw.get("trans_amount") + " " + withdraw.get("type"));
        assertTrue(driver.screen(), driver.screen().contains("\"红包\"") && driver.screen().contains("\"2元\""));

        driver.play("tap:账户; tap:隐藏悬浮窗");
        // Hiding from the account page leaves the red-packet icon at 0,50 with alpha 1.
        assertEquals("redpacket_icon at 0,50 alpha 1/255", driver.icon());
    }

    @Test
    public void vipCheckAfterEnteringAServerAndTheVipMenuButtonShowTheVipPage() {
        driver.server.settings.put("is_vip", "1");
        driver.server.settings.put("vip_pop", "1");
        driver.server.settings.put("vip_pop_id", "7");
        driver.launch();
        account("");
        driver.play(LOGIN);
        // Stored before log 6, since the VIP check runs when the server is entered.
        SaveToSP.save("vip", "1001_r1", "IsVIP");
        driver.step("call:log 6");
        // Entering the server reports wap/vippop/arrive with ap 0, then shows the popup whose URL
        // carries the same oauth_token and pop_id 7.
        Map<String, String> arrive = last(driver.server.requests("wap/vippop/arrive"));
        assertEquals("0", arrive.get("ap"));
        String popup = GameDriver.webIn(driver.topDialog().getWindow().getDecorView()).getUrl();
        assertTrue(popup, popup.startsWith(driver.server.url("wap/vippop/index?oauth_token=" + arrive.get("oauth_token") + "&pop_id=7&")));

        driver.step("tap:关闭");
        openMenu();
        // For this VIP user, r_but_1 opens the VIP page instead of the account panel.
        driver.step("tap:r_but_1");
        String page = GameDriver.webIn(driver.topDialog().getWindow().getDecorView()).getUrl();
        assertTrue(page, page.startsWith(driver.server.url("wap/vippop/index?oauth_token=")));
    }

    // ------------------------------------------------------------------ rules under the calls

    @Test
    public void dragClampsTheIconToTheWindowSnapsItToTheLeftOrTopEdgeAndIsNoTap() {
        driver.launch();
        driver.waitFor(4000);
        driver.step("tap:box");
        View box = FloatingService.Box;

        // A drag past the window is clamped: y ends at 420.
        driver.drag(box, 1000, 1000);
        assertEquals("box at 0,420 alpha 204/255", driver.icon());
        // From 200,10 the offset gives y -15, clamped to 0; near the top the icon snaps to the top
        // edge and keeps x 175.
        driver.drag(box, 200, 10);
        assertEquals("box at 175,0 alpha 204/255", driver.icon());
        // Near the left edge it snaps there, so x 5 becomes 0 and y is 175.
        driver.drag(box, 30, 200);
        assertEquals("box at 0,175 alpha 204/255", driver.icon());
        assertFalse(driver.shownInGame("open_rectangle"));

        // A move of 2 and 3 pixels counts as a tap and opens the menu, while none of the drags
        // above did.
        driver.drag(box, 28, 203);
        assertTrue(driver.shownInGame("open_rectangle"));
    }

    @Test
    public void menuButtonsDispatchOnTheirTags() {
        driver.launch();
        openMenu();
        // Logged out, r_but_6 only toasts to log in first and leaves the menu open.
        driver.step("tap:r_but_6");
        assertEquals("请先登录！", last(driver.toasts()));
        assertTrue(driver.shownInGame("open_rectangle"));

        // r_but_3 switches user: the game gets onSwitchUser, the login screen shows, the icon
        // hides and the head name resets to "- - -".
        driver.step("tap:r_but_3");
        assertEquals("floatWindow onSwitchUser", last(ExampleGame.callbacks));
        assertTrue(driver.screen().contains("\"登录\""));
        assertFalse(driver.shownInGame("box"));
        TextView name = FloatingService.floatView.findViewById(driver.game.getResources().getIdentifier("r_but_head_02", "id", driver.game.getPackageName()));
        assertEquals("- - -", name.getText().toString());
    }

    @Test
    public void withdrawWantsRealNameAlipayAReadableAmountOfAtLeast500AndTenSecondsBetweenTries() {
        driver.server.settings.put("red_packet", "1");
        driver.server.settings.put("game_is_verify", "1");
        driver.server.settings.put("rp_fast_money", "600");
        driver.launch();
        account("");
        driver.play(LOGIN);
        // Without real-name verification, the fast withdraw toasts and opens the real-name form.
        driver.play("call:log 6; call:floatWindow; tap:redpacket_icon; tap:快速提现; type:请输入提现金额=500; tap:确定");
        assertEquals("请先实名认证！", last(driver.toasts()));
        assertTrue(driver.screen().contains("请输入真实姓名"));
        driver.step("back");
        // Setting the flag directly passes verification, and Alipay binding is required next.
        ControlManager.isAlreadyVerify = true;
        driver.step("tap:确定");
        assertEquals("请先绑定支付宝！", last(driver.toasts()));
        assertTrue(driver.screen().contains("支付宝账号"));
        driver.step("tap:取消");
        driver.server.account("alice").zfbIdentity = "zs@example.com";
        // Both the server account and the static flag are set, because the client gates on the
        // flag.
        ControlManager.isAlreadyBindZhifubao = true;

        driver.play("type:请输入提现金额=499; tap:确定");
        assertEquals("提现金额不能低于500", last(driver.toasts()));
        // A valid 500 within ten seconds of the earlier tries is refused as too frequent, and no
        // withdraw request reaches the server.
        driver.play("type:请输入提现金额=500; tap:确定");
        assertEquals("点击过于频繁，请稍等几秒。", last(driver.toasts()));
        assertTrue(driver.server.requests("oauth2/withdraw").isEmpty());
        driver.waitFor(10000);
        // After the wait, an amount too large to read is refused as invalid, and the test waits
        // again before the last try.
        driver.play("type:请输入提现金额=99999999999; tap:确定");
        assertEquals("请输入正确的提现金额", last(driver.toasts()));
        driver.waitFor(10000);
        driver.play("type:请输入提现金额=500; tap:确定");
        Map<String, String> withdraw = last(driver.server.requests("oauth2/withdraw"));
        // The fast withdraw sends type 0, unlike the 10 option's type 1.
        assertEquals("500 0", withdraw.get("trans_amount") + " " + withdraw.get("type"));
        assertEquals("兑换成功", last(driver.toasts()));
    }

    @Test
    public void livePollingRunsAtTheServerIntervalStartsLateAndStopsWhenTheSwitchIsOff() {
        driver.server.settings.put("live_on", "1");
        driver.server.settings.put("live_req_interval", "3");
        driver.server.settings.put("server_switch", "0");
        driver.launch();
        account("");
        driver.play(LOGIN);
        // Login applies live_req_interval in minutes: 3 becomes 3 * 60 * 1000 ms.
        assertEquals(3 * 60 * 1000, LiveStreamingManager.CHECK_ONLINE_PERIOD);

        driver.step("call:log 6");
        // Entering the server keeps the two-minute start period and sends no live_addr request
        // yet.
        assertEquals(2 * 60 * 1000, LiveStreamingManager.CHECK_START_PERIOD);
        assertTrue(driver.server.requests("oauth2/live_addr").isEmpty());
        // The timer task is run by hand instead of waiting two minutes, and it sends one live_addr
        // request.
        Runnable tick = ReflectionHelpers.getStaticField(LiveStreamingManager.class, "mBeatTimerTask");
        tick.run();
        driver.settle();
        assertEquals(1, driver.server.requests("oauth2/live_addr").size());
        // With server_switch 0, the timer is stopped and no live panel opens.
        assertNull(ReflectionHelpers.getStaticField(LiveStreamingManager.class, "mBeatTimer"));
        assertFalse(driver.services().contains(WebViewFloatingService.class.getName()));
    }

    /** alice (password secret1) on the server, with the phone given bound ("" for none). */
    private SdkServer.Account account(String phone) {
        SdkServer.Account alice = driver.server.addAccount("alice", "secret1");
        alice.phone = phone;
        return alice;
    }

    /** Taps the float icon until its menu shows (a tap on a docked icon only brings it back, and it may dock again meanwhile). */
    private void openMenu() {
        for (int i = 0; i < 3 && !driver.shownInGame("open_rectangle"); i++) {
            driver.step("tap:box");
        }
    }

    private String text(String idName) {
        return ((TextView) driver.find(idName, false)).getText().toString();
    }

    private static <T> T last(List<T> list) {
        // An empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }
}
