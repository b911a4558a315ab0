/*
 * Plays two scripted sessions of ExampleGame inside Robolectric, in name order: a_game through
 * KyzhLib, then b_aggregator through PriveViaPlugin. Before each one, start resets the SDK state,
 * starts a PlatformServer for app 1001, points the SDK's meta-data at it and adds one account;
 * stop shuts the server down. Each step calls a game method and then works the screen the SDK
 * opened: launch turns the next started intent into a live activity, and agreePact, playLogin and
 * playCashier find views by resource name and click them. Every asynchronous step is paced by
 * waitFor, polling results, host.events or server state.
 */
package com.prinoren.example;

import static com.prinoren.sdk.TestSupport.waitFor;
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

import com.prinoren.sdk.TestSupport;
import com.prinoren.sdk.pager.login.fragment.login.UserLoginFragment;
import com.prinoren.sdk.pager.login.fragment.result.LoginResultFragment;
import com.prinoren.sdk.pager.login.fragment.small.SmallFragment;
import com.prinoren.sdk.utils.CPResourceUtil;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.FloatBallManager;
import com.selderex.sdk2.MetaKeys;
import com.shjuhe.sdk.config.Configurationer;
import com.shjuhe.sdk.manager.ChannelSdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import platform.PlatformServer;

/**
 * Runs ExampleGame in Robolectric against the platform stand-in: Android's part (launching what the
 * SDK starts) and the player's part (typing and tapping where a screen waits). Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExampleRun {
    /**
     * Recreated for each method in start and stopped in stop.
     */
    private PlatformServer server;
    private ExampleGame game;
    /**
     * A process-wide singleton, so b_aggregator clears its events first; the size checks there
     * count from that empty list.
     */
    private final ChannelSdkManager host = ChannelSdkManager.getInstance();

    @Before
    public void start() throws Exception {
        TestSupport.resetSession();   // each run is a fresh app process
        // The same app id and key go into the meta-data below and into ExampleGame.init, so all
        // three agree.
        server = PlatformServer.start(0, "1001", "demo-key");
        TestSupport.putMeta(MetaKeys.APP_ID, "1001");
        TestSupport.putMeta(MetaKeys.APP_KEY, "demo-key");
        // The base URL is read from the running server, so this entry has to come after
        // PlatformServer.start.
        TestSupport.putMeta(MetaKeys.BASE_URL, server.baseUrl());
        server.config.put("gonggao", "");     // no daily notice
        server.config.put("first_login", 0);  // the platform's first login screen: one-tap login
        server.config.put("tiao_time", 0);    // no heartbeat service
        // playLogin types exactly these credentials.
        PlatformServer.Account account = server.addAccount("player01", "pass123");
        // With real-name data on the account, playLogin expects SmallFragment to follow 登录
        // directly, with no verification screen in between.
        account.realName = "张三";
        account.idCard = "110101199001011234";
        System.out.println("[platform] fresh app start; platform stand-in at " + server.baseUrl() + " (app 1001, account player01 / pass123)");
        // setup drives the activity through create, start and resume to visible, so ExampleGame is
        // live before any SDK call is made.
        game = Robolectric.buildActivity(ExampleGame.class).setup().get();
    }

    @After
    public void stop() {
        // An @After method runs even when a step throws, so the next method always gets a new
        // server.
        server.stop();
    }

    @Test
    public void a_game() {
        System.out.println("== a game calls KyzhLib ==");
        // Not awaited: agreePact waits for the dialog on its own, and init only starts once the
        // pact has been answered.
        game.showPact();
        agreePact();
        waitForResult(game::init);
        game.login();
        // playLogin launches the activity that startLogin started and plays it through to the end;
        // only then does the wait below check the newest line.
        playLogin();
        // Either the success line or the error line ends this wait.
        waitFor(() -> ExampleGame.results.get(ExampleGame.results.size() - 1).startsWith("startLogin"));
        waitForResult(game::pushRole);
        game.pay();
        playCashier();
        waitFor(() -> ExampleGame.results.get(ExampleGame.results.size() - 1).startsWith("startPay"));
        game.openFloat();
        // A non-null parent means the float view has been attached to a view hierarchy.
        System.out.println("[player] sees the float ball over the game (" + (FloatBallManager.floatView.getParent() != null) + ") and taps it");
        FloatBallManager.floatView.performClick();
        // peek leaves the intent in the queue, so launch can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        Activity centre = launch().get();
        System.out.println("[android] opens " + centre.getClass().getSimpleName() + " showing " + screen(centre).getClass().getSimpleName());
        waitForResult(game::logOut);
    }

    @Test
    public void b_aggregator() throws Exception {
        System.out.println("== the channel aggregator calls PriveViaPlugin ==");
        host.events.clear();
        Configurationer.getChannelConf().values.put("channel_sdk_version", "3.2.0");
        System.out.println("[aggregator] fills its channel config: channel_sdk_version = 3.2.0");
        // Called before channelInit on purpose; hostSaid prints the event the plug-in reported for
        // it.
        game.channelLogin();
        hostSaid("login before init");
        game.channelInit();
        agreePact();
        // Counting from the cleared list, the waits expect more than 1 event after init, more than
        // 2 after login and more than 3 after pay.
        waitFor(() -> host.events.size() > 1);
        hostSaid("initActivity");
        game.channelLogin();
        playLogin();
        waitFor(() -> host.events.size() > 2);
        hostSaid("login");
        System.out.println("[aggregator] getLoginData: " + game.plugin.getLoginData());
        System.out.println("[aggregator] getLoginExt: " + game.plugin.getLoginExt());
        // The uid from the login data is the key the server uses for the role lookup below.
        String uid = game.plugin.getLoginData().getString("uid");
        game.channelRole("start");
        // Pay waits for more than 3 events, so a role upload is not expected to add one; the
        // server is polled instead.
        waitFor(() -> server.role(uid) != null);
        System.out.println("[platform] uploadRole(start) stored for " + uid + ": " + server.role(uid).get("eventType"));
        game.channelPay();
        playCashier();
        waitFor(() -> host.events.size() > 3);
        hostSaid("pay");
        System.out.println("[aggregator] getPayExt: " + game.plugin.getPayExt());
        game.channelLogout();
        // Printed right after logout with no wait, so it shows only what logout changed
        // synchronously.
        System.out.println("[aggregator] logout: logged in = " + AppSession.loggedIn + ", small account = " + AppSession.currentSmall);
    }

    private void waitForResult(Runnable call) {
        // The size is taken before the call runs, so a line added during the call itself still
        // counts.
        int before = ExampleGame.results.size();
        call.run();
        waitFor(() -> ExampleGame.results.size() > before);
    }

    private void hostSaid(String call) {
        // Prints the newest host event; with no events at all, get throws
        // IndexOutOfBoundsException.
        System.out.println("[aggregator] " + call + " -> " + host.events.get(host.events.size() - 1));
    }

    /** Android's part: start the activity the SDK asked for. */
    private ActivityController<? extends Activity> launch() {
        // getNextStartedActivity removes the intent from the queue, so each launch uses up one
        // start; if nothing was started the intent is null and the next line throws.
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        try {
            // The intent records its target only by class name, so the class is loaded back from
            // that name.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the intent keeps its extras, such as the pay bean KyzhPayActivity reads.
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static Fragment screen(Activity a) {
        // The SDK shows each page as a fragment in the frame_content container; the result is null
        // if none is there.
        return a.getFragmentManager().findFragmentById(CPResourceUtil.getId("frame_content"));
    }

    private static <T extends View> T view(Activity a, String id) {
        // Searches only the current fragment's view, so ids resolve on the page that is showing.
        return screen(a).getView().findViewById(CPResourceUtil.getId(id));
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly; buttons and
     * check boxes extend TextView, so labelled controls are found as well.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        // The loop condition checks instanceof again, so a leaf view skips the loop and the method
        // returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void agreePact() {
        // Waits until the newest dialog is showing and contains a 同意 label before anything is
        // clicked.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), "同意") != null;
        });
        System.out.println("[player] taps 同意 on the privacy pact");
        // Searches again, because the wait's lambda does not keep the view it found.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();
    }

    /** The login screens: 用户登录, name and password, pick the first small account, wait for the result. */
    private void playLogin() {
        // Takes whichever login activity was started last, by startLogin or by the plug-in's
        // login.
        ActivityController<? extends Activity> controller = launch();
        Activity login = controller.get();
        System.out.println("[android] opens " + login.getClass().getSimpleName() + " showing " + screen(login).getClass().getSimpleName());
        view(login, "tvUserLogin").performClick();
        // The click changes fragments asynchronously, so the fields are looked up only once
        // UserLoginFragment is current.
        waitFor(() -> screen(login) instanceof UserLoginFragment);
        ((EditText) view(login, "edtUser")).setText("player01");
        ((EditText) view(login, "edtPwd")).setText("pass123");
        ((CheckBox) view(login, "cbphone")).setChecked(true);
        System.out.println("[player] 用户登录: types player01 / pass123, ticks the pact box, taps 登录");
        view(login, "tvLogin").performClick();
        // Login counts as done only when the small-account list has rows, not merely when
        // SmallFragment is shown.
        waitFor(() -> screen(login) instanceof SmallFragment && ((ListView) view(login, "listSmall")).getCount() > 0);
        ListView list = view(login, "listSmall");
        System.out.println("[player] picks small account " + ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(CPResourceUtil.getId("tvName"))).getText());
        // performItemClick with a null view selects row 0, the first small account.
        list.performItemClick(null, 0, 0);
        waitFor(() -> screen(login) instanceof LoginResultFragment);
        // Advances the main looper by two seconds of virtual time, running any delayed work posted
        // in that span; the next wait expects the activity to be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(login::isFinishing);
        // Runs the rest of the lifecycle so onDestroy is called; for a KyzhBaseActivity that
        // removes it from KyzhSdk.activitys.
        controller.pause().stop().destroy();
    }

    /** The cashier: the player keeps the first pay type and taps 支付; Android opens the pay page. */
    private void playCashier() {
        ActivityController<? extends Activity> controller = launch();
        Activity cashier = controller.get();
        // The view ids read here are the ones KyzhPayActivity binds.
        RadioGroup types = cashier.findViewById(CPResourceUtil.getId("rgPayType"));
        // addPayTypes fills the group only when the pay config reply arrives, so it starts out
        // empty.
        waitFor(() -> types.getChildCount() > 0);
        // The checked button is the first one, which addPayTypes checks by default.
        System.out.println("[player] cashier shows " + ((TextView) cashier.findViewById(CPResourceUtil.getId("tvMoney"))).getText()
                + ", taps 支付 (" + ((TextView) types.findViewById(types.getCheckedRadioButtonId())).getText() + ")");
        cashier.findViewById(CPResourceUtil.getId("tvPay")).performClick();
        // KyzhPayActivity.pay finishes the activity on both success and error, so this wait ends
        // either way.
        waitFor(cashier::isFinishing);
        controller.pause().stop().destroy();
        // peek leaves the page's intent queued for launch below; its url extra is printed first.
        Intent page = shadowOf(game.getApplication()).peekNextStartedActivity();
        System.out.println("[android] opens the pay page " + page.getStringExtra("url"));
        // The result is discarded and the page stays open.
        launch();
    }
}
