/*
 * Checks the coupon center for the logged-in test account. It checks what each coupon row reports
 * about the share left and the number this account already holds, and what one more claim changes
 * on screen. The server starts once for the class. The test then picks the city and logs in before
 * opening the screen, so the rows reflect that account's holdings.
 */
package com.rendaro.mall.android.user;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.user.handler.GetMoreCouponActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class CouponCenterJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void theCouponCenterHandsOutCouponsUpToTheLimit() throws Exception {
        AppHost.inCity();
        AppHost.login();
        GetMoreCouponActivity center = AppHost.open(GetMoreCouponActivity.class, null);
        // Each row is matched as its labels joined by " | " in screen order, so a change in any
        // label or button of that row breaks the match.
        String page = AppHost.texts(center.getWindow().getDecorView());
        // the first account holds one of the two 全场 coupons it may take, and the one 白酒 coupon
        assertTrue(page, page.contains("全场满199减20 | 有效期：2024.01.01-2099.12.31 | 剩余88% | 已领1张 | 去使用 | 继续领取"));
        assertTrue(page, page.contains("白酒满500减50 | 有效期：2024.01.01-2099.12.31 | 剩余70% | 已领1张 | 去使用 | ¥"));
        // A coupon with 0% left shows 已抢光 in place of any claim or use button.
        assertTrue(page, page.contains("拉菲传奇专享券 | 有效期：2024.01.01-2099.12.31 | 剩余0% | 已抢光"));
        assertFalse(page, page.contains("洋酒节预告券"));

        // One more claim brings the account from one to two of the two 全场 coupons it may take. The
        // share left drops one point, from 88% to 87%, and the row's 继续领取 turns into a price.
        assertTrue(AppHost.tap(center.getWindow().getDecorView(), "继续领取"));
        AppHost.settle(0);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        page = AppHost.texts(center.getWindow().getDecorView());
        assertTrue(page, page.contains("全场满199减20 | 有效期：2024.01.01-2099.12.31 | 剩余87% | 已领2张 | 去使用 | ¥"));
        assertFalse(page, page.contains("继续领取"));
    }
}
