/*
 * Pager page with a layout id of 0 whose view setup and data fetch do nothing.
 */
package com.rendaro.mall.android.newclub.fragment;

import android.view.View;

import com.rendaro.mall.android.base.BasePagerFragment;

public class ClubGoodsFragment extends BasePagerFragment {

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected void initViews(View parentView) {

    }

    @Override
    public void fetchData() {

    }
}
