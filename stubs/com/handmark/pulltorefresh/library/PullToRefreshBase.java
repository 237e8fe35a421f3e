/*
 * Stand-in for PullToRefresh's PullToRefreshBase: a small working replacement written from this
 * app's callers. It wraps a scrolling view (the "refreshable view"). When that view is at its start
 * and the user pulls down, or at its end and the user pulls up (as the Mode allows), a loading
 * strip slides in; let go past the strip's height and the OnRefreshListener2 is called, and the
 * strip stays until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Pulls only vertically and is built on FrameLayout, with its strips laid out past its own bounds
 * in onLayout; the library's PullToRefreshBase is a LinearLayout that can also pull horizontally
 * and hides its strips with negative padding.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    // The strip moves half as far as the finger.
    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION = 200;

    /**
     * Has no DISABLED or MANUAL_REFRESH_ONLY value as the library's Mode does, so pulling cannot
     * be switched off here.
     */
    public enum Mode {
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        // The older name of PULL_FROM_END.
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // Where a pull is now: none, being dragged, released past the strip, or refreshing.
    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final ILoadingLayout mLoadingLayoutProxy;

    private Mode mMode = Mode.PULL_FROM_START;
    // The direction of the pull now running: PULL_FROM_START or PULL_FROM_END.
    private Mode mCurrentMode;
    private int mState = STATE_RESET;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    private float mInitialMotionY;
    private float mInitialMotionX;
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // attrs reach only the refreshable view, whereas the library also reads its own ptr
        // attributes from them, such as the mode and the strip style.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mLoadingLayoutProxy = new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeaderLayout.setLastUpdatedLabel(label);
                mFooterLayout.setLastUpdatedLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                mHeaderLayout.setPullLabel(pullLabel);
                mFooterLayout.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                mHeaderLayout.setRefreshingLabel(refreshingLabel);
                mFooterLayout.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                mHeaderLayout.setReleaseLabel(releaseLabel);
                mFooterLayout.setReleaseLabel(releaseLabel);
            }
        };
    }

    /**
     * Makes the view that scrolls inside; attrs are those given to this view in the layout.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its first row at the top.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the refreshable view shows its last row at the bottom.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Always sets the texts on both strips; the library also offers
     * getLoadingLayoutProxy(includeStart, includeEnd) to pick one.
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Only OnRefreshListener2 is taken here; the library also accepts a single OnRefreshListener.
     */
    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * Whether an over-scroll (a fling) of the list past its ends may show the strip by itself. This
     * small version only ever shows the strip on a pull, which is what "off" asks for.
     */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    /**
     * Ends the refresh: the strip slides away and the texts go back to their pull state.
     */
    public final void onRefreshComplete() {
        // Also ends a pull that is still being dragged or released, whereas the library acts only
        // while refreshing.
        if (mState != STATE_RESET) {
            mState = STATE_RESET;
            mIsBeingDragged = false;
            smoothScrollTo(0, new Runnable() {
                @Override
                public void run() {
                    mHeaderLayout.reset();
                    mFooterLayout.reset();
                }
            });
        }
    }

    // ---- layout: the strips sit just outside the top and bottom edges and are shown by scrolling

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        mHeaderLayout.layout(0, -mHeaderLayout.getMeasuredHeight(), width, 0);
        mFooterLayout.layout(0, height, width, height + mFooterLayout.getMeasuredHeight());
    }

    // ---- pulling

    private boolean isReadyForPull() {
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (mState == STATE_REFRESHING) {
            // While refreshing the list scrolls as usual.
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = event.getY();
                mInitialMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                float diff = y - mLastMotionY;
                float absDiff = Math.abs(diff);
                if (absDiff > mTouchSlop && absDiff > Math.abs(event.getX() - mInitialMotionX)) {
                    if (mMode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
                        mLastMotionY = y;
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (mMode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
                        mLastMotionY = y;
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mInitialMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // Nothing under the finger took the down event, so the pull starts here.
                    float diff = event.getY() - mInitialMotionY;
                    if (Math.abs(diff) > mTouchSlop) {
                        if (mMode.permitsPullFromStart() && diff > 0 && isReadyForPullStart()) {
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.permitsPullFromEnd() && diff < 0 && isReadyForPullEnd()) {
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                        mLastMotionY = event.getY();
                    }
                }
                if (mIsBeingDragged) {
                    pullEvent(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Starts refreshing even when no listener is set and stays there until
                    // onRefreshComplete, whereas the library only starts a refresh when a listener
                    // is set.
                    if (mState == STATE_RELEASE) {
                        startRefreshing();
                    } else {
                        mState = STATE_RESET;
                        smoothScrollTo(0, null);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent(float y) {
        int newScroll;
        int itemDimension;
        if (mCurrentMode == Mode.PULL_FROM_START) {
            newScroll = Math.round(Math.min(mInitialMotionY - y, 0) / FRICTION);
            itemDimension = mHeaderLayout.getHeight();
        } else {
            newScroll = Math.round(Math.max(mInitialMotionY - y, 0) / FRICTION);
            itemDimension = mFooterLayout.getHeight();
        }
        scrollTo(0, newScroll);
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
        if (newScroll != 0) {
            if (Math.abs(newScroll) >= itemDimension) {
                if (mState != STATE_RELEASE) {
                    mState = STATE_RELEASE;
                    layout.releaseToRefresh();
                }
            } else if (mState != STATE_PULLING) {
                mState = STATE_PULLING;
                layout.pullToRefresh();
            }
        }
    }

    private void startRefreshing() {
        mState = STATE_REFRESHING;
        final boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
        LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
        layout.refreshing();
        int target = fromStart ? -mHeaderLayout.getHeight() : mFooterLayout.getHeight();
        smoothScrollTo(target, new Runnable() {
            @Override
            public void run() {
                if (mOnRefreshListener2 == null) {
                    return;
                }
                if (fromStart) {
                    mOnRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
                } else {
                    mOnRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    private void smoothScrollTo(int scrollY, final Runnable onEnd) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollY);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION);
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        mScrollAnimator.start();
    }
}
