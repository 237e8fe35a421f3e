package com.rendaro.mall.android.newclub.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.newclub.vo.ClubMyActivityBean;

import java.util.List;

/**
 * 我报名的活动: one card per activity the user signed up for, with the activity's state.
 */
public class ClubMyActivityFirstAdapter extends BaseQuickAdapter<ClubMyActivityBean.TableBean, BaseViewHolder> {

    Context context;

    public ClubMyActivityFirstAdapter(Context context, @Nullable List<ClubMyActivityBean.TableBean> data) {
        super(R.layout.item_club_my_activity, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClubMyActivityBean.TableBean item) {
        bindActivity(context, helper, item);
        helper.setText(R.id.state_tv, item.getActivityState());
        // A running activity is marked in red, a finished or coming one in grey.
        helper.setTextColor(R.id.state_tv, context.getResources().getColor(
                "进行中".equals(item.getActivityState()) ? R.color.club_tab_red_color : R.color.default_text));
    }

    /**
     * The parts both lists of my activities share: picture, title, club, time and place.
     */
    static void bindActivity(Context context, BaseViewHolder helper, ClubMyActivityBean.TableBean item) {
        Glide.with(context)
                .load(item.getActivityImage())
                .apply(AppStatic.glide_options)
                .into((ImageView) helper.getView(R.id.bg_img));
        helper.setText(R.id.title_tv, item.getActivityTitle());
        helper.setText(R.id.club_name_tv, item.getBrandClubName());
        helper.setText(R.id.time_tv, "活动时间：" + ToolsUtil.returnYMDHM(item.getActivityStartDateTime())
                + " 到 " + ToolsUtil.returnYMDHM(item.getActivityEndDateTime()));
        helper.setText(R.id.address_tv, "活动地点：" + (item.getActivityAddress() == null ? "" : item.getActivityAddress()));
    }
}
