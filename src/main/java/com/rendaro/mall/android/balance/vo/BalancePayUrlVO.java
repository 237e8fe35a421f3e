package com.rendaro.mall.android.balance.vo;

/**
 * Reply of PrePayCardCusume: the address of the balance payment page for one order.
 */
public class BalancePayUrlVO {

    private String Url;

    public String getUrl() {
        return Url;
    }
}
