/*
 * Shows the account and security menu and routes taps from its rows to other screens. initViews
 * looks up the phone, WeChat, QQ and password views and registers this activity as the click
 * listener for all four. onClick opens the change-phone screen or the password settings screen
 * depending on the tapped view's id.
 */
package com.rendaro.mall.android.user.handler;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;

/**
 * 我的账号与安全
 */

public class MyAccountSafeActivity extends BaseActivity implements View.OnClickListener {

    TextView changePhoneTv;
    TextView bindWeChatTv;
    TextView bindQQTv;

    LinearLayout passwordSettingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_safe);

        // Must run after setContentView, because findViewById searches the inflated layout; run
        // earlier, the lookups would return null and setting the listeners would throw.
        initViews();
    }

    private void initViews() {
        changePhoneTv = (TextView) findViewById(R.id.change_phone_tv);
        bindWeChatTv = (TextView) findViewById(R.id.bind_wechat_tv);
        bindQQTv = (TextView) findViewById(R.id.bind_qq_tv);

        passwordSettingLayout = (LinearLayout) findViewById(R.id.password_setting_layout);

        changePhoneTv.setOnClickListener(this);
        bindWeChatTv.setOnClickListener(this);
        bindQQTv.setOnClickListener(this);

        passwordSettingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the phone row and the password layout have cases; taps on the other two registered
        // views pass through the switch with no effect.
        switch (v.getId()) {
            case R.id.change_phone_tv:
                gotoOther(ChangePhoneActivity.class);
                break;
            case R.id.password_setting_layout:
                gotoOther(SettingPasswordActivity.class);
                break;
        }
    }
}
