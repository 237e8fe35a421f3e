package com.mcoy.snapscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Stand-in for mcoy snap scroll's McoySnapPageLayout, a small working replacement: two pages, one
 * above the other, each as tall as the layout. Dragging up at the bottom of the top page (its
 * isAtBottom) pulls the bottom page in, and dragging down at the top of the bottom page (its
 * isAtTop) pulls the top page back. On release the layout snaps to the other page when the drag
 * covered more than (1 - snap percent) of the height or was flung that way, otherwise back; the
 * PageSnapedListener then hears the page shown (0 top, 1 bottom).
 */
public class McoySnapPageLayout extends ViewGroup {

    /** One page: its root view, and whether its content is scrolled to the top or the bottom. */
    public interface McoySnapPage {
        View getRootView();

        boolean isAtTop();

        boolean isAtBottom();
    }

    public interface PageSnapedListener {
        void onSnapedCompleted(int currentPage);
    }

    private static final int SNAP_DURATION = 400;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFling;
    private McoySnapPage pageTop;
    private McoySnapPage pageBottom;
    private PageSnapedListener listener;
    private float snapPercent = 0.5f;
    private int currentScreen = 0;
    private int snappingTo = -1;
    private float downY;
    private float lastY;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public McoySnapPageLayout(Context context) {
        this(context, null);
    }

    public McoySnapPageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public McoySnapPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity() * 4;
    }

    /**
     * How much of the way the layout snaps by itself, 0 to 1: with 0.6 a drag over 40% of the
     * height is enough to change page.
     */
    public void setSnapPercent(float percent) {
        snapPercent = Math.max(0f, Math.min(1f, percent));
    }

    /** Puts the two pages' root views into the layout, showing the top one. */
    public void setSnapPages(McoySnapPage top, McoySnapPage bottom) {
        pageTop = top;
        pageBottom = bottom;
        removeAllViews();
        for (McoySnapPage page : new McoySnapPage[]{top, bottom}) {
            View root = page.getRootView();
            if (root.getParent() instanceof ViewGroup) ((ViewGroup) root.getParent()).removeView(root);
            addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        currentScreen = 0;
        scrollTo(0, 0);
    }

    public void setPageSnapListener(PageSnapedListener listener) {
        this.listener = listener;
    }

    /** 0 while the top page is shown, 1 for the bottom page. */
    public int getCurrentScreen() {
        return currentScreen;
    }

    /** Snaps back to the top page. */
    public void snapToPrev() {
        if (currentScreen > 0 || getScrollY() != 0) snapTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        if (changed && scroller.isFinished()) scrollTo(0, currentScreen * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pageTop == null || pageBottom == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (currentScreen == 0 && dy < -touchSlop && pageTop.isAtBottom()) {
                    dragging = true;
                } else if (currentScreen == 1 && dy > touchSlop && pageBottom.isAtTop()) {
                    dragging = true;
                }
                if (dragging) lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        int height = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) scroller.abortAnimation();
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int delta = (int) (lastY - ev.getY());
                lastY = ev.getY();
                int y = Math.max(0, Math.min(height, getScrollY() + delta));
                scrollTo(0, y);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                int moved = getScrollY() - currentScreen * height;
                float needed = height * (1f - snapPercent);
                int target = currentScreen;
                if (currentScreen == 0 && (moved > needed || velocity < -minFling)) target = 1;
                if (currentScreen == 1 && (-moved > needed || velocity > minFling)) target = 0;
                snapTo(target);
                return true;
            }
        }
        return true;
    }

    private void snapTo(int page) {
        snappingTo = page;
        int dy = page * getHeight() - getScrollY();
        scroller.startScroll(0, getScrollY(), 0, dy, SNAP_DURATION);
        invalidate();
        if (dy == 0) finishSnap();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) finishSnap();
        } else if (snappingTo >= 0) {
            finishSnap();
        }
    }

    private void finishSnap() {
        if (snappingTo < 0) return;
        currentScreen = snappingTo;
        snappingTo = -1;
        if (listener != null) listener.onSnapedCompleted(currentScreen);
    }
}
