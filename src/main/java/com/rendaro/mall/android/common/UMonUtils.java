package com.rendaro.mall.android.common;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟事件统计
 * Event ids follow the "V2_" names used at the call sites.
 */
public class UMonUtils {

    private UMonUtils() {
    }

    /** 猜你喜欢 */
    public static String Like() {
        return "V2_Like";
    }

    /** 个人中心 */
    public static String PersonalCenter() {
        return "V2_PersonalCenter";
    }

    /** 首页弹窗广告 */
    public static String PopAd() {
        return "V2_PopAd";
    }

    /** 搜索 */
    public static String Search() {
        return "V2_Search";
    }

    /**
     * Records the event. With an empty key the value is the event's label; otherwise it is sent
     * as the attribute key = value.
     */
    public static void UMonEvent(Context context, String eventId, String key, String value) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            MobclickAgent.onEvent(context, eventId, value == null ? "" : value);
        } else {
            Map<String, String> attributes = new HashMap<>();
            attributes.put(key, value == null ? "" : value);
            MobclickAgent.onEvent(context, eventId, attributes);
        }
    }
}
