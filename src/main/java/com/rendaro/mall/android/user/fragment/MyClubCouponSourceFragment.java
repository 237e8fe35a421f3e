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
 * 俱乐部红包来源
 * First page of the club red packet detail: where the packet's money came from, one row per
 * source with its amount and date, for the club and month of the BrandClubRedPacketVO in the
 * arguments. The tip under the pages gives the total.
 */
public class MyClubCouponSourceFragment extends BaseRecyclerViewFragment {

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
        if (redPacketVO != null && getActivity() instanceof MyClubCouponDetailActivity) {
            ((MyClubCouponDetailActivity) getActivity()).setTopBarTitle(redPacketVO.getBrandClubShortName() + "红包");
        }
    }

    /**
     * The tip for this page; empty until the sources are loaded.
     */
    public CharSequence getTipText() {
        return tipText;
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new SourceAdapter(getList());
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
        tipText = String.format(Locale.CHINA, "共%d笔，合计¥%s", table.size(), decimalFormat.format(total));
        // The tip shows at once when this page is the one on screen.
        if (getUserVisibleHint() && getActivity() instanceof MyClubCouponDetailActivity) {
            ((MyClubCouponDetailActivity) getActivity()).setBottomTipText(tipText);
        }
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
