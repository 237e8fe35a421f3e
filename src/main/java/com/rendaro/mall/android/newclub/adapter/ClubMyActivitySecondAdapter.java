/*
 * Binds invited activities with the same layout and shared binding as the sign-up list, then works
 * out its own state text. An accepted invitation wins over the activity state, a running activity
 * means the invitation is still open, and otherwise the server's activity state text is shown as
 * it is. Only the open invitation is shown in red.
 */
package com.rendaro.mall.android.newclub.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.newclub.vo.ClubMyActivityBean;

import java.util.List;

/**
 * 我的邀约: one card per activity the user was invited to. The state says whether the invitation
 * was accepted, or can still be while the activity runs.
 */
public class ClubMyActivitySecondAdapter extends BaseQuickAdapter<ClubMyActivityBean.TableBean, BaseViewHolder> {

    Context context;

    public ClubMyActivitySecondAdapter(Context context, @Nullable List<ClubMyActivityBean.TableBean> data) {
        super(R.layout.item_club_my_activity, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClubMyActivityBean.TableBean item) {
        ClubMyActivityFirstAdapter.bindActivity(context, helper, item);
        String state;
        boolean waiting = false;
        // IsApply is checked first, so an accepted invitation reads 已接受邀约 even while the activity
        // is still 进行中.
        if (item.getIsApply() == 1) {
            state = "已接受邀约";
        } else if ("进行中".equals(item.getActivityState())) {
            state = "待接受邀约";
            waiting = true;
        } else {
            // For example, an invitation that was never accepted, to an activity that has ended,
            // shows the activity's own state text in grey.
            state = item.getActivityState();
        }
        helper.setText(R.id.state_tv, state);
        helper.setTextColor(R.id.state_tv, context.getResources().getColor(
                waiting ? R.color.club_tab_red_color : R.color.default_text));
    }
}
