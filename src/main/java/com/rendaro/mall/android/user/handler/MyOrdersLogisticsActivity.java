/*
 * Shows an order's delivery progress: a pull-to-refresh timeline of logistics events, a status
 * card, and, while the status is DeliveryOnTheWay and all three coordinates are present, a map
 * with departure, courier and customer markers. On creation it reads the order code and flags from
 * the launching intent and requests logistics through a user service. That service's callback
 * fills the timeline adapter, the status card and the map. A separate red-paper service request
 * supplies share settings; depending on them and the intent flags, it either opens a dialog
 * activity for a result or shows a floating icon that opens a share dialog. The MapView is
 * forwarded each lifecycle call, and swiping the status card slides the state layout once map data
 * has enabled touch.
 */
package com.rendaro.mall.android.user.handler;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DateUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.view.pickertime.DensityUtil;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.user.service.OrdersLogistiCallBackListener;
import com.rendaro.mall.android.user.service.RedPaperService;
import com.rendaro.mall.android.user.service.RedPaperServiceImpl;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.view.MovingImageView;
import com.rendaro.mall.android.user.vo.OrdersLogistics;
import com.rendaro.mall.android.user.vo.OrdersLogistics2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the top bar's back and refresh buttons and for the
 * floating red-paper icon.
 */
public class MyOrdersLogisticsActivity extends BaseActivity  implements View.OnClickListener{
	public static final String TAG = "MyOrdersLogisticsActivity";

	/**
	 * Matched against requestCode in onActivityResult to tell the dialog activity's result apart
	 * from other results.
	 */
	private final static int TOSHARE = 112;// 分享应用request_code

	/**
	 * Intent extra keys read in initData; the order code is sent to both the logistics and
	 * red-paper requests.
	 */
	public final static String ORDER_CODE = "OrderCode";

	public final static String JUSTPAYED = "justpayed";

	/**
	 * An int extra where 1 means the floating icon may be shown; it reads as 0 when absent.
	 */
	public final static String IS_SHARE_ICON = "isShareIcon";
	ListView logistics_list;

	/**
	 * Rows from the latest logistics response; the item click listener indexes into it.
	 */
	List<OrdersLogistics> list;

	/**
	 * Only the first element is used, to fill the status card and map.
	 */
	List<OrdersLogistics2> list2;

	UserServiceImpl serviceImpl;

	Intent intent;
	
	// 下拉刷新
	PullToRefreshListView pullToRefreshListView;
	
	TopBarView topBar;
	
	private String orderCode;

	View view;
	
	private LinearLayout stateLayout, userInfoLayout;
	
	private CardView stateTitleLayout,orderCardView;
	
	private TextView 	sendingPhoneTv,
						stateTv,
						orderArriveTimeTv,
						sendingNameTv;
	
	private MapView mMapView;// 地图
	private AMap aMap;
	private UiSettings uiSettings;
	private Marker locationMarker;
	private LatLng mFinalChoosePosition;
	private FrameLayout mapLayout;
	
	private MovingImageView iv_float_redpaper;
	private int isShareIcon;
	/**
	 * Set only when the red-paper response has Code 1; it gates the floating icon in
	 * onActivityResult.
	 */
	protected boolean hasRedPaper = false;
	
	private boolean	justPayed;		//刚刚支付完成，有可能还没有领取红包
	
	/**
	 * Stops onActivityResult from initialising the floating icon a second time.
	 */
	private boolean floatRedPaperShowing = false;
	
	/**
	 * True only while the map is visible; otherwise the status card's touch listener swallows
	 * every event without acting.
	 */
	private boolean isEnableTouch = false;

	/**
	 * Start and latest touch points of a swipe on the status card; only the Y values decide
	 * direction.
	 */
	float mCurPosX = 0;
	float mCurPosY = 0;
	float mPosX = 0, mPosY = 0;
	// 上拉下拉 true为向上false为向下
	private boolean showOrHide = true;
	/**
	 * Guards stateLayoutAnimation so a new slide can't start while one is running.
	 */
	private boolean isAnimating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView must create mMapView before the logistics callback uses it,
		// and getRedPaperInfoThenShow must run after initData because orderCode is read there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders_logistics);
		initView(savedInstanceState);
		initViewPartyList();
		initData();
		getRedPaperInfoThenShow();
	}

