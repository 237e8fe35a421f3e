/*
 * Follows a new address through its whole life: added from the address list, located through the
 * map and its place search, saved on the server, shown in the reloaded list and then deleted.
 * Robolectric builds the screens one by one. Every result or intent one screen hands to another is
 * passed on by hand, so the steps follow the order of the app's own hand-offs. A freshly
 * registered account keeps the list empty apart from this address.
 */
package com.rendaro.mall.android.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.map.handler.AddMyAddressMap;
import com.rendaro.mall.android.map.handler.AddMyAddressResult;
import com.rendaro.mall.android.map.handler.SearchDestinationActivity;
import com.rendaro.mall.android.user.handler.MyAddressSelectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class AddressJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }


    @Test
    public void anAddressFoundOnTheMapIsSavedListedAndDeleted() throws Exception {
        AppHost.inCity();
        AccountJobTest.logInAsNewUser("13612340031");
        // 地址 on the me tab
        ActivityController<MyAddressSelectActivity> addresses = Robolectric.buildActivity(MyAddressSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAddressSelectActivity.class).putExtra("from", 2220)).setup();
        // The list's request runs a little after it starts, so time is advanced before the list is
        // read.
        AppHost.settle(100);
        Activity list = addresses.get();

        list.findViewById(R.id.llAddnewAddress).performClick();
        ShadowActivity.IntentForResult askedNew = shadowOf(list).getNextStartedActivityForResult();
        ActivityController<AddMyAddressResult> form = Robolectric.buildActivity(AddMyAddressResult.class, askedNew.intent).setup();
        // Gives the form the list as its caller, as if it had been started for a result, so its
        // saved result can later be handed back to the list.
        shadowOf(form.get()).setCallingActivity(list.getComponentName());

        // the map, and its search for a place by name
        form.get().findViewById(R.id.tvMyaddress).performClick();
        Activity map = AppHost.next();
        assertTrue(map instanceof AddMyAddressMap);
        map.findViewById(R.id.edSearchBox).performClick();
        ShadowActivity.IntentForResult askedSearch = shadowOf(map).getNextStartedActivityForResult();
        // Builds the search screen from the map's own request, so its result can go back to the
        // map.
        Activity search = Robolectric.buildActivity(SearchDestinationActivity.class, askedSearch.intent).setup().get();
        ((EditText) search.findViewById(R.id.edSearchBox)).setText("灵境胡同小区");
        AppHost.settle(0);
        ListView found = search.findViewById(R.id.recommend_list);
        // Takes the first search hit; its result code and data are then handed to the map as the
        // search's answer.
        found.performItemClick(null, 0, 0);
        AppHost.settle(0);
        shadowOf(map).receiveResult(askedSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        ListView around = map.findViewById(R.id.arround_list);
        // Calls the around list's listener directly at position 1, with no row view, to pick a
        // place near the search hit. The map then starts the form with that place.
        around.getOnItemClickListener().onItemClick(around, null, 1, 0);
        AppHost.settle(0);
        Intent picked = shadowOf(map).getNextStartedActivity();
        assertEquals(AddMyAddressResult.class.getName(), picked.getComponent().getClassName());

        // back on the form (singleTask), which fills the place in
        form.newIntent(picked);
        AppHost.settle(0);
        String place = ((EditText) form.get().findViewById(R.id.tvMyaddress)).getText().toString();
        assertTrue(place, place.contains("灵境胡同"));
        form.get().findViewById(R.id.tvMakeAddressSure).performClick();
        // The refusal is checked without settling, since the toast comes straight from the click.
        assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.get().findViewById(R.id.tvMyaddressDetail)).setText("2号楼301");
        ((EditText) form.get().findViewById(R.id.ed_user_name)).setText("王五");
        form.get().findViewById(R.id.tvMakeAddressSure).performClick();
        AppHost.settle(0);
        assertEquals("保存地址成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.get().isFinishing());

        // the list, loaded again from the server, has it
        shadowOf(list).receiveResult(askedNew.intent, shadowOf(form.get()).getResultCode(), shadowOf(form.get()).getResultIntent());
        // Once the form's result has reached the list, pausing and resuming the list starts its
        // reload.
        addresses.pause().resume();
        AppHost.settle(100); // the list asks 50 ms after its onResume
        String shown = AppHost.texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("王五") && shown.contains("灵境胡同") && shown.contains("2号楼301"));

        // 删除 from the list
        list.findViewById(R.id.btnDel).performClick();
        assertTrue(AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        AppHost.settle(0);
        assertEquals("信息删除成功！", ShadowToast.getTextOfLatestToast());
        // Builds a new list screen, so the absence of 王五 reflects what the server now returns
        // rather than the old screen's rows.
        Activity again = Robolectric.buildActivity(MyAddressSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAddressSelectActivity.class).putExtra("from", 2220)).setup().get();
        AppHost.settle(100);
        shown = AppHost.texts(again.getWindow().getDecorView());
        assertFalse(shown, shown.contains("王五"));
    }
}
