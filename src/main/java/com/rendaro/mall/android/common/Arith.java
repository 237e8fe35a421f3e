package com.rendaro.mall.android.common;

import java.math.BigDecimal;

/**
 * 精确的金额运算
 * double arithmetic goes through BigDecimal built from each value's decimal text, so
 * 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004.
 */
public class Arith {

    private Arith() {
    }

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
