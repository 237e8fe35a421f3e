/*
 * Shows the comments a customer has written for one order. onCreate builds the list view over an
 * empty list, then reads the order code and the optional item and variant ids from the launching
 * intent. It sends one search for up to 100 comments and shows a loading dialog. The service
 * callback hides the dialog and, on a successful result, appends the returned comments to the list
 * given to the adapter, then notifies the adapter so the rows appear.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.adapter.MyCommentedOrderAdapter;
import com.rendaro.mall.android.user.service.CustomerCommentService;
import com.rendaro.mall.android.user.service.CustomerCommentServiceGetListCallBackListener;
import com.rendaro.mall.android.user.service.CustomerCommentServiceImpl;
import com.rendaro.mall.android.user.vo.CommentSearchParameter;
import com.rendaro.mall.android.user.vo.CustomerCommentListPagerVO;
import com.rendaro.mall.android.user.vo.CustomerCommentVO;

import java.util.ArrayList;
import java.util.List;

public class MyCommentedOrderActivity extends BaseActivity implements View.OnClickListener {
	ListView lvList;
	TopBarView topBar;
	MyCommentedOrderAdapter adapter;
	/**
	 * Rows are shown by adding to this list instance and then notifying the adapter that was built
	 * with it in initView.
	 */
	List<CustomerCommentVO> list;
	CommentSearchParameter searchParameter;
	CustomerCommentService customerCommentService;
	CustomerCommentListPagerVO  listPagerVO;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycommented_list);

		// initView must run first, because initData sets the top bar title and its callback adds
		// to the list and adapter created there.
		initView();
		initData();
	}

	private void initView() {
		topBar = findViewById(R.id.topBar);
		topBar.setLeftOnClickListener(this);
		topBar.ivLeft.setOnClickListener(this);

		list = new ArrayList<CustomerCommentVO>();

		lvList = findViewById(R.id.lvList);
		adapter = new MyCommentedOrderAdapter(this,list);
		lvList.setAdapter(adapter);



	}

	private void initData() {
		Intent intent=getIntent();

		// Stays 0 when no OrderItemID extra is given, and then no item filter is set on the search
		// parameter.
		long orderItemID = 0;
		String orderCode =  intent.getStringExtra("OrderCode");
		intent.getStringExtra("CreatedDate");

		// Without an order code no search is made, so the screen keeps its layout title and an
		// empty list.
		if (!TextUtils.isEmpty(orderCode)) {
			topBar.setTitle("我的评价");
			searchParameter = new CommentSearchParameter();
			searchParameter.setPageSize(100);
			searchParameter.setOrderCode(orderCode);
			// The item and variant filters are set only when their extras are present, so a
			// missing extra never sends the getLongExtra default of 0.
			if(intent.hasExtra("OrderItemID")) {
				 orderItemID=intent.getLongExtra("OrderItemID",0);
				 searchParameter.setOrderItemID(orderItemID);
			}
			if(intent.hasExtra("ProductVariantID")) {
				long productVariantID=intent.getLongExtra("ProductVariantID",0);
				searchParameter.setProductVariantID(productVariantID);
			}
			customerCommentService = new CustomerCommentServiceImpl();
			customerCommentService
					.setCustomerCommentServiceGetListCallBackListener(new CustomerCommentServiceGetListCallBackListener() {
						public void OnSuccess(ResultBusinessVO<CustomerCommentListPagerVO> result) {
							// A delivered response can still report failure; only a successful one
							// is unpacked into a pager whose list is bound.
							if (result.isSuccess()) {
								HideLoadingDialog();
								listPagerVO = result.getData();
								bindComment(listPagerVO.getList(), listPagerVO.getPageIndex());
							} else {
								HideLoadingDialog();
								toast("检索失败");
							}
						}

						public void OnFailure(ServiceException e) {
							HideLoadingDialog();
							toast("获取数据失败");
							e.printStackTrace();
						}
					});
			getList(searchParameter);
			ShowLoadingDialog(this);
		}
	}

	private void getList(CommentSearchParameter searchParameter) {
		customerCommentService.getList(searchParameter);
	}


	/**
	 * Appends rather than replaces, so each result adds its rows after those already shown.
	 */
	private void bindComment(List<CustomerCommentVO> list, int pageIndex) {
		for (CustomerCommentVO commentVO : list) {
			this.list.add(commentVO);
		}
		adapter.notifyDataSetChanged();
	}
    @Override
    public void onClick(View v) {
        // Only a click on a view whose id is ivLeft closes the screen.
        if (v.getId() == R.id.ivLeft) {
            finish();
        }
    }
}
