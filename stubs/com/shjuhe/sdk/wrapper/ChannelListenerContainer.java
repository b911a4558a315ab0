// Stand-in for the channel aggregator's listener wrapper (not on Maven Central): records the results the plug-in passes on.
package com.shjuhe.sdk.wrapper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChannelListenerContainer {
    private static final ChannelListenerContainer instance = new ChannelListenerContainer();

    /** result codes in report order */
    public final List<Integer> codes = new ArrayList<>();
    public int lastCode;

    public static ChannelListenerContainer getInstance() {
        return instance;
    }

    public void onResult(int code, String msg, JSONObject data) {
        lastCode = code;
        codes.add(code);
    }
}
