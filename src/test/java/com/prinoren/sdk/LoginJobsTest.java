/*
 * Drives each login-related job end to end under Robolectric. The game calls KyzhLib, the test
 * plays the player by typing into and tapping views of KyzhLoginActivity, and PlatformServer
 * answers the requests. Every listener appends a short string to got, so each test asserts the
 * exact order and count of reports the game would see. Requests finish on pool threads, so steps
 * wait with waitFor and drive the main looper with tap and later. Login screens are kept in
 * screens and destroyed by closeScreens, either once finished or all at tearDown.
 */
package com.prinoren.sdk;

import static com.prinoren.sdk.TestSupport.app;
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
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.prinoren.sdk.beans.SmallBean;
import com.prinoren.sdk.init.KyzhLib;
import com.prinoren.sdk.listener.AccountListener;
import com.prinoren.sdk.listener.GuestLoginListener;
import com.prinoren.sdk.listener.InitListener;
import com.prinoren.sdk.listener.LogoutListener;
import com.prinoren.sdk.listener.NoticeListener;
import com.prinoren.sdk.listener.PayListener;
import com.prinoren.sdk.pager.login.KyzhLoginActivity;
import com.prinoren.sdk.pager.login.fragment.login.FastLoginFragment;
import com.prinoren.sdk.pager.login.fragment.login.PhoneLoginFragment;
import com.prinoren.sdk.pager.login.fragment.login.UserLoginFragment;
import com.prinoren.sdk.pager.login.fragment.register.RegisterFragment;
import com.prinoren.sdk.pager.login.fragment.result.LoginResultFragment;
import com.prinoren.sdk.pager.login.fragment.small.AddSmallFragment;
import com.prinoren.sdk.pager.login.fragment.small.SmallFragment;
import com.prinoren.sdk.pager.login.fragment.verify.VerifyFragment;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.SPUtils;
import com.prinoren.sdk.utils.account.AccountUtils;
import com.prinoren.sdk.utils.dialog.GongGaoDialog;
import com.prinoren.sdk.utils.dialog.PactDialog;
import com.prinoren.sdk.utils.dialog.VerifyDialog;
import com.prinoren.sdk.utils.service.KyzhService;
import com.selderex.sdk2.ApiPaths;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.MetaKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

