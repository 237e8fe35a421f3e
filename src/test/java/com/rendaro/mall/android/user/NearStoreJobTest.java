/*
 * Checks the nearby-stores screen as it is opened from the home screen. The screen locates the
 * phone, takes the department that serves it, and lists that department's stores nearest first. A
 * district picked from a sheet and a keyword narrow the list together. When location permission is
 * refused, no department is set and no store is listed. Each test clears the department first, so
 * the screen has to locate again.
 */
package com.rendaro.mall.android.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.user.handler.NearStoreActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby stores, as the "Page/Stores" command opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class NearStoreJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    private static Activity openStores() {
        // Clearing the department makes the screen find one from the location instead of reusing
        // an earlier test's.
        AppStatic.department = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearStoreActivity.class).putExtra("ishome", 1);
        Activity stores = AppHost.open(NearStoreActivity.class, intent);
        // the location fix, then the store that serves it, then the list
        AppHost.settle(2500);
        return stores;
    }

    @Test
    public void theStoresOfTheLocatedMallShowNearestFirstAndFilter() throws Exception {
        AppHost.inCity();
        Activity screen = openStores();
        // The located department is "101", and only its stores are listed.
        assertEquals("101", AppStatic.getDepartmentID());
        String shown = AppHost.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("附近门店 | "));
        // Nearest first: the first store's name must appear before the second's in the screen's
        // text.
        assertTrue(shown, shown.indexOf("北京西单店") >= 0 && shown.indexOf("北京西单店") < shown.indexOf("北京王府井店"));
        assertTrue(shown, shown.contains("010-66000101"));
        assertFalse(shown, shown.contains("上海人民广场店"));

        // a district picked from the branch's districts
        screen.findViewById(R.id.tv_district).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Picking 东城区 leaves only the store in that district.
        assertTrue(AppHost.tap(sheet.getWindow().getDecorView(), "东城区"));
        AppHost.settle(0);
        shown = AppHost.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("北京王府井店") && !shown.contains("北京西单店"));

        // a keyword that no store of it has
        ((EditText) screen.findViewById(R.id.et_keyword)).setText("西单");
        screen.findViewById(R.id.tv_search).performClick();
        AppHost.settle(0);
        shown = AppHost.texts(screen.getWindow().getDecorView());
        assertFalse(shown, shown.contains("北京王府井店") || shown.contains("北京西单店"));
    }

    @Test
    public void withoutTheLocationPermissionNoStoreIsLookedUp() throws Exception {
        AppHost.inCity();
        // Permission is denied before the screen opens, so the screen has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity screen = openStores();
        // the user refuses what the screen asks for
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // The refusal is delivered by calling the screen's permission callback with the request
        // code it used.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.settle(0);
        assertEquals("请在系统设置中启动定位权限", ShadowToast.getTextOfLatestToast());
        // The department id is "0" here instead of the "101" a located run gives.
        assertEquals("0", AppStatic.getDepartmentID());
        assertFalse(AppHost.texts(screen.getWindow().getDecorView()).contains("北京西单店"));
    }
}
