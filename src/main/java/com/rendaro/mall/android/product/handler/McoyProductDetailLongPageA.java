/*
 * Serves as the first page of a two-page snap-scroll product detail layout. It wraps the product
 * scroll view found in rootView and reports to McoySnapPageLayout through isAtTop and isAtBottom.
 * isAtTop always returns true, and isAtBottom compares the scroll offset against the content
 * height. While the user scrolls, it also fades in the background of the given layout. The
 * background goes from transparent at the top to fully opaque once 1.3 times the scroll offset
 * reaches the screen width.
 */
package com.rendaro.mall.android.product.handler;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.ToolsUtil;
import com.mcoy.snapscrollview.McoyScrollView;
import com.mcoy.snapscrollview.McoySnapPageLayout;

public class McoyProductDetailLongPageA implements McoySnapPageLayout.McoySnapPage{
    private View rootView = null;

    private McoyScrollView mcoyScrollView = null;

    private LinearLayout layout;
    /**显示屏幕的宽度*/
    private int sW;

    @Override
    public View getRootView() {
        return rootView;
    } // 返回整个page的layout

    private Context context;

    /**
     * Preconditions: rootView contains R.id.product_scrollview, and layout has a background
     * drawable. Both are used without a null check.
     */
    public McoyProductDetailLongPageA(Context context, View rootView, LinearLayout layout){
        this.layout = layout;
        this.context = context;
        this.rootView = rootView;
        mcoyScrollView = this.rootView.findViewById(R.id.product_scrollview);
        sW = ToolsUtil.getScreenWidth(context);
        //随滚动距离调整 layout 背景的透明度
        mcoyScrollView.setOnJDScrollListener(new McoyScrollView.OnJDScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Example with sW = 1080. t = 400 gives h = 520 and alpha = 520 * 255 / 1080 =
                // 122. From t = 831, h is 1080, which is no longer below sW, so the alpha is 255.
                int h = (int) (t * 1.3f);
                if (h < sW) {
                    int alpha = (int) (h * 255.0f / sW);
                    // A negative offset during overscroll would give a negative alpha, so it is
                    // clamped to 0.
                    layout.getBackground().setAlpha(alpha < 0 ? 0 : alpha);
                } else {
                    layout.getBackground().setAlpha(255);
                }
            }
        });

    }
    @Override
    public boolean isAtTop() {
        // 第一页始终视为已到顶
        return true;
    }

    @Override
    public boolean isAtBottom() {
        // 判断滚动的子控件是否到底
        return ((mcoyScrollView.getScrollY() + mcoyScrollView.getHeight()) >=mcoyScrollView.getChildAt(0).getMeasuredHeight());
    }

    /**
     * Jumps straight back to the origin, without animation.
     */
    public void scrollTop() {
        mcoyScrollView.scrollTo(0,0);
    }
}
