package com.rendaro.mall.android.jpush;

import java.io.Serializable;

/**
 * 推送消息的附加字段
 * The JSON of a push message's extra "cn.jpush.android.EXTRA": Key names the kind of page
 * (Category, Product, Promotion, PromotionPage, Club, Search, UserCenter, URL) and Value the page
 * itself (an id, a keyword or an address).
 */
public class JavaExtrasVO implements Serializable {

    private String Key;
    private String Value;

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }
}
