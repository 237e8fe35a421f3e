package com.rendaro.mall.android;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.handler.HomePopWindow;
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.promotions.handler.PromoFlashSaleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void theStartReachesTheHomeScreenWithTheServersCitiesSectionsAndPopUp() throws Exception {
        // frames come only as the clock moves: else each frame of the home page's count-down
        // moves Robolectric's clock itself, and one idle runs the whole count-down (minutes)
        ShadowChoreographer.setPaused(true);
        Activity home = AppHost.launch();

        assertTrue(home instanceof HomeActivity);
        List<String> cities = new ArrayList<>();
        for (CityStateVO city : HomeActivity.getDeliverCityList().getValidCityStateList()) {
            cities.add(city.getCityName());
        }
        assertTrue(cities.toString(), cities.contains("北京市"));
        String shown = AppHost.texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("白酒") && shown.contains("品牌俱乐部") && shown.contains("限时抢购"));

        // the home page's last section, today's hot products, comes in as the list scrolls down
        RecyclerView list = home.findViewById(R.id.lf_rv_home);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.settle(200);
        shown = AppHost.texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("轩尼诗VSOP干邑白兰地 700ml"));
        // the server's pop-up advert opens over the home screen
        assertTrue(AppHost.next() instanceof HomePopWindow);

        // the flash-sale block opens the list of the day's flash sales
        list.scrollToPosition(0);
        AppHost.settle(200);
        assertTrue(AppHost.tap(list, "限时抢购"));
        assertTrue(AppHost.next() instanceof PromoFlashSaleActivity);
    }
}
