package com.rendaro.mall.android.jpush;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.home.handler.OnAppStartedAndMallIdSetSessions;
import com.rendaro.mall.android.user.handler.MySettingCommonActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 27: push messages reach this device by the tags and alias that JpushUtil sets from the
 * mall and the user (opening one is HomeActivity's part, which these tests don't open).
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
}
