/*
 * Shows the user's prepaid-card available balance and opens the recharge and balance-detail
 * screens. onCreate binds the views once through initView, and onResume fetches the balance again
 * each time the screen comes back into view, so the figure is current after a return from
 * recharging. Both clickable views share one onClick, which routes each to its target through
 * gotoOtherWithLogin.
 */
package com.rendaro.mall.android.balance.handler;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.balance.vo.BalanceAmountVO;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;

/**
 * 余额
 */
public class MyAccountBalanceActivity extends BaseActivity implements View.OnClickListener {

    private TopBarView topBar;
    private TextView tv_balance_value;
    private LinearLayout ll_balance_detail;
    private TextView tv_recharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The endpoint is keyed by the logged-in user's id, sent as the userID form parameter.
        request("/PrePayCard/GetPrePayCardBalance.ashx")
                .params("userID", String.valueOf(AppStatic.getUserId()))
                .execute(new HttpCallBack<BalanceAmountVO>(this, true, true,true) {
                    @Override
                    public void onSuccess(BalanceAmountVO data) {
                        // The amount arrives as a string; any failure, including null data, a null
                        // amount or text such as "abc", falls through to the catch and shows
                        // "0.00", while "12.5" is parsed to 12.5f and passed to formatMoney.
                        try {
                            float f = Float.parseFloat(data.getAvailableAmount());
                            tv_balance_value.setText(ToolsUtil.formatMoney(f));
                        } catch (Exception e) {
                            tv_balance_value.setText("0.00");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The base handling runs first, and then the balance-specific failure
                        // toast is shown.
                        super.onError(e);
                        toast("获取余额信息失败");
                    }
                });
    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        tv_balance_value = findViewById(R.id.tv_balance_value);
        tv_recharge = findViewById(R.id.tv_recharge);
        tv_recharge.setOnClickListener(this);
        ll_balance_detail = findViewById(R.id.ll_balance_detail);
        ll_balance_detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two ids registered in initView are handled; clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.tv_recharge:
                gotoOtherWithLogin(MyAccountBalanceRechargeActivity.class);
                break;
            case R.id.ll_balance_detail:
                gotoOtherWithLogin(MyAccountBalanceDetailActivity.class);
                break;
        }
    }
}
