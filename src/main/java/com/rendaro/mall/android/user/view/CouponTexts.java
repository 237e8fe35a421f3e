package com.rendaro.mall.android.user.view;

/**
 * Texts shared by the coupon-centre rows (CouponListDialog and GetMoreCouponAdapter).
 */
public class CouponTexts {

    private CouponTexts() {
    }

    /**
     * "2019-01-01T00:00:00" and "2019-01-31T23:59:59" give "2019.01.01-2019.01.31".
     */
    public static String dateRange(String start, String end) {
        return "有效期：" + day(start) + "-" + day(end);
    }

    private static String day(String date) {
        if (date == null) {
            return "";
        }
        return date.split("T")[0].replace("-", ".");
    }

    /**
     * Button text by GetState: 0 can be taken, 1 not open yet, 2 taken and more may be taken, 3
     * taken up to the limit, 4 none left.
     */
    public static String stateText(int getState) {
        switch (getState) {
            case 0:
                return "立即领取";
            case 1:
                return "即将开抢";
            case 2:
            case 3:
                return "已领取";
            case 4:
                return "已抢光";
            default:
                return "不可领取";
        }
    }
}
