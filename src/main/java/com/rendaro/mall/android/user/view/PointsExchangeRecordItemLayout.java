/*
 * Inflates item_points_exchange_record into this LinearLayout and finds its six child views once,
 * in the constructor, so setRecordVO only writes texts and starts an image load. A caller creates
 * the row once and then calls setRecordVO for each record it binds to it.
 */
package com.rendaro.mall.android.user.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.user.vo.CostomerPointExchangeRecordVO;

/**
 * 积分兑换记录项: one exchanged gift with its picture, name, quantity, points spent, state and
 * date. setRecordVO sets every view, so a recycled row shows nothing of its previous record.
 */
public class PointsExchangeRecordItemLayout extends LinearLayout {

    private final ImageView iv_gift_image;
    private final TextView tv_gift_name;
    private final TextView tv_exchange_qty;
    private final TextView tv_exchange_points;
    private final TextView tv_exchange_status;
    private final TextView tv_exchange_date;

    public PointsExchangeRecordItemLayout(Context context) {
        super(context);
        // The layout is inflated with this row as its root, so its views become this row's
        // children and the findViewById calls below can reach them.
        View.inflate(context, R.layout.item_points_exchange_record, this);
        iv_gift_image = (ImageView) findViewById(R.id.iv_gift_image);
        tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
        tv_exchange_qty = (TextView) findViewById(R.id.tv_exchange_qty);
        tv_exchange_points = (TextView) findViewById(R.id.tv_exchange_points);
        tv_exchange_status = (TextView) findViewById(R.id.tv_exchange_status);
        tv_exchange_date = (TextView) findViewById(R.id.tv_exchange_date);
    }

    public void setRecordVO(CostomerPointExchangeRecordVO vo) {
        tv_gift_name.setText(vo.getGiftName());
        // A quantity of 3 shows as "x3".
        tv_exchange_qty.setText("x" + vo.getExchangeQty());
        // 500 points show as "500积分".
        tv_exchange_points.setText(vo.getExchangePoints() + "积分");
        tv_exchange_status.setText(vo.getStatusName());
        // "yyyy-MM-ddTHH:mm:ss" shows as "yyyy-MM-dd HH:mm:ss".
        String date = vo.getCreatedDate();
        // A null date gives an empty text instead of the word "null".
        tv_exchange_date.setText(date == null ? "" : date.replace("T", " "));
        // Glide loads the picture in the background with the app-wide options, so the image may
        // appear after the texts.
        Glide.with(getContext()).load(vo.getGiftImagePath()).apply(AppStatic.glide_options).into(iv_gift_image);
    }
}
