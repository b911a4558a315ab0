/*
 * Notice-check callback with a parameterless success and BaseListener's error message.
 */
package com.prinoren.sdk.listener;

public interface NoticeListener extends BaseListener {

    void success();
}
