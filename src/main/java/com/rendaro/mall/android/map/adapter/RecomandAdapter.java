/*
 * Backs the search-result list. getView reuses a recycled row when there is one but looks up both
 * text views on every bind, and getCount treats a null list as empty.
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
 * 地点搜索结果
 * Rows of place search results: the place name over its full address. PoiSearchTask swaps the
 * list in with setPositionEntities; a null list shows no rows.
 */
public class RecomandAdapter extends BaseAdapter {

    private Context mContext;
    private List<PositionEntity> mPositionEntities;

    public RecomandAdapter(Context context, List<PositionEntity> positionEntities) {
        this.mContext = context;
        this.mPositionEntities = positionEntities;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must, or the list keeps showing the old rows.
     */
    public void setPositionEntities(List<PositionEntity> positionEntities) {
        this.mPositionEntities = positionEntities;
    }

    @Override
    public int getCount() {
        // A null list gives 0, so getItem and getView are never asked for a row.
        return mPositionEntities == null ? 0 : mPositionEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mPositionEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so it is not stable across list swaps.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the same row layout as ArroundPointListAdapter.
            convertView = View.inflate(mContext, R.layout.activity_arround_point, null);
        }
        PositionEntity entity = mPositionEntities.get(position);
        ((TextView) convertView.findViewById(R.id.text_point)).setText(entity.getAddress());
        ((TextView) convertView.findViewById(R.id.text_point_detail)).setText(entity.getDetailAddress());
        return convertView;
    }
}
