/*
 * Single-method callback that reports a boxed Boolean, which may be null.
 */
package com.prinoren.sdk.listener;

public interface BooleanListener {

    void result(Boolean success);
}
