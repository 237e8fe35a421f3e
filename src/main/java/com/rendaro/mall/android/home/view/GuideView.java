/*
 * Builds a full-screen hint overlay from one of two layouts, adds it hidden to a RelativeLayout,
 * and takes it out of that layout for good on the first tap. Callers use initIntoLayout, then
 * show, and may register a listener that hide calls once the overlay is detached.
 */
package com.rendaro.mall.android.home.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.rendaro.mall.android.R;

/**
 * 功能引导层
 * A dimmed layer over the whole page with hints for the page's functions. It is added hidden, shows
 * when show() is called, and a tap anywhere on it removes it and tells the hide listener.
 */
public class GuideView extends RelativeLayout {

    /**
     * 引导层的内容布局
     */
    public enum GuideLayout {
        /**
         * Each constant carries the layout resource that initIntoLayout inflates into the overlay.
         */
        HOME(R.layout.guide_home),
        CATEGORY(R.layout.guide_category);

        private final int layoutId;

        GuideLayout(int layoutId) {
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }
    }

    public interface OnHideListener {
        void onHide();
    }

    private OnHideListener onHideListener;

    public GuideView(Context context) {
        super(context);
        // Being clickable, the overlay consumes taps in its area, so the views beneath it get none
        // while it shows.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * 将引导层加入父布局（先隐藏），铺满父布局
     */
    public static GuideView initIntoLayout(RelativeLayout parentView, GuideLayout layoutValue) {
        GuideView guideView = new GuideView(parentView.getContext());
        // Passing the overlay as root attaches the inflated hints as its child.
        inflate(parentView.getContext(), layoutValue.getLayoutId(), guideView);
        guideView.setVisibility(GONE);
        parentView.addView(guideView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return guideView;
    }

    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    /**
     * 显示引导层（淡入）
     */
    public void show() {
        // Brought to front so siblings added to the parent after it are drawn beneath it.
        bringToFront();
        setVisibility(VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(300);
        startAnimation(alpha);
    }

    /**
     * 移除引导层并通知监听器
     */
    public void hide() {
        setVisibility(GONE);
        // Once removed, the overlay cannot appear again through show(); a new one has to come from
        // initIntoLayout.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The listener runs only after the overlay has left the layout.
        if (onHideListener != null) {
            onHideListener.onHide();
        }
    }
}
