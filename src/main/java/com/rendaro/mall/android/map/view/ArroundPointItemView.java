/*
 * Binds one list row to a PositionEntity by showing its address and its detail address. When the
 * row is tapped inside a BaseActivity, it asks that activity to set a point from the entity's
 * city, address and coordinates. The callback then records the entity as the user's current
 * address and closes the activity. setData must run before any tap, because onClick reads the data
 * field that setData stores.
 */
package com.rendaro.mall.android.map.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.MyAdapterItemLayout;
import com.rendaro.mall.android.user.vo.PositionEntity;

public class ArroundPointItemView extends MyAdapterItemLayout<PositionEntity> implements View.OnClickListener {
    /**
     * Stays null when the view is built from a Context that is not a BaseActivity, and then taps
     * do nothing.
     */
    private BaseActivity activity;

    private PositionEntity data;

    private final TextView text_point;
    private final TextView text_point_detail;

    public ArroundPointItemView(Context context) {
        super(context);
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }
        inflate(context, R.layout.activity_arround_point, this);
        text_point = (TextView) findViewById(R.id.text_point);
        text_point_detail = (TextView) findViewById(R.id.text_point_detail);

        setOnClickListener(this);
    }

    @Override
    public void setData(final PositionEntity data, int index, ViewGroup parent) {
        this.data = data;

        text_point_detail.setText(data.getDetailAddress());
        text_point.setText(data.getAddress());
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            // Returns early on a closing activity, so no loading dialog is shown on a window that
            // is going away.
            if (activity.isFinishing()) return;
            activity.ShowLoadingDialog(getContext());
            // The label joins city and address with a hyphen, so city "A" and address "B" give
            // "A-B". The callback hides the dialog and stamps the department's city code onto the
            // entity. Only then does it store the entity app-wide and finish, so the stored
            // address is complete before the screen closes.
            activity.setLatLonPoint4Activity(data.getCity() + "-" + data.getAddress(), new LatLonPoint(data.getLatitue(), data.getLongitude()), () -> {
                activity.HideLoadingDialog();
                data.setCityCode4Department(AppStatic.department.getAddressCityCode());
                AppStatic.setUserCurrentAddressVO(data);
                activity.finish();
            });
        }
    }
}
