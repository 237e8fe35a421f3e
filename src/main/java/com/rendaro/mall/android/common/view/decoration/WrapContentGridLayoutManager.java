/*
 * Wraps GridLayoutManager's layout pass so that an IndexOutOfBoundsException from onLayoutChildren
 * is logged and swallowed. Both constructors pass their arguments straight to GridLayoutManager,
 * so span count, orientation and reverse layout behave as they do in the parent.
 */
package com.rendaro.mall.android.common.view.decoration;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * The GridLayoutManager form of WrapContentLinearLayoutManager: a layout pass that hits
 * RecyclerView's "Inconsistency detected" IndexOutOfBoundsException is skipped instead of
 * crashing.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught here; any other exception from the layout
            // pass still propagates.
            Log.e("WrapContentGridLM", "layout skipped", e);
        }
    }
}
