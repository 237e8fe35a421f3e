package com.rendaro.mall.android.product;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.web.PopADCommandDealer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class CategoryJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** The page the category pager shows. */
    private static View shownPage(HomeActivity home) {
        Fragment category = home.getSupportFragmentManager().findFragmentByTag("分类");
        for (Fragment page : category.getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                return page.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void aCategoryPageListsItsProductsSortsAndFilters() throws Exception {
        AppHost.inCity();
        // a "Category/葡萄酒" command opens the home screen on the categories tab at that page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("categoryPage", "葡萄酒");
        HomeActivity home = AppHost.open(HomeActivity.class, intent);
        AppHost.settle(200);
        View tab = home.getSupportFragmentManager().findFragmentByTag("分类").getView();
        String titles = AppHost.texts(tab.findViewById(R.id.magic_indicator));
        assertTrue(titles, titles.contains("白酒 | 葡萄酒 | 啤酒 | 洋酒"));
        // the first visit's guide points to the strip of categories above the products
        AppHost.settle(600);
        assertTrue(AppHost.shown(home), AppHost.shown(home).contains("↑ 点击上方分类，下方查看该分类的商品"));
        String shown = AppHost.texts(shownPage(home));
        assertTrue(shown, shown.contains("拉菲传奇") && shown.contains("奔富Bin389") && !shown.contains("茅台"));

        // price, high to low first
        AppHost.tap(tab, "价格");
        AppHost.settle(0);
        shown = AppHost.texts(shownPage(home));
        assertTrue(shown, shown.indexOf("奔富Bin389") < shown.indexOf("拉菲传奇"));

        // the filter panel lists the category's rows; 法国 keeps only the French wine
        AppHost.tap(tab, "筛选");
        AppHost.settle(0);
        ListView filter = tab.findViewById(R.id.lv_filter);
        String rows = AppHost.texts(filter);
        assertTrue(rows, rows.contains("拉菲") && rows.contains("澳大利亚") && !rows.contains("茅台"));
        for (int i = 0; i < filter.getChildCount(); i++) {
            if (AppHost.texts(filter.getChildAt(i)).contains("法国")) {
                filter.performItemClick(filter.getChildAt(i), i, i);
            }
        }
        // the back key first closes the panel
        home.onBackPressed();
        assertTrue(tab.findViewById(R.id.ll_filter).getVisibility() == View.GONE && !home.isFinishing());
        AppHost.tap(tab, "筛选");
        AppHost.tap(tab, "确定");
        AppHost.settle(0);
        shown = AppHost.texts(shownPage(home));
        assertTrue(shown, shown.contains("拉菲传奇") && !shown.contains("奔富Bin389"));

        // a banner's bare "Category" command, with no category named, leaves the home screen as it is
        PopADCommandDealer.dealWithCommand(home, "Category");
        assertTrue(!home.isFinishing());
    }
}
