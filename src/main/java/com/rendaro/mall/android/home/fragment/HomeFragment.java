/*
 * Builds and runs the shop home screen: a two-column RecyclerView, a location bar and search field
 * that change style as the list scrolls, and a welfare notice bar. On resume it locates the user
 * if no location or department is known. It asks HomeActivityService which department serves those
 * coordinates, stores the department, city and coordinates in AppStatic, and then loads the home
 * sections. getHomePageData4Servers fetches section rows and item rows; setMapList4List groups the
 * items by MallSectionID into a shared map; getListDisplayableItemEntity turns the sections into
 * display entities in a fixed order. Flash-sale and recommend entities go into the list at once
 * and are filled in later by their own async calls, which then refresh the adapter.
 */
package com.rendaro.mall.android.home.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.base.BaseHomeFragment;
import com.rendaro.mall.android.base.OnPermissionCheckedListener;
import com.rendaro.mall.android.cart.service.CartServiceImpl;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppSettingUtil;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.EventBusUtil;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.FeedRootRecyclerView;
import com.rendaro.mall.android.common.vo.Department;
import com.rendaro.mall.android.common.vo.DepartmentArray;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.home.handler.CityAddressSelectMapActivity;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.handler.OnAppStartedAndMallIdSetSessions;
import com.rendaro.mall.android.home.service.HomeActivityService;
import com.rendaro.mall.android.home.service.SetSomeThingCallBlack;
import com.rendaro.mall.android.home.view.HomeRecyclerViewAdapter;
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.home.vo.CityVO;
import com.rendaro.mall.android.home.vo.DisplayableItemEntity;
import com.rendaro.mall.android.home.vo.FlashSaleVO;
import com.rendaro.mall.android.home.vo.HomeItemAdsEntityB;
import com.rendaro.mall.android.home.vo.HomeItemFlashSaleEntityE;
import com.rendaro.mall.android.home.vo.HomeItemHeadEntityA;
import com.rendaro.mall.android.home.vo.HomeItemHotEntityD;
import com.rendaro.mall.android.home.vo.HomeItemHotEntityTopD;
import com.rendaro.mall.android.home.vo.HomeItemOfferEntityC;
import com.rendaro.mall.android.home.vo.HomePageArray;
import com.rendaro.mall.android.home.vo.HomePageTable;
import com.rendaro.mall.android.home.vo.HomePageTable1;
import com.rendaro.mall.android.map.util.LocateUtil;
import com.rendaro.mall.android.map.vo.POIAddressEntity;
import com.rendaro.mall.android.product.handler.ProductSearchActivity;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * listHomeItem is both the adapter's data and what the grid span lookup reads. The four Drawable
 * fields are loaded on each view creation and swapped into the location and search views as the
 * header changes state.
 */
