package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;

/**
 * 中奖记录: one prize the user won in a club lucky draw. As a "Table1" row of the record list it
 * carries only the club and activity names for the header.
 */
public class ClubLuckyDrawRecordBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long LuckyDrawActivityPrizeListID;
    private String BrandClubName;
    private String ActivityName;
    private String PrizeName;
    private String PrizeImage;
    /**
     * 中奖码: the code shown to the store when the prize is picked up.
     */
    private String AwardCode;
    private String LuckyDrawDateTime;
    /**
     * 0 not yet claimed (store pickup or delivery can be chosen), 1 claimed, 2 expired.
     */
    private int ExchangeState;
    /**
     * How a claimed prize is handed over: 1 picked up at a store, 0 sent by express.
     */
    private int IsToStore;

    public long getLuckyDrawActivityPrizeListID() {
        return LuckyDrawActivityPrizeListID;
    }

    public String getBrandClubName() {
        return BrandClubName;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public String getPrizeName() {
        return PrizeName;
    }

    public String getPrizeImage() {
        return PrizeImage;
    }

    public String getAwardCode() {
        return AwardCode;
    }

    public String getLuckyDrawDateTime() {
        return LuckyDrawDateTime;
    }

    public int getExchangeState() {
        return ExchangeState;
    }

    public int getIsToStore() {
        return IsToStore;
    }
}
