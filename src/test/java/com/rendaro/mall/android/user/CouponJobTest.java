/*
 * Drives the wallet screen through its three pages: coupons, red packets and club red packets. On
 * the coupons page it follows a category coupon to the products it can be spent on, and binds
 * codes through the dialog the page opens, checking the dialog's toast and result code. On the
 * club page it opens a packet, then reads its money detail and use record. The wallet is opened on
 * a chosen page through the "position" extra, and the test expects a page's texts to refresh after
 * each step has settled.
 */
package com.rendaro.mall.android.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.product.handler.ProductSearchResultActivity;
import com.rendaro.mall.android.user.fragment.MycouponsFragmentActivityDialog;
import com.rendaro.mall.android.user.handler.GetMoreCouponActivity;
import com.rendaro.mall.android.user.handler.MyClubCouponDetailActivity;
import com.rendaro.mall.android.user.handler.MywalletActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class CouponJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    // Position 2 lands on the coupons page, as the ViewPager check below asserts, and position 0
    // lands on the red packets page.
    private static MywalletActivity wallet(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MywalletActivity.class).putExtra("position", position);
        return AppHost.open(MywalletActivity.class, intent);
    }

    /** Binds a code in the dialog the coupon page opens, and hands the dialog's answer back. */
    private static Activity bind(MywalletActivity wallet, String code) {
        wallet.findViewById(R.id.re_bottom).performClick();
        Activity dialog = AppHost.next();
        assertTrue(dialog instanceof MycouponsFragmentActivityDialog);
        ((EditText) dialog.findViewById(R.id.coupons_code)).setText(code);
        dialog.findViewById(R.id.llsure).performClick();
        // The dialog's result code is read only after this wait, since the test expects it to be
        // set once the bind request has been answered.
        AppHost.settle(0);
        // Activities built by the test are not linked to each other, so the dialog's result is
        // passed to the wallet by hand. Without this, the wallet never sees the 1001 or 1002 code.
        shadowOf(wallet).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        AppHost.settle(0);
        return dialog;
    }

    @Test
    public void walletCouponsBindAndRedPackets() throws Exception {
        AppHost.inCity();
        AppHost.login();
        MywalletActivity wallet = wallet(2);
        assertEquals(2, ((ViewPager) wallet.findViewById(R.id.vp_content)).getCurrentItem());
        String page = AppHost.shown(wallet);
        assertTrue(page, page.contains("全场满199减20 | 2024.01.01—2099.12.31"));
        assertTrue(page, page.contains("满500可用 | 优惠券 | 白酒满500减50"));

        // 去使用 of a coupon for a category: the products it can be spent on
        ListView coupons = wallet.findViewById(R.id.lvcouPonsList);
        // Only the rows currently laid out are children. Adding getFirstVisiblePosition turns a
        // child index into the adapter position the click listener expects.
        for (int i = 0; i < coupons.getChildCount(); i++) {
            if (AppHost.texts(coupons.getChildAt(i)).contains("白酒满500减50")) {
                coupons.performItemClick(coupons.getChildAt(i), coupons.getFirstVisiblePosition() + i, 0);
            }
        }
        Activity usable = AppHost.next();
        assertTrue(String.valueOf(usable), usable instanceof ProductSearchResultActivity);
        AppHost.settle(0);
        page = AppHost.shown(usable);
        // The usable-products page must list the category's products and leave out a product from
        // outside the category.
        assertTrue(page, page.contains("可用券商品") && page.contains("飞天茅台 53度 500ml") && page.contains("五粮液 52度 500ml") && !page.contains("拉菲传奇"));

        Activity dialog = bind(wallet, "gift2024");
        assertEquals("优惠券添加成功", ShadowToast.getTextOfLatestToast());
        // 1001 is the result of a successful bind, and 1002 below is the result of one the server
        // refuses.
        assertEquals(1001, shadowOf(dialog).getResultCode());
        page = AppHost.shown(wallet);
        assertTrue(page, page.contains("兑换码专享券") && page.contains("全场满199减20"));

        // a code the server doesn't know comes back as a failure, and the list stays
        dialog = bind(wallet, "NOSUCHCODE");
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1002, shadowOf(dialog).getResultCode());
        assertTrue(AppHost.shown(wallet).contains("兑换码专享券"));
        // an empty code is not sent
        wallet.findViewById(R.id.re_bottom).performClick();
        dialog = AppHost.next();
        // No wait follows this click: the empty-code check fires at once with a toast, and the
        // dialog stays open.
        dialog.findViewById(R.id.llsure).performClick();
        assertEquals("优惠券码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());

        // 红包 and 俱乐部红包, the wallet's other pages
        wallet = wallet(0);
        page = AppHost.shown(wallet);
        assertTrue(page, page.contains("红包 | 俱乐部红包 | 优惠券 | ¥10 | 满99可用 | 来源：下单赠送 | 有效期：2024.01.01-2099.12.31 | 去使用"));
        ((ViewPager) wallet.findViewById(R.id.vp_content)).setCurrentItem(1);
        AppHost.settle(0);
        page = AppHost.shown(wallet);
        assertTrue(page, page.contains("茅台 | x1 | 无门槛使用 | 来源：会员月度红包 | 拆包"));
        // Opening the packet shows a dialog with its amount, 30.00元. After 知道了, the row shows ¥30
        // and 去使用 where 拆包 was.
        assertTrue(AppHost.tap(wallet.getWindow().getDecorView(), "拆包"));
        AppHost.settle(0);
        Dialog unpacked = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(unpacked.getWindow().getDecorView()).contains("恭喜您获得俱乐部红包 | 30.00元"));
        AppHost.tap(unpacked.getWindow().getDecorView(), "知道了");
        AppHost.settle(0);
        page = AppHost.shown(wallet);
        assertTrue(page, page.contains("茅台 | x1 | ¥30 | 无门槛使用 | 来源：会员月度红包 | 去使用"));

        // the detail of the first packet: where its money came from, and its use
        assertTrue(AppHost.tap(wallet.getWindow().getDecorView(), "查看明细"));
        Activity detail = AppHost.next();
        assertTrue(detail instanceof MyClubCouponDetailActivity);
        AppHost.settle(0);
        page = AppHost.shown(detail);
        // The detail's gains tab lists one entry of +¥20, so the total line reads 共1笔，合计¥20. The
        // 使用记录 tab then shows the order that spent ¥10.
        assertTrue(page, page.contains("茅台红包") && page.contains("购买飞天茅台 | 2024-01-05 00:00:00 | +¥20") && page.contains("共1笔，合计¥20"));
        AppHost.tap(detail.getWindow().getDecorView(), "使用记录");
        AppHost.settle(0);
        page = AppHost.shown(detail);
        assertTrue(page, page.contains("订单：D202402100002 | 2024-02-10 12:00:00 | -¥10"));
    }

}
