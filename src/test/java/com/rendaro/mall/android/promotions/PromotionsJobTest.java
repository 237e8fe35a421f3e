/*
 * Exercises promotions from the shopper's side: a flash sale's items, the promotion picker on a
 * product's detail page, and the list of a product's promotions. Each test ends in the local cart
 * or in a recorded started screen. asGuest must run first in every test, so that the signed-in
 * user, the server cart copy, the badge count and the local cart all start empty. cart then
 * renders the local cart as a short string that the tests compare exactly. A screen started by a
 * tap is taken with AppHost.next, or read from Robolectric's recorded intents and opened by the
 * test itself to carry the flow on.
 */
package com.rendaro.mall.android.promotions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.product.handler.ProductPromotionsActivity;
import com.rendaro.mall.android.product.service.ProductServiceImpl;
import com.rendaro.mall.android.product.service.PromotionListServiceCallBacklisten;
import com.rendaro.mall.android.product.vo.ProductPromotionsVO;
import com.rendaro.mall.android.promotions.handler.PromoDetailAcitivity;
import com.rendaro.mall.android.promotions.handler.PromoFlashSaleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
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
public class PromotionsJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    // Resets the city first, then the user, then both cart copies and the badge count, so no
    // earlier test's cart can appear in this test's assertions.
    private static void asGuest() throws Exception {
        AppHost.inCity();
        AppStatic.setUser(null);
        AppStatic.ListServerCartItemProduct = new ArrayList<>();
        AppStatic.Cart_Num = 0;
        new LocalCartServiceImpl(RuntimeEnvironment.getApplication()).deleteAll();
    }

    /** The local cart's rows as "variant/promotion xQty". */
    private static String cart(Activity a) {
        // Rows (1004, 3001, 1) and (1007, 3001, 2) give "1004/3001 x1 1007/3001 x2"; the trailing
        // space is trimmed, and an empty cart gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (LocalCartItemProduct p : new LocalCartServiceImpl(a).getList()) {
            sb.append(p.getProductVariantID()).append('/').append(p.getPromotionID()).append(" x").append(p.getQty()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void aFlashSaleItemGoesToTheCartAtItsPrice() throws Exception {
        asGuest();
        PromoFlashSaleActivity sale = AppHost.open(PromoFlashSaleActivity.class, null);
        String texts = AppHost.shown(sale);
        // 距离结束 is the countdown label. Each item line must carry its sale price, its list price
        // and an end time, in that order.
        assertTrue(texts, texts.contains("距离结束："));
        assertTrue(texts, texts.contains("拉菲传奇波尔多红葡萄酒 750ml | ￥199.00 | ￥298.00 | 结束时间："));
        assertTrue(texts, texts.contains("百威啤酒 500ml*12听 | ￥55.00 | ￥72.00"));

        // Taps the first 马上抢 found anywhere on the screen; the price check on the next screen ties
        // that tap to the first item, 拉菲传奇.
        AppHost.tap(sale.getWindow().getDecorView(), "马上抢");
        Activity promo = AppHost.next();
        AppHost.settle(0);
        assertTrue(promo instanceof PromoDetailAcitivity);
        assertTrue(AppHost.shown(promo), AppHost.shown(promo).contains("每日限时抢购 | ￥199.00 | ￥298.00 | 结束时间："));
        promo.findViewById(R.id.btnAddCar).performClick();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        // The cart row has variant 1004, promotion 3001 and quantity 1, and the badge count in
        // AppStatic rises to match.
        assertEquals("1004/3001 x1", cart(promo));
        assertEquals(1, AppStatic.Cart_Num);
    }

    @Test
    public void aFlashSaleItemIsHeadedByItsOwnPriceAndKeepsToThePerCustomerLimit() throws Exception {
        asGuest();
        PromoFlashSaleActivity sale = AppHost.open(PromoFlashSaleActivity.class, null);
        // 百威, the second item of the sale
        AppHost.tap(((ViewGroup) sale.findViewById(R.id.gridBrands)).getChildAt(1), "马上抢");
        Activity promo = AppHost.next();
        AppHost.settle(0);
        assertTrue(AppHost.shown(promo), AppHost.shown(promo).contains("每日限时抢购 | ￥55.00 | ￥72.00 | 结束时间："));
        // 每人限购2件: a third is refused
        for (int i = 0; i < 3; i++) {
            promo.findViewById(R.id.btnAddCar).performClick();
        }
        // The toast is read after the third click, so only the refused click's message is checked;
        // the cart line shows that the first two clicks were kept.
        assertEquals("最多只能购买2件", ShadowToast.getTextOfLatestToast());
        assertEquals("1007/3001 x2", cart(promo));
    }

    @Test
    public void aProductOfAPromotionIsAddedThroughItsPromotion() throws Exception {
        asGuest();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailLongActivity.class).putExtra("productVariantID", 1002L);
        ProductDetailLongActivity detail = AppHost.open(ProductDetailLongActivity.class, intent);
        // Adding a product that has a promotion opens a dialog listing its promotions instead of
        // adding it at once; the first row is the buy-one-get-beer offer at 1059.00.
        AppHost.tap(detail.getWindow().getDecorView(), "加入购物车");
        AppHost.settle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("五粮液买一赠啤酒 | 买赠 | ￥1059.00"));
        ListView promotions = dialog.findViewById(R.id.lv_promotion);
        promotions.performItemClick(promotions.getChildAt(0), 0, 0);
        // Picking a promotion starts its detail screen for a result. Robolectric only records that
        // start, so the test opens the same intent itself.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        Activity promo = AppHost.open(PromoDetailAcitivity.class, asked.intent);
        assertTrue(AppHost.shown(promo), AppHost.shown(promo).contains("青岛啤酒 经典 500ml*12听 | X1"));
        promo.findViewById(R.id.btnAddCar).performClick();
        assertEquals("1002/3002 x1", cart(promo));
        // back on the detail the dialog closes and the badge counts the item
        shadowOf(detail).receiveResult(asked.intent, shadowOf(promo).getResultCode(), null);
        AppHost.settle(0);
        assertFalse(dialog.isShowing());
        assertEquals("1", ((android.widget.TextView) detail.findViewById(R.id.tvCartNum)).getText().toString());
    }

    @Test
    public void theListOfAProductsPromotionsLeadsToItsDetailAndWrongPromotionsAreRefused() throws Exception {
        asGuest();
        List<ProductPromotionsVO> list = new ArrayList<>();
        ProductServiceImpl service = new ProductServiceImpl();
        // The callback copies the server's promotions into list, and turns any failure into an
        // assertion error.
        service.setPromotionListServiceCallBacklisten(new PromotionListServiceCallBacklisten() {
            @Override
            public void onSuccess(ResultBusinessVO<List<ProductPromotionsVO>> result) {
                list.addAll(result.getData());
            }

            @Override
            public void onFailure(ServiceException e) {
                throw new AssertionError(e);
            }
        });
        // The request answers only once settled, so list stays empty until the next line has run.
        service.getPromotionList(1002);
        AppHost.settle(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductPromotionsActivity.class)
                .putExtra("productVariantID", 1002L).putExtra("listPromotions", AppConstant.GSON.toJson(list));
        ProductPromotionsActivity promotions = AppHost.open(ProductPromotionsActivity.class, intent);
        assertTrue(AppHost.shown(promotions), AppHost.shown(promotions).contains("五粮液买一赠啤酒 | ￥1059.00"));
        ListView lv = promotions.findViewById(R.id.lvList);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailLongActivity.class.getName(), next.getComponent().getClassName());
        // A row of this list starts the product detail carrying that promotion's id, 3002, rather
        // than opening the promotion screen directly.
        assertEquals(3002, next.getLongExtra("promotionID", 0));

        // A promotion id the server does not know, 3999, is reported as ended. No intent at all is
        // reported as a parameter error and also disables adding to the cart.
        AppHost.open(PromoDetailAcitivity.class, new Intent(RuntimeEnvironment.getApplication(), PromoDetailAcitivity.class)
                .putExtra("productVariantID", 1002L).putExtra("promotionID", 3999L));
        assertEquals("活动不存在或已结束", ShadowToast.getTextOfLatestToast());
        Activity none = AppHost.open(PromoDetailAcitivity.class, null);
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertFalse(none.findViewById(R.id.btnAddCar).isEnabled());
    }
}
