/*
 * Registers a new member or resets a forgotten password on one layout, switched by the IS_RESET
 * extra read once in onCreate. Control starts in onClick. 获取验证码 checks the phone, then sends an
 * encrypted SMS request whose reply starts a 60-second countdown. The submit row checks the phone,
 * code and password, then calls registerUser or resetPwd on the one service instance. Both success
 * paths end in finishWithAccount, which either returns the account to a caller waiting for a
 * result or opens the login page. setCallBack must run before any request so replies have
 * listeners, and onDestroy cancels the timer.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.EncryptUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.UserGetPwdCallBackListener;
import com.rendaro.mall.android.user.service.UserGetVerifyCodeCallBackListener;
import com.rendaro.mall.android.user.service.UserResetPwdCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.view.VerifyDialogShower;
import com.rendaro.mall.android.user.vo.UserGetPwdVo;
import com.rendaro.mall.android.user.vo.UserVO;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 注册 / 找回密码
 * One screen for both flows: extra IS_RESET false registers the phone with an SMS code and a
 * password, true sets a new password with an SMS code. The phone is pre-filled from USER_NAME or
 * phoneNumber. On success the result carries "UserID" and "Password" (and "Count" after a
 * registration), with which UserLoginActivity2 logs in at once; a screen not opened for a result
 * opens the login page instead.
 */
