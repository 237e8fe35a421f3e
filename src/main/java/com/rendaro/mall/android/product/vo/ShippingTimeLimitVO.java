/*
 * Holds one shipping restriction: a limit-day number and the start and end of a time window. The
 * times are unparsed strings, with no check that the start comes before the end.
 */
package com.rendaro.mall.android.product.vo;

public class ShippingTimeLimitVO {
    //配送限制日期
    private int LimitDay;
    //配送限制开始时间
    private String LimitTimeBegin;
    //配送限制结束时间
    private String LimitTimeEnd;
    
    public int getLimitDay() {
        return LimitDay;
    }
    public void setLimitDay(int limitDay) {
        LimitDay = limitDay;
    }
    public String getLimitTimeBegin() {
        return LimitTimeBegin;
    }
    public void setLimitTimeBegin(String limitTimeBegin) {
        LimitTimeBegin = limitTimeBegin;
    }
    public String getLimitTimeEnd() {
        return LimitTimeEnd;
    }
    public void setLimitTimeEnd(String limitTimeEnd) {
        LimitTimeEnd = limitTimeEnd;
    }
    
    
}
