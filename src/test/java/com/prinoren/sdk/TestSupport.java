package com.prinoren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.init.KyzhSdk;
import com.prinoren.sdk.utils.eventbus.EventBus;
import com.selderex.sdk2.FloatBallManager;
import com.prinoren.sdk.utils.SPUtils;
import com.selderex.sdk2.ApiPaths;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.MetaKeys;

import org.robolectric.Robolectric;
import platform.PlatformServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Shared set-up for the Robolectric tests: the SDK's static session is reset before each test. */
public class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Statics outlive a test in Robolectric's sandbox: put the session back to a fresh start. */
    public static void resetSession() {
        AppSession.appId = "";
        AppSession.appKey = "";
        AppSession.initialized = false;
        // Created but not initialized: each test starts past the app check and before init.
        AppSession.appCreated = true;
        AppSession.loggedIn = false;
        AppSession.config = null;
        AppSession.sdkToken = "";
        AppSession.currentSmall = null;
        ApiPaths.baseUrl = "";
        KyzhManager m = KyzhManager.getInstance();
        m.accountListener = null;
        m.logoutListener = null;
        m.switchSmallListener = null;
        // Prefs are bound to this test's application again, so values saved by an earlier test do
        // not leak in.
        SPUtils.init(app());
        // Robolectric never destroys earlier tests' activities: drop them as a fresh process would
        for (Activity a : KyzhSdk.activitys) EventBus.getInstance().unregister(a);
        // Both activity lists are emptied after the unregister loop above, which needs the live
        // list to walk.
        KyzhSdk.activitys.clear();
        KyzhSdk.finishActivitys.clear();
        // Any ball left over from an earlier test is taken down.
        FloatBallManager.hideFloat(0);
    }

    public static final String APP_ID = "1001";
    public static final String APP_KEY = "key-1001";

    /** Starts the platform stand-in on a free loopback port and points the game's meta-data at it. */
    public static PlatformServer startPlatform() {
        try {
            // Port 0 lets the system pick a free port; baseUrl reports the one it chose.
            PlatformServer server = PlatformServer.start(0, APP_ID, APP_KEY);
            putMeta(MetaKeys.APP_ID, APP_ID);
            putMeta(MetaKeys.APP_KEY, APP_KEY);
            putMeta(MetaKeys.BASE_URL, server.baseUrl());
            return server;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The address of a platform that has just gone away: requests to it fail as when the network drops. */
    public static String deadUrl() {
        try {
            // Started only to learn a real address, then stopped. Requests to that address then
            // fail to connect.
            PlatformServer gone = PlatformServer.start(0, APP_ID, APP_KEY);
            gone.stop();
            return gone.baseUrl();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The game's own activity, on top as it is when the game calls the SDK. */
    public static Activity gameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Puts a manifest meta-data value into the running app, as the game's manifest would. */
    public static void putMeta(String key, String value) {
        android.content.pm.ApplicationInfo info = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
        // A fresh app may have no meta-data bundle at all. A null value removes the key instead of
        // storing null.
        if (info.metaData == null) info.metaData = new android.os.Bundle();
        android.os.Bundle meta = info.metaData;
        if (value == null) meta.remove(key); else meta.putString(key, value);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        // A 15 second deadline turns a condition that never holds into a failure instead of a hung
        // test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Idling runs what network threads have posted. The short sleep gives those threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One more idle runs work posted in the same pass that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Android's part: start the activity the SDK asked for from the given activity or the app. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity was started");
        // Compares class names, so a different activity started by the SDK fails here by name
        // instead of failing later with a cast.
        if (!cls.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
