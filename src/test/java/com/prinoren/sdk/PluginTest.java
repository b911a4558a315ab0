/*
 * Drives PriveViaPlugin the way the aggregator host does and reads every plugin report from the
 * host singleton's events, initResult, loginCode and payCode. setUp clears that singleton and the
 * listener container, sets the channel config, and starts a server with one account that has a
 * real name, an ID number and a first small account. initPlugin clicks through the pact dialog and
 * waits for init; loginPlugin walks the login screens in a Robolectric-built KyzhLoginActivity
 * until the host gets a login code. Tests rely on that order — init, then login — before paying,
 * uploading roles or logging out. The last test runs KyzhPactActivity on its own, followed by a
 * direct KyzhLib.init.
 */
package com.prinoren.sdk;

import static com.prinoren.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinoren.sdk.init.KyzhLib;
import com.prinoren.sdk.listener.InitListener;
import com.prinoren.sdk.pager.KyzhPactActivity;
import com.prinoren.sdk.pager.login.KyzhLoginActivity;
import com.prinoren.sdk.pager.login.fragment.login.UserLoginFragment;
import com.prinoren.sdk.pager.login.fragment.result.LoginResultFragment;
import com.prinoren.sdk.pager.login.fragment.small.SmallFragment;
import com.prinoren.sdk.pager.pay.KyzhPayActivity;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.privevia.sdk.PriveViaPlugin;
import com.selderex.sdk2.AppSession;
import com.shjuhe.sdk.config.Configurationer;
import com.shjuhe.sdk.manager.ChannelSdkManager;
import com.shjuhe.sdk.wrapper.ChannelListenerContainer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

