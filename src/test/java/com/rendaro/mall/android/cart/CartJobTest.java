/*
 * Checks the shopping cart against the test server for a logged-in member and for a guest. It
 * covers lines added from product pages, quantities changed on a separate adjust screen, and
 * unchecked lines left out of totals and deletes. It also covers stock checked again at settlement
 * and the login a guest is asked for. Helpers build each state: addFromDetail fills the cart,
 * emptyCarts and emptyServerCart clear it, serverCart reads the server's cart as text, and
 * chooseQty runs the adjust screen by hand. The tests share AppStatic and the phone's store, so
 * each one empties what it relies on first.
 */
package com.rendaro.mall.android.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.handler.AdjustmentNumActivity;
import com.rendaro.mall.android.cart.handler.MakeOrdersActivityNew;
import com.rendaro.mall.android.cart.handler.MyCartActivity;
import com.rendaro.mall.android.cart.handler.MyCartActivity4home;
import com.rendaro.mall.android.cart.service.CartServiceImpl;
import com.rendaro.mall.android.cart.service.CartServiceSyncCallBackListener;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.cart.vo.CartSyncBackVO;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.user.OrdersJobTest;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;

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
public class CartJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    // The first tap adds the product and each later tap presses + on the same page, so times=2
    // leaves 2 units. Each tap is settled with 600 before the next.
    private static void addFromDetail(long id, int times) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailLongActivity.class).putExtra("productVariantID", id);
        ProductDetailLongActivity detail = AppHost.open(ProductDetailLongActivity.class, intent);
        for (int i = 0; i < times; i++) {
            AppHost.tap(detail.getWindow().getDecorView(), i == 0 ? "加入购物车" : "+");
            AppHost.settle(600);
        }
        detail.finish();
    }

    /** The server's cart, read through the app's sync with no steps. */
    private static String serverCart() {
        // Each line becomes "id xqty " and the last space is trimmed. For example, 1003 at 2 and
        // 1006 at 1 give "1003 x2 1006 x1", and an empty cart gives "".
        StringBuilder sb = new StringBuilder();
        CartServiceImpl service = new CartServiceImpl();
        service.setSyncCallBackListener(new CartServiceSyncCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<CartSyncBackVO> result, int type) {
                for (LocalCartItemProduct p : result.getData().getListProduct()) {
                    sb.append(p.getProductVariantID()).append(" x").append(p.getQty()).append(' ');
                }
            }

            @Override
            public void onFailure(ServiceException e, int type) {
                throw new AssertionError(e);
            }
        });
        // sb is filled by the listener, and it is read only after settle.
        service.sync(0, new ArrayList<>(), 0);
        AppHost.settle(0);
        return sb.toString().trim();
    }

    private static void emptyCarts() {
        // All three are cleared: the server-cart list held in AppStatic, the Cart_Num counter, and
        // the cart stored on the phone.
        AppStatic.ListServerCartItemProduct = new ArrayList<>();
        AppStatic.Cart_Num = 0;
        new LocalCartServiceImpl(RuntimeEnvironment.getApplication()).deleteAll();
    }

    /** The server's cart too, as the cart's delete of all its lines empties it. */
    private static void emptyServerCart() {
        CartServiceImpl.goShoppingCart_Delete(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO vo) {
            }

            @Override
            public void onFailure(ServiceException e) {
                throw new AssertionError(e);
            }
        }, new ArrayList<>(), 1);
        AppHost.settle(0);
    }

    /** A row's quantity chosen on its own screen: + tapped so many times, then confirmed. */
    private static void chooseQty(Activity host, View row, int adds) {
        // The tvNum click asks for a result. The test takes that intent from the host's shadow and
        // opens the adjust screen with it itself.
        row.findViewById(R.id.tvNum).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        AdjustmentNumActivity adjust = AppHost.open(AdjustmentNumActivity.class, asked.intent);
        for (int i = 0; i < adds; i++) {
            adjust.findViewById(R.id.tv_num_add).performClick();
        }
        adjust.findViewById(R.id.tv_adjust_sure).performClick();
        // The adjust screen's result code and data are handed back to the host as if it had
        // returned. Each + adds one, so adds=2 turns a quantity of 2 into 4.
        shadowOf(host).receiveResult(asked.intent, shadowOf(adjust).getResultCode(), shadowOf(adjust).getResultIntent());
        AppHost.settle(0);
    }

    @Test
    public void aMembersCartIsSyncedWithTheServerAndChangedThere() throws Exception {
        AppHost.inCity();
        AppHost.login();
        emptyCarts();
        addFromDetail(1003, 2);
        addFromDetail(1006, 1);
        MyCartActivity cart = AppHost.open(MyCartActivity.class, null);
        // 2 × 439.00 + 59.00 = 937.00 over 3 units.
        assertTrue(AppHost.shown(cart), AppHost.shown(cart).contains("剑南春 52度 500ml | ￥439.00 | 2 | 青岛啤酒 经典 500ml*12听 | ￥59.00 | 1 | "));
        assertTrue(AppHost.shown(cart), AppHost.shown(cart).contains("合计： | ￥937.00 | 共 | 3 | 件"));
        // A member's adds are already on the server, in the order they were added.
        assertEquals("1003 x2 1006 x1", serverCart());

        // the quantity is chosen on its own screen
        ListView lv = cart.findViewById(R.id.lvList);
        // Two adds take the first line from 2 to 4: 4 × 439.00 + 59.00 = 1815.00 over 6 units, and
        // the server holds 1003 x4.
        chooseQty(cart, lv.getChildAt(0), 2);
        assertTrue(AppHost.shown(cart), AppHost.shown(cart).contains("合计： | ￥1815.00 | 共 | 6 | 件"));
        assertEquals("1003 x4 1006 x1", serverCart());

        // unchecked lines are left out of the total and out of a delete
        ((CheckBox) lv.getChildAt(0).findViewById(R.id.cbCheck)).setChecked(false);
        // With the first line unchecked only 59.00 for one unit is left. tvDelete, confirmed with
        // 确定, then removes only the checked 青岛啤酒 line.
        assertTrue(AppHost.shown(cart), AppHost.shown(cart).contains("合计： | ￥59.00 | 共 | 1 | 件"));
        cart.findViewById(R.id.tvDelete).performClick();
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppHost.settle(0);
        assertFalse(AppHost.shown(cart).contains("青岛啤酒"));
        assertEquals("1003 x4", serverCart());
    }

    @Test
    public void stockSoldOutSinceTheCartWasShownIsCheckedBeforeOrdering() throws Exception {
        AppHost.inCity();
        AppHost.login();
        emptyCarts();
        // Both carts start empty, so the server's cart holds only what this test adds.
        emptyServerCart();
        addFromDetail(1008, 2);
        addFromDetail(1006, 1);
        MyCartActivity cart = AppHost.open(MyCartActivity.class, null);
        assertTrue(AppHost.shown(cart), AppHost.shown(cart).contains("轩尼诗VSOP干邑白兰地 700ml | ￥538.00 | 2 | 青岛啤酒 经典 500ml*12听 | ￥59.00 | 1 | "));
        // meanwhile an order takes all but one bottle (and its line) on the server
        OrdersJobTest.unpaidOrder(1008, 29);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Settlement checks stock with the server first. The cart's 2 bottles are more than is
        // left, so a dialog names the product, no order screen starts, the line is dropped, and
        // only 59.00 remains, on the server too.
        AppHost.tap(cart.getWindow().getDecorView(), "去结算");
        AppHost.settle(0);
        String said = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(said, said.contains("“轩尼诗VSOP干邑白兰地 700ml”库存不足，已为您更新购物车"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(AppHost.shown(cart), AppHost.shown(cart).contains("轩尼诗"));
        assertTrue(AppHost.shown(cart), AppHost.shown(cart).contains("合计： | ￥59.00 | 共"));
        assertEquals("1006 x1", serverCart());
    }

    @Test
    public void aGuestsCartLivesOnThePhone() throws Exception {
        AppHost.inCity();
        // No user is set, so the adds below are kept in the phone's store, as the check on the
        // stored list at the end shows.
        AppStatic.setUser(null);
        emptyCarts();
        addFromDetail(1003, 2);
        addFromDetail(1006, 1);
        MyCartActivity4home cart = AppHost.open(MyCartActivity4home.class, null);
        String texts = AppHost.shown(cart);
        assertTrue(texts, texts.contains("剑南春 52度 500ml | ￥439.00 | 2 | 青岛啤酒 经典 500ml*12听 | ￥59.00 | 1 | "));
        // a tier of gifts bought at a price is offered, not taken into the total
        assertTrue(texts, texts.contains("满额优惠 | 换购 | 满300元加价购 | ￥29.80"));
        assertTrue(texts, texts.contains("合计： | ￥937.00 | 共 | 3 | 件"));
        ListView lv = cart.findViewById(R.id.lvList);
        ((CheckBox) lv.getChildAt(1).findViewById(R.id.cbCheck)).setChecked(false);
        assertTrue(AppHost.shown(cart), AppHost.shown(cart).contains("合计： | ￥878.00 | 共 | 2 | 件"));
        // Deleting removes the checked 剑南春 line. The unchecked line stays but counts for nothing,
        // so the footer reads 0.00 and 0 units while one row, 1006, is still stored.
        cart.findViewById(R.id.tvDelete).performClick();
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppHost.settle(0);
        assertFalse(AppHost.shown(cart), AppHost.shown(cart).contains("剑南春"));
        assertTrue(AppHost.shown(cart), AppHost.shown(cart).contains("合计： | ￥0.00 | 共 | 0 | 件"));
        List<LocalCartItemProduct> left = new LocalCartServiceImpl(cart).getList();
        assertEquals(1, left.size());
        assertEquals(1006, left.get(0).getProductVariantID().longValue());
    }

    @Test
    public void aGuestsQuantityIsKeptAndSettlementGoesOnAfterTheLoginItAsks() throws Exception {
        AppHost.inCity();
        AppHost.login();
        // The login is only there to empty the server's cart; the user is then cleared, so the
        // rest runs as a guest.
        emptyServerCart();
        AppStatic.setUser(null);
        emptyCarts();
        addFromDetail(1006, 1);
        MyCartActivity cart = AppHost.open(MyCartActivity.class, null);
        ListView lv = cart.findViewById(R.id.lvList);
        // A guest's change stays on the phone: 1 plus 2 adds gives 3 in the local store, and no
        // loading dialog is left showing.
        chooseQty(cart, lv.getChildAt(0), 2);
        assertTrue(AppHost.shown(cart), AppHost.shown(cart).contains("青岛啤酒 经典 500ml*12听 | ￥59.00 | 3 | "));
        assertEquals(3, new LocalCartServiceImpl(cart).getList().get(0).getQty().intValue());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());

        // 去结算 asks a guest to log in; the login takes the phone's cart to the server, and the order follows
        AppHost.tap(cart.getWindow().getDecorView(), "去结算");
        // The login screen is started for a result. The test logs in through AppHost instead, then
        // gives RESULT_OK back to the cart as that screen would.
        ShadowActivity.IntentForResult asked = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity2.class.getName(), asked.intent.getComponent().getClassName());
        AppHost.login();
        // The phone's line is on the server before the result reaches the cart.
        assertEquals("1006 x3", serverCart());
        shadowOf(cart).receiveResult(asked.intent, Activity.RESULT_OK, null);
        AppHost.settle(0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The latest toast is the assertion's message, so a failure shows why the order screen did
        // not start.
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), MakeOrdersActivityNew.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** The home screen opened on its cart tab, as a "homePage" extra opens it. */
    private static View cartTab() {
        // homePage 3 opens the cart tab, whose fragment is then found by its tag 购物车.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("homePage", 3);
        HomeActivity home = AppHost.open(HomeActivity.class, intent);
        return home.getSupportFragmentManager().findFragmentByTag("购物车").getView();
    }

    @Test
    public void theCartTabListsTheServersCartAndAsksAGuestToLogIn() throws Exception {
        AppHost.inCity();
        AppHost.login();
        emptyCarts();
        emptyServerCart();
        addFromDetail(1003, 2);
        addFromDetail(1006, 1);
        View tab = cartTab();
        String texts = AppHost.texts(tab);
        assertTrue(texts, texts.contains("剑南春 52度 500ml | ￥439.00 | 2 | 青岛啤酒 经典 500ml*12听 | ￥59.00 | 1 | "));
        assertTrue(texts, texts.contains("合计： | ￥937.00 | 共 | 3 | 件"));
        assertEquals("1003 x2 1006 x1", serverCart());
        // a quantity chosen on its own screen goes to the server
        chooseQty((HomeActivity) tab.getContext(), ((ListView) tab.findViewById(R.id.lvList)).getChildAt(1), 1);
        assertTrue(AppHost.texts(tab), AppHost.texts(tab).contains("合计： | ￥996.00 | 共 | 4 | 件"));
        assertEquals("1003 x2 1006 x2", serverCart());
        // its settlement goes on to make the order of the checked lines
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        assertTrue(AppHost.tap(tab, "去结算"));
        AppHost.settle(0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), MakeOrdersActivityNew.class.getName(), next == null ? null : next.getComponent().getClassName());

        // a guest's tab shows no cart, only the way to log in
        AppStatic.setUser(null);
        tab = cartTab();
        texts = AppHost.texts(tab);
        assertTrue(texts, texts.contains("登录后可查看购物车") && !texts.contains("剑南春"));
        assertTrue(AppHost.tap(tab, "登录"));
        assertTrue(AppHost.next() instanceof UserLoginActivity2);
    }
}
