package com.rendaro.mall.android.home.vo;

import android.content.Context;

import com.rendaro.mall.android.map.adapter.ArroundPointListAdapter;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.util.List;

/**
 * 首页地址搜索历史
 * Rows of the searched-place history, shown as the map's places around are: the place name over
 * its full address. The caller's list is kept, not copied, so refilling it and notifying is enough.
 */
public class NearAddress4HomeAdepter extends ArroundPointListAdapter {

    public NearAddress4HomeAdepter(Context context, List<PositionEntity> list) {
        super(context, list);
    }
}
