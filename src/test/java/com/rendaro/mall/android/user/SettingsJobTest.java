/*
 * Tests the "more" screen and three of its entries in four independent tests: the version check,
 * the about page, feedback, and the notification switch in common settings. Each test opens
 * MyMoreActivity, and three of them reach the next screen by tapping visible text with AppHost.tap
 * and taking AppHost.next. The static AppStatic.ClientVersion and the AppSettingUtil singleton are
 * shared state that the tests set or read directly.
 */
package com.rendaro.mall.android.user;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.kyleduo.switchbutton.SwitchButton;
import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppSettingUtil;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.user.handler.MyHelpCenterDetailActivity;
import com.rendaro.mall.android.user.handler.MyMoreActivity;
import com.rendaro.mall.android.user.handler.MySettingCommonActivity;
import com.rendaro.mall.android.user.handler.MySuggestionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and more — version check, help page, feedback, common settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class SettingsJobTest {

    // Runs once before all four tests, so the version, help page and feedback replies they check
    // depend on what AppHost.startServer sets up.
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    // The same screen instance is used for both clicks; only the static version changes between
    // them.
    @Test
    public void theVersionCheckOffersOnlyANewerVersion() throws Exception {
        AppHost.inCity();
        Activity more = AppHost.open(MyMoreActivity.class, null);
        // the installed version is the server's own
        AppStatic.ClientVersion = "1.0";
        more.findViewById(R.id.version_update).performClick();
        AppHost.settle(0);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        // an older one is offered the server's, with what is new in it
        AppStatic.ClientVersion = "0.9";
        more.findViewById(R.id.version_update).performClick();
        AppHost.settle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = AppHost.texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("发现新版本1.0") && shown.contains("新增品牌俱乐部") && shown.contains("下载更新"));
        // The static flag is expected to be set once a newer version is offered.
        assertTrue(AppStatic.Is_VersionNewDown);
        // a download that fails leaves the dialog as it was before, to try again
        AppHost.tap(dialog.getWindow().getDecorView(), "下载更新");
        AppHost.settle(0);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        shown = AppHost.texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("下载更新") && shown.contains("以后再说"));
        // The later button is expected to close the dialog.
        AppHost.tap(dialog.getWindow().getDecorView(), "以后再说");
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void theAboutEntryShowsTheServersHelpPage() throws Exception {
        AppHost.inCity();
        Activity more = AppHost.open(MyMoreActivity.class, null);
        // The entry is found by the string resource's text, so it follows the app's own label.
        AppHost.tap(more.getWindow().getDecorView(), more.getString(R.string.lab_help_about));
        Activity page = AppHost.next();
        assertTrue(page instanceof MyHelpCenterDetailActivity);
        AppHost.settle(0);
        WebView web = page.findViewById(R.id.webView);
        // The help HTML is read from the last loadDataWithBaseURL call the WebView shadow
        // recorded, so the page must be loaded as data rather than by URL.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("欢迎注册成为商城会员"));
        // The page title shows the same label as the entry.
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains(more.getString(R.string.lab_help_about)));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        AppHost.inCity();
        // Login is needed to send feedback, unlike the other tests here.
        AppHost.login();
        Activity more = AppHost.open(MyMoreActivity.class, null);
        AppHost.tap(more.getWindow().getDecorView(), "使用帮助与反馈");
        Activity feedback = AppHost.next();
        assertTrue(feedback instanceof MySuggestionActivity);

        // Submitting empty input is refused at once, with no settle, so no request is involved.
        feedback.findViewById(R.id.llSendSubmit).performClick();
        assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());

        EditText text = feedback.findViewById(R.id.tvSuggestion);
        text.setText("希望增加夜间配送");
        feedback.findViewById(R.id.llSendSubmit).performClick();
        AppHost.settle(0);
        assertEquals("建议已发送，谢谢您对示例商城的关注", ShadowToast.getTextOfLatestToast());
        // After a successful send the input is cleared.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void theNotificationSwitchIsKeptAndTurnsPushesOn() throws Exception {
        AppHost.inCity();
        Activity more = AppHost.open(MyMoreActivity.class, null);
        AppHost.tap(more.getWindow().getDecorView(), "通用设置");
        Activity common = AppHost.next();
        assertTrue(common instanceof MySettingCommonActivity);
        SwitchButton notify = common.findViewById(R.id.switch_acc_notify);
        // The switch starts off on a fresh run.
        assertTrue(!notify.isChecked());

        notify.performClick();
        AppHost.settle(0);
        // Turning it on stores the setting; getPushDays is then null, whereas turning it off below
        // leaves an empty value.
        assertTrue(AppSettingUtil.getInstance().isNotificationAccess());
        assertNull(JPushInterface.getPushDays());

        // opened again, the screen shows what was kept
        SwitchButton again = AppHost.open(MySettingCommonActivity.class, null).findViewById(R.id.switch_acc_notify);
        // A new screen instance reads the stored setting, so it opens checked.
        assertTrue(again.isChecked());
        again.performClick();
        AppHost.settle(0);
        assertTrue(!AppSettingUtil.getInstance().isNotificationAccess());
        assertTrue(JPushInterface.getPushDays().isEmpty());
    }
}
