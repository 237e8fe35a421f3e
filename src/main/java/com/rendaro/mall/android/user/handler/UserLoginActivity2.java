/*
 * Runs a phone-number login screen with two modes, SMS code (type 1) and password (type 2), chosen
 * by setType, which reshapes one shared second input field for each mode. onCreate must call
 * initView, then setType, then initData, because setType writes to the bound views and initData
 * creates the service whose login and verify-code callbacks are registered before any request can
 * be sent. A code request encrypts the phone, branch and a timestamp, and on success starts a
 * 60-second resend countdown. A login request stores the account and token, then may route to
 * profile completion or a device-binding prompt. The successful paths end in dismissLogIn, which
 * returns RESULT_OK, finishes, and opens a follow-up screen chosen by intent extras or the
 * goCoupon flag.
 */
package com.rendaro.mall.android.user.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.handler.MyCartActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.EncryptUtil;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.UserGetVerifyCodeCallBackListener;
import com.rendaro.mall.android.user.service.UserLoginCallBackListener;
import com.rendaro.mall.android.user.service.UserNoParamsCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.view.VerifyDialogShower;
import com.rendaro.mall.android.user.vo.UserVO;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 登陆
 */
public class UserLoginActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the profile-completion screen; onActivityResult handles it apart from every
     * other code, which it treats as a return from registration or password reset.
     */
    public static final int GOPERFECT_USERINFO = 7771;
    /**
     * Intent extra key; when the launching intent carries it, dismissLogIn opens the cart after
     * login.
     */
    public static final String TOCART = "toCart";
    TextView getlogin_pwd, user_register, tv_sms, tv_sms_timedowntime, tv_is_sms_passwrod, tv_is_user_passwrod;
    LinearLayout llLoginSubmit;
    ImageView clean_edit;
    EditText loginaccount, loginpassword;
    ToggleButton isShowPassword;
    TopBarView topBar;
    RelativeLayout rl_sms;
    UserServiceImpl userService;
    /**
     * isPasswordType is 1 for SMS-code login and 2 for password login, and only setType assigns
     * it. Count stays -1 unless a registration result carries a "Count" extra; values 2 to 5 send
     * a successful login to the profile-completion screen instead of finishing.
     */
    private int isPasswordType, Count = -1;// 1是短信 2是密码登陆
    /**
     * Request code for the register and reset-password screens; onActivityResult does not compare
     * against it, since every code other than GOPERFECT_USERINFO takes the same branch.
     */
    static final int requestCodeBack = 1001;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    SharedPreferences spGuid;
    Intent intentFrom;
    SharedPreferences.Editor editGuid;
    /**
     * Sixty-second countdown that ticks once a second, used to hold off resending the SMS code;
     * onDestroy cancels it.
     */
    CountDownTimer myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);

    /**
     * Checked means masked: isChecked true sets the password variation, false the visible-password
     * variation. initView checks the button before attaching this listener, so the initial state
     * does not fire it.
     */
    CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            loginpassword.setInputType((isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            loginpassword.setSelection(loginpassword.getText().length());
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        initView();
        // Must come after initView because it writes to views bound there; mode 2 also reads sp,
        // which initView loads.
        setType(1);
        initData();
    }

    /**
     * Reconfigures the shared second field, the title and the mode-switch links. A code other than
     * 1 or 2 only stores the value and leaves the layout as it was.
     */
    private void setType(int code) {
        isPasswordType = code;
        switch (isPasswordType) {
            case 1://短信
                topBar.setTitle("短信登录");
                loginpassword.setCompoundDrawables(AppStatic.setDrawable2Login(getDrawable(R.drawable.user_sms), loginpassword), null, null, null);
                loginpassword.setHint("请输入短信验证码");
                loginpassword.setInputType(InputType.TYPE_CLASS_NUMBER); //数字
                // Switching to SMS clears any typed password; mode 2 instead refills the field
                // from the saved "ACCOUNT_PWD" preference, or leaves it empty when none is saved.
                loginpassword.setText("");
                getlogin_pwd.setVisibility(View.GONE);
                rl_sms.setVisibility(View.VISIBLE);
                tv_is_sms_passwrod.setVisibility(View.VISIBLE);
                tv_is_user_passwrod.setVisibility(View.GONE);
                break;
            case 2://密码
                topBar.setTitle("密码登录");
                loginpassword.setCompoundDrawables(AppStatic.setDrawable2Login(getDrawable(R.drawable.user_password), loginpassword), null, null, null);
                loginpassword.setHint("请输入密码");
                loginpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                loginpassword.setText(sp.getString("ACCOUNT_PWD", ""));
                rl_sms.setVisibility(View.GONE);
                getlogin_pwd.setVisibility(View.VISIBLE);
                tv_is_sms_passwrod.setVisibility(View.GONE);
                tv_is_user_passwrod.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * Registers the handler for code requests, so it must run after initData creates userService.
     * The server's msg text picks the outcome, and a text matching no case only closes the loading
     * dialog.
     */
    private void setVerifyCodeCallBack() {
        userService.setGetVerifyCodeCallbackListener(new UserGetVerifyCodeCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<String> data) {
                HideLoadingDialog();
                if (data.isSuccess()) {
                    switch (data.getMsg()) {
                        case "OK":
                            toast("短信验证码发送成功！");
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
                        // The server asks for an extra check: a verification dialog opens for the
                        // typed phone, and the countdown starts only when that dialog reports
                        // success through the callback.
                        case "VerifyCodeUnsafety":
                            String phoneNumber = loginaccount.getText().toString().trim();
                            new VerifyDialogShower(UserLoginActivity2.this, phoneNumber)
                                    .showVerifyDialog(() -> startCountDown());
                            break;
                    }
                } else {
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
    }

    /**
     * Starts the resend countdown, swaps the send link for the countdown text and moves focus to
     * the code field so the user can type the code at once.
     */
    private void startCountDown() {
        if (null == myCountDownTimer) myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        myCountDownTimer.start();
        tv_sms.setVisibility(View.GONE);
        tv_sms_timedowntime.setVisibility(View.VISIBLE);
        loginpassword.requestFocus();
    }

    /**
     * Builds an encrypted code request. The content "phone,branchId,timestamp" is encrypted with a
     * key derived from the phone, the branch id, the fixed purpose string and today's date in
     * yyyyMMdd form. For phone 13800138000 and no city state, the plain content begins
     * "13800138000,1," followed by the current time as yyyy-MM-dd HH:mm:ss.
     */
    private void getPhoneVerifyCodeNew(String isVoiceCode) {
        String mobilePhone = loginaccount.getText().toString().trim();

        // With no city state loaded, the branch defaults to 1.
        Long branchId = AppStatic.getCityStateVO() == null
                ? 1L
                : AppStatic.getCityStateVO().getBranchID();

        // The key's date part and the timestamp both come from the device clock and use a fixed
        // locale, so the formatting does not follow the device language.
        String sign = new SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                .format(System.currentTimeMillis());
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(System.currentTimeMillis());
        String sb = mobilePhone + ','
                + branchId + ','
                + timestamp;
        // If key generation or encryption throws, the exception is only printed: no loading dialog
        // opens and no request is sent.
        try {
            String key = EncryptUtil.genKey(mobilePhone, branchId.toString(), "MallResetPwd", sign);
            String content = EncryptUtil.aesEncrypt(sb, key);

            // The loading dialog opens only after encryption has succeeded; both verify-code
            // callbacks close it.
            ShowLoadingDialog(this);
            userService.getVerifyCodeNew("YOUR_APP_KEY", content, branchId, mobilePhone, "MallResetPwd", isVoiceCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds views and listeners and loads preferences; setType and initData both depend on the
     * fields set here.
     */
    private void initView() {
        intentFrom = getIntent();
        clean_edit = (ImageView) findViewById(R.id.clean_edit);
        clean_edit.setOnClickListener(this);
        loginaccount = (EditText) findViewById(R.id.loginaccount);
        loginaccount.setCompoundDrawables(AppStatic.setDrawable2Login(getDrawable(R.drawable.user_phone), loginaccount), null, null, null);
        loginpassword = (EditText) findViewById(R.id.loginpassword);
        isShowPassword = (ToggleButton) findViewById(R.id.isShowPassword);
        isShowPassword.setChecked(true);
        isShowPassword.setOnCheckedChangeListener(changeListener);
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(this);
        getlogin_pwd = (TextView) findViewById(R.id.getlogin_pwd);
        getlogin_pwd.setOnClickListener(this);
        rl_sms = (RelativeLayout) findViewById(R.id.rl_sms);
        llLoginSubmit = (LinearLayout) findViewById(R.id.llLoginSubmit);
        llLoginSubmit.setOnClickListener(this);
        tv_is_sms_passwrod = (TextView) findViewById(R.id.tv_is_sms_passwrod);
        tv_is_sms_passwrod.setOnClickListener(this);
        tv_is_user_passwrod = (TextView) findViewById(R.id.tv_is_user_passwrod);
        tv_is_user_passwrod.setOnClickListener(this);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        tv_sms_timedowntime = (TextView) findViewById(R.id.tv_sms_timedowntime);
        tv_sms.setOnClickListener(this);
        // The top bar's right-hand view serves as the register link.
        user_register = topBar.ivRight;
        user_register.setOnClickListener(this);
        user_register.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.top_main_title));
        sp = ToolsUtil.getSharedPreferences(this.getApplicationContext());
        spGuid = getSharedPreferences("GUID",
                Activity.MODE_PRIVATE);
        loginaccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the account field has text.
                clean_edit.setVisibility((s.length() > 0 ? View.VISIBLE : View.GONE));
            }
        });

        loginpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The show-password toggle appears only in password mode and only while the field
                // has text; in SMS mode (type 1) it stays hidden.
                isShowPassword.setVisibility(s.length() > 0 && isPasswordType != 1 ? View.VISIBLE : View.GONE);
            }
        });
        // A caller can open this screen straight into registration by passing TO_REGISTER true;
        // performClick runs the same click handling as a real tap on the register link.
        if (intentFrom.getBooleanExtra("TO_REGISTER", false)) {
            user_register.performClick();
        }
    }

    /**
     * Prefills the account, wires the keyboard Done action to UserLogin, creates userService and
     * registers the login and verify-code callbacks, which must exist before the first request is
     * sent.
     */
    private void initData() {
        this.checkPermissions(new OnPermissionCheckedListener() {
            @Override
            public void onPermissionGranted(String permission) {
                // When phone-state permission is granted, a saved account number takes priority;
                // the device number is used only when nothing is saved, and an unknown number
                // becomes empty. On denial the field keeps its current text.
                String phoneNumber = AppStatic.getDevicePhoneNumber(UserLoginActivity2.this);
                loginaccount.setText(sp.getString("ACCOUNT_NUM", (phoneNumber == null ? "" : phoneNumber)));
            }

            @Override
            public void onPermissionDenied(String permission) {

            }
        }, Manifest.permission.READ_PHONE_STATE);
        // Moves the cursor to the end of whatever text the field already holds.
        loginaccount.setSelection(loginaccount.getText().toString().length());
        loginpassword.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UserLogin();
            }
            // Returning false keeps the default handling of the Done action.
            return false;
        });
        userService = new UserServiceImpl();
        // On success the user and token go to AppStatic, and the account number, the token and the
        // auto-login flag are saved; the token arrives in the result's msg field. Routing then
        // goes to profile completion when Count is 2 to 5, else to device binding when the user
        // has binding set, else to dismissLogIn.
        userService.setLoginCallbackListener(new UserLoginCallBackListener() {

            @Override
            public void OnSuccess(ResultBusinessVO<UserVO> data) {
                HideLoadingDialog();
                if (data.isSuccess()) {
                    UserVO userVO = data.getData();
                    AppStatic.setUser(userVO);
                    edit = sp.edit();
                    String username = loginaccount.getText().toString();
                    String password = loginpassword.getText().toString();
                    edit.putString("ACCOUNT_NUM", username);
                    AppStatic.setToken(data.getMsg());
                    edit.putString("ACCOUNT_Token", data.getMsg());
                    edit.putBoolean("AutoLogin", true);
                    // commit writes synchronously, so the saved account and token are stored
                    // before the next screen opens.
                    edit.commit();
                    GetCartNum.getInstance(null).setCartListNum4First();
                    // Count is set only from a registration result, so this branch follows
                    // sign-up. The binding check skipped here runs later in onActivityResult under
                    // GOPERFECT_USERINFO.
                    if (Count == 2 || Count == 3 || Count == 4 || Count == 5) {// 填写信息
                        Intent intent = new Intent(UserLoginActivity2.this, PerfectingUserInfoActivity.class);
                        intent.putExtra("Count", Count);
                        gotoOtherForResult(intent, GOPERFECT_USERINFO);
                        return;
                    }
                    if (userVO.isIsBinding()) {//是否绑定设备
                        bindGuid(userVO.getIdentity(), userVO.getCustomerID());
                    } else {
                        dismissLogIn();
                    }
                } else {
                    // Failure codes map to fixed messages: 100 wrong name or password, 102 not a
                    // member, 104 wrong SMS code, 99 login type not supported, 1015 generic
                    // failure. Any other code shows nothing beyond closing the loading dialog.
                    switch (data.getCode()) {
                        case 100:
                            toast("用户名密码不正确");
                            break;
                        case 102:
                            toast("您还不是会员，请注册后使用");
                            break;
                        case 104:
                            toast("短信验证码不正确"); // 验证码有问题
                            break;
                        case 99:
                            toast("登录方式不支持");
                            break;
                        case 1015:
                            toast("登录失败");
                            break;
                    }
                }

            }

            @Override
            public void OnFailure(ServiceException e) {
                HideLoadingDialog();
                // Skips the alert once the activity is finishing, so no dialog is attached to a
                // window that is going away.
                if (!isFinishing()) {
                    SimpleAlertDialog("登录失败", "数据异常，请稍后再试,", "确定", "");
                }
                ToolsUtil.showDebugLog(TAG, e.getMessage());

                e.printStackTrace();
            }

        });
        setVerifyCodeCallBack();
    }


    /**
     * Returns RESULT_OK and finishes, then opens at most one of the wallet, cart, points, profile
     * or favourites screens, checked in that order with goCoupon first. When none of these match,
     * the profile-completion screen (marked as an old user) and the intentUri target may both
     * open.
     */
    private void dismissLogIn() {
        setResult(RESULT_OK);
        finish();
        if (goCoupon) {
            // Cleared so that a later call does not open the wallet again.
            goCoupon = false;
            gotoOther(MywalletActivity.class);
        } else if (getIntent().hasExtra(TOCART)) {
            gotoOther(MyCartActivity.class);
        } else if (getIntent().hasExtra("MyPoints")) {
            gotoOther(MyPointsActivity.class);
        } else if (getIntent().hasExtra("PerfectUser")) {
            gotoOther(PerfectUserActivity.class);
        } else if (getIntent().hasExtra("MyFavorite")) {
            gotoOther(MyFavoriteActivity.class);
        } else {
            if (getIntent().hasExtra("PerfectingUserInfoActivity")) {
                Intent intent = new Intent(this, PerfectingUserInfoActivity.class);
                intent.putExtra("OldUser", "OldUser");
                gotoOther(intent);
            }
            if (getIntent().hasExtra("intentUri")) {
                try {
                    // The target intent is parsed from a URI string in the extras. Its selector is
                    // removed and the read, write, persistable and prefix URI grant flags are
                    // masked off before it starts. A malformed URI is printed and nothing opens.
                    Intent intent = Intent.parseUri(getIntent().getStringExtra("intentUri"), 0);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    gotoOther(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drives the resend label: each tick shows the whole seconds left, and onFinish brings back
     * the send link.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished != 0) {
                // Integer division truncates, so 59,400 ms left shows 59(s) and 999 ms left shows
                // 0(s).
                tv_sms_timedowntime.setText("重新发送" + millisUntilFinished / 1000 + "(s)");
            } else {
                tv_sms_timedowntime.setText("重新发送" + 0 + "(s)");
            }
        }

        @Override
        public void onFinish() {
            tv_sms.setVisibility(View.VISIBLE);
            tv_sms_timedowntime.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        this.finish();
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to views after the activity is destroyed.
        if (myCountDownTimer != null) myCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_edit:
                loginaccount.setText("");
                loginpassword.setText("");
                break;

            case R.id.getlogin_pwd:// 忘记密码
                Intent intent = new Intent(this, UserRegisterActivity2.class);
                intent.putExtra("IS_RESET", true);
                intent.putExtra("USER_NAME", loginaccount.getText().toString().trim());
                gotoOtherForResult(intent, requestCodeBack);
                break;
            // Each mode's link switches to the other mode: the link shown in SMS mode selects
            // password mode, and the one shown in password mode selects SMS mode.
            case R.id.tv_is_sms_passwrod:
                setType(2);
                break;
            case R.id.tv_is_user_passwrod:
                setType(1);
                break;

            case R.id.llLoginSubmit:// 登录
                UserLogin();
                break;
            case R.id.tv_sms:// 获取短信
                // Uses the same 11-character check as login, so "1380013800" (10 digits) is
                // rejected before any request. The "1" passed below is the isVoiceCode argument.
                String phone = loginaccount.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    toast("手机号不能为空");
                    return;
                } else if (phone.length() != 11) {
                    toast("手机号格式输入不正确");
                    return;
                }
                getPhoneVerifyCodeNew("1");
                break;
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ivRight:
                Intent intentRegister = new Intent(this, UserRegisterActivity2.class);
                intentRegister.putExtra("IS_RESET", false);
                gotoOtherForResult(intentRegister, requestCodeBack);
                break;
        }
    }


    /**
     * Needs a city already chosen in AppStatic before anything else runs. The second field's text
     * is sent as both password and verification code, and the login type label tells the server
     * which one applies; the answer comes back to the login callback registered in initData.
     */
    private void UserLogin() {
        if (AppStatic.getCity() == null) {
            toast("请去首页选择所在城市");
        } else {
            String mobilePhone = loginaccount.getText().toString().trim();
            String password = loginpassword.getText().toString().trim();
            if (isEmptyEdite(mobilePhone, password)) {
                UserVO userVO = new UserVO();
                userVO.setUserName(mobilePhone);
                userVO.setUserPsw(password);
                userVO.setVerificationCode(password);
                userVO.setMobilePhone(mobilePhone);
                String loginType = isPasswordType == 1 ? "短信验证码" : "账号密码";
                userVO.setLoginType(loginType);
                ShowLoadingDialog(this);
                userService.login(userVO);
            }
        }

    }

    /**
     * Returns true only when every check passes; otherwise it toasts the first problem found,
     * checking in order that the phone is present, that it is exactly 11 characters, and that the
     * second field is filled, with a message that depends on the mode.
     */
    private boolean isEmptyEdite(String mobilePhone, String password) {
        if (TextUtils.isEmpty(mobilePhone)) {
            toast("手机号不能为空");
            return false;
        } else if (mobilePhone.length() != 11) {
            toast("手机号格式输入不正确");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            toast(isPasswordType == 1
                    ? "验证码不能为空"
                    : "密码不能为空");
            return false;
        }
        return true;
    }


    /**
     * Compares the GUID saved under "GUID" with the user's identity. If they match, it goes
     * straight to dismissLogIn; otherwise a confirm dialog asks whether to bind, and both answers,
     * as well as both bind outcomes, end in dismissLogIn.
     */
    private void bindGuid(String GuidX, long customerID) {
        editGuid = spGuid.edit();
        String Guid = spGuid.getString("GUID", "");
        if (!Guid.equals(GuidX)) {
            // 提示
            AppleStyleConfirmDialog myAppleStyleDialog = new AppleStyleConfirmDialog(
                    UserLoginActivity2.this) {
                @Override
                public void pozDo(AppleStyleConfirmDialog d) {
                    // The callback is registered just before the request so the bind result is
                    // handled here; success and failure both call dismissLogIn and then close the
                    // dialog.
                    userService.setUserIndentityCallBackListener(new UserNoParamsCallBackListener() {
                        @Override
                        public void OnSuccess(ResultBusinessVO<Boolean> data) {
                            if (data.isSuccess()) {
                                toast("绑定当前设备成功！");
                                dismissLogIn();
                                d.dismiss();
                            } else {
                                toast("绑定当前设备失败" + data.getMsg());
                                dismissLogIn();
                                d.dismiss();
                            }
                        }

                        @Override
                        public void OnFailure(ServiceException e) {
                            toast("绑定当前设备失败" + e.getMessage());
                            dismissLogIn();
                            d.dismiss();
                        }
                    });
                    String systemName = "Android";
                    // The value sent is the GUID read from preferences, together with the platform
                    // name "Android".
                    userService.userIdentityBind(Guid, systemName);

                }

                @Override
                public void negDo(AppleStyleConfirmDialog dialog) {
                    dismissLogIn();
                    dialog.dismiss();
                }
            };

            myAppleStyleDialog.showDialog("钻石卡设备绑定", "要将账号与当前设备绑定吗？", "是的", "不用了");

        } else {
            dismissLogIn();
        }
    }

    /**
     * Set only when profile completion returns a "goCoupon" extra; it makes dismissLogIn open the
     * wallet screen.
     */
    private boolean goCoupon = false;

    /**
     * Handles two kinds of return: from profile completion, and from any other screen started for
     * a result here, namely registration and password reset.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (requestCode == GOPERFECT_USERINFO) {// 从完善信息界面回来
            if (resultCode == Activity.RESULT_OK) {
                // This branch reads extras from data, so it relies on the profile screen returning
                // an intent along with RESULT_OK.
                if (data.hasExtra("goCoupon")) {
                    goCoupon = true;
                }
                // Reads the user that AppStatic stored at login, since the login result itself is
                // no longer at hand here.
                if (AppStatic.getUser().isIsBinding()) {
                    bindGuid(AppStatic.getUser().getIdentity(), AppStatic.getUser().getCustomerID());
                } else {
                    dismissLogIn();
                }
            }
        } else {// 上一步注册流向改密码界面
            // Results without a "UserID" string are ignored. Otherwise it switches to password
            // mode, fills in the account, puts the cursor at its end and clears the password that
            // setType(2) restored.
            if (data != null) {
                Bundle bunde = data.getExtras();
                if (bunde != null && bunde.getString("UserID") != null) {
                    setType(2);
                    loginaccount.setText(bunde.getString("UserID"));
                    Editable etext = loginaccount.getText();
                    Selection.setSelection(etext, etext.length());
                    loginpassword.setText("");
                    if (bunde.containsKey("Count")) {
                        Count = bunde.getInt("Count");
                    }
                    // When a password comes back, the form is submitted at once through the same
                    // click path, so UserLogin still validates it; otherwise focus waits on the
                    // password field.
                    if (bunde.containsKey("Password")) {
                        loginpassword.setText(bunde.getString("Password"));
                        llLoginSubmit.performClick();
                    } else {
                        loginpassword.requestFocus();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
