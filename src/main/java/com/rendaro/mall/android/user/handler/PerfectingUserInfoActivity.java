package com.rendaro.mall.android.user.handler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;

/**
 * 完善会员资料 in the login flow, or 会员资料 of a member already logged in.
 * With "Count" (set by the login after a registration) it is a step of the login, opened for a
 * result: 跳过 and back return RESULT_OK so the login goes on, and after a save the member may
 * choose to look at the coupons of the wallet ("goCoupon" in the result). With "OldUser" it only
 * edits the data and closes.
 */
public class PerfectingUserInfoActivity extends PerfectUserActivity {

    private boolean inLoginFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PerfectUserActivity closes at once when nobody is logged in.
        if (isFinishing()) {
            return;
        }
        inLoginFlow = getIntent().hasExtra("Count") && !getIntent().hasExtra("OldUser");
        if (inLoginFlow) {
            topBar.setTitle(R.string.user_perfect_title);
            topBar.setRightText("跳过");
            topBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishLoginStep(false);
                }
            });
        } else {
            topBar.setTitle(R.string.user_info_title);
        }
    }

    @Override
    protected void onSaved() {
        if (!inLoginFlow) {
            finish();
            return;
        }
        new AppleStyleConfirmDialog(this) {
            @Override
            public void pozDo(AppleStyleConfirmDialog dialog) {
                dialog.dismiss();
                finishLoginStep(true);
            }

            @Override
            public void negDo(AppleStyleConfirmDialog dialog) {
                dialog.dismiss();
                finishLoginStep(false);
            }
        }.showDialog("资料已保存", "去我的钱包看看优惠券吗？", "去看看", "不用了");
    }

    /**
     * Ends the login step; the login then binds the device or closes, and opens the wallet when
     * goCoupon is set.
     */
    private void finishLoginStep(boolean goCoupon) {
        Intent data = new Intent();
        if (goCoupon) {
            data.putExtra("goCoupon", true);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The member is already logged in, so leaving this step still lets the login finish.
        if (inLoginFlow) {
            finishLoginStep(false);
        } else {
            super.onBackPressed();
        }
    }
}
