package com.rendaro.mall.android.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果
 * Reads the map that PayTask.payV2 returns: resultStatus ("9000" paid, "8000" being confirmed,
 * anything else not paid) and result. A null map reads as an empty result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if (TextUtils.equals(entry.getKey(), "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "result")) {
                result = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
