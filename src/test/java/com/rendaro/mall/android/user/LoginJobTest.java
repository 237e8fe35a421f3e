package com.rendaro.mall.android.user;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.common.AppStatic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class LoginJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void theTestAccountLogsInByPassword() throws Exception {
        AppHost.inCity();
        AppHost.login();
        assertEquals(2001, AppStatic.getCustomerID());
    }
}
