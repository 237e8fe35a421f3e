/*
 * Tests the in-app web page screen under Robolectric against a test server. Each test opens
 * ProductWebView with a start address, reads the last URL the shadowed WebView loaded, and calls
 * the page's script bridge directly, as the page's script would. The first test checks that
 * placeholders in the address are filled in, then checks the title, share, page and search
 * commands. The second checks that the lucky draw command opens login until a user is set, then
 * opens the draw page with an access token.
 */
package com.rendaro.mall.android.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.product.handler.ProductSearchResultActivity;
import com.rendaro.mall.android.user.handler.NearStoreActivity;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages, the values put into their addresses, and the commands their pages send. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class WebJobTest {

    // Runs once, before any test in the class, so both tests share one server.
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    private static String base() {
        // Every page address and expected URL is built on this base, so the loaded-URL checks
        // compare like with like.
        return System.getProperty("mall.server.url");
    }

    /** The bridge object a page's script calls as window.jzdmall. */
    private static MyHtmlObject bridge(Activity page) {
        // Robolectric's WebView shadow keeps each interface added under a name, so the test gets
        // the very object the page would reach.
        return (MyHtmlObject) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("jzdmall");
    }

    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void aPageGetsTheUsersValuesAndItsCommandsAreCarriedOut() throws Exception {
        // The placeholders can only be filled once a city is chosen and a user has logged in.
        AppHost.inCity();
        AppHost.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductWebView.class)
                .putExtra("START_WEBVIEW", base() + "share/gift.html?m=[mallid]&c=[customerid]&p=[phone]")
                .putExtra("TOP_TITLE", "活动");
        Activity page = AppHost.open(ProductWebView.class, intent);
        // The assertion pins each placeholder to its value: [mallid] to the current mall id,
        // [customerid] to 2001 and [phone] to 13800000001.
        assertEquals(base() + "share/gift.html?m=" + AppStatic.getMallId() + "&c=2001&p=13800000001", loaded(page));

        MyHtmlObject js = bridge(page);
        // The title is sent percent-encoded, and the assertion below expects it decoded as "红酒节".
        js.gotopage("SetTitle/%E7%BA%A2%E9%85%92%E8%8A%82");
        // The share link is URL-encoded so its own slashes stay inside one segment of the
        // slash-separated command.
        js.gotopage("WebViewShare/%E5%A5%BD%E9%85%92/" + java.net.URLEncoder.encode(base() + "share/gift.html", "UTF-8") + "/x.png");
        // The bar is read only after AppHost.settle, because the bridge's changes may show later
        // than the calls return.
        AppHost.settle(0);
        TopBarView bar = page.findViewById(R.id.topBar);
        assertEquals("红酒节", bar.tvTitle.getText().toString());
        // A visible right icon is how the share command shows up on the bar.
        assertEquals(View.VISIBLE, bar.ivRight.getVisibility());

        js.gotopage("Page/Stores");
        assertTrue(AppHost.next() instanceof NearStoreActivity);
        js.gotopage("ProductSearch/茅台");
        Activity found = AppHost.next();
        assertTrue(found instanceof ProductSearchResultActivity);
        assertEquals("茅台", found.getIntent().getStringExtra("keyword"));
    }

    @Test
    public void theLuckyDrawPageIsOpenedWithAnAccessTokenAndOnlyForAUser() throws Exception {
        AppHost.inCity();
        // With no user set, the draw command below must send the user to login instead of opening
        // the draw.
        AppStatic.setUser(null);
        Activity page = AppHost.open(ProductWebView.class, new Intent(RuntimeEnvironment.getApplication(), ProductWebView.class)
                .putExtra("START_WEBVIEW", base() + "share/gift.html?nologin=1"));
        bridge(page).gotopage("BrandClubLuckdraw/Activity/LD01/幸运抽奖");
        assertTrue(AppHost.next() instanceof UserLoginActivity2);

        AppHost.login();
        // The same command, now with a logged-in user, opens a CommonWebViewActivity.
        bridge(page).gotopage("BrandClubLuckdraw/Activity/LD01/幸运抽奖");
        Activity draw = AppHost.next();
        assertTrue(draw instanceof CommonWebViewActivity);
        AppHost.settle(0);
        String url = loaded(draw);
        // c comes from the command's LD01 segment and cid is the logged-in user's 2001.
        assertTrue(url, url.startsWith(base() + "Club/LuckyDraw/LotteryGames.aspx?c=LD01&cid=2001&at="));
        // For example, if "&at=" starts at index 80, the length must exceed 84, so at least one
        // token character follows.
        assertTrue(url, url.length() > url.indexOf("&at=") + 4);
        assertEquals("幸运抽奖", ((TopBarView) draw.findViewById(R.id.topBar)).tvTitle.getText().toString());
    }
}
