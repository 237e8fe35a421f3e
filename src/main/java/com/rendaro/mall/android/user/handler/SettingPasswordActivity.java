/*
 * Lets a logged-in member set a new login password in three steps. Tapping 获取验证码 sends an
 * encrypted SMS-code request for the stored phone, and its reply starts a 60-second resend
 * countdown. 提交 then checks the code and both password entries before calling resetPwd. Both
 * replies come back through listeners registered once in setCallBack, so that call must come
 * before any request, and each listener hides the loading dialog shown before its request. The
 * countdown timer is started from the reply path and cancelled in onDestroy.
 */
package com.rendaro.mall.android.user.handler;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.EncryptUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.UserGetVerifyCodeCallBackListener;
import com.rendaro.mall.android.user.service.UserResetPwdCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.view.VerifyDialogShower;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 设置密码
 * Sets the login password of the logged-in member: an SMS code sent to the member's own phone,
 * then the new password twice. The password is saved through resetPwd.
 */
public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initView; they stay null on the path where onCreate finishes early for a member who
     * is not logged in.
     */
    TopBarView topBar;
    TextView tv_phone, tv_get_code, tv_count_down;
    EditText et_code, et_password, et_password_again;
    Button btn_submit;

    /**
     * One service instance per screen: setCallBack gives it both listeners, so the SMS reply and
     * the resetPwd reply both come back to this activity.
     */
    UserServiceImpl userService = new UserServiceImpl();
    /**
     * Read once in onCreate from the logged-in user. It is shown on screen, built into the
     * encryption key and content, sent with the SMS request and passed to resetPwd.
     */
    private String mobilePhone;

    /**
     * Resend cooldown: 60 s, ticking every second.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59,400 ms left shows "重新发送59(s)".
            tv_count_down.setText("重新发送" + millisUntilFinished / 1000 + "(s)");
        }

        @Override
        public void onFinish() {
            // Undoes startCountDown, so the send link can be tapped again once the 60 seconds are
            // over.
            tv_get_code.setVisibility(View.VISIBLE);
            tv_count_down.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code goes to the member's own phone, so a login is needed.
        if (!isLogined()) {
            // Returning right after finish skips the layout and the read of the stored user, which
            // only make sense for a logged-in member.
            gotoOther(UserLoginActivity2.class);
            finish();
            return;
        }
        setContentView(R.layout.activity_setting_password);
        mobilePhone = AppStatic.getUser().getMobilePhone();
        initView();
        setCallBack();
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.setTitle(R.string.user_setting_password_title);
        topBar.ivRight.setVisibility(View.GONE);
        topBar.setLeftOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_again = (EditText) findViewById(R.id.et_password_again);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // A TextView rather than an input, so the code can only go to the phone of the logged-in
        // account.
        tv_phone.setText(mobilePhone);
        tv_get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void setCallBack() {
        userService.setGetVerifyCodeCallbackListener(new UserGetVerifyCodeCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<String> data) {
                HideLoadingDialog();
                // A successful reply still carries its outcome in the message. A null message is
                // treated as empty and falls to default, which toasts it as it is.
                if (data.isSuccess()) {
                    String msg = data.getMsg() == null ? "" : data.getMsg();
                    switch (msg) {
                        case "OK":
                            toast("短信验证码发送成功！");
                            // The countdown starts only on "OK", so every other outcome leaves the
                            // send link usable.
                            startCountDown();
                            break;
                        case "Err":
                            SimpleAlertDialog("提示", "您已超出验证码最大获取次数,请次日重试！", "确定", "");
                            break;
                        case "VerifyCodeNull":
                            SimpleAlertDialog("提示", "图形验证码已失效！", "确定", "");
                            break;
                        case "VerifyCodeErr":
                            toast("图形验证码不正确！");
                            break;
                        case "VerifyCodeUnsafety":
                            // A picture code is needed first for the same phone. The countdown
                            // starts only once the dialog has sent it.
                            new VerifyDialogShower(SettingPasswordActivity.this, mobilePhone)
                                    .showVerifyDialog(() -> startCountDown());
                            break;
                        default:
                            toast(msg);
                            break;
                    }
                } else {
                    toast("获取验证码失败：" + data.getMsg());
                }
            }

            @Override
            public void OnFailure(ServiceException e) {
                // No countdown on a failed request, so the member can tap again at once.
                HideLoadingDialog();
                toast("获取验证码错误");
                e.printStackTrace();
            }
        });

        userService.setResetPwdCallbackListener(new UserResetPwdCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<Boolean> result) {
                HideLoadingDialog();
                if (result.isSuccess()) {
                    toast("密码设置成功");
                    // Closing on success is the only way this screen ends after a save; any
                    // failure keeps it open with the input intact.
                    finish();
                } else {
                    SimpleAlertDialog("设置密码", "设置密码失败, " + result.getMsg(), "确定", "");
                }
            }

            @Override
            public void OnFailure(ServiceException ex) {
                HideLoadingDialog();
                SimpleAlertDialog("设置密码", "设置密码失败，请稍后再试", "确定", "");
                ex.printStackTrace();
            }
        });
    }

    private void startCountDown() {
        // Hiding the send link is what stops a second request until onFinish shows it again.
        countDownTimer.start();
        tv_get_code.setVisibility(View.GONE);
        tv_count_down.setVisibility(View.VISIBLE);
        et_code.requestFocus();
    }

    /**
     * Sends the SMS code the same way as the login page.
     */
    private void getVerifyCode() {
        // Falls back to branch 1 when no city state is stored.
        Long branchId = AppStatic.getCityStateVO() == null
                ? 1L
                : AppStatic.getCityStateVO().getBranchID();
        // sign is the day as yyyyMMdd, so the derived key changes from one day to the next.
        String sign = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(System.currentTimeMillis());
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis());
        // The content is "phone,branch,time" joined by commas, with the time to the second.
        String content = mobilePhone + ',' + branchId + ',' + timestamp;
        try {
            // The key is derived from the phone, branch, the purpose "MallResetPwd" and the day
            // sign; the same purpose string goes in the request itself.
            String key = EncryptUtil.genKey(mobilePhone, branchId.toString(), "MallResetPwd", sign);
            String encrypted = EncryptUtil.aesEncrypt(content, key);
            // The loading dialog is shown only after encryption succeeds. An exception from genKey
            // or aesEncrypt is printed, nothing is sent, and no dialog is left open.
            ShowLoadingDialog(this);
            userService.getVerifyCodeNew("YOUR_APP_KEY", encrypted, branchId, mobilePhone, "MallResetPwd", "1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void submit() {
        String code = et_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String again = et_password_again.getText().toString().trim();
        try {
            // The code must parse as a long. An empty field or "12a4" fails; "0123" passes.
            Long.parseLong(code);
        } catch (NumberFormatException e) {
            toast("请输入短信验证码");
            return;
        }
        // Only the trimmed length is checked here, so 6 to 10 characters of any kind pass.
        if (password.length() < 6 || password.length() > 10) {
            toast("密码请输入6-10位字母或数字组合");
            return;
        }
        if (!TextUtils.equals(password, again)) {
            toast("两次输入的密码不一致");
            return;
        }
        // Hidden again by whichever resetPwd listener callback runs.
        ShowLoadingDialog(this);
        userService.resetPwd(mobilePhone, password, code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // ivLeft is the top bar's back icon, wired to this listener in initView.
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tv_get_code:
                getVerifyCode();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks and onFinish from updating the views of a destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
