package com.rendaro.mall.android.common;

import com.rendaro.mall.android.common.vo.KeyValuePairVO;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件总线
 * Screens receive events through BaseActivity / BaseFragmentV4.onEventBusMsgReceived.
 */
public class EventBusUtil {

    private EventBusUtil() {
    }

    /** Registering twice is ignored. */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Delivered on the thread that sends it, to every registered screen. */
    public static void sendEvent(KeyValuePairVO event) {
        EventBus.getDefault().post(event);
    }
}
