/*
 * Serializable row for one lucky-draw entry: an int ID, two code strings, a state, the draw time
 * and a current-time value, all with plain accessors and no checks.
 */
package com.rendaro.mall.android.newclub.vo;

import java.io.Serializable;

public class ClubActivityTable2 implements Serializable {
    private int LuckyDrawActivityID;
    private String MonthlyActivityCode;
    private String LuckyDrawActivityCode;
    /**
     * CurrentTime and LuckyDrawDateTime are both strings, so telling whether the draw time has
     * passed needs parsing by the caller. Comparing them as strings works only when both use one
     * fixed-width format.
     */
    private String CurrentTime;
    /**
     * The field and its accessors are spelled LuckDraw, unlike the LuckyDraw names around them.
     * Any mapping by name must use this exact spelling.
     */
    private String LuckDrawState;
    private String LuckyDrawDateTime;

    public int getLuckyDrawActivityID() {
        return LuckyDrawActivityID;
    }

    public void setLuckyDrawActivityID(int luckyDrawActivityID) {
        LuckyDrawActivityID = luckyDrawActivityID;
    }

    public String getMonthlyActivityCode() {
        return MonthlyActivityCode;
    }

    public void setMonthlyActivityCode(String monthlyActivityCode) {
        MonthlyActivityCode = monthlyActivityCode;
    }

    public String getLuckyDrawActivityCode() {
        return LuckyDrawActivityCode;
    }

    public void setLuckyDrawActivityCode(String luckyDrawActivityCode) {
        LuckyDrawActivityCode = luckyDrawActivityCode;
    }

    public String getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(String currentTime) {
        CurrentTime = currentTime;
    }

    public String getLuckDrawState() {
        return LuckDrawState;
    }

    public void setLuckDrawState(String luckDrawState) {
        LuckDrawState = luckDrawState;
    }

    public String getLuckyDrawDateTime() {
        return LuckyDrawDateTime;
    }

    public void setLuckyDrawDateTime(String luckyDrawDateTime) {
        LuckyDrawDateTime = luckyDrawDateTime;
    }
}
