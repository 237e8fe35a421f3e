/*
 * Checks that each way of choosing a place picks the store for it: a place near the map's fix or
 * in another city, a searched place, or a saved address of the user. Each test starts from the
 * same city with no place chosen. It reads the choice back from AppStatic's department and address
 * and from HomeActivity's static lastLocatedPlace.
 */
package com.rendaro.mall.android.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.home.handler.CityAddressSelectMapActivity;
import com.rendaro.mall.android.home.handler.CityAddressSelectSearchActivity;
import com.rendaro.mall.android.home.handler.HomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class CityChoiceJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** The start's city, and no place chosen yet. */
    @Before
    public void inCity() throws Exception {
        AppHost.inCity();
        // Both values are static, so they are reset here to keep a choice from an earlier test out
        // of this one.
        AppStatic.getUserCurrentAddressVO().setIsaddress(0);
        HomeActivity.lastLocatedPlace = "正在定位...";
    }


    // Clicks the first child row whose texts contain text, passing its child index as both
    // position and id; with no match it fails and shows the list's texts.
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + AppHost.texts(list));
    }

    @Test
    public void anotherCityAndAPlaceInItChooseItsStore() throws Exception {
        CityAddressSelectMapActivity map = AppHost.open(CityAddressSelectMapActivity.class, null);
        // the first fix is looked around half a second later
        AppHost.settle(600);
        View around = map.findViewById(R.id.rv_arround_list);
        String places = AppHost.texts(around);
        assertTrue(places, places.contains("北京市西城区"));

        map.findViewById(R.id.tv_city_title).performClick();
        AppHost.settle(0);
        // Picking 上海市 replaces the nearby places with Shanghai's. Choosing one finishes the map
        // and sets store 201, the city, and lastLocatedPlace as city-place.
        assertTrue(AppHost.tap(map.findViewById(R.id.ph_list_ctiy), "上海市"));
        AppHost.settle(0);
        places = AppHost.texts(around);
        assertTrue(places, places.contains("人民广场酒店") && !places.contains("北京市"));

        assertTrue(AppHost.tap(around, "人民广场酒店"));
        AppHost.settle(0);
        assertTrue(map.isFinishing());
        assertEquals("201", AppStatic.getDepartmentID());
        assertEquals("上海市", AppStatic.getCityStateVO().getCityName());
        assertEquals("上海市-人民广场酒店", HomeActivity.lastLocatedPlace);
    }

    @Test
    public void aSearchedPlaceChoosesItsStoreAndIsKeptInTheHistory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityAddressSelectSearchActivity.class)
                .putExtra("cityName", "北京市");
        CityAddressSelectSearchActivity search = AppHost.open(CityAddressSelectSearchActivity.class, intent);
        ((EditText) search.findViewById(R.id.et_search)).setText("东城");
        // Typing 东城 lists only places in that district, with none from 西城区.
        AppHost.settle(0);
        ListView found = search.findViewById(R.id.lv_search);
        String shown = AppHost.texts(found);
        assertTrue(shown, shown.contains("东单小区") && shown.contains("王府井百货大楼") && !shown.contains("西城区"));

        tapRow(found, "东单小区");
        AppHost.settle(0);
        // Picking 东单小区 sets store 102 and the current address, and starts the home screen.
        assertEquals("102", AppStatic.getDepartmentID());
        assertEquals("东单小区", AppStatic.getUserCurrentAddressVO().getPositionEntity().getAddress());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // Opening the search again shows the pick in the history; 清空 then empties it to zero rows.
        search = AppHost.open(CityAddressSelectSearchActivity.class, intent);
        ListView history = search.findViewById(R.id.listview_lishi);
        assertTrue(AppHost.texts(history), AppHost.texts(history).contains("东单小区"));
        AppHost.tap(search.getWindow().getDecorView(), "清空");
        AppHost.settle(0);
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void aSavedAddressOfTheUserChoosesItsStore() throws Exception {
        AppHost.login();
        CityAddressSelectMapActivity map = AppHost.open(CityAddressSelectMapActivity.class, null);
        AppHost.tap(map.getWindow().getDecorView(), "常用地址");
        AppHost.settle(0);
        ListView addresses = map.findViewById(R.id.lv_address_list);
        String shown = AppHost.texts(addresses);
        assertTrue(shown, shown.contains("张三") && shown.contains("王府井百货大楼") && shown.contains("西单北大街小区"));

        tapRow(addresses, "王府井百货大楼");
        AppHost.settle(0);
        assertTrue(map.isFinishing());
        assertEquals("102", AppStatic.getDepartmentID());
        // A saved address sets Isaddress to 2 and lastLocatedPlace to the city, a dash, and the
        // address's full text.
        assertEquals(2, AppStatic.getUserCurrentAddressVO().getIsaddress());
        assertEquals("北京市-北京市东城区王府井大街255号", HomeActivity.lastLocatedPlace);
    }
}
