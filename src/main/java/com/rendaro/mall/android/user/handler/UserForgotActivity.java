/*
 * Runs the password-reset screen, where the user enters a mobile number, requests a verification
 * code, types a new password and submits. Tapping the code button calls checkExists. Its callback
 * then offers registration, shows an activation prompt, or requests a code through getVerifyCode
 * and starts a 60-second countdown. A Timer drives that countdown through the Handler on the UI
 * thread. Submitting checks the phone and password length and then calls resetPwd. On success it
 * clears the saved login preferences and returns the phone and new password with RESULT_OK.
 */
package com.rendaro.mall.android.user.handler;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.UserCheckExistsCallBackListener;
import com.rendaro.mall.android.user.service.UserGetVerifyCodeCallBackListener;
import com.rendaro.mall.android.user.service.UserResetPwdCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;

import java.util.Timer;
import java.util.TimerTask;

public class UserForgotActivity extends BaseActivity implements View.OnClickListener {
    static final String tag = "UserForgotActivity";
    static final int REQUEST_VALIDATION = 1000;
    /**
     * onActivityResult matches this request code and closes the screen when that result is OK.
     */
    static final int requestCodeLogin = 1001;
    UserServiceImpl userService = new UserServiceImpl();
    // 订餐电话
    TextView tvOrderPhoneNum;
    // 定时器
    Timer timer;
    TimerTask task;
    /**
     * Message id carried by every countdown tick; onDestroy uses it to drop ticks still queued.
     */
    static final int whatCode = 1000111;
    /**
     * Seconds left on the countdown. startTime sets it to 60 and the handler lowers it by one per
     * tick; once it is negative, further ticks are ignored.
     */
    int recLen = 0;
    SharedPreferences sp;
    SharedPreferences.Editor edit;   //跟编辑器
    /**
     * Static, so its value is shared across instances of this activity; only the getVerifyCode
     * success callback writes it.
     */
    static String verifyCode = "";//验证码
    String helpNumPhone;  //帮助电话
    /**
     * 小眼睛控件
     */
    ToggleButton isShowPassword;
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == whatCode && recLen >= 0) {
                if (recLen == 0) {
                    cancelTime();
                    btnValidationGet.setText(R.string.lab_validation_get);
                    btnValidationGet.setEnabled(true);
                } else {
                    btnValidationGet.setText(String.format("还剩%d秒", recLen));
                }
                recLen--;
            }
            super.handleMessage(msg);
        }
    };
    TopBarView TopBar;
    EditText tvMobile;
    EditText tvValidationCode;
    EditText tvUserPwd;
    Button btnValidationGet;
    LinearLayout llLoginSubmit;
    String mobilePhone;
    String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_forgot);
        isShowPassword = findViewById(R.id.isShowPassword);
        TopBar = findViewById(R.id.topBar);
        tvMobile = findViewById(R.id.tvMobile);
        tvValidationCode = findViewById(R.id.tvValidationCode);
        tvUserPwd = findViewById(R.id.tvUserPwd);
        btnValidationGet = findViewById(R.id.btnValidationGet);
        llLoginSubmit = findViewById(R.id.llLoginSubmit);
        // Pre-fills the number when the caller passes one and puts the cursor at the end of the
        // text.
        if (getIntent().hasExtra("phoneNumber")) {
            String phone = getIntent().getStringExtra("phoneNumber");
            tvMobile.setText(phone);
            Editable edit = tvMobile.getText();
            Selection.setSelection(edit, edit.length());
        }
        btnValidationGet.setOnClickListener(this);
        llLoginSubmit.setOnClickListener(this);
        TopBar.setLeftOnClickListener(this);
        TopBar.ivRight.setVisibility(View.GONE);

        // Kept so the reset-success dialog can later remove the remembered login entries.
        sp = ToolsUtil.getSharedPreferences(getApplicationContext());

        tvOrderPhoneNum = findViewById(R.id.tvOrderPhoneNum);//帮助电话
        tvOrderPhoneNum.setOnClickListener(this);
        // The help line is shown only when the current city has a non-empty order phone; otherwise
        // helpNumPhone stays null and tapping it does nothing.
        if (AppStatic.getCity() != null && !TextUtils.isEmpty(AppStatic.getCity().getOrderPhone())) {
            helpNumPhone = AppStatic.getCity().getOrderPhone();
            tvOrderPhoneNum.setText(String.format(getResources().getString(R.string.telephone_notice), helpNumPhone));
        }
        //切换明文/密文显示密码
        isShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    tvUserPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    tvUserPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Must be registered before the code button can trigger checkExists, because its result
        // arrives only through this listener.
        userService.setUserExistsCallBackListener(new UserCheckExistsCallBackListener() {

            @Override
            public void OnSuccess(ResultBusinessVO<Integer> data) {
                // A success result here means the number is not registered, so the loading dialog
                // closes, the button is re-enabled and the user is offered registration.
                if (data.isSuccess()) {//手机号未注册
                    HideLoadingDialog();
                    btnValidationGet.setEnabled(true);
                    //获取手机号
                    final String phoneNumber = tvMobile.getText().toString();
                    AppleStyleConfirmDialog confirmDialog = new AppleStyleConfirmDialog(UserForgotActivity.this) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            Intent intent = new Intent();
                            intent.setClass(getBaseContext(), UserRegisterActivity2.class);
                            //将需要的数据跟意图通告一起送过去
                            intent.putExtra("phoneNumber", phoneNumber);
                            gotoOther(intent);
                            dialog.dismiss();
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    };
                    confirmDialog.showDialog("验证提示", "该手机号未注册", "去注册", "取消");
                } else {

                    // Only code 1010 with data 1000 requests a code. The loading dialog stays open
                    // until the code callback closes it, and the button stays disabled until the
                    // countdown reaches zero.
                    if (data.getCode() == 1010) {
                        if (data.getData() == 1000) {//发验证码
                            String mobilePhone = tvMobile.getText().toString();
                            // The branch id comes from the current city state and is sent along
                            // with the purpose string for the code.
                            long branchID = AppStatic.getCityStateVO().getBranchID();
                            userService.getVerifyCode(branchID, mobilePhone, "MallResetPwd");
                            // The countdown starts as soon as the request is sent, without waiting
                            // for its result.
                            startTime();
                        }
                    } else if (data.getCode() == 1001) {//已注册未激活
                        HideLoadingDialog();
                        btnValidationGet.setEnabled(true);
                        tvMobile.getText().toString();
                        AppleStyleConfirmDialog confirmDialog = new AppleStyleConfirmDialog(UserForgotActivity.this) {
                            @Override
                            public void pozDo(AppleStyleConfirmDialog dialog) {
                                dialog.dismiss();
                            }


                            @Override
                            public void negDo(AppleStyleConfirmDialog dialog) {
                                dialog.dismiss();
                            }
                        };
                        confirmDialog.showDialog("验证提示", "您当前手机号尚未激活，请先激活", "去激活", "取消");
                    }
                }
            }

            @Override
            public void OnFailure(ServiceException e) {
                // On a failed check, the dialog closes and the button is re-enabled so the user
                // can try again.
                HideLoadingDialog();
                btnValidationGet.setEnabled(true);
                e.printStackTrace();
            }
        });

        // 获取验证码回调
        userService.setGetVerifyCodeCallbackListener(new UserGetVerifyCodeCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<String> data) {
                // Closes the loading dialog opened by the code-button click, whatever the outcome.
                HideLoadingDialog();
                if (data.isSuccess()) {//保存返回的验证码
                    verifyCode = data.getData().toString();
                } else {
                    HideLoadingDialog();
                    toast("获取验证码失败");
                }
            }

            @Override
            public void OnFailure(ServiceException e) {
                HideLoadingDialog();
                toast("获取验证码失败" + e.getMessage());
                e.printStackTrace();
            }
        });

        // Receives the outcome of resetPwd, which the submit button triggers.
        userService.setResetPwdCallbackListener(new UserResetPwdCallBackListener() {

            @Override
            public void OnSuccess(ResultBusinessVO<Boolean> data) {
                HideLoadingDialog();

                if (data.isSuccess()) {
                    new AlertDialog.Builder(UserForgotActivity.this)
                            .setTitle("忘记密码")
                            .setMessage("您已成功修改密码，请重新登录")
                            .setPositiveButton(
                                    "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @SuppressLint("WorldReadableFiles")
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            // Removes the saved UserName and UserPass only when
                                            // the UserName key exists; commit writes the change
                                            // synchronously before the screen closes.
                                            if (sp.contains("UserName")) { // 如果存在键,移除并提交.

                                                edit = sp.edit();
                                                edit.remove("UserName");
                                                edit.remove("UserPass");
                                                edit.commit();
                                            }
                                            // Returns the phone and password captured in onClick
                                            // at submit time, so the caller receives the values
                                            // that were just sent to resetPwd.
                                            Intent intent = new Intent();
                                            intent.putExtra("UserID", mobilePhone);
                                            intent.putExtra("Password", password);
                                            intent.setClass(UserForgotActivity.this,
                                                    UserLoginActivity2.class);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }).create().show();
                } else {
                    // A rejected reset shows the server's message; the user stays on the screen
                    // and can resubmit.
                    SimpleAlertDialog("忘记密码", "修改密码失败, " + data.getMsg(),
                            "确定", "");
                }
            }

            @Override
            public void OnFailure(ServiceException e) {
                HideLoadingDialog();
                SimpleAlertDialog("忘记密码", "修改密码失败，请稍后再试", "确定", "");

                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each clickable view registered in onCreate is handled here by its view id.
        switch (v.getId()) {
            case R.id.ivLeft:
                this.finish();
                break;
            case R.id.btnValidationGet:
                String phone = tvMobile.getText().toString();
                // Only the length is checked: "1380013800" (10 digits) is rejected and an 11-digit
                // number passes.
                if (phone.length() != 11) {//手机号需为11位
                    toast("请输入正确的手机号");
                    return;
                }
                // Disabled to block repeat requests. The failure path, the unregistered and
                // activation paths, or the countdown reaching zero re-enable it.
                btnValidationGet.setEnabled(false);

                ShowLoadingDialog(this);
                userService.checkExists(Long.parseLong(phone), 1000);
                break;
            case R.id.llLoginSubmit:
                // Stored in fields rather than locals because the reset success dialog reads them
                // later.
                mobilePhone = tvMobile.getText().toString();
                password = tvUserPwd.getText().toString();
                String validationCode = tvValidationCode.getText().toString();

                if (mobilePhone.length() != 11) {//手机号需为11位
                    toast("请输入正确的手机号");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    toast("请输入密码");
                    return;
                }

                int count = password.length();
                // Example: a 5-character password is rejected, 6 to 10 characters pass, and 11 is
                // rejected. The verification code is not checked here and is sent as typed.
                if (count < 6 || count > 10) {
                    toast("密码请输入6-10位字母或数字组合");
                    return;
                }


                ShowLoadingDialog(this);
                userService.resetPwd(mobilePhone, password, validationCode);
                break;
            case R.id.tvOrderPhoneNum://拨打订餐热线
                if (TextUtils.isEmpty(helpNumPhone)) {
                    break;
                }
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + helpNumPhone));
                startActivity(callIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with requestCodeLogin closes this screen; other results are ignored.
        if (resultCode == RESULT_OK) {//如果返回的结果是成功的
            switch (requestCode) {
                case requestCodeLogin:
                    UserForgotActivity.this.finish();
                    break;
                default:
                    break;
            }

        }
    }


    @Override
    protected void onDestroy() {
        // Stops the timer and drops queued ticks so the handler does not update views after the
        // activity is destroyed.
        cancelTime();
        handler.removeMessages(whatCode);
        super.onDestroy();
    }

    /**
     * 开启发验证码的定时器
     */
    private void startTime() {
        // Cancels any running countdown first. Two timers would each post ticks and lower recLen
        // twice per second.
        cancelTime();
        recLen = 60;
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = whatCode;
                handler.sendMessage(msg);
            }
        };
        // Daemon timer with no initial delay, so the first tick shows 60 at once; later ticks
        // follow every 1000 ms.
        timer = new Timer(true);
        timer.schedule(task, 0, 1000);
    }

    /**
     * 销毁定时器
     */
    private void cancelTime() {
        // Fields are nulled after cancelling, so this can run repeatedly, from the handler at zero
        // and again in onDestroy.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }


}
