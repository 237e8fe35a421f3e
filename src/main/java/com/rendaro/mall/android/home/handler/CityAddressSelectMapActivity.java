/*
 * Lets the user pick a delivery location from a map: the point under the centered pin, a tapped
 * point or a picked place becomes lp, and a paged AMap POI search within 2000 m of it fills the
 * nearby list, filtered by one of four category tabs. Searches leave through doSearchList, which
 * stores the query and turns off map taps, and return in onPoiSearched, which uses only a response
 * matching that query, then replaces or appends rows and turns taps back on. The flags
 * currentPage, searched, isLoadmore and resultCodeResult decide whether a result clears the list
 * or is added to it. The first location fix, a change of the city title text or a result from the
 * search screen recenters the map and so starts a new search. A panel lists the user's saved
 * addresses; choosing one hands it on and closes the page, and adding or editing one goes through
 * login and the address editor, with a successful save closing the page.
 */
package com.rendaro.mall.android.home.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.amap.api.services.core.AMapException;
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
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.MyRecyclerAdapter;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.home.service.HomeActivityService;
import com.rendaro.mall.android.home.service.SetSomeThingCallBlack;
import com.rendaro.mall.android.home.view.IndexBarView;
import com.rendaro.mall.android.home.view.PinnedHeaderListView;
import com.rendaro.mall.android.home.vo.CityAdapterNew;
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.map.handler.AMapOverlayActivity;
import com.rendaro.mall.android.map.handler.AddMyAddressResult;
import com.rendaro.mall.android.map.handler.SearchDestinationActivity;
import com.rendaro.mall.android.map.task.OnLocationGetListener;
import com.rendaro.mall.android.map.task.RegeocodeTask;
import com.rendaro.mall.android.map.view.ArroundPointItemView;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.user.vo.CustomerAddressListPagerVO;
import com.rendaro.mall.android.user.vo.CustomerAddressVO;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.util.ArrayList;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;

/**
 * 直接通过地图选择配送地址
 */
