/*
 * Runs the SDK's float ball and the user centre behind it end to end in Robolectric, against a
 * local PlatformServer that holds one account with a known password. Each test resets the SDK's
 * statics, logs in through the SDK's own login screens, taps the ball to open the centre, and then
 * works its menu screens. It checks the server's stored state, the toasts, the fragment in
 * frame_content and the listener callbacks. The callbacks are all recorded in the shared events
 * list, in the order they ran. Network answers come back on the main looper, so each step that
 * sends a request is followed by waitFor before anything is asserted.
 */
package com.prinoren.sdk;

import static com.prinoren.sdk.TestSupport.lastToast;
import static com.prinoren.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinoren.sdk.beans.Nav;
import com.prinoren.sdk.floatview.FloatView;
import com.prinoren.sdk.init.KyzhLib;
import com.prinoren.sdk.listener.AccountListener;
import com.prinoren.sdk.listener.InitListener;
import com.prinoren.sdk.listener.LogoutListener;
import com.prinoren.sdk.listener.RequestListener;
import com.prinoren.sdk.pager.browser.BrowserActivity;
import com.prinoren.sdk.pager.login.KyzhLoginActivity;
import com.prinoren.sdk.pager.login.fragment.login.UserLoginFragment;
import com.prinoren.sdk.pager.login.fragment.result.LoginResultFragment;
import com.prinoren.sdk.pager.login.fragment.small.AddSmallFragment;
import com.prinoren.sdk.pager.login.fragment.small.SmallFragment;
import com.prinoren.sdk.pager.weal.KyzhWealActivity;
import com.prinoren.sdk.pager.weal.fragment.ball.BallFragment;
import com.prinoren.sdk.pager.weal.fragment.ball.KyzhWebFragment;
import com.prinoren.sdk.pager.weal.fragment.bindphone.PhoneFragment;
import com.prinoren.sdk.pager.weal.fragment.changepwd.ChangePswFragment;
import com.prinoren.sdk.pager.weal.fragment.notice.NoticeDetailFragment;
import com.prinoren.sdk.pager.weal.fragment.notice.NoticeFragment;
import com.prinoren.sdk.pager.weal.fragment.pay.BuyCoinFragment;
import com.prinoren.sdk.pager.weal.fragment.pay.PayRecordFragment;
import com.prinoren.sdk.pager.weal.fragment.small.ChangeNumFragment;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.NavUtils;
import com.prinoren.sdk.utils.SPUtils;
import com.prinoren.sdk.weight.TitleView;
import com.selderex.sdk2.ApiPaths;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.FloatBallManager;
import com.selderex.sdk2.PayApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

