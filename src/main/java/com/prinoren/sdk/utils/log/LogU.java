package com.prinoren.sdk.utils.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log封装对象
 *
 */
public class LogU {

    private static LogU instance;
    private static String TAG = "-----KyzhLog-----";
    private static int mLogLevel = LogU.LOG_LEVEL_ALL;

    public static final int LOG_LEVEL_ALL = 5;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_NONE = 0;

    /**
     * The tag is static, so each call retags every existing caller of the shared instance; an
     * empty or null tag resets it to the bare prefix.
     */
    public static LogU getInstance(String tag) {
        synchronized (LogU.class) {
            synchronized (LogU.class) {
                if (instance == null) {
                    instance = new LogU();
                }
                if (!TextUtils.isEmpty(tag)) {
                    TAG = "KyzhLog__" + tag;
                } else {
                    TAG = "KyzhLog";
                }
            }
            return instance;
        }
    }

    public int getLogLevel() {
        return mLogLevel;
    }

    public static void setLogLevel(int logLevel) {
        // ALL logs everything, NONE nothing, and ERROR..DEBUG log that level and the more severe
        // ones. Values outside 0..5 are not clamped.
        LogU.mLogLevel = logLevel;
    }

    /** Whether the set level lets messages of this level through: all at ALL, none at NONE, else that level and the more severe ones. */
    private boolean shows(int level) {
        return getLogLevel() >= LogU.LOG_LEVEL_ALL || getLogLevel() > LogU.LOG_LEVEL_NONE && getLogLevel() <= level;
    }

    public void v(String msg) {
        // Only passes at LOG_LEVEL_ALL.
        if (getLogLevel() >= LogU.LOG_LEVEL_ALL)
            Log.v(TAG, msg);
    }

    public void d(String msg) {
        if (shows(LogU.LOG_LEVEL_DEBUG))
            Log.d(TAG, msg);
    }

    public void i(String msg) {
        if (shows(LogU.LOG_LEVEL_INFO))
            Log.i(TAG, msg);
    }

    public void w(String msg) {
        if (shows(LogU.LOG_LEVEL_WARN))
            Log.w(TAG, msg);
    }

    public void e(String msg) {
        if (shows(LogU.LOG_LEVEL_ERROR))
            Log.e(TAG, msg);
    }

}
