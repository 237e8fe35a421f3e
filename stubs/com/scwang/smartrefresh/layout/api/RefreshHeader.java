/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshHeader: a small working replacement written from
 * this app's callers (common/view/refresh/MallRefreshHeader). The view shown above the content
 * while it is pulled down, and the calls through which the layout tells it what happens.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {

    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(@ColorInt int... colors);

    /**
     * Once the header's height is known. extendHeight is how much further it may be pulled.
     */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight);

    /**
     * Each time the pull changes; percent is offset / height (1 at the release point).
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    /**
     * The user let go past the release point.
     */
    void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight);

    /**
     * The refresh has started.
     */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight);

    /**
     * The refresh has ended; returns how many milliseconds the header stays open before closing.
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
