/*
 * Drives the SDK from a host activity in two ways: each KyzhLib method here starts one SDK call
 * whose listener turns the outcome into a single line for say, and each channel method forwards to
 * one shared PriveViaPlugin instance whose results are not passed to say. Every line goes into the
 * static results list and to standard output, so a caller can tell a call has finished by watching
 * the list grow or by reading its last entry. None of these methods waits; outcomes arrive later
 * through the listeners.
 */
package com.prinoren.example;

import android.app.Activity;

import com.prinoren.sdk.init.KyzhLib;
import com.prinoren.sdk.listener.AccountListener;
import com.prinoren.sdk.listener.GuestLoginListener;
import com.prinoren.sdk.listener.InitListener;
import com.prinoren.sdk.listener.LogoutListener;
import com.prinoren.sdk.listener.PayListener;
import com.privevia.sdk.PriveViaPlugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hosts' part. A game activity calls KyzhLib and prints what each listener says; the channel
 * aggregator calls PriveViaPlugin instead (what the plug-in reports lands in the aggregator's
 * ChannelSdkManager).
 */
public class ExampleGame extends Activity {
    /**
     * Static, so it outlives any one activity and keeps growing for the whole process; ExampleRun
     * compares its size before and after a call and reads its newest entry, so lines are only ever
     * appended.
     */
    public static final List<String> results = new ArrayList<>();

    /**
     * The list append is what ExampleRun polls for; the println only echoes the same line to the
     * console with a [game] prefix.
     */
    static void say(String line) {
        results.add(line);
        System.out.println("[game] " + line);
    }

    // ---- as a game calls the SDK

    public void showPact() {
        // ExampleRun answers the dialog itself through agreePact right after this call and does
        // not wait for either callback here.
        KyzhLib.showGamePactDialog(new InitListener() {
            public void success() { say("showGamePactDialog: success"); }
            public void error() { say("showGamePactDialog: error"); }
        });
    }

    public void init() {
        // Registers a LogoutListener before init; both callbacks print a session-ended line, and
        // error adds the message.
        KyzhLib.setChangeAmountListener(new LogoutListener() {
            public void success() { say("session ended by the platform"); }
            public void error(String msg) { say("session ended: " + msg); }
        });
        // App id 1001 and key demo-key match the values ExampleRun.start gives the platform server
        // and the manifest meta-data.
        KyzhLib.init(this, "", "1001", "demo-key", true, true, new InitListener() {
            public void success() { say("init: success"); }
            public void error() { say("init: error"); }
        });
    }

    public void login() {
        // Either callback satisfies ExampleRun's wait, which only checks that the newest line
        // starts with startLogin.
        KyzhLib.startLogin(new AccountListener() {
            public void success(String token, String uid) { say("startLogin: success uid=" + uid + " token=" + token); }
            public void error(String msg) { say("startLogin: error " + msg); }
        });
    }

    public void pushRole() {
        // Uses the same c1001 and s1 literals that pay passes below.
        KyzhLib.pushRoleInfo("剑客小明", "c1001", "12", "0", "s1", "一服", new GuestLoginListener() {
            public void success() { say("pushRoleInfo: success"); }
            public void error(String msg) { say("pushRoleInfo: error " + msg); }
        });
    }

    public void pay() {
        // KyzhPayActivity calls the PayListener held by KyzhManager with the order reply's message
        // on success, or with the error text or 取消支付 on failure.
        KyzhLib.startPay(this, "cp-1001", "s1", "6.00", "c1001", "gift-pack", new PayListener() {
            public void success(String orderNo) { say("startPay: success order=" + orderNo); }
            public void error(String msg) { say("startPay: error " + msg); }
        });
    }

    public void openFloat() {
        // openFloatingView takes no listener, so done is recorded right after it returns.
        KyzhLib.openFloatingView(this);
        say("openFloatingView: done");
    }

    public void logOut() {
        KyzhLib.logOut(new LogoutListener() {
            public void success() { say("logOut: success"); }
            public void error(String msg) { say("logOut: error " + msg); }
        });
    }

    // ---- as the channel aggregator calls the plug-in

    public final PriveViaPlugin plugin = new PriveViaPlugin();

    public void channelInit() {
        // ExampleRun calls channelLogin once before this, to show how the plug-in answers a login
        // that comes before init.
        plugin.initActivity(this);
    }

    public void channelLogin() {
        plugin.login(this);
    }

    public void channelRole(String type) {
        // Every value is a String, including level; only type comes from the caller, for example
        // start in ExampleRun.
        Map<String, Object> role = new HashMap<>();
        role.put("type", type);
        role.put("role_id", "c2002");
        role.put("role_name", "法师小红");
        role.put("level", "1");
        role.put("server_id", "s1");
        role.put("server_name", "一服");
        plugin.uploadRole(role);
    }

    public void channelPay() throws JSONException {
        // put returns the same JSONObject, so the chain builds one object with five keys; put can
        // throw JSONException, hence the throws clause.
        plugin.pay(new JSONObject().put("order", "cp-2002").put("server_id", "s1").put("amount", "30.00")
                .put("role_id", "c2002").put("extend", "month-card"));
    }

    public void channelLogout() {
        plugin.logout();
    }
}
