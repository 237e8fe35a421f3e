/*
 * Checks the saved invoice headers and the invoice picked for an order. On the headers screen, an
 * existing header is listed, a repeated name is refused, and a new one is saved. The screen then
 * closes and returns the new header, which a long press later deletes. Next, an order screen is
 * built from a one-line order put in static state. Its invoice row opens the order's invoice
 * screen, where a company invoice from a saved header is confirmed once a valid email is given.
 * The chosen invoice comes back to the order screen as a new intent.
 */
package com.rendaro.mall.android.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.handler.MakeOrdersActivityNew;
import com.rendaro.mall.android.cart.vo.CartItemSyncVO;
import com.rendaro.mall.android.cart.vo.MakeOrdersInfoVO;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.user.handler.MyInvoiceActivity;
import com.rendaro.mall.android.user.handler.OrderInvoiceActivity;
import com.rendaro.mall.android.user.vo.UserInvoiceVO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved invoice headers, and the invoice chosen for an order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class InvoiceJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    // A ListView that has not been laid out has no child views, so it is laid out at a fixed
    // 720×2000 before its texts are read.
    private static String listed(MyInvoiceActivity screen) {
        ListView list = screen.findViewById(R.id.ListInvoices);
        list.layout(0, 0, 720, 2000);
        return AppHost.texts(list);
    }

    @Test
    public void headersAreKeptAndAnOrderTakesTheChosenInvoice() throws Exception {
        AppHost.inCity();
        AppHost.login();

        // the saved headers: one is listed, a new one is added, a repeated one is refused
        MyInvoiceActivity headers = AppHost.open(MyInvoiceActivity.class, null);
        assertTrue(listed(headers), listed(headers).contains("北京某某科技有限公司"));
        ((EditText) headers.findViewById(R.id.edInvoicesNew)).setText("北京某某科技有限公司");
        // A name equal to a saved header is refused with a toast before anything is sent.
        headers.findViewById(R.id.btnInvoicesAdd).performClick();
        assertEquals("输入的发票名称重复", ShadowToast.getTextOfLatestToast());
        ((EditText) headers.findViewById(R.id.edInvoicesNew)).setText("上海某某贸易有限公司");
        headers.findViewById(R.id.btnInvoicesAdd).performClick();
        // the screen waits for the save, then closes with the new header and no dialog left up
        assertFalse(headers.isFinishing());
        AppHost.settle(0);
        assertTrue(headers.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The new header comes back as a UserInvoiceVO under the "InvoiceVO" extra.
        assertEquals("上海某某贸易有限公司", ((UserInvoiceVO) shadowOf(headers).getResultIntent().getSerializableExtra("InvoiceVO")).getInvoiceHeader());
        headers = AppHost.open(MyInvoiceActivity.class, null);
        assertTrue(listed(headers), listed(headers).contains("上海某某贸易有限公司"));
        // a long press deletes one
        ListView list = headers.findViewById(R.id.ListInvoices);
        int row = 0;
        while (!AppHost.texts(list.getChildAt(row)).contains("上海某某贸易有限公司")) row++;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, 0);
        assertTrue(AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        AppHost.settle(0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(listed(headers), listed(headers).contains("上海某某贸易有限公司"));

        // the order screen's invoice row opens the invoice of the order
        CartItemSyncVO line = new CartItemSyncVO();
        line.setProductVariantID(1004);
        line.setQty(1);
        List<CartItemSyncVO> lines = new ArrayList<>();
        lines.add(line);
        MakeOrdersInfoVO info = new MakeOrdersInfoVO();
        info.setListProduct(lines);
        info.setPriceProduct(268);
        info.setAmountDue(268);
        info.setAmountPaid(268);
        AppStatic.makeOrdersInfoVO = info;
        Intent toOrder = new Intent(RuntimeEnvironment.getApplication(), MakeOrdersActivityNew.class)
                .putExtra("MAKE_ORDERS_CART", "1").putExtra("TypeKey", "Normal");
        // The order screen is built through a controller and kept, so the invoice screen's answer
        // can be delivered to it later with newIntent.
        ActivityController<MakeOrdersActivityNew> order = Robolectric.buildActivity(MakeOrdersActivityNew.class, toOrder).setup();
        AppHost.settle(0);
        order.get().findViewById(R.id.llinvoice).performClick();
        Activity invoice = AppHost.next();
        assertTrue(String.valueOf(invoice), invoice instanceof OrderInvoiceActivity);
        String shown = AppHost.texts(invoice.getWindow().getDecorView());
        // The invoice screen opens on an electronic invoice with the account's email already
        // filled in.
        assertTrue(shown, shown.contains("电子发票") && shown.contains("zhangsan@example.com"));

        // a company's invoice from the saved header, which wants a valid email for an electronic one
        invoice.findViewById(R.id.rb_invoice_company).performClick();
        assertTrue(AppHost.tap(invoice.findViewById(R.id.ll_invoice_history), "北京某某科技有限公司"));
        ((EditText) invoice.findViewById(R.id.et_invoice_email)).setText("zhangsan");
        invoice.findViewById(R.id.tv_invoice_confirm).performClick();
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        ((EditText) invoice.findViewById(R.id.et_invoice_email)).setText("zhang@example.com");
        invoice.findViewById(R.id.tv_invoice_confirm).performClick();
        assertTrue(invoice.isFinishing());
        // On confirm, the invoice screen finishes and starts the order screen. That started intent
        // is read from the application.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MakeOrdersActivityNew.class.getName(), back.getComponent().getClassName());
        // Delivering the intent to the kept order screen makes it show type, content and header
        // together in its invoice row.
        order.newIntent(back);
        shown = AppHost.texts(order.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("电子（商品明细-北京某某科技有限公司）"));
    }
}
