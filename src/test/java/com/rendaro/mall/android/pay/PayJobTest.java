/*
 * Pays one unpaid order through the pay-method screen against the test server. Alipay and WeChat
 * are tried and shown to fail, and the WeChat result screen is driven with a cancelled response.
 * The prepaid balance then pays through its web page. That page runs no script, so fetch reads
 * each URL over HTTP and the links and final address are handed to the page's WebViewClient by
 * hand. All steps share the one order and pay screen, so they run in the order written, and the
 * last step reopens the order to check the server kept it paid.
 */
package com.rendaro.mall.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.balance.handler.MyAccountBalancePayWebViewActivity;
import com.rendaro.mall.android.cart.handler.MakeOrdersPayMethodActivity;
import com.rendaro.mall.android.user.OrdersJobTest;
import com.rendaro.mall.android.user.handler.MyOrdersItemActivity;
import com.rendaro.mall.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay an order (Alipay and WeChat answer unpaid here; the prepaid balance pays). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class PayJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    // Reads the whole body of url and stores in finalUrl[0] the URL the connection ended at;
    // HttpURLConnection follows redirects by default, so that can differ from url, and the
    // one-element array serves as an out parameter.
    private static String fetch(String url, String[] finalUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            finalUrl[0] = connection.getURL().toString();
            return page;
        }
    }

    @Test
    public void anOrderIsPaidFromThePrepaidBalanceAndNotByTheBillingStandIns() throws Exception {
        AppHost.inCity();
        AppHost.login();
        // The returned order code is used by every screen below; its total is expected as ￥118.00.
        String code = OrdersJobTest.unpaidOrder(1006, 2);

        // the pay button of an unpaid order opens its detail, which goes on to the payment
        Intent toPay = new Intent(RuntimeEnvironment.getApplication(), MyOrdersItemActivity.class)
                .putExtra("OrderCode", code).putExtra("ORDER_ACTIVITY", "ORDER_ACTIVITY");
        // Opened with ORDER_ACTIVITY, the detail screen goes straight on to the pay-method screen,
        // which next returns.
        AppHost.open(MyOrdersItemActivity.class, toPay);
        Activity pay = AppHost.next();
        assertTrue(String.valueOf(pay), pay instanceof MakeOrdersPayMethodActivity);
        AppHost.settle(0);
        String shown = AppHost.texts(pay.getWindow().getDecorView());
        assertTrue(shown, shown.contains("订单号：" + code) && shown.contains("￥118.00"));
        assertTrue(shown, shown.contains("支付宝") && shown.contains("微信支付") && shown.contains("余额支付"));
        ListView methods = pay.findViewById(R.id.lv_payment_method);

        // Alipay, chosen first, answers unpaid
        pay.findViewById(R.id.tv_pay_submit).performClick();
        AppHost.settle(0);
        assertEquals("支付未完成，请重新支付", ShadowToast.getTextOfLatestToast());

        // WeChat is not installed
        shadowOf(methods).performItemClick(1);
        pay.findViewById(R.id.tv_pay_submit).performClick();
        AppHost.settle(0);
        String dialog = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("您未安装微信或微信版本过低不支持支付"));
        ShadowDialog.getLatestDialog().dismiss();
        // WeChat's result page, opened as WeChat would with a cancelled payment, says so and closes
        WXPayEntryActivity wxResult = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // getType reports a WeChat pay command so onResp treats the response as a payment result.
        BaseResp cancelled = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        // -2 is the WeChat SDK's user-cancel code, which the screen turns into 您已取消支付.
        cancelled.errCode = -2;
        wxResult.onResp(cancelled);
        AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已取消支付", shadowOf(said).getMessage().toString());
        said.dismiss();
        // Runs the main-looper work queued by the dismiss before isFinishing is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(wxResult.isFinishing());

        // the prepaid balance: its pay page, where the user confirms
        shadowOf(methods).performItemClick(2);
        pay.findViewById(R.id.tv_pay_submit).performClick();
        AppHost.settle(0);
        // The balance page is started but not built, so its intent is taken and the activity is
        // built from it with a controller.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyAccountBalancePayWebViewActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<MyAccountBalancePayWebViewActivity> controller =
                Robolectric.buildActivity(MyAccountBalancePayWebViewActivity.class, page).setup();
        WebView web = controller.get().findViewById(R.id.webView);
        ShadowWebView browser = shadowOf(web);
        String[] at = new String[1];
        String html = fetch(browser.getLastLoadedUrl(), at);
        assertTrue(html, html.contains("￥118.00"));
        // Takes the link of the element with id="pay"; the pattern needs id to come right before
        // href.
        Matcher confirm = Pattern.compile("id=\"pay\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, confirm.find());
        // the browser's part: the tapped link goes through the page's client, then loads
        browser.getWebViewClient().shouldOverrideUrlLoading(web, confirm.group(1));
        fetch(browser.getLastLoadedUrl(), at);
        // onPageFinished gets the URL after redirects, on which the activity must finish; the
        // toast is checked only after the controller has run it through pause, stop and destroy.
        browser.getWebViewClient().onPageFinished(web, at[0]);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // the server keeps the order paid
        MyOrdersItemActivity detail = AppHost.open(MyOrdersItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrdersItemActivity.class).putExtra("OrderCode", code));
        shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("待配送") && shown.contains("余额支付"));
    }
}
