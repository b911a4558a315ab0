/*
 * Checks KyzhLib.init against a local PlatformServer. A known app id loads the served config,
 * points ApiPaths.baseUrl at the server and marks the session initialized. A missing or unknown
 * app id reports error together with the matching toast. Each test starts from a reset session and
 * a new server whose config has an empty gonggao value.
 */
package com.prinoren.sdk;

import static com.prinoren.sdk.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prinoren.sdk.init.KyzhLib;
import com.prinoren.sdk.listener.InitListener;
import com.selderex.sdk2.AppSession;
import com.selderex.sdk2.MetaKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

/** KyzhLib.init against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private PlatformServer server;
    /**
     * init's listener appends here. The request finishes on a pool thread, so tests wait until one
     * entry arrives and then compare the whole list.
     */
    private final List<String> results = new ArrayList<>();
    private final InitListener listener = new InitListener() {
        @Override
        public void success() {
            results.add("success");
        }

        @Override
        public void error() {
            results.add("error");
        }
    };

    @Before
    public void setUp() {
        TestSupport.resetSession();
        server = TestSupport.startPlatform();
        server.config.put("gonggao", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init() {
        Activity game = TestSupport.gameActivity();
        KyzhLib.init(game, "", TestSupport.APP_ID, TestSupport.APP_KEY, true, true, listener);
        // init returns before the platform answers, so this polls until the listener has reported
        // once.
        TestSupport.waitFor(() -> !results.isEmpty());
    }

    @Test
    public void initLoadsTheConfigFromThePlatform() {
        // A distinctive value of 45 shows the config comes from this server rather than from a
        // default.
        server.config.put("tiao_time", 45);
        init();
        assertEquals(List.of("success"), results);
        assertTrue(AppSession.initialized);
        // baseUrl must equal this server's address, showing that init took the address used for
        // all later requests.
        assertEquals(server.baseUrl(), com.selderex.sdk2.ApiPaths.baseUrl);
        assertEquals(45, AppSession.config.getTiao_time());
    }

    @Test
    public void initWithoutTheAppIdAsksForTheGameParameters() {
        // With APP_ID taken out of the meta-data, init reports error and the toast asks for the
        // game parameters.
        TestSupport.putMeta(MetaKeys.APP_ID, null);
        init();
        assertEquals(List.of("error"), results);
        assertEquals("请检查游戏参数", lastToast());
    }

    @Test
    public void initWithAnAppIdThePlatformDoesNotKnowFails() {
        // The server knows no game with id 9999. Its message 游戏不存在 becomes the toast, and
        // initialized stays false.
        TestSupport.putMeta(MetaKeys.APP_ID, "9999");
        init();
        assertEquals(List.of("error"), results);
        assertEquals("游戏不存在", lastToast());
        assertEquals(false, AppSession.initialized);
    }
}
