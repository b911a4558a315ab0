/*
 * Checks rules that need no platform server, and each test starts from resetSession. The rules
 * covered are KyzhLib's app-created and init guards, and the filters and repeat limit on role
 * reports in KyzhManager. Further checks cover how KyzhLoginActivity picks its first screen from
 * the saved login method and config, and the saved account list. The rest cover request encoding
 * and signing, LogU's level filter, and EventBus delivery until unregister. roleListener writes
 * every role outcome into errors, so the role test can compare whole message sequences.
 */
package com.prinoren.sdk;

import static com.prinoren.sdk.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;

import com.prinoren.sdk.beans.Config;
import com.prinoren.sdk.beans.MemberUserBean;
import com.prinoren.sdk.beans.RoleBean;
import com.prinoren.sdk.beans.RoleEventType;
import com.prinoren.sdk.beans.SmallBean;
import com.prinoren.sdk.init.KyzhLib;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.listener.AccountListener;
import com.prinoren.sdk.listener.GuestLoginListener;
import com.prinoren.sdk.pager.login.KyzhLoginActivity;
import com.prinoren.sdk.pager.login.fragment.login.FastLoginFragment;
import com.prinoren.sdk.pager.login.fragment.login.PhoneLoginFragment;
import com.prinoren.sdk.pager.login.fragment.login.UserLoginFragment;
import com.prinoren.sdk.pager.login.fragment.register.RegisterFragment;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.prinoren.sdk.utils.RequestUtils;
import com.prinoren.sdk.utils.SPUtils;
import com.prinoren.sdk.utils.account.AccountUtils;
import com.prinoren.sdk.utils.eventbus.EventBus;
import com.prinoren.sdk.utils.eventbus.KyzhSubscribe;
import com.prinoren.sdk.utils.log.LogU;
import com.selderex.sdk2.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The rules that the jobs rest on and that need no platform server. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    /**
     * Gets both failure messages and "success" in call order.
     */
    private final List<String> errors = new ArrayList<>();
    private final GuestLoginListener roleListener = new GuestLoginListener() {
        @Override
        public void success() {
            errors.add("success");
        }

        @Override
        public void error(String msg) {
            errors.add(msg);
        }
    };

    @Before
    public void setUp() {
        TestSupport.resetSession();
    }

    @Test
    public void callsRefuseBeforeAppSetupAndBeforeInit() {
        // Both callbacks throw, so any listener call fails the test; refusals must show only as
        // toasts.
        AccountListener never = new AccountListener() {
            @Override
            public void success(String token, String uid) {
                throw new AssertionError();
            }

            @Override
            public void error(String msg) {
                throw new AssertionError();
            }
        };
        // With appCreated false, the app-level guard fires before the init guard.
        AppSession.appCreated = false;
        KyzhLib.startLogin(never);
        assertEquals("APP initialization failed", lastToast());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());

        AppSession.appCreated = true;
        KyzhLib.startLogin(never);
        assertEquals("INIT Initialization failed", lastToast());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
        // With the app created but no init, hasPermission is false; setting initialized alone
        // makes it true.
        assertFalse(KyzhManager.hasPermission());

        AppSession.initialized = true;
        assertTrue(KyzhManager.hasPermission());
    }

    private void upRole(String charId, String type) {
        KyzhManager.getInstance().onKyzhUpRole(new RoleBean().setCharId(charId).setEventType(type).setRoleName("r")
                .setLevel("1").setServerId("s1").setServerName("一服").setPower("0"), roleListener);
    }

    @Test
    public void roleReportChecksStopBadReports() {
        TestSupport.gameActivity();
        AppSession.initialized = true;
        upRole("c1", RoleEventType.ROLE_ENTER);
        // Without a current small account, the report is refused by a toast only and roleListener
        // is never called.
        assertEquals("没有选择小号", lastToast());
        assertTrue(errors.isEmpty());

        // An empty small-account object is enough to pass that check.
        AppSession.currentSmall = new SmallBean.Data.Small_list();
        upRole("", RoleEventType.ROLE_ENTER);
        // A charId of "0" is refused the same way as an empty one.
        upRole("0", RoleEventType.ROLE_ENTER);
        upRole("c1", RoleEventType.ROLE_SELECT_SERVER);
        upRole("c1", RoleEventType.ROLE_TASK);
        upRole("c1", "role_dance");
        // One message per call above, in the same order.
        assertEquals(List.of("CharId为空", "CharId为空", "角色选择服务器被拦截", "角色任务更新被拦截", "未知事件类型被拦截"), errors);

        errors.clear();
        // A unique id keeps earlier reports in the same process out of the repeat check.
        String charId = "lv" + System.nanoTime();
        upRole(charId, RoleEventType.ROLE_LEVEL_UP);
        assertTrue(errors.isEmpty());
        upRole(charId, RoleEventType.ROLE_LEVEL_UP);
        // A second level-up for the same character right after the first is dropped with the
        // too-frequent message.
        assertEquals(List.of("操作过于频繁，已忽略"), errors);
    }

    private Fragment firstLoginScreen(String savedMethod, int firstLogin, boolean firstStart) {
        // Called many times in one test, so it resets the session each time; the saved method and
        // first-start flag are set through SPUtils.
        TestSupport.resetSession();
        SPUtils.setSpLoginMethod(savedMethod);
        SPUtils.setSpFirstStart(firstStart);
        AppSession.config = new Config.Data();
        AppSession.config.setFirst_login(firstLogin);
        Config.Data.Login login = new Config.Data.Login();
        // App login is off while mobile and user-name login are on.
        login.setApp(false);
        login.setMobile(true);
        login.setUsername(true);
        AppSession.config.setLogin(login);
        KyzhLoginActivity activity = Robolectric.buildActivity(KyzhLoginActivity.class).setup().get();
        // Null when the activity placed no fragment.
        return activity.getFragmentManager().findFragmentById(CPResourceUtil.getId("frame_content"));
    }

    @Test
    public void firstLoginScreenFollowsSavedMethodThenConfig() {
        // A saved method decides first; an unknown name gives no screen. With none saved, a first
        // start gives RegisterFragment for first_login 1 or 2. Otherwise 1 gives
        // PhoneLoginFragment, 2 gives UserLoginFragment and 0 gives FastLoginFragment.
        assertTrue(firstLoginScreen("PhoneLogin", 2, true) instanceof PhoneLoginFragment);
        assertTrue(firstLoginScreen("UserLogin", 1, true) instanceof UserLoginFragment);
        assertNull(firstLoginScreen("Other", 1, true));
        assertTrue(firstLoginScreen("", 1, true) instanceof RegisterFragment);
        assertTrue(firstLoginScreen("", 1, false) instanceof PhoneLoginFragment);
        assertTrue(firstLoginScreen("", 2, true) instanceof RegisterFragment);
        assertTrue(firstLoginScreen("", 2, false) instanceof UserLoginFragment);
        assertTrue(firstLoginScreen("", 0, false) instanceof FastLoginFragment);
    }

    @Test
    public void savedAccountsAreUniqueNewestFirstAndDeletable() {
        AccountUtils.save("alice", "pw1", false);
        AccountUtils.save("bob", "pw2", false);
        // Saving alice a second time still leaves two entries, with bob at index 0.
        AccountUtils.save("alice", "pw1", false);
        List<MemberUserBean> saved = AccountUtils.getSave();
        assertEquals(2, saved.size());
        assertEquals("bob", saved.get(0).getName());

        // Passing true with the name removes alice whatever the password is, which leaves only bob
        // with "pw2".
        AccountUtils.save("alice", "", true);
        saved = AccountUtils.getSave();
        assertEquals(1, saved.size());
        assertEquals("pw2", saved.get(0).getPassword());
    }

    @Test
    public void requestValueRoundTripsAndSignUsesTimeAndKey() {
        String json = "{\"user_name\":\"张三\",\"passwd\":\"a+b/c\"}";
        // The input holds '+' and '/', and the encoded value must contain no '+'.
        String value = RequestUtils.aesEcb(json);
        assertFalse(value.contains("+"));
        assertNotEquals(json, value);
        // Decoding gives back the exact JSON, Chinese text included.
        assertEquals(json, RequestUtils.aesEcbDecode(value));

        AppSession.appKey = "key9";
        // The time is read both before and after signing, so the sign may match either value if
        // the clock ticks in between.
        String before = RequestUtils.getTime();
        String sign = RequestUtils.getHttpSign("u1", "p1");
        String after = RequestUtils.getTime();
        // The sign is md5 of user, password, time and appKey joined in that order, e.g. md5("u1p1"
        // + time + "key9").
        assertTrue(sign.equals(RequestUtils.md5("u1p1" + before + "key9"))
                || sign.equals(RequestUtils.md5("u1p1" + after + "key9")));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", RequestUtils.md5(""));
    }

    @Test
    public void logLevelLetsThroughThatLevelAndTheMoreSevereNoneSilencesAll() {
        ShadowLog.clear();
        // All three levels log through the same tag, one after another.
        for (int level : new int[]{LogU.LOG_LEVEL_NONE, LogU.LOG_LEVEL_WARN, LogU.LOG_LEVEL_ALL}) {
            LogU.setLogLevel(level);
            LogU log = LogU.getInstance("rules");
            log.v("" + level);
            log.d("" + level);
            log.i("" + level);
            log.w("" + level);
            log.e("" + level);
        }
        List<String> seen = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KyzhLog__rules")) seen.add(item.msg + ":" + item.type);
        // Each item reads "message:priority", with Android priorities from 2 (verbose) to 6
        // (error). NONE logs nothing, level "3" passes only w and e, and level "5" passes all
        // five; the tag carries the prefix "KyzhLog__".
        assertEquals(List.of("3:5", "3:6", "5:2", "5:3", "5:4", "5:5", "5:6"), seen);
    }

    /**
     * Public and static with a public annotated method, so EventBus can find and call onMessage.
     */
    public static class Receiver {
        final List<String> got = new ArrayList<>();

        @KyzhSubscribe
        public void onMessage(String message) {
            got.add(message);
        }
    }

    @Test
    public void eventBusDeliversToSubscribersUntilUnregistered() {
        Receiver receiver = new Receiver();
        EventBus.getInstance().register(receiver);
        EventBus.getInstance().post("one");
        // Delivery is posted to the main looper, so it must be idled before checking.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("one"), receiver.got);

        EventBus.getInstance().unregister(receiver);
        EventBus.getInstance().post("two");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After unregister, "two" is not delivered, so the list still holds only "one".
        assertEquals(List.of("one"), receiver.got);
    }
}
