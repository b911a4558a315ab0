/*
 * Logout callback whose success carries no data; errors come through BaseListener.
 */
package com.prinoren.sdk.listener;

public interface LogoutListener extends BaseListener {

    void success();
}
