/*
 * Binds brand club cards. Each card loads the club logo with the app's shared Glide options, shows
 * the club name and founding date, sets the buy button by joined state, and rebuilds tag chips
 * from a comma-separated string. Taps on the buy button are registered as child clicks, so the
 * adapter's owner handles them through BaseQuickAdapter's child-click listener, not this class.
 */
package com.rendaro.mall.android.newclub.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.newclub.vo.ClubBean;

import java.util.List;

public class ClubAllAdapter extends BaseQuickAdapter<ClubBean.TableBean, BaseViewHolder> {

    Context context;

    public ClubAllAdapter(Context context, @Nullable List<ClubBean.TableBean> data) {
        super(R.layout.item_club_detail, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClubBean.TableBean item) {

        LinearLayout tipLayout = helper.getView(R.id.tip_layout);

        Glide.with(context)
                .load(item.getBrandClubLogo())
                .apply(AppStatic.glide_options)
                .into((ImageView) helper.getView(R.id.brand_img));
        helper.setText(R.id.brand_name_tv, item.getBrandClubName());
        // The creation date goes through getDateFormateYMD and is followed by a fixed suffix, so
        // the row shows a formatted date plus that word.
        String timeText = ToolsUtil.getDateFormateYMD(item.getCreatedDate()) + "成立";
        helper.setText(R.id.brand_time_tv, timeText);

        // Registered on every bind, including joined rows, but the button is disabled in that
        // case, so a disabled button delivers no click.
        helper.addOnClickListener(R.id.gotobuy_tv);
        TextView buyTv = helper.getView(R.id.gotobuy_tv);
        // Only an IsJoined value of 1 counts as joined. Both branches set visibility, enabled
        // state, text, text colour and background, so a recycled row does not keep the look of its
        // previous club.
        if(item.getIsJoined() == 1)
        {
            //已加入
            helper.getView(R.id.dash_line_view).setVisibility(View.GONE);
            helper.getView(R.id.join_club_tips_tv).setVisibility(View.GONE);
            buyTv.setEnabled(false);
            buyTv.setText("已加入");
            buyTv.setTextColor(context.getResources().getColor(R.color.share_text_item));
            buyTv.setBackground(context.getResources().getDrawable(R.drawable.shape_rect_lightgray_tv));
        }
        else
        {
            helper.getView(R.id.dash_line_view).setVisibility(View.VISIBLE);
            helper.getView(R.id.join_club_tips_tv).setVisibility(View.VISIBLE);
            // The hint text comes straight from the item, so an empty notice leaves a visible but
            // blank hint under the dashed line.
            helper.setText(R.id.join_club_tips_tv,item.getNotJoinTagNotice());
            buyTv.setEnabled(true);
            buyTv.setText("去购买");
            buyTv.setTextColor(context.getResources().getColor(R.color.white));
            buyTv.setBackground(context.getResources().getDrawable(R.drawable.shape_rect_yellow_tv));
            buyTv.setPadding(DeviceUtil.dip2px(context,12),DeviceUtil.dip2px(context,5),DeviceUtil.dip2px(context,12),DeviceUtil.dip2px(context,5));
        }

        // Tags are split on commas into 11sp blue chips, each with a 5dp right margin. The layout
        // is cleared first because a recycled row keeps its old chips, and it is hidden when the
        // tag string is empty or null.
        if(!TextUtils.isEmpty(item.getBrandClubTags())) {
            String[] tipList = item.getBrandClubTags().split(",");
            tipLayout.setVisibility(View.VISIBLE);
            tipLayout.removeAllViews();
            for (int i = 0; i < tipList.length; i++) {
                String tipText = tipList[i];
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0,DeviceUtil.dip2px(context,5),0);
                textView.setLayoutParams(params);
                textView.setTextSize(11);
                textView.setTextColor(context.getResources().getColor(R.color.blue_004c90));
                textView.setText(tipText);
                textView.setBackgroundResource(R.drawable.shape_club_tag);
                tipLayout.addView(textView);
            }
        }
        else
        {
            tipLayout.removeAllViews();
            tipLayout.setVisibility(View.GONE);
        }
    }
}
