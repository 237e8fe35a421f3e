/*
 * Shows the signed-in user's invoice headers in a swipe list and lets the user add new ones and
 * delete existing ones. When opened with a "from" extra, it also lets the user pick one and return
 * it to the caller. The shared list starts as a copy of the order screen's static list. bindList
 * then refills it from the server, and it backs the adapter directly. Both delete paths reload
 * through bindList, and an add is reported to the listener registered in setCallback. Every exit
 * path shown returns invoiceSelected through setResult with RESULT_OK.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.handler.MakeOrdersActivityNew;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.MyPopupWindow;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.user.service.UserNoParamsCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.vo.UserInvoiceVO;

import java.util.ArrayList;
import java.util.List;

public class MyInvoiceActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Log tag used when reporting a failed add.
	 */
	static final String tag = "MyInvoiceActivity";
	
	SwipeMenuListView listInvoices;
	InvoiceAdapter adapter;
	EditText edInvoicesNew;
	Button btnInvoicesAdd;
	TopBarView topBar;
	LinearLayout llInvoicesNew;
	/**
	 * This single service instance holds the add listener registered in setCallback, so results of
	 * AddInvoicesInfo arrive there rather than at a per-call listener.
	 */
	UserServiceImpl userService = new UserServiceImpl();
	
	/**
	 * Non-empty only when the starting intent carries a "from" extra; only then does tapping a row
	 * select it and close the screen.
	 */
	String from = "";
	
	/**
	 * The adapter holds this same list, so loads refill it in place and call notifyDataSetChanged
	 * instead of replacing the reference.
	 */
	List<UserInvoiceVO> list = new ArrayList<UserInvoiceVO>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invoice_select);
		// Pans the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		listInvoices = (SwipeMenuListView) findViewById(R.id.ListInvoices);
		edInvoicesNew = (EditText) findViewById(R.id.edInvoicesNew);
		btnInvoicesAdd = (Button) findViewById(R.id.btnInvoicesAdd);
		llInvoicesNew = (LinearLayout) findViewById(R.id.llInvoicesNew);
		topBar = (TopBarView) findViewById(R.id.topBar);
		
		btnInvoicesAdd.setOnClickListener(this);
		topBar.setLeftOnClickListener(this);
		topBar.ivRight.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		if(intent.hasExtra("from")){
			from = intent.getStringExtra("from");
		}
		
		// Copies the order screen's static list so rows can show before the server replies;
		// bindList later replaces them.
		if(MakeOrdersActivityNew.userInvoiceVOList != null){
			list.clear();
			list.addAll(MakeOrdersActivityNew.userInvoiceVOList);
		}
		
		adapter = new InvoiceAdapter(list);
		listInvoices.setOpenInterpolator(new OvershootInterpolator());
		// Each row gets exactly one swipe item, so the menu index for delete is 0.
		listInvoices.setMenuCreator(new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ff3b30")));
                // set item width
                deleteItem.setWidth(ToolsUtil.dip2px(MyInvoiceActivity.this, 80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(17);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
				
			}
		});
		
		listInvoices.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// Position indexes list, which is the adapter's data, so it matches the swiped
					// row.
					final UserInvoiceVO vo = list.get(position);
					ShowLoadingDialog(MyInvoiceActivity.this);
					userService.deleteInvoiceHeader(vo.getInvoiceHeaderID(), invoiceDeleteCallback);
					
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		// Registers the add-result listener before the add button can be used.
		setCallback();
		
		listInvoices.setAdapter(adapter);
		
		bindList();
		
		listInvoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final UserInvoiceVO item = list.get(position);
				// Without a "from" extra, taps do nothing and the screen only manages headers.
				if(!TextUtils.isEmpty(from)){
					invoiceSelected = item;
					setResult();
					finish();
				}
			}
		});
		
		// A second delete path that confirms first; returning true consumes the long press so the
		// item click does not also fire.
		listInvoices.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final UserInvoiceVO item = list.get(position);
				new AppleStyleConfirmDialog(MyInvoiceActivity.this){
					@Override
					public void pozDo(AppleStyleConfirmDialog dialog) {
						dialog.dismiss();
						ShowLoadingDialog(MyInvoiceActivity.this);
						userService.deleteInvoiceHeader(item.getInvoiceHeaderID(), invoiceDeleteCallback);
					}
					
					@Override
					public void negDo(AppleStyleConfirmDialog dialog) {
						dialog.dismiss();
					}
				}.showDialog("提示", "您确定删除此发票信息吗?", "确定", "取消");
				return true;
			}
		});
	}
	
	private void setCallback() {
		edInvoicesNew.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only warns and does not block typing. The warning starts at 50 characters, while
				// onClick rejects only more than 50 after trimming, so exactly 50 characters warns
				// here but can still be added.
				if(s.length()>=50){
					toast("发票长度不能多于50");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Receives the outcome of AddInvoicesInfo issued from onClick.
		userService.setAddInvoicesInfoCallBackListener(new UserNoParamsCallBackListener(){

			@Override
			public void OnFailure(ServiceException t) {
				HideLoadingDialog();
				toast("获取数据失败："+t.getMessage());
				Log.e(tag, "获取数据失败:"+t.getMessage());
				t.printStackTrace();
			}

			@Override
			public void OnSuccess(ResultBusinessVO<Boolean> object) {
				HideLoadingDialog();
				// Both the call and its Boolean data must be true before the result is set and the
				// list reloads and the input clears. Once finishing, bindList shows no dialog.
				if(object.isSuccess()&&object.getData()){
					setResult();
					finish();
					bindList();
					edInvoicesNew.setText("");
				}else{
					toast(object.getMsg());
				}
			}

			
		});
	}

	/**
	 * Shared by swipe and long-press deletes. Code 1 means success; the row is not removed
	 * locally, and the list is reloaded from the server instead.
	 */
	AjaxUtilCallBackListener invoiceDeleteCallback = new AjaxUtilCallBackListener() {
		@Override
		public void onSuccess(ResultVO vo) {
			HideLoadingDialog();
			if(vo.getCode() == 1){
				
				toast("删除成功");
				bindList();
			}else{
				toast("删除失败:"+vo.getMessage());
			}
		}
		
		@Override
		public void onFailure(ServiceException t) {
			HideLoadingDialog();
			toast("删除失败:"+t.getMessage());
		}
	};

	/**
	 * Shows a loading dialog and requests the header list. On code 1 it swaps the parsed rows into
	 * list. On any other code or a failure it keeps the current rows and shows the message.
	 */
	private void bindList() 
	{
		ShowLoadingDialog(this);
		userService.getInvoiceHeaderList(new AjaxUtilCallBackListener(){

			@Override
			public void onSuccess(ResultVO vo) {
				HideLoadingDialog();
				if(vo.getCode() == 1){
					// The "Table" entry is turned into JSON text and parsed as an array; the
					// TypeToken supplies the element type that Java generics erase.
					String str_Data = vo.getData().get("Table").toString();
					List<UserInvoiceVO> listVO = AppConstant.GSON.fromJson(str_Data,
							new TypeToken<ArrayList<UserInvoiceVO>>() {
							}.getType());
					list.clear();
					list.addAll(listVO);
					adapter.notifyDataSetChanged();
				}else{
					toast("获取数据失败:"+vo.getMessage());
				}
			}

			@Override
			public void onFailure(ServiceException t) {
				HideLoadingDialog();
				toast("获取数据失败:"+t.getMessage());
			}});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnInvoicesAdd:
			// The trimmed text is used for every check and is what gets sent, so "  A " is saved
			// as "A".
			String ediText = edInvoicesNew.getText().toString().trim();
			if(TextUtils.isEmpty(ediText)){
				toast("请输入发票名称");
			}else if(ediText.length()>50){
				toast("发票长度不能多于50");
			}else{
				// Compares exactly and case-sensitively against the headers currently loaded, so
				// "Acme" and "acme" both pass.
				for (int i = 0; i < list.size(); i++) {
					UserInvoiceVO vo = list.get(i);
					if (ediText.equals(vo.getInvoiceHeader())) {
						toast("输入的发票名称重复");
						return;
					}
				}
				// Only the header text is set on the returned object, with no ID or tax number.
				// The result is set and the activity finishes once the add is answered as saved.
				invoiceSelected = new UserInvoiceVO();
				invoiceSelected.setInvoiceHeader(ediText);
				long userId = AppStatic.getUser().getUserID();
				userService.AddInvoicesInfo(ediText, userId);
				// The dialog is hidden again by the add listener in setCallback.
				ShowLoadingDialog(this);
			}
			break;
		// Returns whatever invoiceSelected holds, which is null if nothing was picked or added.
		case R.id.ivLeft:
			setResult();
			finish();
			break;
		case R.id.ivRight:
			// The popup is created once and reused; pressing again while it shows closes it. It
			// drops 7 dp higher than the icon's bottom edge.
			if(myPopupWindow == null){
				myPopupWindow = new MyPopupWindow(MyInvoiceActivity.this, true);
			}
			
			if(myPopupWindow.isShowing()){
				myPopupWindow.dismiss();
			}else{
				myPopupWindow.showAsDropDown(topBar.ivRight, 0, AppStatic.dp2px(-7));
			}
			break;
		}
	}
	
	/**
	 * 设置listview所有item总高度。
	 * **/
	public void setListViewHeightBasedOnChildren(ListView listView, int maxHeight) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Sums every row's natural height plus one divider per row.
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED, so each row reports its unconstrained size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			totalHeight += listView.getDividerHeight();
		}
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three 40 px rows with 1 px dividers give 123. With maxHeight 200 the height
		// becomes 123; with maxHeight 100 it becomes 100. A maxHeight of 0 or less is applied as
		// given.
		if(maxHeight > 0 && totalHeight <= maxHeight){
			params.height = totalHeight;
		}else {
			params.height = maxHeight;
		}
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * Displays each header and its tax number from the list reference passed in.
	 */
	public class InvoiceAdapter extends BaseAdapter{
		List<UserInvoiceVO> listVO;
		
		
		InvoiceAdapter(List<UserInvoiceVO> listVO) {
			this.listVO = listVO;
		}

		@Override
		public int getCount() {
			return listVO.size();
		}

		@Override
		public Object getItem(int position) {
			return listVO.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view and inflates only when none is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.item_invoice, parent, false);
			}
			TextView tvName = (TextView) convertView.findViewById( 
					R.id.tv_invoice_name);
			TextView tvNo = (TextView) convertView.findViewById( 
					R.id.tv_invoice_no);
			tvName.setText(listVO.get(position).getInvoiceHeader());
			tvNo.setText(listVO.get(position).getInvoiceTaxNo());
			
			return convertView;
		}

	}
	
	/**
	 * Set by tapping a row, or by an add with the header text only; it is returned on exit.
	 */
	UserInvoiceVO invoiceSelected;
	
	/**
	 * Puts the value under "InvoiceVO" and always reports RESULT_OK, even when it is null.
	 */
	private void setResult(){
		Intent intent = new Intent();
		intent.putExtra("InvoiceVO", invoiceSelected);
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * Back also hands the current selection to the caller.
	 */
	@Override
	public void onBackPressed() {
		setResult();
		finish();
		super.onBackPressed();
	}
	
}
