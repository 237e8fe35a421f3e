/*
 * Lets an implementer receive a list of MyOrderItemNum values through setOrderNum.
 */
package com.rendaro.mall.android.user.fragment;

import com.rendaro.mall.android.user.vo.MyOrderItemNum;

import java.util.List;

public interface MyOrderNumCallBack {

    public void setOrderNum(List<MyOrderItemNum> list);

}
