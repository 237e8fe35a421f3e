package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;

/**
 * 商品所属俱乐部: the club of a product on its detail page (first row of "Table10").
 */
public class ProdeDetailsClubDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private String BrandClubName;
    private String BrandClubLogo;

    public String getBrandClubName() {
        return BrandClubName;
    }

    public String getBrandClubLogo() {
        return BrandClubLogo;
    }
}
