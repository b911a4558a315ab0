// Stand-in for the ByteDance ad-conversion SDK lifecycle callback (not on Maven Central).
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {
    void onInitSuccess();

    void onInitFailure(int code, Throwable throwable);

    void onEventSendSuccess(String event, String params);

    void onEventSendFailure(String event, int code, String msg, Throwable throwable);

    void onOtherError(int code, Throwable throwable);
}
