package com.rendaro.mall.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.handler.IntroductoryActivity;
import com.rendaro.mall.android.home.service.HomeActivityService;
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.home.vo.CityVO;
import com.rendaro.mall.android.home.vo.DeliverCityList;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.server.MallServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, which a phone plays elsewhere: starts the mall server stand-in and points the
 * app at it, launches the app from its launcher activity, follows the screens it opens, prints
 * what each shows and writes a screenshot of the home screen.
 * Run it with: mvn test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class AppHost {

    /** Lets the platform's own TabHost run, which puts the tabs in their TabWidget as a phone does. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Starts the server stand-in once for this JVM, before the app reads its address. */
    @BeforeClass
    public static void startServer() throws IOException {
        if (System.getProperty("mall.server.url") == null) {
            System.setProperty("mall.server.url", MallServer.start(0).baseUrl());
        }
    }

    /**
     * Runs what the main looper has due while the app's requests come back (two seconds of wall
     * time at least), moving the app's clock on by the given time. The clock is moved with care:
     * every frame of a running animation lays out the whole screen again.
     */
    public static void settle(long clockMillis) {
        long steps = Math.max(clockMillis / 50, 40);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMillis / steps));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Starts the next activity that the app asked for, or returns null. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // what other apps would open, such as a settings page, is passed over
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user allows what the app asks for. */
    static void grantAll() throws Exception {
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
    }

    /**
     * What the start leaves behind without the home screen's long run under Robolectric: the
     * permissions, the server's city list, and the city and mall of its first store as HomeFragment
     * picks them for a department.
     */
    public static void inCity() throws Exception {
        grantAll();
        HomeActivityService.getCityList(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO vo) {
                HomeActivity.setDeliverCityList(AppConstant.GSON.fromJson(vo.getData(), DeliverCityList.class));
            }

            @Override
            public void onFailure(ServiceException error) {
                throw new AssertionError(error);
            }
        });
        settle(0);
        CityStateVO state = HomeActivity.getDeliverCityList().getValidCityStateList().get(0);
        AppStatic.setCityStateVO(state);
        for (CityVO city : HomeActivity.getDeliverCityList().getTable1()) {
            if (city.getMallid() == state.getMallID()) {
                AppStatic.setCityVO(city);
            }
        }
    }

    /** Logs the first test account in through the login screen, by password. */
    public static void login() throws Exception {
        AppStatic.setUser(null);
        Activity screen = Robolectric.buildActivity(UserLoginActivity2.class).setup().get();
        screen.findViewById(R.id.tv_is_sms_passwrod).performClick();
        ((EditText) screen.findViewById(R.id.loginaccount)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.loginpassword)).setText("123456");
        screen.findViewById(R.id.llLoginSubmit).performClick();
        // the answer may be slow on a loaded machine: waited for up to a minute
        long end = System.currentTimeMillis() + 60000;
        do {
            settle(0);
        } while (!AppStatic.isLogined() && System.currentTimeMillis() < end);
        if (!AppStatic.isLogined()) {
            throw new AssertionError("not logged in");
        }
        while (next() != null) {
            // what the login opens after it is not looked at
        }
    }

    /** Opens an activity of the app as another screen would start it, and lets its requests come back. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), type);
        }
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle(0);
        return screen;
    }

    /** From the launcher to the home screen, as a phone would, through the guide on a first launch. */
    public static Activity launch() throws Exception {
        grantAll();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), IntroductoryActivity.class);
        Activity screen = Robolectric.buildActivity(IntroductoryActivity.class, launcher).setup().get();
        print(screen);
        for (int i = 0; i < 10 && !screen.getClass().getSimpleName().equals("HomeActivity"); i++) {
            settle(3000);
            Activity opened = next();
            if (opened == null && screen.getClass().getSimpleName().equals("GuideActivity")) {
                screen.findViewById(R.id.start_tv).performClick();
                opened = next();
            }
            if (opened != null) {
                screen = opened;
                print(screen);
            }
        }
        settle(200);
        // the first launch shows the home screen's own guide over it
        tap(screen.getWindow().getDecorView(), "我知道了");
        settle(200);
        return screen;
    }

    /** Taps the shown view whose text is the given one; false when there is none. */
    public static boolean tap(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // the tap lands on the view that takes it
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts that the screen shows. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The texts that the activity shows. */
    public static String shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
    }

    public static void screenshot(Activity screen, File png) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Activity home = launch();
        print(home);
        File png = new File("target/home.png");
        screenshot(home, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
