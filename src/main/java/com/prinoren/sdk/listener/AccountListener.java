/*
 * Callback that delivers a token and uid on success, or an error message through BaseListener.
 */
package com.prinoren.sdk.listener;

public interface AccountListener extends BaseListener {

    void success(String token, String uid);
}
