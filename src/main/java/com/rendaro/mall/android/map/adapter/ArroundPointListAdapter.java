/*
 * Feeds a ListView from the caller's list of positions. getView reuses recycled rows and keeps
 * their two text views in a ViewHolder tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.rendaro.mall.android.map.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.util.List;

/**
 * 周边地点列表
 * Rows of the places around the map centre: the place name over its full address. The caller's
 * list is kept, not copied. A tap is left to the list's item click listener.
 */
public class ArroundPointListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PositionEntity> mPositionEntities;

    public ArroundPointListAdapter(Context context, List<PositionEntity> positionEntities) {
        this.mContext = context;
        this.mPositionEntities = positionEntities;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows, so the list never asks getItem or getView for any.
        return mPositionEntities == null ? 0 : mPositionEntities.size();
    }

    @Override
    public PositionEntity getItem(int position) {
        return mPositionEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout root's own layout params are not applied.
            convertView = View.inflate(mContext, R.layout.activity_arround_point, null);
            holder = new ViewHolder();
            holder.text_point = (TextView) convertView.findViewById(R.id.text_point);
            holder.text_point_detail = (TextView) convertView.findViewById(R.id.text_point_detail);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        PositionEntity entity = mPositionEntities.get(position);
        holder.text_point.setText(entity.getAddress());
        holder.text_point_detail.setText(entity.getDetailAddress());
        return convertView;
    }

    static class ViewHolder {
        TextView text_point;
        TextView text_point_detail;
    }
}
