/*
 * Payment callback that returns an order number on success or a message on failure.
 */
package com.prinoren.sdk.listener;

public interface PayListener {

    /**
     * 成功
     */
    void success(String orderNo);

    /**
     * 失败
     */
    void error(String msg);
}
