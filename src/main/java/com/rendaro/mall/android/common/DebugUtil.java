package com.rendaro.mall.android.common;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugUtil {

    private DebugUtil() {
    }

    /** Writes msg to the debug log only when show is true. */
    public static void LogLog(boolean show, String tag, String msg) {
        if (show) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
