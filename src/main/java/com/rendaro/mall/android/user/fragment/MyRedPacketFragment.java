/*
 * Lists the customer's cash-type coupons in a recycler view driven by BaseRecyclerViewFragment,
 * which supplies the URL, parameters, parser and row adapter through the overridden methods. Each
 * row shows the minimum spend, face value, optional source, validity range and a status button.
 * Only coupons with status 0 issued for the current channel are drawn as usable; tapping their
 * button opens HomeActivity, optionally on a category page, while status 0 on another channel
 * shows an alert.
 */
package com.rendaro.mall.android.user.fragment;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseRecyclerViewFragment;
import com.rendaro.mall.android.cart.vo.RedPacketVO;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.user.vo.RedPacketVOList;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的减免券
 */

public class MyRedPacketFragment extends BaseRecyclerViewFragment {

    private SimpleDateFormat simpleDateFormat;
    private DecimalFormat decimalFormat;

    @Override
    protected void initViews(View rootView) {
        // convert reads both formatters, so they are built before the base setup. The date pattern
        // expects the server timestamp after its T has been replaced by an underscore. The number
        // pattern has no grouping and drops trailing zeros, so 10.0 prints 10 and 12.50 prints
        // 12.5.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA);
        decimalFormat = new DecimalFormat("###################.###########");
        super.initViews(rootView);
        needRefreshAndLoadMore();


    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new RedPacketAdapter(R.layout.item_red_packet_in_wallet, getList());
    }

    @Override
    public List parseList(String json) {
        RedPacketVOList list = JsonUtils.jsonToObject(json, RedPacketVOList.class);
        // Returns the table field of the parsed wrapper as the page's rows.
        return list.getTable();
    }

    @Override
    public View setEmptyView() {
        return new CommonEmptyView(getContext(), getResources().getDrawable(R.drawable.no_data_hongbao));
    }

    @Override
    public HttpParams setParams(int currentPage, int pageSize) {
        HttpParams httpParams = new HttpParams();
        // currentPage and pageSize are not added; only the Cash activity type is sent.
        httpParams.put("ActivityType", "Cash");
        return httpParams;
    }

    @Override
    public String setUrl() {
        return "/promotion/PromotionCouponForCustomer.ashx";
    }

    private class RedPacketAdapter extends BaseQuickAdapter<RedPacketVO, BaseViewHolder> {
        private SimpleDateFormat sdf;

        RedPacketAdapter(@LayoutRes int layoutResId, @Nullable List<RedPacketVO> data) {
            super(layoutResId, data);
            sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        }

        @Override
        protected void convert(BaseViewHolder helper, RedPacketVO item) {
            double minSpending = item.getMinSpending();
            // A minimum of exactly 0 means no threshold; otherwise a minimum of 100.0 renders as
            // 满100可用.
            String mjString = minSpending == 0 ? "无门槛使用" : String.format(Locale.CHINA, "满%s可用", decimalFormat.format(minSpending));
            helper.setText(R.id.tv_red_packet_name, mjString);//满减金额


            helper.setText(R.id.tv_red_packet_face_value, String.format(Locale.CHINA, "¥%s", decimalFormat.format(item.getFaceValue())));//面额
            // The source view is hidden when the source is empty or null, but the text below is
            // set either way, so a null source puts 来源：null into a hidden view.
            helper.setGone(R.id.tv_club_red_packet_source, !TextUtils.isEmpty(item.getSource()));
            helper.setText(R.id.tv_club_red_packet_source, String.format(Locale.CHINA, "来源：%s", item.getSource()));//来源

            // Replacing T with _ makes the value match simpleDateFormat; sdf then reformats it to
            // a dotted year.month.day.
            String effectiveSatrt = item.getEffectiveStartDate().replace("T", "_");//yyyy-MM-dd_HH:mm:ss
            String effectiveEnd = item.getEffectiveEndDate().replace("T", "_");
            try {
                Date satrtDate = simpleDateFormat.parse(effectiveSatrt);
                Date endDate = simpleDateFormat.parse(effectiveEnd);
                String startDateStr = sdf.format(satrtDate);
                String endDateStr = sdf.format(endDate);
                helper.setText(R.id.tv_red_packet_start_end_date, "有效期：" + String.format(Locale.CHINA, "%s-%s", startDateStr, endDateStr));
                //有效期
            } catch (ParseException e) {
                // On a parse failure the stack trace is printed and the validity text keeps
                // whatever the recycled view last showed.
                e.printStackTrace();
            }


            ImageView itemIv = helper.getView(R.id.iv_red_packet);
            TextView operTv = helper.getView(R.id.tv_red_packet_use_now);
            final int promotionCouponActivityStatusKey = item.getPromotionCouponActivityStatusKey();
            // The usable look needs status 0 and current channel 1. Everything else starts from
            // the disabled look and the 不可用 label, and the switch then refines the label; statuses
            // other than 1, -1 and -2, such as 0 on another channel, keep 不可用.
            if (promotionCouponActivityStatusKey == 0 && item.getIsCurrentChannel() == 1) {
                helper.setTextColor(R.id.tv_red_packet_face_value, getResources().getColor(R.color.red_f3));
                itemIv.setImageResource(R.drawable.red_envelope);
                operTv.setBackgroundResource(R.drawable.bg_rectangle_red);
                operTv.setText("去使用");
            } else {
                helper.setTextColor(R.id.tv_red_packet_face_value, getResources().getColor(R.color.grey6a));
                itemIv.setImageResource(R.drawable.red_envelope_disable);
                operTv.setBackgroundResource(R.drawable.bg_rectangle_disable);
                operTv.setText("不可用");

                switch (promotionCouponActivityStatusKey) {
                    case 1:
                        operTv.setText("已使用");
                        break;
                    case -1:
                        operTv.setText("已过期");
                        break;
                    case -2:
                        // Not-yet-started coupons keep the normal envelope image but still show
                        // the grey value and the disabled button.
                        itemIv.setImageResource(R.drawable.red_envelope);
                        operTv.setText("未开始");
                        break;
                }
            }

            // The click checks only for status 0, so statuses 1, -1 and -2 ignore taps; status 0
            // on another channel shows an alert through acitivity naming the coupon's activity.
            operTv.setOnClickListener(v -> {
                if (promotionCouponActivityStatusKey == 0) {
                    if (item.getIsCurrentChannel() == 1) {
                        Intent i = new Intent(mContext, HomeActivity.class);
                        // The category extra is added only when it is non-empty, so otherwise
                        // HomeActivity receives no categoryPage.
                        String productCategory = item.getProductCategory();//所属分类页
                        if (!TextUtils.isEmpty(productCategory)) {
                            i.putExtra("categoryPage", productCategory);
                        }
                        gotoOther(i);
                    } else {
                        acitivity.SimpleAlertDialog("提示", "该红包在当前渠道不可用\n" + item.getActivityName(), "确定", "");
                    }
                }
            });
        }
    }
}
