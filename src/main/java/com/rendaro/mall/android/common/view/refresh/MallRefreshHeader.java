/*
 * A pull-to-refresh header for SmartRefreshLayout. It inflates a layout holding an animated image
 * and a status label, fades in as the user drags, and updates the label and the frame animation as
 * the layout reports its states. The library drives it through the RefreshHeader callbacks:
 * onMoving sets the alpha, onStateChanged sets the text and starts or stops the animation, and
 * onFinish sets the finished text and returns a delay. Only the one-argument constructor inflates
 * the child views and fills the three fields.
 */
package com.rendaro.mall.android.common.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MallRefreshHeader extends FrameLayout implements RefreshHeader {

    ImageView pullToRefreshImg;
    TextView pullToRefreshTv;
    AnimationDrawable animationDrawable;
    public MallRefreshHeader(Context context) {
        super(context);
        // Inflating with a null parent means the layout root gets no params from this frame;
        // addView then attaches it with default FrameLayout params.
        View view= LayoutInflater.from(context).inflate(R.layout.view_refresh_header,null);
        pullToRefreshImg=view.findViewById(R.id.pull_to_refresh_img);
        pullToRefreshImg.setImageResource(R.drawable.pull_to_refresh_drawable);
        // The cast holds only if pull_to_refresh_drawable is an animation-list; any other drawable
        // type throws ClassCastException while the header is being built.
        animationDrawable= (AnimationDrawable) pullToRefreshImg.getDrawable();
        pullToRefreshTv=view.findViewById(R.id.pull_to_refresh_tv);
        addView(view);
    }

    /**
     * Unlike the one-argument constructor, this one and the three-argument one inflate nothing, so
     * the image, label and animation fields stay null.
     */
    public MallRefreshHeader(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public MallRefreshHeader(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public @NonNull
    View getView() {
        return this;
    }

    @Override
    public @NonNull
    SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
        // The alpha follows the cube of the drag fraction, so the header stays faint until the
        // pull is nearly complete. For example, 0.5 gives 0.125 and 0.9 gives about 0.73. A
        // fraction of 1 or more, or a negative one, takes the else branch and sets the alpha to 1.
        if (percent >= 0 && percent < 1) {
            setAlpha((float) Math.pow(percent, 3));
        } else {
            setAlpha(1.0F);
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        pullToRefreshTv.setText("刷新完成");
        // SmartRefreshLayout reads this return value as the milliseconds to wait before
        // collapsing, so the finished text stays visible for 200 ms.
        return 200;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

        switch (newState) {

            // Returning to None resets the label and stops the frame animation. The null check
            // covers the case where no drawable was set.
            case None:
                pullToRefreshTv.setText("刷新完成");
                /**
                 * 动画停止
                 * */
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                break;
                /**
                 * 动画开始
                 * */
            case PullDownToRefresh:
                pullToRefreshTv.setText("下拉开始刷新");
                // The animation starts as soon as the pull begins and keeps running through
                // Refreshing until the state returns to None.
                animationDrawable.start();
                break;
            case Refreshing:
                pullToRefreshTv.setText("刷新中...");
                break;
            case ReleaseToRefresh:
                pullToRefreshTv.setText("松开刷新");
                break;
            case ReleaseToTwoLevel:

                break;
            case RefreshReleased:

                break;
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

}
