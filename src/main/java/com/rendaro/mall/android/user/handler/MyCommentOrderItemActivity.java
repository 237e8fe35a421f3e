/*
 * Lists every item of one order, regular products followed by the order's larger list. Each item
 * has a button that either opens the existing comments or starts writing a new one. onCreate
 * checks the OrderCode extra, builds the list and issues the first detail request. The service
 * callback hands the returned order to bindData, which refills the shared listProduct list behind
 * the adapter. Later resumes request the detail again, so the comment states shown are refreshed
 * after returning from another screen. Going back returns RESULT_OK, adding the order code only
 * when the loaded order is marked commented.
 */
package com.rendaro.mall.android.user.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.MyPopupWindow;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.product.handler.ProductCommentListActivity;
import com.rendaro.mall.android.user.service.OrdersService;
import com.rendaro.mall.android.user.service.OrdersServiceGetDetailCallBackListener;
import com.rendaro.mall.android.user.service.OrdersServiceImpl;
import com.rendaro.mall.android.user.vo.OrdersDetailProductVO;
import com.rendaro.mall.android.user.vo.OrdersDetailVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要点评的从属的订单明细（OrderItem）
 * 展示从属于该订单的所有商品，包括GIFT
 * 点击某个商品打开商品详情
 * 点击点评按钮然后需写点评文字和评分后提交
 */
public class MyCommentOrderItemActivity extends BaseActivity implements View.OnClickListener{
	final static String tag="MyCommentOrderItem";
	/**
	 * Request code used when opening the comment editor for an item not yet commented.
	 */
	final static int requestCodeComment=1001;
	Resources res;

	OrdersService ordersService;//订单服务
	
	TopBarView topBar;//头部
	TextView tvOrderCode;//订单号
	TextView tvAmountPaid;//总金额
	ListView lvList;//评论订单明细
	
	OrdersDetailVO ordersDetailVO;//订单详情
	List<OrdersDetailProductVO> listProduct;//订单明细（已点评或未点评）
	AdapterProduct adapter;
	
	String orderCode;
	/**
	 * Set from the order's commented flag on each bindData. onBackPressed adds OrderCode to the
	 * result only when it is true.
	 */
	boolean needSynchronous=false;//需要同步处理 - 主要判断是否需要同步
	/**
	 * Guards onResume so the first resume does not repeat the request onCreate has just sent.
	 */
	boolean isFirst=true;//首次显示执行

