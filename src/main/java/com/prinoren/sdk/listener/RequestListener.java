/*
 * Generic request callback where onSuccess receives the typed result and error receives the
 * message.
 */
package com.prinoren.sdk.listener;

public interface RequestListener<T> extends BaseListener {

    /**
     * 请求成功
     */
    void onSuccess(T t);

}
