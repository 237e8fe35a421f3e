/*
 * Opens the product detail screen for a guest and for a logged-in member and checks price,
 * purchase limit, reviews, detail html, specifications, image viewer, local cart, coupons and
 * favourite. openDetail clears the static cart list, cart count and local cart table before each
 * opening, so every detail starts with an empty cart. localQty reads that table back to check the
 * add and minus buttons, and find walks a view tree for the first view of a given type.
 */
package com.rendaro.mall.android.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.product.handler.ImageViewerActivity;
import com.rendaro.mall.android.product.handler.ProductCommentListActivity;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.product.handler.ProductHtmlActivity;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class ProductDetailJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    // AppStatic fields are static and outlive an activity, so they and the local cart table are
    // reset before each screen, or items from an earlier step would show.
    private static ProductDetailLongActivity openDetail(long productVariantID) {
        AppStatic.ListServerCartItemProduct = new ArrayList<>();
        AppStatic.Cart_Num = 0;
        new LocalCartServiceImpl(RuntimeEnvironment.getApplication()).deleteAll();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailLongActivity.class)
                .putExtra("productVariantID", productVariantID);
        return AppHost.open(ProductDetailLongActivity.class, intent);
    }

    // Sums qty over every local cart row of that variant, so duplicate rows add up; 0 when there
    // are none.
    private static int localQty(Activity a, long productVariantID) {
        int qty = 0;
        for (LocalCartItemProduct p : new LocalCartServiceImpl(a).getList()) {
            if (p.getProductVariantID() == productVariantID) qty += p.getQty();
        }
        return qty;
    }

    @Test
    public void theDetailShowsTheProductItsPagesAndAddsToTheLocalCart() throws Exception {
        AppHost.inCity();
        // A null user makes this a guest, which is why the coupon tap at the end leads to login.
        AppStatic.setUser(null);
        ProductDetailLongActivity screen = openDetail(1001);
        // none of it is in the cart yet, so there is nothing to take off
        assertFalse(screen.findViewById(R.id.btnMinusCart).isEnabled());
        String texts = AppHost.shown(screen);
        assertTrue(texts, texts.contains("飞天茅台 53度 500ml | ￥2999.00"));
        assertTrue(texts, texts.contains("每单限购2瓶"));
        assertTrue(texts, texts.contains("2人已评价 | 好评度100.0% | 小* | 正品，送货很快。"));
        // the html page of the detail under the top page
        WebView web = find(screen.findViewById(R.id.fragment_place), WebView.class);
        // The detail html is loaded with loadDataWithBaseURL, so its data, not a URL, is checked.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("酱香突出"));

        AppHost.tap(screen.getWindow().getDecorView(), "加入购物车");
        // After one tap the local table and tv_detail_qty both read 1, and minus takes both back
        // to 0.
        AppHost.settle(1000);
        assertEquals(1, localQty(screen, 1001));
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_detail_qty)).getText().toString());
        screen.findViewById(R.id.btnMinusCart).performClick();
        assertEquals(0, localQty(screen, 1001));
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_detail_qty)).getText().toString());

        // The info tab shows the specifications, such as 酒精度 53%vol.
        screen.findViewById(R.id.tv_product_detail_info).performClick();
        AppHost.settle(0);
        assertTrue(AppHost.shown(screen).contains("酒精度 | 53%vol"));

        AppHost.tap(screen.getWindow().getDecorView(), "查看全部评价");
        Activity comments = AppHost.next();
        AppHost.settle(0);
        assertTrue(comments instanceof ProductCommentListActivity);
        assertTrue(AppHost.shown(comments), AppHost.shown(comments).contains("评价（2） | 小* | 24-01-06 10:20 | 正品，送货很快。 | 商家回复：感谢您的支持！ | 匿**户 | 23-12-22 18:05"));

        ViewPager banner = find(screen.findViewById(R.id.banner_product), ViewPager.class);
        // Clicking the first banner page opens the image viewer at 1 of 2 images.
        banner.getChildAt(0).performClick();
        Activity viewer = AppHost.next();
        assertTrue(viewer instanceof ImageViewerActivity);
        assertEquals("1/2 | ", AppHost.shown(viewer));

        // coupons of the detail ask a guest to log in
        screen.findViewById(R.id.llCoupon).performClick();
        assertTrue(AppHost.next() instanceof UserLoginActivity2);
    }

    @Test
    public void aMemberSeesHisPriceTakesACouponAndKeepsAFavourite() throws Exception {
        AppHost.inCity();
        AppHost.login();
        ProductDetailLongActivity screen = openDetail(1003);
        // A member sees both ￥417.05 and ￥459.00 for this product.
        assertTrue(AppHost.shown(screen), AppHost.shown(screen).contains("剑南春 52度 500ml | ￥417.05 | ￥459.00"));

        screen.findViewById(R.id.llCoupon).performClick();
        AppHost.settle(0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.rv_coupons);
        // RecyclerView binds only rows on screen, so the sheet scrolls to its last coupon before
        // its texts are read.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppHost.settle(0);
        String offered = AppHost.texts(sheet.getWindow().getDecorView());
        // the member holds the 白酒满500减50 coupon already, and takes the one he doesn't hold
        assertTrue(offered, offered.contains("白酒满500减50") && offered.contains("已领取") && offered.contains("白酒品鉴券"));
        // Taps the first 立即领取 shown, the one on the coupon not yet held.
        AppHost.tap(sheet.getWindow().getDecorView(), "立即领取");
        AppHost.settle(0);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        offered = AppHost.texts(sheet.getWindow().getDecorView());
        // the claimed coupon takes its own new state from the centre, not another's
        assertTrue(offered, !offered.contains("立即领取") && !offered.contains("已抢光"));

        // settle is given 1500 before the screen is closed, and a new screen for 1003 must show
        // the favourite selected.
        screen.findViewById(R.id.sbv_favorite).performClick();
        AppHost.settle(1500);
        screen.finish();
        ProductDetailLongActivity again = openDetail(1003);
        assertTrue(again.findViewById(R.id.sbv_favorite).isSelected());

        // the html page of a product on its own screen
        ProductHtmlActivity html = AppHost.open(ProductHtmlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductHtmlActivity.class).putExtra("productVariantID", 1003L));
        assertTrue(shadowOf((WebView) html.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("绵竹名酒"));
    }

    // Depth-first, checking the view itself before its children in order; returns the first match,
    // or null when none, and does not look inside a view that is not a ViewGroup.
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
