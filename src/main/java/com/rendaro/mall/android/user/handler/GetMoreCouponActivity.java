/*
 * Shows the coupon center for the current city branch and lets the user claim coupons or jump to
 * where a coupon can be used. The list comes from the base class, which calls setUrl, setParams
 * and parseList to fetch and parse each page. parseList also keeps the whole response in
 * couponCenterVO, and the click handlers read rows from that response by adapter position. After a
 * claim attempt, refreshItemData fetches the list again and copies one row's claim fields back
 * into the stored response, then redraws only that row. onDestroy cancels the adapter's timers.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseRecyclerViewActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.view.decoration.SpacesItemDecoration;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.http.request.PostRequest;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.product.handler.ProductSearchResultActivity;
import com.rendaro.mall.android.user.adapter.GetMoreCouponAdapter;
import com.rendaro.mall.android.user.vo.CouponCenterVO;

import java.util.List;

/**
 * 更多优惠券
 */

public class GetMoreCouponActivity extends BaseRecyclerViewActivity {

    /**
     * Replaced on each parseList call; the click handlers and refreshItemData assume a row's
     * adapter position is its index in this table.
     */
    CouponCenterVO couponCenterVO;

    TopBarView topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent so that it can be added to the base class's titleLayout on the
        // next line.
        View topBarView = LayoutInflater.from(this).inflate(R.layout.common_top_bar, null);
        titleLayout.addView(topBarView);

