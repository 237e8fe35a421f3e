/*
 * Stand-in for zhy FlowLayout's TagAdapter: a small working replacement written from this app's
 * callers. Supplies a TagFlowLayout's tags from a list; the list is kept, so a caller may change it
 * in place and then call notifyDataChanged.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * Makes the view of one tag; the layout adds it itself.
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Makes the layout build its tags again from the list.
     */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }
}
