/*
 * Lists the signed-in user's saved delivery addresses and routes a tap on one according to the
 * integer "from" extra. Entry points are user center, points exchange, home, lucky-draw prize
 * delivery and orders. onCreate wires the views and registers the userService callbacks. onResume
 * and an "ADDRESS_SELECT" broadcast fetch page 1 (10 rows), and the list callback feeds
 * bindAddressList, which fills the list the adapter shares. Add and edit screens are started with
 * "from" as the second argument to gotoOtherForResult, and onActivityResult switches on
 * requestCode against the same FROM_ constants to decide whether to finish, return a selection or
 * just mark a refresh.
 */
package com.rendaro.mall.android.user.handler;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DateUtil;
import com.rendaro.mall.android.common.EventBusUtil;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.common.view.MyPopupWindow;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.DepartmentArray;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.home.service.HomeActivityService;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.request.PostRequest;
import com.rendaro.mall.android.map.handler.AddMyAddressResult;
import com.rendaro.mall.android.newclub.view.NewClubDialog;
import com.rendaro.mall.android.newclub.vo.ClubLuckyDrawRecordBean;
import com.rendaro.mall.android.user.service.UserAddressListPagerCallBackListener;
import com.rendaro.mall.android.user.service.UserNoParamsCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.vo.CustomerAddressListPagerVO;
import com.rendaro.mall.android.user.vo.CustomerAddressVO;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyAddressSelectActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Holds the two listeners set in onCreate, so every getAddressList and deleteAddress made
	 * through it reports to this screen.
	 */
	UserServiceImpl userService = new UserServiceImpl();
	/**
	 * Request and origin codes 2220–2223 share one value space with FROM_BESPEAK_ORDER and
	 * FROM_ORDER, because "from" is also used as the request code for child screens.
	 */
	public static final int FROM_USER_CENTER = 2220;
	public static final int FROM_POINTS = 2221;
	public static final int FROM_HOME_SELECT = 2222;
	public static final int FROM_LUCKY_DRAW_SEND = 2223;

	private static String tag = MyAddressSelectActivity.class.getSimpleName();
	/** 配送时间特殊代码：15 ,普通订单：20 */
	public static final String FROM = "from";
	public static final int FROM_BESPEAK_ORDER = 15;
	public static final int FROM_ORDER = 20;
	/**
	 * Defaults to FROM_ORDER when the launching intent carries no "from" extra.
	 */
	private int from = FROM_ORDER;
	/**
	 * Message code the background thread in onPullUpToRefresh sends so the refresh indicator is
	 * stopped on the main thread.
	 */
	private static final int pullToRefreshStop = 1234;
	TopBarView topBar;
	ListView lvAddress;
	List<CustomerAddressVO> customerAddressVO;
	CustomerAddressListPagerVO listPagerVO;
	MyListAdapater listAdapter;
	TextView llAddnewAddress;
	PullToRefreshListView pullToRefreshListView;
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == pullToRefreshStop) {
				pullToRefreshListView.onRefreshComplete();
			}
		}
	};
	BroadcastReceiver receiver;

	private void initViewPartyList() {
		// Only pull-up is enabled; pull-down does nothing, and reloading happens through onResume
		// and the broadcast.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// Captured once when the listener is created, so the "last loaded" label keeps
					// showing that time on every later pull.
					String lastUpdateTime = DateUtil.parseToHHmmss(new Date());

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullToRefreshListView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在加载");// 刷新时
						pullToRefreshListView.getLoadingLayoutProxy()
								.setPullLabel("上拉加载更多");// 上拉时显示的字符串
						pullToRefreshListView.getLoadingLayoutProxy()
								.setReleaseLabel("释放开始加载");// 释放刷新
						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel("最后加载时间:" + lastUpdateTime);

						// No further page is requested: each pull-up only shows the last-page
						// toast and then ends the refreshing state.
						listPagerVO.getPageIndex();
						toast("已是最后一页");

						// 通知主线程结束刷新状态
						new Thread(new Runnable() {

									@Override
									public void run() {
										Message msg = new Message();
										msg.what = pullToRefreshStop;
										myHandler.sendMessage(msg);

									}
								}).start();

					}
				});

	}

	private void bindAddressList(List<CustomerAddressVO> customerAddressVOs,
			int pageIndex) {
		// Page 1 replaces the current rows and any other page appends. For example, page 1 with 3
		// rows leaves 3 rows, and a page 2 with 2 rows would make 5.
		if (pageIndex == 1) {
			if (customerAddressVO != null) {
				customerAddressVO.clear();
			}
		}
		// For points exchange, only addresses whose city code equals the current city's address
		// code are kept. The OnSuccess callback has already removed the others before this runs.
		if (from == FROM_POINTS) {

			String addressCiCode = AppStatic.getCityStateVO()
					.getAddressCityCode();
			for (CustomerAddressVO customerAddressVOs2 : customerAddressVOs) {
				Log.d("获取的用户列表地址：", customerAddressVOs2.getAddressHeader()
						+ "city" + customerAddressVOs2.getCityName());
				if (addressCiCode.equals(customerAddressVOs2.getCityCode()))
					customerAddressVO.add(customerAddressVOs2);
			}
		} else {
			customerAddressVO.addAll(customerAddressVOs);
		}
		// customerAddressVO is the same list object the adapter holds, so this call is what makes
		// the clear and add above visible.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so a first pass counts as needing a refresh.
		needToRefresh = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address_select);
		topBar = (TopBarView) findViewById(R.id.topBar);
		topBar.setLeftOnClickListener(this);
		topBar.setRightOnClickListener(this);
		topBar.ivRight.setVisibility(View.GONE);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvAddress = pullToRefreshListView.getRefreshableView();
		// The empty view is added to the ListView's parent and registered with setEmptyView, so
		// the "no address" picture shows whenever the adapter has no rows.
		CommonEmptyView cev = new CommonEmptyView(this, getResources()
				.getDrawable(R.drawable.no_data_dizhi));
		cev.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		((ViewGroup) lvAddress.getParent()).addView(cev);
		lvAddress.setEmptyView(cev);
		lvAddress.setOnItemClickListener(this);
		llAddnewAddress = (TextView) findViewById(R.id.llAddnewAddress);
		llAddnewAddress.setOnClickListener(this);
		initViewPartyList();
		// The list and adapter are created here and the callbacks below fill them. They must exist
		// before the first fetch in onResume returns.
		customerAddressVO = new ArrayList<CustomerAddressVO>();
		listAdapter = new MyListAdapater(customerAddressVO);
		lvAddress.setAdapter(listAdapter);
		Intent intent = getIntent();
		if (intent.hasExtra(FROM)) {
			this.from = intent.getIntExtra(FROM, FROM_ORDER);
		}
		// Only the user-center entry renames the title; other entries keep the layout's title.
		if (from == FROM_USER_CENTER)
			topBar.tvTitle.setText("管理收货地址");
		// Any broadcast with action "ADDRESS_SELECT" reloads page 1 with 10 rows. It stays
		// registered until onDestroy unregisters it.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent i) {
				userService.getAddressList(1, 10, from);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("ADDRESS_SELECT");
		registerReceiver(receiver, filter);

		/****** 获取收获地址列表 ************/
		userService
				.setGetAddressListCallbackListener(new UserAddressListPagerCallBackListener() {

					@Override
					public void OnSuccess(
							ResultBusinessVO<CustomerAddressListPagerVO> resp) {
						HideLoadingDialog();
						if (resp.isSuccess()) {
							pullToRefreshListView.onRefreshComplete();
							listPagerVO = resp.getData();
							List<CustomerAddressVO> customerAddressVos = listPagerVO
									.getDataSet().Table;
							// Walks backwards so removing index i does not shift the items not yet
							// visited.
							for (int i = customerAddressVos.size() - 1; i >= 0; i--) {
								CustomerAddressVO vo = customerAddressVos.get(i);
								// 用户积分兑换的时候，默认不显示非用户当前城市的收货地址
								if (from == FROM_POINTS) {
									// Compares with equals on the address's city code, so a row
									// whose city code is null throws here.
									if (!vo.getCityCode().equals(AppStatic.getCityStateVO().getAddressCityCode()))
										customerAddressVos.remove(i);
								}

							}
							// The page index from the response decides in bindAddressList whether
							// rows are replaced or appended.
							bindAddressList(customerAddressVos,
									listPagerVO.getPageIndex());
						} else {
							Log.i(tag, "检索失败:" + resp.getMsg());
						}

					}

					@Override
					public void OnFailure(ServiceException error) {
						HideLoadingDialog();
						pullToRefreshListView.onRefreshComplete();
						toast("检索失败");
						Log.e(tag, "检索失败:" + error.getMessage());
						error.printStackTrace();
					}
				});
		
		/****** 删除地址 ************/
		userService
				.setDeleteAddressCallbackListener(new UserNoParamsCallBackListener() {

					// The row has already been removed from the list locally before this reply
					// arrives, so success only closes the dialog and shows a toast.
					@Override
					public void OnSuccess(ResultBusinessVO<Boolean> resp) {
						if (resp.isSuccess()) {
							HideLoadingDialog();
							toast("信息删除成功！");
						} else {
							HideLoadingDialog();
							toast(resp.getMsg());
						}

					}

					@Override
					public void OnFailure(ServiceException error) {
						Log.e(tag, "信息删除失败:" + error.getMessage());
						error.printStackTrace();
						HideLoadingDialog();
						toast("信息删除失败");
						// On a failed delete, page 1 is fetched again so the list matches the
						// server.
						userService.getAddressList(1, 10, from);
					}
				});
	}

	/** 判断用户所在地址是否在配送范围内 */
	private void judgeUserAddress(final CustomerAddressVO customerAddressVO) {
		// Double.valueOf throws NumberFormatException on a non-numeric string and
		// NullPointerException on null, so the address must carry numeric coordinates.
		Double longitude = Double.valueOf(customerAddressVO.getLongitude());
		Double latitude = Double.valueOf(customerAddressVO.getLatitude());

		LatLonPoint mLatLonPoint = new LatLonPoint(latitude, longitude);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// The chosen point is stored globally before the request, whatever the server answers.
		AppStatic.setLatLonPoint(mLatLonPoint);
		pairs.add(new BasicNameValuePair("longitude", ""
				+ mLatLonPoint.getLongitude()));
		pairs.add(new BasicNameValuePair("latitude", ""
				+ mLatLonPoint.getLatitude()));
		HomeActivityService.gettDepartmentID(
				new AjaxUtilCallBackListener() {

					@Override
					public void onSuccess(ResultVO resp) {
						// Code 1 means deliverable: the address is copied into a PositionEntity,
						// posted on the event bus under the key "PositionEntity", and the screen
						// closes. Codes -1 and 0 only show a toast, and other codes do nothing.
						if (resp.getCode() == 1) { // 在配送范围
							DepartmentArray departmentArray = AppConstant.GSON
									.fromJson(resp.getData(),
											new TypeToken<DepartmentArray>() {
											}.getType());
							PositionEntity mPositionEntity = new PositionEntity();
							mPositionEntity.setLatitue(Double
									.valueOf(customerAddressVO.getLatitude()));
							mPositionEntity
									.setLongitude(Double
											.valueOf(customerAddressVO
													.getLongitude()));
							mPositionEntity
									.setDetailAddress(customerAddressVO
											.getAddressHeader());
							mPositionEntity.setAddress(customerAddressVO
									.getAddress());
							mPositionEntity
									.setDetailAddressWrite(customerAddressVO
											.getAddressAdditionalInfo());
							mPositionEntity.setCustomerName(customerAddressVO
									.getCustomerName());
							mPositionEntity
									.setCustomerPhone(customerAddressVO
											.getCustomerPhone());

							mPositionEntity.setCity(customerAddressVO
									.getCityName());

							mPositionEntity
									.setCityCode4Department(customerAddressVO
											.getCityCode());

							EventBusUtil.sendEvent(new KeyValuePairVO(
									"PositionEntity",
									mPositionEntity));
							finish();
						} else if (resp.getCode() == -1) {
							HideLoadingDialog();
							toast("获取当前位置信息失败" + resp.getMessage());
						} else if (resp.getCode() == 0) {
							toast("您选择的位置不在配送范围，请更换地址。");
							HideLoadingDialog();
						}
					}

					@Override
					public void onFailure(ServiceException serviceException) {
						HideLoadingDialog();
						toast("获取当前位置信息失败");
					}
				}, pairs);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		case R.id.ivRight:
			if (myPopupWindow == null) {
				myPopupWindow = new MyPopupWindow(this, true);
			}
			if (myPopupWindow.isShowing()) {
				myPopupWindow.dismiss();
			} else {
				myPopupWindow.showAsDropDown(topBar.ivRight, 0,
						AppStatic.dp2px(-7));
			}
			break;
		case R.id.llAddnewAddress:
			Intent intent = new Intent(getApplicationContext(),
					AddMyAddressResult.class);
			intent.putExtra("TOP_TITLE", "新建收货地址");
			intent.putExtra("IS_EDIT", false);
			// Only order origins with a current address whose isaddress is 1 pass that address's
			// PositionEntity on. Its department city code is first overwritten with the current
			// city's address code.
			if ((from == FROM_ORDER || from == FROM_BESPEAK_ORDER)
					&& AppStatic.getUserCurrentAddressVO() != null
					&& AppStatic.getUserCurrentAddressVO().getIsaddress() == 1) {// 从订单来的新建地址，会带着城市一起来。其他从首页或个人中心来的不会带着
				PositionEntity pe = AppStatic.getUserCurrentAddressVO()
						.getPositionEntity();
				pe.setCityCode4Department(AppStatic.getCityStateVO()
						.getAddressCityCode());
				intent.putExtra("PositionEntity", pe);
			}
			intent.putExtra(FROM, from);
			// "from" is passed as the second argument, and onActivityResult matches requestCode
			// against the same constants.
			gotoOtherForResult(intent, from);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("我执行了", "我执行了");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// For orders and home selection, a successful add or edit is enough to close this
			// screen.
			case FROM_ORDER:
			case FROM_BESPEAK_ORDER:
				finish();
				break;
			case FROM_HOME_SELECT:
				finish();
				break;
			case FROM_POINTS:
				// The key is the text of FROM_POINTS, "2221". When that key is present, the
				// returned "UsefulAddressesID" is passed back to this screen's caller.
				if (data != null && data.hasExtra(FROM_POINTS + "")) {// 带回选中的地址时直接返回，否则刷新列表
					Intent intent = new Intent();
					intent.putExtra("UsefulAddressesID",
							data.getSerializableExtra("UsefulAddressesID"));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					needToRefresh = true;
				}
				break;
			case FROM_USER_CENTER:
				needToRefresh = true;
				break;
			}

		}
	}

	boolean needToRefresh = false;

	@Override
	protected void onPause() {
		// Cleared on every pause, so it is set again only by onActivityResult, which runs before
		// the next onResume.
		needToRefresh = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Page 1 is fetched 50 ms after every resume, behind the loading dialog. This also covers
		// returning from the add or edit screens.
		postDelayed(() -> {
			ShowLoadingDialog(this);
			userService.getAddressList(1, 10, from);
		}, 50);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because receiver is assigned only partway through onCreate.
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	/** 列表适配器 */
	private class MyListAdapater extends BaseAdapter {
		/**
		 * Shares its list instance with the activity's customerAddressVO, so changes made through
		 * either reference show after notifyDataSetChanged.
		 */
		private List<CustomerAddressVO> mylist = null;

		MyListAdapater(List<CustomerAddressVO> list) {
			mylist = list;
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return mylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the address's server ID, not its position.
			return mylist.get(position).getID();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CustomerAddressVO addressVO = mylist.get(position);
			convertView = getLayoutInflater().inflate(
					R.layout.item_my_address, null);
			TextView tvAddressInfo = (TextView) convertView
					.findViewById(R.id.tvAddressInfo);
			TextView tvCustomerName = (TextView) convertView
					.findViewById(R.id.add_cus_name);
			TextView tvCustomerPhone = (TextView) convertView
					.findViewById(R.id.add_cus_phone);
			tvCustomerName.setText(addressVO.getCustomerName());
			tvCustomerPhone.setText(addressVO.getCustomerPhone());
			tvAddressInfo.setText(addressVO.getCityName().toString()
					+ addressVO.getAddressHeader() + addressVO.getAddress()
					+ addressVO.getAddressAdditionalInfo());
			ImageView btnModify = (ImageView) convertView
					.findViewById(R.id.btnModity);
			ImageView btnDel = (ImageView) convertView.findViewById(R.id.btnDel);
			// The edit icon is hidden in the user center, where tapping the row already opens the
			// editor. The delete icon appears only there.
			if (from == FROM_USER_CENTER) {
				btnModify.setVisibility(View.GONE);
			} else {
				btnModify.setVisibility(View.VISIBLE);
			}

			// 仅从个人中心进入时显示删除按钮
			if (from == FROM_USER_CENTER) {
				btnDel.setVisibility(View.VISIBLE);
			} else {
				btnDel.setVisibility(View.GONE);
			}

			// An address with a null or empty address field cannot be edited from its icon,
			// matching onItemClick, which also rejects such addresses for delivery.
			if (mylist.get(position).getAddress() == null
					|| "".equals(mylist.get(position).getAddress())) {
				btnModify.setVisibility(View.GONE);
			}

			btnModify.setOnClickListener(new View.OnClickListener() {// 跳转到地址编辑页面
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra(FROM, from);
							intent.putExtra("IS_EDIT", true);
							// The address object itself is put into the intent under
							// "UsefulAddressesID" for the editor to load.
							intent.putExtra("UsefulAddressesID", mylist.get(position));
							intent.putExtra("TOP_TITLE", "编辑收货地址");
							intent.setClass(MyAddressSelectActivity.this,
									AddMyAddressResult.class);
							gotoOtherForResult(intent, from);
						}
					});
			btnDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					new AppleStyleConfirmDialog(MyAddressSelectActivity.this) {

						@Override
						public void pozDo(AppleStyleConfirmDialog dialog) {
							dismiss();
						}

						@Override
						public void negDo(AppleStyleConfirmDialog dialog) {
							// The delete runs from negDo, while pozDo only closes the dialog. The
							// row is removed locally at once, and the server reply is handled by
							// the delete callback set in onCreate.
							String id = String
									.valueOf(mylist.get(position).getID());
							userService.deleteAddress(id);
							// Uses the position captured when this row was built. The removal is
							// followed directly by notifyDataSetChanged so the list redraws.
							mylist.remove(position);
							listAdapter.notifyDataSetChanged();
							MyAddressSelectActivity.this
									.ShowLoadingDialog(MyAddressSelectActivity.this);

							dismiss();
						}
					}.showDialog("提示", "是否删除地址", "取消", "确认");

				}
			});

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		// Subtracts one because the pull-to-refresh ListView counts its header row at position 0.
		// The first address arrives as i = 1 and maps to index 0.
		final CustomerAddressVO customerAddressVO = this.customerAddressVO
				.get(i - 1);
		String addressCityCode = customerAddressVO.getCityCode();// 用户选择的地址
		String currentCityCode = AppStatic.getCityStateVO().getAddressCityCode();// 用户当前的城市
		// 从个人中心来，或联系人信息不全，直接跳转到编辑地址
		if (from == FROM_USER_CENTER || TextUtils.isEmpty(customerAddressVO.getCustomerName())|| TextUtils.isEmpty(customerAddressVO.getCustomerPhone())) {
			Intent intent = new Intent();
			intent.putExtra("UsefulAddressesID", customerAddressVO);
			intent.putExtra("TOP_TITLE", "编辑收货地址");
			intent.putExtra(FROM, from);
			intent.putExtra("IS_EDIT", true);
			intent.setClass(MyAddressSelectActivity.this, AddMyAddressResult.class);
			gotoOtherForResult(intent, from);
			return;
		}

		/* 从兑换成功的页面进去选择收货地址 **/
		if (from == FROM_POINTS) {
			Intent intent = new Intent();
			intent.putExtra("UsefulAddressesID", customerAddressVO);
			setResult(RESULT_OK, intent);
			finish();
			return;
		}

		// 积分抽奖选择地址
		if (from == FROM_LUCKY_DRAW_SEND) {
			// Without a "luckyDraw" extra the tap does nothing but still returns, so it never
			// falls through to the delivery check.
			if (getIntent().getSerializableExtra("luckyDraw") != null) {
				final String address = customerAddressVO.getCityName().toString()
						+ customerAddressVO.getAddressHeader()
						+ customerAddressVO.getAddress()
						+ customerAddressVO.getAddressAdditionalInfo();
				final ClubLuckyDrawRecordBean luckyDraw = (ClubLuckyDrawRecordBean) getIntent().getSerializableExtra("luckyDraw");
				final NewClubDialog dialog = new NewClubDialog(this);
				
				dialog.showLuckyDrawSubmitDialog(false, customerAddressVO.getCustomerName(), customerAddressVO.getCustomerPhone(), address, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the prize exchange with the address as one concatenated string, a
						// DeliveryDepartmentID of "0" and isToStore "0". It is sent only after the
						// user confirms in the submit dialog.
						PostRequest request = request("/BrandClub/BrandClubLuckyDrawActivity_PrizeExchange.ashx")
								.params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()))
								.params("LuckyDrawActivityPrizeListID",luckyDraw.getLuckyDrawActivityPrizeListID() + "")
								.params("CustomerPhone", customerAddressVO.getCustomerPhone())
								.params("CustomerName", customerAddressVO.getCustomerName())
								.params("CustomerAddress", address)
								.params("DeliveryDepartmentID", 0 + "")
								.params("Latitude", customerAddressVO.getLatitude())
								.params("Longitude", customerAddressVO.getLongitude())
								.params("isToStore", "0");
						request.execute(new HttpCallBack<Object>(MyAddressSelectActivity.this, true, false) {
							@Override
							public void onSuccess(Object result) {
								
								// The server result is cast to String and shown as the tip text.
								// Closing the tip returns RESULT_OK to the caller.
								dialog.showLuckyDrawTipsDialog(false, luckyDraw.getPrizeName(), (String) result, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										setResult(RESULT_OK);
										finish();
									}
								});
							}
						});
					}
				});
			}
			return;
		}

		/* 从订单或首页过来，需要判断用户所在地址是否在配送范围内 **/
		if (!(customerAddressVO.getAddress() != null && !"".equals(customerAddressVO
				.getAddress()))) {
			ToastUtil.show(getApplicationContext(), "该地址已经不可使用,请您新添加可用地址");
			return;
		}

		// Order and home origins end here; the screen closes only if the server reports that the
		// address is in the delivery area.
		judgeUserAddress(customerAddressVO);
	}

}
