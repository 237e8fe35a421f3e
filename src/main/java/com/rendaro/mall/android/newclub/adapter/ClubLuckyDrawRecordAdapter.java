/*
 * Binds each prize record to a card with the prize picture, name, win time, award code, an
 * optional club and draw line, and a claim area that depends on the exchange state. Holders are
 * recycled, so every view whose look depends on the record is set in both directions: shown or
 * hidden, and text and color. The two claim options are registered as child clicks on every row,
 * and the hosting screen's child-click listener decides what they do. They can only be tapped
 * while way_layout is visible, which is the unclaimed case.
 */
package com.rendaro.mall.android.newclub.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.newclub.vo.ClubLuckyDrawRecordBean;

import java.util.List;

/**
 * 中奖记录: one card per prize won. An unclaimed prize offers store pickup (shop_way_tv) and
 * delivery (send_way_tv) as child clicks; a claimed or expired one shows its state instead.
 */
public class ClubLuckyDrawRecordAdapter extends BaseQuickAdapter<ClubLuckyDrawRecordBean, BaseViewHolder> {

    /**
     * Used by Glide for the prize picture and to resolve the state colors.
     */
    Context context;

    public ClubLuckyDrawRecordAdapter(Context context, @Nullable List<ClubLuckyDrawRecordBean> data) {
        super(R.layout.item_club_lucky_draw_record, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClubLuckyDrawRecordBean item) {
        Glide.with(context)
                .load(item.getPrizeImage())
                .apply(AppStatic.glide_options)
                .into((ImageView) helper.getView(R.id.prize_img));
        helper.setText(R.id.prize_name_tv, item.getPrizeName());
        helper.setText(R.id.draw_time_tv, "中奖时间：" + ToolsUtil.returnYMDHM(item.getLuckyDrawDateTime()));
        // A null award code gives an empty code rather than the text "null" that string
        // concatenation would produce.
        helper.setText(R.id.award_code_tv, "中奖码：" + (item.getAwardCode() == null ? "" : item.getAwardCode()));

        // Rows of all clubs (the award code list) name their club and draw; a single draw's record
        // list has them in its header.
        View clubNameTv = helper.getView(R.id.club_name_tv);
        // The line is hidden when there is no club name; a club name without an activity name
        // shows the club alone, without the " · " separator.
        if (TextUtils.isEmpty(item.getBrandClubName())) {
            clubNameTv.setVisibility(View.GONE);
        } else {
            clubNameTv.setVisibility(View.VISIBLE);
            helper.setText(R.id.club_name_tv, item.getBrandClubName()
                    + (TextUtils.isEmpty(item.getActivityName()) ? "" : " · " + item.getActivityName()));
        }

        // The listeners are registered whatever the state; for a claimed or expired prize the
        // hidden way_layout keeps them out of reach.
        helper.addOnClickListener(R.id.shop_way_tv);
        helper.addOnClickListener(R.id.send_way_tv);
        View wayLayout = helper.getView(R.id.way_layout);
        // Exchange state 0 is unclaimed and shows the claim options in red; 1 is claimed; any
        // other value counts as expired. For a claimed prize, IsToStore 1 reads as store pickup,
        // and 0 or any other value reads as delivery.
        switch (item.getExchangeState()) {
            case 0:
                wayLayout.setVisibility(View.VISIBLE);
                helper.setText(R.id.state_tv, "待领取");
                helper.setTextColor(R.id.state_tv, context.getResources().getColor(R.color.club_tab_red_color));
                break;
            case 1:
                wayLayout.setVisibility(View.GONE);
                helper.setText(R.id.state_tv, item.getIsToStore() == 1 ? "已领取（门店自提）" : "已领取（快递配送）");
                helper.setTextColor(R.id.state_tv, context.getResources().getColor(R.color.default_text));
                break;
            default:
                wayLayout.setVisibility(View.GONE);
                helper.setText(R.id.state_tv, "已过期");
                helper.setTextColor(R.id.state_tv, context.getResources().getColor(R.color.default_text));
                break;
        }
    }
}
