/*
 * Checks product search against the test server: a hot keyword opens the results, which sort by
 * price, and the search screen keeps the keys used. The second test fills the log with seven
 * searches and checks that it keeps the newest five distinct keys, newest first, and that 清空 hides
 * it.
 */
package com.rendaro.mall.android.product;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.product.handler.ProductSearchActivity;
import com.rendaro.mall.android.product.handler.ProductSearchResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class ProductSearchJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }


    @Test
    public void aHotKeywordFindsItsProductsSortedAndIsKept() throws Exception {
        AppHost.inCity();
        ProductSearchActivity search = AppHost.open(ProductSearchActivity.class, null);
        String hot = AppHost.texts(search.findViewById(R.id.tfl_recommend));
        assertTrue(hot, hot.contains("茅台 | 五粮液 | 红酒"));

        // Tapping a hot keyword starts the result screen directly, which next hands back.
        AppHost.tap(search.findViewById(R.id.tfl_recommend), "红酒");
        Activity result = AppHost.next();
        assertTrue(String.valueOf(result), result instanceof ProductSearchResultActivity);
        AppHost.settle(0);
        View root = result.getWindow().getDecorView();
        String shown = AppHost.texts(root);
        assertTrue(shown, shown.contains("拉菲传奇") && shown.contains("奔富Bin389") && !shown.contains("茅台"));
        // price, low to high first
        AppHost.tap(root, "价格");
        AppHost.settle(0);
        shown = AppHost.texts(root);
        // The first price tap sorts low to high and the header shows 价格↑.
        assertTrue(shown, shown.contains("价格↑") && shown.indexOf("拉菲传奇") < shown.indexOf("奔富Bin389"));

        search = AppHost.open(ProductSearchActivity.class, null);
        // Stripping the header texts leaves only the keys; 红酒 from the tap above is the one kept.
        assertEquals("红酒 | ", AppHost.texts(search.findViewById(R.id.ll_search_log)).replace("历史搜索 | 清空 | ", ""));
    }

    @Test
    public void theSavedKeysAreTheNewestFiveAndCanBeCleared() throws Exception {
        AppHost.inCity();
        ProductSearchActivity search = AppHost.open(ProductSearchActivity.class, null);
        for (String key : new String[]{"k1", "k2", "k3", "k4", "k5", "k6", "k2"}) {
            ((EditText) search.findViewById(R.id.etSearchKey)).setText(key);
            search.findViewById(R.id.tvSearch).performClick();
            // a keyword's time orders the list: the user types the next one a second later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        search = AppHost.open(ProductSearchActivity.class, null);
        View log = search.findViewById(R.id.ll_search_log);
        // Seven searches, k1 to k6 then k2: the repeated k2 moves to the front rather than showing
        // twice, k6 to k3 follow newest first, and k1, the oldest, falls out past five.
        assertEquals("历史搜索 | 清空 | k2 | k6 | k5 | k4 | k3 | ", AppHost.texts(log));

        AppHost.tap(log, "清空");
        // Clearing hides the whole log view.
        assertEquals(View.GONE, log.getVisibility());
    }
}
