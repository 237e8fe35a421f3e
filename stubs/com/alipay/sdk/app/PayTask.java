package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask, a payment service that can't be had here: it never reports a
 * payment as made. Every payV2 answers at once as if the user had left the cashier without
 * paying: resultStatus "6001", an empty result and a memo saying so.
 */
public class PayTask {
    /** The status of a payment the user cancelled (unpaid). */
    public static final String STATUS_CANCELLED = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** The answer as keys "resultStatus", "result" and "memo". */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", STATUS_CANCELLED);
        answer.put("result", "");
        answer.put("memo", "用户取消支付");
        return answer;
    }
}