/** The float ball and the user centre behind it, end to end against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * The only account the server knows, added in setUp; enter() types these on the login screen,
     * and one test changes the password and later puts PWD back.
     */
    private static final String USER = "player01", PWD = "secret1";
    private PlatformServer server;
    private Activity game;
    /**
     * Listener callbacks as strings, in arrival order, such as "login <token> <uid>", "logout" or
     * "switch <token> <uid>"; enter() removes its own login entry, so each test body starts with
     * an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The statics are reset before startPlatform writes the new meta-data, so nothing left by
        // an earlier test in the same sandbox reaches this server.
        TestSupport.resetSession();
        server = TestSupport.startPlatform();
        server.config.put("gonggao", "");
        PlatformServer.Account account = server.addAccount(USER, PWD);
        synchronized (server) {   // the stand-in answers on its own thread, under this lock
            account.realName = "张三";
            account.idCard = "11010119900307001X";
        }
        // Both listeners are registered before any screen runs; changing the password, or a logout
        // alert in the browser, reports through the first as "logout", and picking another small
        // account reports through the second as "switch ...".
        KyzhLib.setChangeAmountListener(logout("logout"));
        KyzhLib.setChangeSmallListener(listener("switch"));
    }

    @After
    public void tearDown() {
        // Each test starts its own server on a free port, so it is stopped here even when the test
        // fails.
        server.stop();
    }

    /**
     * When true, the login callback opens the ball over the game while the login screen is still
     * on top.
     */
    private boolean floatOnLogin;
    /**
     * Kept so enter() can resume the game after the login activity is destroyed, which puts the
     * game back in front.
     */
    private ActivityController<Activity> gameController;

    /**
     * Records name on success and "name error msg" on failure, so a test can tell which listener
     * fired and how.
     */
    private LogoutListener logout(final String name) {
        return new LogoutListener() {
            @Override
            public void success() {
                events.add(name);
            }

            @Override
            public void error(String msg) {
                events.add(name + " error " + msg);
            }
        };
    }

    /**
     * Records "name token uid" on success, the shape that enter() and the switch test compare
     * against.
     */
    private AccountListener listener(final String name) {
        return new AccountListener() {
            @Override
            public void success(String token, String uid) {
                events.add(name + " " + token + " " + uid);
                // Opening the ball here shows that it attaches to the game activity it is given,
                // even though the login screen is on top at that moment.
                if (floatOnLogin) KyzhLib.openFloatingView(game);
            }

            @Override
            public void error(String msg) {
                events.add(name + " error " + msg);
            }
        };
    }

    // ------------------------------------------------------------------ helpers

    /** Init, then log in through the SDK's screens as a returning player, picking the first small account. */
    private void login() {
        // The game activity must exist and be set up before init, because both init and the ball
        // take it as their host.
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
        // A one-element array, so the anonymous listener can set a flag that the lambda in waitFor
        // reads.
        final boolean[] ready = {false};
        KyzhLib.init(game, "", TestSupport.APP_ID, TestSupport.APP_KEY, true, true, new InitListener() {
            @Override
            public void success() {
                ready[0] = true;
            }

            @Override
            public void error() {
                // Throwing here makes a failed init fail the test instead of leaving waitFor to
                // time out after 15 s.
                throw new AssertionError("init failed");
            }
        });
        waitFor(() -> ready[0]);
        // Login only starts once init has succeeded, so the session already holds its config when
        // the login screen opens.
        enter();
    }

    /** Logs in through the SDK's screens after init, as the game does again after a logout. */
    private void enter() {
        // Marks the app as already started once, so the login flow opens on UserLoginFragment,
        // which the wait below expects.
        SPUtils.setSpFirstStart(false);
        KyzhLib.startLogin(listener("login"));
        ActivityController<KyzhLoginActivity> loginController = launch(KyzhLoginActivity.class);
        KyzhLoginActivity login = loginController.get();
        waitFor(() -> current(login) instanceof UserLoginFragment);
        UserLoginFragment userLogin = (UserLoginFragment) current(login);
        userLogin.accountEdit.setText(USER);
        userLogin.passwordEdit.setText(PWD);
        userLogin.agreeCheckBox.setChecked(true);
        // The click sends the login request; the account list loads asynchronously, so the wait
        // needs both SmallFragment on screen and at least one row in its adapter.
        userLogin.loginButton.performClick();
        waitFor(() -> current(login) instanceof SmallFragment && ((SmallFragment) current(login)).adapter.getCount() > 0);
        SmallFragment small = (SmallFragment) current(login);
        // Position 0 picks the first small account, which is why the expected event below uses
        // smalls.get(0).
        small.listView.performItemClick(null, 0, 0);
        waitFor(() -> current(login) instanceof LoginResultFragment);
        // Advances the main looper's clock by 2.1 s, so anything the result screen posted with a
        // delay of up to that long runs before the login callback is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor(() -> !events.isEmpty());
        // remove(0) both checks the login event and empties the list for the test's own
        // assertions.
        assertEquals("login " + acct().smalls.get(0).token + " " + acct().smalls.get(0).uid, events.remove(0));
        assertTrue(login.isFinishing());
        // The finishing login activity is taken through pause, stop and destroy by hand, and the
        // game is resumed, leaving the game as the resumed activity again.
        loginController.pause().stop().destroy();
        gameController.resume();
    }

    /** Android's part: launch the activity the SDK asked to start, keeping its controller. */
    private static <T extends Activity> ActivityController<T> launch(Class<T> cls) {
        // getNextStartedActivity consumes the intent, so every launch needs a new start request
        // from the SDK.
        Intent intent = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The round trip makes any extra that cannot be written to a Parcel throw here, as it
        // would when crossing to the system on a device.
        Parcel parcel = Parcel.obtain();   // the intent crosses to the system and back, extras and all
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Returns null while frame_content holds no fragment, so the instanceof checks inside waitFor
     * simply stay false until a screen arrives.
     */
    private static Fragment current(Activity activity) {
        return activity.getFragmentManager().findFragmentById(CPResourceUtil.getId("frame_content"));
    }

    /**
     * Looks the id up by resource name; the generic return type means a wrong view type only shows
     * up as a ClassCastException at the caller.
     */
    private static <T extends View> T view(View root, String id) {
        return root.findViewById(CPResourceUtil.getId(id));
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** Shows the ball over the game, taps it and opens the user centre it asks for. */
    private KyzhWealActivity openCentre() {
        // The click on the ball starts KyzhWealActivity; peekNextStartedActivity does not consume
        // the intent, which leaves it for launch to take.
        KyzhLib.openFloatingView(game);
        FloatBallManager.floatView.performClick();
        waitFor(() -> shadowOf(TestSupport.app()).peekNextStartedActivity() != null);
        KyzhWealActivity centre = launch(KyzhWealActivity.class).get();
        waitFor(() -> current(centre) instanceof BallFragment);
        return centre;
    }

    /** The rows of the user centre's menu (BallFragment), in order. */
    private static List<View> rows(KyzhWealActivity centre) {
        // Rows come from the containers llNav1 to llNav5, in that order, then by child index
        // inside each one.
        View root = current(centre).getView();
        List<View> rows = new ArrayList<>();
        for (int n = 1; n <= 5; n++) {
            LinearLayout list = view(root, "llNav" + n);
            for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Matches tvNavName exactly and returns the first match; a name that is not on the menu fails
     * the test.
     */
    private static View navRow(KyzhWealActivity centre, String name) {
        for (View row : rows(centre)) {
            if (name.equals(text(row, "tvNavName"))) return row;
        }
        throw new AssertionError("no menu row " + name);
    }

    /** "name:content" of each menu row. */
    private static List<String> menu(KyzhWealActivity centre) {
        List<String> menu = new ArrayList<>();
        // For example, the first test expects "平台币充值:0" for a zero coin balance and "切换小号:1" for a
        // single small account.
        for (View row : rows(centre)) menu.add(text(row, "tvNavName") + ":" + text(row, "tvNavContent"));
        return menu;
    }

    /** The phone gets bound outside the SDK (e.g. on the platform's site). */
    private void bindAtThePlatform(String phone) {
        // The server reads accounts on its own thread under this lock, so the write goes under the
        // same lock.
        synchronized (server) {
            acct().phone = phone;
        }
    }

    /** The player taps, then closes the screen before the platform answers (it answers under its lock). */
    private void leaveBeforeTheAnswer(View tap, View close) {
        // While the lock is held the server cannot answer, so both clicks and the idle finish with
        // the request still pending; the answer only arrives after the screen is gone, and the
        // callers then check that its effect still lands.
        synchronized (server) {
            tap.performClick();
            close.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The stand-in's account, read under its lock. */
    private PlatformServer.Account acct() {
        return server.account(USER);
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void floatBallOpensTheUserCentreAndGoesWithCloseAndLogout() {
        floatOnLogin = true;   // the game opens the ball from its login callback, while the login screen is on top
        login();
        // The current ball is kept so the test can check that this same view is detached once the
        // ball is closed.
        FloatView ball = FloatBallManager.floatView;
        assertEquals(game, ball.getContext());
        assertEquals(game.getWindow().getDecorView(), ball.getParent());
        assertEquals(View.VISIBLE, ((ImageView) view(ball, "iv_content")).getVisibility());
        // Closing removes the ball from the game's decor view, which the null parent shows.
        KyzhLib.closeFloatingView(game);
        assertNull(ball.getParent());

        // With the floatball flag off, opening still creates a ball but iv_content is GONE; the
        // flag is set back before the centre is opened, so the ball is visible for openCentre to
        // tap.
        AppSession.config.setFloatball(false);
        KyzhLib.openFloatingView(game);
        assertEquals(View.GONE, ((ImageView) view(FloatBallManager.floatView, "iv_content")).getVisibility());
        AppSession.config.setFloatball(true);
        KyzhLib.closeFloatingView(game);

        KyzhWealActivity centre = openCentre();
        View root = current(centre).getView();
        assertEquals(USER, text(root, "tvUserName"));
        assertEquals("未绑定手机", text(root, "tvPhone"));
        // A fresh account has no bound phone, so both phone rows show no content, with a coin
        // balance of 0 and a single small account.
        assertEquals(List.of("绑定手机:", "修改密码:", "平台币充值:0", "充值记录:", "添加小号:", "切换小号:1", "公告:", "客服中心:"),
                menu(centre));
        assertEquals("更多服务", text(root, "tvNav5Title"));

        // Read again because openCentre opened a new ball; logout must detach that one and clear
        // the static reference.
        ball = FloatBallManager.floatView;
        // A separate listener named "logged out" proves that the listener passed to logOut ran,
        // and not the "logout" one registered in setUp.
        KyzhLib.logOut(logout("logged out"));
        assertEquals(List.of("logged out"), events);
        assertNull(ball.getParent());
        assertNull(FloatBallManager.floatView);
    }

    @Test
    public void bindPhoneThenVerifyItAndChangeToANewOne() {
        login();
        KyzhWealActivity centre = openCentre();
        navRow(centre, "绑定手机").performClick();
        waitFor(() -> current(centre) instanceof PhoneFragment);
        // The first visit asks for a code, then closes the screen before the answer arrives; the
        // second visit must still work normally.
        PhoneFragment left = (PhoneFragment) current(centre);
        left.phoneInput.setText("13800000001");
        leaveBeforeTheAnswer(left.codeButton, left.titleView.getClose());
        waitFor(() -> current(centre) instanceof BallFragment);
        navRow(centre, "绑定手机").performClick();
        waitFor(() -> current(centre) instanceof PhoneFragment);
        PhoneFragment bind = (PhoneFragment) current(centre);
        bind.codeButton.performClick();
        // Both checks run without a wait, so the empty phone number and the missing code are
        // rejected locally, before any request.
        assertEquals("请输入手机号", lastToast());
        bind.phoneInput.setText("13800000001");
        bind.sureButton.performClick();
        assertEquals("请先获取验证码", lastToast());
        sendCode(bind, "13800000001");
        bind.sureButton.performClick();
        waitFor(() -> current(centre) instanceof BallFragment && "绑定成功".equals(lastToast()));
        assertEquals("13800000001", acct().phone);
        // The menu is refreshed by its own request, so its new content is awaited separately from
        // the toast.
        waitFor(() -> menu(centre).contains("绑定手机:13800000001"));
        assertEquals("手机：13800000001", text(current(centre).getView(), "tvPhone"));

        navRow(centre, "绑定手机").performClick();
        waitFor(() -> current(centre) instanceof PhoneFragment);
        PhoneFragment change = (PhoneFragment) current(centre);
        // The label keeps the first three and the last four digits: 13800000001 is shown as
        // 138****0001.
        assertEquals("您当前绑定的手机号为138****0001", change.phoneLabel.getText().toString());
        sendCode(change, "13800000001");
        change.sureButton.performClick();
        // Changing the phone has two steps: state 2 is reached after the current phone is
        // verified, and only then is the new number entered and sent a code.
        waitFor(() -> change.state == 2);
        assertEquals("验证成功", lastToast());
        change.phoneInput.setText("13900000002");
        sendCode(change, "13900000002");
        change.sureButton.performClick();
        waitFor(() -> current(centre) instanceof BallFragment && "换绑成功".equals(lastToast()));
        assertEquals("13900000002", acct().phone);
        waitFor(() -> menu(centre).contains("绑定手机:13900000002"));
    }

    /** Taps 获取验证码 and types the code the stand-in sent to that phone. */
    private void sendCode(PhoneFragment f, String phone) {
        // verifyCode changes when the answer to the code request arrives; server.codeFor turns the
        // new value into the digits to type, and these must equal the last code the server sent to
        // that phone.
        String before = f.verifyCode;
        // The button has to be enabled, otherwise the click sends nothing and the wait below times
        // out.
        assertTrue(f.codeButton.isEnabled());
        f.codeButton.performClick();
        waitFor(() -> !f.verifyCode.equals(before));
        f.codeInput.setText(server.codeFor(f.verifyCode));
        assertEquals(server.lastCode(phone), f.codeInput.getText().toString());
    }

    @Test
    public void changePasswordNeedsABoundPhoneThenEndsTheSession() {
        login();
        KyzhWealActivity centre = openCentre();
        navRow(centre, "修改密码").performClick();
        // With no phone bound, the centre only shows a toast and stays on its menu.
        waitFor(() -> "请先绑定手机号".equals(lastToast()));
        waitFor(() -> current(centre) instanceof BallFragment);

        // The phone is bound on the server directly; closing the centre and opening a new one
        // makes the menu load the new state.
        bindAtThePlatform("13800000001");
        view(current(centre).getView(), "tvClose").performClick();
        assertTrue(centre.isFinishing());
        KyzhWealActivity again = openCentre();
        navRow(again, "修改密码").performClick();
        waitFor(() -> current(again) instanceof ChangePswFragment);
        ChangePswFragment f = (ChangePswFragment) current(again);
        assertEquals("您当前绑定的手机号为138****0001", f.phoneText.getText().toString());
        f.codeButton.performClick();
        // code stays null until the answer to the code request arrives.
        waitFor(() -> f.code != null);
        assertEquals("获取验证码成功", lastToast());
        f.codeEdit.setText(server.codeFor(f.code));
        f.pswEdit.setText("newpass1");
        f.sureButton.performClick();
        // A successful change ends the session: the listener registered in setUp fires, the token
        // and the current small account are cleared, the ball is removed and the centre finishes.
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("logout"), events);
        assertEquals("newpass1", acct().passwd);
        assertEquals("", AppSession.sdkToken);
        assertNull(AppSession.currentSmall);
        assertNull(FloatBallManager.floatView);
        assertTrue(again.isFinishing());

        // Once more, leaving the screen before the platform answers: the change still ends the session.
        synchronized (server) {
            // The password is put back so enter() can log in with PWD again.
            acct().passwd = PWD;
        }
        // Cleared because enter() expects its own login event at index 0.
        events.clear();
        enter();
        KyzhWealActivity third = openCentre();
        navRow(third, "修改密码").performClick();
        waitFor(() -> current(third) instanceof ChangePswFragment);
        ChangePswFragment g = (ChangePswFragment) current(third);
        g.codeButton.performClick();
        waitFor(() -> g.code != null);
        g.codeEdit.setText(server.codeFor(g.code));
        g.pswEdit.setText("newpass2");
        leaveBeforeTheAnswer(g.sureButton, ((TitleView) view(g.getView(), "titleView")).getClose());
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("logout"), events);
        assertEquals("newpass2", acct().passwd);
    }

    @Test
    public void noticesPageWithTheirFooterAndOpenTheirDetail() {
        login();
        KyzhWealActivity centre = openCentre();
        navRow(centre, "公告").performClick();
        // The first page holds five notices; the visible footer offers to load more.
        waitFor(() -> current(centre) instanceof NoticeFragment && ((NoticeFragment) current(centre)).adapter.getCount() == 5);
        NoticeFragment list = (NoticeFragment) current(centre);
        assertEquals(View.VISIBLE, list.footerView.getVisibility());
        View row = list.adapter.getView(0, null, list.listView);
        assertEquals("账号安全提醒", text(row, "tvTitle"));
        String base = ApiPaths.baseUrl;
        // deadUrl points at a server that has already stopped, so the request fails; the toast
        // reset makes lastToast null until the failure toast appears.
        ApiPaths.baseUrl = TestSupport.deadUrl();   // the network drops: the next tap asks for the same page again
        ShadowToast.reset();
        list.footerView.performClick();
        waitFor(() -> lastToast() != null);
        ApiPaths.baseUrl = base;
        // The same page is asked for again; six rows, with the footer hidden, show that the final
        // page was appended once and not skipped.
        list.footerView.performClick();
        waitFor(() -> list.adapter.getCount() == 6);
        assertEquals(View.GONE, list.footerView.getVisibility());
        assertEquals("开服公告", list.adapter.items.get(5).getTitle());

        // Position 1 opens the second notice; its title, time and HTML body are then checked
        // against the list's item.
        list.listView.performItemClick(null, 1, 1);
        waitFor(() -> current(centre) instanceof NoticeDetailFragment
                && !((NoticeDetailFragment) current(centre)).tv1.getText().toString().isEmpty());
        NoticeDetailFragment detail = (NoticeDetailFragment) current(centre);
        assertEquals("客服时间调整", detail.tv1.getText().toString());
        assertEquals(list.adapter.items.get(1).getTime(), detail.tv2.getText().toString());
        // The body is loaded as data through loadDataWithBaseURL, not from a URL.
        assertEquals("<p>在线客服时间调整为 9:00-22:00。</p>", shadowOf(detail.wv).getLastLoadDataWithBaseURL().data);

        TitleView title = view(detail.getView(), "titleView");
        title.getClose().performClick();
        // After closing the detail, the list is expected to show five rows again, not the six
        // loaded before.
        waitFor(() -> current(centre) instanceof NoticeFragment && ((NoticeFragment) current(centre)).adapter.getCount() == 5);
    }

    @Test
    public void payRecordsListTheAccountsOrdersPagedWithTheirState() {
        login();
        // With two orders per page, the three orders below fill one full page and one page of one.
        server.pageSize = 2;
        List<String> placed = new ArrayList<>();
        for (String money : new String[]{"6", "30", "98"}) {
            PayApi.createPayOrder(money, "alipay", new RequestListener<String>() {
                @Override
                public void onSuccess(String url) {
                    placed.add(url);
                }

                @Override
                public void error(String msg) {
                    throw new AssertionError(msg);
                }
            });
            // n is read before waiting, so each order is placed before the next one starts; the
            // lambda needs it as an effectively final copy.
            int n = placed.size() + 1;
            waitFor(() -> placed.size() == n);
        }
        List<PlatformServer.Order> orders = server.orders();
        // Only the first order, the 6 one, is marked paid, so the list must show exactly one paid
        // row.
        server.markPaid(orders.get(0).oid);
        KyzhWealActivity centre = openCentre();
        navRow(centre, "充值记录").performClick();
        waitFor(() -> current(centre) instanceof PayRecordFragment && ((PayRecordFragment) current(centre)).adapter.getCount() == 2);
        PayRecordFragment records = (PayRecordFragment) current(centre);
        assertEquals(View.VISIBLE, records.footerView.getVisibility());
        records.footerView.performClick();
        waitFor(() -> records.adapter.getCount() == 3);
        assertEquals(View.GONE, records.footerView.getVisibility());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = records.adapter.getView(i, null, records.listView);
            rows.add(text(row, "tvOid") + " " + text(row, "tvMoney") + " " + text(row, "tvStatus"));
        }
        // Newest orders come first across both pages: 98 and 30 are unpaid, and the oldest, 6, is
        // paid.
        assertEquals(List.of("订单号：" + orders.get(2).oid + " 98元 未支付", "订单号：" + orders.get(1).oid + " 30元 未支付",
                "订单号：" + orders.get(0).oid + " 6元 已支付"), rows);
    }

    @Test
    public void buyCoinsPlacesACoinOrderAndOpensItsPayPage() {
        login();
        KyzhWealActivity centre = openCentre();
        navRow(centre, "平台币充值").performClick();
        // The pay types load asynchronously, so the screen is only used once both options are
        // present.
        waitFor(() -> current(centre) instanceof BuyCoinFragment && ((BuyCoinFragment) current(centre)).payTypeGroup.getChildCount() == 2);
        BuyCoinFragment buy = (BuyCoinFragment) current(centre);
        buy.sureView.performClick();
        // Tapping with no amount is rejected at once with a toast, and no order is created.
        assertEquals("请输入充值金额", lastToast());
        buy.moneyEdit.setText("30");
        // The second pay option is chosen, and the server records the order with type wxpay.
        buy.payTypeGroup.getChildAt(1).performClick();
        buy.sureView.performClick();
        waitFor(() -> shadowOf(TestSupport.app()).peekNextStartedActivity() != null);
        PlatformServer.Order order = server.orders().get(0);
        assertEquals("coin 30 wxpay " + USER + " " + acct().smalls.get(0).uid,
                order.kind + " " + order.money + " " + order.type + " " + order.userName + " " + order.smallUid);
        BrowserActivity page = launch(BrowserActivity.class).get();
        // The pay page URL is the server's base URL with pay_page and the new order's oid as its
        // query.
        assertEquals(server.baseUrl() + "?ct=sdk2023&ac=pay_page&oid=" + order.oid, shadowOf(page.webView).getLastLoadedUrl());
        // The web view's part: the player follows a link from the pay page.
        shadowOf(page.webView).pushEntryToHistory(shadowOf(page.webView).getLastLoadedUrl());
        shadowOf(page.webView).pushEntryToHistory(server.baseUrl() + "?ct=sdk2023&ac=sdk_news&id=1");
        // With two history entries, the first back press only steps back in the web view; the
        // second one finishes the activity.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void addASmallAccountThenSwitchToIt() {
        login();
        KyzhWealActivity centre = openCentre();
        navRow(centre, "添加小号").performClick();
        waitFor(() -> current(centre) instanceof AddSmallFragment);
        View add = current(centre).getView();
        view(add, "tvSure").performClick();
        // An empty name is rejected locally before any request.
        assertEquals("请输入小号名称", lastToast());
        ((EditText) view(add, "edtNum")).setText("二号");
        view(add, "tvSure").performClick();
        waitFor(() -> current(centre) instanceof BallFragment && "添加成功".equals(lastToast()));
        assertEquals(2, acct().smalls.size());

        navRow(centre, "添加小号").performClick();
        waitFor(() -> current(centre) instanceof AddSmallFragment);
        View more = current(centre).getView();
        ((EditText) view(more, "edtNum")).setText("三号");
        // The second add is left before its answer; the wait then shows that the third small
        // account was still created.
        leaveBeforeTheAnswer(view(more, "tvSure"), ((TitleView) view(more, "title")).getClose());
        waitFor(() -> current(centre) instanceof BallFragment && acct().smalls.size() == 3);

        navRow(centre, "切换小号").performClick();
        waitFor(() -> current(centre) instanceof ChangeNumFragment && ((ChangeNumFragment) current(centre)).adapter.getCount() == 3);
        ChangeNumFragment pick = (ChangeNumFragment) current(centre);
        assertEquals("二号", text(pick.adapter.getView(1, null, pick.listView), "tvName"));
        // Picking row 1 switches at once: the current small account, the switch event and the
        // closing centre are all checked without a wait.
        pick.listView.performItemClick(null, 1, 1);
        PlatformServer.Small second = acct().smalls.get(1);
        assertEquals(second.uid, AppSession.currentSmall.getUid());
        assertEquals(List.of("switch " + second.token + " " + second.uid), events);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void menuUrlsOpenInTheCentreOrTheBrowserWhoseLogoutAlertEndsTheSession() {
        login();
        KyzhWealActivity centre = openCentre();
        navRow(centre, "客服中心").performClick();
        waitFor(() -> current(centre) instanceof KyzhWebFragment);
        String url = server.baseUrl() + "?ct=sdk2023&ac=sdk_news&id=3";
        assertEquals(url, shadowOf(((KyzhWebFragment) current(centre)).webView).getLastLoadedUrl());

        // A web page nav with back set opens BrowserActivity instead of a fragment inside the
        // centre.
        NavUtils.jumpTo(centre, new Nav.NavBuilder("注销账号", NavUtils.webPage).setUrl(url).setBack(true).build());
        BrowserActivity page = launch(BrowserActivity.class).get();
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        // A receiver that does nothing, since the test only needs an object to hand to onJsAlert.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });
        // onJsAlert handles the alert itself and returns true; an ordinary message only becomes a
        // toast and leaves the session alone.
        assertTrue(chrome.onJsAlert(page.webView, url, "请先解绑手机", result));
        assertEquals("请先解绑手机", lastToast());
        assertTrue(events.isEmpty());
        // The "注销成功" message ends the session and closes both the browser and the centre.
        chrome.onJsAlert(page.webView, url, "注销成功", result);
        assertEquals(List.of("logout"), events);
        assertEquals("", AppSession.sdkToken);
        assertNull(FloatBallManager.floatView);
        assertTrue(page.isFinishing());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void leavingAChildScreenReloadsTheMenuWithWhatChanged() {
        login();
        KyzhWealActivity centre = openCentre();
        navRow(centre, "绑定手机").performClick();
        waitFor(() -> current(centre) instanceof PhoneFragment);
        // The phone is bound on the server while PhoneFragment is open; closing it makes the menu
        // reload, and the new number then shows in the menu row and on the password screen.
        bindAtThePlatform("13800000001");
        ((PhoneFragment) current(centre)).titleView.getClose().performClick();
        waitFor(() -> current(centre) instanceof BallFragment && menu(centre).contains("修改密码:13800000001"));
        assertEquals("手机：13800000001", text(current(centre).getView(), "tvPhone"));
        navRow(centre, "修改密码").performClick();
        waitFor(() -> current(centre) instanceof ChangePswFragment);
        assertEquals("您当前绑定的手机号为138****0001", ((ChangePswFragment) current(centre)).phoneText.getText().toString());
    }
}
