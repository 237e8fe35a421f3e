package com.rendaro.mall.android.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用RecyclerView适配器
 * The RecyclerView form of MyAdapter: one row view of class V per item, built with its (Context)
 * constructor and bound with setData. The list is held as given.
 */
public class MyRecyclerAdapter<V extends MyAdapterItemLayout<T>, T> extends RecyclerView.Adapter<MyRecyclerAdapter.ItemHolder> {

    private Context context;
    private List<T> list;
    private Class<V> viewClass;
    private Class<T> dataClass;
    private RecyclerView recyclerView;

    public MyRecyclerAdapter(Context context, List<T> list, Class<V> viewClass, Class<T> dataClass) {
        this.context = context;
        this.list = list;
        this.viewClass = viewClass;
        this.dataClass = dataClass;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        V itemView = MyAdapter.newItemView(context, viewClass);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(itemView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * The rows get the RecyclerView this adapter is attached to as their parent.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ((V) holder.itemView).setData(dataClass.cast(list.get(position)), position, recyclerView);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(MyAdapterItemLayout<?> itemView) {
            super(itemView);
        }
    }
}
