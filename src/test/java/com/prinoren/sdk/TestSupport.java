package com.prinoren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.utils.SPUtils;
import com.selderex.sdk2.ApiPaths;
import com.selderex.sdk2.AppSession;

import org.robolectric.Robolectric;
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
        AppSession.loginKey = "";
        AppSession.initialized = false;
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
        SPUtils.init(app());
    }

    /** The game's own activity, on top as it is when the game calls the SDK. */
    public static Activity gameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Puts a manifest meta-data value into the running app, as the game's manifest would. */
    public static void putMeta(String key, String value) {
        android.os.Bundle meta = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
        if (value == null) meta.remove(key); else meta.putString(key, value);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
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
        if (!cls.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
