/*
 * Draws three extra views over the list rows: a pinned section header, an index bar and a letter
 * preview. None of them is added as a child; the list measures, lays out and paints each one
 * itself. onMeasure sizes all three and onLayout places them: the header at the top, the bar
 * against the right edge and the preview in the centre. onLayout then calls configureHeaderView,
 * which moves the header as sections scroll. dispatchDraw paints the views after the rows, and
 * dispatchTouchEvent decides whether a gesture goes to the bar or scrolls the list.
 */
package com.rendaro.mall.android.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带固定头部和字母索引的列表
 * A ListView that draws, over its rows, the header of the current section pinned on top (its
 * adapter is an IPinnedHeader), an index bar on the right edge, and a preview of the letter being
 * touched in the index bar. The three views are drawn by the list, not added to it.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Null whenever the adapter does not implement IPinnedHeader, and then configureHeaderView
     * keeps the header hidden.
     */
    private IPinnedHeader mAdapter;

    private View mHeaderView;
    /**
     * Written only by configureHeaderView and read by dispatchDraw, so the header shows only after
     * a configure call has said so.
     */
    private boolean mHeaderVisible;
    /**
     * Cached in onMeasure so every relayout of the header, including a shifted one, uses the same
     * size without measuring again.
     */
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    private IndexBarView mIndexBarView;
    /**
     * Once a bar is set, it is drawn and takes touches until this is turned off.
     */
    private boolean mIndexBarVisibility = true;
    /**
     * True from a touch down on the index bar until that touch ends.
     */
    private boolean mIndexBarTouched;

    private View mPreviewView;
    /**
     * Stays false unless showPreview is called with true while a preview view is set.
     */
    private boolean mPreviewVisibility;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // 头部有自己的背景，绘制时不透出下面的行
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        // Until the next layout pass the header's cached size is zero, so it is not drawn at its
        // real size.
        requestLayout();
    }

    public void setIndexBarView(IndexBarView indexBarView) {
        mIndexBarView = indexBarView;
        requestLayout();
    }

    public void setIndexBarVisibility(boolean isVisible) {
        mIndexBarVisibility = isVisible;
        // Only drawing and touch routing depend on this flag, not any size, so a redraw is enough.
        invalidate();
    }

    public void setPreviewView(View previewView) {
        mPreviewView = previewView;
        requestLayout();
    }

    /**
     * Shows the preview with the letter (its root is a TextView), or hides it.
     */
    public void showPreview(boolean show, String previewText) {
        // With no preview view, a request to show it is ignored and nothing is drawn.
        mPreviewVisibility = show && mPreviewView != null;
        // New text can change the preview's size, so it is measured and centred again at once. A
        // preview that is not a TextView is shown without changing its text.
        if (mPreviewVisibility && mPreviewView instanceof TextView) {
            ((TextView) mPreviewView).setText(previewText);
            measurePreview();
            layoutPreview();
        }
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured against the list's own specs, the way a real child would be.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
        if (mIndexBarView != null) {
            // A positive width in the bar's layout params is used as it is. MATCH_PARENT and
            // WRAP_CONTENT are negative, so they fall back to a twelfth of the width spec; for
            // example, 1080 px gives a 90 px bar. The height is always the list's full measured
            // height.
            int barWidth = mIndexBarView.getLayoutParams() != null && mIndexBarView.getLayoutParams().width > 0
                    ? mIndexBarView.getLayoutParams().width : MeasureSpec.getSize(widthMeasureSpec) / 12;
            mIndexBarView.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        // Run after super.onMeasure so the list's own measured size, which caps the preview, is
        // already final.
        measurePreview();
    }

    private void measurePreview() {
        if (mPreviewView != null) {
            // The preview may wrap its content but can never be wider or taller than the list.
            int size = getMeasuredWidth() > 0 ? getMeasuredWidth() : 0;
            measureChild(mPreviewView, MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // The header is first put back at the top; configureHeaderView below may then shift it
            // up for a section push.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Recomputed here so the header matches the first visible row after any relayout, such
            // as a data change, without waiting for a scroll.
            configureHeaderView(getFirstVisiblePosition());
        }
        if (mIndexBarView != null) {
            // The bar's left edge set here is the boundary that dispatchTouchEvent tests each
            // touch-down against.
            mIndexBarView.layout(getMeasuredWidth() - mIndexBarView.getMeasuredWidth(), 0,
                    getMeasuredWidth(), getMeasuredHeight());
        }
        layoutPreview();
    }

    private void layoutPreview() {
        if (mPreviewView != null) {
            // Centred in the list: a 1080 x 1920 list with a 200 x 200 preview gives left 440 and
            // top 860.
            int left = (getMeasuredWidth() - mPreviewView.getMeasuredWidth()) / 2;
            int top = (getMeasuredHeight() - mPreviewView.getMeasuredHeight()) / 2;
            mPreviewView.layout(left, top, left + mPreviewView.getMeasuredWidth(), top + mPreviewView.getMeasuredHeight());
        }
    }

    /**
     * 根据第一个可见位置更新固定头部
     * Called from the adapter's onScroll. When the next section's row reaches the header, the
     * header moves up with it.
     */
    public void configureHeaderView(int position) {
        // A missing header, a missing or non-pinned adapter, or an empty adapter each hides the
        // header.
        if (mHeaderView == null || mAdapter == null || getAdapter() == null || getAdapter().getCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        int state = mAdapter.getPinnedHeaderState(position);
        switch (state) {
            case IPinnedHeader.PINNED_HEADER_GONE:
                mHeaderVisible = false;
                break;
            case IPinnedHeader.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position);
                // The header is laid out again only if it was moved, so a plain scroll inside a
                // section costs no layout.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderVisible = true;
                break;
            case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                int y = 0;
                // The header's bottom follows the first row's bottom once that row ends above it.
                // With a 60 px header and a row bottom of 45, y is -15 and the header spans -15 to
                // 45. A row bottom of 60 or more leaves y at 0.
                if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
                    y = firstView.getBottom() - mHeaderViewHeight;
                }
                mAdapter.configurePinnedHeader(mHeaderView, position);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderVisible = true;
                break;
        }
        // A redraw is needed because the header's visibility or position may have changed without
        // a layout pass.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painted after the rows so they sit on top, in the order header, then bar, then preview,
        // so the preview ends up above the other two.
        super.dispatchDraw(canvas);
        if (mHeaderView != null && mHeaderVisible) {
            // drawChild uses the header's own top, so a pushed-up header is drawn partly above the
            // list's top edge.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
        if (mIndexBarView != null && mIndexBarVisibility) {
            drawChild(canvas, mIndexBarView, getDrawingTime());
        }
        if (mPreviewView != null && mPreviewVisibility) {
            drawChild(canvas, mPreviewView, getDrawingTime());
        }
    }

    /**
     * A touch that starts on the index bar goes to the index bar until it ends; every other touch
     * scrolls the list as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIndexBarView != null && mIndexBarVisibility) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The choice is made only on the touch-down; the rest of the gesture follows it
                // even if the finger slides off the bar.
                mIndexBarTouched = ev.getX() >= mIndexBarView.getLeft();
            }
            if (mIndexBarTouched) {
                // The system's event is copied, not changed; the copy is shifted into the bar's
                // own coordinates, so x 1000 with the bar's left at 990 becomes 10.
                MotionEvent local = MotionEvent.obtain(ev);
                local.offsetLocation(-mIndexBarView.getLeft(), -mIndexBarView.getTop());
                mIndexBarView.onTouchEvent(local);
                local.recycle();
                int action = ev.getActionMasked();
                // The flag is cleared only when the gesture ends, so the next touch-down chooses
                // again.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mIndexBarTouched = false;
                }
                // The whole gesture is consumed, so the list does not scroll while the user drags
                // along the index.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
