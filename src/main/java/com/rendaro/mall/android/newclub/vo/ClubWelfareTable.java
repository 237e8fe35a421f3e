/*
 * Getter-only holder for one order row of a welfare month; the ClubWelfareTable1 rows of that
 * order match it on BrandClubID together with OrderCode.
 */
package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;

/**
 * One order that brought the user club welfare in the chosen month.
 */
public class ClubWelfareTable implements Serializable {
    /**
     * An int, so it reads 0 when never set.
     */
    private int BrandClubID;
    private String BrandClubName;
    private String BrandClubLogo;
    private String OrderCode;
    private String OrderDate;

    public int getBrandClubID() {
        return BrandClubID;
    }

    public String getBrandClubName() {
        return BrandClubName;
    }

    public String getBrandClubLogo() {
        return BrandClubLogo;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public String getOrderDate() {
        return OrderDate;
    }
}
