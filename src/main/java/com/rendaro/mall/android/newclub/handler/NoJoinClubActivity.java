/*
 * Shows a fixed screen from the activity_no_join_club layout, with no views bound and no requests
 * made.
 */
package com.rendaro.mall.android.newclub.handler;

import android.os.Bundle;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;

/**
 * 未加入品牌会员的提示
 */
public class NoJoinClubActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_join_club);
    }


}
