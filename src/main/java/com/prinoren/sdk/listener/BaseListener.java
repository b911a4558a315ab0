/*
 * Shared error callback inherited by AccountListener, LogoutListener, NoticeListener and
 * RequestListener.
 */
package com.prinoren.sdk.listener;

public interface BaseListener {

    /**
     * 错误
     */
    void error(String msg);

}
