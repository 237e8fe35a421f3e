package com.rendaro.mall.android.user.fragment;

import android.os.Bundle;
import android.view.View;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseRecyclerViewFragment;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.user.handler.MyClubCouponDetailActivity;
import com.rendaro.mall.android.user.vo.BrandClubRedPacketVO;

import java.text.DecimalFormat;

/**
 * A page of the club red packet detail (MyClubCouponDetailActivity): a list for the club and month
 * of the BrandClubRedPacketVO in the arguments, and a tip under the pages that the list sets when
 * it is loaded.
 */
public abstract class MyClubCouponDetailPageFragment extends BaseRecyclerViewFragment {

    protected BrandClubRedPacketVO redPacketVO;
    private CharSequence tipText = "";
    protected final DecimalFormat decimalFormat = new DecimalFormat("###################.##");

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
     * The tip for this page; empty until its list is loaded.
     */
    public CharSequence getTipText() {
        return tipText;
    }

    /** Keeps the page's tip, and shows it at once when this page is the one on screen. */
    protected void setTipText(CharSequence tipText) {
        this.tipText = tipText;
        if (getUserVisibleHint() && getActivity() instanceof MyClubCouponDetailActivity) {
            ((MyClubCouponDetailActivity) getActivity()).setBottomTipText(tipText);
        }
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
}
