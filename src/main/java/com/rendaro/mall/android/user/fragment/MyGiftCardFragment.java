/*
 * Shows a gift-card screen whose only interaction is the bottom area; tapping it shows a toast
 * that adding gift cards is not supported. lazyLoad is empty, so the screen loads no data.
 */
package com.rendaro.mall.android.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseFragmentV4;

/**
 * 礼品卡详情
 *
 */
public class MyGiftCardFragment extends BaseFragmentV4 implements View.OnClickListener {
    RelativeLayout re_giftbottom;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mygiftcard, container, false);
        re_giftbottom = (RelativeLayout) v.findViewById(R.id.re_giftbottom);
        re_giftbottom.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.re_giftbottom) {
            toast("暂时不支持添加礼品卡");
        }
    }

}
