/*
 * Holds shared string constants that intent senders and receivers both use as extra or action
 * names, so the two sides match exactly. It also holds two int values that are kept here as plain
 * numbers rather than used as keys.
 */
package com.rendaro.mall.android.common;

/**
 * intentKey，接收intent信息时使用
 */
public class IntentKey {
    public static final String item_category_key = "ITEM_CATEGORY_KEY";
    public static final String item_category_key_list = "ITEM_CATEGORY_KEY_LIST";
    public static final String brand_activ = "BRAND_ACTIV";
    public static final String coupon_dialog = "COUPON_DIALOG";
    public static final String note_dialog = "NOTE_DIALOG";
    public static final String login_success_action = "LOGIN_SUCCESS_ACTION";
    public static final String topTitle = "TOP_TITLE";
    public static final String city_current_location = "";
    public static final String city_pop_list = "CITY_POP_LIST";
    public static final String city_change_list = "CITY_CHANGE_LIST";
    public static final String startWebview = "START_WEBVIEW";
    public static final String click_map_item = "CLICK_MAP_ITEM";
    public static final String click_map_item_list = "CLICK_MAP_ITEM_LIST";
    public static final String gift_exchange = "GIFT_EXCHANGE";
    public static final String gift_exchange_state = "GIFT_EXCHANGE_STATE";
    public static final String gift_exchange_success= "GIFT_EXCHANGE_SUCCESS";
    /**
     * This is an int, not a String, so unlike the other fields it cannot serve as an intent extra
     * name.
     */
    public static final int alph_cart_image= 150;
    public static final String make_orders_cart = "MAKE_ORDERS_CART";
    public static final String make_orders_new = "MAKE_ORDERS_NEW";
    public static final String make_orders_new_pay = "MAKE_ORDERS_NEW_PAY";
    public static final String isMyorder = "IS_MYORDER";
    public static final String isStartWeiXin = "ISSTARTWEIXIN";
    /**
     * Unlike most keys here, the value keeps the field's mixed case, so code reading this extra
     * must use the constant rather than an upper-case spelling.
     */
    public static final String isMakeOrderReturnCart = "isMakeOrderReturnCart";
    public static final String my_orders_pay = "MY_ORDERS_PAY";
    public static final String my_orders_pay_detail = "MY_ORDERS_PAY_DETAIL";
    public static final String is_firstOpen = "IS_FIRSTOPEN";//是否是第一次打开
    public static final String my_order_activity = "MY_ORDER_ACTIVITY";
    public static final String webViewLogin = "webViewLogin";
    public static final String club_activity = "CLUB_ACTIVITY";
    public static final String bind_coupons = "BIND_COUPONS";
    /**
     * The field name and the value differ, so any code that uses the bare value shares this same
     * extra.
     */
    public static final String orderPosition = "POSITION";
    public static final int click_time = 500;
}
