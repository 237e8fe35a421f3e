/*
 * Tests the share dialog, reached two ways from a ProductWebView page: a bridge command that sets
 * the share data followed by the top bar's right button, and the ShareGift command after the mall
 * settings are fetched. The bridge is the JavaScript interface registered under "jzdmall",
 * obtained through the WebView shadow, and gotopage is called on it directly. share picks a
 * platform in the dialog's grid and returns the newest entry of the static ShareAction.getShared()
 * list, which must grow by exactly one per tap.
 */
package com.rendaro.mall.android.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.home.handler.OnAppStartedAndMallIdSetSessions;
import com.rendaro.mall.android.user.view.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share dialog, from a web page's share button and from the share-gift command. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class ShareJobTest {

    // Runs once before both tests.
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    // Every page, link and image URL in the tests is built by appending a path to this system
    // property.
    private static String base() {
        return System.getProperty("mall.server.url");
    }

    // Both tests start from the same gift page with nologin=1 in its query.
    private static Activity page() {
        return AppHost.open(ProductWebView.class, new Intent(RuntimeEnvironment.getApplication(), ProductWebView.class)
                .putExtra("START_WEBVIEW", base() + "share/gift.html?nologin=1"));
    }

    private static MyHtmlObject bridge(Activity page) {
        // The interface object is cast to MyHtmlObject so gotopage can be called without running
        // JavaScript.
        return (MyHtmlObject) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("jzdmall");
    }

    /** Taps the platform of the given name in the shown share dialog; returns what was shared. */
    private static ShareAction share(String platform) {
        // The latest dialog must be a ShareDialog, or the cast fails.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.getGridView();
        // The list size is taken first so the new entry can be told apart from earlier shares.
        int before = ShareAction.getShared().size();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is a String array whose second element is the platform label;
            // every item with that label is clicked, with its index as position and id.
            if (platform.equals(((String[]) grid.getAdapter().getItem(i))[1])) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        AppHost.settle(0);
        // Choosing a platform is expected to close the dialog.
        assertFalse(dialog.isShowing());
        List<ShareAction> shared = ShareAction.getShared();
        assertEquals(before + 1, shared.size());
        return shared.get(shared.size() - 1);
    }

    @Test
    public void aWebPageIsSharedToWhatTheUserPicks() throws Exception {
        AppHost.inCity();
        Activity page = page();
        // The command is slash-separated; URLEncoder escapes the slashes and colons inside the two
        // URLs, leaving "/" only between the parts.
        bridge(page).gotopage("WebViewShare/%E5%A5%BD%E9%85%92%E5%88%86%E4%BA%AB/"
                + URLEncoder.encode(base() + "share/gift.html", "UTF-8") + "/" + URLEncoder.encode(base() + "img/share/gift.png", "UTF-8"));
        AppHost.settle(0);
        ((TopBarView) page.findViewById(R.id.topBar)).ivRight.performClick();
        AppHost.settle(0);
        String shown = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("分享") && shown.contains("微信好友") && shown.contains("朋友圈"));

        ShareAction action = share("朋友圈");
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, action.getPlatform());
        assertEquals("好酒分享", action.getTitle());
        // The target is the page URL passed in the command, not the page that was opened.
        assertEquals(base() + "share/gift.html", action.getTargetUrl());
        // The test expects a success toast after sharing.
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShareGiftCommandSharesTheMallsGiftLinkForAUserOnly() throws Exception {
        AppHost.inCity();
        AppHost.login();
        Activity page = page();
        // the mall's settings, as the start fetches them
        new OnAppStartedAndMallIdSetSessions((BaseActivity) page).getMallConfig();
        AppHost.settle(0);

        bridge(page).gotopage("Page/ShareGift");
        // The dialog appears without any button tap, from the command alone.
        AppHost.settle(0);
        String shown = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("分享有礼"));
        ShareAction action = share("微信好友");
        assertEquals(SHARE_MEDIA.WEIXIN, action.getPlatform());
        assertEquals("名酒荟萃，好喝不贵", action.getTitle());
        assertEquals("买酒不用东奔西走，您家门口的名酒商城。", action.getText());
        // Both tests expect the same target URL.
        assertEquals(base() + "share/gift.html", action.getTargetUrl());
    }
}
