/*
 * Drives the order screen from a prepared cart to the payment screen and the order's detail page,
 * then checks two refusals. cartOrder puts a one-line order into the static
 * AppStatic.makeOrdersInfoVO, which the screen opened by openOrder reads, so cartOrder runs before
 * each openOrder, and nulling that field tests the screen closing. The single test logs in and
 * sets the current address in AppStatic before opening the screen. It also carries the order code
 * parsed from the payment screen into MyOrdersItemActivity.
 */
package com.rendaro.mall.android.user;

import android.app.Activity;
import android.widget.PopupWindow;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.handler.MakeOrdersActivityNew;
import com.rendaro.mall.android.cart.handler.MakeOrdersPayMethodActivity;
import com.rendaro.mall.android.cart.vo.CartItemSyncVO;
import com.rendaro.mall.android.cart.vo.MakeOrdersInfoVO;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.vo.UserCurrentAddressVO;
import com.rendaro.mall.android.user.handler.MyOrdersItemActivity;
import com.rendaro.mall.android.user.vo.CustomerAddressVO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Make and submit an order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class OrderJobTest {

    // JUnit runs this once before any test of the class, so all tests share what
    // AppHost.startServer sets up.
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** The order the cart leaves for the order screen: one bottle of 1002 at the member price. */
    private static void cartOrder() {
        // One cart line with variant 1002, quantity 1 and step 1; the whole order is this single
        // bottle.
        CartItemSyncVO line = new CartItemSyncVO();
        line.setProductVariantID(1002);
        line.setQty(1);
        line.setStepQty(1);
        List<CartItemSyncVO> list = new ArrayList<>();
        list.add(line);
        MakeOrdersInfoVO vo = new MakeOrdersInfoVO();
        vo.setListProduct(list);
        // Goods price, amount due and amount paid all start at 1059; the screen is then expected
        // to take the 50 coupon off, giving 1059 − 50 = 1009.
        vo.setPriceProduct(1059);
        vo.setAmountDue(1059);
        vo.setAmountPaid(1059);
        // A static field shared with the screen, read when it opens, so it must be set before
        // every openOrder.
        AppStatic.makeOrdersInfoVO = vo;
    }

    // Builds the intent with the two string extras the test relies on and lets AppHost.open start
    // the screen, returned so its views and toasts can be checked.
    private static MakeOrdersActivityNew openOrder() {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), MakeOrdersActivityNew.class);
        intent.putExtra("MAKE_ORDERS_CART", "1");
        intent.putExtra("TypeKey", "Normal");
        return AppHost.open(MakeOrdersActivityNew.class, intent);
    }

    @Test
    public void anOrderWithAPlannedTimeIsSubmittedAndGoesToPayment() throws Exception {
        // Login comes before the address is built, because the address copies
        // AppStatic.getCustomerID().
        AppHost.inCity();
        AppHost.login();
        CustomerAddressVO address = new CustomerAddressVO();
        address.setCustomerID(AppStatic.getCustomerID());
        address.setCustomerName("张三");
        address.setCustomerPhone("13800000001");
        address.setCityName("北京市");
        address.setAddressHeader("西单北大街小区");
        address.setAddress("北京市西城区西单北大街横二条8号");
        address.setAddressAdditionalInfo("3号楼502");
        address.setLatitude("39.9132");
        address.setLongitude("116.3756");
        AppStatic.setUserCurrentAddressVO(address);
        cartOrder();

        // The expected address text below is the city, header, address and extra info joined with
        // no separators, in the order they were set.
        MakeOrdersActivityNew screen = openOrder();
        String shown = AppHost.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("共1件商品"));
        assertTrue(shown, shown.contains("北京市西单北大街小区北京市西城区西单北大街横二条8号3号楼502"));
        // the best coupon the server offers for the cart is taken off
        assertTrue(shown, shown.contains("+￥1059.00") && shown.contains("白酒满500减50￥50.00") && shown.contains("实付款： | ￥1009.00"));

        // planned delivery: the picker opens at the first slot it allows, which the user confirms
        screen.findViewById(R.id.appointment_send).performClick();
        // Planned delivery is chosen first; the time field then opens a popup, and Robolectric's
        // latest popup window is taken as the picker.
        screen.findViewById(R.id.select_time).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming without moving the picker takes the first slot it allows.
        picker.getContentView().findViewById(R.id.tv_time_confirm).performClick();
        String when = ((android.widget.TextView) screen.findViewById(R.id.select_time_tv)).getText().toString();
        // The label must be a "yyyy-MM-dd HH:mm" time followed by a suffix; the latest toast goes
        // into the message so a refusal shows why.
        assertTrue(when + " " + ShadowToast.getTextOfLatestToast(), when.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d送达"));

        screen.findViewById(R.id.tvSubmit).performClick();
        // The payment screen is only looked for after settle, since submitting reaches it through
        // the server reply.
        AppHost.settle(0);
        Activity pay = AppHost.next();
        assertTrue(ShadowToast.getTextOfLatestToast(), pay instanceof MakeOrdersPayMethodActivity);
        shown = AppHost.texts(pay.getWindow().getDecorView());
        // Captures the code as "D" plus digits; group(1) opens the detail page below.
        Matcher code = Pattern.compile("订单号：(D\\d+)").matcher(shown);
        assertTrue(shown, code.find() && shown.contains("￥1009.00"));
        // the server keeps the order as it was made
        shown = AppHost.texts(AppHost.open(MyOrdersItemActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(),
                MyOrdersItemActivity.class).putExtra("OrderCode", code.group(1))).getWindow().getDecorView());
        // when.substring(0, 10) is the date part of the chosen slot, for example "yyyy-MM-dd",
        // matched against the detail page.
        assertTrue(shown, shown.contains("未付款") && shown.contains("五粮液 52度 500ml") && shown.contains("-￥50.00") && shown.contains(when.substring(0, 10)));
        // at the total the app showed: no reduction but the one the app applied (none here)
        assertTrue(shown, shown.contains("￥1009.00"));

        // a second order without an address is refused on the screen
        AppStatic.UserCurrentAddressVO = new UserCurrentAddressVO();
        // The cart order is rebuilt while the address stays empty, so the refusal comes from the
        // address alone.
        cartOrder();
        screen = openOrder();
        // No settle is needed: the refusal toast is expected straight from the click.
        screen.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // with no order prepared the screen closes at once
        AppStatic.makeOrdersInfoVO = null;
        // With a null order the screen shows its toast and finishes while opening, which
        // isFinishing confirms.
        screen = openOrder();
        assertEquals("参数错误,请返回重新下单", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
