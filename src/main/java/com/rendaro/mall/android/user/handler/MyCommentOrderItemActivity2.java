/*
 * Collects comments for the items of one order that are uncommented and have a promotion gift item
 * ID of 0, and submits them together. onCreate reads the OrderCode extra, wires the views and
 * adapter, then loads the order detail. bindData filters the items into listProduct, which the
 * adapter shares. Pressing submit sends one save request per listed item. The save callback counts
 * successes, so the activity returns RESULT_OK with the order code only after every item has
 * saved.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.adapter.MyCommentOrderItemAdapter;
import com.rendaro.mall.android.user.service.CustomerCommentService;
import com.rendaro.mall.android.user.service.CustomerCommentServiceImpl;
import com.rendaro.mall.android.user.service.CustomerCommentServiceSaveCallBackListener;
import com.rendaro.mall.android.user.service.OrdersService;
import com.rendaro.mall.android.user.service.OrdersServiceGetDetailCallBackListener;
import com.rendaro.mall.android.user.service.OrdersServiceImpl;
import com.rendaro.mall.android.user.vo.CommentUserVo;
import com.rendaro.mall.android.user.vo.OrdersDetailProductVO;
import com.rendaro.mall.android.user.vo.OrdersDetailVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要点评的订单明细（OrderItem）
 * 展示该订单中未点评且不是赠品的商品
 * 填写点评文字和评分后统一提交
 */
public class MyCommentOrderItemActivity2 extends BaseActivity implements View.OnClickListener{

	OrdersService ordersService;//订单服务

	TopBarView topBarView;
	ListView lvList;//评论订单明细
	
	OrdersDetailVO ordersDetailVO;//订单详情
	List<OrdersDetailProductVO> listProduct;//订单明细（未点评）
	MyCommentOrderItemAdapter adapter;
	
	String orderCode;
	LinearLayout btn_submit_li;

    CustomerCommentService customerCommentService;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment_order);
        initView();
        initData();
    }
    private void initView(){
        // Read before the adapter is built, because the adapter receives the order code.
        orderCode = getIntent().getStringExtra("OrderCode");
        btn_submit_li = (LinearLayout)findViewById(R.id.btn_submit_li);
        btn_submit_li.setOnClickListener(this);
        lvList = (ListView)findViewById(R.id.lvList);
        listProduct = new ArrayList<OrdersDetailProductVO>();
        topBarView = (TopBarView) findViewById(R.id.topBar);
        topBarView.ivLeft.setOnClickListener(this);
        adapter = new MyCommentOrderItemAdapter(this,listProduct,orderCode);
        lvList.setAdapter(adapter);
    }

    private void initData(){
        // With an empty or missing order code, no service is set up and nothing loads. The list
        // stays empty and submit sends nothing.
        if(!TextUtils.isEmpty(orderCode)){
            //初始化订单服务
            ordersService=new OrdersServiceImpl();//订单服务
            ordersService.setOrdersServiceGetDetailCallBackListener(new OrdersServiceGetDetailCallBackListener() {
                public void onSuccess(ResultBusinessVO<OrdersDetailVO> result) {
                    HideLoadingDialog();
                    if(result.isSuccess()){//获取成功
                        ordersDetailVO=result.getData();
                        bindData(ordersDetailVO);
                    }else{
                        toast("获取订单数据失败");
                    }
                }
                @Override
                public void onFailure(ServiceException e) {//获取失败
                    HideLoadingDialog();
                    toast("获取订单数据失败");
                    e.printStackTrace();
                }
            });
            //初始化客户评论
            customerCommentService = new CustomerCommentServiceImpl();
            customerCommentService.setSaveCallBackListener(new CustomerCommentServiceSaveCallBackListener() {
                @Override
                public void OnSuccess(ResultBusinessVO<Boolean> result) {
                    HideLoadingDialog();
                    if(result.isSuccess()) {
                        // Each successful save adds one. When the count reaches the list size,
                        // e.g. the third success of three items, the activity returns RESULT_OK
                        // with the lowercase orderCode extra and closes.
                        successCount++;
                        if(successCount == listProduct.size()){
                            Intent intent = new Intent();
                            intent.putExtra("orderCode",orderCode);
                            MyCommentOrderItemActivity2.this.setResult(RESULT_OK,intent);
                            MyCommentOrderItemActivity2.this.finish();
                            toast("评价成功");
                        }

                    }else{
                        toast("评价提交失败");
                        // Reloads the detail after a rejected save, so bindData rebuilds the list
                        // from the items still uncommented.
                        ordersService.getDetail(orderCode);
                        Log.e(TAG,"评价提交失败："+result.getMsg());
                    }
                }

                @Override
                public void OnFailure(ServiceException e) {
                    HideLoadingDialog();
                    toast("评价提交失败");
                    Log.e(TAG,"评价提交失败："+e.getMessage());
                }
            });
            //读取订单数据
            ShowLoadingDialog(MyCommentOrderItemActivity2.this);
            ordersService.getDetail(orderCode);
        }
    }
	private void bindData(OrdersDetailVO ordersDetailVO) {
        listProduct.clear();//清空List
        for(OrdersDetailProductVO vo:ordersDetailVO.getListProduct()) {
            //判断是否未评价并且不是赠品
            if(!vo.isIsCommented() && vo.getPromotionGiftItemID() == 0){
                listProduct.add(vo);
            }
        }
		adapter.notifyDataSetChanged();
	}
    /**
     * Counts successful saves of the current submission. submitData resets it before sending.
     */
    private int successCount = 0;
    /**
     * An empty list sends no request, so the count never reaches its target and the activity stays
     * open.
     */
    private void submitData(){
        successCount = 0;
        // The comment list is read by position alongside listProduct, so it must hold at least one
        // entry per listed item.
        List<CommentUserVo> commentList = adapter.getCommentList();
        for (int i = 0;i < listProduct.size();i ++){
            CommentUserVo commentUserVo = commentList.get(i);
            // One save per item. The rating is cast to int, which drops any fraction, e.g. 4.5 is
            // sent as 4.
            customerCommentService.save(commentUserVo.getOrderCode(),
                    commentUserVo.getOrderItemID(),
                    commentUserVo.getProductVariantID(),
                    (int) commentUserVo.getRatingBar(),
                    commentUserVo.getCommentText());
        }
    }
    @Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_submit_li) {
            submitData();
        }else if(v.getId() == R.id.ivLeft){
            // The back arrow finishes without setting a result.
            finish();
        }
	}

}
