package com.rendaro.mall.android.bespeak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.bespeak.handler.BespeakCartActivity;
import com.rendaro.mall.android.bespeak.handler.BespeakOrderActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.user.vo.PositionEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class BespeakJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    private static String shown(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    @Test
    public void aProductOutOfStockHereIsReservedFromAnotherStore() throws Exception {
        AppHost.inCity();
        AppHost.login();
        AppStatic.ListServerCartItemProduct = new ArrayList<>();
        // where the home screen's location leaves the user: by the 西单 store
        PositionEntity here = new PositionEntity();
        here.setLatitue(39.9101);
        here.setLongitude(116.3744);
        here.setCity("北京市");
        here.setAddress("西单");
        AppStatic.setUserCurrentAddressVO(here);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailLongActivity.class).putExtra("productVariantID", 1005L);
        ProductDetailLongActivity detail = AppHost.open(ProductDetailLongActivity.class, intent);
        AppHost.tap(detail.getWindow().getDecorView(), "加入购物车");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains("库存不足 | 可预约购买更多商品哦！"));
        AppHost.tap(offer.getWindow().getDecorView(), "预约购买");
        Activity cart = AppHost.next();
        AppHost.settle(0);
        assertTrue(cart instanceof BespeakCartActivity);
        // only 王府井 has it: its 40 minutes and a few more for the way
        String texts = shown(cart);
        assertTrue(texts, texts.contains("奔富Bin389 赤霞珠设拉子 750ml | 预计46分钟送达 | ¥626.05 | − | 1 | + | 共 | 1 | 件，合计： | ¥626.05"));

        // that store holds 6
        for (int i = 0; i < 6; i++) {
            cart.findViewById(R.id.tv_add_minus_add).performClick();
        }
        assertTrue(shown(cart), shown(cart).contains("共 | 6 | 件，合计： | ¥3756.30"));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(refused.getWindow().getDecorView()).contains("库存不足, 没有那么多商品了！"));

        cart.findViewById(R.id.pay_order_btn).performClick();
        AppHost.settle(0);
        Activity order = AppHost.next();
        AppHost.settle(0);
        assertTrue(order instanceof BespeakOrderActivity);
        texts = shown(order);
        assertTrue(texts, texts.contains("共6件商品"));
        assertTrue(texts, texts.contains("实付款： | ￥3756.30"));
        // a reservation is sent at a chosen time unless sent now, and always to an address
        order.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        ((RadioButton) order.findViewById(R.id.now_send)).setChecked(true);
        order.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }
}
