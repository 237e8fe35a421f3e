/*
 * Covers logging in by password, with login refused for a wrong password, an unknown phone and an
 * account not yet activated. It also covers registering and resetting a forgotten password on two
 * different pages, binding an account to this device, and logging out. Each page is built directly
 * by the test. Pages started for a result are built from the intent the login page asked for,
 * given the login page as caller, and their result is handed back by hand. The user is kept
 * statically in AppStatic, so tests that log in by hand clear it first.
 */
package com.rendaro.mall.android.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.user.handler.MyMoreActivity;
import com.rendaro.mall.android.user.handler.UserForgotActivity;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.user.handler.UserRegisterActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
public class LoginJobTest {

    /** The stand-in's SMS code (help.json). */
    static final String SMS = "123456";

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }


    @Test
    public void theTestAccountLogsInByPassword() throws Exception {
        AppHost.inCity();
        AppHost.login();
        // The test account logs in as customer 2001.
        assertEquals(2001, AppStatic.getCustomerID());
    }

    @Test
    public void aWrongPasswordOrAnUnknownPhoneIsRefusedWithItsMessage() throws Exception {
        AppHost.inCity();
        AppStatic.setUser(null);
        Activity login = passwordLogin();
        // The three refusals each give their own toast, and the login page stays open on the same
        // page for the next try.
        login("13800000001", "000000", login);
        assertEquals("用户名密码不正确", ShadowToast.getTextOfLatestToast());
        login("13600000099", "123456", login);
        assertEquals("您还不是会员，请注册后使用", ShadowToast.getTextOfLatestToast());
        // an account not yet activated (users.json) is refused too
        login("13700000003", "111111", login);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(AppStatic.isLogined());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewUserRegistersLogsInAndLaterResetsAForgottenPassword() throws Exception {
        AppHost.inCity();
        AppStatic.setUser(null);
        Activity login = passwordLogin();
        register(login, "13612340001", "abc123");
        assertEquals("13612340001", AppStatic.getUser().getMobilePhone());
        assertTrue(login.isFinishing());
        // Clears the user that registering left logged in, so the reset below starts logged out.
        AppStatic.setUser(null);

        // 忘记密码 on the login page
        login = passwordLogin();
        ((EditText) login.findViewById(R.id.loginaccount)).setText("13612340001");
        login.findViewById(R.id.getlogin_pwd).performClick();
        // The reset page is built from the intent the login page started for a result, with the
        // login page set as its caller. That way its result can be routed back.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        Activity reset = Robolectric.buildActivity(UserRegisterActivity2.class, asked.intent).setup().get();
        shadowOf(reset).setCallingActivity(login.getComponentName());
        // The phone typed on the login page arrives already filled in.
        assertEquals("13612340001", ((EditText) reset.findViewById(R.id.et_phone)).getText().toString());
        fill(reset, "new456");
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The login page receives the reset's result and logs in with it, as the phone check after
        // shows.
        giveBack(login, asked, reset);
        assertEquals("13612340001", AppStatic.getUser().getMobilePhone());

        // the older forgotten-password page resets it again, with the code it asked for
        AppStatic.setUser(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserForgotActivity.class).putExtra("phoneNumber", "13612340001");
        Activity forgot = Robolectric.buildActivity(UserForgotActivity.class, intent).setup().get();
        forgot.findViewById(R.id.btnValidationGet).performClick();
        AppHost.settle(0);
        ((EditText) forgot.findViewById(R.id.tvValidationCode)).setText(SMS);
        ((EditText) forgot.findViewById(R.id.tvUserPwd)).setText("new789");
        forgot.findViewById(R.id.llLoginSubmit).performClick();
        AppHost.settle(0);
        View done = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(done), AppHost.texts(done).contains("您已成功修改密码"));
        AppHost.tap(done, "确定");
        // The main looper is idled so that work posted when 确定 is tapped runs before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The new password comes back under the "Password" extra.
        assertEquals("new789", shadowOf(forgot).getResultIntent().getStringExtra("Password"));
        // Logging in with the new password shows the server took the change.
        login("13612340001", "new789", passwordLogin());
        assertTrue(AppStatic.isLogined());
    }

    @Test
    public void anAccountBoundToAnotherPhoneIsBoundToThisOneWhenTheUserAgrees() throws Exception {
        AppHost.inCity();
        AppStatic.setUser(null);
        // the phone's own id, as the home screen stores it
        RuntimeEnvironment.getApplication().getSharedPreferences("GUID", 0).edit().putString("GUID", "this-phone").commit();
        Activity login = passwordLogin();
        login("13600000004", "444444", login);
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppHost.texts(ask), AppHost.texts(ask).contains("要将账号与当前设备绑定吗？"));
        assertFalse(login.isFinishing());
        // Agreeing binds the account to this device, shows a toast and closes the login page.
        assertTrue(AppHost.tap(ask, "是的"));
        AppHost.settle(0);
        assertEquals("绑定当前设备成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // the server keeps this phone: the next login asks nothing
        AppStatic.setUser(null);
        login = passwordLogin();
        // With the binding stored, the second login finishes without asking, and the user's
        // identity is this device's id.
        login("13600000004", "444444", login);
        assertEquals("this-phone", AppStatic.getUser().getIdentity());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logOutFromTheMorePageForgetsTheUser() throws Exception {
        AppHost.inCity();
        AppHost.login();
        Activity more = AppHost.open(MyMoreActivity.class, null);
        assertTrue(AppHost.tap(more.getWindow().getDecorView(), "退出登录"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the logout forgets the user, closes the page with RESULT_OK and removes the
        // "ACCOUNT_Token" preference.
        assertTrue(AppHost.tap(confirm.getWindow().getDecorView(), "确认"));
        assertFalse(AppStatic.isLogined());
        assertTrue(more.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        assertFalse(ToolsUtil.getSharedPreferences(more.getApplicationContext()).contains("ACCOUNT_Token"));
    }

    /** The login page, switched to its password login. */
    private static Activity passwordLogin() {
        // Built fresh on each call, so no typed text carries over from an earlier attempt.
        Activity login = Robolectric.buildActivity(UserLoginActivity2.class).setup().get();
        login.findViewById(R.id.tv_is_sms_passwrod).performClick();
        return login;
    }

    private static void login(String phone, String password, Activity login) {
        ((EditText) login.findViewById(R.id.loginaccount)).setText(phone);
        ((EditText) login.findViewById(R.id.loginpassword)).setText(password);
        login.findViewById(R.id.llLoginSubmit).performClick();
        // Waits for the server's answer, so the caller can read the toast and login state right
        // after.
        AppHost.settle(0);
    }

    /** 注册 from the login page's top bar; the login page then logs the new account in. */
    private static void register(Activity login, String phone, String password) {
        // The top bar's right button starts registration for a result.
        login.findViewById(R.id.ivRight).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        Activity register = Robolectric.buildActivity(UserRegisterActivity2.class, asked.intent).setup().get();
        shadowOf(register).setCallingActivity(login.getComponentName());
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        fill(register, password);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        giveBack(login, asked, register);
    }

    /** Asks for the SMS code, types it and the password, and submits. */
    private static void fill(Activity screen, String password) {
        // The code is requested first, and its sending is confirmed by the toast; only then are
        // code and password typed.
        screen.findViewById(R.id.tv_get_code).performClick();
        AppHost.settle(0);
        assertEquals("短信验证码发送成功！", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_code)).setText(SMS);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.llSubmit).performClick();
        AppHost.settle(0);
        // A successful submit closes the screen, and its result is then given back to the login
        // page.
        assertTrue(screen.isFinishing());
    }

    /** The screen's result goes back to the login page, which logs in with it. */
    private static void giveBack(Activity login, ShadowActivity.IntentForResult asked, Activity screen) {
        // Activities built separately are not linked, so the screen's result code and intent are
        // passed to the login page by hand.
        shadowOf(login).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppHost.settle(0);
    }
}
