/*
 * PaidAlipay stands in for Alipay's PayTask.payV2. It reads notify_url and out_trade_no from the
 * order string the app builds, posts a TRADE_SUCCESS notice for that trade to the notify address,
 * and answers 9000 only when that address replies "success". The test logs in, recharges 100
 * through the balance page and checks the new balance and detail list. It then opens the card
 * query page. The static orderInfo is how the test sees what the app sent to Alipay.
 */
package com.rendaro.mall.android.balance;

import android.app.Activity;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.balance.handler.MyAccountBalanceActivity;
import com.rendaro.mall.android.balance.handler.MyAccountBalanceDetailActivity;
import com.rendaro.mall.android.balance.handler.MyAccountBalanceRechargeActivity;
import com.rendaro.mall.android.user.handler.MyYufuka;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class, BalanceJobTest.PaidAlipay.class})
public class BalanceJobTest {

    /**
     * Alipay's cashier as if the user paid: Alipay tells the notify address of the order info
     * that its trade succeeded, and answers 9000 to the app.
     */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        /**
         * Static because each PayTask the app makes gets its own shadow, while the test reads the
         * last order string after paying.
         */
        static String orderInfo;

        @Implementation
        protected Map<String, String> payV2(String info, boolean showLoading) throws Exception {
            orderInfo = info;
            Map<String, String> answer = new HashMap<>();
            String notifyUrl = field(info, "notify_url");
            String tradeNo = field(info, "out_trade_no");
            String reply = "";
            // If either field is missing, no notice is sent and reply stays empty, so the answer
            // is 4000.
            if (notifyUrl != null && tradeNo != null) {
                // setDoOutput switches the connection to POST, as Alipay's server calls the
                // merchant.
                HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8") + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
                }
                // Reading the reply completes the request; its body decides the resultStatus
                // below.
                reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            }
            answer.put("resultStatus", reply.equals("success") ? "9000" : "4000");
            answer.put("result", "");
            answer.put("memo", "");
            return answer;
        }

        private static String field(String info, String key) {
            // A key matches at the start or after an ampersand, with its value in double quotes.
            // For example, in out_trade_no="A1"&notify_url="x", the key out_trade_no gives A1.
            Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(info);
            return m.find() ? m.group(1) : null;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void theBalanceIsRechargedThroughAlipay() throws Exception {
        // The city and mall are set before login, as the app's start would leave them.
        AppHost.inCity();
        AppHost.login();
        MyAccountBalanceActivity balance = AppHost.open(MyAccountBalanceActivity.class, null);
        // 561.00 is the account's opening balance, matching the detail list below: 1000 recharged
        // minus 439 spent.
        assertTrue(AppHost.shown(balance).contains("可用余额（元） | 561.00"));
        balance.findViewById(R.id.tv_recharge).performClick();
        Activity recharge = AppHost.next();
        assertTrue(recharge instanceof MyAccountBalanceRechargeActivity);
        AppHost.settle(0);
        String page = AppHost.shown(recharge);
        assertTrue(page, page.contains("选择充值金额 | 100元 | 200元 | 500元 | 支付方式 | 支付宝支付") && page.contains("充值金额： | ¥100.00"));
        // the rules of the card must be agreed to first
        recharge.findViewById(R.id.tv_recharge_submit).performClick();
        // This toast shows the agreement check blocks submission before any payment starts.
        assertEquals("请阅读并同意《预付卡使用章程》", ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.rb_agree).performClick();
        // With the rules agreed, this submit calls payV2, which runs the shadow above and sends
        // the notice.
        recharge.findViewById(R.id.tv_recharge_submit).performClick();
        AppHost.settle(0);
        // The order string carried the prepaid card's notify address, so the notice reached that
        // handler.
        assertTrue(PaidAlipay.orderInfo, PaidAlipay.orderInfo.contains("PrePayCardAliPayNotify.aspx"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.shown(recharge).contains("您成功充值100元"));

        // A new balance page is opened so the balance is fetched again: 561 + 100 = 661.
        balance = AppHost.open(MyAccountBalanceActivity.class, null);
        assertTrue(AppHost.shown(balance).contains("可用余额（元） | 661.00"));
        balance.findViewById(R.id.ll_balance_detail).performClick();
        Activity detail = AppHost.next();
        assertTrue(detail instanceof MyAccountBalanceDetailActivity);
        AppHost.settle(0);
        page = AppHost.shown(detail);
        // The newest entry comes first, and its time is not fixed, so it is matched only as
        // digits, dots, spaces and colons; the two older entries follow.
        assertTrue(page, page.matches(".*余额明细 \\| 全部 .*\\| 充值 \\| [0-9. :]+ \\| \\+100.00 \\| 消费 \\| 2024.03.02  18:41 \\| -439.00 \\| 充值 \\| 2023.12.01  09:00 \\| \\+1000.00 \\| "));

        // 预付卡余额查询 is the card issuer's own page
        MyYufuka card = AppHost.open(MyYufuka.class, null);
        assertTrue(AppHost.shown(card).contains("预付卡余额查询"));
        // The page's WebView loads the issuer's query address rather than showing data of its own.
        assertEquals("https://www.upcard.com.cn:8092/webqry/hzls/qry.htm", shadowOf((WebView) card.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
