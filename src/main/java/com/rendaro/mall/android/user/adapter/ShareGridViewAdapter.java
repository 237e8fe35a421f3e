package com.rendaro.mall.android.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendaro.mall.android.R;

import java.util.List;

/**
 * 分享平台宫格
 * One cell per share platform of ShareBean: its icon and its name. Each entry is
 * {drawable resource id as text, name}; the ids are fixed in the resources, so the text parses to
 * the platform's icon.
 */
public class ShareGridViewAdapter extends BaseAdapter {

    private final List<String[]> list;
    private final LayoutInflater inflater;

    public ShareGridViewAdapter(List<String[]> list, Activity activity) {
        this.list = list;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String[] getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_share_grid, parent, false);
            holder = new ViewHolder();
            holder.iv_share_icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
            holder.tv_share_name = (TextView) convertView.findViewById(R.id.tv_share_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String[] item = getItem(position);
        holder.iv_share_icon.setImageResource(Integer.parseInt(item[0]));
        holder.tv_share_name.setText(item[1]);
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_share_icon;
        TextView tv_share_name;
    }
}