/** The login jobs, each run from the game's call against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * An id-card number the server accepts. An account given it before login skips the real-name
     * screen and goes straight to the small-account list, unlike the number 12345 that
     * realNameCheck sends.
     */
    private static final String ID_CARD = "110101199003070011";
    private PlatformServer server;
    private Activity game;
    /**
     * Each SDK callback lands here as readable text, for example "login <token> <uid>", so both
     * the order and the number of reports are checked.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * Controllers of the login activities this class built, kept so they can be paused, stopped
     * and destroyed the way Android would.
     */
    private final List<ActivityController<KyzhLoginActivity>> screens = new ArrayList<>();

    private final InitListener initListener = new InitListener() {
        public void success() { got.add("ok"); }
        public void error() { got.add("error"); }
    };
    private final AccountListener accountListener = new AccountListener() {
        public void success(String token, String uid) { got.add("login " + token + " " + uid); }
        public void error(String msg) { got.add("login error " + msg); }
    };
    private final LogoutListener logoutListener = new LogoutListener() {
        public void success() { got.add("logout"); }
        public void error(String msg) { got.add("logout error " + msg); }
    };
    private final GuestLoginListener roleListener = new GuestLoginListener() {
        public void success() { got.add("role"); }
        public void error(String msg) { got.add("role error " + msg); }
    };
    private final NoticeListener noticeListener = new NoticeListener() {
        public void success() { got.add("notice"); }
        public void error(String msg) { got.add("notice error " + msg); }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSession();
        server = TestSupport.startPlatform();
        server.config.put("gonggao", "");
        // The logout listener doubles as the change-amount listener. A logout forced by the
        // heartbeat therefore shows up as "logout" in got.
        KyzhLib.setChangeAmountListener(logoutListener);
    }

    @After
    public void tearDown() {
        // false destroys every remaining screen, finished or not, so no activity carries into the
        // next test.
        closeScreens(false);
        server.stop();
    }

    // ------------------------------------------------------------------ the player's and Android's parts

    private void init() {
        game = TestSupport.gameActivity();
        KyzhLib.init(game, "", TestSupport.APP_ID, TestSupport.APP_KEY, true, true, initListener);
        // Init must report exactly ok. got is cleared so later assertions see only the job under
        // test.
        waitFor(() -> !got.isEmpty());
        assertEquals(List.of("ok"), got);
        got.clear();
    }

    /** Android destroys the login screens that finished (all of them: the player left them). */
    private void closeScreens(boolean onlyFinished) {
        for (ActivityController<KyzhLoginActivity> c : new ArrayList<>(screens)) {
            // With onlyFinished set, screens still in use are kept, and only those that called
            // finish are torn down.
            if (onlyFinished && !c.get().isFinishing()) continue;
            c.pause().stop().destroy();
            screens.remove(c);
        }
    }

    private KyzhLoginActivity startLogin() {
        // Destroys earlier screens first, so each login runs in a single live KyzhLoginActivity.
        closeScreens(false);
        KyzhLib.startLogin(accountListener);
        // startLogin only sends the intent. Robolectric records it, and the test builds and sets
        // up the activity from that intent.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(KyzhLoginActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<KyzhLoginActivity> c = Robolectric.buildActivity(KyzhLoginActivity.class, intent).setup();
        screens.add(c);
        return c.get();
    }

    private static Fragment screen(Activity a) {
        // The current login step is whichever fragment occupies frame_content.
        return a.getFragmentManager().findFragmentById(CPResourceUtil.getId("frame_content"));
    }

    private static <T extends Fragment> T waitScreen(Activity a, Class<T> cls) {
        // Screen changes follow network answers, so this polls until a fragment of the wanted
        // class is showing.
        waitFor(() -> cls.isInstance(screen(a)));
        return cls.cast(screen(a));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T v(Activity a, String id) {
        // Ids are looked up by resource name through CPResourceUtil.
        return (T) a.findViewById(CPResourceUtil.getId(id));
    }

    private static void type(Activity a, String id, String text) {
        ((EditText) v(a, id)).setText(text);
    }

    private static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    private static void tap(Activity a, String id) {
        v(a, id).performClick();
        // Idling the main looper runs work the click posted there, such as a fragment switch or a
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapForToast(Activity a, String id, String toast) {
        // Clears earlier toasts, so the wait below ends only on a toast raised by this tap.
        ShadowToast.reset();
        tap(a, id);
        waitFor(() -> lastToast() != null);
        assertEquals(toast, lastToast());
    }

    private static void later(int seconds) {
        // Advances the main looper's clock, running delayed work such as the pause on the result
        // screen before the login is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static TextView findText(View view, String text) {
        // Depth-first search for the first TextView whose text matches exactly. It returns null
        // when none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** From the game's init to the first screen after a name and password login. */
    private KyzhLoginActivity loginByPassword(String name) {
        init();
        // A saved method of UserLogin makes startLogin open the name and password form, whatever
        // the config chooses.
        SPUtils.setSpLoginMethod("UserLogin");
        KyzhLoginActivity a = startLogin();
        waitScreen(a, UserLoginFragment.class);
        type(a, "edtUser", name);
        type(a, "edtPwd", "secret1");
        ((CheckBox) v(a, "cbphone")).setChecked(true);
        tap(a, "tvLogin");
        return a;
    }

    private static SmallFragment smallList(Activity a, int count) {
        SmallFragment s = waitScreen(a, SmallFragment.class);
        // The list fills only after the small-account request answers, so this waits for the
        // expected row count.
        waitFor(() -> s.listView.getCount() == count);
        return s;
    }

    /** A verified player logs in and enters with the first small account; returns that small account. */
    private PlatformServer.Small enterGame(String name) {
        // Giving the account an id card makes it verified, so login goes from the form straight to
        // the small-account list.
        server.addAccount(name, "secret1").idCard = ID_CARD;
        KyzhLoginActivity a = loginByPassword(name);
        smallList(a, 1).listView.performItemClick(null, 0, 0);
        waitScreen(a, LoginResultFragment.class);
        // Two seconds of looper time pass on the result screen before the game hears of the login.
        later(2);
        PlatformServer.Small small = server.account(name).smalls.get(0);
        // The game receives the small account's token and uid, not the main account's sdkToken.
        assertEquals(List.of("login " + small.token + " " + small.uid), got);
        got.clear();
        // Only the finished login screen is destroyed. The game activity and the session remain
        // for the rest of the test.
        closeScreens(true);
        return small;
    }

    // ------------------------------------------------------------------ 1-8: logging in

    @Test
    public void pactFromAssetsIsAgreedOnceAndRemembered() throws Exception {
        game = TestSupport.gameActivity();
        TestSupport.putMeta(MetaKeys.BASE_URL, TestSupport.deadUrl());   // the platform can't be reached
        KyzhLib.showGamePactDialog(initListener);
        waitFor(() -> !got.isEmpty());
        // With no platform reachable, the pact flow reports error and leaves no dialog behind.
        assertEquals(List.of("error"), got);
        assertNull(PactDialog.dialog);
        got.clear();

        TestSupport.putMeta(MetaKeys.BASE_URL, server.baseUrl());
        KyzhLib.showGamePactDialog(initListener);
        waitFor(() -> PactDialog.dialog != null && PactDialog.dialog.isShowing());
        View root = PactDialog.dialog.getWindow().getDecorView();
        // The dialog must show the dialogtext of the bundled kyzhPact.json asset, word for word.
        String pact = JsonParser.parseReader(new InputStreamReader(app().getAssets().open("kyzhPact.json"), "UTF-8"))
                .getAsJsonObject().get("dialogtext").getAsString();
        assertNotNull(findText(root, pact));
        // Agreeing reports ok at once and clears PactDialog.dialog.
        findText(root, "同意").performClick();
        assertEquals(List.of("ok"), got);
        assertNull(PactDialog.dialog);

        // On the third call, ok is reported with no dialog created, so the agreement is
        // remembered.
        ShadowDialog.reset();
        KyzhLib.showGamePactDialog(initListener);
        assertEquals(List.of("ok", "ok"), got);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void userLoginShowsServerMessageThenSavesTheAccountForTheDropDown() {
        server.addAccount("alice01", "secret1");
        server.config.put("first_login", 2);
        init();
        SPUtils.setSpFirstStart(false);
        KyzhLoginActivity a = startLogin();
        waitScreen(a, UserLoginFragment.class);
        type(a, "edtUser", "alice01");
        type(a, "edtPwd", "wrong99");
        ((CheckBox) v(a, "cbphone")).setChecked(true);
        // A wrong password shows the server's message as a toast and keeps the player on the form.
        tapForToast(a, "tvLogin", "账号或密码错误");
        type(a, "edtPwd", "secret1");
        tap(a, "tvLogin");
        // This account has no id card, so the real-name screen follows a successful login.
        waitScreen(a, VerifyFragment.class);
        assertEquals(server.account("alice01").sdkToken, AppSession.sdkToken);
        // No value stored in the kyzhSp preferences equals the plain password.
        assertFalse(app().getSharedPreferences("kyzhSp", 0).getAll().containsValue("secret1"));

        // The saved method now wins over the config, and the form is filled from the last user.
        AppSession.config.setFirst_login(1);
        KyzhLoginActivity b = startLogin();
        waitScreen(b, UserLoginFragment.class);
        // The second form is prefilled with the last user name and password.
        assertEquals("alice01", text(b, "edtUser"));
        assertEquals("secret1", text(b, "edtPwd"));

        EditText user = v(b, "edtUser");
        // A touch released near the right edge of the user field opens the popup of saved
        // accounts.
        user.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, user.getWidth() - 2, 2, 0));
        ListPopupWindow pop = ShadowListPopupWindow.getLatestListPopupWindow();
        ListView list = pop.getListView();
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("alice01", ((TextView) row.getChildAt(0)).getText().toString());
        // The row's second child deletes that saved account. The saved list becomes empty and the
        // popup closes.
        row.getChildAt(1).performClick();
        assertTrue(AccountUtils.getSave().isEmpty());
        assertFalse(pop.isShowing());
    }

    @Test
    public void phoneLoginNeedsASentCodeThenMakesOrFindsTheAccount() {
        server.config.put("first_login", 1);
        init();
        SPUtils.setSpFirstStart(false);
        String token = null;
        // Two rounds use the same phone: the first creates the account, and the second must find
        // it and receive the same sdkToken.
        for (int round = 0; round < 2; round++) {
            KyzhLoginActivity a = startLogin();
            waitScreen(a, PhoneLoginFragment.class);
            ((CheckBox) v(a, "cbphone")).setChecked(true);
            type(a, "edtPhone", "13800000001");
            type(a, "edtCode", "123456");
            // First round only: a typed code is refused before any code has been requested.
            if (round == 0) tapForToast(a, "tvLogin", "请获取验证码");
            tapForToast(a, "tvCode", "获取验证码成功");
            // Reads back from the server the code it issued for this phone after the tvCode tap.
            type(a, "edtCode", server.lastCode("13800000001"));
            tap(a, "tvLogin");
            waitScreen(a, VerifyFragment.class);
            if (round == 1) assertEquals(token, AppSession.sdkToken);   // the same account, found by its phone
            token = AppSession.sdkToken;
        }
        assertFalse(token.isEmpty());
    }

    @Test
    public void oneTapRegisterMakesTheAccountSavesTheScreenAndGoesOn() {
        init();
        KyzhLoginActivity left = startLogin();
        waitScreen(left, RegisterFragment.class);
        // The register form fills in a generated name asynchronously, so this waits until it
        // appears.
        waitFor(() -> !text(left, "edtName").isEmpty());
        String first = text(left, "edtName");
        ((CheckBox) v(left, "cbphone")).setChecked(true);
        // The tap and the screen's destruction both happen while this thread holds server's
        // monitor, so the answer can only come after the screen is gone.
        synchronized (server) {   // the player leaves before the platform answers: the account is still kept
            tap(left, "tvRegister");
            closeScreens(false);
        }
        // The generated name is still saved for the drop-down even though its screen was
        // destroyed.
        waitFor(() -> !AccountUtils.getSave().isEmpty());
        assertEquals(first, AccountUtils.getSave().get(0).getName());
        app().getSharedPreferences("kyzhSp", 0).edit().clear().commit();   // a fresh start: the register screen again

        KyzhLoginActivity a = startLogin();
        waitScreen(a, RegisterFragment.class);
        waitFor(() -> !text(a, "edtName").isEmpty());
        String name = text(a, "edtName"), pwd = text(a, "edtPwd");
        ((CheckBox) v(a, "cbphone")).setChecked(true);
        // Registering saves an image to the gallery. The toast reports it, and the content
        // resolver records an insert into external images.
        tapForToast(a, "tvRegister", "已保存到相册");
        waitScreen(a, VerifyFragment.class);
        // The server stores the generated password exactly as shown on the form.
        assertEquals(pwd, server.account(name).passwd);
        assertEquals(server.account(name).sdkToken, AppSession.sdkToken);
        assertEquals(name, AccountUtils.getSave().get(0).getName());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void savedTokenLogsInWithoutAFormUntilThePlatformForgetsIt() {
        enterGame("token01");
        // After a full login, the main-account token is kept in preferences.
        String token = SPUtils.getSPAccountToken();
        assertEquals(server.account("token01").sdkToken, token);
        // With a saved token, the next login skips the form and goes straight to the small-account
        // list.
        smallList(startLogin(), 1);

        // Once the server forgets the token, the next login shows the name form and the saved
        // token is cleared.
        server.dropToken(token);
        waitScreen(startLogin(), UserLoginFragment.class);
        assertEquals("", SPUtils.getSPAccountToken());
    }

    @Test
    public void platformAppAnswerLogsInByUid() {
        PlatformServer.Account account = server.addAccount("app001", "secret1");
        // With first_login 0 and the platform app's AuthActivity registered below, the login opens
        // FastLoginFragment.
        server.config.put("first_login", 0);
        init();
        SPUtils.setSpFirstStart(false);
        // Registers AuthActivity with the package manager, so the SDK finds the platform app
        // installed.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(
                new ComponentName(AppSession.appPackage, "com.kyzh.core.activities.AuthActivity"));
        KyzhLoginActivity a = startLogin();
        waitScreen(a, FastLoginFragment.class);
        ((CheckBox) v(a, "cbphone")).setChecked(true);
        tap(a, "tvLogin");
        // The login tap starts AuthActivity for a result.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.kyzh.core.activities.AuthActivity", asked.intent.getComponent().getClassName());
        String base = ApiPaths.baseUrl;
        ApiPaths.baseUrl = TestSupport.deadUrl();   // the network drops: the player is told and tries again
        ShadowToast.reset();
        // The result carries the uid, and the uid-login request then goes to the dead address.
        shadowOf(a).receiveResult(asked.intent, 100, new Intent().putExtra("uid", account.uid));
        waitFor(() -> lastToast() != null);
        // A failed send leaves an empty body, which the parsing layer reports as 解析异常.
        assertTrue(lastToast().startsWith("解析异常"));
        ApiPaths.baseUrl = base;
        // With the address restored, the same steps log in by uid and store that account's
        // sdkToken.
        tap(a, "tvLogin");
        asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, 100, new Intent().putExtra("uid", account.uid));
        waitScreen(a, VerifyFragment.class);
        assertEquals(account.sdkToken, AppSession.sdkToken);
    }

    @Test
    public void realNameCheckRefusesEmptyFieldsThenGoesToSmallAccounts() {
        server.addAccount("real001", "secret1");
        KyzhLoginActivity a = loginByPassword("real001");
        waitScreen(a, VerifyFragment.class);
        // An empty name and then an empty id number are each refused with their own toast.
        tapForToast(a, "tvSure", "请输入真实姓名");
        type(a, "edtName", "张三");
        tapForToast(a, "tvSure", "请输入身份证号");
        type(a, "edtIdCard", "12345");
        tapForToast(a, "tvSure", "请输入正确的身份证号码");   // the platform's refusal; the form stays usable
        assertTrue(v(a, "tvSure").isEnabled());
        type(a, "edtIdCard", ID_CARD);
        tap(a, "tvSure");
        // A valid number opens a confirmation dialog. Its tv3 view closes it, and the
        // small-account list follows.
        waitFor(() -> VerifyDialog.dialog != null && VerifyDialog.dialog.isShowing());
        VerifyDialog.dialog.findViewById(CPResourceUtil.getId("tv3")).performClick();
        smallList(a, 1);
        // The server now counts the account as verified.
        assertTrue(server.account("real001").verified());
    }

    @Test
    public void smallAccountsAreListedAddedAndPickedAndSwitchCancelsTheResult() {
        server.addAccount("small01", "secret1").idCard = ID_CARD;
        KyzhLoginActivity a = loginByPassword("small01");
        SmallFragment s = smallList(a, 1);
        // A new account starts with one small account named 小号1.
        assertEquals("小号1", ((SmallBean.Data.Small_list) s.listView.getItemAtPosition(0)).getUser_name());
        tap(a, "tvAdd");
        waitScreen(a, AddSmallFragment.class);
        // An empty name is refused. Then 小号2 is added and the list grows to two rows.
        tapForToast(a, "tvSure", "请输入小号名称");
        type(a, "edtNum", "小号2");
        tapForToast(a, "tvSure", "添加成功");
        smallList(a, 2).listView.performItemClick(null, 1, 1);
        waitScreen(a, LoginResultFragment.class);
        // Switching on the result screen cancels the pending report: three seconds later nothing
        // has been reported and the login screen is still open.
        tap(a, "tvSwitch");
        later(3);
        assertTrue(got.isEmpty());
        assertFalse(a.isFinishing());


        smallList(a, 2).listView.performItemClick(null, 1, 1);
        waitScreen(a, LoginResultFragment.class);
        // Without a switch, two seconds later the game gets the second small account's token and
        // uid, and the login screen finishes.
        later(2);
        PlatformServer.Small second = server.account("small01").smalls.get(1);
        assertEquals(List.of("login " + second.token + " " + second.uid), got);
        assertTrue(a.isFinishing());

        got.clear();
        KyzhLoginActivity b = startLogin();
        smallList(b, 2).listView.performItemClick(null, 0, 0);
        waitScreen(b, LoginResultFragment.class);
        b.onBackPressed();   // back leaves the login before the result: only the closing is reported
        closeScreens(true);
        // Even three more seconds later, no delayed login report arrives.
        later(3);
        assertEquals(List.of("login error 关闭登录"), got);
    }

    // ------------------------------------------------------------------ 9-12: the session

    @Test
    public void heartbeatChecksTheTokenUntilThePlatformDropsIt() {
        // tiao_time 1, together with later(1) below, lets one more check run after the token is
        // dropped.
        server.config.put("tiao_time", 1);
        enterGame("beat01");
        // Entering the game started KyzhService. The test creates it and delivers the start
        // command by hand.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(KyzhService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(KyzhService.class, intent).create().startCommand(0, 1);
        // The first check answers "valid": the next one is scheduled, nothing is reported.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                > android.os.SystemClock.uptimeMillis());
        assertTrue(got.isEmpty());

        // Once the token is dropped, the next check fails. The game hears logout, and the token is
        // cleared both in memory and in preferences.
        server.dropToken(AppSession.sdkToken);
        later(1);
        waitFor(() -> !got.isEmpty());
        assertEquals(List.of("logout"), got);
        assertEquals("", AppSession.sdkToken);
        assertEquals("", SPUtils.getSPAccountToken());
        // One more second of looper time lets the expired-login dialog appear.
        later(1);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录已失效，请重新登录"));
    }

    @Test
    public void logoutClearsSessionAndSavedTokenThenPayAndRoleRefuse() {
        enterGame("out001");
        // logOut reports at once and clears sdkToken, currentSmall and the saved token.
        KyzhLib.logOut(logoutListener);
        assertEquals(List.of("logout"), got);
        assertEquals("", AppSession.sdkToken);
        assertNull(AppSession.currentSmall);
        assertEquals("", SPUtils.getSPAccountToken());

        // Paying while logged out is refused straight away with an error.
        KyzhLib.startPay(game, "cp1", "s1", "6.00", "c1", "", new PayListener() {
            public void success(String orderNo) { got.add("paid"); }
            public void error(String msg) { got.add("pay error " + msg); }
        });
        KyzhLib.pushRoleInfo("剑圣", "c1", "1", "0", "s1", "一服", roleListener);
        // got has no role entry: pushRoleInfo only toasts 没有选择小号 once no small account is chosen.
        assertEquals(List.of("logout", "pay error 您暂未登录,请先登录"), got);
        assertEquals("没有选择小号", lastToast());
    }

    @Test
    public void roleReportIsKeptForTheChosenSmallAccount() {
        PlatformServer.Small small = enterGame("role01");
        // The server keeps the role under the chosen small account's uid, with each field readable
        // from its record.
        KyzhLib.pushRoleInfo("剑圣", "c100", "12", "3", "s1", "一服", roleListener);
        waitFor(() -> !got.isEmpty());
        assertEquals(List.of("role"), got);
        Map<String, String> role = server.role(small.uid);
        assertEquals("剑圣", role.get("roleName"));
        assertEquals("c100", role.get("charId"));
        assertEquals("3", role.get("power"));
        // The report also marks that small account as logged in on the server.
        assertEquals(1, small.isLogin);
    }

    @Test
    public void noticeIdSucceedsWhenClosedOrNoneAndFailsWithTheMessage() {
        enterGame("note01");
        // Cleared so the wait below sees only the dialog opened by this call.
        GongGaoDialog.dialog = null;
        KyzhLib.noticeID(game, noticeListener);
        waitFor(() -> GongGaoDialog.dialog != null && GongGaoDialog.dialog.isShowing());
        // success is held back while the notice dialog is open.
        assertTrue(got.isEmpty());
        GongGaoDialog.dialog.findViewById(CPResourceUtil.getId("tv3")).performClick();
        assertEquals(List.of("notice"), got);

        // With no current notice, the call still reports success.
        server.currentNotice = "";
        KyzhLib.noticeID(game, noticeListener);
        waitFor(() -> got.size() == 2);
        // After the token is dropped, the platform refuses, and its message is passed to error.
        server.dropToken(AppSession.sdkToken);
        KyzhLib.noticeID(game, noticeListener);
        waitFor(() -> got.size() == 3);
        assertEquals(List.of("notice", "notice", "notice error 登录已失效，请重新登录"), got);
    }
}
