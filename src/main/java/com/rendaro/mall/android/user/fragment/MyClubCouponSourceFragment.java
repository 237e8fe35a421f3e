package com.rendaro.mall.android.user.fragment;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.user.handler.MyClubCouponDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 俱乐部红包来源
 * First page of the club red packet detail: where the packet's money came from, one row per
 * source with its amount and date, for the club and month of the BrandClubRedPacketVO in the
 * arguments. The tip under the pages gives the total.
 */
public class MyClubCouponSourceFragment extends MyClubCouponDetailPageFragment {

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        if (redPacketVO != null && getActivity() instanceof MyClubCouponDetailActivity) {
            ((MyClubCouponDetailActivity) getActivity()).setTopBarTitle(redPacketVO.getBrandClubShortName() + "红包");
        }
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new SourceAdapter(getList());
    }

    @Override
    public String setUrl() {
        return AppConstant.BRAND_CLUB_CASH_COUPON_SELECT;
    }

    @Override
    public List parseList(String data) {
        SourceList sourceList = JsonUtils.jsonToObject(data, SourceList.class);
        List<SourceItem> table = sourceList == null || sourceList.Table == null ? new ArrayList<SourceItem>() : sourceList.Table;
        double total = 0;
        for (SourceItem item : table) {
            total += item.Amount;
        }
        setTipText(String.format(Locale.CHINA, "共%d笔，合计¥%s", table.size(), decimalFormat.format(total)));
        return table;
    }

    /** The "Table" of the source list. */
    public static class SourceList {
        public List<SourceItem> Table;
    }

    /** One source: what brought the money, how much and when. */
    public static class SourceItem {
        public String Source;
        public double Amount;
        public String CreatedDate;
    }

    private class SourceAdapter extends BaseQuickAdapter<SourceItem, BaseViewHolder> {

        SourceAdapter(@Nullable List<SourceItem> data) {
            super(R.layout.item_club_coupon_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SourceItem item) {
            helper.setText(R.id.tv_detail_title, item.Source);
            helper.setText(R.id.tv_detail_date, item.CreatedDate == null ? "" : item.CreatedDate.replace("T", " "));
            helper.setText(R.id.tv_detail_amount, "+¥" + decimalFormat.format(item.Amount));
        }
    }
}
