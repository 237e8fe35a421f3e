/*
 * Shows a paged pull-to-refresh list of the user's orders (status type 4, five per page), with
 * per-row actions for paying, logistics, commenting, cancelling, deleting and opening products.
 * initView builds the search parameters, adapter and service listeners, and fetchData restarts
 * loading from page 1. Service results come back through bindProduct or bindProductForOne, which
 * fill the one shared list that the adapter and the cancel/delete callbacks all hold. When the
 * comment screen returns OK, the matching order is flagged as commented and the parent fragment is
 * asked to refresh tab 3.
 */
package com.rendaro.mall.android.user.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ProductParse;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.vo.OrderDelStatus;
import com.rendaro.mall.android.user.handler.MyCommentedOrderActivity;
import com.rendaro.mall.android.user.handler.MyOrdersItemActivity;
import com.rendaro.mall.android.user.service.OrderCancelCallBackListenerVO;
import com.rendaro.mall.android.user.service.OrderDeleteCallBackListenerVO;
import com.rendaro.mall.android.user.vo.OrderCancelParaVO;
import com.rendaro.mall.android.user.vo.OrdersProductVO;
import com.rendaro.mall.android.user.vo.OrdersSearchParameter;
import com.rendaro.mall.android.user.vo.OrdersVO;

import java.util.ArrayList;
import java.util.List;

public class MyOrderWaitComment extends BaseFragmentForOrder
{
	/**
	 * Set as the view id of every product thumbnail so that OnclickEvent's switch can recognise a
	 * thumbnail click; it only has to match that case.
	 */
	static final int productImgId = 121;
	/**
	 * onActivityResult only handles results that carry this request code.
	 */
	static final int requestCodeComment = 1000;

	/**
	 * 是否已经初始化完毕
	 */
	private boolean isPrepared;

	@Override
	protected void initViews(View v)
	{
		initView(v);
	}

	@Override
	public void fetchData()
	{		
		// Logged-out users get no request. Otherwise it scrolls to the top and resets to page 1,
		// so a refresh reloads the list instead of appending to it.
		if(AppStatic.isLogined())
		{
			lvOrders.setSelection(0);
			searchParameter.setPageIndex(1);
			getList(searchParameter);
		}
	}

	@Override
	public void makeUpTheNumber(OrdersSearchParameter searchParameter)
	{
		//查询待评价的总数
		setCallBackListen(1);
		ordersService.getList(searchParameter);
	}

