/*
 * Drives the points screen: it checks the balance, the gift list and the points log, then
 * exchanges gifts through the popup panel on a gift's page and checks the exchange records and the
 * new balance. clickRow finds a list row by its text and fires the list's item click. giftPage
 * uses it to open a gift's detail page, and panel opens the exchange popup there. The single test
 * runs in order, each step relying on the server state left by the one before.
 */
package com.rendaro.mall.android.user;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.user.handler.MyPointsActivity;
import com.rendaro.mall.android.user.handler.PointsExchangeGiftDetailWebActivity;
import com.rendaro.mall.android.user.handler.PointsExchangeRecordListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Same runner and tab-host shadows as the other job tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class PointsJobTest {

    // Runs once before the test; the balance and stock asserted below depend on the state
    // AppHost.startServer sets up.
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** Taps the row of the list that shows the text, as a finger on the row does. */
    private static void clickRow(ListView list, String text) {
        // Only the rows the list currently holds as children are scanned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppHost.texts(row).contains(text)) {
                // The adapter position comes from getPositionForView rather than the child index,
                // because the two differ once a list has scrolled or has headers.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // On failure the message carries the whole list text, to show which rows were there.
        throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
    }

    /** Opens the gift's page from the gift list, and the exchange panel from there when it is offered. */
    private static Activity giftPage(MyPointsActivity points, String name) {
        clickRow((ListView) points.findViewById(R.id.xlv_points), name);
        // The detail page is expected to be the next activity started; settle runs after it so the
        // page's content is in place before it is read.
        Activity gift = AppHost.next();
        assertTrue(gift instanceof PointsExchangeGiftDetailWebActivity);
        AppHost.settle(0);
        return gift;
    }

    private static View panel(Activity gift) {
        // The exchange button opens the panel as a popup window, taken from Robolectric's latest
        // popup.
        gift.findViewById(R.id.tv_points_exchange_now).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    @Test
    public void pointsBuyAGiftThatShowsAmongTheRecords() throws Exception {
        AppHost.inCity();
        AppHost.login();
        MyPointsActivity points = AppHost.open(MyPointsActivity.class, null);
        String page = AppHost.shown(points);
        // The expected texts are joined by " | " in screen order, so changing the layout order
        // breaks these asserts.
        assertTrue(page, page.contains("可用积分 | 1200 | 积分兑换 | 积分明细"));
        assertTrue(page, page.contains("全场满199减20优惠券 | 500积分 | 剩余100件 | 品牌酒杯一对 | 1000积分 | 剩余20件 | 不锈钢开瓶器 | 300积分 | 已兑完"));
        // Switches to the points log; tapping the gift radio button at 433 switches back before
        // gifts are opened.
        points.findViewById(R.id.rb_points_log).performClick();
        AppHost.settle(0);
        page = AppHost.shown(points);
        assertTrue(page, page.contains("评价赠送积分 | 2024-01-06 10:25:00 | +200 | 购物赠送积分 D202401050001 | 2024-01-05 20:20:00 | +1000 | 兑换礼品：品牌酒杯一对 | 2023-12-01 10:00:00 | -1000"));
        points.findViewById(R.id.rb_points_gift).performClick();
        AppHost.settle(0);

        // goods are sent to an address, which must be picked first
        Activity gift = giftPage(points, "品牌酒杯一对");
        ((TextView) panel(gift).findViewById(R.id.tv_confirm)).performClick();
        // A goods gift needs a delivery address; with none picked, confirm is refused with a toast
        // and the page is closed.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        gift.finish();

        // two coupons, the most one may take, for 1000 of the 1200 points
        gift = giftPage(points, "全场满199减20优惠券");
        assertTrue(AppHost.shown(gift).contains("全场满199减20优惠券 | 立即兑换"));
        View panel = panel(gift);
        // After two taps on plus the panel shows 2 and the latest toast is the limit message, so 2
        // is the most this coupon allows.
        panel.findViewById(R.id.tv_plus).performClick();
        panel.findViewById(R.id.tv_plus).performClick();
        assertEquals("已达到最大兑换数量", ShadowToast.getTextOfLatestToast());
        // Total 2 × 500 = 1000 points.
        assertTrue(AppHost.texts(panel).contains("兑换数量 | - | 2 | + | 合计： | 1000 | 积分"));
        panel.findViewById(R.id.tv_confirm).performClick();
        AppHost.settle(0);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // A successful exchange closes the gift page and opens the records list.
        assertTrue(gift.isFinishing());
        Activity records = AppHost.next();
        assertTrue(records instanceof PointsExchangeRecordListActivity);
        AppHost.settle(0);
        page = AppHost.shown(records);
        assertTrue(page, page.contains("全场满199减20优惠券 | x2 | 1000积分 | 已发放 | "));
        // The glass pair record predates this test; its date shows it.
        assertTrue(page, page.contains("品牌酒杯一对 | x1 | 1000积分 | 已发货 | 2023-12-01 10:00:00"));

        points = AppHost.open(MyPointsActivity.class, null);
        page = AppHost.shown(points);
        // 1200 − 1000 = 200 points left, and coupon stock 100 − 2 = 98.
        assertTrue(page, page.contains("可用积分 | 200 | ") && page.contains("全场满199减20优惠券 | 500积分 | 剩余98件"));
        // the limit is reached: the gift's page offers no more exchange
        gift = giftPage(points, "全场满199减20优惠券");
        // With the limit used, the exchange button is GONE rather than disabled.
        assertEquals(View.GONE, gift.findViewById(R.id.tv_points_exchange_now).getVisibility());
    }
}
