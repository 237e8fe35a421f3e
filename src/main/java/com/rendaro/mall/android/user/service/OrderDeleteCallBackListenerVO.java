/*
 * Handles the reply to deleting one order on a list screen owned by a BaseFragmentForOrder. A
 * reply code above zero counts as success. In that case it toasts, asks the fragment for one more
 * order at the current list size, registers itself as the delete callback, and stores the row view
 * and order. goAdim then collapses that row and removes the order, refreshing the adapter or
 * reloading the whole list once the list is empty. Any other code, or a transport failure, only
 * hides the loading dialog and shows a toast.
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
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.fragment.BaseFragmentForOrder;
import com.rendaro.mall.android.user.fragment.BaseViewHolder;
import com.rendaro.mall.android.user.vo.OrdersSearchParameter;
import com.rendaro.mall.android.user.vo.OrdersVO;

import java.util.List;

public class OrderDeleteCallBackListenerVO implements
		OrderDeleteCallBackListener, BaseFragmentForOrder.DeleteCallBack {

	private BaseFragmentForOrder context;
	private List<OrdersVO> list;
	private BaseAdapter adapter;

	private OrdersSearchParameter delSearchParameter;

	/**
	 * The fragment must be a BaseFragmentForOrder. Its order status type is captured once, and a
	 * page size of 1 limits each follow-up fetch to one order.
	 */
	public OrderDeleteCallBackListenerVO(BaseFragmentV4 fragment,
			List<OrdersVO> list, BaseAdapter adapter) {
		super();
		this.context = (BaseFragmentForOrder) fragment;

		delSearchParameter = new OrdersSearchParameter();
		delSearchParameter.setOrderStatusType(context.searchParameter
				.getOrderStatusType());
		delSearchParameter.setPageSize(1);

		this.list = list;
		this.adapter = adapter;

	}

	private void deleteCell(final View itemView, int pos, final OrdersVO item) {

		collapse(itemView, new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
				Log.e("adim", "动画执开始");
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				list.remove(item);
				((BaseViewHolder) itemView.getTag()).setNeedInflate(true);
				Log.e("adim", "动画执行完了");
				if (itemView != null) {
					itemView.clearAnimation();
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
		// Runs a 200 ms height collapse together with a scale to half width and zero height about
		// the top centre. The listener is attached to the height animation, and the last frame
		// leaves the height unchanged.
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

		// Success is judged by a positive code, not by the data value.
		if (rbv.getCode() > 0) {

			((BaseActivity) context.getActivity()).HideLoadingDialog();
			((BaseActivity) context.getActivity()).toast("删除订单成功！");

			delSearchParameter.setPageIndex(list.size());

			context.setdeleteCallBack(this);
			context.makeUpTheNumber(delSearchParameter);

			this.view = view;
			this.item = item;

		} else {
			((BaseActivity) context.getActivity()).HideLoadingDialog();
			context.toast("订单取消失败" + rbv.getMsg());
		}
	}

	public void OnFailure(ServiceException se) {
		((BaseActivity) context.getActivity()).HideLoadingDialog();
		context.toast("删除订单失败");
	}

	public void goAdim() {

		// Uses the view and order stored by the latest successful OnSuccess, so a second delete
		// before this runs replaces them.
		deleteCell(view, list.indexOf(item), item);
	}

}
