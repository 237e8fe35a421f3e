/*
 * Shows the change-phone screen and draws the customer-service link text underlined.
 */
package com.rendaro.mall.android.user.handler;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;

/**
 * 更换手机号
 */

public class ChangePhoneActivity extends BaseActivity {

    TextView customServiceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        customServiceTv = (TextView) findViewById(R.id.custom_service_tv);
        // Paint.setFlags replaces every paint flag with underline alone, so antialiasing has to be
        // switched back on in the next step.
        customServiceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        customServiceTv.getPaint().setAntiAlias(true);
    }
}
