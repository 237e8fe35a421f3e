/*
 * Lists the four menu entries. Their ordinals follow the declaration order, from Home at 0 to
 * UserCenter at 3.
 */
package com.rendaro.mall.android.common.vo;

public enum  MenuEnum {
    Home, Category, Cart, UserCenter;
}
