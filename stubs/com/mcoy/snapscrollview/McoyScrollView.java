package com.mcoy.snapscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Stand-in for mcoy snap scroll's McoyScrollView, a small working replacement: a ScrollView that
 * reports each change of its scroll position to an OnJDScrollListener.
 */
public class McoyScrollView extends ScrollView {

    public interface OnJDScrollListener {
        /** New left and top scroll offsets, then the old ones. */
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnJDScrollListener onJDScrollListener;

    public McoyScrollView(Context context) {
        super(context);
    }

    public McoyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McoyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnJDScrollListener(OnJDScrollListener listener) {
        this.onJDScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onJDScrollListener != null) onJDScrollListener.onScroll(l, t, oldl, oldt);
    }
}