	@Override
	public void onBackPressed() {
		// Runs only when the base class's dismissPopupWindow returns false. Otherwise the press is
		// consumed and the activity stays.
		if(!super.dismissPopupWindow()){
			Intent intent=new Intent();
			if(needSynchronous) intent.putExtra("OrderCode",orderCode);
			setResult(RESULT_OK, intent);
			super.onBackPressed();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if(isFirst){
			isFirst=false;
		}else{
			//读取订单数据
			ShowLoadingDialog(MyCommentOrderItemActivity.this);
			// Reloads after returning, e.g. from the comment editor, so rows that were just
			// commented switch their button label.
			ordersService.getDetail(orderCode);
		}
	};
	
	@SuppressLint("SimpleDateFormat") 
	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Routes the top bar back arrow through onBackPressed, so the result intent is set the
		// same way as for the hardware back key.
		if(id==R.id.ivLeft) onBackPressed();
		else if(id==R.id.ivRight){
			// The popup is created on first use and then toggled: it is shown below the right
			// icon, lifted 7 dp, or dismissed if already open.
			if(myPopupWindow==null) myPopupWindow=new MyPopupWindow(this, true);
			if(myPopupWindow.isShowing()) myPopupWindow.dismiss();
			else{
				myPopupWindow.showAsDropDown(topBar.ivRight, 0,AppStatic.dp2px(-7.0F));
			}
		}
		else if(id==R.id.tvComment){
			// The tag is the row's VO, stored by AdapterProduct.getView.
			OrdersDetailProductVO orders=(OrdersDetailProductVO)v.getTag();
			//检查点评状态
			if(orders.isIsCommented()) {
				Intent intent=new Intent(this,ProductCommentListActivity.class);
				intent.putExtra("ProductVariantID", orders.getProductVariantID());
                intent.putExtra("OrderCode", ordersDetailVO.getOrderCode());
                intent.putExtra("OrderPager","OrderPager");
                // Replaces 'T' with a space, turning a timestamp like dateTtime into date time.
                intent.putExtra("CreatedDate",ordersDetailVO.getCreatedDate().replace("T"," "));

                intent.putExtra("OrderItemID", orders.getOrderItemID());
                gotoOther(intent);
			}else{
				// Items not yet commented open the editor for a result, passing the order, item
				// and variant identifiers it needs.
				Intent intent=new Intent(this,ProductCommentActivity.class);
				intent.putExtra("OrderCode",orderCode);
				intent.putExtra("OrderItemID", orders.getOrderItemID());
				intent.putExtra("ProductVariantID", orders.getProductVariantID());
				intent.putExtra("VariantName", orders.getVariantName());
				gotoOtherForResult(intent, requestCodeComment);//待点评，可操作点评
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		// A missing or empty OrderCode falls through to a toast and finish, since nothing can be
		// loaded without it.
		if(intent.hasExtra("OrderCode")){
			orderCode=intent.getStringExtra("OrderCode");
            if(!TextUtils.isEmpty(orderCode)){
            	res=getResources();
            
            	setContentView(R.layout.activity_my_comment_order_item);//绑定布局资源文件
			
            	ordersService=new OrdersServiceImpl();//订单服务
            	// The listener is registered before getDetail is called at the end of this block,
            	// so the reply has a handler.
            	ordersService.setOrdersServiceGetDetailCallBackListener(new OrdersServiceGetDetailCallBackListener() {								
            		public void onSuccess(ResultBusinessVO<OrdersDetailVO> result) {
            			HideLoadingDialog();
            			if(result.isSuccess()){//获取成功
            				ordersDetailVO=result.getData();
    						bindData(ordersDetailVO);
    					}else{
    						toast("获取订单数据失败");
                			Log.i(tag,"获取订单数据失败:"+result.getMsg());
    					}
            		}
            		@Override
            		public void onFailure(ServiceException e) {//获取失败
            			HideLoadingDialog();
            			toast("获取订单数据失败");
            			Log.e(tag,"获取订单数据失败:"+e.getMessage());
            			e.printStackTrace();
            		}
            	});//实现订单获取结果回调接口
            	topBar=(TopBarView)findViewById(R.id.topBar);//获取头部
            	tvOrderCode=(TextView)findViewById(R.id.tvOrderCode);//获取订单号
            	tvAmountPaid=(TextView)findViewById(R.id.tvAmountPaid);//获取实付款
            	lvList=(ListView)findViewById(R.id.lvList);//获取明细列表
            	topBar.setLeftOnClickListener(this);//绑定头部左点击侦听
            	topBar.setRightOnClickListener(this);//绑定头部右点击侦听
            	listProduct=new ArrayList<OrdersDetailProductVO>();//订单明细（已点评、未点评）
            	adapter=new AdapterProduct(this, listProduct);//订单明细-适配器
            	lvList.setAdapter(adapter);//绑定适配器
            	lvList.setOnItemClickListener(new AdapterView.OnItemClickListener(){//单击查看商品详情
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Ignores clicks at positions outside the current list.
                        if(position<listProduct.size()){
							OrdersDetailProductVO orders=adapter.getItem(position);
                            gotoProductDetail(orders.getProductVariantID());
                        }
					}    	
            	});
                //需要读取订单数据
                ShowLoadingDialog(MyCommentOrderItemActivity.this);//显示订单获取对话框
                ordersService.getDetail(orderCode);//通过服务获取订单数据
                // Returning here skips the finish call, which only the invalid-parameter branches
                // should reach.
                return;
            
            }else toast("参数错误");
		}else toast("参数错误");
		finish();//结束 MyCommentOrderItem
	}
	
	private void bindData(OrdersDetailVO ordersDetailVO) {
		needSynchronous=ordersDetailVO.isIsCommented();//初始化参数
		tvOrderCode.setText(ordersDetailVO.getOrderCode());//绑定订单号
		// Formats with two decimals, e.g. 12.5 becomes ￥12.50.
		tvAmountPaid.setText(String.format("￥%#.2f", ordersDetailVO.getAmountPaid()));//绑定实付款
	
		listProduct.clear();//清空List
		// Regular products come first and the larger list is appended after them, so row positions
		// follow that order.
		for(OrdersDetailProductVO vo:ordersDetailVO.getListProduct()) listProduct.add(vo);
		for(OrdersDetailProductVO vo:ordersDetailVO.getListLarger()) listProduct.add(vo);
		adapter.notifyDataSetChanged();
	}

	private class AdapterProduct extends BaseAdapter {//订单明细适配器
		List<OrdersDetailProductVO> listProduct;
		LayoutInflater inflater;
	
		public AdapterProduct(Context context, List<OrdersDetailProductVO> list) {
			inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.listProduct=list;
		}
	    public int getCount() { return listProduct.size(); }
		public OrdersDetailProductVO getItem(int position) { return listProduct.get(position); }
		public long getItemId(int position) { return 0; }
		/**
		 * Each call inflates a new row and sets the name. It binds the comment button to the
		 * activity's onClick, with the VO as its tag. The label shows commented or needs comment,
		 * based on the item's flag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			OrdersDetailProductVO vo=getItem(position);//获取订单数据
			convertView=inflater.inflate(R.layout.item_my_comment_order_item,//Inflate View
					parent, false);
			ViewHolder vh=new ViewHolder();//创建ViewHolder
			vh.tvProductName=(TextView)convertView.findViewById(R.id.tvProductName);//获取product名称
			vh.tvComment=(TextView)convertView.findViewById(R.id.tvComment);//获取点评文字
			convertView.setTag(vh);//设置Tag
			vh.tvProductName.setText(vo.getVariantName());//设置textview内容
			vh.tvComment.setOnClickListener(MyCommentOrderItemActivity.this);//点击事件
			vh.tvComment.setTag(vo);//存储vo到textview点击事件中
			if(vo.isIsCommented()) vh.tvComment.setText(R.string.btn_text_commented2);
			else vh.tvComment.setText(R.string.btn_text_need_comment2);
			return convertView;
		}
	    protected class ViewHolder{
	    	protected  TextView tvProductName;
	    	protected TextView tvComment;
	    }
	}
	
}
