/*
 * Drives two product-list screens end to end under Robolectric, against the server that AppHost
 * starts once for the class. The first test goes from a hot keyword on the search screen to a
 * section's product grid, then on to one product's detail. The second opens an advert list by
 * section name, checks its banner and buys one product into the local cart. Both tests call
 * AppHost.inCity before opening any screen, and tapRow finds grid rows by the text they show
 * rather than by position.
 */
package com.rendaro.mall.android.product;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.product.handler.AdvertisementListActivity;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.product.handler.ProductSearchActivity;
import com.rendaro.mall.android.product.handler.SectionProductListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class SectionProductListJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }


    // Clicks the first child whose texts contain the given text, passing the child index as both
    // position and id. That index equals the adapter position only while the grid's first visible
    // row is row 0, so a scrolled grid would report a different item.
    private static void tapRow(GridView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppHost.texts(grid.getChildAt(i)).contains(text)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        // Fails with every text the grid shows, so a missing row can be told apart from a row
        // whose label differs.
        throw new AssertionError(text + " not in " + AppHost.texts(grid));
    }

    @Test
    public void aHotKeywordOfAPromotionSectionOpensItsProducts() throws Exception {
        AppHost.inCity();
        ProductSearchActivity search = AppHost.open(ProductSearchActivity.class, null);
        // 啤酒 leads to "jzdmall://Section/PromotionPage/BeerFestival"
        AppHost.tap(search.findViewById(R.id.tfl_recommend), "啤酒");
        AppHost.settle(0);
        Activity list = AppHost.next();
        assertTrue(String.valueOf(list), list instanceof SectionProductListActivity);
        // Settles again once the list has opened, so its own loading can finish before its texts
        // are read.
        AppHost.settle(0);
        String shown = AppHost.texts(list.getWindow().getDecorView());
        // Both beers must appear and 茅台 must not, which shows the list holds only this section's
        // products rather than everything.
        assertTrue(shown, shown.contains("啤酒节") && shown.contains("青岛啤酒") && shown.contains("百威啤酒") && !shown.contains("茅台"));

        tapRow((GridView) list.findViewById(R.id.gv_section_product), "百威啤酒");
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailLongActivity.class.getName(), detail.getComponent().getClassName());
        // The default of 0 makes a missing extra fail as well as a wrong id; 1007 is the variant
        // the server gives for 百威啤酒.
        assertEquals(1007L, detail.getLongExtra("productVariantID", 0));
    }

    @Test
    public void anAdvertListShowsItsBannerAndPutsABoughtProductInTheCart() throws Exception {
        AppHost.inCity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementListActivity.class)
                .putExtra("SectionName", "WineWeek").putExtra("SectionTitle", "红酒周");
        AdvertisementListActivity screen = AppHost.open(AdvertisementListActivity.class, intent);
        String shown = AppHost.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("红酒周") && shown.contains("拉菲传奇") && shown.contains("会员价：￥")
                && shown.split("购买").length == 3);
        assertTrue(screen.findViewById(R.id.image_ad_1).hasOnClickListeners());

        GridView grid = screen.findViewById(R.id.ad_product_list);
        // Every row naming 奔富Bin389 has its 购买 tapped; the cart checks below then require that
        // this adds exactly one item of quantity 1.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppHost.texts(grid.getChildAt(i)).contains("奔富Bin389")) {
                AppHost.tap(grid.getChildAt(i), "购买");
            }
        }
        // The dialog that must be showing after the purchase is the latest alert dialog
        // Robolectric recorded.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        List<LocalCartItemProduct> cart = new LocalCartServiceImpl(screen).getList();
        assertEquals(1, cart.size());
        assertEquals(1005L, cart.get(0).getProductVariantID().longValue());
        assertEquals(1, cart.get(0).getQty().intValue());
    }
}
