/*
 * Edits the logged-in member's nickname, gender and birthday and saves them. onCreate closes at
 * once without a cached user. Otherwise it fills the form from that user, works out whether the
 * birthday may be changed and registers the save callback. save checks the form and sends a copy
 * of the user, and only the callback, on success, writes the form's values into the cached user.
 */
package com.rendaro.mall.android.user.handler;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.UserInfoCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.vo.UserVO;

import java.util.Calendar;
import java.util.Locale;

/**
 * 完善资料
 * The logged-in member's nickname, gender and birthday, saved through perfectUserData. The
 * birthday can be picked only while none is saved or the member may still change it
 * (IsBirthdayEdit 1). After a save the cached user takes the new values and onSaved runs, which
 * closes the screen.
 */
public class PerfectUserActivity extends BaseActivity implements View.OnClickListener {

    TopBarView topBar;
    EditText et_nickname;
    RadioGroup rg_gender;
    RadioButton rb_male, rb_female;
    TextView tv_birthday;
    Button btn_save;

    /**
     * setCallBack registers the result listener on this instance, and save sends through it.
     */
    UserServiceImpl userService = new UserServiceImpl();

    /**
     * yyyy-MM-dd, empty while none is chosen.
     */
    private String birthday = "";
    /**
     * Decided once in bindUser; each tap on the birthday checks it.
     */
    private boolean canEditBirthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserVO user = AppStatic.getUser();
        // Only a logged-in member has data to complete.
        if (user == null) {
            toast("请先登录");
            finish();
            return;
        }
        setContentView(R.layout.activity_perfect_user);
        initView();
        bindUser(user);
        setCallBack();
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.setTitle(R.string.user_perfect_title);
        topBar.ivRight.setVisibility(View.GONE);
        topBar.setLeftOnClickListener(this);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        rg_gender = (RadioGroup) findViewById(R.id.rg_gender);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        btn_save = (Button) findViewById(R.id.btn_save);
        tv_birthday.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    private void bindUser(UserVO user) {
        if (!TextUtils.isEmpty(user.getNickName())) {
            et_nickname.setText(user.getNickName());
            // Puts the cursor after the existing nickname.
            et_nickname.setSelection(et_nickname.getText().length());
        }
        // SexID "1" is 男 and "2" is 女; anything else leaves both unchecked.
        if ("1".equals(user.getSexID())) {
            rb_male.setChecked(true);
        } else if ("2".equals(user.getSexID())) {
            rb_female.setChecked(true);
        }
        if (!TextUtils.isEmpty(user.getBirthday())) {
            // A date-time such as "1990-05-20T00:00:00" keeps its date part.
            birthday = user.getBirthday().split("T")[0];
            tv_birthday.setText(birthday);
        }
        // Example: a saved "1990-05-20T00:00:00" with IsBirthdayEdit 0 locks the birthday; with no
        // saved birthday, or with IsBirthdayEdit 1, it can be picked.
        canEditBirthday = TextUtils.isEmpty(birthday) || user.getIsBirthdayEdit() == 1;
    }

    private void setCallBack() {
        userService.setUserInfoCallbackListener(new UserInfoCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<UserVO> result) {
                HideLoadingDialog();
                if (result.isSuccess()) {
                    // 更新本地账号信息
                    UserVO user = AppStatic.getUser();
                    if (user != null) {
                        // These values are read from the form when the answer arrives, not taken
                        // from the request that was sent.
                        user.setNickName(et_nickname.getText().toString().trim());
                        user.setSexID(getSexID());
                        if (!TextUtils.isEmpty(birthday)) {
                            user.setBirthday(birthday);
                            // A saved birthday can no longer be changed.
                            user.setIsBirthdayEdit(0);
                        }
                    }
                    toast("资料保存成功");
                    onSaved();
                } else {
                    // Shows the server's message when there is one, else a default text; the
                    // cached user is left unchanged.
                    toast(TextUtils.isEmpty(result.getMsg()) ? "资料保存失败" : result.getMsg());
                }
            }

            @Override
            public void OnFailure(ServiceException ex) {
                HideLoadingDialog();
                toast("资料保存失败，请稍后再试");
                ex.printStackTrace();
            }
        });
    }

    /**
     * "1" 男, "2" 女, "" when none is checked.
     */
    private String getSexID() {
        // Used both to check that a gender is chosen and to fill the request and the cached user.
        int checkedId = rg_gender.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_male) {
            return "1";
        } else if (checkedId == R.id.rb_female) {
            return "2";
        }
        return "";
    }

    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        // Default opening date: 1 January, thirty years before the current year.
        int year = calendar.get(Calendar.YEAR) - 30;
        int month = 0;
        int day = 1;
        // Starts on the chosen birthday, or on 1 January thirty years ago.
        if (!TextUtils.isEmpty(birthday)) {
            try {
                // Example: "1990-05-20" gives year 1990, month 4 (the picker counts months from 0)
                // and day 20. On a malformed value, the numbers parsed before the error stay and
                // the rest keep their defaults.
                String[] parts = birthday.split("-");
                year = Integer.parseInt(parts[0]);
                month = Integer.parseInt(parts[1]) - 1;
                day = Integer.parseInt(parts[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                // The picker's month is 0-based, hence m + 1; picking 5 March 1992 gives m 2 and
                // the text "1992-03-05".
                birthday = String.format(Locale.CHINA, "%04d-%02d-%02d", y, m + 1, d);
                tv_birthday.setText(birthday);
            }
        }, year, month, day);
        // No birthday in the future.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void save() {
        String nickname = et_nickname.getText().toString().trim();
        // The length is counted by ToolsUtil.getCharLength, not String.length, and must be 4 to
        // 20.
        int charLen = ToolsUtil.getCharLength(nickname);
        if (charLen < 4 || charLen > 20) {
            toast("请输入4-20个字符作为昵称");
            return;
        }
        // Checks run in this order, and the first failure shows its toast and stops the save.
        if (TextUtils.isEmpty(getSexID())) {
            toast("请选择您的性别");
            return;
        }
        if (TextUtils.isEmpty(birthday)) {
            toast("请选择您的生日");
            return;
        }
        // The request is built on a copy, so the cached user changes only after a successful save.
        UserVO user = AppConstant.GSON.fromJson(AppConstant.GSON.toJson(AppStatic.getUser()), UserVO.class);
        user.setNickName(nickname);
        user.setSexID(getSexID());
        user.setBirthday(birthday);
        ShowLoadingDialog(this);
        // The loading dialog stays until the callback hides it.
        userService.perfectUserData(user);
    }

    /**
     * Runs after a successful save; closes the screen.
     */
    protected void onSaved() {
        // Protected, so a subclass can replace what follows a save.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                // Back goes through onBackPressed and saves nothing.
                onBackPressed();
                break;
            case R.id.tv_birthday:
                // Once the birthday is locked, the picker never opens and the tap only shows why.
                if (canEditBirthday) {
                    showBirthdayPicker();
                } else {
                    toast("生日保存过不可更改");
                }
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }
}
