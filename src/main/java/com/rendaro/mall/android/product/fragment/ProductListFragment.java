/*
 * Shows product search results in a RecyclerView with pull-to-refresh and paged load-more,
 * fetching pages through ProductServiceImpl and then per-variant stock for the loaded rows. Every
 * request path (first fetch, refresh, load more, order or filter change from the event bus) sets a
 * fresh MyProductServiceGetListCallBackListener and calls getProductList_v1 with searchParameter.
 * The callback stores the pager and binds the page into listProduct, which then starts the stock
 * request that sets hasStockData. listProduct is shared by the fragment and the adapter, so a
 * list/grid switch can rebuild the adapter without reloading. Each row reads cart counts from the
 * server and local carts and writes additions back to the local cart and the HomeActivity cart
 * badge.
 */
package com.rendaro.mall.android.product.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.base.BasePagerFragment;
import com.rendaro.mall.android.bespeak.vo.BespeakProductVO;
import com.rendaro.mall.android.cart.animutil.AddToCartAnime;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.NetUtils;
import com.rendaro.mall.android.common.ProductParse;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AddMinusView;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.common.view.decoration.WrapContentGridLayoutManager;
import com.rendaro.mall.android.common.view.decoration.WrapContentLinearLayoutManager;
import com.rendaro.mall.android.common.view.refresh.MallLoadMoreView;
import com.rendaro.mall.android.common.view.refresh.MallRefreshHeader;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.product.service.OnPerOrderBuyClickListener;
import com.rendaro.mall.android.product.service.OnStockNotEnoughClickListener;
import com.rendaro.mall.android.product.service.ProductServiceGetListCallBackListener;
import com.rendaro.mall.android.product.service.ProductServiceImpl;
import com.rendaro.mall.android.product.service.ProductServiceProductStockCallBackListener;
import com.rendaro.mall.android.product.vo.CustomerDiscountRate;
import com.rendaro.mall.android.product.vo.OrderByEnum;
import com.rendaro.mall.android.product.vo.ProductListPagerVO;
import com.rendaro.mall.android.product.vo.ProductListUUStockVO;
import com.rendaro.mall.android.product.vo.ProductSearchParameter;
import com.rendaro.mall.android.product.vo.ProductVO;
import com.rendaro.mall.android.product.vo.SortDirectionEnum;
import com.rendaro.mall.android.user.view.BrandClubProductIOnClickListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 商品检索结果列表
 *
 */