public class UserRegisterActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initView and used by the listeners and by submit, which read the fields again when
     * a reply arrives.
     */
    TopBarView topBar;
    EditText et_phone, et_code, et_password;
    TextView tv_get_code, tv_count_down, tv_agreement, tv_submit;
    ToggleButton isShowPassword;
    LinearLayout llSubmit;

    /**
     * true: 找回密码, false: 注册
     */
    private boolean isReset;
    /**
     * Carries the three listeners set in setCallBack, so every reply of this screen comes back
     * through it.
     */
    UserServiceImpl userService = new UserServiceImpl();

    /**
     * Resend cooldown: 60 s, ticking every second. The send button stays hidden meanwhile.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59,400 ms left shows "重新发送59(s)".
            tv_count_down.setText("重新发送" + millisUntilFinished / 1000 + "(s)");
        }

        @Override
        public void onFinish() {
            // Brings the send link back once the cooldown is over.
            tv_get_code.setVisibility(View.VISIBLE);
            tv_count_down.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register2);
        // A missing extra means registration.
        isReset = getIntent().getBooleanExtra("IS_RESET", false);
        initView();
        setCallBack();
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(this);
        topBar.ivRight.setVisibility(View.GONE);
        // isReset decides the title, the hints, whether the agreement link shows and which service
        // call submit makes.
        topBar.setTitle(getString(isReset ? R.string.user_reset_title : R.string.user_register_title));

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        isShowPassword = (ToggleButton) findViewById(R.id.isShowPassword);
        llSubmit = (LinearLayout) findViewById(R.id.llSubmit);

        tv_get_code.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        llSubmit.setOnClickListener(this);

        if (isReset) {
            // Both hints state the 6–10 length that submit enforces.
            et_password.setHint("请输入6-10位新密码");
            tv_submit.setText("确认修改");
            // 会员协议 is only agreed to when registering.
            tv_agreement.setVisibility(View.GONE);
        } else {
            et_password.setHint("请设置6-10位登录密码");
            tv_submit.setText("注册");
            tv_agreement.setVisibility(View.VISIBLE);
        }

        // 预填手机号: the login page passes USER_NAME, the forgotten-password page phoneNumber.
        String phone = getIntent().getStringExtra("USER_NAME");
        // USER_NAME wins; phoneNumber is read only when USER_NAME is missing or empty.
        if (TextUtils.isEmpty(phone)) {
            phone = getIntent().getStringExtra("phoneNumber");
        }
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            Editable editable = et_phone.getText();
            // Puts the cursor after the pre-filled number, so typing goes on from its end.
            Selection.setSelection(editable, editable.length());
        }

        // 切换明文/密文显示密码: checked shows the text.
        isShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it. The next line
                // moves the cursor back to the end of the text after the switch.
                et_password.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                et_password.setSelection(et_password.getText().length());
            }
        });
    }

    private void setCallBack() {
        // 获取验证码回调: the reply message tells the outcome, as on the login page.
        userService.setGetVerifyCodeCallbackListener(new UserGetVerifyCodeCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<String> data) {
                HideLoadingDialog();
                if (data.isSuccess()) {
                    // A null message counts as empty and reaches default, which toasts it as it
                    // is.
                    String msg = data.getMsg() == null ? "" : data.getMsg();
                    switch (msg) {
                        case "OK":
                            toast("短信验证码发送成功！");
                            // Only "OK" hides the send link; every other outcome leaves it usable.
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
                            // A picture code is needed first; the countdown starts once it is sent.
                            new VerifyDialogShower(UserRegisterActivity2.this, et_phone.getText().toString().trim())
                                    .showVerifyDialog(() -> startCountDown());
                            break;
                        default:
                            toast(msg);
                            break;
                    }
                } else {
                    // Not a success: the server's message is appended to the toast as it comes,
                    // even when null.
                    toast("获取验证码失败：" + data.getMsg());
                }
            }

            @Override
            public void OnFailure(ServiceException e) {
                HideLoadingDialog();
                toast("获取验证码错误");
                e.printStackTrace();
            }
        });

        // 注册回调: the first row gives the account and password to log in with.
        userService.setUserRegisterCallBackListener(new UserGetPwdCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<UserGetPwdVo> result) {
                HideLoadingDialog();
                if (result.isSuccess()) {
                    toast("注册成功");
                    // The fields are read when the reply arrives, not when submit ran, so text
                    // edited in between is what gets used.
                    String phone = et_phone.getText().toString().trim();
                    String password = et_password.getText().toString().trim();
                    UserGetPwdVo vo = result.getData();
                    // The server's account and password win; the typed ones stand in for a
                    // reply without a row.
                    if (vo != null) {
                        // Each value falls back on its own. A row whose UserID is empty but whose
                        // Password is set hands back the typed phone with the server's password,
                        // and the row's Count goes along.
                        finishWithAccount(TextUtils.isEmpty(vo.getUserID()) ? phone : vo.getUserID(),
                                TextUtils.isEmpty(vo.getPassword()) ? password : vo.getPassword(), vo.getCount());
                    } else {
                        // -1 means the result carries no Count extra.
                        finishWithAccount(phone, password, -1);
                    }
                } else {
                    // An empty server message is shown as 请稍后再试.
                    SimpleAlertDialog("注册失败", TextUtils.isEmpty(result.getMsg()) ? "请稍后再试" : result.getMsg(), "确定", "");
                }
            }

            @Override
            public void OnFailure(ServiceException ex) {
                // A transport or parse failure keeps the screen and its input, so the member can
                // submit again.
                HideLoadingDialog();
                SimpleAlertDialog("注册失败", "数据异常，请稍后再试", "确定", "");
                ex.printStackTrace();
            }
        });

        // 重置密码回调
        userService.setResetPwdCallbackListener(new UserResetPwdCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<Boolean> result) {
                HideLoadingDialog();
                if (result.isSuccess()) {
                    toast("密码修改成功，请重新登录");
                    // -1 leaves Count out, so the login page gets only the phone and the new
                    // password.
                    finishWithAccount(et_phone.getText().toString().trim(), et_password.getText().toString().trim(), -1);
                } else {
                    SimpleAlertDialog("找回密码", "修改密码失败, " + result.getMsg(), "确定", "");
                }
            }

            @Override
            public void OnFailure(ServiceException ex) {
                HideLoadingDialog();
                SimpleAlertDialog("找回密码", "修改密码失败，请稍后再试", "确定", "");
                ex.printStackTrace();
            }
        });
    }

    /**
     * Hands the account back to the login page. count is the registration's Count, -1 for none.
     */
    private void finishWithAccount(String userID, String password, int count) {
        Intent intent = new Intent();
        intent.putExtra("UserID", userID);
        intent.putExtra("Password", password);
        // 0 is still put, so only a negative count leaves the extra out.
        if (count >= 0) {
            intent.putExtra("Count", count);
        }
        // getCallingActivity is non-null only for a start that expects a result. The other path
        // opens the login page by class alone, without the account.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, intent);
        } else {
            // 不是从登录页来的（首页广告、忘记密码页）：去登录
            gotoOther(UserLoginActivity2.class);
        }
        // Finishes in both cases, so this screen never stays under the login page.
        finish();
    }

    private void startCountDown() {
        // Hiding the send link blocks a second request until onFinish shows it again, and the code
        // field takes focus.
        countDownTimer.start();
        tv_get_code.setVisibility(View.GONE);
        tv_count_down.setVisibility(View.VISIBLE);
        et_code.requestFocus();
    }

    /**
     * Sends the SMS code the same way as the login page: the phone, branch and time, encrypted
     * with a key of the day.
     */
    private void getVerifyCode() {
        // onClick has already run checkPhone on this same text before calling here.
        String mobilePhone = et_phone.getText().toString().trim();
        // Falls back to branch 1 when no city state is stored.
        Long branchId = AppStatic.getCityStateVO() == null
                ? 1L
                : AppStatic.getCityStateVO().getBranchID();
        // sign is the day as yyyyMMdd, so the key changes from day to day; the content joins
        // phone, branch and time to the second with commas.
        String sign = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(System.currentTimeMillis());
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis());
        String content = mobilePhone + ',' + branchId + ',' + timestamp;
        try {
            // Registration and reset both send the purpose "MallResetPwd", both in the key and in
            // the request.
            String key = EncryptUtil.genKey(mobilePhone, branchId.toString(), "MallResetPwd", sign);
            String encrypted = EncryptUtil.aesEncrypt(content, key);
            // Shown only after encryption succeeds; an exception is printed and nothing is sent.
            ShowLoadingDialog(this);
            userService.getVerifyCodeNew("YOUR_APP_KEY", encrypted, branchId, mobilePhone, "MallResetPwd", "1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a toast and returns false when the phone is not 11 characters.
     */
    private boolean checkPhone(String phone) {
        // Only emptiness and a length of exactly 11 are checked here.
        if (TextUtils.isEmpty(phone)) {
            toast("手机号不能为空");
            return false;
        } else if (phone.length() != 11) {
            toast("手机号格式输入不正确");
            return false;
        }
        return true;
    }

    private void submit() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // The checks run in order, and the first one that fails shows its toast and stops the
        // submit.
        if (!checkPhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast("验证码不能为空");
            return;
        }
        // Only the trimmed length counts, so any 6 to 10 characters pass.
        if (password.length() < 6 || password.length() > 10) {
            toast("密码请输入6-10位字母或数字组合");
            return;
        }
        if (isReset) {
            // Only the reset path needs a numeric code; registration sends any code that is not
            // empty.
            try {
                Long.parseLong(code);
            } catch (NumberFormatException e) {
                toast("验证码不正确");
                return;
            }
            ShowLoadingDialog(this);
            userService.resetPwd(phone, password, code);
        } else {
            UserVO userVO = new UserVO();
            // The phone is both the user name and the mobile number of the new account.
            userVO.setUserName(phone);
            userVO.setMobilePhone(phone);
            userVO.setUserPsw(password);
            ShowLoadingDialog(this);
            userService.registerUser(userVO, code);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tv_get_code:
                // A bad phone shows a toast and sends nothing.
                if (checkPhone(et_phone.getText().toString().trim())) {
                    getVerifyCode();
                }
                break;
            case R.id.tv_agreement:
                // Opens the help center entry 会员协议 of the BottomMenu section. The title goes along
                // as a string resource id, not as text.
                Intent intent = new Intent(this, MyHelpCenterDetailActivity.class);
                intent.putExtra("itemname", "会员协议");
                intent.putExtra("sectionname", "BottomMenu");
                intent.putExtra("title", R.string.user_agreement_title);
                gotoOther(intent);
                break;
            case R.id.llSubmit:
                submit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops ticks and onFinish from reaching views after the screen is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
