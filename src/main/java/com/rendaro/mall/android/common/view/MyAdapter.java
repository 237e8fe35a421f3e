package com.rendaro.mall.android.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 通用列表适配器
 * Shows the items of the given list with one row view of class V each; V is built with its
 * (Context) constructor and recycled rows are rebound with setData. The list is held as given, so
 * changes to it show after notifyDataSetChanged.
 */
public class MyAdapter<V extends MyAdapterItemLayout<T>, T> extends BaseAdapter {

    private Context context;
    private List<T> list;
    private Class<V> viewClass;
    private Class<T> dataClass;

    public MyAdapter(Context context, List<T> list, Class<V> viewClass, Class<T> dataClass) {
        this.context = context;
        this.list = list;
        this.viewClass = viewClass;
        this.dataClass = dataClass;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V itemView;
        if (viewClass.isInstance(convertView)) {
            itemView = (V) convertView;
        } else {
            itemView = newItemView(context, viewClass);
        }
        itemView.setData(dataClass.cast(getItem(position)), position, parent);
        return itemView;
    }

    /**
     * Builds a row through its (Context) constructor.
     */
    static <V> V newItemView(Context context, Class<V> viewClass) {
        try {
            Constructor<V> constructor = viewClass.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException(viewClass.getName() + " needs a public (Context) constructor", e);
        }
    }
}
