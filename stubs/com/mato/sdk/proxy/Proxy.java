package com.mato.sdk.proxy;

import android.content.Context;

/**
 * Stand-in for the mato network-acceleration Proxy, a network service that can't be had here:
 * traffic goes out directly; it only keeps whether it was started and asked to cover web views.
 */
public final class Proxy {
    private static boolean started;
    private static boolean webviewSupported;

    private Proxy() {
    }

    public static void start(Context context) {
        started = true;
    }

    public static void supportWebview(Context context) {
        webviewSupported = true;
    }

    public static boolean isStarted() {
        return started;
    }

    public static boolean isWebviewSupported() {
        return webviewSupported;
    }
}
