/*
 * Runs a paged product search and lists the results in a RecyclerView. onCreate chooses between
 * keyword and coupon search from the extras, sets up one shared service listener and asks for page
 * 1. search records the wanted page, and the listener drops replies for other pages before binding
 * the rest through bindProduct. Pull-to-refresh, the sort tabs and load-more all go through
 * search: page 1 replaces the list and later pages append to it. searchParameter keeps the
 * criteria and the order across all these calls.
 */
package com.rendaro.mall.android.product.handler;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.common.view.refresh.MallLoadMoreView;
import com.rendaro.mall.android.common.view.refresh.MallRefreshHeader;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.product.service.ProductServiceGetListCallBackListener;
import com.rendaro.mall.android.product.service.ProductServiceImpl;
import com.rendaro.mall.android.product.vo.CouponType;
import com.rendaro.mall.android.product.vo.OrderByEnum;
import com.rendaro.mall.android.product.vo.ProductListPagerVO;
import com.rendaro.mall.android.product.vo.ProductSearchParameter;
import com.rendaro.mall.android.product.vo.ProductVO;
import com.rendaro.mall.android.product.vo.SortDirectionEnum;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商品检索结果
 * Products found by the "keyword" extra, or those a coupon can be spent on ("promotionCouponCode"
 * extra), with sorting, pull-to-refresh and paging. Tapping the search box goes back to the search
 * screen.
 */
