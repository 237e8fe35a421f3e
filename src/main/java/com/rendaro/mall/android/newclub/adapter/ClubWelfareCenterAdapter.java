/*
 * Binds one card per order. Each ClubWelfareInfo pairs a Table header, holding the club logo and
 * name, the order code and the order time, with a Table1 list of welfare lines. The welfare lines
 * are inflated one view per entry into welfare_layout, and an entry's tag is hidden when it has no
 * tag text. The check-order link is a child click that the hosting screen handles.
 */
package com.rendaro.mall.android.newclub.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.newclub.vo.ClubWelfareInfo;
import com.rendaro.mall.android.newclub.vo.ClubWelfareTable1;

import java.util.List;

/**
 * 福利中心: one card per order, with its club, the welfare it brought, and a child click on
 * check_order_tv to open the order.
 */
public class ClubWelfareCenterAdapter extends BaseQuickAdapter<ClubWelfareInfo, BaseViewHolder> {

    /**
     * Used by Glide for the logo and by LayoutInflater for the welfare lines.
     */
    Context context;

    public ClubWelfareCenterAdapter(Context context, @Nullable List<ClubWelfareInfo> data) {
        super(R.layout.item_club_welfare_center, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClubWelfareInfo item) {
        // getTable() is read here and below without a null check, so every item needs its header
        // object.
        Glide.with(context)
                .load(item.getTable().getBrandClubLogo())
                .apply(AppStatic.glide_options)
                .into((ImageView) helper.getView(R.id.brand_img));
        helper.setText(R.id.brand_name_tv, item.getTable().getBrandClubName());
        helper.setText(R.id.order_code_tv, "订单号：" + item.getTable().getOrderCode());
        helper.setText(R.id.order_date_tv, ToolsUtil.returnYMDHM(item.getTable().getOrderDate()));
        helper.addOnClickListener(R.id.check_order_tv);

        // Rows are recycled, so the welfare lines of the previous order are cleared first.
        LinearLayout welfareLayout = helper.getView(R.id.welfare_layout);
        welfareLayout.removeAllViews();
        // A null Table1 leaves the layout empty, and an empty list does the same because the loop
        // never runs.
        if (item.getTable1() != null) {
            for (ClubWelfareTable1 welfare : item.getTable1()) {
                // Passing the parent with attachToRoot false lets the line take its LinearLayout
                // layout params; it is added by hand once its texts are set.
                View view = LayoutInflater.from(context).inflate(R.layout.item_new_club_spread_welfare, welfareLayout, false);
                TextView tagTv = view.findViewById(R.id.welfare_tag_tv);
                TextView infoTv = view.findViewById(R.id.welfare_info_tv);
                // The tag text is still set when the tag is hidden, so a null tag never leaves a
                // stale one visible on a reused line.
                tagTv.setVisibility(TextUtils.isEmpty(welfare.getWelfareTypeTag()) ? View.GONE : View.VISIBLE);
                tagTv.setText(welfare.getWelfareTypeTag());
                infoTv.setText(welfare.getWelfareInfo());
                welfareLayout.addView(view);
            }
        }
    }
}
