package com.rendaro.mall.android.newclub.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.newclub.vo.ClubLuckyDrawBean;

import java.util.List;

/**
 * 我的抽奖: one card per club lucky draw. The rules area, the record link and the draw button
 * are child clicks that ClubLuckyDrawActivity handles.
 */
public class ClubLuckyDrawAdapter extends BaseQuickAdapter<ClubLuckyDrawBean.TableBean, BaseViewHolder> {

    Context context;

    public ClubLuckyDrawAdapter(Context context, @Nullable List<ClubLuckyDrawBean.TableBean> data) {
        super(R.layout.item_club_lucky_draw, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClubLuckyDrawBean.TableBean item) {
        Glide.with(context)
                .load(item.getBrandClubLogo())
                .apply(AppStatic.glide_options)
                .into((ImageView) helper.getView(R.id.brand_img));
        helper.setText(R.id.brand_name_tv, item.getBrandClubName());
        helper.setText(R.id.activity_title_tv, TextUtils.isEmpty(item.getActivityTitle()) ? item.getActivityName() : item.getActivityTitle());
        helper.setText(R.id.activity_time_tv, "活动时间：" + dateTime(item.getStartDate(), item.getStartTime())
                + " 至 " + dateTime(item.getEndDate(), item.getEndTime()));
        helper.setText(R.id.sum_qty_tv, "抽奖券 " + item.getSumQty() + " 张");
        helper.setText(R.id.prize_qty_tv, "已中奖 " + item.getGetPrizeQty() + " 次");

        helper.addOnClickListener(R.id.choujiang_1_layout);
        helper.addOnClickListener(R.id.lucky_draw_record_tv);
        helper.addOnClickListener(R.id.lucky_draw_btn);

        // State 1 is a draw in progress, 0 one not yet started; any other value has ended. Only a
        // running draw can be entered.
        TextView drawBtn = helper.getView(R.id.lucky_draw_btn);
        switch (item.getState()) {
            case 1:
                drawBtn.setEnabled(true);
                drawBtn.setText("立即抽奖");
                break;
            case 0:
                drawBtn.setEnabled(false);
                drawBtn.setText("未开始");
                break;
            default:
                drawBtn.setEnabled(false);
                drawBtn.setText("已结束");
                break;
        }
    }

    /**
     * A server date shown as year.month.day, followed by its time of day when there is one.
     */
    private String dateTime(String date, String time) {
        String text = ToolsUtil.getDateFormate(date);
        return TextUtils.isEmpty(time) ? text : text + " " + time;
    }
}
