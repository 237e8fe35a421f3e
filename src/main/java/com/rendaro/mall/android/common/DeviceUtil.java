package com.rendaro.mall.android.common;

import android.content.Context;
import android.os.Build;

/**
 * 设备工具
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /** dp to whole pixels, rounded: 10 dp at density 1.5 gives 15. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dip2pxf(context, dpValue) + 0.5f);
    }

    /** dp to pixels without rounding. */
    public static float dip2pxf(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    /** Maker, model and system version, e.g. "Xiaomi MI 8 / Android 9 (SDK 28)". */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " / Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + ")";
    }
}