/** PriveViaPlugin driven as the aggregator host drives it, and KyzhPactActivity in front of the game. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private PlatformServer server;
    /**
     * A singleton whose fields outlive each test, which is why setUp resets each field the tests
     * read.
     */
    private final ChannelSdkManager host = ChannelSdkManager.getInstance();
    private final PriveViaPlugin plugin = new PriveViaPlugin();
    private Activity game;
    /**
     * The account's first small account; login results, orders and role reports are checked
     * against its uid and token.
     */
    private PlatformServer.Small small;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSession();
        host.events.clear();
        host.initResult = null;
        // Zero codes are what loginPlugin and the pay test wait to see change.
        host.loginCode = host.payCode = 0;
        host.loginData = host.payData = null;
        // The container is also a singleton, so its recorded codes are emptied too.
        ChannelListenerContainer.getInstance().codes.clear();
        Configurationer.getChannelConf().values.put("channel_sdk_version", "3.2.0");   // the aggregator's channel config
        server = TestSupport.startPlatform();
        server.config.put("gonggao", "");
        // These config values are what the login flow in loginPlugin runs against.
        server.config.put("first_login", 0);
        server.config.put("tiao_time", 0);
        PlatformServer.Account account = server.addAccount("player01", "pass123");
        // Real name and ID number are set on the server account before any login.
        account.realName = "张三";
        account.idCard = "110101199001011234";
        small = account.smalls.get(0);
        game = TestSupport.gameActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The TextView showing this text somewhere under root, or null. */
    private static View find(View root, String text) {
        // Searches depth first and returns the first view in child order whose whole text equals
        // text; a partial match does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The player taps 同意 on the pact dialog once it shows. */
    private void agreePact() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked, and it must be showing and hold the 同意 button.
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), "同意") != null;
        });
        // Looks the button up again because the wait's lambda returns only a boolean.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();
    }

    private void initPlugin() {
        plugin.initActivity(game);
        agreePact();
        // Init is reported only after the pact is agreed to, and it arrives later, not during the
        // click.
        waitFor(() -> host.initResult != null);
    }

    private static Fragment screen(Activity a) {
        // The current login screen is whatever fragment sits in frame_content, or null if none is
        // placed.
        return a.getFragmentManager().findFragmentById(CPResourceUtil.getId("frame_content"));
    }

    private static <T extends View> T view(Fragment f, String id) {
        // The generic return is unchecked, so asking for the wrong view type fails with
        // ClassCastException where the result is assigned.
        return f.getView().findViewById(CPResourceUtil.getId(id));
    }

    /** The player logs in with user name and password and picks the first small account. */
    private void loginPlugin() {
        plugin.login(game);
        // Built from the intent that plugin.login started, so the activity receives that intent's
        // extras; setup() takes it through create, start and resume.
        ActivityController<KyzhLoginActivity> screens = Robolectric.buildActivity(KyzhLoginActivity.class,
                shadowOf(TestSupport.app()).getNextStartedActivity()).setup();
        KyzhLoginActivity login = screens.get();
        view(screen(login), "tvUserLogin").performClick();
        waitFor(() -> screen(login) instanceof UserLoginFragment);
        Fragment user = screen(login);
        ((EditText) view(user, "edtUser")).setText("player01");
        ((EditText) view(user, "edtPwd")).setText("pass123");
        ((CheckBox) view(user, "cbphone")).setChecked(true);
        view(user, "tvLogin").performClick();
        // Waits both for the small-account screen and for its list to be filled from the server's
        // reply.
        waitFor(() -> screen(login) instanceof SmallFragment
                && ((ListView) view(screen(login), "listSmall")).getAdapter().getCount() > 0);
        ListView list = view(screen(login), "listSmall");
        // performItemClick needs an item view, so the adapter's own view for position 0 is passed
        // in.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> screen(login) instanceof LoginResultFragment);
        // Moves the main looper's clock forward two seconds so delayed work on the result screen
        // runs before the login code is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> host.loginCode != 0);
        assertTrue(login.isFinishing());
        // Takes the activity to destroyed so it does not linger into the next step.
        screens.pause().stop().destroy();
    }

    @Test
    public void initActivityShowsThePactThenReportsInit() {
        plugin.initActivity(game);
        agreePact();
        // Right after agreeing, nothing has been reported yet.
        assertNull(host.initResult);
        waitFor(() -> host.initResult != null);
        assertEquals(List.of("init:true"), host.events);
        assertTrue(AppSession.initialized);
    }

    @Test
    public void loginReportsTheSmallAccountAndLogoutEndsTheSession() throws Exception {
        plugin.login(game);
        // Before init, login is refused at once with code 2 and no screen is shown.
        assertEquals(List.of("login:2:login failed"), host.events);

        initPlugin();
        loginPlugin();
        assertEquals(List.of("login:2:login failed", "init:true", "login:1:login success"), host.events);
        JSONObject data = plugin.getLoginData();
        assertEquals(small.uid, data.getString("uid"));
        assertEquals(small.token, data.getString("token"));
        // The login ext carries the channel_sdk_version set in setUp.
        assertEquals(Map.of("channel_sdk_version", "3.2.0"), plugin.getLoginExt());

        plugin.logout();
        assertNull(AppSession.currentSmall);
        assertEquals("", AppSession.sdkToken);
        // After logout, pay is refused with code 2 and no cashier starts.
        plugin.pay(order("cp-2"));
        assertEquals("pay:2:pay failed", host.events.get(host.events.size() - 1));
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    private static JSONObject order(String id) throws Exception {
        // The plugin's order keys map to payInfo as order→orderid, server_id→server,
        // role_id→charid and extend→extinfo, while amount becomes the order's money.
        return new JSONObject().put("order", id).put("server_id", "s1").put("amount", "6.00")
                .put("role_id", "c1").put("extend", "ext-1");
    }

    @Test
    public void payPlacesTheGameOrderThroughTheCashier() throws Exception {
        initPlugin();
        loginPlugin();
        plugin.pay(order("cp-1"));
        KyzhPayActivity cashier = TestSupport.launchNext(KyzhPayActivity.class);
        RadioGroup types = cashier.findViewById(CPResourceUtil.getId("rgPayType"));
        // No type is chosen by the test, so the cashier's preselected one is used.
        waitFor(() -> types.getChildCount() > 0);
        cashier.findViewById(CPResourceUtil.getId("tvPay")).performClick();
        waitFor(() -> host.payCode != 0);

        assertEquals("pay:1:pay success", host.events.get(host.events.size() - 1));
        assertEquals(1, server.orders().size());
        PlatformServer.Order placed = server.orders().get(0);
        assertEquals(small.uid, placed.smallUid);
        assertEquals("cp-1", placed.payInfo.get("orderid"));
        assertEquals("6.00", placed.money);
        assertEquals("s1", placed.payInfo.get("server"));
        assertEquals("c1", placed.payInfo.get("charid"));
        assertEquals("ext-1", placed.payInfo.get("extinfo"));
        assertEquals(Map.of("channel_sdk_version", "3.2.0"), plugin.getPayExt());
        assertTrue(cashier.isFinishing());
    }

    private void role(String type, String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("role_name", name);
        // nanoTime gives each call a fresh role id, so no two reports share a character id.
        map.put("role_id", "c" + System.nanoTime());
        map.put("level", "3");
        map.put("server_id", "s1");
        map.put("server_name", "一服");
        plugin.uploadRole(map);
    }

    private String roleReported() {
        Map<String, String> r = server.role(small.uid);
        // Null when the server has no role for this uid; otherwise "eventType:roleName", for
        // example "role_create:create者".
        return r == null ? null : r.get("eventType") + ":" + r.get("roleName");
    }

    @Test
    public void uploadRoleMapsTheStagesToRoleEvents() throws Exception {
        initPlugin();
        loginPlugin();
        role("select_server", "甲");
        Thread.sleep(300);   // an upload, had one been sent, reaches the stand-in well within this
        // A select_server stage leaves no role record on the server.
        assertNull(roleReported());

        // Each pair holds the plugin's stage type and the eventType the server must record for it.
        String[][] stages = {{"start", "role_enter"}, {"create", "role_create"}, {"upgrade", "role_level_up"}};
        for (String[] s : stages) {
            role(s[0], s[0] + "者");
            // Each stage replaces the previous record, so the wait needs an exact match with this
            // stage's event and name.
            waitFor(() -> (s[1] + ":" + s[0] + "者").equals(roleReported()));
        }
        // The level passed in the map reaches the server unchanged.
        assertEquals("3", server.role(small.uid).get("level"));
    }

    @Test
    public void pactActivityStartsTheGameAfterAgreeAndInitStillReports() {
        // Built without the plugin; the activity shows the pact dialog itself.
        KyzhPactActivity pact = Robolectric.buildActivity(KyzhPactActivity.class).setup().get();
        agreePact();
        Intent next = shadowOf(TestSupport.app()).getNextStartedActivity();
        // After the player agrees, it starts an intent with action KyzhSDK.MAIN limited to the
        // app's own package, then finishes.
        assertEquals("KyzhSDK.MAIN", next.getAction());
        assertEquals(TestSupport.app().getPackageName(), next.getPackage());
        assertTrue(pact.isFinishing());

        List<String> results = new ArrayList<>();
        // Init through KyzhLib after the pact still succeeds and fills AppSession.config.
        KyzhLib.init(TestSupport.gameActivity(), "", TestSupport.APP_ID, TestSupport.APP_KEY, true, true, new InitListener() {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void error() {
                results.add("error");
            }
        });
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("success"), results);
        assertNotNull(AppSession.config);
    }
}