public class HomeFragment extends BaseHomeFragment {
    private FeedRootRecyclerView lf_rv_home;
    /**
     * Refilled in place by getHomePageData4Servers. Its entries are whatever
     * getListDisplayableItemEntity returns, including bare HomePageTable1 ad rows.
     */
    private List<DisplayableItemEntity> listHomeItem = new ArrayList<DisplayableItemEntity>();
    private HomeRecyclerViewAdapter adapter;
    private View v_top;
    private TextView tv_user_location;
    private TextView tv_user_location_r;
    private TextView tv_user_location_arr;
    private LinearLayout ll_address;
    private OnAppStartedAndMallIdSetSessions sessions;
    private LinearLayout ll_top;
    private EditText et_search;
    private HomeActivity homeActivity;
    private RelativeLayout rl_welfare_notice;
    SharedPreferences spAccount;
    Drawable drawable_baise;
    Drawable drawable_heise;
    Drawable drawable_search_white;
    Drawable drawable_search_gray;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a HomeActivity, or attaching throws ClassCastException.
        // The reference is later used for lastLocatedPlace in the location callbacks and in
        // onResumeThing.
        homeActivity = (HomeActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the page-view event once per created fragment instance, not each time the
        // fragment is shown again.
        UMonUtils.UMonEvent(getContext(), "V2_Home", "", "进入首页");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        drawable_baise = ContextCompat.getDrawable(getContext(), R.drawable.dingwei_baise);
        drawable_heise = ContextCompat.getDrawable(getContext(), R.drawable.dingwei_heise);
        drawable_search_white = ContextCompat.getDrawable(getContext(), R.drawable.address_sousuo_white);
        drawable_search_gray = ContextCompat.getDrawable(getContext(), R.drawable.address_soushuo);
        // setCompoundDrawables draws each drawable within its own bounds, so every icon gets
        // bounds of its minimum size here before the scroll listener uses it. Without bounds the
        // icons would not appear.
        drawable_heise.setBounds(0, 0, drawable_heise.getMinimumWidth(), drawable_heise.getMinimumHeight());
        drawable_baise.setBounds(0, 0, drawable_baise.getMinimumWidth(), drawable_baise.getMinimumHeight());
        drawable_search_white.setBounds(0, 0, drawable_search_white.getMinimumWidth(), drawable_search_white.getMinimumHeight());
        drawable_search_gray.setBounds(0, 0, drawable_search_gray.getMinimumWidth(), drawable_search_gray.getMinimumHeight());
        spAccount = ToolsUtil.getSharedPreferences(this.getActivity().getApplicationContext());
        // sessions needs a BaseActivity. getHomePageData4Servers uses it for auto-login and for
        // the mall config, guide image and popup requests.
        sessions = new OnAppStartedAndMallIdSetSessions((BaseActivity) getActivity());

        View v = inflater.inflate(R.layout.fragment_home, null);
        rl_welfare_notice = (RelativeLayout) v.findViewById(R.id.rl_welfare_notice);
        // Tapping the notice bar switches the host activity to tab index 3.
        rl_welfare_notice.setOnClickListener((builder) -> ((HomeActivity) getActivity()).setCurrentTab(3));
        // Closing clears the global show flag, so checkWelFareNotice and the home-data callback
        // keep the bar hidden afterwards, not just until the next refresh.
        v.findViewById(R.id.iv_welfare_notice_close).setOnClickListener((builder) -> {
            rl_welfare_notice.setVisibility(View.GONE);
            AppStatic.welFareNoticeBarShowFlag = false;
        });
        et_search = (EditText) v.findViewById(R.id.et_search);
        ll_address = (LinearLayout) v.findViewById(R.id.ll_address);
        tv_user_location_r = (TextView) v.findViewById(R.id.tv_user_location_r);
        tv_user_location_arr = (TextView) v.findViewById(R.id.tv_user_location_arr);
        tv_user_location = (TextView) v.findViewById(R.id.tv_user_location);
        ll_top = (LinearLayout) v.findViewById(R.id.ll_top);
        v_top = v.findViewById(R.id.v_top);
        lf_rv_home = (FeedRootRecyclerView) v.findViewById(R.id.lf_rv_home);
        // Two columns: most rows span both, and only items of view type 5 take one column each.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 and any position outside the list always span 2, even if the item
                // there is type 5. Example: consecutive type-5 items after the head pair up, two
                // per row.
                return listHomeItem.size() > 0 && position > 0 && position < listHomeItem.size() && listHomeItem.get(position).getViewType() == 5 ? 1 : 2;
            }
        });

        lf_rv_home.setLayoutManager(manager);
        adapter = new HomeRecyclerViewAdapter(getContext(), listHomeItem);
        // The search field's background must be a GradientDrawable or this cast throws. Its color
        // is rewritten on every scroll event below.
        GradientDrawable etBackground = (GradientDrawable) et_search.getBackground();
        lf_rv_home.setAdapter(adapter);
        // Removes any scroll listener registered earlier on this RecyclerView, so only the one
        // added below drives the header.
        lf_rv_home.clearOnScrollListeners();
        lf_rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // computeVerticalScrollOffset gives the total distance scrolled, so the header
                // state depends on the list position, not on the direction of this scroll step.
                int distance = lf_rv_home.computeVerticalScrollOffset();
                // Header opacity grows linearly from 0 at the top to 1 at the value
                // DeviceUtil.dip2pxf returns for 200, and is then clamped. Example: if that call
                // returns 600 and the offset is 300, alp is 0.5.
                float alp = Math.abs(distance) / DeviceUtil.dip2pxf(getContext(), 200);
                if (alp > 1) {
                    alp = 1;
                }
                v_top.setAlpha(alp);
                // The search background gray falls from 255 at alp 0 to 170 at alp 1, with a fixed
                // alpha of 187. Example: alp 0.5 gives (1 - 0.1667) * 255 ≈ 212.5, which truncates
                // to 212.
                int bg_gray = (int) ((1 - (alp / 3)) * 255);
                etBackground.setColor(Color.argb(187, bg_gray, bg_gray, bg_gray));
                // Beyond DeviceUtil.dip2px(120) the location texts turn black, drawable_heise is
                // used, the hint and search icon turn white, and the address pill loses its
                // background. At or below that distance everything switches back. One branch runs
                // on every scroll event, so all these views are reset each time.
                if (Math.abs(distance) > DeviceUtil.dip2px(getContext(), 120)) {
                    tv_user_location.setTextColor(Color.BLACK);
                    tv_user_location_r.setTextColor(Color.BLACK);
                    tv_user_location_arr.setTextColor(Color.BLACK);
                    tv_user_location_r.setCompoundDrawables(drawable_heise, null, null, null);
                    et_search.setHintTextColor(Color.WHITE);
                    ll_address.setBackgroundResource(0);
                    // setCompoundDrawableTintList exists only from API 23. Older devices get the
                    // pre-colored search drawables instead.
                    if (Build.VERSION.SDK_INT >= 23) {
                        et_search.setCompoundDrawableTintList(ColorStateList.valueOf(Color.WHITE));
                    } else
                        et_search.setCompoundDrawables(drawable_search_white, null, null, null);

                } else {
                    tv_user_location.setTextColor(Color.WHITE);
                    tv_user_location_r.setTextColor(Color.WHITE);
                    tv_user_location_arr.setTextColor(Color.WHITE);
                    tv_user_location_r.setCompoundDrawables(drawable_baise, null, null, null);
                    et_search.setHintTextColor(Color.argb(255, 153, 153, 153));
                    ll_address.setBackgroundResource(R.drawable.bg_round_corner_80999999);
                    if (Build.VERSION.SDK_INT >= 23) {
                        et_search.setCompoundDrawableTintList(ColorStateList.valueOf(Color.GRAY));
                    } else
                        et_search.setCompoundDrawables(drawable_search_gray, null, null, null);

                }
            }
        });
        ll_address.setOnClickListener((builder) -> showAddressSelect());
        // Tapping the search field opens ProductSearchActivity; tapping the address pill opens the
        // address picker.
        et_search.setOnClickListener((builder) -> gotoOther(ProductSearchActivity.class));
        return v;
    }

    private boolean isFirstOpen() {
        return !(spAccount.contains("IS_FIRSTOPEN"));
    }

    /**
     * Refreshes session data and then the home sections. A user who is not logged in gets an
     * auto-login attempt first. The session requests and startAllCallbackListener are issued
     * before the section request on every call. It runs on resume when a mall id is set, and after
     * a department is applied.
     */
    public void getHomePageData4Servers() {
        if (!AppStatic.isLogined()) {
            sessions.userAutoLogin();
        }
        sessions.getMallConfig();
        sessions.getGuidImgPath();
        sessions.getPopWindowData();
        OnAppStartedAndMallIdSetSessions.startAllCallbackListener();
        HomeActivityService.getHomeSectionData(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO response) {
                ((HomeActivity) getActivity()).setFocusable(false);
                // The activity's focusable flag is cleared just before this check, whatever code
                // the server returns.
                if (response.getCode() == 1) {
                    // The data holds two tables: section rows (Table) and item rows (Table1),
                    // linked by MallSectionID.
                    HomePageArray homePageArray = AppConstant.GSON.fromJson(response.getData(), new TypeToken<HomePageArray>() {
                    }.getType());
                    List<HomePageTable> table = homePageArray.getTable();
                    List<HomePageTable1> table1 = homePageArray.getTable1();
                    // Cleared and refilled in place, so the same list object stays the one the
                    // adapter was built with and the span lookup reads. notifyDataSetChanged then
                    // redraws every row.
                    listHomeItem.clear();
                    listHomeItem.addAll(getListDisplayableItemEntity(table, table1));
                    adapter.notifyDataSetChanged();

                    // The welfare bar shows only when its show flag, its can-show flag and the
                    // login state are all true.
                    boolean isShow = AppStatic.welFareNoticeBarShowFlag && AppStatic.welFareNoticeBarCanShow && AppStatic.isLogined();
                    rl_welfare_notice.setVisibility(isShow ? View.VISIBLE : View.GONE);
                } else {
                    toast("获取首页失败" + (response.getMessage() == null ? "" : response.getMessage()));
                }
            }

            @Override
            public void onFailure(ServiceException error) {
            }
        });
    }

    //取出MallSectionID对应的分组，没有则返回空列表
    public List<HomePageTable1> getMapV4K(String MallSectionID) {
        // A missing key yields a fresh empty list, so a section without items adds nothing instead
        // of failing on null. For a present key the map's own list is returned, and the callers
        // here copy its items rather than keep it.
        if (maplistHomePageTable1.containsKey(MallSectionID)) {
            return maplistHomePageTable1.get(MallSectionID);
        }
        return new ArrayList<HomePageTable1>();
    }

    /**
     * Dispatches each section row by SectionName into entity builders, then assembles them in a
     * fixed order whatever order the server used. The order is: head (banner and category),
     * flash-sale entries, HPAd1 rows, the ad-line entity, HPAd4 rows, recommend entries, the
     * daily-hot header, then daily-hot items. dataA, dataB and dataTopD are always added, even
     * when their sections are absent. Section names not handled here are ignored.
     */
    public List<DisplayableItemEntity> getListDisplayableItemEntity(List<HomePageTable> homePageTables, List<HomePageTable1> homePageTable1) {
        List<DisplayableItemEntity> listD = new ArrayList<DisplayableItemEntity>();
        final HomeItemHeadEntityA dataA = new HomeItemHeadEntityA();//广告轮播+文字选项
        final HomeItemAdsEntityB dataB = new HomeItemAdsEntityB();//广告图
        final List<HomeItemFlashSaleEntityE> List_dataE = new ArrayList<HomeItemFlashSaleEntityE>();//限时抢购
        final List<HomePageTable1> List_dataAd1 = new ArrayList<HomePageTable1>();//广告1
        final List<HomePageTable1> List_dataAd4 = new ArrayList<HomePageTable1>();//广告4
        final List<DisplayableItemEntity> List_dataC = new ArrayList<DisplayableItemEntity>();//品牌+title+数据
        final List<DisplayableItemEntity> List_dataD = new ArrayList<DisplayableItemEntity>();//今日热销
        final HomeItemHotEntityTopD dataTopD = new HomeItemHotEntityTopD();//今日热销的背景图
        //处理各种列表
        setMapList4List(homePageTable1);
        // setMapList4List, called just above, must run before this loop, because every getMapV4K
        // call reads the map it rebuilds from this response.
        for (HomePageTable table : homePageTables) {
            switch (table.getSectionName()) {
                // If several HPBanner sections arrive, the later one overwrites the earlier banner
                // list and max item count on dataA.
                case "HPBanner"://轮播图
                    List<HomePageTable1> listBanners = new ArrayList<HomePageTable1>();
                    for (HomePageTable1 homePageTable11 : getMapV4K(table.getMallSectionID())) {
                        listBanners.add(homePageTable11);
                    }
                    dataA.setMaxItemCount(table.getMaxItemCount());
                    dataA.setHomePageTable1TOBannerImage(listBanners);
                    break;
                case "HPCategory": {//分类信息
                    List<HomePageTable1> listGrids = new ArrayList<HomePageTable1>();
                    List<HomePageTable1> listGrid = getMapV4K(table.getMallSectionID());
                    int itemCount = listGrid.size();
                    // The grid shows at most 10 buttons when more than nine items exist, and at
                    // most 8 otherwise. The loop stops at whichever of the list size and that cap
                    // is smaller. Example: 12 items give 10 buttons, and 6 items give 6.
                    if (listGrid.size() > 9) {
                        itemCount = 10;
                    } else {
                        itemCount = 8;
                    }
                    for (int i = 0; i < listGrid.size() && i < itemCount; i++) {
                        listGrids.add(listGrid.get(i));
                    }
                    dataA.setSectionImagePath(table.getSectionImagePath());
                    dataA.setNavigationUrl(table.getNavigationUrl());
                    dataA.setHomePageTable1TOGridButton(listGrids);
                    break;
                }
                case "HPFlash": {//限时抢购
                    final HomeItemFlashSaleEntityE dataE = new HomeItemFlashSaleEntityE();
                    // The start and end times stay empty until the flash-sale request below
                    // answers. The entity is visible only when the section has an image path.
                    dataE.setStartTime("");
                    dataE.setEndTime("");
                    dataE.setImageUrl(table.getSectionImagePath());
                    if (TextUtils.isEmpty(table.getSectionImagePath())) {
                        dataE.setVisibility(false);
                    } else
                        dataE.setVisibility(true);
                    dataE.setTitle(table.getSectionTitle());
                    dataE.setNavigationUrl(table.getNavigationUrl());
                    // Width and height are parsed with Double.valueOf, so a non-numeric value
                    // throws NumberFormatException and stops building the whole list.
                    dataE.setSectionWidth(Double.valueOf(table.getSectionWidth()));
                    dataE.setSectionHeight(Double.valueOf(table.getSectionHeight()));
                    // Added now and changed later by the callback. This works because the same
                    // object sits in the returned list.
                    List_dataE.add(dataE);//需要从接口获取数据

                    //后台获取倒计时
                    HomeActivityService.geturlGetFlashSale("Android", new AjaxUtilCallBackListener() {
                        @Override
                        public void onSuccess(ResultVO response) {
                            // Only the first flash sale in the Table array is used. The 'T' in
                            // each timestamp is replaced by '_' before it is stored.
                            List<FlashSaleVO> flashSaleVO = AppConstant.GSON.fromJson(response.getData().get("Table"), new TypeToken<List<FlashSaleVO>>() {
                            }.getType());
                            // An empty or absent table sets isnull to true. In either case the
                            // adapter is told to redraw.
                            if (flashSaleVO != null && flashSaleVO.size() > 0) {
                                FlashSaleVO salevo = flashSaleVO.get(0);
                                dataE.setIsnull(false);
                                dataE.setStartTime(salevo.getEffectiveStartDate().replace("T", "_"));
                                dataE.setEndTime(salevo.getEffectiveEndDate().replace("T", "_"));
                                dataE.setNowTime(salevo.getCurrentTime().replace("T", "_"));
                                adapter.notifyDataSetChanged();
                            } else {
                                dataE.setIsnull(true);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(ServiceException error) {
                        }
                    });

                    break;
                }
                // HPAd1 and HPAd4 items are added to the list as rows of their own, not wrapped in
                // an entity.
                case "HPAd1":{//广告1
                    for (HomePageTable1 homePageTable11 : getMapV4K(table.getMallSectionID())) {
                        List_dataAd1.add(homePageTable11);
                    }

                    break;
                }
                case "HPAd4": //广告4
                    for (HomePageTable1 homePageTable11 : getMapV4K(table.getMallSectionID())) {
                        List_dataAd4.add(homePageTable11);
                    }
                    break;
                // HPAd2 and HPAd3 fill the two image lines of the single dataB entity. A repeated
                // section replaces the earlier line.
                case "HPAd2": {
                    List<HomePageTable1> listAds = new ArrayList<HomePageTable1>();
                    for (HomePageTable1 homePageTable11 : getMapV4K(table.getMallSectionID())) {
                        listAds.add(homePageTable11);
                    }
                    dataB.setHomePageTable1TOadImageLine2(listAds);
                    break;
                }
                case "HPAd3": {
                    List<HomePageTable1> listAds = new ArrayList<HomePageTable1>();
                    for (HomePageTable1 homePageTable11 : getMapV4K(table.getMallSectionID())) {
                        listAds.add(homePageTable11);
                    }
                    dataB.setHomePageTable1TOadImageLine3(listAds);
                    break;
                }
                // Each recommend item becomes its own entity and fires its own request keyed by
                // the item's label content, so N items mean N concurrent calls. Each entity is
                // added with isAll 0, which changes to 1 only when its request succeeds.
                case "HPRecommend":
                for (HomePageTable1 homePageTable11 : getMapV4K(table.getMallSectionID())) {//推荐信息
                    final HomeItemOfferEntityC dataC = new HomeItemOfferEntityC();
                    dataC.setDataHomePageTable1(homePageTable11);
                    final String itemName = homePageTable11.getItemName();
                    dataC.setIsAll(0);
                    //开始异步
                    HomeActivityService.getCommonHome(new AjaxUtilCallBackListener() {
                        @Override
                        public void onSuccess(ResultVO response) {
                            if (response.getCode() == 1) {
                                dataC.setIsAll(1);
                                HomePageArray homePageArray = AppConstant.GSON.fromJson(response.getData(), new TypeToken<HomePageArray>() {
                                }.getType());
                                List<HomePageTable> table = homePageArray.getTable();
                                List<HomePageTable1> table1 = homePageArray.getTable1();
                                //处理数据
                                for (HomePageTable homePageTable : table) {
                                    // The nested response is split by SectionName. Brand and
                                    // Product take the items that share that section's
                                    // MallSectionID; Title and AD keep the section row itself;
                                    // other names are ignored.
                                    String sectionName = homePageTable.getSectionName();
                                    switch (sectionName) {
                                        case "Brand":
                                            // Filters this response's own item list rather than
                                            // the shared map, which holds the outer home
                                            // response's groups.
                                            dataC.setBrandListHomePageTable1(getListHomePageTable14MallSectionID(table1, homePageTable.getMallSectionID()));
                                            break;
                                        case "Title":
                                            dataC.setHomePageTableTitle(homePageTable);
                                            break;
                                        case "Product":
                                            dataC.setProductListHomePageTable1(getListHomePageTable14MallSectionID(table1, homePageTable.getMallSectionID()));
                                            break;
                                        case "AD":
                                            dataC.setHomePageTableAD(homePageTable);
                                            break;
                                    }
                                }
                                // The refresh goes through handler, so notifyDataSetChanged runs
                                // on the handler's looper thread.
                                Message message = handler.obtainMessage();
                                message.what = MessageKey4HPRecommend;
                                handler.sendMessage(message);
                            } else {
                                // A failure shows the recommend item's name followed by the server
                                // message, if there is one.
                                toast(itemName + "获取失败" + (response.getMessage() == null ? "" : response.getMessage()));
                            }
                        }

                        @Override
                        public void onFailure(ServiceException error) {
                        }
                    }, homePageTable11.getLabelContent());
                    List_dataC.add(dataC);
                }

                break;
                case "HPDaily"://今日热品
                    // The HPDaily section row itself becomes the header entity, and each of its
                    // items becomes a separate hot-item entity.
                    dataTopD.setDataHomePageTable(table);
                    for (HomePageTable1 homePageTable11 : getMapV4K(table.getMallSectionID())) {
                        HomeItemHotEntityD dataD = new HomeItemHotEntityD();
                        dataD.setDataHomePageTable1(homePageTable11);
                        List_dataD.add(dataD);
                    }
                    break;
            }
        }
        listD.add(dataA);
        listD.addAll(List_dataE);
        listD.addAll(List_dataAd1);
        listD.add(dataB);
        listD.addAll(List_dataAd4);
        listD.addAll(List_dataC);
        listD.add(dataTopD);
        listD.addAll(List_dataD);
        return listD;
    }

    //根据MallSectionID找出Table1上同组的所有数据
    public List<HomePageTable1> getListHomePageTable14MallSectionID(List<HomePageTable1> homePageTable1s, String MallSectionID) {
        // Linear filter over the given list that keeps the input order. Rows with a null
        // MallSectionID never match, and an unknown id returns an empty list.
        List<HomePageTable1> list = new ArrayList<HomePageTable1>();
        for (HomePageTable1 homePageTable1 : homePageTable1s) {
            if (homePageTable1.getMallSectionID() != null && homePageTable1.getMallSectionID().equals(MallSectionID)) {
                list.add(homePageTable1);
            }
        }

        return list;
    }

    /**
     * Shared between setMapList4List, which rebuilds it, and getMapV4K, which reads it. It holds
     * only the groups from the most recent home response.
     */
    public Map<String, List<HomePageTable1>> maplistHomePageTable1 = new HashMap<>();

    //按MallSectionID分组
    public void setMapList4List(List<HomePageTable1> homePageTable1s) {
        // Clearing first drops the previous response's groups, so a section the server no longer
        // sends finds no old items. A null MallSectionID is a valid HashMap key and forms its own
        // group. Items keep their input order within each group.
        maplistHomePageTable1.clear();
        for (HomePageTable1 table1 : homePageTable1s) {
            String MallSectionID = table1.getMallSectionID();
            if (maplistHomePageTable1.containsKey(MallSectionID)) {
                maplistHomePageTable1.get(MallSectionID).add(table1);
            } else {
                List<HomePageTable1> l = new ArrayList<>();
                l.add(table1);
                maplistHomePageTable1.put(MallSectionID, l);
            }
        }
    }

    /**
     * Applies a department when no located position is used. It syncs the cart, stores the
     * department and its coordinates in AppStatic, picks the delivery-city entry whose BranchID
     * matches, then the city whose mall id matches that entry, resets the cart count and reloads
     * home data. HomeActivity.getDeliverCityList() must be non-null before this runs.
     */
    public void setDepartment4AppNo(Department department) {
        CartServiceImpl.syncStatic(getActivity());
        AppStatic.department = department;
        // Coordinates are parsed from the department's string fields. A non-numeric value throws
        // NumberFormatException before any city lookup.
        AppStatic.setLatLonPoint(new LatLonPoint(Double.valueOf(department.getLatitude()), Double.valueOf(department.getLongitude())));
        PositionEntity vo = new PositionEntity();
        String address = department.getDepartmentName();
        vo.setDistrict(address);
        vo.setDetailAddress(address);
        vo.setAddress(address);
        LatLonPoint latLonPoint = new LatLonPoint(department.getLatitudeD(), department.getLongitudeD());
        vo.setLatitue(latLonPoint.getLatitude());
        vo.setLongitude(latLonPoint.getLongitude());
        vo.setCityCode4Department(department.getAddressCityCode());


        for (CityStateVO cityStateVO : HomeActivity.getDeliverCityList().getTable2()) {
            // BranchID is turned into a string and compared with the department's value. If no
            // entry matches, AppStatic keeps the city state it already had.
            String branchID = cityStateVO.getBranchID() + "";
            if (branchID.equals(department.getBranchID())) {
                AppStatic.setCityStateVO(cityStateVO);
                break;
            }
        }
        for (CityVO cityVO : HomeActivity.getDeliverCityList().getTable1()) {
            // This lookup uses the city state chosen just above, or the earlier one if nothing
            // matched. If none matches, the previous CityVO stays.
            if (AppStatic.getCityStateVO().getMallID() == cityVO.getMallid()) {
                AppStatic.setCityVO(cityVO);
                break;
            }
        }
        GetCartNum.getInstance(null).setCartListNum4First();
        vo.setCity(AppStatic.getCityStateVO().getCityName());
        getHomePageData4Servers();
    }

    /**
     * Follows the same steps as setDepartment4AppNo, but the address comes from the located POI in
     * AppStatic.userLocation. With no location it delegates to setDepartment4AppNo.
     */
    public void setDepartment4App(Department department) {
        if (AppStatic.userLocation == null) {
            setDepartment4AppNo(department);
            return;
        }
        CartServiceImpl.syncStatic(getContext());
        AppStatic.department = department;
        AppStatic.setLatLonPoint(new LatLonPoint(Double.valueOf(department.getLatitude()), Double.valueOf(department.getLongitude())));
        PoiItem poiItem = AppStatic.userLocation.getPoiItem();
        PositionEntity vo = new PositionEntity();
        // The detail address is city + district + snippet, except when the district name already
        // ends with the snippet; then it is city + snippet. Example: city A, district BC, snippet
        // C gives AC instead of ABCC.
        String detailAddress = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
        if (poiItem.getAdName().endsWith(poiItem.getSnippet())) {
            detailAddress = poiItem.getCityName() + poiItem.getSnippet();
        }
        vo.setDistrict(poiItem.getAdName());
        vo.setDetailAddress(detailAddress);
        vo.setAddress(poiItem.getTitle());
        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
        vo.setLatitue(latLonPoint.getLatitude());
        vo.setLongitude(latLonPoint.getLongitude());
        vo.setCity(AppStatic.userLocation.getCityName());
        vo.setCityCode4Department(department.getAddressCityCode());
        // Unlike the no-location path, this position is stored globally as the user's current
        // address.
        AppStatic.setUserCurrentAddressVO(vo);

        for (CityStateVO cityStateVO : HomeActivity.getDeliverCityList().getTable2()) {
            String branchID = cityStateVO.getBranchID() + "";
            if (branchID.equals(department.getBranchID())) {
                AppStatic.setCityStateVO(cityStateVO);
                break;
            }
        }
        for (CityVO cityVO : HomeActivity.getDeliverCityList().getTable1()) {
            if (AppStatic.getCityStateVO().getMallID() == cityVO.getMallid()) {
                AppStatic.setCityVO(cityVO);
                break;
            }

        }
        GetCartNum.getInstance(null).setCartListNum4First();
        getHomePageData4Servers();
    }

    //定位
    public void requestLocation(final boolean isAutoLogin) {
        // With isAutoLogin true it only opens the address picker. Otherwise it asks for
        // fine-location permission, locates once, and asks the server which department serves
        // those coordinates. Response code 1 means a serving department; 0 means outside the
        // delivery area, with the returned department still applied; -1 shows a city-list error.
        if (isAutoLogin) {
            showAddressSelect();
        } else {
            checkPermissions(new OnPermissionCheckedListener() {
                @Override
                public void onPermissionGranted(String permission) {
                    tv_user_location.setText("正在定位...");
                    // The granted permission is recorded in app settings before locating.
                    AppSettingUtil.getInstance().setLocationAccess(true);
                    LocateUtil.getInstance(getContext()).locateAndSearchOnce(new LocateUtil.OnLocateResult() {
                        @Override
                        public void onSuccess(POIAddressEntity vo) {
                            AppStatic.userLocation = vo;
                            // lastLocatedPlace is static on HomeActivity. onResumeThing shows it,
                            // and the LOCATION_CHANGE event carries it.
                            HomeActivity.lastLocatedPlace = vo.getCityName() + "-" + vo.getPoiItem().getTitle();
                            Log.d(TAG, "onSuccess:定位信息 " + homeActivity.lastLocatedPlace);
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            AppStatic.setLatLonPoint(vo.getLatLonPoint());
                            // Coordinates are sent as decimal strings built by string
                            // concatenation.
                            params.add(new BasicNameValuePair("longitude", vo.getLatLonPoint().getLongitude() + ""));
                            params.add(new BasicNameValuePair("latitude", vo.getLatLonPoint().getLatitude() + ""));
                            HomeActivityService.gettDepartmentID(new AjaxUtilCallBackListener() {
                                @Override
                                public void onSuccess(ResultVO response) {
                                    if (response.getCode() == 1) {
                                        tv_user_location.setText(HomeActivity.lastLocatedPlace);
                                        DepartmentArray departmentArray = AppConstant.GSON.fromJson(response.getData(), new TypeToken<DepartmentArray>() {
                                        }.getType());
                                        // Only the first department in the table is used. An empty
                                        // table throws IndexOutOfBoundsException.
                                        final Department department = departmentArray.getTable().get(0);
                                        // When the city list is absent it is loaded first, because
                                        // setDepartment4App looks up city entries in it. The
                                        // department is then applied from that load's callback.
                                        if (HomeActivity.getDeliverCityList() == null) {
                                            HomeActivityService.setCityList(getContext(), new SetSomeThingCallBlack() {
                                                @Override
                                                public void doSomeThing() {
                                                    setDepartment4App(department);
                                                }
                                            });
                                        } else setDepartment4App(department);
                                    } else if (response.getCode() == -1) {
                                        toast("获取城市列表失败" + response.getMessage());
                                    } else if (response.getCode() == 0) {
                                        DepartmentArray departmentArray = AppConstant.GSON.fromJson(response.getData(), new TypeToken<DepartmentArray>() {
                                        }.getType());
                                        Department department = departmentArray.getTable().get(0);
                                        setDepartment4AppNo(department);
                                        //定位成功但是不在配送范围，名字修改一下
                                        homeActivity.lastLocatedPlace = "不在配送范围";
                                        tv_user_location.setText(homeActivity.lastLocatedPlace);

                                        new AppleStyleConfirmDialog(getActivity(), 3) {
                                            @Override
                                            public void pozDo(AppleStyleConfirmDialog asdialog) {
                                                dismiss();
                                            }

                                            @Override
                                            public void negDo(AppleStyleConfirmDialog asdialog) {
                                                dismiss();
                                            }
                                        }.showDialog("提示", "您当前所在位置不在配送范围，请手动选择您的位置。", "确定", "");
                                    }
                                    // Sent after every response code, including -1, so listeners
                                    // receive the label as it stands at that moment.
                                    EventBusUtil.sendEvent(new KeyValuePairVO("LOCATION_CHANGE", homeActivity.lastLocatedPlace));
                                }

                                @Override
                                public void onFailure(ServiceException error) {
                                    // A failed department request only replaces the label and
                                    // notifies listeners. Department and city state are left
                                    // unchanged.
                                    HomeActivity.lastLocatedPlace = "定位失败,点击选择地址";
                                    tv_user_location.setText(HomeActivity.lastLocatedPlace);
                                    EventBusUtil.sendEvent(new KeyValuePairVO("LOCATION_CHANGE", HomeActivity.lastLocatedPlace));
                                }
                            }, params);
                        }

                        @Override
                        public void onFail(String errmsg) {
                            // After a locate failure, the fallback runs only when no current
                            // address exists or the address is flagged with isaddress 0. A saved
                            // address otherwise keeps its state.
                            if (AppStatic.UserCurrentAddressVO == null || AppStatic.UserCurrentAddressVO.getIsaddress() == 0) {
                                homeActivity.lastLocatedPlace = "定位失败,点击选择地址";
                                tv_user_location.setText("定位失败,点击选择地址");
                                EventBusUtil.sendEvent(new KeyValuePairVO("LOCATION_CHANGE", homeActivity.lastLocatedPlace));
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                // Coordinates 0,0 are sent so the server picks a department
                                // without a position. The loading dialog shown here is hidden in
                                // both callbacks.
                                params.add(new BasicNameValuePair("longitude", "0"));
                                params.add(new BasicNameValuePair("latitude", "0"));
                                ShowLoadingDialog(getActivity());

                                HomeActivityService.gettDepartmentID(new AjaxUtilCallBackListener() {
                                    @Override
                                    public void onSuccess(ResultVO response) {
                                        HideLoadingDialog();
                                        if (response.getCode() == 1) {
                                            DepartmentArray departmentArray = AppConstant.GSON.fromJson(response.getData(), new TypeToken<DepartmentArray>() {
                                            }.getType());
                                            final Department department = departmentArray.getTable().get(0);
                                            if (HomeActivity.getDeliverCityList() == null) {
                                                HomeActivityService.setCityList(getContext(), new SetSomeThingCallBlack() {
                                                    @Override
                                                    public void doSomeThing() {
                                                        setDepartment4App(department);
                                                    }
                                                });
                                            } else setDepartment4App(department);
                                        } else if (response.getCode() == -1) {
                                            toast("获取城市列表失败" + response.getMessage());
                                        } else if (response.getCode() == 0) {
                                            DepartmentArray departmentArray = AppConstant.GSON.fromJson(response.getData(), new TypeToken<DepartmentArray>() {
                                            }.getType());
                                            Department department = departmentArray.getTable().get(0);
                                            // In this branch the dialog's confirm button opens the
                                            // address picker, but only for logged-in users.
                                            setDepartment4AppNo(department);
                                            new AppleStyleConfirmDialog(getActivity(), 3) {
                                                @Override
                                                public void pozDo(AppleStyleConfirmDialog asdialog) {
                                                    if (AppStatic.isLogined())
                                                        showAddressSelect();
                                                    dismiss();
                                                }

                                                @Override
                                                public void negDo(AppleStyleConfirmDialog asdialog) {
                                                    dismiss();
                                                }
                                            }.showDialog("提示", "无法正确获取当前位置，请进入后点击左上角手动选择地址。", "确定", "");
                                        }
                                    }

                                    @Override
                                    public void onFailure(ServiceException error) {
                                        HideLoadingDialog();
                                    }
                                }, params);
                            }
                        }
                    });
                }

                @Override
                public void onPermissionDenied(String permission) {
                    // A denial only shows a toast and leaves location and department state
                    // unchanged.
                    toast("请在系统设置中启动定位权限");
                }
            }, "android.permission.ACCESS_FINE_LOCATION");
        }
    }

    public void showAddressSelect() {
        // Opens the map-based address picker. It is reached from the address pill, from
        // requestLocation with isAutoLogin, and from the fallback dialog.
        gotoPage(CityAddressSelectMapActivity.class);
    }

    private final int MessageKey4HomeData = 100;
    /**
     * The what-code for recommend refresh messages, handled by handler below.
     */
    private final int MessageKey4HPRecommend = 1001;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment. adapter updates from recommend callbacks are routed through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageKey4HPRecommend:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeThing();
    }

    public void onResumeThing() {
        // Locates only when neither a located position nor a department exists, so returning to
        // the screen does not relocate once either is set. The label is reset from
        // lastLocatedPlace on every resume, and home data reloads only when a mall id is set.
        if (AppStatic.userLocation == null&&AppStatic.department==null) {//没有获取到地址信息，则定位当前地址
            requestLocation(false);
        }
        tv_user_location.setText(homeActivity.lastLocatedPlace);
        if (AppStatic.getMallId() != 0) {
            getHomePageData4Servers();
        }

        // The welfare bar is rechecked 4000 ms after each resume, using the same visibility rule
        // as after the home data loads.
        acitivity.postDelayed(() -> {
            checkWelFareNotice();
        }, 4000);
    }

    private void checkWelFareNotice() {
        boolean isShow = AppStatic.welFareNoticeBarShowFlag && AppStatic.welFareNoticeBarCanShow && AppStatic.isLogined();
        rl_welfare_notice.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void scrollToTop() {
        // Guarded because lf_rv_home is set only in onCreateView.
        if (lf_rv_home != null)
            lf_rv_home.scrollToPosition(0);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false on every back press.
        return false;
    }
}
