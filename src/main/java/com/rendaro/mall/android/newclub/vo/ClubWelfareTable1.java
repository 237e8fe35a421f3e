package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;

/**
 * One welfare of an order, linked to its ClubWelfareTable row by BrandClubID and OrderCode.
 */
public class ClubWelfareTable1 implements Serializable {
    private int BrandClubID;
    private String OrderCode;
    private String WelfareTypeTag;
    private String WelfareInfo;

    public int getBrandClubID() {
        return BrandClubID;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public String getWelfareTypeTag() {
        return WelfareTypeTag;
    }

    public String getWelfareInfo() {
        return WelfareInfo;
    }
}
