package com.rendaro.mall.android.home.vo;

/**
 * 限时抢购时间
 * Times of the current flash sale, as the server writes them ("yyyy-MM-ddTHH:mm:ss").
 */
public class FlashSaleVO {

    private String EffectiveStartDate;
    private String EffectiveEndDate;
    private String CurrentTime;

    public String getEffectiveStartDate() {
        return EffectiveStartDate;
    }

    public String getEffectiveEndDate() {
        return EffectiveEndDate;
    }

    public String getCurrentTime() {
        return CurrentTime;
    }
}
