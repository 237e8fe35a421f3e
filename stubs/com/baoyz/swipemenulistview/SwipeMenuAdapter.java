/*
 * Stand-in for SwipeMenuListView's SwipeMenuAdapter: a small working replacement written from this
 * app's callers. Wraps the app's adapter: each row it gives is put into a SwipeMenuLayout with the
 * menu that the creator builds for it.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuLayout.OnMenuItemClickListener {

    interface Host {
        SwipeMenuCreator getMenuCreator();

        void onMenuItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    private final ListAdapter mAdapter;
    private final Context mContext;
    private final Host mHost;

    SwipeMenuAdapter(Context context, ListAdapter adapter, Host host) {
        mContext = context;
        mAdapter = adapter;
        mHost = host;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            layout.closeNow();
            View contentView = mAdapter.getView(position, layout.getContentView(), parent);
            layout.setContentView(contentView);
        } else {
            View contentView = mAdapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu(mContext);
            if (mHost.getMenuCreator() != null) {
                mHost.getMenuCreator().create(menu);
            }
            layout = new SwipeMenuLayout(contentView, menu, this);
        }
        layout.setPosition(position);
        return layout;
    }

    @Override
    public void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
        mHost.onMenuItemClick(layout, menu, index);
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
