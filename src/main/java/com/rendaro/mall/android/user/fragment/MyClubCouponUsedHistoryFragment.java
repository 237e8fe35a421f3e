package com.rendaro.mall.android.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseRecyclerViewFragment;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.user.handler.MyClubCouponDetailActivity;
import com.rendaro.mall.android.user.vo.BrandClubRedPacketVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 俱乐部红包使用记录
 * Second page of the club red packet detail: the orders that spent the packet, one row per order
 * with the amount and date. The tip under the pages gives what was spent and what is left.
 */
public class MyClubCouponUsedHistoryFragment extends BaseRecyclerViewFragment {

    private BrandClubRedPacketVO redPacketVO;
    private CharSequence tipText = "";
    private final DecimalFormat decimalFormat = new DecimalFormat("###################.##");

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            redPacketVO = (BrandClubRedPacketVO) bundle.getSerializable("BrandClubRedPacketVO");
        }
        super.initViews(rootView);
        needRefreshAndLoadMore();
    }

    /**
     * The tip for this page; empty until the history is loaded.
     */
    public CharSequence getTipText() {
        return tipText;
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new UsedHistoryAdapter(getList());
    }

    @Override
    public View setEmptyView() {
        return new CommonEmptyView(getContext(), getResources().getDrawable(R.drawable.no_data_hongbao));
    }

    @Override
    public HttpParams setParams(int page, int pageCount) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()));
        if (redPacketVO != null) {
            httpParams.put("BrandClubID", String.valueOf(redPacketVO.getBrandClubID()));
            httpParams.put("SelectDate", redPacketVO.getCouponStartDate().split("T")[0]);
        }
        return httpParams;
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
        tipText = String.format(Locale.CHINA, "已使用¥%s，剩余¥%s", decimalFormat.format(used), decimalFormat.format(unused));
        if (getUserVisibleHint() && getActivity() instanceof MyClubCouponDetailActivity) {
            ((MyClubCouponDetailActivity) getActivity()).setBottomTipText(tipText);
        }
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