public class CityAddressSelectMapActivity extends AMapOverlayActivity implements
        AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter,
        AdapterView.OnItemSelectedListener, PoiSearch.OnPoiSearchListener,
        AMap.OnMapClickListener,
        AMap.OnInfoWindowClickListener,
        AMap.OnCameraChangeListener,
        View.OnClickListener,
        OnLocationGetListener,
        AMap.OnMapLongClickListener {
    private ImageView iv_back;

    private TextView tv_type1, tv_type2, tv_type3, tv_type4;
    /**
     * Category filters for the nearby search, joined with '|' into one POI type string; TYPE1
     * covers every category of the other three tabs and is both the default and the fallback in
     * doSearchList.
     */
    private final String TYPE1 = "商务住宅|餐饮服务|住宿服务|地名地址信息|道路附属设施";
    private final String TYPE2 = "商务住宅|地名地址信息";
    private final String TYPE3 = "住宿服务|道路附属设施";
    private final String TYPE4 = "餐饮服务";


    private EditText et_search;
    private RelativeLayout rl_arround_list;
    private LFRecyclerView rv_arround_list;
    private TextView tv_city_title, tv_used_address;
    private ListView lv_address_list;

    /**
     * Indices in mListItems where each initial's header sits, filled by doInBackground and shared
     * with IndexBarView and CityAdapterNew.
     */
    ArrayList<Integer> mListSectionPos = new ArrayList<Integer>();
    /**
     * Flattened index list: each initial followed by the city names under it.
     */
    ArrayList<String> mListItems = new ArrayList<String>();
    /**
     * Raw cities from HomeActivity's delivery city list; setData appends to it and nothing here
     * clears it.
     */
    ArrayList<CityStateVO> listdata = new ArrayList<CityStateVO>();
    /**
     * Adapter data for the pinned-header list, rebuilt by setListAdaptor from mListItems,
     * including entries made up for the headers.
     */
    ArrayList<CityStateVO> cityListToSet = new ArrayList<CityStateVO>();
    private IndexBarView indexBarView;
    private PinnedHeaderListView ph_list_ctiy;
    private ImageView iv_close;
    private RelativeLayout ll_address_list;
    private TextView tv_add_address;
    private MyListAdapter addressAdpter;
    private List<CustomerAddressVO> myAddressList = new ArrayList<>();
    private LinearLayout ll_loading;
    private CityAdapterNew mAdapter;

    /**
     * Reset to 0 by resetColor, map taps, camera moves and refresh; raised only by load-more when
     * no picked place is pinned.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch poiSearch;
    private PoiSearch.Query query;// Poi查询条件类


    private List<PoiItem> poiItems;// poi数据
    /**
     * Set when doSearchList sends a query and cleared at the top of onPoiSearched; while set, a
     * city title change starts no search of its own.
     */
    private boolean notLoadOver; // 控制poikeySearch搜索的未完成情况
    /**
     * Center of the nearby search; null until the first fix, tap, camera move or picked place, and
     * while null no nearby query is sent.
     */
    private LatLonPoint lp = null;
    private MyRecyclerAdapter<ArroundPointItemView, PositionEntity> arroundListAdapter;
    private ArrayList<PositionEntity> mPositionEntities = new ArrayList<PositionEntity>();
    private boolean isFirstLoc = true; // 是否第一次定位
    /**
     * False until the first camera move finishes; that first move only sets it, so it starts no
     * search.
     */
    private boolean isCamero = false;// 是否开启地图拖动搜索功能
    private static final String sharedPreKey = "SHOW_MAP_GUID"; // 显示提示条目
    /**
     * True right after a place from the search screen is pinned as the only row: the next accepted
     * result is appended below it instead of clearing the list, and load-more stays on page 0.
     * Cleared by resetColor and after one accepted result.
     */
    private boolean searched; // 是否是选中item导致的搜索
    /**
     * Set to 1 by a search-screen pick so the camera move it starts skips one nearby search;
     * onCameraChangeFinish puts it back to 0.
     */
    private int resultCodeResult; // 结果码
    private static final int LOAD_NUM = 20; // 加载个数
    private View tvEmpty;
    private MarkerOptions markerOptions;
    private Marker mPositionMark;
    private LatLng mStartPosition;
    private RegeocodeTask mRegeocodeTask;
    private boolean needToRefreshAddressList = false;
    public static final int REQ_CODE_LOCATION_SEARCH = 0;
    public static final int REQ_CODE_ADD_ADDRESS = 1012; //新建收货地址
    public static final int REQ_CODE_ADD_ADDRESS_LOG_IN = 1013; //新建收货地址_需要登录
    public static final int REQ_CODE_EDIT_ADDRESS = 1015; //编辑收货地址
    private static final int REQ_CODE_SELECT_ADDRESS_LOG_IN = 1014; // 选择收货地址_需要登录
    /**
     * Type string of the selected tab, reused by load-more, refresh and every recentering search.
     */
    private String selectedType = TYPE1;
    /**
     * Set by load-more so doSearchList skips the loading overlay and the list footer is the only
     * progress shown; onPoiSearched clears it.
     */
    private boolean isLoadmore; // 是否是加载更多

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_address_select_map);

        initView();
        initMap(savedInstanceState);
        final SharedPreferences sp = ToolsUtil.getSharedPreferences(getApplicationContext());
        // Once the don't-show key exists the hint never appears again; otherwise it appears at
        // most once per day, because 'got it' stores today's date and the check compares it on the
        // next launch.
        if (!sp.contains(sharedPreKey)) {
            if (!sp.getString("current_time_map", "").equals(ToolsUtil.getNowDate())) {
                AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(this) {
                    @Override
                    public void pozDo(AppleStyleConfirmDialog d) {
                        sp.edit().putString("current_time_map", ToolsUtil.getNowDate()).commit();
                        d.dismiss();
                    }

                    @Override
                    public void negDo(AppleStyleConfirmDialog d) {
                        sp.edit().putString(sharedPreKey, sharedPreKey).commit();
                        d.dismiss();
                    }
                };
                dialog.showDialog("提示", "如果没有您所在的地点，请选择离您最近的地点", "我知道了", "不再提示");
            }
        }

        // Without a known city the title reads as locating, and no city list, adapter or title
        // watcher is set up, so tapping the title only toggles a list that has no adapter.
        if (AppStatic.getCityStateVO() == null || AppStatic.getCityStateVO().getCityName().equals("")) {
            tv_city_title.setText("定位中");
        } else {
            // Only the text before the first '-' is shown, e.g. 'CityA-Some Road' shows 'CityA'.
            // The title is set before setListViewCity adds its watcher, so this text starts no POI
            // search.
            if (HomeActivity.lastLocatedPlace.contains("-")) {
                tv_city_title.setText(HomeActivity.lastLocatedPlace.split("-")[0]);
            }
            // Order matters: setData fills listdata (or, when the city list must load first,
            // leaves it empty and redoes the work in its callback), doInBackground and
            // setListAdaptor derive the index and adapter data, and setListViewCity must create
            // mAdapter before that callback calls notifyDataSetChanged on it.
            setData();
            doInBackground(listdata);
            setListAdaptor();
            setListViewCity();
        }

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_type1 = (TextView) findViewById(R.id.tv_type1);
        tv_type2 = (TextView) findViewById(R.id.tv_type2);
        tv_type3 = (TextView) findViewById(R.id.tv_type3);
        tv_type4 = (TextView) findViewById(R.id.tv_type4);
        tv_city_title = (TextView) findViewById(R.id.tv_city_title);
        tv_used_address = (TextView) findViewById(R.id.tv_used_address);
        ph_list_ctiy = (PinnedHeaderListView) findViewById(R.id.ph_list_ctiy);

        // 设置点击事件
        tv_type1.setOnClickListener(this);
        tv_type2.setOnClickListener(this);
        tv_type3.setOnClickListener(this);
        tv_type4.setOnClickListener(this);
        tv_city_title.setOnClickListener(this);
        tv_used_address.setOnClickListener(this);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        rl_arround_list = (RelativeLayout) findViewById(R.id.rl_arround_list);
        // Highlights tab 1 to match the default selectedType TYPE1, and zeroes currentPage and
        // searched before any search runs.
        resetColor(1);

        et_search = (EditText) findViewById(R.id.et_search);
        // Not focusable, so a tap reaches onClick and opens the search screen instead of a
        // keyboard.
        et_search.setFocusable(false);
        et_search.setOnClickListener(this);
        // 周围add列表
        rv_arround_list = (LFRecyclerView) findViewById(R.id.rv_arround_list);
        // Rows are PositionEntity objects shown through ArroundPointItemView; the adapter is built
        // on mPositionEntities, and the code calls notifyDataSetChanged after each change to that
        // list.
        arroundListAdapter = new MyRecyclerAdapter<ArroundPointItemView, PositionEntity>(this, mPositionEntities,
                ArroundPointItemView.class, PositionEntity.class);
        rv_arround_list.setAdapter(arroundListAdapter);

        rv_arround_list.setRefresh(false); // 关闭下拉刷新功能
        rv_arround_list.setLoadMore(true); // 开启上拉加载功能
        rv_arround_list.setFootText("加载更多");// 上拉加载时，底部显示的文本。
        rv_arround_list.setAutoLoadMore(false);// 关闭自动加载。

        rv_arround_list.setLFRecyclerViewListener(new LFRecyclerView.LFRecyclerViewListener() {
            @Override
            public void onRefresh() { // 下拉刷新，重置全部
                // Refresh is switched off above, but if it fires it reloads page 0, except while a
                // picked place is pinned.
                if (lp != null && !searched) {
                    currentPage = 0;
                    aroundSearchList(lp, selectedType);
                } else {
                    rv_arround_list.stopRefresh(true);
                }
            }

            @Override
            public void onLoadMore() {// 加载更多
                if (lp != null) {
                    if (!searched) { // 当搜索的时候加载更多，不能执行分页加载
                        currentPage++;
                    }
                    // With a pinned place, page 0 around it is fetched again and appended below
                    // the pinned row instead of advancing a page.
                    isLoadmore = true;
                    aroundSearchList(lp, selectedType);
                } else {
                    // No center yet, so no search will call back; the footer spinner is stopped
                    // here instead.
                    rv_arround_list.stopLoadMore();
                }
            }
        });

        /**
         * 具体配送地址列表
         */
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        lv_address_list = (ListView) findViewById(R.id.lv_address_list);
        ll_address_list = (RelativeLayout) findViewById(R.id.ll_address_list);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvEmpty.setVisibility(View.GONE);

        iv_close.setOnClickListener(this);
        tv_add_address.setOnClickListener(this);

        // The adapter holds the same list object that getMyAddressListData clears and refills, so
        // a notifyDataSetChanged there is enough to redraw it.
        addressAdpter = new MyListAdapter(myAddressList);
        lv_address_list.setAdapter(addressAdpter);
        // 地址列表的条目点击事件
        lv_address_list.setOnItemClickListener((parent, view, position, id) -> {
            // Coordinates are stored as strings. An address whose coordinates are null or
            // non-numeric is ignored. The address becomes current and the page closes only in the
            // callback.
            final CustomerAddressVO vo = myAddressList.get(position);
            final LatLonPoint point;
            try {
                point = new LatLonPoint(Double.valueOf(vo.getLatitude()), Double.valueOf(vo.getLongitude()));
            } catch (NullPointerException | NumberFormatException e) {
                return;
            }
            setLatLonPoint4Activity(vo.getCityName() + "-" + vo.getAddress(), point, new SetSomeThingCallBlack() {
                @Override
                public void doSomeThing() {
                    AppStatic.setUserCurrentAddressVO(vo);
                    finish();
                }
            });
        });
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setUpMap();// 设置地图
        initAmapLocation(); // 初始化定位
        registerListener();// 监听地图的拖动
        // Without location access the map is centered from a POI search for the stored city name
        // instead of a fix.
        if (!AppSettingUtil.getInstance().isLocationAccess()) { // 如果没有开启位置权限，从网络上获取当前城市位置
            // 地理位置搜索
            PoiSearch.Query query = new PoiSearch.Query(AppStatic.getCityName(), "", AppStatic.getCityName());// 第一个参数查询关键字,第二个参数查询POI类型,第三个参数查询城市
            // One item on one page is enough, since only the first POI's coordinates are used.
            query.setPageSize(1);
            query.setPageNum(0);
            // Set before the async call so the response, which also arrives in onPoiSearched, goes
            // to the camera-only branch and not to the nearby list.
            firstLocateCity = true;
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();// 开始搜素
        }
    }

    // 获取调用经过地址管理添加的地址数据填充到列表中
    @SuppressLint("NewApi")
    public void getMyAddressListData() {
        ShowLoadingDialog(this);
        // The loading dialog stays up until either callback runs; on failure the previous rows and
        // empty-view state are kept.
        HomeActivityService.getGetUsefulAddress(new AjaxUtilCallBackListener() {

            @Override
            public void onSuccess(ResultVO resultVO) {
                HideLoadingDialog();
                // The payload is parsed as a pager object and its DataSet.Table rows replace the
                // whole list, so loading again never duplicates addresses.
                final CustomerAddressListPagerVO listPagerVO = AppConstant.GSON.fromJson(resultVO.getData(),
                        new TypeToken<CustomerAddressListPagerVO>(){}.getType());
                myAddressList.clear();
                myAddressList.addAll(listPagerVO.getDataSet().Table);
                addressAdpter.notifyDataSetChanged();
                if (myAddressList.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ServiceException serviceException) {
                HideLoadingDialog();
            }
        });
    }

    /**
     * 设置城市选择列表
     */
    @SuppressLint("InflateParams")
    private void setListViewCity() {

        // CityAdapterNew gets cityListToSet, the header positions and the title view, and is also
        // the scroll listener that drives the pinned header.
        mAdapter = new CityAdapterNew(this, cityListToSet, mListSectionPos, tv_city_title);
        ph_list_ctiy.setAdapter(mAdapter);
        // The index bar is hidden when there are no cities; setData's callback computes this again
        // after a late load.
        ph_list_ctiy.setIndexBarVisibility(cityListToSet.size() > 0 ? true : false);

        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflate.inflate(R.layout.item_citylist_tag, ph_list_ctiy, false);
        ph_list_ctiy.setPinnedHeaderView(header);
        // IndexBarView shares mListItems and mListSectionPos with the adapter, so both read the
        // same data that doInBackground rebuilds.
        indexBarView = (IndexBarView) inflate.inflate(R.layout.index_bar_view, ph_list_ctiy, false);
        indexBarView.setData(ph_list_ctiy, mListItems, mListSectionPos);
        ph_list_ctiy.setIndexBarView(indexBarView);

        View mPreviewView = inflate.inflate(R.layout.preview_view, ph_list_ctiy, false);
        ph_list_ctiy.setPreviewView(mPreviewView);
        ph_list_ctiy.setOnScrollListener(mAdapter);
        tv_city_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The new title text is used both as keyword and as city, over the TYPE1
                // categories; the first POI becomes the new center through onMapClick, which also
                // starts a nearby search and moves the camera.
                PoiSearch.Query query = new PoiSearch.Query(s.toString(), TYPE1, s.toString());
                PoiSearch poiSearch = new PoiSearch(getApplicationContext(), query);
                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

                    @Override
                    public void onPoiSearched(PoiResult poiResult, int arg1) {
                        // Both the overlay and the loading dialog are hidden, since
                        // ShowLoadingDialog below and the nearby search may have shown either.
                        dissmissProgressDialog();
                        HideLoadingDialog();
                        if (poiResult != null && poiResult.getPois() != null && !poiResult.getPois().isEmpty()) {
                            // Only a result with at least one POI moves the map.
                            PoiItem poiItem = poiResult.getPois().get(0);
                            LatLonPoint lp = poiItem.getLatLonPoint();
                            onMapClick(new LatLng(lp.getLatitude(), lp.getLongitude()));
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem arg0, int arg1) {

                    }
                });
                // Skipped while a nearby search is pending; in that case the title change does not
                // move the map.
                if (!notLoadOver) {
                    poiSearch.searchPOIAsyn();
                    ShowLoadingDialog(CityAddressSelectMapActivity.this);

                }

            }
        });
    }

    /**
     * Builds the flattened index from the city list: a header is added only when the initial
     * differs from the previous city's, so cities must arrive grouped by initial for each letter
     * to get a single section. Example: [Anshan/A, Anqing/A, Beijing/B] gives mListItems [A,
     * Anshan, Anqing, B, Beijing] and mListSectionPos [0, 3]. An empty input leaves both lists
     * empty.
     */
    protected void doInBackground(ArrayList<CityStateVO> listdata_) {
        mListItems.clear();
        mListSectionPos.clear();
        if (listdata_.size() > 0) {
            // Starting from an empty value means the first city opens a section as long as its
            // initial is non-empty.
            String firstStr = "";
            for (CityStateVO item : listdata_) {
                String initial = item.getInitial();
                if (!firstStr.equals(initial)) {
                    mListItems.add(initial);
                    mListItems.add(item.getCityName());
                    mListSectionPos.add(mListItems.indexOf(initial));
                    firstStr = initial;
                } else {
                    mListItems.add(item.getCityName());
                }
            }
        }
    }

    /**
     * When the delivery city list is not loaded yet, it is fetched asynchronously and the callback
     * repeats the whole derivation and refreshes the adapter and index bar; otherwise listdata is
     * filled right away and onCreate derives the rest.
     */
    public void setData() {
        if (HomeActivity.getDeliverCityList() == null) { // 如果城市列表没加载，先加载城市列表
            ShowLoadingDialog(this);
            HomeActivityService.setCityList(this, () -> {
                HideLoadingDialog();
                listdata.addAll(HomeActivity.getDeliverCityList().getValidCityStateList());
                doInBackground(listdata);
                setListAdaptor();
                ph_list_ctiy.setIndexBarVisibility(cityListToSet.size() > 0);
                mAdapter.notifyDataSetChanged();
                HomeActivity.isUpHomefragment = true;
            });
        } else {
            listdata.addAll(HomeActivity.getDeliverCityList().getValidCityStateList());
        }
    }

    /**
     * Turns each string of mListItems back into an entry: the first city in listdata with that
     * name, or, for an initial, a new header entry whose name and initial are both the letter.
     * Each city is checked by name before initial, and the first match wins. When every string
     * matches, cityListToSet lines up index for index with mListItems, so mListSectionPos also
     * points at the header entries; a string with no match is skipped and shifts every later
     * entry.
     */
    public void setListAdaptor() {
        cityListToSet.clear();
        for (String str : mListItems) {
            for (CityStateVO city : listdata) {
                if (str.equals(city.getCityName())) {
                    cityListToSet.add(city);
                    break;
                }
                if (str.equals(city.getInitial())) {
                    CityStateVO c = new CityStateVO();
                    c.setCityName(str);
                    c.setInitial(str);
                    cityListToSet.add(c);
                    break;
                }
            }
        }
    }

    /**
     * 注册监听
     */
    private void registerListener() {
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // The map-loaded callback adds the center pin; see onMapLoaded.
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLongClickListener(this);
        // onCameraChangeFinish attaches this activity as the task's listener.
        mRegeocodeTask = new RegeocodeTask(getApplicationContext());
    }

    @Override
    public void onMapLongClick(LatLng arg0) {

    }

    @Override
    public void onMapLoaded() {
        // The pin is added at a placeholder position, then fixed to the view's center pixel so it
        // stays mid-screen while the map pans; the camera target read in onCameraChangeFinish is
        // the point under it. Anchor (0.5, 1.0) puts the icon's bottom middle on that point.
        markerOptions = new MarkerOptions();
        markerOptions.setFlat(true);
        markerOptions.anchor(0.5f, 1.0f);
        markerOptions.position(new LatLng(0.0d, 0.0d));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.nav_turn_via_1)));
        mPositionMark = aMap.addMarker(markerOptions);
        mPositionMark.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);

    }

    /**
     * 重置颜色
     */
    private void resetColor(int selectIndex) {
        // Besides highlighting one tab, restarts paging and drops the pinned-place state, so the
        // next accepted result replaces the list.
        currentPage = 0;
        searched = false;
        tv_type1.setBackgroundResource(0);
        tv_type2.setBackgroundResource(0);
        tv_type3.setBackgroundResource(0);
        tv_type4.setBackgroundResource(0);
        // Indices 1 to 4 match tv_type1 to tv_type4; any other value leaves every tab
        // unhighlighted.
        switch (selectIndex) {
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
            default:
                break;
        }
        tv_type1.invalidate();
        tv_type2.invalidate();
        tv_type3.invalidate();
        tv_type4.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search: // 直接进入地点搜索，以列表形式选择周围地点
                Intent searchDest = new Intent(this, SearchDestinationActivity.class);
                // The current nearby rows and the city title go to the search screen; a pick is
                // handled in onActivityResult only when it returns result code 1.
                searchDest.putExtra("ListPosition", mPositionEntities);
                searchDest.putExtra("SearchCity", tv_city_title.getText().toString());
                gotoOtherForResult(searchDest, REQ_CODE_LOCATION_SEARCH);
                // Zero transitions make the search screen appear without animation.
                overridePendingTransition(0, 0);
                break;
            case R.id.iv_back: // 返回键，关闭页面
                finish();
                break;
            case R.id.iv_close: // 收起已使用地址
                ll_address_list.setVisibility(View.GONE);
                break;
            case R.id.tv_add_address: // 添加一个新的地址
                // After a login that returns RESULT_OK, onActivityResult clicks this view again to
                // reach the logged-in branch.
                if (isLogined()) { // 已登录，跳到新建地址
                    Intent intent1 = new Intent(this, AddMyAddressResult.class);
                    intent1.putExtra("TOP_TITLE", "新建收货地址");
                    intent1.putExtra("from", 2222);
                    intent1.putExtra("IS_EDIT", false);
                    gotoOtherForResult(intent1, REQ_CODE_ADD_ADDRESS);

                } else {// 未登录，跳转到登录页面
                    gotoOtherForResult(new Intent(this, UserLoginActivity2.class), REQ_CODE_ADD_ADDRESS_LOG_IN);
                }
                break;
            case R.id.tv_city_title: // 切换到城市选择页面
                // Toggles the city list over the map instead of opening another screen.
                ph_list_ctiy.setVisibility(ph_list_ctiy.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;

            case R.id.tv_type1:
                resetColor(1);
                selectedType = TYPE1;
                // Tab changes search around the current center; with lp still null nothing is sent
                // and the list keeps its old rows.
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
            case R.id.tv_used_address: // 显示已使用的地址列表
                if (isLogined()) {
                    // Requests only when the list is empty, so an account with no addresses
                    // reloads on every tap while a non-empty list is shown again from memory.
                    if (myAddressList.size() == 0) { // 如果没有列表数据，进行地址列表的请求
                        getMyAddressListData();
                    }
                    ll_address_list.setVisibility(View.VISIBLE);
                } else {
                    gotoOtherForResult(new Intent(this, UserLoginActivity2.class), REQ_CODE_SELECT_ADDRESS_LOG_IN);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 选择完收货地址后，刷新选择
        if (needToRefreshAddressList) {
            needToRefreshAddressList = false;
            getMyAddressListData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_LOCATION_SEARCH && resultCode == 1) { // 将搜索到的结果置顶显示
            // Stored so the camera move started below does not run a nearby search that would
            // replace the picked place at once; onCameraChangeFinish uses it up.
            this.resultCodeResult = resultCode;
            // Result code 1 comes with the picked PositionEntity under 'search_ed', which becomes
            // the new center and the only row.
            PositionEntity post = (PositionEntity) data.getSerializableExtra("search_ed"); // 需要转化为LatLngPonit
            LatLng tempPos = new LatLng(post.getLatitue(), post.getLongitude());
            lp = new LatLonPoint(post.getLatitue(), post.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(tempPos));
            mPositionEntities.clear();
            mPositionEntities.add(post);
            arroundListAdapter.notifyDataSetChanged();
            // resetColor clears searched, so searched has to be set after it; otherwise the next
            // result would wipe the pinned row.
            resetColor(1);
            selectedType = TYPE1;
            searched = true;
        }
        // RESULT_OK is -1, so this never overlaps the code 1 case above.
        if (resultCode == Activity.RESULT_OK) {
            boolean needFinishPage = false;
            switch (requestCode) {
                // A saved new or edited address ends the selection and closes this page; a
                // successful login instead replays the click that needed it.
                case REQ_CODE_ADD_ADDRESS:
                case REQ_CODE_EDIT_ADDRESS:
                    needFinishPage = true;
                    break;
                case REQ_CODE_ADD_ADDRESS_LOG_IN:
                    tv_add_address.performClick();
                    break;
                case REQ_CODE_SELECT_ADDRESS_LOG_IN:
                    tv_used_address.performClick();
                    break;
            }
            if (needFinishPage)
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the saved-address panel and leaves the page only when the panel is
        // already hidden.
        if (ll_address_list.getVisibility() == View.VISIBLE) {
            ll_address_list.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * List adapter over myAddressList showing name, phone and the full address, with editing as
     * the only row action.
     */
    private class MyListAdapter extends BaseAdapter {
        private List<CustomerAddressVO> mylist;

        MyListAdapter(List<CustomerAddressVO> mylist) {
            this.mylist = mylist;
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
            return mylist.get(position).getID();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerAddressVO myAddressVO = mylist.get(position);
            // Each call inflates a fresh row, so the edit listener set below is bound to this
            // call's position.
            convertView = getLayoutInflater().inflate(R.layout.item_my_address, null);
            TextView tvAddressInfo = (TextView) convertView.findViewById(R.id.tvAddressInfo);
            TextView tv_customername = (TextView) convertView.findViewById(R.id.add_cus_name);
            TextView tv_customerphone = (TextView) convertView.findViewById(R.id.add_cus_phone);
            tv_customername.setText(myAddressVO.getCustomerName());
            tv_customerphone.setText(myAddressVO.getCustomerPhone());
            // 详细地址 = 所在城市+地址头部信息+名称信息+附加信息
            tvAddressInfo.setText(
                    myAddressVO.getCityName() + myAddressVO.getAddressHeader() + myAddressVO.getAddress() + myAddressVO.getAddressAdditionalInfo());
            ImageView imageButtonModify = (ImageView) convertView.findViewById(R.id.btnModity);
            ImageView imageButtonDel = (ImageView) convertView.findViewById(R.id.btnDel);
            imageButtonModify.setVisibility(View.VISIBLE);
            imageButtonDel.setVisibility(View.GONE);
            // Rows with no address text hide the edit button; the delete button is hidden for
            // every row.
            if (mylist.get(position).getAddress() == null || "".equals(mylist.get(position).getAddress())) {
                imageButtonModify.setVisibility(View.GONE);
            }

            imageButtonModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentModifyAddress = new Intent();
                    intentModifyAddress.putExtra("from", 2222);
                    // The whole address object goes to the editor with from=2222, as for a new
                    // address; a RESULT_OK reply closes this page.
                    intentModifyAddress.putExtra("UsefulAddressesID", mylist.get(position));
                    intentModifyAddress.putExtra("TOP_TITLE", "编辑收货地址");
                    intentModifyAddress.putExtra("IS_EDIT", true);
                    intentModifyAddress.setClass(CityAddressSelectMapActivity.this, AddMyAddressResult.class);
                    gotoOtherForResult(intentModifyAddress, REQ_CODE_EDIT_ADDRESS);
                }
            });

            return convertView;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        super.onLocationChanged(amapLocation);
        // Only the first fix is used here; later fixes still reach the base class but do not move
        // the map.
        if (isFirstLoc) {
            isFirstLoc = false;
            // A saved current address with both coordinates overrides the fix; otherwise the fix
            // is kept, and a fix with a zero latitude or longitude is replaced by a fixed fallback
            // point with a toast asking to enable location.
            if (TextUtils.isEmpty(AppStatic.getUserCurrentAddressVO().getLongitude()) || TextUtils.isEmpty(AppStatic.getUserCurrentAddressVO().getLatitude())) {
                if (amapLocation.getLongitude() == 0 || amapLocation.getLatitude() == 0) { // 定位失败，使用默认坐标
                    amapLocation.setLongitude(116.37526);
                    amapLocation.setLatitude(39.908168);
                    toast("定位失败，请开启手机位置信息");
                }
            } else {
                // Saved coordinates that fail to parse also fall back to the fixed point, without
                // a toast.
                try {
                    amapLocation.setLatitude(Double.parseDouble(AppStatic.getUserCurrentAddressVO().getLatitude()));
                    amapLocation.setLongitude(Double.parseDouble(AppStatic.getUserCurrentAddressVO().getLongitude()));
                } catch (Exception e) {
                    amapLocation.setLongitude(116.37526);
                    amapLocation.setLatitude(39.908168);
                }
            }
            // The city comes from the fix only when onCreate found no '-' in the last located
            // place; setting it here fires the title watcher, if one was added, which starts its
            // own city search.
            if (!HomeActivity.lastLocatedPlace.contains("-") && !TextUtils.isEmpty(amapLocation.getCity())) {
                tv_city_title.setText(amapLocation.getCity());
            }
            Log.d("我已经成功定位", "当前的地址：" + amapLocation.getAddress() + "当前的维度：" + amapLocation.getLatitude() + "当前的经度：" + amapLocation.getLongitude() + "当前的城市信息："
                    + amapLocation.getCity());
            // lp is set now so tabs and load-more work before the delayed tap below runs.
            lp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
            // currentCity takes the fix's city even when the coordinates were replaced above.
            AppStatic.currentCity = amapLocation.getCity();
            // 默认框住获取位置点
            LatLng mPosition = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            // Zoom first, then 500 ms later simulate a tap at the point: onMapClick sets lp, runs
            // the nearby search and animates the camera there.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            Handler handler = new Handler();
            handler.postDelayed(() -> onMapClick(mPosition), 500);

        }

    }

    /**
     * Set only by initMap's city lookup; sends the next onPoiSearched call to the camera-only
     * branch, which clears it.
     */
    private boolean firstLocateCity;

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The one-shot city lookup started in initMap only moves the camera, and only when the
        // city name returned at least one POI. The nearby list and spinners are left untouched.
        if (firstLocateCity && !AppSettingUtil.getInstance().isLocationAccess()) { // 从网络上获取到经纬度，移动地图位置
            firstLocateCity = false;
            if (result != null && result.getPois() != null && !result.getPois().isEmpty()) {
                PoiItem poiItem = result.getPois().get(0);
                LatLonPoint lp = poiItem.getLatLonPoint();
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lp.getLatitude(), lp.getLongitude())));
                toast("已移动地图到您所选择的城市\n请手动选择配送地址");
            }
            return;
        }
        // 加载更多 || 下拉刷新
        rv_arround_list.stopLoadMore();
        rv_arround_list.stopRefresh(true);
        isLoadmore = false;
        // 处理搜索结果
        dissmissProgressDialog();

        // Turns map taps back on after doSearchList turned them off for the pending query.
        aMap.setOnMapClickListener(this);
        notLoadOver = false;
        Log.d("周边信息回调执行了：", rCode + "");
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                // A response whose query differs from the last one sent is ignored and leaves the
                // list as it is.
                if (result.getQuery().equals(query)) {
                    this.poiResult = result;
                    poiItems = poiResult.getPois();
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
                    // Page 0 of a fresh search replaces the list; later pages, and the first
                    // result after a pinned pick, are appended.
                    if (currentPage == 0 && !searched) { // 如果是第一页，清空所有条目，滚动到最顶端
                        mPositionEntities.clear();
                        rv_arround_list.smoothScrollToPosition(0);
                    }
                    // A pinned pick affects only this one result.
                    searched = false;
                    if (poiItems != null && poiItems.size() > 0) {
                        for (int i = 0; i < poiItems.size(); i++) {
                            PositionEntity pe = new PositionEntity();
                            PoiItem item = poiItems.get(i);
                            // Detail address is city + district + snippet, but when the district
                            // already ends with the snippet the district is dropped, e.g. city C,
                            // district D, snippet D gives 'CD' instead of 'CDD'.
                            String address = item.getCityName() + item.getAdName() + item.getSnippet();
                            if (item.getAdName().endsWith(item.getSnippet())) {
                                address = item.getCityName() + item.getSnippet();
                            }
                            pe.setDistrict(item.getAdName());
                            pe.setDetailAddress(address);
                            pe.setAddress(item.getTitle());
                            LatLonPoint lp = item.getLatLonPoint();
                            pe.setLatitue(lp.getLatitude());
                            pe.setLongitude(lp.getLongitude());
                            pe.setCity(item.getCityName());
                            mPositionEntities.add(pe);
                        }
                    }
                    // 首条与第二条详细地址相同时，去掉首条
                    if (mPositionEntities.size() > 1) {
                        // Only the first two rows are compared, e.g. a pinned pick and the first
                        // nearby POI with the same detail address; later duplicates stay.
                        if (mPositionEntities.get(0).getDetailAddress().equals(mPositionEntities.get(1).getDetailAddress())) {
                            mPositionEntities.remove(0);
                        }
                    }
                    arroundListAdapter.notifyDataSetChanged(); // 对查询结果进行显示
                    // With no POIs on this page, suggested cities are shown if the service gave
                    // any, otherwise a no-result toast.
                    if (poiItems == null || poiItems.size() <= 0) {
                        if (suggestionCities != null && suggestionCities.size() > 0) {
                            showSuggestCity(suggestionCities);
                        } else {
                            ToastUtil.show(CityAddressSelectMapActivity.this, R.string.no_result);
                        }
                    }
                }
            } else {
                ToastUtil.show(CityAddressSelectMapActivity.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.show(CityAddressSelectMapActivity.this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.show(CityAddressSelectMapActivity.this, R.string.error_key);
        } else {
            ToastUtil.show(CityAddressSelectMapActivity.this, getString(R.string.error_other) + rCode);
        }
    }

    /**
     * 显示建议城市列表信息
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds one line per suggested city with name, city code and ad code, all shown in a
        // single toast.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.show(CityAddressSelectMapActivity.this, infomation);

    }

    /**
     * 周边地点列表搜索
     *
     * @param lp   中心点
     * @param type POI类型
     */
    private void aroundSearchList(LatLonPoint lp, String type) {
        doSearchList(lp, type);
    }

    private void doSearchList(LatLonPoint lp, String type) {
        // A zero latitude or longitude counts as no center, and nothing is sent.
        if (lp != null && lp.getLatitude() != 0 && lp.getLongitude() != 0) {
            if (TextUtils.isEmpty(type)) {
                type = TYPE1;
            }
            String searchType = type;// 设置查询poi类型，多个类型用“|”分割，可选值详见POI分类表

            // From here until onPoiSearched, notLoadOver blocks title searches and map taps are
            // off.
            notLoadOver = true;
            if (!isLoadmore) { // 如果不是加载更多，显示加载Loading
                showProgressDialog();
            }
            aMap.setOnMapClickListener(null);


            // Empty keyword with a category type; the 2000 m bound set below narrows the otherwise
            // country-wide search. The query is kept in the field so onPoiSearched can match its
            // response.
            query = new PoiSearch.Query("", searchType, "");
            // keyWord表示搜索字符串，
            // 第二个参数表示POI搜索类型，二者选填其一，
            // POI搜索类型共分为以下20种：汽车服务|汽车销售|
            // 汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|
            // 住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|
            // 金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施
            // cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内进行搜索
            query.setPageSize(LOAD_NUM);// 设置每页最多返回多少条poiitem
            // Twenty items per page; load-more raises currentPage by one per tap outside a pinned
            // pick.
            query.setPageNum(currentPage);// 设置查询页码

            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));// 设置搜索区域为以lp为圆心，其周围2000米范围
            poiSearch.searchPOIAsyn();// 异步搜索
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // Each finished camera move recenters the search on the new map center from page 0, except
        // the very first move, which only sets isCamero, and the move caused by a search-screen
        // pick, which only resets resultCodeResult.
        if (isCamero && resultCodeResult == 0) {
            mStartPosition = arg0.target;
            mRegeocodeTask.setOnLocationGetListener(this);
            lp = new LatLonPoint(mStartPosition.latitude, mStartPosition.longitude);
            mStartPosition = new LatLng(mStartPosition.latitude, mStartPosition.longitude);
            currentPage = 0;
            aroundSearchList(lp, selectedType);
        } else {
            isCamero = true;
            resultCodeResult = 0;
        }
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // The search is sent before the camera animates; when the animation ends it also passes
        // through onCameraChangeFinish.
        if (arg0 != null) {
            lp = new LatLonPoint(arg0.latitude, arg0.longitude);
            currentPage = 0;
            aroundSearchList(lp, selectedType);
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(arg0));

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onRegecodeGet(PositionEntity entity) {

    }

    @Override
    public void onLocationGet(PositionEntity entity) {

    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // The overlay is the in-layout loading view; HideLoadingDialog handles the separate
        // loading dialog.
        ll_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        ll_loading.setVisibility(View.GONE);
    }
}
