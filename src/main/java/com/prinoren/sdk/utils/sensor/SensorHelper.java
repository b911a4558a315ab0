/*
 * Watches the accelerometer and calls a SensorChange listener when any axis passes a threshold,
 * then ignores further shakes for two seconds. The constructor registers for events unless the
 * static canClose flag is set. Each event is checked against the static sensitive value, and a
 * handler message clears the control flag after the delay. stop unregisters the listener.
 */
package com.prinoren.sdk.utils.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import com.prinoren.sdk.utils.log.LogU;

public class SensorHelper implements SensorEventListener {
    public static Boolean vibrator = true;
    public static Boolean canClose = false;
    /**
     * Per-axis threshold in m/s², shared by all instances; any value below 20 is raised to 20 on
     * the next event.
     */
    public static float sensitive = 30;
    /**
     * True while a shake is being debounced; the handler clears it 2000 ms after a trigger.
     */
    private boolean control = false;
    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorChange listener;
    private Vibrator mVibrator;
    /**
     * Bound to the looper of the thread that builds this helper, and only what == 1000 is acted
     * on.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1000) {
                control = false;
            }
        }
    };

    public SensorHelper(Context context, SensorChange listener) {
        this.listener = listener;
        // With canClose set nothing is registered, so no events ever arrive and context stays
        // null.
        if (!canClose) {
            this.context = context;
            initSensor();
        }
    }

    private void initSensor() {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            if (sensitive < 20) {
                sensitive = 20;
            }
            // With sensitive at 30, a reading of (2, 9.8, 35) triggers because 35 > 30; gravity
            // alone (about 9.8) never can, because the threshold is at least 20.
            if ((Math.abs(x) > sensitive || Math.abs(y) > sensitive || Math.abs(z) > sensitive)
                    && !control) {
                control = true;
                listener.onChange();
                // Message 1000 clears control two seconds later, so at most one onChange per two
                // seconds.
                handler.sendEmptyMessageDelayed(1000, 2000);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void stop() {
        LogU.getInstance("KyzhFloat").i("stop");
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        sensor = null;
    }
}
