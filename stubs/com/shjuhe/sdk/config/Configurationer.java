// Stand-in for the channel aggregator's configuration (not on Maven Central): channel settings a test may fill in.
package com.shjuhe.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Configurationer {
    private static final Configurationer channelConf = new Configurationer();

    public final JSONObject values = new JSONObject();

    public static Configurationer getChannelConf() {
        return channelConf;
    }

    public Object getValue(String key) throws JSONException {
        return values.get(key);
    }
}