        topBar = (TopBarView) topBarView.findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.coupon_center_title));
        topBar.setDrawableRightIco(R.drawable.counpon_icon_my);
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetMoreCouponActivity.this, MywalletActivity.class);
                // Extra value 2 is read by MywalletActivity; FLAG_ACTIVITY_CLEAR_TOP clears any
                // activities above an existing wallet instance instead of stacking a second one.
                intent.putExtra("position", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                gotoOther(intent);
            }
        });

        needRefreshAndLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guarded because getAdapter may return null if the screen closes before the adapter is
        // set.
        GetMoreCouponAdapter adapter = (GetMoreCouponAdapter)getAdapter();
        if (null != adapter)
            adapter.cancelAllTimers();
    }

    @Override
    public String setUrl() {
        // refreshItemData queries this same endpoint to re-read a single row after a claim.
        return "/UserCenter/PromotionCouponCenter_Select.ashx";
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        // The adapter shares the base class list from getList(); when an item reports it has
        // finished, only that row is re-fetched and redrawn.
        return new GetMoreCouponAdapter(this, getList(), new GetMoreCouponAdapter.OnFinishListener() {
            @Override
            public void onFinish(BaseQuickAdapter adapter, int position) {
                refreshItemData(adapter, position);
            }
        });
    }

    @Override
    public List parseList(String result) {
        couponCenterVO = JsonUtils.jsonToObject(result, CouponCenterVO.class);
        // Keeps the full response so that row clicks can reach fields the adapter list does not
        // expose.
        return couponCenterVO.getTable();
    }

    @Override
    public HttpParams setParams(int pageIndex, int PageSize) {
        // pageIndex and PageSize are not put into the request; only BranchID is sent.
        HttpParams params = new HttpParams();
        params.put("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()));
        return params;
    }

    @Override
    public RecyclerView.ItemDecoration setDividerItemDecoration() {
        // Both spacings are 10dp, converted to pixels for the current screen.
        return new SpacesItemDecoration(DeviceUtil.dip2px(this, 10), DeviceUtil.dip2px(this, 10));
    }

    @Override
    public View setEmptyView() {
        return new CommonEmptyView(this, getResources().getDrawable(R.drawable.no_data_lingquanzhongxin));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CouponCenterVO.TableBean tableBean = couponCenterVO.getTable().get(position);
        // Tapping a row only navigates for jump type "2", which opens search results filtered by
        // the coupon code; other types do nothing here.
        if (tableBean.getJumpType().equals("2")) {
            Intent intent = new Intent(GetMoreCouponActivity.this, ProductSearchResultActivity.class);
            intent.putExtra("promotionCouponCode", tableBean.getPromotionCouponCode());
            gotoOther(intent);
        }
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
        switch (view.getId()) {
            // Both claim buttons take this path; a user who is not logged in is sent to login and
            // no request is made.
            case R.id.counpon_user_tv_1:    //立即领取
            case R.id.counpon_user_tv_2:
                if (!AppStatic.isLogined()) {
                    gotoOther(UserLoginActivity2.class);
                    return;
                }

                CouponCenterVO.TableBean tableBean = couponCenterVO.getTable().get(position);
                // Posts the branch, a fixed source label and the row's center code, which
                // identifies the coupon to claim.
                PostRequest getCouponPostRequest = request("/UserCenter/PromotionCouponCenter_GetCoupon.ashx")
                        .params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()))
                        .params("GetSource", "领券中心")
                        .params("PromotionCouponCenterCode", tableBean.getPromotionCouponCenterCode());
                // The row is refreshed after both success and error, so its claim state and
                // remaining count follow the server whether or not the claim went through.
                getCouponPostRequest.execute(new HttpCallBack<Object>(GetMoreCouponActivity.this, true, true) {
                    @Override
                    public void onSuccess(Object bodymessage) {
                        ToastUtil.show(GetMoreCouponActivity.this, "领取成功");

                        refreshItemData(adapter, position);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);

                        refreshItemData(adapter, position);
                    }
                });

                break;
            case R.id.counpon_goto_use_tv:
                // Same login gate as claiming: a user who is not logged in goes to login and is
                // not sent to the target screen.
                if (!AppStatic.isLogined()) {
                    gotoOther(UserLoginActivity2.class);
                    return;
                }

                CouponCenterVO.TableBean tableBean1 = couponCenterVO.getTable().get(position);

                // "0" opens home on tab 1, "1" opens the product detail page, "2" opens search by
                // coupon code; any other value leaves the screen unchanged.
                switch (tableBean1.getJumpType()) {
                    case "0":   //全场通用
                        Intent intent = new Intent(GetMoreCouponActivity.this, HomeActivity.class);
                        intent.putExtra("homePage", 1);
                        gotoOther(intent);
                        break;
                    case "1":   //商品
                        Intent intent1 = new Intent(this, ProductDetailLongActivity.class);
                        // Long.valueOf throws NumberFormatException if the variant field is not a
                        // plain number.
                        intent1.putExtra("productVariantID", Long.valueOf(tableBean1.getJumpProductVariant()));
                        gotoOther(intent1);
                        break;
                    case "2":   //分类
                        Intent intent2 = new Intent(this, ProductSearchResultActivity.class);
                        intent2.putExtra("promotionCouponCode", tableBean1.getPromotionCouponCode());
                        gotoOther(intent2);
                        break;
                }

                break;
        }
    }

    /**
     * 刷新某一项中的数据
     */
    private void refreshItemData(final BaseQuickAdapter adapter, final int position) {
        // Fetches the whole list again for the branch instead of a single coupon, then picks out
        // the row at the same position.
        PostRequest getTypeListRequest = request("/UserCenter/PromotionCouponCenter_Select.ashx")
                .params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()));
        getTypeListRequest.execute(new HttpCallBack<CouponCenterVO>(GetMoreCouponActivity.this, true, true) {
            @Override
            public void onSuccess(CouponCenterVO couponCenterVO0) {
                // Only the claim state, per-user claim count and remaining value are copied; this
                // assumes both responses list the coupons in the same order. For example, after
                // claiming row 3, only row 3 takes the new values and only notifyItemChanged(3)
                // runs.
                couponCenterVO.getTable().get(position).setGetState(couponCenterVO0.getTable().get(position).getGetState());
                couponCenterVO.getTable().get(position).setPerGetNumber(couponCenterVO0.getTable().get(position).getPerGetNumber());
                couponCenterVO.getTable().get(position).setResidueValue(couponCenterVO0.getTable().get(position).getResidueValue());

                adapter.notifyItemChanged(position);
            }
        });
    }

}
