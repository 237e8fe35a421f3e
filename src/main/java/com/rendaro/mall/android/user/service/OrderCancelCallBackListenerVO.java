/*
 * Handles the reply to cancelling one order on a list screen owned by a BaseFragmentForOrder. On
 * success with order status type 1 or 2, the order leaves the list. This class asks the fragment
 * for one more order, registers itself as the fragment's delete callback, and keeps the row view,
 * order and result. goAdim later uses them to collapse the row and show the result dialog. For
 * other status types the order stays in the list and is marked cancelled in place.
 */
package com.rendaro.mall.android.user.service;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;

import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.base.BaseFragmentV4;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.fragment.BaseFragmentForOrder;
import com.rendaro.mall.android.user.fragment.BaseViewHolder;
import com.rendaro.mall.android.user.vo.OrdersSearchParameter;
import com.rendaro.mall.android.user.vo.OrdersVO;

import java.util.List;

public class OrderCancelCallBackListenerVO implements
		OrderCancelCallBackListener, BaseFragmentForOrder.DeleteCallBack {

	private BaseFragmentForOrder context;

	private List<OrdersVO> list;
	private BaseAdapter adapter;

	private OrdersSearchParameter delSearchParameter;

	private ResultBusinessVO<Integer> result;
	
	private AppleStyleConfirmDialog diaglo;

	/**
	 * The fragment must be a BaseFragmentForOrder or the cast fails. Its order status type is
	 * copied once here, and the page size of 1 makes each follow-up fetch ask for a single order.
	 */
	public OrderCancelCallBackListenerVO(BaseFragmentV4 fragment,
			List<OrdersVO> list, BaseAdapter adapter) {
		super();
		this.context = (BaseFragmentForOrder) fragment;
		this.list = list;
		this.adapter = adapter;
		delSearchParameter = new OrdersSearchParameter();
		delSearchParameter.setOrderStatusType(context.searchParameter
				.getOrderStatusType());
		delSearchParameter.setPageSize(1);
		
		// Both dialog buttons only dismiss the dialog.
		diaglo = new AppleStyleConfirmDialog(fragment.getActivity()){
			@Override
			public void pozDo(AppleStyleConfirmDialog context) {
				context.dismiss();
			}
			
			@Override
			public void negDo(AppleStyleConfirmDialog context) {
				context.dismiss();
			}
		};
		
	}

	private void deleteCell(final View itemView, int pos, final OrdersVO item) {

		collapse(itemView, new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
				Log.e("adim", "动画执开始");
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			// When the collapse ends, the order is removed from the shared list and its row holder
			// is flagged through setNeedInflate. Next, the dialog text is chosen from result data
			// 1 or 2. If the list is now empty, the whole list is reloaded with the fragment's
			// current search parameters instead of refreshing the adapter.
			public void onAnimationEnd(Animation arg0) {
				list.remove(item);
				((BaseViewHolder) itemView.getTag()).setNeedInflate(true);
				Log.e("adim", "动画执行完了");
				if (itemView != null) {
					itemView.clearAnimation();
				}
				
				if(result.getData()==1){
					//成功不退款
					diaglo.showDialog("提示", "取消订单成功！", "确定", "");
				}
				else if(result.getData()==2){
					//成功 退款
					diaglo.showDialog("提示", "取消订单成功！退款将于1-2个工作日退回到您的原支付账户", "确定", "");
				}

				if (list.size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					context.getListToRefresh(context.searchParameter);
				}
			}
		});
	}

	/**
	 * 收缩视图
	 */
	private void collapse(final View v, Animation.AnimationListener listener) {
		// Runs two 200 ms animations together. The custom one cuts the layout height in proportion
		// to interpolated time, so a 120 px row is 90 px at 0.25. The scale, pivoted at the row's
		// horizontal centre and top, shrinks it to half width and zero height. The final frame
		// leaves the height unwritten.
		final int initialHeight = v.getMeasuredHeight();

		AnimationSet set = new AnimationSet(true);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				if (interpolatedTime != 1) {
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
				Log.e("adim", interpolatedTime + "高度:" + initialHeight);
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.0f, 1,
				0.5f, 1, 0f);

		if (listener != null) {
			animation.setAnimationListener(listener);
		}

		scale.setDuration(200);
		animation.setDuration(200);
		set.addAnimation(scale);
		set.addAnimation(animation);
		v.startAnimation(set);
	}

	private View view;
	private OrdersVO item;

	public void OnSuccess(ResultBusinessVO<Integer> rbv, OrdersVO item, View view) {

		if (rbv.isSuccess()) {
			this.result=rbv;
			if ((context.searchParameter.getOrderStatusType() == 1)
					|| (context.searchParameter.getOrderStatusType() == 2)) {

				((BaseActivity) context.getActivity()).HideLoadingDialog();

				// With 10 orders still listed, this asks the fragment for page index 10 with page
				// size 1.
				delSearchParameter.setPageIndex(list.size());

				context.setdeleteCallBack(this);
				context.makeUpTheNumber(delSearchParameter);

				this.view = view;
				this.item = item;

			} else {

				// Matches by order code and stops at the first hit, so only one entry is updated.
				for (OrdersVO vo : list) {
					if (vo.getOrderCode().equals(item.getOrderCode())) {
						vo.setIsOrderCancelled(false);
						vo.setOrderDelStatusKey("OrderCanceled");
						vo.setStatus("已撤单");
						break;
					}
				}

				((BaseActivity) context.getActivity()).HideLoadingDialog();
				if(rbv.getData()==1){
					//成功不退款
					diaglo.showDialog("提示", "取消订单成功！", "确定", "");
				}
				else if(rbv.getData()==2){
					//成功 退款
					diaglo.showDialog("提示", "取消订单成功！退款将于1-2个工作日退回到您的原支付账户", "确定", "");
				}
				
				adapter.notifyDataSetChanged();

			}
		} else {
			((BaseActivity) context.getActivity()).HideLoadingDialog();
			context.toast("订单撤回失败" + rbv.getMsg());
		}
	}

	public void OnFailure(ServiceException se) {

	}

	public void goAdim() {

		deleteCell(view, list.indexOf(item), item);
	}

}
