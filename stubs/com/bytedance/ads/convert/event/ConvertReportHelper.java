// Stand-in for the ByteDance ad-conversion SDK event reporter (not on Maven Central): records reports so ThirdSdk can run.
package com.bytedance.ads.convert.event;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConvertReportHelper {
    /** "register:<uid>", "purchase:<value>", "<event>:<json>" in report order */
    public static final List<String> events = new ArrayList<>();

    public static void onEventRegister(String uid, boolean success) {
        events.add("register:" + uid);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int value) {
        events.add("purchase:" + value);
    }

    public static void onEventV3(String event, JSONObject params) {
        events.add(event + ":" + params);
    }
}
