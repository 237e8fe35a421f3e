package com.rendaro.mall.android.common.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.home.handler.HomeActivity;

/**
 * 快捷弹窗：首页、购物车、我的
 * Each entry closes the popup and opens that tab of HomeActivity ("homePage" 0, 3 and 4). The
 * cart entry, shown when showCart is true, carries the cart count as a badge.
 */
public class MyPopupWindow extends PopupWindow implements View.OnClickListener {

    private static final int TAB_HOME = 0;
    private static final int TAB_CART = 3;
    private static final int TAB_ACCOUNT = 4;

    private Activity activity;
    private TextView tvCartNum;

    public MyPopupWindow(Activity activity, boolean showCart) {
        super(activity);
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_window_quick_menu, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击外部关闭
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        tvCartNum = (TextView) contentView.findViewById(R.id.tv_quick_menu_cart_num);
        View cartEntry = contentView.findViewById(R.id.fl_quick_menu_cart);
        cartEntry.setVisibility(showCart ? View.VISIBLE : View.GONE);
        cartEntry.setOnClickListener(this);
        contentView.findViewById(R.id.tv_quick_menu_home).setOnClickListener(this);
        contentView.findViewById(R.id.tv_quick_menu_account).setOnClickListener(this);
        refreshCartNum();
    }

    /**
     * Shows num on the cart badge; 0 or less hides it.
     */
    public void setCartNum(int num) {
        tvCartNum.setText(String.valueOf(num));
        tvCartNum.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the count from AppStatic.Cart_Num, shows it and returns it.
     */
    public int refreshCartNum() {
        int num = AppStatic.Cart_Num;
        setCartNum(num);
        return num;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_quick_menu_home) {
            gotoHomeTab(TAB_HOME);
        } else if (id == R.id.fl_quick_menu_cart) {
            gotoHomeTab(TAB_CART);
        } else if (id == R.id.tv_quick_menu_account) {
            gotoHomeTab(TAB_ACCOUNT);
        }
    }

    private void gotoHomeTab(int tab) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("homePage", tab);
        activity.startActivity(intent);
    }
}
