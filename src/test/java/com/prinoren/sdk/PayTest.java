/*
 * Exercises the game's pay flow from KyzhLib.startPay against a local PlatformServer, from the
 * cashier screen to the pay page. setUp resets the session, starts the server and installs a
 * logout listener that writes into the same results list as the pay listener, so a whole sequence
 * of callbacks can be asserted at once. login() chains init, password login and the small-account
 * load, and stores the token and first small account in AppSession, which startPay needs before it
 * opens KyzhPayActivity. The tests then check the cashier's views, the orders the server recorded
 * and the BrowserActivity started after the cashier finishes. The last test reaches the pay page's
 * JavaScript bridge by reflection.
 */
package com.prinoren.sdk;

import static com.prinoren.sdk.TestSupport.lastToast;
import static com.prinoren.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.prinoren.sdk.beans.LoginBean;
import com.prinoren.sdk.beans.SmallBean;
import com.prinoren.sdk.init.KyzhLib;
import com.prinoren.sdk.listener.InitListener;
import com.prinoren.sdk.listener.LogoutListener;
import com.prinoren.sdk.listener.PayListener;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.pager.browser.BrowserActivity;
import com.prinoren.sdk.pager.pay.KyzhPayActivity;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.AccountApi;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.SdkApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

/** KyzhLib.startPay: the cashier, the game order on the platform stand-in, the pay page and its bridge. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * A fresh server per test, started in setUp and stopped in tearDown; tests read its orders and
     * change its config and payTypes while it runs.
     */
    private PlatformServer server;
    private Activity game;
    /**
     * Holds callback outcomes as "success:<orderNo>", "error:<msg>" or "logout" in arrival order,
     * and is cleared between scenarios in the same test.
     */
    private final List<String> results = new ArrayList<>();
    private final PayListener payListener = new PayListener() {
        @Override
        public void success(String orderNo) {
            // The number passed here is the server's order id, which the first test compares with
            // the recorded order's oid rather than the game's "cp-77".
            results.add("success:" + orderNo);
        }

        @Override
        public void error(String msg) {
            results.add("error:" + msg);
        }
    };

    @Before
    public void setUp() {
        TestSupport.resetSession();
        server = TestSupport.startPlatform();
        // Overrides the server's gonggao config entry before any init fetches the config.
        server.config.put("gonggao", "");
        // The last scenario of closingTheCashierOrAFailedOrderReportsAnError expects "logout" from
        // this listener right after the pay error once the token is dropped at the server.
        KyzhLib.setChangeAmountListener(new LogoutListener() {
            @Override
            public void success() {
                results.add("logout");
            }

            @Override
            public void error(String msg) {
                results.add("logout error:" + msg);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init() {
        game = TestSupport.gameActivity();
        // Written from the InitListener callback; one entry ends the wait, and the assert then
        // requires "init" rather than "init failed".
        List<String> done = new ArrayList<>();
        KyzhLib.init(game, "", TestSupport.APP_ID, TestSupport.APP_KEY, true, true, new InitListener() {
            @Override
            public void success() {
                done.add("init");
            }

            @Override
            public void error() {
                done.add("init failed");
            }
        });
        waitFor(() -> !done.isEmpty());
        assertEquals(List.of("init"), done);
    }

    /** Logs in as the login screens do and picks the account's first small account as SmallFragment does. */
    private void login() {
        init();
        // The account exists on the server only from here, after init has already run.
        server.addAccount("payer01", "secret01");
        List<String> failed = new ArrayList<>();
        AccountApi.loginByPassword("payer01", "secret01", new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data data) {
                // The test stores the token itself, the way the login screens do; the wait below
                // ends once it is non-empty.
                AppSession.sdkToken = data.getSdk_token();
            }

            @Override
            public void error(String msg) {
                failed.add(msg);
            }
        });
        // Either outcome ends the wait, so a failed login shows up in the final assert on failed
        // instead of as a timeout.
        waitFor(() -> !AppSession.sdkToken.isEmpty() || !failed.isEmpty());
        SdkApi.loadUserData(new RequestListener<SmallBean.Data>() {
            @Override
            public void onSuccess(SmallBean.Data data) {
                // Index 0 requires the server to return at least one small account; cashier() and
                // the order checks depend on currentSmall being set.
                AppSession.currentSmall = data.getSmall_list().get(0);
            }

            @Override
            public void error(String msg) {
                failed.add(msg);
            }
        });
        waitFor(() -> AppSession.currentSmall != null || !failed.isEmpty());
        // An empty list means both the login and the small-account load succeeded.
        assertEquals(List.of(), failed);
    }

    /** The game's pay call, then Android's part: the cashier it asked for, once its pay types arrived. */
    private KyzhPayActivity cashier(String amount) {
        // The extinfo holds '&', '=' and non-ASCII text, and the first test expects it back
        // unchanged in the order's payInfo.
        KyzhLib.startPay(game, "cp-77", "s3", amount, "char-9", "gift=1&who=张三", payListener);
        KyzhPayActivity pay = TestSupport.launchNext(KyzhPayActivity.class);
        // The cashier is ready only after its requests return: both pay-type buttons are added and
        // the coin balance text is filled.
        waitFor(() -> pay.payTypeGroup.getChildCount() == 2 && pay.coinView.length() > 0);
        return pay;
    }

    private static TextView view(Activity a, String id) {
        // Resolves the id by resource name through CPResourceUtil; callers also use the result
        // only to click it.
        return a.findViewById(CPResourceUtil.getId(id));
    }

    @Test
    public void payPlacesTheGameOrderAndOpensItsPayPage() {
        login();
        KyzhPayActivity pay = cashier("6.00");
        assertEquals("支付金额：6.00元", view(pay, "tvMoney").getText().toString());
        assertEquals("平台币余额：0", pay.coinView.getText().toString());
        RadioGroup types = pay.payTypeGroup;
        assertEquals("支付宝", ((RadioButton) types.getChildAt(0)).getText().toString());
        RadioButton wx = (RadioButton) types.getChildAt(1);
        assertEquals("微信支付", wx.getText().toString());

        // Selects the second type so the recorded order's type reads "wxpay" instead of the first
        // type.
        wx.performClick();
        view(pay, "tvPay").performClick();
        waitFor(() -> !results.isEmpty());

        assertEquals(1, server.orders().size());
        PlatformServer.Order order = server.orders().get(0);
        assertEquals(List.of("success:" + order.oid), results);
        assertEquals(Map.of("orderid", "cp-77", "server", "s3", "money", "6.00", "charid", "char-9",
                "extinfo", "gift=1&who=张三"), order.payInfo);
        assertEquals("game", order.kind);
        assertEquals("wxpay", order.type);
        assertEquals(AppSession.currentSmall.getUid(), order.smallUid);
        // Success is reported once the order is placed, while it is still unpaid.
        assertFalse(order.paid);
        // The cashier finishes itself and then starts the pay page for the new order.
        assertTrue(pay.isFinishing());

        BrowserActivity page = TestSupport.launchNext(BrowserActivity.class);
        // The page URL is the server base URL with ac=pay_page and the order's oid.
        assertEquals(server.baseUrl() + "?ct=sdk2023&ac=pay_page&oid=" + order.oid,
                shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void payNeedsInitThenALoggedInSmallAccount() {
        // Without init, startPay only shows a toast and never calls the listener.
        game = TestSupport.gameActivity();
        KyzhLib.startPay(game, "cp-1", "s1", "6.00", "c1", "", payListener);
        assertEquals("INIT Initialization failed", lastToast());
        assertTrue(results.isEmpty());

        init();
        // After init but without a login, the listener gets the not-logged-in error and no
        // activity starts.
        KyzhLib.startPay(game, "cp-1", "s1", "6.00", "c1", "", payListener);
        assertEquals(List.of("error:您暂未登录,请先登录"), results);
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void closingTheCashierOrAFailedOrderReportsAnError() {
        login();
        KyzhPayActivity pay = cashier("6.00");
        ((TitleView) pay.findViewById(CPResourceUtil.getId("title"))).getClose().performClick();
        assertEquals(List.of("error:取消支付"), results);
        assertTrue(pay.isFinishing());

        results.clear();
        // An amount of "0" still opens the cashier and is refused only when tvPay is tapped, both
        // to the listener and as a toast.
        pay = cashier("0");
        view(pay, "tvPay").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("error:请输入正确的金额"), results);
        assertEquals("请输入正确的金额", lastToast());
        assertTrue(pay.isFinishing());

        results.clear();
        pay = cashier("6.00");
        // Removed after the cashier has loaded its buttons, so the server refuses the order:
        // nothing is recorded and no page starts.
        server.payTypes.remove("alipay");
        view(pay, "tvPay").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("error:不支持的支付方式"), results);
        assertTrue(server.orders().isEmpty());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());

        results.clear();
        // payTypes persists for the rest of this test, so alipay is put back before the next
        // cashier loads.
        server.payTypes.put("alipay", "支付宝");
        pay = cashier("6.00");
        server.dropToken(AppSession.currentSmall.getToken());   // the session ended at the platform (code 100)
        view(pay, "tvPay").performClick();
        // Two entries are awaited because the expired session yields the pay error followed by the
        // logout listener's call.
        waitFor(() -> results.size() == 2);
        assertEquals(List.of("error:登录已失效，请重新登录", "logout"), results);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payPageBridgeReportsThePurchaseToTheAdSdk() throws Exception {
        // events is static and outlives tests, so it is emptied before this test's single report.
        ConvertReportHelper.events.clear();
        game = TestSupport.gameActivity();
        // Opens the browser directly, with no login or order, because only the bridge is under
        // test.
        BrowserActivity.start(game, "支付", server.baseUrl() + "?ct=sdk2023&ac=pay_page&oid=1");
        BrowserActivity page = TestSupport.launchNext(BrowserActivity.class);
        Object bridge = shadowOf(page.webView).getJavascriptInterface("android");
        java.lang.reflect.Method h5pay = bridge.getClass().getMethod("h5pay", String.class);
        // The annotation is what makes the method callable from page script.
        assertTrue(h5pay.isAnnotationPresent(android.webkit.JavascriptInterface.class));
        // A JSON number 30 for money comes out as the event "purchase:30".
        h5pay.invoke(bridge, "{\"money\":30}");
        assertEquals(List.of("purchase:30"), ConvertReportHelper.events);
    }
}
