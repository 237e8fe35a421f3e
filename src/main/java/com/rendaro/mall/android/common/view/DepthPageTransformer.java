/*
 * A ViewPager page transformer. Pages to the left of the center stay unchanged. The page entering
 * from the right is held in place by a negative translation, while it fades and shrinks to half
 * size, which gives a depth effect. Pages further away are fully transparent.
 */
package com.rendaro.mall.android.common.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Description：Viewpager动画(渐入)
 */

public class DepthPageTransformer  implements ViewPager.PageTransformer {
    private static float MIN_SCALE = 0.5f;
    @Override
    public void transformPage(View view, float position) {
        int w = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            //页面在屏幕左侧
            view.setAlpha(0);
            view.setTranslationX(0);

        } else if (position <= 0) { // [-1,0]
            //页面在屏幕中心左侧
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) { // (0,1]
            //页面在屏幕中心右侧
            view.setAlpha(1 - position);
            // Cancels the pager's own horizontal offset, so the page stays behind the current one
            // instead of sliding in.
            view.setTranslationX(w * -position);
            // Example: at position 0.5, alpha is 0.5, translationX is -0.5w and the scale is 0.5 +
            // 0.5 × 0.5 = 0.75; at position 1 the scale reaches MIN_SCALE.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            //页面在屏幕右侧
            view.setAlpha(0);
            view.setScaleX(1);
            view.setScaleY(1);
        }
    }
}
