package com.rendaro.mall.android.common.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 通用列表项
 * Row view of MyAdapter and MyRecyclerAdapter. A subclass needs a public constructor taking only a
 * Context (the adapters build rows through it) and binds one item in setData.
 */
public abstract class MyAdapterItemLayout<T> extends LinearLayout {

    public MyAdapterItemLayout(Context context) {
        super(context);
    }

    /**
     * Called for every row shown, new or recycled; position is the item's index in the list.
     */
    public abstract void setData(T data, int position, ViewGroup parent);
}