protected void onDestroy() {
	super.onDestroy();
	// AMap's MapView needs each lifecycle call forwarded, here and in the three methods below.
	mMapView.onDestroy();
	}
@Override
protected void onResume() {
	super.onResume();
	mMapView.onResume();
	}
@Override
protected void onPause() {
	super.onPause();
	mMapView.onPause();
	}
@Override
protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// The map writes its state into the same bundle, which initView hands back to
	// mMapView.onCreate.
	mMapView.onSaveInstanceState(outState);
	}
	/**
	 * Share text, image and link taken from the red-paper response and passed to showShareDialog;
	 * any key missing from the response leaves its field null.
	 */
	String title, content, image_url, url;
	private void getRedPaperInfoThenShow() {
		// 获取红包
		RedPaperService redPaperService = new RedPaperServiceImpl();
		// The listener is registered before getRedPaper is called so the response always has a
		// handler.
		redPaperService
				.setRedPaperGetListener(new RedPaperServiceImpl.RedPaperGetListener() {
					@Override
					public void onSucceed(String res) {
						try {
							JSONObject jsonObject = new JSONObject(res);
							int code = jsonObject.getInt("Code");
							// Any Code other than 1 leaves hasRedPaper false and shows nothing;
							// Code 1 walks Data.Table as Key/Value pairs, ignores unknown keys,
							// and lets a later duplicate key overwrite an earlier one.
							if (code == 1) {
								hasRedPaper = true;
								JSONObject dataObj = jsonObject
										.getJSONObject("Data");
								JSONArray jsonArray = dataObj
										.getJSONArray("Table");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									String key = jsonObject2.getString("Key");
									switch (key) {
									case "ShareOrder_Title":
										title = jsonObject2.getString("Value");
										break;
									case "ShareOrder_Info":
										content = jsonObject2.getString("Value");
										break;
									case "ShareOrder_Image":
										image_url = jsonObject2.getString("Value");
										break;
									case "ShareOrder_Url":
										url = jsonObject2.getString("Value");
									}
								}
								// With sharing enabled, a just-paid order opens the dialog
								// activity for a result and skips the icon; otherwise the icon
								// shows only when isShareIcon is 1.
								if(AppStatic.isShareOrder){
									if (justPayed) {
										Intent toShareIntent = new Intent(
												MyOrdersLogisticsActivity.this,
												RedPaperDialogActivity.class);
										startActivityForResult(toShareIntent, TOSHARE);
									} else if (isShareIcon == 1) {
										initFloatRedPaper();
									}
								}
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing field is only logged; hasRedPaper and
							// any fields read before the error keep their values.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(ServiceException exception) {
						toast(exception.getMessage());
					}
				});
		redPaperService.getRedPaper(orderCode,
				String.valueOf(AppStatic.getMallId()));
	}

	private void initView(Bundle savedInstanceState) {
		mMapView = (MapView) findViewById(R.id.map_view);
		// The MapView must get onCreate with the saved state before initMap calls getMap.
		mMapView.onCreate(savedInstanceState);
		initMap();
		mapLayout = (FrameLayout) findViewById(R.id.map_layout);
		stateTitleLayout = (CardView) findViewById(R.id.state_title_layout);
		orderCardView = (CardView) findViewById(R.id.order_card_view);
		stateLayout = (LinearLayout) findViewById(R.id.state_layout);
		stateTv = (TextView) findViewById(R.id.state_tv);
		orderArriveTimeTv = (TextView) findViewById(R.id.order_arrive_time_tv);
		userInfoLayout = (LinearLayout) findViewById(R.id.sending_user_info_layout);
		sendingNameTv = (TextView) findViewById(R.id.sending_name_tv);
		sendingPhoneTv = (TextView) findViewById(R.id.sending_user_phone_tv);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_logistics_list);

		pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);

		// The inner ListView receives the adapter and item clicks; clicks arrive one position past
		// the data index, as the click listener accounts for.
		logistics_list = pullToRefreshListView.getRefreshableView();

		logistics_list.setOnItemClickListener(itemClickListener);

		topBar = (TopBarView) findViewById(R.id.topBar);

		topBar.setLeftOnClickListener(this);

		// The right top-bar button is reused as a text-only refresh button, so its drawables are
		// cleared.
		topBar.ivRight.setText("刷新");

		topBar.ivRight.setCompoundDrawables(null, null, null, null);

		topBar.ivRight.setVisibility(View.VISIBLE);

		topBar.ivRight.setOnClickListener(this);
		
		stateTitleLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isEnableTouch) {
					return true;
				}
				switch (event.getAction()) {

				case MotionEvent.ACTION_CANCEL:
					Log.i("touchTest", "ACTION_CANCEL");
					break;
				case MotionEvent.ACTION_DOWN:
					// ACTION_DOWN also resets the current point, so a tap with no ACTION_MOVE
					// yields a zero difference and no slide.
					mPosX = event.getX();
					mPosY = event.getY();
					mCurPosX = mPosX;
					mCurPosY = mPosY;

					break;
				case MotionEvent.ACTION_UP:
					// Y grows downward and the threshold is 65 pixels; e.g. down at y=100 and last
					// move at y=200 gives 100 > 65, a downward swipe, which slides only while
					// showOrHide is true.
					if ((mCurPosY - mPosY > 0) && (Math.abs(mCurPosY - mPosY)) > 65) {
						Log.i("touchTest", "向下");
						if (showOrHide) {
							// Moves stateLayout down by the order card's height less 10 dp.
							stateLayoutAnimation(0, orderCardView
									.getHeight()
									- DensityUtil.dip2px(MyOrdersLogisticsActivity.this,
											10));

						}

					} else if ((mCurPosY - mPosY < 0)
							&& (Math.abs(mCurPosY - mPosY)) > 65) {
						Log.i("touchTest", "向上");
						if (!showOrHide) {
							
							// Slides back from that offset to 0, only when the layout was
							// previously moved down.
							stateLayoutAnimation( orderCardView.getHeight()
									- DensityUtil.dip2px(MyOrdersLogisticsActivity.this,10),0);

						}

					}

					break;
				case MotionEvent.ACTION_MOVE:
					mCurPosX = event.getX();
					mCurPosY = event.getY();
					break;
				}

				return true;
			}
		});
	}
	/**
	 * Animates stateLayout's translationY from start to end over 300 ms; calls made while a run is
	 * in progress return at once.
	 */
	private void stateLayoutAnimation(float start,float end) {
		if (isAnimating) {
			return;
		}
		isAnimating = true;
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(stateLayout,
				"translationY", new float[] { start, end });

		animator1.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {

			}

			public void onAnimationRepeat(Animator animation) {
			}

			public void onAnimationEnd(Animator animation) {
				// The flag flips only when the animation ends; a second swipe inside the 300 ms
				// run is ignored while isAnimating is set.
				showOrHide = !showOrHide;
				isAnimating = false;
			}

			public void onAnimationCancel(Animator animation) {

			}
		});

		animator1.setDuration(300).start();

	}

	private void initMap(){
		// The AMap handle is fetched once; the scale bar is shown and the zoom buttons are hidden.
		if (aMap == null) {
			aMap = mMapView.getMap();
			uiSettings = aMap.getUiSettings();
			uiSettings.setScaleControlsEnabled(true);
			uiSettings.setZoomControlsEnabled(false);
		}
		
	}

	/**
	 * Builds markers for the non-null points, but only a non-null courier position clears the map
	 * and draws them; without it the map is left unchanged.
	 */
	private void showMarker(LatLng departureLatLng,LatLng emplyeeLatLng,LatLng customLatLng) {
		
		ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
		if (departureLatLng!=null) {
			MarkerOptions markerOption1 = new MarkerOptions()
					.anchor(0.5f, 1.0f)// 设置锚点
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(), R.drawable.qidian)))
					.position(departureLatLng);
			markerOptionsList.add(markerOption1);
		}
		if (customLatLng!=null) {
			MarkerOptions markerOption3 = new MarkerOptions()
					.anchor(0.1f, 1.0f)// 设置锚点
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(), R.drawable.zhongdian)))
					.position(customLatLng);
			markerOptionsList.add(markerOption3);
		}
		if (emplyeeLatLng!=null) {
			MarkerOptions markerOption2 = new MarkerOptions()
					.anchor(0.5f, 1.0f)// 设置锚点
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(), R.drawable.peisongyuan)))
					.position(emplyeeLatLng);
			markerOptionsList.add(markerOption2);
			aMap.clear();
			aMap.addMarkers(markerOptionsList, false);
			// Makes the screen point at half width and a quarter of the height the map centre, so
			// the courier at zoom 12 appears in the upper part of the view.
			aMap.setPointToCenter(AppStatic.screenWidth/2, AppStatic.screenHeight/4);
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(emplyeeLatLng, 12));
		}
		
	}
	private void initViewPartyList() {
		// Only pull-down refreshes are enabled, which is why onPullUpToRefresh does nothing.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// Set when the listener is built and renewed on each pull, so the label shows
					// when the previous load started.
					String time = DateUtil.parseToHHmmss(new Date());

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullToRefreshListView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");
						pullToRefreshListView.getLoadingLayoutProxy()
								.setPullLabel("下拉刷新");
						pullToRefreshListView.getLoadingLayoutProxy()
								.setReleaseLabel("释放开始刷新");

						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后加载时间:" + this.time);
						this.time = DateUtil.parseToHHmmss(new Date());
						
						// Each pull re-runs initData, which re-reads the intent, makes a new
						// service and shows the loading dialog again.
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

	}

	/**
	 * Reads the intent extras, registers the logistics callback, shows the loading dialog and
	 * sends the request; both onCreate and every refresh go through it.
	 */
	private void initData() {


		serviceImpl = new UserServiceImpl();

		intent = getIntent();

		orderCode = intent.getStringExtra(ORDER_CODE);
		
		isShareIcon = intent.getIntExtra(IS_SHARE_ICON,0);
		
		justPayed = intent.getBooleanExtra(JUSTPAYED, false);

		serviceImpl
				.setOrdersLogistiCallBackListener(new OrdersLogistiCallBackListener() {

					@Override
					public void OnSuccess(List<OrdersLogistics> list,List<OrdersLogistics2> list2) {

						// Both outcomes end the pull-refresh spinner and close the loading dialog.
						pullToRefreshListView.onRefreshComplete();

						HideLoadingDialog();

						MyOrdersLogisticsActivity.this.list = list;
						MyOrdersLogisticsActivity.this.list2 = list2;
						// An empty list shows a toast and clears the rows the adapter
						// already had.
						if (MyOrdersLogisticsActivity.this.list.size() == 0) {

							MyOrdersLogisticsActivity.this.toast("该订单暂时没有可查询的物流信息");

							bindData(MyOrdersLogisticsActivity.this.list);

						} else {

							bindData(MyOrdersLogisticsActivity.this.list);

						}
						
						// An empty second list leaves the status card and map exactly as they
						// were.
						if (MyOrdersLogisticsActivity.this.list2.size()>0) {
							OrdersLogistics2 ordersLogistics2 =  MyOrdersLogisticsActivity.this.list2.get(0);
							stateTitleLayout.setVisibility(View.VISIBLE);
							stateTv.setText(ordersLogistics2.getStatusName());
							String deliveryTime = "";
							try {
								// Keeps the second space-separated token; e.g. "A B" shows "B". A
								// null value or a value without a space is caught and leaves the
								// text empty.
								deliveryTime = ordersLogistics2.getEstimatedDeliveryTime().split(" ")[1];
								
							} catch (Exception e) {}
							orderArriveTimeTv.setText(deliveryTime);
								
							if (ordersLogistics2.getStatusCode().equals("DeliveryOnTheWay")) {
								userInfoLayout.setVisibility(View.VISIBLE);
								sendingNameTv.setText(ordersLogistics2.getEmployeeName());
								sendingPhoneTv.setText(ordersLogistics2.getEmployeePhone());
								try {
									// An empty value in any of the three coordinates hides the map
									// and turns swiping off.
									if (TextUtils.isEmpty(ordersLogistics2.getDepartmentCoordinate()) || TextUtils.isEmpty(ordersLogistics2.getEmployeeCoordinate()) || TextUtils.isEmpty(ordersLogistics2.getCustomerCoordinate())) {
										isEnableTouch = false;
										mapLayout.setVisibility(View.GONE);
										mMapView.setVisibility(View.GONE);
									}else{
										isEnableTouch = true;
										mapLayout.setVisibility(View.VISIBLE);
										mMapView.setVisibility(View.VISIBLE);
										String[] startLatlng = ordersLogistics2.getDepartmentCoordinate().split(",");
										// Each coordinate string is read as "longitude,latitude":
										// e.g. "120.1,30.2" gives LatLng(30.2, 120.1). A parse
										// error is caught below and logged.
										LatLng startLatLng = new LatLng(Double.parseDouble(startLatlng[1]), Double.parseDouble(startLatlng[0]));
										String[] employeeLatlng = ordersLogistics2.getEmployeeCoordinate().split(",");
										LatLng employeeLatLng = new LatLng(Double.parseDouble(employeeLatlng[1]), Double.parseDouble(employeeLatlng[0]));
										String[] customLatlng = ordersLogistics2.getCustomerCoordinate().split(",");
										LatLng customLatLng = new LatLng(Double.parseDouble(customLatlng[1]), Double.parseDouble(customLatlng[0]));
										showMarker(startLatLng,employeeLatLng,customLatLng);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								// Any status other than DeliveryOnTheWay hides the map and courier
								// details and turns swiping off.
								isEnableTouch = false;
								mapLayout.setVisibility(View.GONE);
								mMapView.setVisibility(View.GONE);
								userInfoLayout.setVisibility(View.GONE);
							}
							
						}
					}

					@Override
					public void OnFailure(ServiceException e) {

						// On failure there is no message, and the list keeps its previous adapter.
						pullToRefreshListView.onRefreshComplete();

						HideLoadingDialog();
					}
				});
		
		ShowLoadingDialog(this);

		serviceImpl.getoRdersLogistics(orderCode);

	}

	/**
	 * A new adapter per response replaces all rows, including with an empty list.
	 */
	private void bindData(List<OrdersLogistics> list) {
		TimeLineAdapter adapter = new TimeLineAdapter(getApplicationContext(),
				list);
		logistics_list.setAdapter(adapter);
	}

	/**
	 * Draws each logistics event as a timeline row: time, HTML content, status name, connector
	 * lines and an icon.
	 */
	@SuppressLint("InflateParams")
	private class TimeLineAdapter extends BaseAdapter {

		private Context context;

		private List<OrdersLogistics> listLogistics;

		private LayoutInflater inflater;

		public TimeLineAdapter(Context context, List<OrdersLogistics> listLogistics) {
			this.context = context;
			this.listLogistics = listLogistics;
		}

		@Override
		public int getCount() {

			return listLogistics.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position, not the event; nothing in the shown code reads it.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {

			OrdersLogistics list = listLogistics.get(position);

			ViewHolder holder = null;

			// Inflates and caches child views only for a new row; recycled rows reuse the holder
			// stored in the tag.
			if (convert == null) {

				inflater = LayoutInflater.from(context);

				convert = inflater.inflate(R.layout.activity_my_orders_logistics_item, null);

				holder = new ViewHolder();

				holder.time = (TextView) convert.findViewById(R.id.time);

				holder.content = (TextView) convert.findViewById(R.id.content);

				holder.status_name = (TextView) convert.findViewById(R.id.status_name);

				holder.logistics_image = (ImageView) convert.findViewById(R.id.logistics_image);

				holder.left_line_image = (TextView) convert.findViewById(R.id.left_line_image);

				holder.left_line_first = (TextView) convert.findViewById(R.id.left_line_first);

				convert.setTag(holder);

			} else {

				holder = (ViewHolder) convert.getTag();
			}

			String times = ToolsUtil.returnMH(list.getCreateDate());
			
			String content = list.getContent();
			
			// Connector lines: the lower line shows when a row follows, the upper line hides on
			// the first row. With three rows, row 0 shows lower only, row 1 both, row 2 upper
			// only.
			if (listLogistics.size() > position + 1) 
				
			{
				
				holder.left_line_image.setVisibility(View.VISIBLE);
				
			}else{
				
				holder.left_line_image.setVisibility(View.GONE);
				
			}
			
			if (position==0) {
				
				holder.left_line_first.setVisibility(View.GONE);
				
			}else {
				
				holder.left_line_first.setVisibility(View.VISIBLE);
				
			}
			
			// Replaces the %phone% placeholder with the phone in blue before HTML parsing; a null
			// phone gives an empty font tag.
			String html_content_color = content.replace("%phone%", "<font color='#007aff'>"+(list.getPhone()==null? "":list.getPhone())+"</font>");

			holder.content.setText(Html.fromHtml(html_content_color));
			
			// Only the last row gets a status-specific icon; every other row gets the default
			// icon, and an unlisted status sets no image.
			if (position == listLogistics.size()-1) {
				
				String statu = listLogistics.get(position).getStatus();
				
				switch (statu) {
				case "NotAssign":
					holder.logistics_image.setImageResource(R.drawable.xiadanchenggong);
					break;
				case "NotStart":
					holder.logistics_image.setImageResource(R.drawable.dingdanyiqueren);
					break;
				case "NotDelivery":
					holder.logistics_image.setImageResource(R.drawable.dengdaipeisong);
					break;
				case "DeliveryOnTheWay":
					holder.logistics_image.setImageResource(R.drawable.peisongzhong);
					break;
				case "Delivered":
					holder.logistics_image.setImageResource(R.drawable.dingdanqianshou);
					break;
				case "FinishInAccount":
					holder.logistics_image.setImageResource(R.drawable.dingdanyisongda);
					break;
				default:
					break;
				}
			}else{
				holder.logistics_image.setImageResource(R.drawable.moren);
			}


			holder.time.setText(times);

			// With no movement method the text doesn't take clicks, so taps reach the list's item
			// listener.
			holder.content.setMovementMethod(null);

			holder.status_name.setText(list.getStatusName());

			return convert;

		}

	}
	
	/**
	 * Dialing: tapping a row with a phone opens the dialer with that number prefilled; ACTION_DIAL
	 * does not place the call itself.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Clicked positions arrive one past the data index, so position 1 maps to list element
			// 0.
			OrdersLogistics logisticsinfo = list.get(position-1);
			
			String phone = logisticsinfo.getPhone() == null ? "" : logisticsinfo.getPhone();
			if (!TextUtils.isEmpty(phone)) {
				Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+ phone));
				phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phoneIntent);
			}
		}
	};


	/**
	 * Caches a row's child views so getView avoids repeated findViewById on recycled rows.
	 */
	static class ViewHolder {
		public TextView time;
		public TextView content;
		public TextView status_name;
		public ImageView logistics_image;
		public TextView left_line_image;
		public TextView left_line_first;
		public TextView day;

	}

	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivLeft:
				onBackPressed();
				break;
			case R.id.ivRight:
				initData();
				break;
			case R.id.iv_float_redpaper:
				// 点击红包
				if (!iv_float_redpaper.isMoving()) {// 不是moving状态
					// The share fields come from the red-paper response and may be null if their
					// keys were absent.
					showShareDialog(this, title, null, image_url, content, url, "发红包");
				}
				break;

			default:
				break;
		}
	}
	/**
	 * 初始化悬浮红包
	 */
	private void initFloatRedPaper(){
		// The flag is set first so onActivityResult won't initialise the icon again; the view is
		// looked up only once.
		floatRedPaperShowing = true;
		if (iv_float_redpaper==null) {
			iv_float_redpaper = (MovingImageView) findViewById(R.id.iv_float_redpaper);
		}
		iv_float_redpaper.setVisibility(View.VISIBLE);
		iv_float_redpaper.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from the dialog activity opens the share dialog straight away.
		if (resultCode==RESULT_OK && requestCode==TOSHARE) {
			showShareDialog(this, title, null, image_url, content, url, "发红包");
		}  
		// Runs after any result, so a just-paid order whose dialog was opened also gets the
		// floating icon once it returns, provided a red paper exists and the icon isn't already
		// shown.
		if (AppStatic.isShareOrder && hasRedPaper && !floatRedPaperShowing && (isShareIcon==1 || justPayed == true)) {
			initFloatRedPaper();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, HomeActivity is started with the IS_MYORDER and
		// POSITION extras and this activity finishes.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("IS_MYORDER", "IS_MY_LOGISTICS");
		intent.putExtra("POSITION", 4);
		gotoOther(intent);
		finish();
	}
}
