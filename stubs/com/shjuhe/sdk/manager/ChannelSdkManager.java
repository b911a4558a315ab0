// Stand-in for the channel aggregator's host manager (not on Maven Central): records what the plug-in reports.
package com.shjuhe.sdk.manager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChannelSdkManager {
    private static final ChannelSdkManager instance = new ChannelSdkManager();

    /** "init:<ok>", "login:<code>:<msg>", "pay:<code>:<msg>" in report order */
    public final List<String> events = new ArrayList<>();
    public Boolean initResult;
    public int loginCode;
    public JSONObject loginData;
    public int payCode;
    public JSONObject payData;

    public static ChannelSdkManager getInstance() {
        return instance;
    }

    public void onChannelInit(boolean success) {
        initResult = success;
        events.add("init:" + success);
    }

    public void onChannelLogined(int code, String msg, JSONObject data) {
        loginCode = code;
        loginData = data;
        events.add("login:" + code + ":" + msg);
    }

    public void onChannelPay(int code, String msg, JSONObject data) {
        payCode = code;
        payData = data;
        events.add("pay:" + code + ":" + msg);
    }
}
