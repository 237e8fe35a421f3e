/*
 * Lets the customer rate and review one item of an order, then submits the rating and text through
 * CustomerCommentService. onCreate checks the intent extras, builds the form and registers the
 * save listener. The submit button validates the text and calls save. A successful save finishes
 * the activity with RESULT_OK and the order item ID for the caller.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.MyPopupWindow;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.CustomerCommentService;
import com.rendaro.mall.android.user.service.CustomerCommentServiceImpl;
import com.rendaro.mall.android.user.service.CustomerCommentServiceSaveCallBackListener;

public class ProductCommentActivity extends BaseActivity implements View.OnClickListener {
	
	TopBarView topBar; // 顶部栏
	RatingBar ratingBar; // 星级
	TextView tvName; // 商品变体名称
	EditText tvText; // 填写评论的文字
	LinearLayout llSave; // 提交评论
	TextView tvRating;// 显示星级数
	
	String orderCode; // 订单编号
	long orderItemID; // 订单商品的唯一id
	long productVariantID; // 商品变体id
	String variantName; // 商品变体名称
	
	CustomerCommentService customerCommentService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 取得传过来的参数
		Intent intent = getIntent();
		// All four extras must be present; the check runs before setContentView, so a bad intent
		// closes the activity without building the form.
		if (!intent.hasExtra("OrderCode") 
				|| !intent.hasExtra("OrderItemID")
				|| !intent.hasExtra("ProductVariantID")
				|| !intent.hasExtra("VariantName")) {
			toast("参数错误");
			finish();
			return;
		}
		orderCode = intent.getStringExtra("OrderCode");
		orderItemID = intent.getLongExtra("OrderItemID", 0L);
		productVariantID = intent.getLongExtra("ProductVariantID", 0);
		variantName = intent.getStringExtra("VariantName");
		
		// Of the passed values, only the variant name is checked for content, since it is shown as
		// the item's title.
		if (TextUtils.isEmpty(variantName)) {
			toast("参数错误");
			finish();
			return;
		}

		setContentView(R.layout.activity_product_comment);
		topBar = (TopBarView) findViewById(R.id.topBar);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		tvName = (TextView) findViewById(R.id.tvName);
		tvRating = (TextView) findViewById(R.id.tvRating);
		tvText = (EditText) findViewById(R.id.tvText);
		llSave = (LinearLayout) findViewById(R.id.llSave);

		// 顶部栏的事件
		topBar.setLeftOnClickListener(this);
		topBar.setRightOnClickListener(this);
		// 提交评论的事件
		llSave.setOnClickListener(this);
		
		tvName.setText(variantName);
		
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Ratings under 1 are pushed back to 1, so at least one star is always submitted;
				// the displayed number is updated when the corrected value reaches this listener.
				if (rating < 1) {
					ratingBar.setRating(1);
				} else {
					tvRating.setText(String.valueOf((int)rating));
				}
			}
		});
		
		customerCommentService = new CustomerCommentServiceImpl();
		customerCommentService.setSaveCallBackListener(new CustomerCommentServiceSaveCallBackListener() {

			@Override
			public void OnSuccess(ResultBusinessVO<Boolean> result) {
				HideLoadingDialog();
				if (result.isSuccess()) {
					Intent returnIntent = new Intent();
					// The item ID is returned so the caller can tell which order item was
					// reviewed.
					returnIntent.putExtra("OrderItemID", orderItemID);
		            setResult(RESULT_OK, returnIntent);
					finish();
				} else {
					toast("评价提交失败");
				}
			}

			@Override
			public void OnFailure(ServiceException exception) {
				HideLoadingDialog();
				toast("评价提交失败");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivLeft: // 返回
				onBackPressed();
				break;
			case R.id.ivRight: // 更多
				// The menu popup is created on first use and then toggled by each tap, dropping
				// down under the right icon, shifted up by 7 dp.
				if (myPopupWindow == null) {
					myPopupWindow = new MyPopupWindow(this, true);
				}
				if (myPopupWindow.isShowing()) {
					myPopupWindow.dismiss();
				} else {
					myPopupWindow.showAsDropDown(topBar.ivRight, 0, AppStatic.dp2px(-7.0F));
				}
				break;
			case R.id.llSave: // 提交评价
				String str = tvText.getText().toString();
				int len = str.length();
				// Length counts characters, so 1 to 200 are accepted; text made only of spaces
				// still passes.
				if (len <= 0) {
					toast("请填写评价内容！");
					return;
				}
				if (len > 200) {
					toast("评价最长200字符，请重新填写！");
					return;
				}
				ShowLoadingDialog(this);
				// The rating is truncated to a whole star count (3.5 becomes 3); the loading
				// dialog shown here is hidden by either save callback.
				customerCommentService.save(orderCode, orderItemID, productVariantID, (int)ratingBar.getRating(), str);
				break;
		}
	}
}
