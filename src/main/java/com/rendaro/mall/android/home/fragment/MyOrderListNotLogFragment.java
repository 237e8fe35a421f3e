/*
 * Shows the placeholder screen for the order list tab when no user is logged in; tapping the
 * prompt text opens UserLoginActivity2 for a result with request code 902. Unlike the cart
 * placeholder, it leaves the top bar icons as they are and handles clicks only from the prompt.
 */
package com.rendaro.mall.android.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseHomeFragment;
import com.rendaro.mall.android.common.view.GifImageView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;

/**
 * 一个简单的{@link Fragment}子类。
 */
public class MyOrderListNotLogFragment extends BaseHomeFragment implements View.OnClickListener{
    private GifImageView iv_not_login;
    private TextView tv_not_login;

    public MyOrderListNotLogFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_myorderlist_notlog, null);

        // The bar view inside the top bar is optional; it is made visible only when the layout
        // contains it.
        View tv_bar = ((TopBarView)contentView.findViewById(R.id.topBar)).findViewById(R.id.tv_bar);
        if(tv_bar != null)
            tv_bar.setVisibility(View.VISIBLE);

        iv_not_login = (GifImageView) contentView.findViewById(R.id.iv_not_login);
        tv_not_login = (TextView) contentView.findViewById(R.id.tv_not_login);

        tv_not_login.setOnClickListener(this);
        return contentView;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_not_login:
                Intent intent = new Intent(getContext(), UserLoginActivity2.class);
                // 902 tells this login request's result apart from the cart tab's 903.
                gotoOtherForResult(intent, 902);
                break;
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public boolean onBackPressed() {
        // Returns false, leaving the back press unhandled by this fragment.
        return false;
    }
}
