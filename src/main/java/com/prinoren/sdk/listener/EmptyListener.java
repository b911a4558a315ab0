/*
 * Parameterless callback with one notice method and no error path.
 */
package com.prinoren.sdk.listener;

public interface EmptyListener {

    void notice();
}
