/*
 * Shows the placeholder screen for the cart tab when no user is logged in. onCreateView inflates
 * the layout and sets up its top bar, and onClick handles the taps. Tapping the prompt text opens
 * UserLoginActivity2 for a result with request code 903, and the top bar's right action opens
 * ProductSearchActivity.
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
import com.rendaro.mall.android.product.handler.ProductSearchActivity;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;

/**
 * 一个简单的{@link Fragment}子类。
 */
public class MyCartListNotLogFragment extends BaseHomeFragment implements View.OnClickListener{
    private GifImageView iv_not_login;
    private TextView tv_not_login;

    public MyCartListNotLogFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root of fragment_mycartlist_notlog
        // are not resolved against the container.
        View contentView = inflater.inflate(R.layout.fragment_mycartlist_notlog, null);

        TopBarView view = (TopBarView) contentView.findViewById(R.id.topBar);

        View tv_bar = view.findViewById(R.id.tv_bar);
        // The bar view is optional in the layout; it is made visible only when present.
        if(tv_bar != null)
            tv_bar.setVisibility(View.VISIBLE);

        // Both top bar icons are hidden, so the right-click listener registered below only fires
        // if ivRight is shown again elsewhere.
        view.ivLeft.setVisibility(View.GONE);
        view.ivRight.setVisibility(View.GONE);
        view.setRightOnClickListener(this);

        iv_not_login = (GifImageView) contentView.findViewById(R.id.iv_not_login);
        tv_not_login = (TextView) contentView.findViewById(R.id.tv_not_login);

        tv_not_login.setOnClickListener(this);
        return contentView;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivRight:
                gotoOther(ProductSearchActivity.class);
                break;
            case R.id.tv_not_login:
                // The login screen's result comes back tagged with 903.
                gotoOtherForResult(new Intent(getActivity(), UserLoginActivity2.class), 903);
                break;
        }
    }

    /**
     * Nothing is fetched for this tab, so lazy loading does nothing.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
