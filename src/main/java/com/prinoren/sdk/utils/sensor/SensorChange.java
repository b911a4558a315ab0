/*
 * Callback that SensorHelper calls once a shake passes its threshold.
 */
package com.prinoren.sdk.utils.sensor;

public interface SensorChange {
    void onChange();
}
