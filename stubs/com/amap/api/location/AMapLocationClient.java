package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's AMapLocationClient, a location device that can't be had here. The fix comes
 * from the Java system property {@value #PROPERTY}:
 * <pre>
 *   -Damap.location=LATITUDE,LONGITUDE[,CITY[,DISTRICT[,ADDRESS]]]
 * </pre>
 * default {@value #DEFAULT_FIX}. The value {@code off} (or an empty or unreadable value) gives a
 * failed fix: error code 12, latitude and longitude 0. startLocation delivers the first fix on the
 * main thread right after the caller returns, and then one every interval unless the option asks
 * for a single fix; stopLocation and onDestroy stop the deliveries.
 */
public class AMapLocationClient {
    public static final String PROPERTY = "amap.location";
    public static final String DEFAULT_FIX = "39.908168,116.37526,北京市,西城区,北京市西城区西长安街";
    /** The error code of a failed fix (no position could be had). */
    public static final int ERROR_NO_FIX = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (option.isOnceLocation()) started = false;
            if (listener != null) listener.onLocationChanged(readFix());
            if (started) handler.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The fix described by the system property, read anew for each delivery. */
    static AMapLocation readFix() {
        String value = System.getProperty(PROPERTY, DEFAULT_FIX).trim();
        AMapLocation fix = new AMapLocation("amap");
        fix.setTime(System.currentTimeMillis());
        String[] parts = value.split(",", 5);
        try {
            if (parts.length < 2) throw new NumberFormatException(value);
            fix.setLatitude(Double.parseDouble(parts[0].trim()));
            fix.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            fix.setLatitude(0);
            fix.setLongitude(0);
            fix.setErrorCode(ERROR_NO_FIX);
            fix.setErrorInfo("no location fix (" + PROPERTY + "=" + value + ")");
            return fix;
        }
        if (parts.length > 2) fix.setCity(parts[2].trim());
        if (parts.length > 3) fix.setDistrict(parts[3].trim());
        if (parts.length > 4) fix.setAddress(parts[4].trim());
        return fix;
    }
}
