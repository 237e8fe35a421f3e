/*
 * Stand-in for MagicIndicator's CommonNavigator: a small working replacement written from this
 * app's callers. A strip of titles from a CommonNavigatorAdapter with the adapter's indicator
 * drawn over them. It scrolls sideways when the titles are wider than the strip (or, in adjust
 * mode, shares the width among them by weight), tells the titles how the pager's swipes enter and
 * leave them, and keeps the selected title in sight.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a title strip and its indicator in step with a pager. init runs on attach to a
 * MagicIndicator, on a new adapter while attached, and on every change notice from the adapter; it
 * rebuilds the views. The next onLayout records each title's edges (or its content's edges, for
 * measurable titles) in mPositionDataList, hands that list to the indicator, and shows the stored
 * selection, or page 0 if none. After that, onPageScrolled passes scrolling to the indicator and
 * gives each title its enter or leave fraction. It selects the page once the offset is exactly 0.
 * Outside adjust mode it scrolls so the point between the two titles' centres sits at getWidth()
 * times the pivot. For example, position 2 with offset 0.5 and pivot 0.5 puts the midpoint of
 * titles 2 and 3 at the strip's middle. Adjust mode and the on-top flag take effect only at the
 * next init.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private LinearLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private boolean mIndicatorOnTop;
    private float mScrollPivotX = 0.5f;
    private boolean mAttached;
    private boolean mNeedSync;

    private final List<PositionData> mPositionDataList = new ArrayList<>();
    private int mSelectedIndex = -1;
    private int mLastScrollPosition;
    private float mLastScrollOffset;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        if (mAttached) {
            init();
        }
    }

    /**
     * True: the titles share the strip's width by their weights and it does not scroll.
     */
    public void setAdjustMode(boolean is) {
        mAdjustMode = is;
    }

    /**
     * True: the indicator is drawn in front of the titles rather than behind them.
     */
    public void setIndicatorOnTop(boolean indicatorOnTop) {
        mIndicatorOnTop = indicatorOnTop;
    }

    /**
     * Where across the strip the selected title is scrolled to: 0 left edge, 1 right edge.
     */
    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * Builds the titles and the indicator from the adapter.
     */
    private void init() {
        removeAllViews();
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer = new LinearLayout(context);
        LayoutParams fill = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mAdjustMode) {
            mScrollView = null;
            addView(content, fill);
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mScrollView, fill);
        }
        if (mIndicatorOnTop) {
            content.addView(mTitleContainer, new LayoutParams(fill));
            content.addView(mIndicatorContainer, new LayoutParams(fill));
        } else {
            content.addView(mIndicatorContainer, new LayoutParams(fill));
            content.addView(mTitleContainer, new LayoutParams(fill));
        }

        int count = getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(context, i);
            if (titleView instanceof View) {
                View view = (View) titleView;
                LinearLayout.LayoutParams lp;
                if (mAdjustMode) {
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.weight = mAdapter.getTitleWeight(context, i);
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                mTitleContainer.addView(view, lp);
            }
        }
        mIndicator = mAdapter == null ? null : mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mPositionDataList.clear();
        mNeedSync = true;
        if (mSelectedIndex >= count) {
            mSelectedIndex = -1;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        if (mNeedSync) {
            // First layout after building: shows the page the pager was on before the titles had
            // their places.
            mNeedSync = false;
            int selected = Math.max(mSelectedIndex, 0);
            if (selected < getCount()) {
                dispatchSelection(selected);
                onPageScrolled(selected, 0f, 0);
            }
        } else {
            // A later layout (an image arriving, say) only puts the indicator back where the
            // pager is.
            if (mIndicator != null) {
                mIndicator.onPageScrolled(mLastScrollPosition, mLastScrollOffset, 0);
            }
            scrollToTitle(mLastScrollPosition, mLastScrollOffset);
        }
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) v;
                data.mContentLeft = m.getContentLeft();
                data.mContentTop = m.getContentTop();
                data.mContentRight = m.getContentRight();
                data.mContentBottom = m.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
    }

    private IPagerTitleView titleAt(int index) {
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        View v = mTitleContainer.getChildAt(index);
        return v instanceof IPagerTitleView ? (IPagerTitleView) v : null;
    }

    // ---- IPagerNavigator

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        int count = getCount();
        float now = position + positionOffset;
        boolean leftToRight = now >= mLastScrollPosition + mLastScrollOffset;
        mLastScrollPosition = position;
        mLastScrollOffset = positionOffset;

        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // The title at position is being left by positionOffset and the next one entered by as
        // much; every other title is fully left.
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titleAt(i);
            if (title == null) {
                continue;
            }
            if (i == position) {
                title.onLeave(i, count, positionOffset, leftToRight);
            } else if (i == position + 1) {
                title.onEnter(i, count, positionOffset, leftToRight);
            } else {
                title.onLeave(i, count, 1f, leftToRight);
            }
        }
        if (positionOffset == 0f && position != mSelectedIndex) {
            dispatchSelection(position);
        }
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            mSelectedIndex = position;
            return;
        }
        dispatchSelection(position);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    private void dispatchSelection(int position) {
        int count = getCount();
        mSelectedIndex = position;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titleAt(i);
            if (title == null) {
                continue;
            }
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    /**
     * Scrolls the strip so that the title being moved to sits at the scroll pivot.
     */
    private void scrollToTitle(int position, float positionOffset) {
        if (mScrollView == null || mPositionDataList.isEmpty()) {
            return;
        }
        int current = Math.min(position, mPositionDataList.size() - 1);
        int next = Math.min(position + 1, mPositionDataList.size() - 1);
        PositionData a = mPositionDataList.get(current);
        PositionData b = mPositionDataList.get(next);
        float centerA = a.mLeft + a.width() / 2f;
        float centerB = b.mLeft + b.width() / 2f;
        float center = centerA + (centerB - centerA) * positionOffset;
        int target = (int) (center - getWidth() * mScrollPivotX);
        mScrollView.scrollTo(target, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        mAttached = false;
    }
}
