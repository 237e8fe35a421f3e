package com.rendaro.mall.android.user.handler;

import android.os.Bundle;
import android.view.View;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;

/**
 * 发红包弹窗
 * Shown over the order tracking page right after a payment when the order has red packets to
 * share. 发红包 closes it with RESULT_OK, and the caller then opens the share dialog; the close
 * button, back or a tap outside close it with RESULT_CANCELED.
 */
public class RedPaperDialogActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_paper_dialog);
        setFinishOnTouchOutside(true);
        findViewById(R.id.tv_send_red_paper).setOnClickListener(this);
        findViewById(R.id.iv_red_paper_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_red_paper:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_red_paper_close:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
