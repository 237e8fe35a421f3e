/*
 * Checks the favourites screen for a fresh account. Two favourites are saved through the favourite
 * service before the screen opens. One is removed by a long press, and a reopened screen shows the
 * server kept that removal. The last one is removed through its row's 删除, after which the empty
 * list gives way to a hot-sales grid. It also checks that a zero discount rate still prices a grid
 * item.
 */
package com.rendaro.mall.android.user;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.user.handler.MyFavoriteActivity;
import com.rendaro.mall.android.user.service.FavouriteServiceImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class FavoriteJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }


    @Test
    public void favouritesAreListedDeletedOnTheServerAndAnEmptyListOffersHotSales() throws Exception {
        AppHost.inCity();
        // A newly registered account starts with no favourites, so the counts below hold exactly
        // two, then one, then none.
        AccountJobTest.logInAsNewUser("13612340021");
        // kept as the product detail page keeps them
        FavouriteServiceImpl service = new FavouriteServiceImpl();
        service.favoriteUpdate_V1(1002, 1, "1099");
        service.favoriteUpdate_V1(1006, 1, "66");
        // Waits for both saves to finish before the screen loads its list.
        AppHost.settle(0);

        Activity screen = AppHost.open(MyFavoriteActivity.class, null);
        String shown = AppHost.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("五粮液 52度 500ml") && shown.contains("青岛啤酒 经典 500ml*12听"));

        // 删除 by a long press on the first row
        ListView list = screen.findViewById(R.id.lvMyfavorite);
        // The long-press listener is called directly with the first row's view and position 0, and
        // the confirm dialog it opens is answered with 确定.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertTrue(AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        AppHost.settle(0);
        assertEquals(1, list.getAdapter().getCount());

        // the server holds it: the list opened again has the one left
        screen = AppHost.open(MyFavoriteActivity.class, null);
        list = screen.findViewById(R.id.lvMyfavorite);
        assertEquals(1, list.getAdapter().getCount());
        // The hot-sales block stays hidden while the list has any favourite.
        assertEquals(View.GONE, screen.findViewById(R.id.llOthersBuy).getVisibility());

        // the last one goes by its swipe menu; the empty list shows the hot sales instead
        assertTrue(AppHost.tap(list.getChildAt(0), "删除"));
        AppHost.settle(0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llOthersBuy).getVisibility());
        assertTrue(((GridView) screen.findViewById(R.id.gridOthersBuy)).getAdapter().getCount() > 0);
        assertFalse(screen.findViewById(R.id.home_cart).getVisibility() == View.VISIBLE);

        // an account whose discount rate is 0 pays the plain price, not nothing
        AppStatic.getUser().setDiscountRate(0);
        GridView grid = screen.findViewById(R.id.gridOthersBuy);
        // getView with a null convertView builds a new cell, which reads the discount rate just
        // set to 0.
        String price = ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvPrice)).getText().toString();
        // The pattern needs a leading non-zero digit and two decimals. A price such as ￥25.00
        // passes, while ￥0.00 fails.
        assertTrue(price, price.matches("￥[1-9][0-9]*\\.[0-9]{2}"));
    }
}