public class ProductListFragment extends BasePagerFragment
	implements BaseQuickAdapter.OnItemClickListener,
		BaseQuickAdapter.OnItemChildClickListener,
		OnRefreshListener,
		BaseQuickAdapter.RequestLoadMoreListener {

	/**
	 * Bundle key for the search parameter; inside this class the bare name ProductSearchParameter
	 * as a value means this string, while in casts it still means the type.
	 */
	private static final String ProductSearchParameter = "ProductSearchParameter";
	/**
	 * The real event key is this prefix plus the product category, so only the fragment for that
	 * category reacts; category "12" listens for "NEW_ORDER_PARAMETER12".
	 */
	public static final String NEW_ORDER_PARAMETER = "NEW_ORDER_PARAMETER";
	/**
	 * Same scheme as the order key: prefix plus category, with a ProductSearchParameter value.
	 */
	public static final String NEW_FILTER_PARAMETER = "NEW_FILTER_PARAMETER";
	/**
	 * Not scoped by category, so every registered instance switches between list and grid on this
	 * key; the value must be a Boolean.
	 */
	public static final String CHANGE_LIST_STATE="CHANGE_LIST_STATE";
	/**
	 * Set from the cast in onAttach; the rows use its tvCartNum and imgCart_icon for the cart
	 * badge and the add-to-cart animation.
	 */
	private HomeActivity homeActivity;
	/**
	 * Created lazily by loadCartData; convert calls loadCartData before wiring the add/minus
	 * listeners, so it is set by the time those listeners run.
	 */
	private LocalCartServiceImpl localCartService;
	private RefreshLayout refreshLayout;
	private String fragmentName;
	private ProductSearchParameter searchParameter;
	/**
	 * One service instance for all requests; each request replaces its callback listener before
	 * calling getProductList_v1.
	 */
	ProductServiceImpl productService = new ProductServiceImpl();
	ProductListAdapter productListAdapter;
	/**
	 * Last successful pager from the server; onLoadMoreRequested compares its pageIndex with
	 * pageCount to decide whether another page exists.
	 */
	ProductListPagerVO listPagerVO = new ProductListPagerVO();
	/**
	 * The backing list handed to the adapter; bindProduct changes it in place rather than
	 * replacing it, so the adapter sees every change.
	 */
	List<ProductVO> listProduct = new ArrayList<>();

	/**
	 * Set to true when a refresh starts and to false when a load-more starts.
	 */
	boolean  upOrDown = true;
	/**
	 * Sort choices sent over the event bus; setOrder maps each one to an orderBy/sort pair on
	 * searchParameter.
	 */
	public enum Order {
		general,
		price_high,
		price_low,
		sales
	}

	/**
	 * Cart lines held in AppStatic; loadCartData reloads this and swaps a null for an empty list
	 * so convert can loop over it.
	 */
	private List<LocalCartItemProduct> stat_list = AppStatic.ListServerCartItemProduct;
	/**
	 * Cart lines from the local database, reloaded by loadCartData on every row bind.
	 */
	private List<LocalCartItemProduct> db_list = new ArrayList<>();

	private RecyclerView productRecyclerView;
	/**
	 * True from the moment a list request is sent until its callback runs.
	 */
	private boolean isLoadingData;

	private ProgressBar pb;

	/**
	 * Back-to-top button; convert shows it when a row past adapter position 10 is bound.
	 */
	private ImageView tvbackToTop;
	/**
	 * True only after a stock request succeeds for the current list, and reset to false before
	 * each new page is bound; it gates the stock label, the add/minus actions and the per-order
	 * buy button.
	 */
	private boolean hasStockData = false;
	/***
	 * 判断当前是列表还是网格
	 */
	boolean isListOrGrid = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException for any other host activity; the cart badge updates
		// in the rows depend on this reference.
		homeActivity = (HomeActivity) activity;
	}

	/**
	 * The parameter travels through the Bundle with putSerializable, so the fragment reads it back
	 * in initViews.
	 */
	public static ProductListFragment newInstance(ProductSearchParameter productSearchParameter) {
		Bundle args = new Bundle();
		args.putSerializable(ProductSearchParameter, productSearchParameter);
		ProductListFragment fragment = new ProductListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getContentViewId() {
		return R.layout.fragment_product_list;
	}

	@Override
	protected void initViews(View contentView) {
		// Reads back the search parameter stored by newInstance.
		this.searchParameter = (ProductSearchParameter) getArguments().getSerializable(ProductSearchParameter);

		productRecyclerView = contentView.findViewById(R.id.rv_product_list);
		refreshLayout = contentView.findViewById(R.id.swipe_refresh);
		pb = contentView.findViewById(R.id.pb);
		tvbackToTop = contentView.findViewById(R.id.tvbackToTop);
		// Must be a fresh list before setRecyclerViewAdapter runs, because the adapter is built
		// over this same instance.
		listProduct = new ArrayList<>();
		isListOrGrid = true;
		refreshLayout.setRefreshHeader(new MallRefreshHeader(getActivity()));
		refreshLayout.setOnRefreshListener(this);
		// productRecyclerView must already be found here, because setRecyclerViewAdapter reads and
		// configures it.
		setRecyclerViewAdapter();
		tvbackToTop = contentView.findViewById(R.id.tvbackToTop);
		tvbackToTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				productRecyclerView.smoothScrollToPosition(0);
			}
		});
	}

	@Override
	public void fetchData() {
		// Reports the list view to analytics, tagged with the product category.
		UMonUtils.UMonEvent( getContext(), "V2_ProductList","",searchParameter.getProductCategory());
		// Searches only when nothing is loaded yet, so going back to this page keeps the results
		// already shown.
		if (listProduct == null || listProduct.size() <= 0) {
			getProductListSearch(this.searchParameter);
		}
		// Clearing the service makes loadCartData build a new LocalCartServiceImpl.
		localCartService = null;
		// After 100 ms on the calling thread's looper, reloads both cart lists and rebinds every
		// row, so quantities changed elsewhere show up on return.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadCartData();
				productListAdapter.notifyDataSetChanged();
			}
		}, 100);
	}

	/**
	 * Page 1 replaces the contents and later pages append: a first page of 20 followed by a second
	 * page of 20 leaves 40 rows.
	 */
	private void bindProduct(List<ProductVO> list, int pageIndex) {
		if (pageIndex == 1) {
			if (listProduct != null) {
				listProduct.clear();
			}
		}
		if (list != null) {
			if (listProduct != null) {
				listProduct.addAll(list);
			}
		}
		// Asks for stock for the whole list, not only the new page, so the stock of earlier pages
		// is fetched again.
		getProductListUUStockData();
		productListAdapter.notifyDataSetChanged();
		if (pageIndex == 1) {
			// Only a fresh first page jumps back to the top; appended pages keep the scroll
			// position.
			productRecyclerView.scrollToPosition(0);
		}
	}

	/**
	 * Sends all listed variant IDs as one comma-separated string, then copies each returned
	 * quantity onto the matching products.
	 */
	private void getProductListUUStockData() {
		if (listProduct == null || listProduct.size() == 0) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		for (ProductVO data : listProduct) {
			builder.append(data.getProductVariantID());
			builder.append(',');
		}

		// Drops the trailing comma: IDs 101, 102 and 103 build "101,102,103," and this becomes
		// "101,102,103".
		String json = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
		productService.getProductListStockData(json, new ProductServiceProductStockCallBackListener() {
			@Override
			public void onSuccess(List<ProductListUUStockVO> list, CustomerDiscountRate discountRateObj) {
				// Switches the rows into stock mode; the notifyDataSetChanged below rebinds them
				// with quantities.
				hasStockData = true;
				// The discount rate is stored on the logged-in user; convert reads it back when it
				// prices member items.
				if (discountRateObj != null && AppStatic.isLogined()) {
					AppStatic.getUser().setDiscountRate(discountRateObj.getDiscountRate());
				}
				// Each returned entry is copied onto every listed product with the same variant
				// ID, so a variant listed twice gets the quantity on both rows.
				for (ProductListUUStockVO productListUUSVO : list) {
					for (ProductVO productVO : listProduct) {
						if (productVO.getProductVariantID() == productListUUSVO.getProductVariantID()) {
							productVO.setUUStockQty(productListUUSVO.getUUStockQty());
						}
					}
				}
				productListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(ServiceException e) {
				// On failure hasStockData stays false, so add and minus keep returning false until
				// a later stock request succeeds.
				toast("获取库存数据失败");
			}
		});
	}

	@Override
	protected boolean isRegisterEventBus() {
		// Registers this fragment for KeyValuePairVO messages, which onEventBusMsgReceived
		// handles.
		return true;
	}

	@Override
	public void onEventBusMsgReceived(KeyValuePairVO pairVO) {
		super.onEventBusMsgReceived(pairVO);
		// Messages without a key are ignored.
		if (pairVO == null || TextUtils.isEmpty(pairVO.getKey())) {
			return;
		}
		// Keys are built from the current category, so a fragment reacts only to events meant for
		// its own category.
		String newOrder = NEW_ORDER_PARAMETER + searchParameter.getProductCategory();
		String newFilter = NEW_FILTER_PARAMETER + searchParameter.getProductCategory();
		if (newOrder.equals(pairVO.getKey())) {
			// The value must be an Order, or the cast throws; setOrder then reloads from page 1.
			Order order = (Order) pairVO.getValue();
			setOrder(order);
		}
		if (newFilter.equals(pairVO.getKey())) {
			// getProductListSearch copies the current category, orderBy and sort into this
			// parameter before it replaces searchParameter.
			ProductSearchParameter parameter = (ProductSearchParameter) pairVO.getValue();
			getProductListSearch(parameter);
			productRecyclerView.scrollToPosition(0);
		}
		if (CHANGE_LIST_STATE.equals(pairVO.getKey())) {

			// The value must be a Boolean; rebuilding the adapter keeps listProduct and the first
			// fully visible position.
			isListOrGrid = (boolean) pairVO.getValue();
			setRecyclerViewAdapter();
		}
	}

	/**
	 * Only clears the stored ordering; no request is sent, so the next search uses the default
	 * order.
	 */
	public void resetOrder() {
		searchParameter.setOrderBy(null);
		searchParameter.setSort(null);
	}

	/**
	 * Child views in a row get their own listeners in convert, so nothing is handled here.
	 */
	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Passes the product with the row's image and name views to jumpToProductDetail.
		ProductVO productVO = productListAdapter.getItem(position);
		jumpToProductDetail(productVO, view.findViewById(R.id.ivProduct), view.findViewById(R.id.tvName), false);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMoreRequested() {
		// While pull-to-refresh runs, the load-more is cancelled, because both would share
		// productService's listener and the page index on searchParameter.
		if (refreshLayout.getState() == RefreshState.Refreshing) {
			productListAdapter.loadMoreComplete();
		} else {

			upOrDown = false;
			// For example, page 2 of 5 requests page 3; at page 5 of 5 the footer switches to the
			// no-more state.
			int pageIndex = listPagerVO.getPageIndex();
			if (pageIndex < listPagerVO.getPageCount()) {
				searchParameter.setPageIndex(pageIndex + 1);
				searchParameter.setIsSelectCategory(false);
				productService.setServiceGetListCallBackListener(new MyProductServiceGetListCallBackListener());
				Log.i("listProductTest", "onLoadMoreRequested");
				productService.getProductList_v1(searchParameter);
				isLoadingData = true;
			} else {
				toast(R.string.xlistview_footer_hint_no_more);
				productListAdapter.loadMoreEnd();
			}
		}
	}

	/**
	 * Handles refresh, search and load-more alike; the pageIndex in the result decides in
	 * bindProduct whether rows are replaced or appended.
	 */
	private class MyProductServiceGetListCallBackListener implements ProductServiceGetListCallBackListener {

		@Override
		public void onSuccess(ResultBusinessVO<ProductListPagerVO> result) {
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
			isLoadingData = false;
			HideLoadingDialog();
			// A null result resets only the progress bar, the loading flag and the dialog before
			// returning.
			if (result == null) {
				return;
			}
			refreshLayout.finishRefresh();
			productListAdapter.loadMoreComplete();
			if (result.isSuccess()) {
				listPagerVO = result.getData();
				// Keeps searchParameter on the page the server returned, so the next load-more
				// counts on from it.
				searchParameter.setPageIndex(listPagerVO.getPageIndex());
				// Stock is cleared before binding, so the new rows draw without stock until
				// getProductListStockData succeeds again.
				hasStockData = false;
				bindProduct(listPagerVO.getListProduct(), listPagerVO.getPageIndex());
			} else {
				toast("检索失败");
			}
		}

		@Override
		public void onFailure(ServiceException e) {
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
			isLoadingData = false;
			HideLoadingDialog();
			refreshLayout.finishRefresh();
			productListAdapter.loadMoreComplete();
			toast("检索失败");
			e.printStackTrace();
		}
	}


	@Override
	public void onRefresh(@NonNull RefreshLayout refreshlayout) {
		// A load-more in progress blocks the refresh, the mirror of the check in
		// onLoadMoreRequested.
		if (productListAdapter.isLoading()) {
			refreshlayout.finishRefresh();
			return;
		}


		// When offline, shows a toast and closes the refresh header without sending a request.
		if (NetUtils.isOnline(getContext())) {
			upOrDown = true;
			// A refresh always starts again from page 1, so bindProduct replaces the list.
			searchParameter.setPageIndex(1);
			searchParameter.setIsSelectCategory(false);
			productService.setServiceGetListCallBackListener(new MyProductServiceGetListCallBackListener());
			Log.i("listProductTest", "onBGARefreshLayoutBeginRefreshing");
			productService.getProductList_v1(searchParameter);
			isLoadingData = true;
		} else {
			ToastUtil.show(this.getContext(), getString(R.string.network_not_connected));
			refreshlayout.finishRefresh();
		}
	}

	/**
	 * Writes the sort fields, shows the progress bar if the list is empty, and reloads through
	 * onRefresh; if onRefresh bails out because a load-more is running, the new order is kept only
	 * for the next request.
	 */
	public void setOrder(Order order) {
		switch (order) {
			case general:
				searchParameter.setOrderBy(null);
				searchParameter.setSort(null);
				break;
			case price_high:
				searchParameter.setOrderBy(OrderByEnum.RetailUnitPrice);
				searchParameter.setSort(SortDirectionEnum.DESC);
				break;
			case price_low:
				searchParameter.setOrderBy(OrderByEnum.RetailUnitPrice);
				searchParameter.setSort(SortDirectionEnum.ASC);
				break;
			case sales:
				searchParameter.setOrderBy(OrderByEnum.Qty);
				searchParameter.setSort(SortDirectionEnum.DESC);
				break;
			default:

				break;
		}
		// The progress bar is shown only when there are no rows yet; otherwise the existing rows
		// stay visible.
		if (listProduct.size() == 0) {
			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
			}
		} else {
			HideLoadingDialog();
		}

		onRefresh(refreshLayout);
	}

	/**
	 * Changes the passed parameter in place: page 1, the current category and ordering, then makes
	 * it the new searchParameter.
	 */
	public void getProductListSearch(ProductSearchParameter productSearchParameter) {
		if (listProduct.size() == 0) {
			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
			}
		} else {
			this.HideLoadingDialog();
		}

		// Jumps to the top at once so new results are not shown part-way down the old list.
		if (productRecyclerView != null)
			productRecyclerView.scrollToPosition(0);
		productSearchParameter.setPageIndex(1);
		productSearchParameter.setIsSelectCategory(false);
		// Copies from the old searchParameter, so it must already be set; when fetchData passes
		// searchParameter itself these copies change nothing.
		productSearchParameter.setProductCategory(searchParameter.getProductCategory());
        productSearchParameter.setOrderBy(searchParameter.getOrderBy());
        productSearchParameter.setSort(searchParameter.getSort());
		// A fresh listener for this request.
		productService.setServiceGetListCallBackListener(new MyProductServiceGetListCallBackListener());
        this.searchParameter = productSearchParameter;
		Log.i("listProductTest", "getProductListSearch");
		productService.getProductList_v1(productSearchParameter);
		isLoadingData = true;
	}

	/**
	 * Builds a new adapter over the same listProduct with the row layout and manager for the
	 * current mode.
	 */
	private void setRecyclerViewAdapter() {
		int resLayout;
		RecyclerView.LayoutManager layoutManager;
		if (isListOrGrid) {
			resLayout = R.layout.item_product;
			layoutManager = new WrapContentLinearLayoutManager(getActivity(), WrapContentLinearLayoutManager.VERTICAL, false);
		} else {
			resLayout = R.layout.item_product_grid;
			layoutManager = new WrapContentGridLayoutManager(getActivity(), 2);
		}
		productListAdapter = new ProductListAdapter(resLayout, listProduct);
		productListAdapter.setOnItemClickListener(this);
		productListAdapter.setOnItemChildClickListener(this);
		productListAdapter.setEmptyView(new CommonEmptyView(getActivity(), getResources().getDrawable(R.drawable.no_data_shangpin), ToolsUtil.dip2px(getActivity(), 184)));
		productListAdapter.setOnLoadMoreListener(this, productRecyclerView);
		productListAdapter.setLoadMoreView(new MallLoadMoreView());
		// Reads the old manager's first fully visible position before replacing it, so switching
		// between list and grid keeps the place; the cast requires the previous manager to be a
		// LinearLayoutManager.
		int position = 0;
		if (productRecyclerView.getLayoutManager() != null) {
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) productRecyclerView.getLayoutManager();
			position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
		}
		productRecyclerView.setLayoutManager(layoutManager);
		productRecyclerView.setAdapter(productListAdapter);
		productRecyclerView.scrollToPosition(position);
	}


	/**
	 * Lets the host turn pull-to-refresh on or off; it does nothing before initViews has found the
	 * refresh layout.
	 */
	public void switchRefreshState(boolean enable) {
		if (refreshLayout != null) {
			refreshLayout.setEnableRefresh(enable);
		}
	}

	/**
	 * Runs on every row bind, so each bind reloads the list from localCartService.
	 */
	private void loadCartData() {
		if (localCartService == null) {
			localCartService = new LocalCartServiceImpl(getContext());
		}
		stat_list = AppStatic.ListServerCartItemProduct;
		if (stat_list == null) {
			stat_list = new ArrayList<>();
		}
		db_list = localCartService.getList();
	}

	/**
	 * Row adapter; vo holds the item last bound or clicked, sp_view holds the last clicked
	 * promotion view, and ivmap maps adapter positions to image views so onAdd can take the bound
	 * drawable for its animation.
	 */
	public class ProductListAdapter extends BaseQuickAdapter<ProductVO, BaseViewHolder> {

		ProductVO vo = null;
		View sp_view = null;
		HashMap<Integer, ImageView> ivmap = new HashMap<>();

		public ProductListAdapter(@Nullable int layoutResId, @Nullable List<ProductVO> data) {
			super(layoutResId, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, final ProductVO item) {
			RelativeLayout itemLayout = helper.getView(R.id.item_layout);
			final ImageView productImage = helper.getView(R.id.ivProduct);
			ImageView brand_club_product_icon = helper.getView(R.id.iv_BrandClubProduct);
			TextView nameTV = helper.getView(R.id.tvName);
			TextView salesQtyTV = helper.getView(R.id.tv_sales_qty);
			TextView uuStockQtyTV = helper.getView(R.id.tv_uu_stock_qty);
			TextView priceTV = helper.getView(R.id.tvPrice);
			TextView vipPriceTV = helper.getView(R.id.tvVipPrice);
			LinearLayout layout = helper.getView(R.id.tip_layout);
			final AddMinusView amv = helper.getView(R.id.add_minus_view);
			// Grid rows show only the add button; list rows show the full add/minus control.
			amv.showAddOnly(!isListOrGrid);
			TextView promotionTipTextView = helper.getView(R.id.tv_check_promotion);
			LinearLayout promotionPopLayout = helper.getView(R.id.ll_check_promotion);
			ImageView purchaseImg = helper.getView(R.id.iv_per_order_buy);
			// List rows are 110 dp high; grid cells are 220 dp with extra top and bottom padding.
			if (isListOrGrid) {
				FrameLayout.LayoutParams rlayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ToolsUtil.dip2px(getActivity(), 110));
				rlayoutParams.setMargins(0, 0, 0, 0);
				itemLayout.setLayoutParams(rlayoutParams);
			} else {
				FrameLayout.LayoutParams rlayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ToolsUtil.dip2px(getActivity(), 220));
				// Even positions are the left grid column and get a 1 dp right margin, odd
				// positions the right column and get a 1 dp left margin, leaving a 2 dp gap
				// between the columns.
				if (helper.getAdapterPosition() % 2 == 0) {
					rlayoutParams.setMargins(0, ToolsUtil.dip2px(getActivity(), 2), ToolsUtil.dip2px(getActivity(), 1), 0);
				} else {
					rlayoutParams.setMargins(ToolsUtil.dip2px(getActivity(), 1), ToolsUtil.dip2px(getActivity(), 2), 0, 0);
				}
				itemLayout.setLayoutParams(rlayoutParams);
				itemLayout.setPadding(0, ToolsUtil.dip2px(getActivity(), 15), 0, ToolsUtil.dip2px(getActivity(), 5));
			}
			// Tracks the most recently bound row, so scrolling back up past position 11 hides the
			// button again.
			if (helper.getAdapterPosition() > 10) {
				tvbackToTop.setVisibility(View.VISIBLE);
			} else {
				tvbackToTop.setVisibility(View.GONE);
			}
			try {
				// Image loading errors are caught and logged, so one bad image does not stop the
				// row from binding.
				Glide.with(ProductListFragment.this).load(item.getItemImagePath()).apply(AppStatic.glide_options).into(productImage);
				ivmap.put(helper.getAdapterPosition(), productImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Tips are comma-separated, so "A,B" draws two chips, each 11 sp, one line, with a 20
			// px right margin; the views are cleared first because rows are reused.
			boolean hasTips = false;
			if (!TextUtils.isEmpty(item.getTips())) {
				String[] tips = item.getTips().split(",");
				layout.setVisibility(View.VISIBLE);
				layout.removeAllViews();
				for (int j = 0; j < tips.length; j++) {

					String tipText = tips[j];
					TextView tip = new TextView(getActivity());
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					p.setMargins(0, 0, 20, 0);
					tip.setLayoutParams(p);
					tip.setTextSize(11);
					tip.setMaxLines(1);
					tip.setEllipsize(TextUtils.TruncateAt.END);
					tip.setText(tipText);
					tip.setPadding(DeviceUtil.dip2px(getActivity(), 3), 0, DeviceUtil.dip2px(getActivity(), 3), 0);
					// A tip equal to this literal gets the blue stroke style; every other tip gets
					// the orange style.
					if (tipText.equals("限时抢")) {
						tip.setTextColor(getResources().getColor(R.color.default_blue));
						tip.setBackgroundResource(R.drawable.shape_blue_stroke_tv);
					} else {
						tip.setTextColor(getResources().getColor(R.color.coupon_price_color));
						tip.setBackgroundResource(R.drawable.shape_orage_stroke_tv);
					}
					layout.addView(tip);
				}

				hasTips = true;
			} else {
				//没有标签的话，就隐藏
				layout.removeAllViews();
				layout.setVisibility(View.GONE);
				amv.setVisibility(View.VISIBLE);
				promotionPopLayout.setVisibility(View.GONE);
			}

			// isShowPop == 1 puts the promotion entry in place of the add/minus control,
			// overriding what the tips branch set.
			if (item.getIsShowPop() == 1) {
				amv.setVisibility(View.GONE);
				promotionPopLayout.setVisibility(View.VISIBLE);
			} else {
				amv.setVisibility(View.VISIBLE);
				promotionPopLayout.setVisibility(View.GONE);
			}
			//是否实行品牌大伽
			boolean showBrandClub = AppStatic.getCityStateVO() != null && AppStatic.getCityStateVO().getIsOpenBrandClub() == 1 && item.getBrandClubProductID() > 0;

			if (showBrandClub) {
				brand_club_product_icon.setVisibility(View.VISIBLE);
				brand_club_product_icon.setOnClickListener(new BrandClubProductIOnClickListener((BaseActivity) getActivity(), item.getBrandClubProductID()));
			} else {

				brand_club_product_icon.setVisibility(View.GONE);
			}
			//考虑到商品名字过长
			if (isListOrGrid) {
				// In list mode, a row with both tips and the brand icon gets a one-line name to
				// fit the 110 dp height.
				if (hasTips && showBrandClub) {
					nameTV.setMaxLines(1);
				} else {
					nameTV.setMaxLines(2);
				}
			} else {
				nameTV.setMaxLines(2);
			}

			// Hidden by default; it shows only with stock data, per-order buy turned on, no stock,
			// not PreSale and IsPreDel other than 1, and then it replaces both the promotion entry
			// and add/minus.
			purchaseImg.setVisibility(View.GONE);

			if (hasStockData) {
				// Without stock the add button is disabled and the promotion button uses the
				// disabled drawable.
				amv.setAddEnable(item.getUUStockQty() > 0);
				promotionTipTextView.setBackgroundResource(item.getUUStockQty() > 0 ? R.drawable.selector_add_cart : R.drawable.add_disabled);

				if (AppStatic.isPerOrderBuyEnable() && item.getUUStockQty() <= 0 && !"PreSale".equals(item.getProductTypeKey()) && item.getIsPreDel() != 1) {
					purchaseImg.setVisibility(View.VISIBLE);
					promotionPopLayout.setVisibility(View.GONE);
					amv.setVisibility(View.GONE);
				} else {
					purchaseImg.setVisibility(View.GONE);
					if (item.getIsShowPop() == 1) {
						amv.setVisibility(View.GONE);
						promotionPopLayout.setVisibility(View.VISIBLE);
					} else {
						amv.setVisibility(View.VISIBLE);
						promotionPopLayout.setVisibility(View.GONE);
					}
				}
			}

			ToolsUtil.setVariantName4FuckingServer(item, nameTV, getActivity());

			salesQtyTV.setText(String.format(Locale.CHINA, "月销售%d份", item.getQTY()));

			// PreSale items never show stock; other items show it only in non-production builds,
			// fading in over 500 ms when the label first becomes visible.
			if ("PreSale".equals(item.getProductTypeKey())) {
				uuStockQtyTV.setVisibility(View.GONE);
			} else if (hasStockData) {
				uuStockQtyTV.setText(String.format(Locale.CHINA, "库存 %d", item.getUUStockQty()));
				if (!AppConstant.IS_PRODUCTION && uuStockQtyTV.getVisibility() == View.GONE) {
					uuStockQtyTV.setVisibility(View.VISIBLE);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
					alphaAnimation.setDuration(500L);
					uuStockQtyTV.startAnimation(alphaAnimation);
				}
			}

			// The rate stays 1.00 unless a logged-in user has a nonzero rate: a member price of
			// 50.00 at rate 0.9 shows as 45.00.
			float customerDisCountRate = 1.00f;
			if (AppStatic.isLogined() && AppStatic.getUser().getDiscountRate() != 0.00f) {
				customerDisCountRate = AppStatic.getUser().getDiscountRate();
			}

			double price = item.getNowPrice();
			double oldPrice = item.getOldPrice();
			//是否会员价格
			if (item.getIsMemberPrice() == 1) {
				price = item.getNowPrice() * customerDisCountRate;
			}
			// Two decimals under the CHINA locale, so 45 becomes "45.00".
			String realPriceS = String.format(Locale.CHINA, "%#.2f", price);
			vipPriceTV.setText(ToolsUtil.adjustPriceStyle(getActivity(), realPriceS));

			String oldPriceS = String.format(Locale.CHINA, "¥%#.2f", oldPrice);
			// The old price is blanked when it equals the shown price, for example both "¥45.00",
			// so only real discounts show a struck-through price.
			priceTV.setText(TextUtils.equals(oldPriceS, "¥" + realPriceS) ? "" : oldPriceS);

			priceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// With no stock this opens the stock-not-enough flow with the notice shown; otherwise
			// it opens the promotion dialog and refreshes the cart badge from AppStatic.Cart_Num
			// when the dialog closes.
			View.OnClickListener promotionClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sp_view = v;
					vo = item;
					if (vo.getUUStockQty() < 1) {
						Bundle args = new Bundle();
						BespeakProductVO bespeakProductVO = new BespeakProductVO();
						bespeakProductVO.setProductVariantID(item.getProductVariantID());
						bespeakProductVO.setPromotionID(item.getPromotionID());
						bespeakProductVO.setPromotionItemID(item.getPromotionItemID());
						bespeakProductVO.setItemImagePath(item.getItemImagePath());
						bespeakProductVO.setProductTypeKey(item.getProductTypeKey());
						bespeakProductVO.setIsPreDel(item.getIsPreDel());
						bespeakProductVO.setRealPrice(AppStatic.calculatePrice(item.getNowPrice(), item.getIsMemberPrice()));
						bespeakProductVO.setOldPrice(item.getOldPrice());
						bespeakProductVO.setTips(item.getTips());
						bespeakProductVO.setUUStockQty(item.getUUStockQty());
						bespeakProductVO.setVariantName(item.getVariantName());
						bespeakProductVO.setQTY(item.getQTY());
						args.putSerializable("PerOrderBuyProduct", bespeakProductVO);
						args.putBoolean("isShowNotice", true);
						new OnStockNotEnoughClickListener((BaseActivity) getActivity(), args).onClick(null);
					} else {
						((BaseActivity) getActivity()).showPromotionDialog(vo, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								homeActivity.tvCartNum.setText("" + AppStatic.Cart_Num);
                                homeActivity.tvCartNum.setVisibility(AppStatic.Cart_Num > 0 ? View.VISIBLE : View.GONE);
							}
						});
					}
				}
			};

			// Arguments for the per-order buy button; unlike the out-of-stock paths, isShowNotice
			// is false here.
			Bundle args = new Bundle();
			BespeakProductVO bespeakProductVO = new BespeakProductVO();
			bespeakProductVO.setProductVariantID(item.getProductVariantID());
			bespeakProductVO.setPromotionID(item.getPromotionID());
			bespeakProductVO.setPromotionItemID(item.getPromotionItemID());
			bespeakProductVO.setItemImagePath(item.getItemImagePath());
			bespeakProductVO.setProductTypeKey(item.getProductTypeKey());
			bespeakProductVO.setIsPreDel(item.getIsPreDel());
			bespeakProductVO.setRealPrice(AppStatic.calculatePrice(item.getNowPrice(), item.getIsMemberPrice()));
			bespeakProductVO.setOldPrice(item.getOldPrice());
			bespeakProductVO.setTips(item.getTips());
			bespeakProductVO.setUUStockQty(item.getUUStockQty());
			bespeakProductVO.setVariantName(item.getVariantName());
			bespeakProductVO.setQTY(item.getQTY());

			args.putSerializable("PerOrderBuyProduct", bespeakProductVO);
			args.putBoolean("isShowNotice", false);

			purchaseImg.setOnClickListener(new OnPerOrderBuyClickListener((BaseActivity) getActivity(), args));
			promotionPopLayout.setOnClickListener(promotionClick);
			promotionTipTextView.setOnClickListener(promotionClick);
			vo = item;
			//在这里进行数量的计算。
			loadCartData();

			int stat_num = 0;

			// Server lines with a positive promotion ID match by promotion, others by variant;
			// each match overwrites stat_num, so the last matching line wins.
			for (LocalCartItemProduct product : stat_list) {
				if (product.getPromotionID() > 0) {
					if (product.getPromotionID().longValue() == vo.getPromotionID()) {
						stat_num = product.getQty();
						continue;
					}
				} else if (product.getProductVariantID().longValue() == vo.getProductVariantID()) {
					stat_num = product.getQty();
					continue;
				}
			}

			int db_num = 0;

			// Local lines match the same way but are summed: a server quantity of 2 plus local
			// lines of 1 and 3 shows 6.
			for (LocalCartItemProduct product : db_list) {
				if (product.getPromotionID() > 0) {
					if (product.getPromotionID().longValue() == vo.getPromotionID()) {
						db_num += product.getQty();
					}
				} else if (product.getProductVariantID().longValue() == vo.getProductVariantID()) {
					db_num += product.getQty();
				}
			}

			amv.setText(String.valueOf(stat_num + db_num));

			final ImageView ivProduct = productImage;
			amv.setOnChangeListener(new AddMinusView.OnChangeListener() {
				@Override
				public boolean onAdd(TextView view, View addWindow, int count) {

					// Without stock data the add is refused and the cart is left untouched.
					if (!hasStockData) {
						return false;
					}

					vo = item;
					// Refuses when stock is below 1 or not above count: stock 3 with count 3 is
					// refused, count 2 goes ahead; a refusal opens the stock-not-enough flow
					// instead.
					if (vo.getUUStockQty() < 1 || vo.getUUStockQty() <= count) {
						Bundle args = new Bundle();
						BespeakProductVO bespeakProductVO = new BespeakProductVO();
						bespeakProductVO.setProductVariantID(item.getProductVariantID());
						bespeakProductVO.setPromotionID(item.getPromotionID());
						bespeakProductVO.setPromotionItemID(item.getPromotionItemID());
						bespeakProductVO.setItemImagePath(item.getItemImagePath());
						bespeakProductVO.setProductTypeKey(item.getProductTypeKey());
						bespeakProductVO.setIsPreDel(item.getIsPreDel());
						bespeakProductVO.setRealPrice(AppStatic.calculatePrice(item.getNowPrice(), item.getIsMemberPrice()));
						bespeakProductVO.setOldPrice(item.getOldPrice());
						bespeakProductVO.setTips(item.getTips());
						bespeakProductVO.setUUStockQty(item.getUUStockQty());
						bespeakProductVO.setVariantName(item.getVariantName());
						bespeakProductVO.setQTY(item.getQTY());
						args.putSerializable("PerOrderBuyProduct", bespeakProductVO);
						args.putBoolean("isShowNotice", true);
						new OnStockNotEnoughClickListener((BaseActivity) getActivity(), args).onClick(null);
						return false;
					}
					Drawable drawable;

					// Uses the image registered for this holder's current position in ivmap as the
					// drawable for the fly-to-cart animation.
					drawable = ivmap.get(helper.getAdapterPosition()).getDrawable();

					// The global cart count is raised before the animation starts, and GetCartNum
					// gets the same value.
					AppStatic.Cart_Num++;
					GetCartNum.returnCartNum = AppStatic.Cart_Num;
					new AddToCartAnime(getActivity(), homeActivity.tvCartNum, homeActivity.imgCart_icon).
						startAddToCartAnim(drawable, ivProduct, addWindow, productRecyclerView);

					// Converts the product into a cart line, stores its checked state, then adds
					// it to the local cart.
					LocalCartItemProduct localCartItemProduct = ProductParse.preaseLocalCartItemProduct(item);

					BaseActivity.saveCheckedState((BaseActivity) getActivity(), localCartItemProduct, true);

					localCartService.add(localCartItemProduct);

					UMonUtils.UMonEvent((BaseActivity) getActivity(), "V2_AddShoppingCart", "", localCartItemProduct.getVariantName());
					return true;
				}

				@Override
				public boolean onMinus(TextView view, View addWindow, int count) {
					if (!hasStockData) {
						return false;
					}
					vo = item;
					LocalCartItemProduct localCartItemProduct = ProductParse.preaseLocalCartItemProduct(vo);
					// A minus is stored as a cart line with quantity -1 passed to add.
					localCartItemProduct.setQty(-1);
					localCartService.add(localCartItemProduct);
					// The new count is the badge text minus one, so the badge text must be a plain
					// integer for parseInt.
					Integer integer = Integer.parseInt(homeActivity.tvCartNum.getText().toString()) - 1;
					AppStatic.Cart_Num = integer;
					GetCartNum.returnCartNum = integer;
					homeActivity.tvCartNum.setText(String.valueOf(integer));
					// The badge is hidden once the count reaches zero or below.
					homeActivity.tvCartNum.setVisibility(integer <= 0 ? View.GONE : View.VISIBLE);
					return true;
				}
			});
		}
	}
}
