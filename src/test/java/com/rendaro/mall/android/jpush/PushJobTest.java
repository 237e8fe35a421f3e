package com.rendaro.mall.android.jpush;

import android.app.Activity;
import android.content.Intent;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.handler.OnAppStartedAndMallIdSetSessions;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.product.handler.ProductSearchResultActivity;
import com.rendaro.mall.android.user.handler.MySettingCommonActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Push messages reach this device by the tags and alias that JpushUtil sets from the
 * mall and the user; an opened one brings the home screen up on the page that it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class PushJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void theAutoLoginAtStartTagsThisDeviceWithTheMallTheGradeAndTheCustomer() throws Exception {
        AppHost.inCity();
        AppHost.login();
        // the app starts again: no user yet, and the home screen makes the push helper
        AppStatic.setUser(null);
        JpushUtil.jpushUtil = JpushUtil.getInstance(RuntimeEnvironment.getApplication());
        JpushUtil.jpushUtil.setJpushUserTag();
        assertEquals(new LinkedHashSet<>(Arrays.asList("Mall" + AppStatic.getMallId())), JPushInterface.getTags());

        new OnAppStartedAndMallIdSetSessions(AppHost.open(MySettingCommonActivity.class, null)).userAutoLogin();
        AppHost.settle(0);
        assertTrue(AppStatic.isLogined());
        assertEquals("2001", JPushInterface.getAlias());
        assertEquals(new LinkedHashSet<>(Arrays.asList("Mall" + AppStatic.getMallId(), "金卡会员")), JPushInterface.getTags());
    }

    @Test
    public void anOpenedPushShowsThePageItNames() throws Exception {
        AppHost.inCity();
        // the home screen on the categories tab, which keeps the home page's count-down away
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("categoryPage", "白酒")
                .putExtra("cn.jpush.android.EXTRA", "{\"Key\":\"Product\",\"Value\":\"1003\"}");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        AppHost.settle(0);
        Activity opened = AppHost.next();
        assertTrue(String.valueOf(opened), opened instanceof ProductDetailLongActivity);
        assertEquals(1003L, opened.getIntent().getLongExtra("productVariantID", 0));

        // a search push opens the results of its keyword
        home.get().setIntent(new Intent().putExtra("cn.jpush.android.EXTRA", "{\"Key\":\"Search\",\"Value\":\"茅台\"}"));
        home.pause().resume();
        AppHost.settle(0);
        opened = AppHost.next();
        assertTrue(String.valueOf(opened), opened instanceof ProductSearchResultActivity);
        assertEquals("茅台", opened.getIntent().getStringExtra("keyword"));
    }
}
