/*
 * Success and error callback that declares its own error method instead of inheriting
 * BaseListener.
 */
package com.prinoren.sdk.listener;

public interface GuestLoginListener  {

    void success();

    void error(String msg);
}
