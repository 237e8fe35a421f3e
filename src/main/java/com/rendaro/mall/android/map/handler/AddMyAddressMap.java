/*
 * Lets the user pick a delivery address on an AMap map and hand it to AddMyAddressResult. A
 * location fix, a map tap, a long press, a finished camera move or a category tab sets the centre
 * point lp and calls aroundSearchList, which runs an async POI search within 2000 m. onPoiSearched
 * turns each result page into PositionEntity rows in mPositionEntities, which backs the paging
 * XListView. Tapping a row asks the server for the row's department, checks its city when opened
 * from the points mall, then opens the result screen and closes this one. The fields currentPage,
 * selectedType, searched, lp and resultCodeResult are shared by these callbacks and decide whether
 * a result replaces or extends the list.
 */
package com.rendaro.mall.android.map.handler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppSettingUtil;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DateUtil;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.vo.Department;
import com.rendaro.mall.android.common.vo.DepartmentArray;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.service.HomeActivityService;
import com.rendaro.mall.android.home.service.SetSomeThingCallBlack;
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.map.adapter.ArroundPointListAdapter;
import com.rendaro.mall.android.map.task.LocationTask;
import com.rendaro.mall.android.map.task.OnLocationGetListener;
import com.rendaro.mall.android.map.task.RegeocodeTask;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