	@Override
	public void bindProductForOne(List<OrdersVO> ordersVOs, int PageIndex)
	{
		// Page 1 replaces the list and later pages append; as in bindProduct, the adapter is then
		// notified.
		if(PageIndex==1)
		{
			if(list!=null)
			list.clear();
		}
		list.addAll(ordersVOs);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results fall through untouched. super.onActivityResult still runs for every
		// result.
		if (resultCode == BaseActivity.RESULT_OK) {
			switch (requestCode) {
			case requestCodeComment: // 点击评价
				// The returned "OrderItemID" is compared with each order code. Only the first
				// match is flagged; if nothing matches, the list stays as it was, but the adapter
				// and parent fragment are still refreshed.
				String orderCode = data.getStringExtra("OrderItemID");
				for (OrdersVO v : list) {
					if (v.getOrderCode().equals(orderCode)) {
						v.setIsCommented(true);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				((MyOrdersFragment) getParentFragment())
						.requestFragment(3);
				
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * This list is shared by reference with the adapter and both callback listeners, so it must be
	 * changed in place and never reassigned.
	 */
	List<OrdersVO> list;
	OrdersAdapter adapter;
	private void initView(View v)
	{
		searchParameter = new OrdersSearchParameter();
		// Five orders per page: page 1 fills the list, page 2 adds the next five, and so on.
		searchParameter.setPageSize(5);
		searchParameter.setOrderStatusType(4);

		pullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pullToRefreshListView);

		// The pull-to-refresh handling gets the same searchParameter object, so its page index
		// stays in step with fetchData and getList.
		initViewPullRefresh(pullToRefreshListView,searchParameter,listPagerVO);
		lvOrders = pullToRefreshListView.getRefreshableView();
		list=new ArrayList<OrdersVO>();
		adapter=new OrdersAdapter(getActivity(),list);
		lvOrders.setAdapter(adapter);
		lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {				
				// The pull-to-refresh header takes adapter position 0. Tapping the first order
				// gives arg2 = 1, which maps to list index 0.
				OrdersVO orderVO = adapter.getItem(arg2 - 1);// 减去下拉刷新列表的头部
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyOrdersItemActivity.class);
				intent.putExtra("OrderCode", orderVO.getOrderCode());
				intent.putExtra("isShareIcon", orderVO.getIsShareIcon());
					
				gotoOther(intent);
			}
		});

		// ordersService must be created before the listeners are attached to it. The listeners get
		// the same list and adapter so they can update rows after a cancel or delete.
		initordersService();
		ordersService.setCancelOrderCallBackListener(new OrderCancelCallBackListenerVO(this,list,adapter));
		ordersService.setDeleteOrderCallBackListener(new OrderDeleteCallBackListenerVO(this, list, adapter));
	}
	
	@Override
	public void bindProduct(List<OrdersVO> ordersVOs, int PageIndex) {
		// Like bindProductForOne, but it also scrolls back to the top on page 1. For example, a
		// page-1 result of 5 orders leaves 5 items; a following page 2 of 3 orders makes 8.
		if(PageIndex==1)
		{
			if(list!=null)
			{
				list.clear();
				lvOrders.setSelection(0);
			}
		}
		for (OrdersVO v : ordersVOs) {
			list.add(v);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void getList(OrdersSearchParameter searchParameter) {
		// getList sets 0 and makeUpTheNumber sets 1 before the same ordersService.getList call;
		// this is the only difference between the list query and the count query.
		setCallBackListen(0);
		ordersService.getList(this.searchParameter);

	}
	
	/**
	 * Holds the fragment's list by reference, so notifyDataSetChanged shows whatever was last
	 * written into that list.
	 */
	private class OrdersAdapter extends BaseAdapter {

		private List<OrdersVO> mylist;

		LinearLayout.LayoutParams params;
		LayoutInflater inflater;

		OrdersAdapter(Context context, List<OrdersVO> mylist) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mylist = mylist;
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public OrdersVO getItem(int position) {
			return mylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final OrdersVO ordersVO = mylist.get(position);
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so the findViewById lookups happen
			// once per inflated view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_my_orders, parent,
						false);
			}
			holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.amountPaidLayout =  (LinearLayout)convertView
						.findViewById(R.id.amount_paid_layout);
				holder.tvOrderCode = (TextView) convertView
						.findViewById(R.id.tvOrderCode);
				holder.tvAmountPaid = (TextView) convertView
						.findViewById(R.id.tvAmountPaid);
				holder.tvCreatedDate = (TextView) convertView
						.findViewById(R.id.tvCreatedDate);
				holder.tvStatus = (TextView) convertView
						.findViewById(R.id.tvStatus);
				holder.llProdImgItems = (LinearLayout) convertView
						.findViewById(R.id.llProdImgItems);
				holder.tvCancel = (TextView) convertView
						.findViewById(R.id.tvCancel);
				holder.tvSaleChannel = (TextView) convertView
						.findViewById(R.id.tvSaleChannel);
				holder.tvComment = (TextView) convertView
						.findViewById(R.id.tvComment);
				holder.order_logistics = (TextView) convertView
						.findViewById(R.id.order_logistics);
				holder.order_submit_btn = (TextView) convertView.findViewById(R.id.order_submit_btn);
				
				holder.btnDel = (ImageView) convertView
						.findViewById(R.id.btnDel);
				holder.iv_yugoudingd=  (ImageView) convertView
						.findViewById(R.id.iv_yugoudingd);
				convertView.setTag(holder);
			}
			
			// When the holder's flag is set, the row gets back wrap-content height and visibility,
			// so it is fully shown even if its height or visibility was changed earlier.
			if (holder.isNeedInflate()) {
				convertView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
				convertView.setVisibility(View.VISIBLE);
				convertView.requestLayout();
				holder.setNeedInflate(false);
			}
			
			// The order of these checks matters. Unpaid shows the submit button and hides
			// logistics, any other status does the reverse, the cancelled status then hides both,
			// and a StoreDirect channel hides logistics last. An unpaid StoreDirect order ends up
			// with only the submit button.
			if (ordersVO.getStatus().equals("未付款")) {
				holder.order_submit_btn.setVisibility(View.VISIBLE);
				holder.order_logistics.setVisibility(View.GONE);
			} else {
				holder.order_submit_btn.setVisibility(View.GONE);
				holder.order_logistics.setVisibility(View.VISIBLE);
			}
			if(ordersVO.getStatus().equals("已撤单")) {
				holder.order_submit_btn.setVisibility(View.GONE);
				holder.order_logistics.setVisibility(View.GONE);
			}
               if(ordersVO.getChannelCode().equals("StoreDirect")) {
               	holder.order_logistics.setVisibility(View.GONE);
               }
            // Listeners are set again on every bind because rows are recycled; each one uses the
            // ordersVO of the current position.
            holder.order_submit_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MyOrdersItemActivity.class);
						intent.putExtra("OrderCode", ordersVO.getOrderCode());
                        intent.putExtra("ORDER_ACTIVITY", "ORDER_ACTIVITY");
						startActivity(intent);
					}
				});
			
			holder.tvOrderCode.setText(ordersVO.getOrderCode());
			holder.tvStatus.setText(ordersVO.getStatus());

			// A value of 0 hides the amount block. Otherwise "%#.2f" always prints two decimals,
			// so 12.5 shows as "￥12.50".
			if(ordersVO.getIsShowPrice() == 0)
			{
				holder.amountPaidLayout.setVisibility(View.GONE);
				holder.tvAmountPaid.setText("0");
			}
			else
				{
				holder.amountPaidLayout.setVisibility(View.VISIBLE);
				holder.tvAmountPaid.setText(String.format("￥%#.2f",
						ordersVO.getAmountPaid()));
				}
			holder.tvCreatedDate.setText(ordersVO.getCreatedDate());
			holder.tvSaleChannel.setText(ordersVO.getSaleChannelName());
			holder.tvComment.setText(ordersVO.isIsCommented() ? "已评价" : "未评价");
			// The comment button is shown only for the FinishInAccount or Done keys. A click opens
			// the existing comment if there is one, and otherwise starts gotoMakeComment.
			if (ordersVO.getOrderDelStatusKey().equals(
					String.valueOf(OrderDelStatus.FinishInAccount))
					|| ordersVO.getOrderDelStatusKey().equals(
							String.valueOf(OrderDelStatus.Done))) {
				holder.tvComment.setVisibility(View.VISIBLE);
				holder.tvComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(ordersVO.isIsCommented()){
							Intent intent = new Intent(getActivity(),MyCommentedOrderActivity.class);
							intent.putExtra("OrderCode", ordersVO.getOrderCode());
							intent.putExtra("OrderPager", "OrderPager");
							intent.putExtra("CreatedDate", ordersVO.getCreatedDate());
							gotoOther(intent);						
						}else{
							gotoMakeComment(ordersVO,adapter);
						}
					}
				});
			} else {
				holder.tvComment.setVisibility(View.GONE);
			}
			holder.order_logistics.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					gotoLogisticsActivity(ordersVO.getOrderCode(),ordersVO.getIsShareIcon());
				}
			});

			// Cancel needs three things: a key in listOrderDelStatusKey, an order not already
			// cancelled, and ShowCancelBtn equal to 1.
			if ((listOrderDelStatusKey.contains(ordersVO.getOrderDelStatusKey()))
					&& !ordersVO.getIsOrderCancelled() && ordersVO.getShowCancelBtn() == 1) {
				
				holder.tvCancel.setVisibility(View.VISIBLE);
				final View view = convertView;
				holder.tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SimpleAlertDialog("订单取消", "确定要取消当前订单吗？", "是的",new DialogInterface.OnClickListener(){

							@Override
							public void onClick(
									DialogInterface dialog,
									int which)
							{

								// The order's version is sent along with its code. The row view is
								// passed so the service can act on that row when the result comes
								// back.
								OrderCancelParaVO para = new OrderCancelParaVO();
								para.setOrderCode(ordersVO.getOrderCode());
								para.setVersion(ordersVO.getVersion());
								ordersService.cancelOrder(para,ordersVO,view);
								dialog.dismiss();
								((BaseActivity)getActivity()).ShowLoadingDialog(getActivity());
								
							}
							
						}, "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

					}
				});
			} else
				holder.tvCancel.setVisibility(View.GONE);

			// Thumbnails from the row's previous use are removed first; otherwise a recycled row
			// would keep the old images and add new ones.
			holder.llProdImgItems.removeAllViews();
			for (OrdersProductVO order : ordersVO.getListProduct()) {
				ImageView orderImage = new ImageView(getActivity());// 创建图片模板
				orderImage.setImageResource(R.drawable.ic_product);// 给ImageView内图片
				orderImage.setId(productImgId);
				orderImage.setOnClickListener(new OnclickEvent()); // 点击事件
				// 布局属性，注意这里的布局为Gallery.LayoutParams
				orderImage.setLayoutParams(new Gallery.LayoutParams(170, 170));
				// The tag carries the product to OnclickEvent, which reads it back with getTag.
				orderImage.setTag(order);
				// The ic_product drawable set above shows until Glide loads the image, using the
				// shared glide_options.
				Glide.with(MyOrderWaitComment.this).load(order.getItemImagePath()).apply(AppStatic.glide_options).into(orderImage);
				holder.llProdImgItems.addView(orderImage);// 加入到布局中
			}
			// The delete button appears only for the keys Done, OrderCanceled and FinishInAccount.
			switch (ordersVO.getOrderDelStatusKey()) {
				case "Done":
				case "OrderCanceled"://已撤单
				case "FinishInAccount"://交易完成
					holder.btnDel.setVisibility(View.VISIBLE);break;
				default: holder.btnDel.setVisibility(View.GONE);break;
			}
			final View view = convertView;
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AppleStyleConfirmDialog(acitivity) {

						@Override
						public void pozDo(AppleStyleConfirmDialog oThis) {
							// The order is removed only after the user confirms in the dialog; the
							// delete callback listener gets the result together with the row view.
							ordersService.deleteOrder(ordersVO.getOrderCode(), ordersVO, view);
							((BaseActivity)getActivity()).ShowLoadingDialog(getActivity());
							oThis.dismiss();
						}

						@Override
						public void negDo(AppleStyleConfirmDialog oThis) {
							oThis.dismiss();
						}
					}.showDialog("提示", "确定要删除当前订单吗？", "确定", "取消");
				}
			});
			// A value of 1 shows the pre-sale badge; any other value hides it.
			if (ordersVO.getIsPreSale() == 1) {
				holder.iv_yugoudingd.setVisibility(View.VISIBLE);
			}else{
				holder.iv_yugoudingd.setVisibility(View.GONE);
			}
			return convertView;
		}

		protected class ViewHolder extends BaseViewHolder {
			protected LinearLayout amountPaidLayout;
			protected TextView tvOrderCode;
			protected TextView tvAmountPaid;
			protected TextView tvStatus;
			protected TextView tvCreatedDate;
			protected LinearLayout llProdImgItems;
			protected TextView tvCancel;
			protected TextView tvSaleChannel;
			protected TextView tvComment;
			protected TextView order_logistics;
			protected TextView order_submit_btn;
			protected ImageView btnDel;
			protected ImageView iv_yugoudingd;
		}
	}

	@Override
	public int getContentViewId()
	{
		// Content layout that is inflated for this fragment.
		return R.layout.fragment_myorder_waitpay;
	}
	/**
	 * A new instance is attached to each thumbnail; it reads the product from the view tag.
	 */
	private class OnclickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// 点击图片 判断图片对应的ID
			switch (v.getId()) {
			case productImgId:
				OrdersProductVO order = (OrdersProductVO) v.getTag();
				// Gift items, where PromotionGiftItemID is above 0, do not open a product page.
				if(order.getPromotionGiftItemID() > 0)
					return;
				// Otherwise it opens the product detail using the product variant id and the
				// product parsed from the order line.
				long productId = order.getProductVariantID();
				gotoProductDetail(ProductParse
						.praseOrdersProductItemProductVO(order),productId,0,0,false);
				break;
			}
		}

	}

}
