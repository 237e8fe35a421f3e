package com.rendaro.mall.android.home.vo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.util.List;

/**
 * 首页地址搜索历史
 * Rows of the searched-place history: the place name over its full address. The caller's list is
 * kept, not copied, so refilling it and notifying is enough.
 */
public class NearAddress4HomeAdepter extends BaseAdapter {

    private Context mContext;
    private List<PositionEntity> mList;

    public NearAddress4HomeAdepter(Context context, List<PositionEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public PositionEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activity_arround_point, null);
            holder = new ViewHolder();
            holder.text_point = (TextView) convertView.findViewById(R.id.text_point);
            holder.text_point_detail = (TextView) convertView.findViewById(R.id.text_point_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PositionEntity entity = mList.get(position);
        holder.text_point.setText(entity.getAddress());
        holder.text_point_detail.setText(entity.getDetailAddress());
        return convertView;
    }

    static class ViewHolder {
        TextView text_point;
        TextView text_point_detail;
    }
}
