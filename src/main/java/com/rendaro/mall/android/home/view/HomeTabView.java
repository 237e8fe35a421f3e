package com.rendaro.mall.android.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 底部导航标签
 * One tab of a bottom bar drawn by hand: its title with the tab's icon above it. The icon is a
 * selector, so the tab's selected state picks its colour.
 */
public class HomeTabView extends AppCompatTextView {

    public HomeTabView(Context context) {
        this(context, null);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置标签上方的图标
     */
    public void setTopDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }
}
