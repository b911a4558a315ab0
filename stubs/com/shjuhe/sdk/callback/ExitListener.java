// Stand-in for the channel aggregator's exit callback (not on Maven Central).
package com.shjuhe.sdk.callback;

public interface ExitListener {
    void onExit(boolean exit);
}
