package com.rendaro.mall.android.user.fragment;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.memory.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 俱乐部红包使用记录
 * Second page of the club red packet detail: the orders that spent the packet, one row per order
 * with the amount and date. The tip under the pages gives what was spent and what is left.
 */
public class MyClubCouponUsedHistoryFragment extends MyClubCouponDetailPageFragment {

    @Override
    public BaseQuickAdapter setAdapter() {
        return new UsedHistoryAdapter(getList());
    }

    @Override
    public String setUrl() {
        return AppConstant.BRAND_CLUB_CASH_COUPON_USED_HISTORY;
    }

    @Override
    public List parseList(String data) {
        UsedHistoryList historyList = JsonUtils.jsonToObject(data, UsedHistoryList.class);
        List<UsedHistoryItem> table = historyList == null || historyList.Table == null ? new ArrayList<UsedHistoryItem>() : historyList.Table;
        double used = 0;
        for (UsedHistoryItem item : table) {
            used += item.UsedAmount;
        }
        double unused = redPacketVO == null ? 0 : redPacketVO.getUnusedAmount();
        setTipText(String.format(Locale.CHINA, "已使用¥%s，剩余¥%s", decimalFormat.format(used), decimalFormat.format(unused)));
        return table;
    }

    /** The "Table" of the used history. */
    public static class UsedHistoryList {
        public List<UsedHistoryItem> Table;
    }

    /** One use: the order that spent money from the packet, how much and when. */
    public static class UsedHistoryItem {
        public String OrderCode;
        public double UsedAmount;
        public String UsedDate;
    }

    private class UsedHistoryAdapter extends BaseQuickAdapter<UsedHistoryItem, BaseViewHolder> {

        UsedHistoryAdapter(@Nullable List<UsedHistoryItem> data) {
            super(R.layout.item_club_coupon_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UsedHistoryItem item) {
            helper.setText(R.id.tv_detail_title, "订单：" + item.OrderCode);
            helper.setText(R.id.tv_detail_date, item.UsedDate == null ? "" : item.UsedDate.replace("T", " "));
            helper.setText(R.id.tv_detail_amount, "-¥" + decimalFormat.format(item.UsedAmount));
        }
    }
}
