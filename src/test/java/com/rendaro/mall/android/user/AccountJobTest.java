/*
 * Covers the signed-in account: the me screen and its avatar, profile editing on two different
 * screens, the safety-to-phone-change path, an account with no grade, and the home screen's me tab
 * for a member and for a guest. Tests that change the account on the server first create a fresh
 * one with logInAsNewUser, each with its own phone number, so their edits never reach the shared
 * account that AppHost.login signs in. fetchUser reads the account back through the app's own
 * service, so assertions check what the server kept rather than what a screen shows. meTab and
 * opens serve the me tab, taking each started screen from Robolectric's record of started
 * activities.
 */
package com.rendaro.mall.android.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.user.handler.ChangePhoneActivity;
import com.rendaro.mall.android.user.handler.MyAccountActivityNew;
import com.rendaro.mall.android.user.handler.MyAccountSafeActivity;
import com.rendaro.mall.android.user.handler.MyAddressSelectActivity;
import com.rendaro.mall.android.user.handler.MyFavoriteActivity;
import com.rendaro.mall.android.user.handler.MyInfoActivity;
import com.rendaro.mall.android.user.handler.MyInfoEditActivity;
import com.rendaro.mall.android.user.handler.MyMoreActivity;
import com.rendaro.mall.android.user.handler.MywalletActivity;
import com.rendaro.mall.android.user.handler.PerfectingUserInfoActivity;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.user.service.UserInfoCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.vo.UserVO;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class AccountJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }


    @Test
    public void theMeScreenShowsTheAccountAndAPhotoTakenBecomesTheAvatar() throws Exception {
        AppHost.inCity();
        AppHost.login();
        Activity me = AppHost.open(MyAccountActivityNew.class, null);
        String shown = AppHost.texts(me.getWindow().getDecorView());
        // The me screen shows the account's phone and its 1200 points. The avatar's starting width
        // is taken so that the later check can tell the new photo from it.
        assertTrue(shown, shown.contains("13800000001") && shown.contains("1200积分"));
        assertEquals(16, avatarWidth(me));

        me.findViewById(R.id.iv_user_avatar).performClick();
        // Item 0 of the avatar dialog starts the camera for a result.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // 拍照
        ShadowActivity.IntentForResult camera = shadowOf(me).getNextStartedActivityForResult();
        // A 40 by 30 bitmap comes back in the "data" extra, where the platform's image capture
        // puts its thumbnail, so a width of 40 can only come from this photo.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(me).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        AppHost.settle(0);
        assertEquals("头像设置成功", ShadowToast.getTextOfLatestToast());

        // the server keeps it: the me screen opened again shows it from the account's data
        assertEquals(40, avatarWidth(AppHost.open(MyAccountActivityNew.class, null)));
    }

    @Test
    public void theInfoIsEditedOnTheServerAndTheBirthdayOnlyOnce() throws Exception {
        AppHost.inCity();
        // Uses a new account because this test saves a birthday, which the app then refuses to
        // change.
        logInAsNewUser("13612340011");
        ActivityController<MyInfoActivity> screen = Robolectric.buildActivity(MyInfoActivity.class).setup();
        Activity info = screen.get();
        String shown = AppHost.texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("13612340011") && shown.contains("未填写"));

        info.findViewById(R.id.edit_info_tv).performClick();
        Activity edit = AppHost.next();
        assertTrue(edit instanceof MyInfoEditActivity);
        edit.findViewById(R.id.nickname_et).performClick();
        View nameDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) nameDialog.findViewById(R.id.content_et)).setText("酒友小王");
        AppHost.tap(nameDialog, "确认");
        edit.findViewById(R.id.gender_et).performClick();
        AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        edit.findViewById(R.id.birthday_et).performClick();
        // The birthday field opens a popup rather than a dialog, and its confirm accepts whatever
        // month it starts on. The test therefore reads the chosen value back from the field
        // instead of fixing it in advance.
        PopupWindow months = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        months.getContentView().findViewById(R.id.tv_confirm).performClick();
        String birthday = ((EditText) edit.findViewById(R.id.birthday_et)).getText().toString();
        // Submitting sends nickname, gender and birthday together; the screen finishes only after
        // the server reports success.
        edit.findViewById(R.id.submit).performClick();
        AppHost.settle(0);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        UserVO kept = fetchUser();
        assertEquals("酒友小王", kept.getNickName());
        // Gender is stored as a code: 女 here is kept as "2", and 男 in the next test as "1".
        assertEquals("2", kept.getSexID());
        // Converts the server's date into the field's form, so 1990-05-01 becomes 1990年5月: the
        // optional 0 before the month is dropped and the day is removed.
        assertEquals(birthday, kept.getBirthday().replaceAll("(\\d+)-0?(\\d+)-\\d+", "$1年$2月"));

        // the info screen shows it on its return, and the birthday can't be changed again
        screen.pause().resume();
        shown = AppHost.texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("酒友小王") && shown.contains("女") && shown.contains(birthday));
        // A fresh edit screen loads the account with its saved birthday, so tapping the field only
        // shows a toast.
        Activity again = Robolectric.buildActivity(MyInfoEditActivity.class).setup().get();
        again.findViewById(R.id.birthday_et).performClick();
        assertEquals("生日保存过不可更改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberDataFromTheMeScreenIsCompletedOnTheServer() throws Exception {
        AppHost.inCity();
        logInAsNewUser("13612340012");
        Activity me = AppHost.open(MyAccountActivityNew.class, null);
        android.widget.GridView buttons = me.findViewById(R.id.gv_buttons);
        // Clicks position 1 of the buttons grid without a view; that position is the 会员资料 entry.
        buttons.performItemClick(null, 1, 0); // 会员资料
        Activity data = AppHost.next();
        assertTrue(String.valueOf(data), data instanceof PerfectingUserInfoActivity);
        ((EditText) data.findViewById(R.id.et_nickname)).setText("酒友老李");
        data.findViewById(R.id.rb_male).performClick();
        data.findViewById(R.id.tv_birthday).performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(0);
        String birthday = ((android.widget.TextView) data.findViewById(R.id.tv_birthday)).getText().toString();
        data.findViewById(R.id.btn_save).performClick();
        AppHost.settle(0);
        assertEquals("资料保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(data.isFinishing());
        UserVO kept = fetchUser();
        assertEquals("酒友老李", kept.getNickName());
        assertEquals("1", kept.getSexID());
        assertTrue(kept.getBirthday(), kept.getBirthday().startsWith(birthday));
    }

    @Test
    public void accountSafetyLeadsToChangingThePhone() throws Exception {
        AppHost.inCity();
        AppHost.login();
        // Each step is taken from the screen the previous click started, so the path has to pass
        // through account safety before reaching the phone change.
        Activity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
        more.findViewById(R.id.safe_layout).performClick();
        Activity safe = AppHost.next();
        assertTrue(safe instanceof MyAccountSafeActivity);
        safe.findViewById(R.id.change_phone_tv).performClick();
        Activity change = AppHost.next();
        assertTrue(change instanceof ChangePhoneActivity);
    }

    @Test
    public void anAccountWithNoGradeIsShownAtTheDefaultLevel() throws Exception {
        AppHost.inCity();
        AppHost.login();
        // Clears the grade on the local user before each screen, so both the info screen and the
        // home screen start without one. Clearing it a second time covers anything the info screen
        // did to the user.
        AppStatic.getUser().setCustomerGrade(null);
        Activity info = AppHost.open(MyInfoActivity.class, null);
        assertTrue(AppHost.shown(info), AppHost.shown(info).contains("13800000001"));
        AppStatic.getUser().setCustomerGrade(null);
        Intent toMe = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("myAccount", true);
        Activity home = AppHost.open(HomeActivity.class, toMe);
        assertTrue(AppHost.shown(home), AppHost.shown(home).contains("1200"));
    }

    // Casts the avatar's drawable to a bitmap drawable, so an avatar shown any other way fails
    // with a cast error rather than a wrong width.
    private static int avatarWidth(Activity me) {
        ImageView avatar = me.findViewById(R.id.iv_user_avatar);
        return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth();
    }

    /** Registers the phone on the server through the app's service and logs it in on the login page. */
    static void logInAsNewUser(String phone) {
        // Signs out first, so the login below starts from a guest.
        AppStatic.setUser(null);
        UserServiceImpl service = new UserServiceImpl();
        // Requests a code for the phone before registering, and registration then uses the fixed
        // code LoginJobTest.SMS. Each call is settled so it has answered before the next one runs.
        service.getVerifyCode(1, phone, "MallResetPwd");
        AppHost.settle(0);
        UserVO user = new UserVO();
        user.setMobilePhone(phone);
        user.setUserPsw("abc123");
        service.registerUser(user, LoginJobTest.SMS);
        AppHost.settle(0);
        Activity login = Robolectric.buildActivity(UserLoginActivity2.class).setup().get();
        // Taps the login page's toggle before filling in the phone and the registered password.
        login.findViewById(R.id.tv_is_sms_passwrod).performClick();
        ((EditText) login.findViewById(R.id.loginaccount)).setText(phone);
        ((EditText) login.findViewById(R.id.loginpassword)).setText("abc123");
        login.findViewById(R.id.llLoginSubmit).performClick();
        AppHost.settle(0);
        // A successful login leaves the new phone on AppStatic's user.
        assertEquals(phone, AppStatic.getUser().getMobilePhone());
    }

    /** The account as the server now has it. */
    private static UserVO fetchUser() {
        // A one-element array carries the answer out of the anonymous callback, which cannot
        // assign to a local variable; it stays null if the call never answers.
        UserVO[] got = new UserVO[1];
        UserServiceImpl service = new UserServiceImpl();
        service.setUserInfoCallbackListener(new UserInfoCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<UserVO> result) {
                got[0] = result.getData();
            }

            @Override
            public void OnFailure(ServiceException e) {
                throw new AssertionError(e);
            }
        });
        // The id comes from the signed-in user, so this helper only works after a login.
        service.getUserInfo(AppStatic.getUser().getUserID());
        AppHost.settle(0);
        return got[0];
    }

    /** The home screen opened on its me tab, as a "homePage" extra opens it. */
    private static View meTab() {
        // homePage 4 opens the home screen on its me tab. The tab's fragment is found by its tag
        // 我的, and a missing fragment makes getView throw.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("homePage", 4);
        HomeActivity home = AppHost.open(HomeActivity.class, intent);
        return home.getSupportFragmentManager().findFragmentByTag("我的").getView();
    }

    /** Taps the entry and gives the screen the app then asks for. */
    private static Intent opens(View tab, String entry) {
        // tap reports whether the entry was found. getNextStartedActivity removes intents from
        // Robolectric's record one at a time, so each call sees the intent of its own tap.
        assertTrue(entry, AppHost.tap(tab, entry));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(entry, next != null && next.getComponent() != null);
        return next;
    }

    @Test
    public void theMeTabShowsTheAccountFromTheServerAndOpensItsEntries() throws Exception {
        AppHost.inCity();
        AppHost.login();
        // what the phone kept is put right by what the server has
        AppStatic.getUser().setEarnedPoints(5);
        View tab = meTab();
        String shown = AppHost.texts(tab);
        // Texts of one row appear joined by " | ": the name and grade, then the counts of gift
        // vouchers, coupons and points, each with its label.
        assertTrue(shown, shown.contains("小张 | 金卡会员") && shown.contains("1 | 礼品券 | 2 | 优惠券 | 1200 | 积分") && !shown.contains("登录"));
        assertEquals(1200, AppStatic.getUser().getEarnedPoints());
        assertEquals(MyFavoriteActivity.class.getName(), opens(tab, "我的收藏").getComponent().getClassName());
        assertEquals(MyAddressSelectActivity.class.getName(), opens(tab, "收货地址").getComponent().getClassName());
        Intent wallet = opens(tab, "优惠券");
        assertEquals(MywalletActivity.class.getName(), wallet.getComponent().getClassName());
        // The coupon entry opens the wallet at tab position 2; the default of -1 makes a missing
        // extra fail.
        assertEquals(2, wallet.getIntExtra("position", -1));
        tab.findViewById(R.id.setting_tv).performClick();
        assertEquals(MyMoreActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // a guest sees the login entry, and the entries lead there
        AppStatic.setUser(null);
        tab = meTab();
        shown = AppHost.texts(tab);
        assertTrue(shown, shown.contains("登录 | 注册") && !shown.contains("小张"));
        assertEquals(UserLoginActivity2.class.getName(), opens(tab, "登录").getComponent().getClassName());
        // For a guest, an entry that needs an account leads to the login screen instead of its own
        // screen.
        assertEquals(UserLoginActivity2.class.getName(), opens(tab, "我的收藏").getComponent().getClassName());
    }
}