public class ProductSearchResultActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private TextView tvSearchKey;
    private TextView tvOrderGeneral, tvOrderSales, tvOrderPrice;
    private TextView tvCouponTip;
    private RefreshLayout refreshLayout;
    private RecyclerView rvProduct;
    private SearchResultAdapter adapter;
    /**
     * Backs the adapter directly: bindProduct changes this list in place and then notifies the
     * adapter.
     */
    private final List<ProductVO> listProduct = new ArrayList<>();

    private final ProductServiceImpl productService = new ProductServiceImpl();
    private ProductSearchParameter searchParameter;
    /**
     * Last accepted reply; its page index and page count decide whether load-more asks for another
     * page. Null until the first reply is accepted.
     */
    private ProductListPagerVO listPagerVO;
    private String couponCode;
    /**
     * Page of the latest request; replies carrying another page index are ignored.
     */
    private int requestedPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search_result);
        findViewById(R.id.ivLeft).setOnClickListener(this);
        tvSearchKey = findViewById(R.id.tvSearchKey);
        tvOrderGeneral = findViewById(R.id.tv_order_general);
        tvOrderSales = findViewById(R.id.tv_order_sales);
        tvOrderPrice = findViewById(R.id.tv_order_price);
        tvCouponTip = findViewById(R.id.tv_coupon_tip);
        refreshLayout = findViewById(R.id.swipe_refresh);
        rvProduct = findViewById(R.id.rv_product_list);
        tvSearchKey.setOnClickListener(this);
        tvOrderGeneral.setOnClickListener(this);
        tvOrderSales.setOnClickListener(this);
        tvOrderPrice.setOnClickListener(this);

        refreshLayout.setRefreshHeader(new MallRefreshHeader(this));
        refreshLayout.setOnRefreshListener(this);
        adapter = new SearchResultAdapter(listProduct);
        adapter.setOnItemClickListener(this);
        // The empty view shows while the list has no rows, e.g. after a search with no match.
        adapter.setEmptyView(new CommonEmptyView(this, getResources().getDrawable(R.drawable.no_data_shangpin), ToolsUtil.dip2px(this, 184)));
        adapter.setOnLoadMoreListener(this, rvProduct);
        adapter.setLoadMoreView(new MallLoadMoreView());
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        rvProduct.setAdapter(adapter);

        searchParameter = new ProductSearchParameter();
        searchParameter.setPageSize(20);
        Intent intent = getIntent();
        couponCode = intent.getStringExtra("promotionCouponCode");
        String keyword = intent.getStringExtra("keyword");
        // A coupon code wins over a keyword: with both extras only the coupon search runs, and the
        // box shows a fixed label instead of the word.
        if (!TextUtils.isEmpty(couponCode)) {
            searchParameter.setPromotionCouponCode(couponCode);
            tvSearchKey.setText("可用券商品");
        } else {
            searchParameter.setKeyword(keyword);
            tvSearchKey.setText(keyword);
        }
        // One listener serves every search of this screen, since the service reads it when each
        // reply arrives.
        productService.setServiceGetListCallBackListener(new ProductServiceGetListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<ProductListPagerVO> result) {
                // A stale reply is dropped without closing the dialog or the refresh, which wait
                // for the reply to the latest request. E.g. after a sort change while page 3
                // loads, requestedPageIndex is 1 and the page-3 reply is ignored. A reply without
                // data is not filtered here.
                if (result.getData() != null && result.getData().getPageIndex() != requestedPageIndex) {
                    return;
                }
                HideLoadingDialog();
                refreshLayout.finishRefresh();
                adapter.loadMoreComplete();
                if (result.isSuccess() && result.getData() != null) {
                    listPagerVO = result.getData();
                    // Keeps the parameter's page in step with the page the server actually
                    // returned.
                    searchParameter.setPageIndex(listPagerVO.getPageIndex());
                    bindProduct(listPagerVO);
                } else {
                    // A failing code or missing data keeps the current rows.
                    toast("检索失败");
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                HideLoadingDialog();
                refreshLayout.finishRefresh();
                adapter.loadMoreComplete();
                toast("检索失败");
                e.printStackTrace();
            }
        });
        selectOrderTab(tvOrderGeneral);
        ShowLoadingDialog(this);
        search(1);
    }

    private void search(int pageIndex) {
        // Set before sending, so the listener can match the reply to this request.
        requestedPageIndex = pageIndex;
        searchParameter.setPageIndex(pageIndex);
        // couponCode is set only in onCreate, so this test picks the same kind of search for the
        // whole life of the screen.
        if (TextUtils.isEmpty(couponCode)) {
            productService.getList(searchParameter);
        } else {
            productService.getListForCouponCode(searchParameter);
        }
    }

    /**
     * Page 1 replaces the rows, later pages append.
     */
    private void bindProduct(ProductListPagerVO pager) {
        // Page 1 (or a lower index) also jumps back to the top, as after a new sort.
        if (pager.getPageIndex() <= 1) {
            listProduct.clear();
            rvProduct.scrollToPosition(0);
        }
        if (pager.getListProduct() != null) {
            listProduct.addAll(pager.getListProduct());
        }
        adapter.notifyDataSetChanged();
        CouponType couponType = pager.getCouponType();
        // The tip is shown only when the reply carries a coupon type and is otherwise left as it
        // is. E.g. type name N, minimum 100 and face value 20 give "N：满100元减20元".
        if (couponType != null) {
            tvCouponTip.setVisibility(View.VISIBLE);
            tvCouponTip.setText(String.format("%s：满%s元减%s元", couponType.getCouponTypeName(), couponType.getMinSpending(), couponType.getFaceValue()));
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // A refresh during load-more is ended at once and sends nothing, so only the load-more
        // request is in flight; the list stays as it is.
        if (adapter.isLoading()) {
            refreshlayout.finishRefresh();
            return;
        }
        search(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // E.g. on page 2 of 5 the next request is page 3; on page 5 of 5, or before any reply was
        // accepted, load-more ends.
        if (listPagerVO != null && listPagerVO.getPageIndex() < listPagerVO.getPageCount()) {
            search(listPagerVO.getPageIndex() + 1);
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ProductVO productVO = listProduct.get(position);
        // Positions match listProduct because the adapter was built on this same list and has no
        // header rows.
        jumpToProductDetail(productVO, view.findViewById(R.id.ivProduct), view.findViewById(R.id.tvName), false);
    }

    /**
     * Sorting restarts from page 1. Price toggles between high-to-low and low-to-high.
     */
    private void setOrder(TextView tab) {
        if (tab == tvOrderGeneral) {
            // Null order and sort leave both out of the request, as buildListParams sends them
            // only when set.
            searchParameter.setOrderBy(null);
            searchParameter.setSort(null);
        } else if (tab == tvOrderSales) {
            searchParameter.setOrderBy(OrderByEnum.Qty);
            searchParameter.setSort(SortDirectionEnum.DESC);
        } else {
            // high is true only when price is already ascending, so taps cycle ascending,
            // descending, ascending. Coming from another tab, the first tap gives ASC and "价格↑"
            // and the next gives DESC and "价格↓".
            boolean high = searchParameter.getOrderBy() == OrderByEnum.RetailUnitPrice && searchParameter.getSort() == SortDirectionEnum.ASC;
            searchParameter.setOrderBy(OrderByEnum.RetailUnitPrice);
            searchParameter.setSort(high ? SortDirectionEnum.DESC : SortDirectionEnum.ASC);
            tvOrderPrice.setText(high ? "价格↓" : "价格↑");
        }
        selectOrderTab(tab);
        ShowLoadingDialog(this);
        // Only the order changes; the keyword or coupon code carries over into the new page-1
        // search.
        search(1);
    }

    private void selectOrderTab(TextView tab) {
        int selected = getResources().getColor(R.color.product_sort_selected);
        int normal = Color.parseColor("#333333");
        tvOrderGeneral.setTextColor(tab == tvOrderGeneral ? selected : normal);
        tvOrderSales.setTextColor(tab == tvOrderSales ? selected : normal);
        tvOrderPrice.setTextColor(tab == tvOrderPrice ? selected : normal);
        // Leaving the price tab drops its arrow; the next price tap starts again from ascending.
        if (tab != tvOrderPrice) {
            tvOrderPrice.setText("价格");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                onBackPressed();
                break;
            case R.id.tvSearchKey:
                // back to the search screen for new words; an open one below is reused
                Intent intent = new Intent(this, ProductSearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.tv_order_general:
            case R.id.tv_order_sales:
            case R.id.tv_order_price:
                setOrder((TextView) v);
                break;
            default:
                break;
        }
    }

    /**
     * One product row: picture, name, tags, monthly sales and prices.
     */
    private class SearchResultAdapter extends BaseQuickAdapter<ProductVO, BaseViewHolder> {

        SearchResultAdapter(@Nullable List<ProductVO> data) {
            super(R.layout.item_search_product, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductVO item) {
            ImageView ivProduct = helper.getView(R.id.ivProduct);
            TextView tvName = helper.getView(R.id.tvName);
            TextView tvSalesQty = helper.getView(R.id.tv_sales_qty);
            TextView tvVipPrice = helper.getView(R.id.tvVipPrice);
            TextView tvPrice = helper.getView(R.id.tvPrice);
            LinearLayout tipLayout = helper.getView(R.id.tip_layout);
            Glide.with(ProductSearchResultActivity.this).load(item.getItemImagePath()).apply(AppStatic.glide_options).into(ivProduct);
            tvName.setText(item.getVariantName());
            // getQTY fills the %d, e.g. 35 gives "月销售35份".
            tvSalesQty.setText(String.format(Locale.CHINA, "月销售%d份", item.getQTY()));

            // The member price gets the customer's discount, as on the category list.
            String realPrice = String.format(Locale.CHINA, "￥%#.2f", AppStatic.calculatePrice(item.getNowPrice(), item.getIsMemberPrice()));
            String oldPrice = String.format(Locale.CHINA, "￥%#.2f", item.getOldPrice());
            tvVipPrice.setText(realPrice);
            // The old price is hidden when both prices format to the same text, e.g. 15 and 15.001
            // both give "￥15.00".
            tvPrice.setText(realPrice.equals(oldPrice) ? "" : oldPrice);
            // setFlags replaces the paint's flags with the strike-through flag alone.
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // Rows are recycled, so tags of an earlier product are removed before new ones are
            // added.
            tipLayout.removeAllViews();
            if (TextUtils.isEmpty(item.getTips())) {
                tipLayout.setVisibility(View.GONE);
            } else {
                tipLayout.setVisibility(View.VISIBLE);
                // Each comma-separated tip becomes its own tag, e.g. "a,b" gives two tags, each
                // with a 20-pixel right margin.
                for (String tipText : item.getTips().split(",")) {
                    TextView tip = new TextView(ProductSearchResultActivity.this);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.setMargins(0, 0, 20, 0);
                    tip.setLayoutParams(p);
                    tip.setTextSize(11);
                    tip.setText(tipText);
                    tip.setTextColor(getResources().getColor(R.color.coupon_price_color));
                    tip.setBackgroundResource(R.drawable.shape_orage_stroke_tv);
                    tipLayout.addView(tip);
                }
            }
        }
    }
}
