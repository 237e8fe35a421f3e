package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;

/**
 * 商品俱乐部福利: one club welfare of a product on its detail page ("Table11"). WelfareTypeCode is
 * ClubCashCoupon, MonthLuckyDraw or HalfYearLuckyDraw.
 */
public class ProdeDetailsClubWelfare implements Serializable {

    private static final long serialVersionUID = 1L;

    private String WelfareTypeCode;
    private String WelfareInfo;

    public String getWelfareTypeCode() {
        return WelfareTypeCode;
    }

    public String getWelfareInfo() {
        return WelfareInfo;
    }
}
