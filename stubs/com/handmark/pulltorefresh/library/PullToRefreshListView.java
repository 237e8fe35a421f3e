/*
 * Stand-in for PullToRefresh's PullToRefreshListView: a small working replacement written from
 * this app's callers. A PullToRefreshBase around a ListView: pulling down at the first row refreshes,
 * pulling up at the last row loads more (as the Mode allows).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's list attributes (divider, selector...) go to the list; its id does not.
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        // as the library's list, it holds the pull header as its row 0, which callers count
        lv.addHeaderView(new View(context), null, false);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        Adapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty() || lv.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (lv.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = lv.getChildAt(0);
        return first != null && first.getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        Adapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty() || lv.getVisibility() != View.VISIBLE) {
            return true;
        }
        int lastItemPosition = lv.getCount() - 1;
        if (lv.getLastVisiblePosition() < lastItemPosition) {
            return false;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return last != null && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }
}