public class AddMyAddressMap extends AMapOverlayActivity implements
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AdapterView.OnItemSelectedListener,
		PoiSearch.OnPoiSearchListener, AMap.OnMapClickListener,
		AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, View.OnClickListener, OnLocationGetListener
		, View.OnTouchListener, AMap.OnMapLongClickListener {

	/**
	 * Of the FROM_* codes, only FROM_POINTS is compared in this class; onCreate reads it from the
	 * FROM intent extra to set ispoints.
	 */
	public static final int FROM_BESPEAK_ORDER = 15;

	public static final int FROM_USER_CENTER = 2220;// 从用户中心进入

	public static final int FROM_POINTS = 2221;// 从积分商城进入

	public static final int FROM_HOME_SELECT = 2222;// 从首页选择城市进入

	public static final int FROM_ORDER = 20;

	public static final String FROM = "from";

	/**
	 * Category filters for the nearby search, with categories separated by "|"; TYPE1 is the union
	 * of TYPE2, TYPE3 and TYPE4 and is also the fallback when no type is given.
	 */
	private final String TYPE1 = "商务住宅|餐饮服务|住宿服务|地名地址信息|道路附属设施";
	private final String TYPE2 = "商务住宅|地名地址信息";
	private final String TYPE3 = "住宿服务|道路附属设施";
	private final String TYPE4 = "餐饮服务";

	/**
	 * Page size for each nearby search; onLoadMore asks for the next page of this size.
	 */
	private final int LOAD_NUM = 20;

	/**
	 * Set while the list panel is being dragged in onTouch; only then are the resized layout
	 * params applied.
	 */
	private boolean isMoving;

	int color = Color.parseColor("#295454");
	private TextView tv_type1;
	private TextView tv_type2;
	private TextView tv_type3;
	private TextView tv_type4;

	XListView lv_arround_list;
	private PoiResult poiResult; // poi返回的结果
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	private List<PoiItem> poiItems;
	private Marker mPositionMark;
	private LatLng mStartPosition;
	private RegeocodeTask mRegeocodeTask;
	/**
	 * True from the start of a nearby search until its callback arrives.
	 */
	protected boolean notLoadOver;
	/**
	 * Limits onLocationChanged to acting on the first fix only, so later fixes don't move the
	 * camera away from the user's choice.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Set by onLoadMore so the full-screen loading view is skipped for page loads; onPoiSearched
	 * clears it.
	 */
	private boolean isLoadmore = false;
	ArroundPointListAdapter arroundPointListAdapter;
	private LocationTask mLocationTask;

	EditText edSearchBox;

	/**
	 * Centre of the current nearby search; stays null until a fix, map click, camera move or
	 * search result sets it, and list refresh or load-more does nothing while it is null.
	 */
	private LatLonPoint lp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_location_demo);
		// The status-bar spacer is shown only on API 21 and later.
		findViewById(R.id.tv_bar).setVisibility(
				android.os.Build.VERSION.SDK_INT >= 21 ? View.VISIBLE
						: View.GONE);
		getScreenWH(this);
		if (this.getIntent().hasExtra(FROM)) {
			int i = this.getIntent().getIntExtra(FROM, 0);
			ispoints = (i == FROM_POINTS);
		}

		rl_arround_list = (RelativeLayout) findViewById(R.id.rl_arround_list);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		findViewById(R.id.v_arround).setOnTouchListener(this);
		findViewById(R.id.v_arround).setOnClickListener(this);

		tv_type1 = (TextView) findViewById(R.id.tv_type1);
		tv_type2 = (TextView) findViewById(R.id.tv_type2);
		tv_type3 = (TextView) findViewById(R.id.tv_type3);
		tv_type4 = (TextView) findViewById(R.id.tv_type4);

		tv_type1.setOnClickListener(this);
		tv_type2.setOnClickListener(this);
		tv_type3.setOnClickListener(this);
		tv_type4.setOnClickListener(this);
		// Highlights the first tab to match selectedType's initial TYPE1, and resets the page and
		// searched flag.
		resetColor(1);

		edSearchBox = (EditText) findViewById(R.id.edSearchBox);
		// Not focusable, so a tap opens SearchDestinationActivity through onClick instead of the
		// keyboard.
		edSearchBox.setFocusable(false);
		edSearchBox.setOnClickListener(this);

		mPositionEntities = new ArrayList<PositionEntity>();
		arroundPointListAdapter = new ArroundPointListAdapter(this,
				mPositionEntities);
		lv_arround_list = (XListView) findViewById(R.id.arround_list);
		lv_arround_list.setAdapter(arroundPointListAdapter);
		lv_arround_list.setOnItemClickListener(itemClickListener);
		lv_arround_list.setScrollbarFadingEnabled(false);

		ivleft = (ImageView) findViewById(R.id.ivLeft);
		ivleft.setOnClickListener(this);

		initData();// 显示引导提示
		initMap(savedInstanceState);

		lv_arround_list.setPullLoadEnable(true);
		lv_arround_list.setPullRefreshEnable(false);
		lv_arround_list
				.setRefreshTime(DateUtil.parseToHHmmss(new java.util.Date()));

		lv_arround_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				lv_arround_list.setRefreshTime(DateUtil
						.parseToHHmmss(new java.util.Date()));

				// A refresh restarts from page 0, but not while the list shows a chosen search
				// result, so that entry isn't cleared.
				if (lp != null && !searched) {
					currentPage = 0;
					aroundSearchList(lp, selectedType);
				} else {
					lv_arround_list.stopRefresh();
				}

			}

			@Override
			public void onLoadMore() {
				lv_arround_list.setRefreshTime(DateUtil
						.parseToHHmmss(new java.util.Date()));
				if (lp != null) {
					// After a search result the page is not advanced, so the next page request
					// reloads the current page around the searched point and its rows are added
					// after the searched entry.
					if (!searched)
						currentPage++;
					isLoadmore = true;
					aroundSearchList(lp, selectedType);
				} else {
					lv_arround_list.stopLoadMore();
				}
			}
		});
	}

	// 引导提示的处理
	private final static String sharedPreKey = "SHOW_MAP_GUID";
	SharedPreferences sp;
	SharedPreferences.Editor edit;

	/**
	 * Shows the hint dialog unless the user chose "never again" (sharedPreKey stored) or already
	 * saw it today (current_time_map equals today's date). The positive button stores today's
	 * date, hiding the dialog for the rest of the day; the negative one stores the key and hides
	 * it for good.
	 */
	private void initData() {
		sp = ToolsUtil.getSharedPreferences(getApplicationContext());
		if ((!sp.contains(sharedPreKey))
				&& (!sp.getString("current_time_map", "").equals(
						ToolsUtil.getNowDate()))) {
			new AppleStyleConfirmDialog(this) {
				@Override
				public void pozDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
					edit = sp.edit();
					edit.putString("current_time_map", ToolsUtil.getNowDate());
					edit.commit();
					appleStyleConfirmDialog.dismiss();
				}

				@Override
				public void negDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
					edit = sp.edit();
					edit.putString(sharedPreKey, sharedPreKey);
					edit.commit();
					appleStyleConfirmDialog.dismiss();
				}
			}.showDialog("提示", "如果没有您所在的地点，请选择离您最近的地点", "我知道了",
					"不再提示");
		}
	}

	/**
	 * mapView.onCreate must get the saved state before getMap is used. When location access is
	 * off, a one-result keyword search for the stored city name is sent instead, and
	 * firstLocateCity marks its callback so onPoiSearched only moves the camera to that city.
	 */
	private void initMap(Bundle savedInstanceState) {

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		setUpMap();
		initAmapLocation();// 初始化定位

		registerListener();

		if (!AppSettingUtil.getInstance().isLocationAccess()) {
			PoiSearch.Query query = new PoiSearch.Query(AppStatic.getCityName(),
					"", AppStatic.getCityName());
			query.setPageSize(1);// 设置每页最多返回多少条poiItem
			query.setPageNum(0);// 设置查第一页
			firstLocateCity = true;
			PoiSearch poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();
		}
	}

	private boolean firstLocateCity;

	private void registerListener() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapLongClickListener(this);
		// The regeocode task is created here, but in this class it only gets a listener in
		// onCameraChangeFinish; its callbacks onLocationGet and onRegecodeGet are empty.
		mRegeocodeTask = new RegeocodeTask(getApplicationContext());

	}

	@Override
	public void onLocationGet(PositionEntity position) {
	}

	/**
	 * 定位结果回调
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		super.onLocationChanged(amapLocation);
		if (isFirstLoc) {
			Log.d("我已经成功定位",
					"当前的地址：" + amapLocation.getAddress() + "当前的维度："
							+ amapLocation.getLatitude() + "当前的经度："
							+ amapLocation.getLongitude() + "当前的城市信息："
							+ amapLocation.getCity());

			// The first fix becomes the search centre and the current city; the map is centred at
			// zoom 16 and searched right away.
			lp = new LatLonPoint(amapLocation.getLatitude(),
					amapLocation.getLongitude());
			AppStatic.currentCity = amapLocation.getCity();
			final LatLng latlng = new LatLng(amapLocation.getLatitude(),
					amapLocation.getLongitude());
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(16));// 设置放大倍数
			aroundSearchList(lp, selectedType);// 搜索附近的数据
			isFirstLoc = false;
			// 默认选中
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onMapClick(latlng);
				}
			}, 500);
		}

	}

	private void aroundSearchList(LatLonPoint ll, String types) {
		doSearchList(ll, types);
	}

	/**
	 * Builds a keyword-free category query for currentPage with up to LOAD_NUM items, bounded to
	 * 2000 m around ll. Map taps are switched off until onPoiSearched turns them back on, so a
	 * second tap can't start an overlapping search. A null ll returns at once, leaving the list
	 * unchanged.
	 */
	private void doSearchList(final LatLonPoint ll, String types) {
		if (TextUtils.isEmpty(types)) {
			types = TYPE1;
		}
		if (ll == null) {
			return;
		}
		notLoadOver = true;
		if (!isLoadmore)
			showProgressDialog();
		aMap.setOnMapClickListener(null);
		// The query is kept in a field so onPoiSearched can drop results from any older query.
		query = new PoiSearch.Query("", types, "");
		query.setPageSize(LOAD_NUM);// 设置每页最多返回多少条poiItem
		query.setPageNum(currentPage);// 设置查询的页码
		if (ll != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch
					.setBound(new PoiSearch.SearchBound(ll, 2000, true));
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The callback for the city search from initMap is handled only once: it moves the camera
		// to the first hit and returns before any list handling, loading-view hiding or listener
		// reset.
		if (firstLocateCity
				&& (!AppSettingUtil.getInstance().isLocationAccess())) {
			firstLocateCity = false;
			if (result != null && result.getPois() != null && result.getPois().size() > 0) {
				PoiItem selPOI = result.getPois().get(0);
				LatLonPoint latLonPoint = selPOI.getLatLonPoint();
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude())));
				toast("已移动地图到您所选择的城市\n请手动选择配送地址");
			}
			return;
		}

		lv_arround_list.stopLoadMore();
		lv_arround_list.stopRefresh();
		isLoadmore = false;
		dissmissProgressDialog();// 隐藏对话框
		aMap.setOnMapClickListener(this);

		notLoadOver = false;
		Log.d("周边信息回调执行了：", "" + rCode);
		// Only code 1000 fills the list; 27 and 32 show the network and key error strings, and any
		// other code is shown after the generic error text.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results whose query differs from the latest query are ignored, so a slow older
				// page can't mix into the list of a newer search.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得当前页的poiitem数据，页数从数字0开始
					// Page 0 replaces the list and scrolls to the top; later pages, or the first
					// result after a chosen search, are added to the end.
					if ((currentPage == 0) && !searched) {
						mPositionEntities.clear();
						lv_arround_list.smoothScrollToPosition(0); // 滚动到顶部
					}
					searched = false;// 是否显示的搜索的结果

					if (poiItems != null && poiItems.size() > 0) {
						for (PoiItem item : poiItems) {
							PositionEntity entity = new PositionEntity();
							// Display address is city plus district plus snippet, unless the
							// district already ends with the snippet, in which case the district
							// is left out so it isn't shown twice.
							String address = item.getCityName()
									+ item.getAdName() + item.getSnippet();
							if (item.getAdName().endsWith(item.getSnippet()))// 门牌号已经有了区的信息，那么就不再显示了。
								address = item.getCityName() + item.getSnippet();
							entity.setDistrict(item.getAdName());
							entity.setDetailAddress(address);
							entity.setAddress(item.getTitle());
							LatLonPoint point = item.getLatLonPoint();
							entity.setLatitue(point.getLatitude());
							entity.setLongitude(point.getLongitude());
							entity.setCity(item.getCityName());
							mPositionEntities.add(entity);
						}
					}

					// 前两条详细地址相同时去掉第一条
					if (mPositionEntities.size() > 1
							&& mPositionEntities.get(0).getDetailAddress()
							.equals(mPositionEntities.get(1).getDetailAddress())) {
						mPositionEntities.remove(0);
					}

					arroundPointListAdapter.notifyDataSetChanged();

					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					// Suggested cities are shown only when the page had no items; an empty page
					// with no suggestions shows the no-result message.
					if ((poiItems != null) && (poiItems.size() > 0)) {

					} else if ((suggestionCities != null)
							&& (suggestionCities.size() > 0)) {
						showSuggestCity(suggestionCities);
					} else {
						ToastUtil
								.show(AddMyAddressMap.this, R.string.no_result);
					}
				}
			} else {
				ToastUtil.show(AddMyAddressMap.this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(AddMyAddressMap.this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(AddMyAddressMap.this, R.string.error_key);
		} else {
			ToastUtil.show(AddMyAddressMap.this, getString(R.string.error_other)
					+ rCode);
		}
	}

	/**
	 * poi没有搜索到数据，返回一些推荐城市的信息
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		// Builds one toast line per suggested city with its name, city code and ad code.
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		ToastUtil.show(AddMyAddressMap.this, infomation);

	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// 显示进度条
	private void showProgressDialog() {
		ll_loading.setVisibility(View.VISIBLE);
	}

	// 隐藏进度条
	private void dissmissProgressDialog() {
		ll_loading.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.v_arround:
			case R.id.tv_type1:
			case R.id.tv_type2:
			case R.id.tv_type3:
			case R.id.tv_type4:
				break;
			default:
				return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				isMoving = true;
				int y = (int) event.getRawY();

				// Panel height follows the finger: screen height minus raw Y plus 30, clamped to
				// 100 … sH-100. For example, with sH 1920 and Y 1000 the height is 950; Y 1900
				// gives 50, raised to 100.
				listParams.height = sH - y + 40 - 10;

				if (listParams.height > sH - 100)
					listParams.height = sH - 100;
				if (listParams.height < 100)
					listParams.height = 100;

				break;
			case MotionEvent.ACTION_DOWN:
				// The layout params are taken on DOWN, so a MOVE must follow a DOWN on the same
				// view before listParams is usable.
				downY = (int) event.getRawY();
				listParams = rl_arround_list.getLayoutParams();
				isMoving = false;
				break;
			case MotionEvent.ACTION_UP:
				y = (int) event.getRawY();
				int yy = Math.abs(y - downY);
				// A release within 10 px of the press counts as a tap and no resize is applied.
				if (yy < 10) {
					isMoving = false;
				}
				break;

			default:
		}
		if (isMoving)
			rl_arround_list.setLayoutParams(listParams);
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edSearchBox:// 搜索栏点击直接跳转
				Intent intent2 = new Intent(getApplicationContext(),
						SearchDestinationActivity.class);
				// The current list is passed to the search screen, and request code 0 brings its
				// choice back to onActivityResult.
				intent2.putExtra("ListPosition",
						(Serializable) mPositionEntities);
				if (ispoints) {
					intent2.putExtra("isfromPoints", 1);
				}
				gotoOtherForResult(intent2, 0);
				overridePendingTransition(0, 0);
				break;
			// Each tab sets the highlight, page 0 and its filter, then searches again around the
			// current lp.
			case R.id.tv_type1:
				resetColor(1);
				selectedType = TYPE1;
				aroundSearchList(lp, selectedType);
				break;
			case R.id.tv_type2:
				resetColor(2);
				selectedType = TYPE2;
				aroundSearchList(lp, selectedType);
				break;
			case R.id.tv_type3:
				resetColor(3);
				selectedType = TYPE3;
				aroundSearchList(lp, selectedType);
				break;
			case R.id.tv_type4:
				resetColor(4);
				selectedType = TYPE4;
				aroundSearchList(lp, selectedType);
				break;
			case R.id.ivLeft:// 点击直接退出
				finish();
				break;
		}
	}

	/**
	 * Besides the tab highlight, this resets currentPage to 0 and clears searched, so the next
	 * result replaces the list.
	 */
	private void resetColor(int i) {
		currentPage = 0;
		searched = false;
		tv_type1.setBackgroundResource(0);
		tv_type2.setBackgroundResource(0);
		tv_type3.setBackgroundResource(0);
		tv_type4.setBackgroundResource(0);
		switch (i) {
			case 1:
				tv_type1.setBackgroundResource(R.drawable.layer_list_btn_bg);
				break;
			case 2:
				tv_type2.setBackgroundResource(R.drawable.layer_list_btn_bg);
				break;
			case 3:
				tv_type3.setBackgroundResource(R.drawable.layer_list_btn_bg);
				break;
			case 4:
				tv_type4.setBackgroundResource(R.drawable.layer_list_btn_bg);
				break;
		}
		tv_type1.invalidate();
		tv_type2.invalidate();
		tv_type3.invalidate();
		tv_type4.invalidate();
	}

	/**
	 * False until the first camera-finish event, which is skipped so the initial camera setup
	 * doesn't start a search.
	 */
	private boolean isCamero = false;
	MarkerOptions markerOptions;

	@Override
	public void onMapLoaded() {
		markerOptions = new MarkerOptions();
		markerOptions.setFlat(true);
		// Anchored at bottom centre and pinned to the view's pixel centre, so the pin stays at
		// screen centre while the map pans under it.
		markerOptions.anchor(0.5f, 1.0f);
		markerOptions.position(new LatLng(0, 0));
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.nav_turn_via_1)));
		mPositionMark = aMap.addMarker(markerOptions);

		mPositionMark.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	private String selectedType = TYPE1;

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Every finished camera move re-centres lp on the target and searches from page 0, except
		// the first one and the one after a search result (resultCodeResult 1). Those only set
		// isCamero and reset the code, so the animated jump to a searched point keeps its single
		// row.
		if (isCamero && resultCodeResult == 0) {
			mStartPosition = cameraPosition.target;
			mRegeocodeTask.setOnLocationGetListener(this);

			lp = new LatLonPoint(mStartPosition.latitude,
					mStartPosition.longitude);
			mStartPosition = new LatLng(mStartPosition.latitude,
					mStartPosition.longitude);
		} else {
			isCamero = true;
			resultCodeResult = 0;
			return;
		}
		currentPage = 0;
		aroundSearchList(lp, selectedType);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Taps and long presses set a new centre, search from page 0 and animate the camera there;
		// that animation's finish triggers onCameraChangeFinish too.
		if (latLng != null) {
			lp = new LatLonPoint(latLng.latitude, latLng.longitude);
			currentPage = 0;
			aroundSearchList(lp, selectedType);
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
	}

	@Override
	public void onRegecodeGet(PositionEntity positionEntity) {
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position is reduced by one to index the adapter, so list position 1
			// gives the first entity.
			PositionEntity entity = arroundPointListAdapter.getItem(position - 1);
			gettDepartmentID(entity);
		}
	};

	public void doSomeThingAddress(Department department, PositionEntity position) {
		// In points mode the department's city code must match the current city state; on a
		// mismatch, or when getCityStateVO returns null, a dialog naming the current city is shown
		// and nothing is forwarded.
		if(ispoints) {
			CityStateVO cityStateVO = getCityStateVO(department);
			if (cityStateVO != null && cityStateVO.getAddressCityCode().equals(AppStatic.getCityStateVO().getAddressCityCode())) {

			}else{
				new AppleStyleConfirmDialog(AddMyAddressMap.this) {
					@Override
					public void pozDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
						appleStyleConfirmDialog.dismiss();
					}

					@Override
					public void negDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
						appleStyleConfirmDialog.dismiss();
					}
				}.showDialog("提示", "仅支持选择 " + AppStatic.getCity().getCityname() + " 的配送地址，请重新选择", "确定", "");
				return;
			}
		}
		position.setCityCode4Department(department.getAddressCityCode());
		checkPosition(position);
	}

	/**
	 * Sends the entity's longitude and latitude to the server. Code 1 takes the first department
	 * of the returned table, loading the delivery city list first if HomeActivity has none yet.
	 * Code -1 and code 0 show toasts, and other codes do nothing after the loading dialog is
	 * hidden.
	 */
	public void gettDepartmentID(final PositionEntity position) {
		ShowLoadingDialog(this);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("longitude", position.getLongitude()
				+ ""));
		params.add(new BasicNameValuePair("latitude", position.getLatitue()
				+ ""));
		HomeActivityService.gettDepartmentID(new AjaxUtilCallBackListener() {
			@Override
			public void onSuccess(ResultVO resultVO) {
				HideLoadingDialog();
				if (resultVO.getCode() == 1) {
					final Department department = ((DepartmentArray) AppConstant.GSON
							.fromJson(resultVO.getData(),new TypeToken<DepartmentArray>() {
									}.getType())).getTable().get(0);
					if (HomeActivity.getDeliverCityList() == null) {
						// 配送城市列表为空时先加载列表
						HomeActivityService.setCityList(AddMyAddressMap.this,
								new SetSomeThingCallBlack() {
									@Override
									public void doSomeThing() {
										doSomeThingAddress(department, position);
									}
								});
					} else {
						doSomeThingAddress(department, position);
					}
				} else if (resultVO.getCode() == -1) {
					toast("获取城市列表失败" + resultVO.getMessage());
				} else if (resultVO.getCode() == 0) {
					toast("您当前所在位置不在配送范围，请更换地址");
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				HideLoadingDialog();
				ToastUtil.show(AddMyAddressMap.this, R.string.error_network);
			}
		}, params);

	}

	/**
	 * Needs a known current city; otherwise it toasts and stays here. On success it opens
	 * AddMyAddressResult with the entity and closes this screen.
	 */
	protected void checkPosition(final PositionEntity position) {

		if (AppStatic.getCity() == null) {
			toast("获取不到当前城市信息");
			return;
		}
		Intent intent4 = new Intent(getApplicationContext(), AddMyAddressResult.class);
		intent4.putExtra("PositionEntity", position);
		gotoOther(intent4);

		finish();
	}

	private int downY;
	private ViewGroup.LayoutParams listParams;

	private int sH;

	/**
	 * 获取屏幕的高度
	 */
	private void getScreenWH(Context context) {
		WindowManager wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		sH = display.getHeight();
	}

	private LinearLayout ll_loading;

	List<PositionEntity> mPositionEntities;

	private ImageView ivleft;
	private RelativeLayout rl_arround_list;
	private int resultCodeResult = 0;
	private boolean searched;
	private boolean ispoints = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A chosen search result (request 0, result 1) replaces the list with that one entry and
		// moves the camera to it. resultCodeResult makes the next camera-finish skip its search,
		// and searched keeps the next page-0 result from clearing the entry. The category tab is
		// reset to TYPE1.
		if (requestCode == 0) {
			if (resultCode == 1) {
				resultCodeResult = resultCode;
				PositionEntity positionSearch = (PositionEntity) data
						.getSerializableExtra("search_ed");
				final LatLng latlng = new LatLng(positionSearch.getLatitue(),
						positionSearch.getLongitude());
				lp = new LatLonPoint(positionSearch.getLatitue(),
						positionSearch.getLongitude());
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(latlng));
				mPositionEntities.clear();
				mPositionEntities.add(positionSearch);
				arroundPointListAdapter.notifyDataSetChanged();
				resetColor(1);
				selectedType = TYPE1;
				searched = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		onMapClick(latLng);
	}
}
