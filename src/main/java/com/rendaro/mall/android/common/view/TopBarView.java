package com.rendaro.mall.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;

/**
 * 页面顶部栏：左侧返回，中间标题，右侧按钮
 * The right button (ivRight) is a TextView, so it can show an icon, a text or both. It shows the
 * "more" icon until a screen hides it or gives it another icon or text. Without a left listener
 * the back icon acts as the back key of the hosting activity.
 */
public class TopBarView extends RelativeLayout {

    public ImageView ivLeft;
    public TextView tvTitle;
    public TextView ivRight;
    private View redCircle;
    private View divider;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_top_bar, this);
        if (getBackground() == null) {
            setBackgroundResource(R.color.cview_top_bar_bg);
        }
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivRight = (TextView) findViewById(R.id.ivRight);
        redCircle = findViewById(R.id.v_top_bar_red_circle);
        divider = findViewById(R.id.v_top_bar_divider);

        // 默认返回：交给所在页面的返回键处理
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);
            String title = ta.getString(R.styleable.TopBarView_topTitle);
            if (title != null) {
                tvTitle.setText(title);
            }
            int leftIcon = ta.getResourceId(R.styleable.TopBarView_topLeftIcon, 0);
            if (leftIcon != 0) {
                setLeftIco(leftIcon);
            }
            int rightIcon = ta.getResourceId(R.styleable.TopBarView_topRightIcon, 0);
            if (rightIcon != 0) {
                setDrawableRightIco(rightIcon);
            }
            String rightText = ta.getString(R.styleable.TopBarView_topRightText);
            if (rightText != null) {
                setRightText(rightText);
            }
            ivLeft.setVisibility(ta.getBoolean(R.styleable.TopBarView_topShowLeft, true) ? VISIBLE : GONE);
            ivRight.setVisibility(ta.getBoolean(R.styleable.TopBarView_topShowRight, true) ? VISIBLE : GONE);
            ta.recycle();
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * resId is a string resource; 0 leaves the title as it is.
     */
    public void setTitle(int resId) {
        if (resId != 0) {
            tvTitle.setText(resId);
        }
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    public void setLeftIco(int resId) {
        ivLeft.setImageResource(resId);
    }

    /**
     * Shows the text instead of the icon on the right button.
     */
    public void setRightText(String text) {
        ivRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        ivRight.setText(text);
        ivRight.setVisibility(VISIBLE);
    }

    /**
     * Shows the icon instead of the text on the right button.
     */
    public void setDrawableRightIco(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        ivRight.setText("");
        ivRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        ivRight.setVisibility(VISIBLE);
    }

    /**
     * 右侧按钮上的小红点
     */
    public void showRedCircle(boolean show) {
        redCircle.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * visibility is View.VISIBLE, INVISIBLE or GONE, for the line under the bar.
     */
    public void setDividerViewVisible(int visibility) {
        divider.setVisibility(visibility);
    }
}
