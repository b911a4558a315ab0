/*
 * Init callback whose error carries no message; KyzhPactActivity ignores that error entirely.
 */
package com.prinoren.sdk.listener;

public interface InitListener {

    /**
     * 请求成功
     */
    void success();

    /**
     * 请求失败
     */
    void error();
}
