package com.umeng.socialize;

/**
 * Stand-in for Umeng's PlatformConfig, of a share service that can't be had here: keeps the
 * WeChat app ID and secret it is handed.
 */
public final class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }

    public static String getWeixinId() {
        return weixinId;
    }

    public static String getWeixinSecret() {
        return weixinSecret;
    }
}
