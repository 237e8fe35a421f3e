/*
 * Serves as the base for order-list pages inside a pager, wiring a pull-to-refresh list so that
 * pulling down reloads page 1 and pulling up asks for the next page until the last page reported
 * by the latest response. Subclasses send the actual request through getList, and results come
 * back through one of two service listeners built in initordersService. The list listener rebinds
 * the page, while the single-order listener binds through bindProductForOne and then notifies the
 * DeleteCallBack. Both listeners store the response in listPagerVO, which the pull-up check reads,
 * and pass the order counts to whatever holds the tabs.
 */
package com.rendaro.mall.android.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BasePagerFragment;
import com.rendaro.mall.android.common.DateUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.handler.MyOrdersActivityNew;
import com.rendaro.mall.android.user.handler.MyOrdersLogisticsActivity;
import com.rendaro.mall.android.user.service.OrdersService;
import com.rendaro.mall.android.user.service.OrdersServiceGetListCallBackListener;
import com.rendaro.mall.android.user.service.OrdersServiceImpl;
import com.rendaro.mall.android.user.vo.MyOrderItemNum;
import com.rendaro.mall.android.user.vo.OrdersListPagerVO;
import com.rendaro.mall.android.user.vo.OrdersSearchParameter;
import com.rendaro.mall.android.user.vo.OrdersVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseFragmentForOrder extends BasePagerFragment {
	protected static final int waitorderAll = 0;//全部订单
 	public static final int waitPay = 1;//等待付款
 	public static final int waitGet = 2;//待取货
	protected static final int waitDone = 3;//以取货
	protected static final int waitComment = 4;//待评价
	protected static final int pageSize=5;//分页一条记录数
	/**
	 * Message code that myHandler answers by ending the pull-to-refresh animation.
	 */
	protected static final int pullToRefreshStop=1234;//结束加载
	private DeleteCallBack deleteCallBack;
	protected ListView lvOrders;
	protected OrdersListPagerVO listPagerVO=new OrdersListPagerVO();
	private OrdersServiceGetListCallBackListener ordersServiceGetOneCallBackListener;
	private OrdersServiceGetListCallBackListener ordersServiceGetListCallBackListener;
	public PullToRefreshListView pullToRefreshListView;
	public OrdersSearchParameter searchParameter;
 	/**
 	 * Shared by every instance and filled once, when the class loads, with three order status
 	 * keys.
 	 */
 	public static List<String> listOrderDelStatusKey = new ArrayList<String>();
	static {
 		listOrderDelStatusKey.add("NotAssign");//未接单
		listOrderDelStatusKey.add("OrderAdded");//下单成功
 		listOrderDelStatusKey.add("NotStart");//未出门
	}
	public OrdersService ordersService = new OrdersServiceImpl();
	@SuppressLint("HandlerLeak")  
    private Handler myHandler = new Handler() {  
		 @Override  
        public void handleMessage(Message msg) {  
             super.handleMessage(msg);  
              switch (msg.what) {  
               case pullToRefreshStop:
            	   pullToRefreshListView.onRefreshComplete();
               	default:  
               		break;  
              }  
         }  
	};
	protected void lazyLoad(){
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	protected void gotoLogisticsActivity(String OrderCode, int isShareIcon) {
		Intent intent = new Intent(getActivity(), MyOrdersLogisticsActivity.class);

		intent.putExtra("OrderCode", OrderCode);
		intent.putExtra("isShareIcon", isShareIcon);
		intent.putExtra("MY_ORDER_ACTIVITY", "MY_ORDER_ACTIVITY");
		gotoOther(intent);
	}
	
	/** 初始化列表上拉刷新 **/
	protected void initViewPullRefresh(
			final PullToRefreshListView pullToRefreshListView, final OrdersSearchParameter searchParameter, OrdersListPagerVO listPagerVO) {
 		// BOTH enables pull-down and pull-up; the last-page check below reads the listPagerVO
 		// field that the service callbacks overwrite, not the listPagerVO parameter.
 		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
 			 // Updated at each pull, so the label shows the time of the latest load.
 			 String str = DateUtil.parseToHHmmss(new Date());
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时显示文本
				pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 可以下拉刷新提示文本
				pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 下拉到一定程度释放时提示文本
				str = DateUtil.parseToHHmmss(new Date());
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + str);// 下拉刷新时显示文本
				// Pull-down always restarts the current search from page 1.
				searchParameter.setPageIndex(1);// 第一页
				getList(searchParameter);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 加载时显示文本
				pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");// 可以上拉加载提示文本
				pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");// 上拉到一定程度释放时提示文本
				str = DateUtil.parseToHHmmss(new Date());
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + str);// 上拉加载时显示文本
				 // Compares the page index of the last response with its page count: at index 2 of
				 // 3 the request asks for page 3, while at index 3 of 3 the user is told it is the
				 // last page; the next index is taken from searchParameter itself, not from the
				 // response.
				 if (BaseFragmentForOrder.this.listPagerVO.getPageIndex()<BaseFragmentForOrder.this.listPagerVO.getPageCount()) {
					 searchParameter.setPageIndex(searchParameter.getPageIndex()+1);// 下一页
					 getList(searchParameter);
				}else{
					 toast("已是最后一页");
					 // No request is made in this branch, so no service callback will end the
					 // animation; the message makes myHandler do it on its own thread after this
					 // listener has returned.
					 new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = pullToRefreshStop;
							myHandler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
		
 	}
	
	protected void initordersService() {
		// lvOrders must already sit in a ViewGroup, because the empty view is added to that parent
		// and the list shows it whenever its adapter is empty.
		final CommonEmptyView emptyView=new CommonEmptyView(getContext(), this.getResources().getDrawable(R.drawable.no_data_dingdan));
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		((ViewGroup)lvOrders.getParent()).addView(emptyView);
		lvOrders.setEmptyView(emptyView);
		// Single-order listener, selected with setCallBackListen(1); it binds only non-empty
		// results and calls goAdim on every successful response, so setdeleteCallBack must have
		// been called before such a response arrives.
		ordersServiceGetOneCallBackListener=new OrdersServiceGetListCallBackListener() {
			
			@Override
			public void onSuccess(ResultBusinessVO<OrdersListPagerVO> pager) {
				HideLoadingDialog();
				if (pager.isSuccess()) {
					listPagerVO = pager.getData();
					if(listPagerVO.getListOrders().size()>0){
						bindProductForOne(listPagerVO.getListOrders(),listPagerVO.getPageIndex());
					}
 					setOrderItemNum(listPagerVO.getListOrdersItemNum());
					deleteCallBack.goAdim();
				} else {
					toast(pager.getMsg());
				}
			}
			
			@Override
			public void onFailure(ServiceException serviceException) {
				toast("获取数据失败");
				HideLoadingDialog();
				serviceException.printStackTrace();
			}
		};
		// List listener, the one registered at the end of this method; it ends the refresh
		// animation before checking the result, so the spinner stops on success and on business
		// error alike.
		ordersServiceGetListCallBackListener= new OrdersServiceGetListCallBackListener() {

			@Override
			public void onSuccess(ResultBusinessVO<OrdersListPagerVO> pager) {
 				HideLoadingDialog();
 					pullToRefreshListView.onRefreshComplete();
				if (pager.isSuccess()) {
					listPagerVO = pager.getData();
					if(listPagerVO.getListOrders().size()>0){
						bindProduct(listPagerVO.getListOrders(),listPagerVO.getPageIndex());
					}else{
						List<OrdersVO> listOrderVo=new ArrayList<OrdersVO>();
						bindProduct(listOrderVo,1);
					}
					setOrderItemNum(listPagerVO.getListOrdersItemNum());
				} else {
					toast(pager.getMsg());
				}
			}

			@Override
 			public void onFailure(ServiceException serviceException) {
				toast("获取数据失败");
				HideLoadingDialog();
				pullToRefreshListView.onRefreshComplete();
				serviceException.printStackTrace();
			}
 		};
		ordersService.setOrdersServiceGetListCallBackListener(ordersServiceGetListCallBackListener);
	}
	/** 0: 列表回调, 1: 单条回调 **/
	public void setCallBackListen(int flag) {
		// Any flag other than 0 or 1 leaves the current listener in place.
		if (flag != 0) {
			if (flag == 1) {
				ordersService.setOrdersServiceGetListCallBackListener(ordersServiceGetOneCallBackListener);
			}
		} else {
			ordersService.setOrdersServiceGetListCallBackListener(ordersServiceGetListCallBackListener);
		}
	}
 	/**
 	 * Empty here; subclasses send the request, and both pull directions and getListToRefresh reach
 	 * the service only through this method.
 	 */
 	protected void getList(OrdersSearchParameter searchParameter) {
 	}
	public abstract void bindProductForOne(final List<OrdersVO> ordersList, int pageIndex);
	
	public void bindProduct(final List<OrdersVO> ordersList, int pageIndex) {

	}
	
	private void setOrderItemNum(List<MyOrderItemNum> listOrdersItemNum) {
		// The counts go to the MyOrdersFragment that holds the tabs, or to MyOrdersActivityNew
		// when the activity holds them itself.
		if (this.getParentFragment() == null && getActivity() instanceof MyOrderNumCallBack) {
			((MyOrderNumCallBack) getActivity()).setOrderNum(listOrdersItemNum);
			return;
		}
		// Reaching this point requires a parent fragment that is a MyOrdersFragment.
		MyOrdersFragment myOrdersFragment = (MyOrdersFragment) this.getParentFragment();
		myOrdersFragment.setOrderNum(listOrdersItemNum);
	}
	/**
	 * 去评价 through what holds the tabs: MyOrdersFragment, or MyOrdersActivityNew itself.
	 */
	protected void gotoMakeComment(OrdersVO ordersVO, BaseAdapter adapter) {
		// Same routing as setOrderItemNum, except that the activity case checks for
		// MyOrdersActivityNew rather than for the MyOrderNumCallBack interface.
		if (this.getParentFragment() == null && getActivity() instanceof MyOrdersActivityNew) {
			((MyOrdersActivityNew) getActivity()).gotoMakeComment(ordersVO, adapter);
			return;
		}
		((MyOrdersFragment) this.getParentFragment()).gotoMakeComment(ordersVO, adapter);
	}
	public abstract void makeUpTheNumber(OrdersSearchParameter orderSearchParameter);
	public void getListToRefresh(OrdersSearchParameter searchParameter){
		getList(searchParameter);
	}
	/**
	 * Notified by the single-order listener after each successful reload.
	 */
	public interface DeleteCallBack{
		void goAdim();
	}
	/**
	 * 单条订单刷新成功后的回调
	 * @param deleteCallBack
	 */
	public void setdeleteCallBack(DeleteCallBack deleteCallBack){
		this.deleteCallBack=deleteCallBack;
	}
}
