/*
 * Drives a reservation purchase from start to finish against the test server. A product short of
 * stock in the current store is offered for reservation and moved into the reservation cart. It is
 * then ordered with the server's coupon, sent to a saved address at a picked time, and read back
 * from the server's order list. State is shared through AppStatic (user, location, store, server
 * cart list), so the test sets it before opening the screens that use it. Each click that reaches
 * the server is followed by AppHost.settle before its outcome is checked.
 */
package com.rendaro.mall.android.bespeak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.bespeak.handler.BespeakCartActivity;
import com.rendaro.mall.android.bespeak.handler.BespeakOrderActivity;
import com.rendaro.mall.android.cart.handler.MakeOrdersPayMethodActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.Department;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.user.handler.MyAddressSelectActivity;
import com.rendaro.mall.android.user.service.OrdersServiceGetListCallBackListener;
import com.rendaro.mall.android.user.service.OrdersServiceImpl;
import com.rendaro.mall.android.user.vo.OrdersListPagerVO;
import com.rendaro.mall.android.user.vo.OrdersSearchParameter;
import com.rendaro.mall.android.user.vo.OrdersVO;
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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class BespeakJobTest {

    // JUnit's @BeforeClass runs this once for the class, before any test method.
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void aProductOutOfStockHereIsReservedFromAnotherStore() throws Exception {
        AppHost.inCity();
        AppHost.login();
        // Replaced with an empty list so that lines left by an earlier test in the same run do not
        // count here.
        AppStatic.ListServerCartItemProduct = new ArrayList<>();
        // where the home screen's location leaves the user: by the 西单 store
        PositionEntity here = new PositionEntity();
        here.setLatitue(39.9101);
        here.setLongitude(116.3744);
        here.setCity("北京市");
        here.setAddress("西单");
        AppStatic.setUserCurrentAddressVO(here);
        // Store 101 is made the current one; the test expects product 1005 to be short there,
        // which is why the detail page offers a reservation rather than adding to the cart.
        Department store = new Department();
        store.setDepartmentID("101");
        AppStatic.department = store;

        // 1005 is the variant the whole test follows, down to the first product of the stored
        // order at the end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailLongActivity.class).putExtra("productVariantID", 1005L);
        ProductDetailLongActivity detail = AppHost.open(ProductDetailLongActivity.class, intent);
        AppHost.tap(detail.getWindow().getDecorView(), "加入购物车");
        // The latest dialog is the one the tap just raised; the expected texts are joined with " |
        // ", as AppHost.texts returns them.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains("库存不足 | 可预约购买更多商品哦！"));
        AppHost.tap(offer.getWindow().getDecorView(), "预约购买");
        Activity cart = AppHost.next();
        AppHost.settle(0);
        assertTrue(cart instanceof BespeakCartActivity);
        // only 王府井 has it: its 40 minutes and a few more for the way
        String texts = AppHost.shown(cart);
        // ¥626.05 is the price of one unit, so the total equals it while the count is 1.
        assertTrue(texts, texts.contains("奔富Bin389 赤霞珠设拉子 750ml | 预计46分钟送达 | ¥626.05 | − | 1 | + | 共 | 1 | 件，合计： | ¥626.05"));

        // one tap moves the count by one
        cart.findViewById(R.id.tv_add_minus_add).performClick();
        // Two taps from 1 give 3, and the stepper and the footer count both show it.
        cart.findViewById(R.id.tv_add_minus_add).performClick();
        assertTrue(AppHost.shown(cart), AppHost.shown(cart).contains("− | 3 | + | 共 | 3 | 件"));
        // that store holds 6
        for (int i = 0; i < 4; i++) {
            cart.findViewById(R.id.tv_add_minus_add).performClick();
        }
        assertTrue(AppHost.shown(cart), AppHost.shown(cart).contains("共 | 6 | 件，合计： | ¥3756.30"));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(refused.getWindow().getDecorView()).contains("库存不足, 没有那么多商品了！"));

        cart.findViewById(R.id.pay_order_btn).performClick();
        AppHost.settle(0);
        Activity order = AppHost.next();
        AppHost.settle(0);
        assertTrue(order instanceof BespeakOrderActivity);
        texts = AppHost.shown(order);
        // The goods total ¥3756.30 is over 199, so the 20 off applies: 3756.30 − 20.00 = 3736.30
        // to pay.
        assertTrue(texts, texts.contains("共6件商品"));
        // the best coupon the server offers is taken off
        assertTrue(texts, texts.contains("全场满199减20￥20.00") && texts.contains("实付款： | ￥3736.30"));
        // a reservation is sent at a chosen time unless sent now, and always to an address
        order.findViewById(R.id.tvSubmit).performClick();
        // With no delivery choice the submit fails on the time first. Once now_send is checked it
        // fails on the missing address, so time is checked before address.
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        ((RadioButton) order.findViewById(R.id.now_send)).setChecked(true);
        order.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // the user picks a saved address: the list reports it back through the event bus
        order.findViewById(R.id.selsect_address).performClick();
        Activity addresses = AppHost.next();
        AppHost.settle(100);
        assertTrue(addresses instanceof MyAddressSelectActivity);
        assertTrue(AppHost.shown(addresses), AppHost.shown(addresses).contains("张三 | 13800000001 | 北京市西单北大街小区北京市西城区西单北大街横二条8号3号楼502"));
        ListView list = addresses.findViewById(android.R.id.list);
        // the first address, 西单's, under the list's pull header
        int first = list.getHeaderViewsCount();
        assertTrue(AppHost.texts(list.getChildAt(first)).contains("西单北大街小区"));
        // The click passes the header-offset index as its position and the adapter's id for that
        // index. The select screen then finishes, and the order screen shows the chosen name and
        // address.
        list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));
        AppHost.settle(0);
        assertTrue(addresses.isFinishing());
        assertEquals("张三", ((TextView) order.findViewById(R.id.order_account)).getText().toString());
        assertTrue(AppHost.shown(order), AppHost.shown(order).contains("北京市西单北大街小区北京市西城区西单北大街横二条8号3号楼502"));

        // sent at the first time the picker allows, which the user confirms
        order.findViewById(R.id.appointment_send).performClick();
        order.findViewById(R.id.select_time).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_time_confirm).performClick();
        String when = ((TextView) order.findViewById(R.id.select_time_tv)).getText().toString();
        // The label is a yyyy-MM-dd HH:mm stamp followed by 送达; its first ten characters, the
        // date, are checked against the stored order at the end.
        assertTrue(when, when.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d送达"));
        order.findViewById(R.id.tvSubmit).performClick();
        AppHost.settle(0);
        Activity pay = AppHost.next();
        // The latest toast is the assertion's message, so a refused submit shows why no payment
        // screen came next.
        assertTrue(ShadowToast.getTextOfLatestToast(), pay instanceof MakeOrdersPayMethodActivity);
        texts = AppHost.shown(pay);
        assertTrue(texts, texts.contains("￥3736.30"));
        // (?s) lets .* cross line breaks, so the whole text collapses to the word characters after
        // 订单号：. Without that label the text comes back unchanged, and the lookup below finds no
        // order.
        String code = texts.replaceAll("(?s).*订单号：(\\w+).*", "$1");
        // the server keeps it among the user's orders, unpaid, planned for that time
        List<OrdersVO> kept = new ArrayList<>();
        OrdersServiceImpl orders = new OrdersServiceImpl();
        // A failure reply throws, so the test stops there instead of going on with an empty list.
        orders.setOrdersServiceGetListCallBackListener(new OrdersServiceGetListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<OrdersListPagerVO> rbv) {
                kept.addAll(rbv.getData().getListOrders());
            }

            @Override
            public void onFailure(ServiceException se) {
                throw new AssertionError(se);
            }
        });
        orders.getList(new OrdersSearchParameter());
        AppHost.settle(0);
        // get() throws when no listed order has the code, so an order the server did not keep
        // fails here.
        OrdersVO made = kept.stream().filter(o -> o.getOrderCode().equals(code)).findFirst().get();
        assertEquals("未付款", made.getStatus());
        assertEquals(when.substring(0, 10), made.getPlanShippingDate());
        assertEquals(1005, made.getListProduct().get(0).getProductVariantID());
    }
}
