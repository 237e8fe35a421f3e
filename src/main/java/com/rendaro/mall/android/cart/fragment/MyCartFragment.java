/*
 * Shows the shopping-cart tab inside HomeActivity. It loads cart lines from the server when logged
 * in, or from the local cart table when logged out, and lets the user check, delete and
 * re-quantity lines before totalling prices, gifts, spend-threshold gifts and welfare items for
 * checkout. Quantity changes and deletions are first recorded as delta entries in listSyncStep
 * through save, then pushed with cartService.sync or a single-item or delete call; the sync
 * callback clears listSyncStep and the local table and acts on the request code. statistical
 * recomputes selection, eligible threshold promotions, footer totals and the badge after every
 * change, and doSubmit then doSubmit4typeKey validate the checked lines, fill
 * AppStatic.makeOrdersInfoVO and open the order screen. Much state is shared through AppStatic, so
 * the cached server list and makeOrdersInfoVO must be set before showData and the adapter read
 * them.
 */
package com.rendaro.mall.android.cart.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.base.BasePagerFragment;
import com.rendaro.mall.android.cart.handler.AdjustmentNumActivity;
import com.rendaro.mall.android.cart.handler.MakeOrdersActivityNew;
import com.rendaro.mall.android.cart.handler.MyCartCheckPopWindow;
import com.rendaro.mall.android.cart.handler.OperatePromoData;
import com.rendaro.mall.android.cart.service.CartServiceGetInvaidPromotionCallBackListener;
import com.rendaro.mall.android.cart.service.CartServiceImpl;
import com.rendaro.mall.android.cart.service.CartServiceSyncCallBackListener;
import com.rendaro.mall.android.cart.service.LocalCartService;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.cart.view.BottomCartPromotionDialog;
import com.rendaro.mall.android.cart.view.CartItemGiftView;
import com.rendaro.mall.android.cart.view.CartWelFareItemView;
import com.rendaro.mall.android.cart.vo.CartItemSyncVO;
import com.rendaro.mall.android.cart.vo.CartSyncBackVO;
import com.rendaro.mall.android.cart.vo.CartWelFareVO;
import com.rendaro.mall.android.cart.vo.LargeSpendingItemStockQTY;
import com.rendaro.mall.android.cart.vo.LargeSpendingItemVO;
import com.rendaro.mall.android.cart.vo.MakeOrdersInfoVO;
import com.rendaro.mall.android.cart.vo.MyCartCheckVO;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppDaoSession;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.Arith;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.MallApplication;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.SectionServiceGetListCallBackListener;
import com.rendaro.mall.android.common.service.SectionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.MyListView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.common.vo.Section1VO;
import com.rendaro.mall.android.common.vo.SectionNameEnum;
import com.rendaro.mall.android.common.vo.SectionProductVO;
import com.rendaro.mall.android.common.vo.SectionVO;
import com.rendaro.mall.android.greendao.LocalCartItemGift;
import com.rendaro.mall.android.greendao.LocalCartItemGiftDao;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.service.SetSomeThingCallBlack;
import com.rendaro.mall.android.user.handler.MyFavoriteActivity;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.web.PopADCommandDealer;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车界面
 */
public class MyCartFragment extends BasePagerFragment implements View.OnClickListener {
    /**
     * When true, the next onResume reloads everything from the server. onActivityResult sets it
     * false after returns that already refreshed the list, and onResume sets it back to true after
     * skipping one reload, so only a single resume is skipped.
     */
    public static boolean needResume = true;

    private static long currentSession;
    /**
     * Fixed view ids given to gift rows so onClick can tell them apart: CartItemGiftViewID marks a
     * gift under a cart line (a click opens product detail), CartItemGiftViewID2 marks a
     * spend-threshold gift row (a click opens the bottom promotion dialog).
     */
    static final int CartItemGiftViewID = 11010101;
    static final int CartItemGiftViewID2 = 11010102;
    static final String tag = "MyCartActivity";
    /**
     * Request codes handed to cartService.sync; the sync listener's switch uses them to choose the
     * follow-up after a successful sync, such as redrawing, re-clicking settlement or repeating a
     * navigation click.
     */
    static final int requestCodeFinishSync = 120;
    static final int requestCodeNextSync = 130;
    static final int requestCodeInitSync = 110;
    /**
     * Codes for activities started for a result; onActivityResult branches on these to convert
     * quantities, resume settlement after login or suppress the next reload.
     */
    static final int requestCodeSettlementLogin = 1040;
    static final int requestCodeMakeOrders = 2000;
    static final int requestCodeMakeOrdersActivityNew = 133;
    static final int requestCodeGotoFavoriateLogin = 1050;
    static final int requestCodeGotoFavoriateSync = 1060;
    static final int requestCodeGotoHomeSync = 1065;
    static final int requestCodeGotoRightMenuSync = 1070;
    static final int requestCodeResume = 3000;
    static final int requestCodeAdjustmentNum = 100;
    LinearLayout mainLayout;
    ImageView ImgHome;
    PercentLinearLayout noLoginLayout;
    TextView noLoginTv;
    LinearLayout llEmpty;
    LinearLayout llTotal;
    LinearLayout llOthersBuy;
    LinearLayout llSettlement;
    private LinearLayout ll_add_package;
    GridView gridOthersBuy;
    ListView lvList;
    TextView tvGotoFavoriate;
    TextView tvGotoHome;
    TextView tvNumAll;
    TextView tvPriceTotal;
    TextView tvReduction;
    TextView tvCheckAll;
    TextView btn_CheckAll;
    TextView tvDelete;
    TextView tvSettlement;
    TopBarView topBar;
    private TextView tv_notice;
    /**
     * Server-side cart calls; its sync listener is registered once in initViews and shared by
     * every sync request the fragment makes.
     */
    CartServiceImpl cartService;
    /**
     * Local cart table used when logged out and as the source of lines that syncLocalData merges
     * into the server cart after login.
     */
    LocalCartService localCartService;
    LocalCartItemGiftDao localCartItemGiftDao;
    /**
     * The adapter holds references to listProduct and listLargeSpendingPater, so both lists must
     * be changed in place, never replaced.
     */
    AdapterCart adapterCart;
    HomeActivity homeActivity;
    /**
     * Amount compared with each spend-threshold LevelPrice, written by statistical when its flag
     * is true: checked goods plus gifts, minus the reduction, minus pre-sale goods.
     */
    double publicPreSaleD;

    /**
     * Lines currently shown; showData clears and refills this same instance because AdapterCart
     * keeps a reference to it.
     */
    List<LocalCartItemProduct> listProduct;
    /**
     * Gift items of the currently chosen spend-threshold promotion; checked entries add units and
     * gift value in statistical and go into the order list in doSubmit.
     */
    List<LargeSpendingItemVO> listLargeSpending;
    /**
     * Reduction entries; the submit paths take the first entry's promotion id and price as the
     * discount, while statistical reads the price of the last entry.
     */
    List<LargeSpendingItemVO> listReduction;
    private TextView tv_package;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be HomeActivity; the fragment later calls setCurrentTab
        // and touches tvCartNum and notNeedRefreshCartNum on it.
        homeActivity = (HomeActivity) activity;
    }

    /**
     * Binds views and click listeners, creates the services and the lists the adapter shares, and
     * registers the listeners for cart sync, invalid-promotion results and the hot-sale section.
     */
    @Override
    protected void initViews(View view) {
        mainLayout = view.findViewById(R.id.main_layout);
        noLoginLayout = view.findViewById(R.id.no_login_layout);
        noLoginTv = view.findViewById(R.id.tv_not_login);
        noLoginTv.setOnClickListener(this);
        UMonUtils.UMonEvent(getActivity(), "V2_SelectShoppingCart", "", String.valueOf(AppStatic.getCustomerID()));
        // A fresh order-info object is created whenever the view is built; AdapterCart.getCount
        // and statistical read its welfare list, so it must exist before the adapter is set.
        AppStatic.makeOrdersInfoVO = new MakeOrdersInfoVO();
        // Must be created before any save call, because every quantity and delete path appends
        // delta entries to it.
        listSyncStep = new ArrayList<>();
        topBar = view.findViewById(R.id.topBar);
        llEmpty = view.findViewById(R.id.llEmpty);
        llTotal = view.findViewById(R.id.llTotal);
        llOthersBuy = view.findViewById(R.id.llOthersBuy);
        llSettlement = view.findViewById(R.id.llSettlement);
        ll_add_package = view.findViewById(R.id.ll_add_package);

        lvList = view.findViewById(R.id.lvList);
        gridOthersBuy = view.findViewById(R.id.gridOthersBuy);
        tvSettlement = view.findViewById(R.id.tvSettlement);
        tv_package = view.findViewById(R.id.tv_package);
        ImgHome = view.findViewById(R.id.ImgHome);


        needResume = true;
        tvGotoFavoriate = view.findViewById(R.id.tvGotoFavoriate);
        tvGotoHome = view.findViewById(R.id.tvGotoHome);
        tvCheckAll = view.findViewById(R.id.tvCheckAll);
        btn_CheckAll = view.findViewById(R.id.btn_CheckAll);
        tvDelete = view.findViewById(R.id.tvDelete);
        tvNumAll = view.findViewById(R.id.tvNumAll);
        tvPriceTotal = view.findViewById(R.id.tvPriceTotal);
        tvReduction = view.findViewById(R.id.tvReduction);
        tv_notice = view.findViewById(R.id.tv_notice);

        tvGotoFavoriate.setOnClickListener(this);
        ll_add_package.setOnClickListener(this);
        tvGotoHome.setOnClickListener(this);
        topBar.ivRight.setVisibility(View.GONE);
        topBar.ivLeft.setVisibility(View.GONE);
        tvCheckAll.setOnClickListener(this);
        btn_CheckAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvSettlement.setOnClickListener(this);
        ImgHome.setOnClickListener(this);

        // The local cart service and gift DAO are built on the application context, so they do not
        // hold the activity.
        localCartService = new LocalCartServiceImpl(MallApplication.getContext());
        localCartItemGiftDao = AppDaoSession.getSingle(MallApplication.getContext()).getLocalCartItemGiftDao();
        listProduct = new ArrayList<LocalCartItemProduct>();
        listLargeSpending = new ArrayList<LargeSpendingItemVO>();
        listReduction = new ArrayList<LargeSpendingItemVO>();

        // The adapter receives listLargeSpendingPater (the eligible promotions chosen by
        // statistical), not listLargeSpending, so its threshold row lists promotions rather than
        // the chosen gifts.
        adapterCart = new AdapterCart(getActivity(), listProduct, listLargeSpendingPater);
        lvList.setAdapter(adapterCart);
        lvList.addFooterView(new View(getActivity()));
        // llEmpty appears when the cart adapter reports no rows, which needs no lines, no welfare
        // list and no eligible threshold promotion.
        lvList.setEmptyView(llEmpty);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转至商品详细信息
                syncNoBack(0);
                dismissPopupWindow();
                // Positions at or past listProduct.size() are the welfare and threshold rows,
                // which open nothing.
                if (position < listProduct.size()) {
                    LocalCartItemProduct item = listProduct.get(position);
                    long productVariantID = 0L;
                    // A bundle line has variant id 0 and keeps its members in
                    // getLocalCartItemProduct, so the first member's variant is opened; with no
                    // members the id stays 0.
                    if (item.getProductVariantID() == 0L) {
                        if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
                            productVariantID = item.getLocalCartItemProduct().get(0).getProductVariantID();
                        }
                    } else {
                        productVariantID = item.getProductVariantID();
                    }
                    // A null promotion id is sent as 0 so gotoProductDetail gets a plain product.
                    gotoProductDetail(productVariantID, item.getPromotionID() != null ? item.getPromotionID() : 0L);
                }
            }
        });
        lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // getItem returns null for welfare and threshold rows; returning true still
                // consumes the long press so no click follows.
                LocalCartItemProduct item = adapterCart.getItem(position);
                if (item == null) return true;

                new AppleStyleConfirmDialog(getActivity()) {
                    @Override
                    public void pozDo(AppleStyleConfirmDialog dialog) {
                        ShowLoadingDialog(getActivity());
                        // deleteList is reset so only this line is removed; deleteOne records its
                        // negative deltas, checkIfAllCheckedByUser refreshes the select-all
                        // control, and goDelete applies the removal locally or on the server.
                        deleteList.clear();
                        deleteOne(item);
                        checkIfAllCheckedByUser();
                        goDelete();
                        dialog.dismiss();
                    }

                    @Override
                    public void negDo(AppleStyleConfirmDialog dialog) {
                        dialog.dismiss();
                        HideLoadingDialog();
                    }
                }.showDialog("提示", "确认要删除此商品吗？", "确定", "取消");

                return true;
            }
        });

        cartService = new CartServiceImpl();
        cartService.setSyncCallBackListener(new CartServiceSyncCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<CartSyncBackVO> result, int requestCode) {
                // A successful sync means the server already holds the pending deltas, so
                // listSyncStep and the local table are emptied before the request code is handled.
                if (result.isSuccess()) {
                    listSyncStep.clear();
                    localCartService.deleteAll();

                    CartSyncBackVO syncVO = result.getData();
                    // The welfare list is refreshed on every successful sync, since AdapterCart
                    // and statistical read it from makeOrdersInfoVO.
                    AppStatic.makeOrdersInfoVO.setCartWelFareVOList(syncVO.getCartWelFareVOList());
                    switch (requestCode) {
                        // Replaces the cached server cart and redraws, with threshold eligibility
                        // recomputed by showData.
                        case requestCodeResume: {
                            AppStatic.ListServerCartItemProduct = syncVO.getListProduct();
                            showData(AppStatic.ListServerCartItemProduct);
                            HideLoadingDialog();
                            break;
                        }
                        // Initial or after-change sync: same as resume but also updates the tab
                        // badge through setCartNum.
                        case requestCodeInitSync: {
                            AppStatic.ListServerCartItemProduct = syncVO.getListProduct();
                            setCartNum(syncVO);
                            showData(AppStatic.ListServerCartItemProduct);
                            HideLoadingDialog();
                            Log.d("onResume的值", "" + onResume);
                            break;
                        }
                        // These codes replay the click that triggered the sync. Because
                        // listSyncStep was just cleared, the replayed handler takes its no-pending
                        // branch and performs the action directly.
                        case requestCodeNextSync: {
                            tvSettlement.performClick();
                            HideLoadingDialog();
                            break;
                        }
                        case requestCodeFinishSync: {
                            HideLoadingDialog();
                            break;
                        }
                        case requestCodeGotoRightMenuSync: {
                            topBar.ivRight.performClick();
                            HideLoadingDialog();
                            break;
                        }
                        case requestCodeGotoHomeSync: {
                            tvGotoHome.performClick();
                            HideLoadingDialog();
                            break;
                        }
                        case requestCodeGotoFavoriateSync: {
                            tvGotoFavoriate.performClick();
                            HideLoadingDialog();
                            break;
                        }
                        default: {
                            HideLoadingDialog();
                            break;
                        }
                    }
                } else {
                    HideLoadingDialog();
                    // A result that is not a success still hides the dialog, and the cart keeps
                    // its pending deltas for a later sync.
                    toast("同步数据失败,");
                }

            }

            @Override
            public void onFailure(ServiceException e, int requestCode) {
                HideLoadingDialog();
                toast("同步数据失败");
            }
        });

        // Receives the promotions the server reports as no longer valid. If any of them matches a
        // checked cart line, a dialog names the first match and checkout stops; an empty or null
        // list goes straight to doSubmit.
        cartService.setInvalidPromotionCallBackListener(new CartServiceGetInvaidPromotionCallBackListener() {

            @Override
            public void onSuccess(ResultBusinessVO<List<LocalCartItemProduct>> result) {
                if (result.isSuccess()) {
                    HideLoadingDialog();
                    List<LocalCartItemProduct> list = result.getData();
                    if (list != null && list.size() > 0) {
                        boolean doSubmit = true;
                        for (LocalCartItemProduct vo : list) {
                            for (LocalCartItemProduct child : listProduct) {
                                // Only checked lines matter; promotion ids are compared with
                                // equals on the boxed values, and lines without a promotion (id 0)
                                // never match.
                                if (child.getCheck())
                                    if (child.getPromotionID() > 0 && child.getPromotionID().equals(vo.getPromotionID())) {
                                        String n = child.getPromotionName();
                                        if (!TextUtils.isEmpty(n)) {
                                            // Long names are shortened: a name over 12 characters
                                            // keeps its first 10 plus "...", e.g. a 15-character
                                            // name shows 10 characters and the dots; names of 11
                                            // or 12 stay whole.
                                            if (n.length() > 12) {
                                                n = n.substring(0, 10) + "...";
                                            }
                                        }

                                        final String name = n;
                                        new AppleStyleConfirmDialog(getActivity()) {
                                            @Override
                                            public void pozDo(AppleStyleConfirmDialog dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void negDo(AppleStyleConfirmDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }.showDialog("提示", String.format("促销:%s已失效, \n失效原因:%s",
                                                name, vo.getStatusMsg()), "确定", "");
                                        // Only the first match is reported; clearing doSubmit
                                        // breaks the inner loop and the check below breaks the
                                        // outer one.
                                        doSubmit = false;
                                        break;
                                    }
                            }
                            if (!doSubmit) {
                                break;
                            }
                        }
                        if (doSubmit) {
                            doSubmit();
                        }
                    } else if (list == null || list.size() == 0) {
                        doSubmit();
                    }
                }

            }

            @Override
            public void onFailure(ServiceException e) {
                HideLoadingDialog();
            }
        });

        // Loads the hot-sale products shown under an empty cart; statistical requests it only
        // while othersBuyAdapater is still null.
        sectionService = new SectionServiceImpl();
        sectionService.setSectionServiceGetListCallBackListener(new SectionServiceGetListCallBackListener() {

            @Override
            public void onSuccess(ResultBusinessVO<SectionVO> result) {

                if (result.isSuccess()) {

                    List<SectionProductVO> list = result.getData().getListSectionProduct();

                    // The grid is one horizontal row: each product gets 106 dp and the column
                    // count equals the item count, e.g. 5 products make a 530 dp wide, 5-column
                    // grid.
                    int width = AppStatic.dp2px(106);
                    width *= list.size();

                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                    gridOthersBuy.setLayoutParams(lParams);
                    gridOthersBuy.setNumColumns(list.size());

                    othersBuyAdapater = new OthersBuyAdapater(list);
                    gridOthersBuy.setAdapter(othersBuyAdapater);
                    // The block stays hidden if lines or welfare items arrived while this request
                    // was in flight.
                    llOthersBuy.setVisibility((listProduct.size() > 0 || AppStatic.makeOrdersInfoVO.hasWelFareList()) ? View.GONE : View.VISIBLE);
                } else {
                    llOthersBuy.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(ServiceException e) {
                // A failure only logs; the hot-sale block keeps whatever visibility it had.
                Log.e(tag, "获取大家都在买数据失败：" + e.getMessage());
            }

        });


    }

    /**
     * Logged in, it first redraws from the cached server list without re-running threshold
     * selection; then, unless a returning activity cleared needResume, it starts the threshold,
     * package-banner and cart-sync requests. Logged out, only the login prompt is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
         if (AppStatic.isLogined()) {
            noLoginLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            isRefreshCheck = true;
            showDataDontGetLager(AppStatic.ListServerCartItemProduct);
            if (needResume) {

                ShowLoadingDialog(getActivity());
                // isLargePromation stays false until the threshold request answers; until then
                // settlement shows the reload dialog instead of submitting.
                isLargePromation = false;
                BaseActivity.clearWelfareCheckState(getActivity());
                goGetShoppingCartSyncPromotForLargeSpending();
                getPackageSection();
                // Logged in, this merges any local lines and syncs with requestCodeInitSync, whose
                // callback redraws the list and updates the badge.
                syncLocalData();
            } else {
                // Re-arms the flag so only this one resume skips the reload.
                needResume = true;
            }
        }else{
            noLoginLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void fetchData() {

    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_my_cart;
    }

    /**
     * Central click handler for the fragment's own controls, the quantity controls of list rows
     * (tagged with their line) and gift rows (recognised by their fixed ids).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When logged in with pending deltas, syncNoBack starts a sync whose callback clicks
            // tvGotoHome, which then finds nothing pending and switches tabs; otherwise the home
            // tab is selected at once.
            case R.id.ImgHome: {
                if (AppStatic.isLogined()) {
                    if (!syncNoBack(requestCodeGotoHomeSync)) {
                        homeActivity.setCurrentTab(0);
                    }
                } else {
                    homeActivity.setCurrentTab(0);
                }
                break;
            }
            case R.id.tvSettlement: {
                // Settlement needs the threshold and reduction data to be loaded; otherwise the
                // user is offered a reload through syncLocalData.
                if (isLargePromation && isReduction) {

                    if (AppStatic.isLogined()) {
                        // Pending deltas are synced first with requestCodeNextSync; its callback
                        // clicks this button again, and with the deltas cleared that second click
                        // reaches doSubmit.
                        if (listSyncStep.size() > 0) {
                            ShowLoadingDialog(getActivity());
                            cartService.sync(0, listSyncStep, requestCodeNextSync);
                        } else {
                            doSubmit();
                        }

                    } else {
                        // Logged out: after login, onActivityResult with
                        // requestCodeSettlementLogin merges the local cart and then resumes
                        // settlement.
                        Intent intent = new Intent(getActivity(), UserLoginActivity2.class);
                        intent.putExtra("fromShoppingcart", true);
                        gotoOtherForResult(intent, requestCodeSettlementLogin);
                    }
                } else {
                    AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(getActivity()) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            ShowLoadingDialog(getActivity());
                            syncLocalData();

                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    };

                    dialog.showDialog("提示", "您的网络异常，点“确定”重新获取购物车商品才能结算哦！", "确定", "取消");
                }
                break;
            }
            case R.id.tvAdd:
            case R.id.tvNum:
            case R.id.tvSub:
            // Quantity can be adjusted only when the line has stock, or for a bundle line
            // (promotion id above 0, variant id 0) whose stock is held by its members. The line is
            // marked checked before AdjustmentNumActivity opens, and its result returns as
            // requestCodeAdjustmentNum.
            case R.id.llNum: {
                dismissPopupWindow();
                LocalCartItemProduct vo = (LocalCartItemProduct) v.getTag();
                if (vo.getUUStockQty() > 0 || (vo.getPromotionID() > 0 && vo.getProductVariantID() == 0)) {
                    HomeActivity.saveCheckedState(getActivity(), vo, true);
                    Intent intent = new Intent(getActivity(), AdjustmentNumActivity.class);
                    // putExtra accepts this object, so LocalCartItemProduct must be Parcelable or
                    // Serializable.
                    intent.putExtra("LocalCartItemProduct", (LocalCartItemProduct) v.getTag());
                    startActivityForResult(intent, requestCodeAdjustmentNum);
                } else {
                    toast(msgNoUUStockQty);
                }

                break;
            }
            case R.id.btn_CheckAll: {
                tvCheckAll();
                break;
            }
            case R.id.tvCheckAll: {
                tvCheckAll();
                break;
            }
            case R.id.tvDelete: {
                dismissPopupWindow();
                deleteCheck();
                break;
            }
            case R.id.tvGotoFavoriate: {
                if (AppStatic.isLogined()) {
                    if (!syncNoBack(requestCodeGotoFavoriateSync)) {
                        gotoOther(MyFavoriteActivity.class);
                    }
                } else {
                    gotoOtherForResult(new Intent(getActivity(), UserLoginActivity2.class), requestCodeGotoFavoriateLogin);
                }
                break;
            }
            case R.id.tvGotoHome: {
                if (AppStatic.isLogined()) {
                    if (!syncNoBack(requestCodeGotoHomeSync)) {
                        homeActivity.setCurrentTab(0);
                    }
                } else {
                    homeActivity.setCurrentTab(0);
                }
                break;
            }
            case R.id.tv_not_login: {
                Intent intent = new Intent(getActivity(), UserLoginActivity2.class);
                // Request code 1003 has no branch in onActivityResult, so needResume stays true
                // and the next onResume shows the logged-in cart.
                gotoOtherForResult(intent, 1003);
                break;
            }
            case R.id.ll_add_package: {
                // The tag holds the banner's navigation URL set by setPackageSection; an empty or
                // missing tag does nothing.
                String where = (String) ll_add_package.getTag();
                if (!TextUtils.isEmpty(where)) {
                    PopADCommandDealer.dealWithCommandFull((BaseActivity) getActivity(), where);
                }
                break;
            }
            case CartItemGiftViewID: {
                // Pending deltas are pushed before leaving, as with a row click.
                syncNoBack(0);
                gotoProductDetail(((CartItemGiftView) v).getProductGiftItemVO().getProductVariantID());
                break;
            }
            // A threshold gift row opens a bottom dialog listing every gift item attached to that
            // promotion.
            case CartItemGiftViewID2: {
                CartItemGiftView giftView = (CartItemGiftView) v;
                LargeSpendingItemVO vo = giftView.getLargeSpending();
                LocalCartItemGift gift = giftView.getProductGiftItemVO();
                BottomCartPromotionDialog dialog = new BottomCartPromotionDialog(getActivity());
                dialog.setGift(gift);
                dialog.setData(vo.getLargeSpendingItemVOlist());
                dialog.show();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Fetches the shopping-bag banner. Code 1 parses "Table" into SectionList and lets
     * setPackageSection decide visibility; any other code or a failure shows the message and hides
     * the banner.
     */
    private void getPackageSection() {
        SectionServiceImpl.getCartShowShoppingBag(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (resultVO.getCode() == 1) {
                    JsonObject object = resultVO.getData();
                    Type type = new TypeToken<List<Section1VO>>() {
                    }.getType();
                    SectionList = (List<Section1VO>) AppConstant.GSON.fromJson(object.get("Table"), type);
                    //进行展示相关设置
                    setPackageSection();
                } else {
                    toast(resultVO.getMessage());
                    ll_add_package.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                toast(e.getMessage());
                ll_add_package.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Banner sections from getPackageSection; null until the first response, which makes
     * setPackageSection hide the banner.
     */
    List<Section1VO> SectionList = null;

    /**
     * Only the first section is used. The banner is hidden while the cart has neither lines nor
     * welfare items; statistical calls this after every recompute so visibility follows the cart.
     */
    private void setPackageSection() {
        if (SectionList != null && SectionList.size() > 0) {
            Section1VO sectionItem = SectionList.get(0);
            tv_package.setText(String.format("%s >", sectionItem.getSectionTitle()));
            ll_add_package.setTag(sectionItem.getNavigationUrl());
            boolean isShort = ((listProduct == null || listProduct.size() <= 0)
                    && (AppStatic.makeOrdersInfoVO == null || AppStatic.makeOrdersInfoVO.getCartWelFareVOList() == null || AppStatic.makeOrdersInfoVO.getCartWelFareVOList().size() <= 0));

            ll_add_package.setVisibility(isShort ? View.GONE : View.VISIBLE);
        } else {
            ll_add_package.setVisibility(View.GONE);
        }

    }

    /**
     * Merges a quantity delta into listSyncStep, keyed by variant, promotion, promotion item and
     * gift item. A zero delta is ignored; a new key adds an entry; an existing key adds the delta
     * and is removed when it nets to zero, e.g. +2 then -2 drops it while +2 then +1 leaves 3. The
     * latest step quantity wins.
     */
    private void save(long productVariantID, long promotionID, long promotionItemID, long promotionGiftItemID, int qty,
                      int StepQty) {
        if (qty == 0)
            return;
        CartItemSyncVO vo = null;
        for (CartItemSyncVO item : listSyncStep) {
            if (item.getProductVariantID() == productVariantID && item.getPromotionID() == promotionID
                    && item.getPromotionItemID() == promotionItemID && item.getPromotionGiftItemID() == promotionGiftItemID) {
                Log.d("newQty", String.format("同步的地方的值0：%s", qty));
                vo = item;
                break;
            }
        }
        if (vo == null) {
            vo = new CartItemSyncVO();
            vo.setProductVariantID(productVariantID);
            vo.setPromotionID(promotionID);
            vo.setPromotionItemID(promotionItemID);
            vo.setPromotionGiftItemID(promotionGiftItemID);
            vo.setQty(qty);
            Log.d("newQty", String.format("同步的地方的值1：%s", qty));
            vo.setStepQty(StepQty);
            listSyncStep.add(vo);
        } else {
            vo.setQty(vo.getQty() + qty);
            if (vo.getQty() == 0) {
                listSyncStep.remove(vo);
            } else {
                vo.setStepQty(StepQty);
            }
        }
    }

    /**
     * Starts a sync only when logged in and deltas are pending, and reports whether it did.
     * Callers act at once on false; on true the request code's callback performs the action after
     * the sync.
     */
    private boolean syncNoBack(int requestCode) {
        boolean isSync = false;
        if (AppStatic.isLogined()) {
            if (listSyncStep.size() > 0) {
                isSync = true;
                cartService.sync(0, listSyncStep, requestCode);
            }
        }
        return isSync;
    }

    /**
     * Applies a signed delta to the listed line matching the probe's variant and promotion ids.
     * Members and gifts are recorded in listSyncStep and their local quantities moved; logged out,
     * the line is saved locally and redrawn; logged in, a plain line with enough stock uses a
     * single-item call, anything else a full sync.
     */
    private void changeQty(final LocalCartItemProduct item, int addQty) {
        ShowLoadingDialog(getActivity());
        long productVariantID = item.getProductVariantID();
        long promotionID = item.getPromotionID();
        Log.d("newQty", String.format("当前item的商品ID%s，promotionid%s， stepQty:%s", item.getProductVariantID(), item.getPromotionID(), addQty));
        for (LocalCartItemProduct obj : listProduct) {
            if (obj.getProductVariantID().equals(productVariantID) && obj.getPromotionID().equals(promotionID)) {
                if (obj.getLocalCartItemProduct() != null && obj.getLocalCartItemProduct().size() > 0) {
                    for (LocalCartItemProduct itemTemp : obj.getLocalCartItemProduct()) {
                        // Bundle members are recorded with the raw delta and their step, while the
                        // local member quantity moves by delta times step, e.g. delta 2 with step
                        // 3 adds 6.
                        save(itemTemp.getProductVariantID(), itemTemp.getPromotionID(), itemTemp.getPromotionItemID(), 0,
                                addQty, itemTemp.getStepQty());
                        itemTemp.setQty(itemTemp.getQty() + (addQty * itemTemp.getStepQty()));
                    }
                } else {
                    save(obj.getProductVariantID(), obj.getPromotionID(), obj.getPromotionItemID(),
                            0, addQty, obj.getStepQty());
                }

                // Target quantity from the probe's current quantity, e.g. current 3 and delta -1
                // give 2; it feeds the per-order limit check and is stored on a successful single
                // sync.
                final int Qty = item.getQty() + addQty;
                List<LocalCartItemGift> listGift = obj.getListGift();
                if (listGift != null && listGift.size() > 0) {
                    for (LocalCartItemGift gift : listGift) {
                        if (gift.getQty() != 0) {
                            int tQty = gift.getQty();
                            // Gift quantity moves by delta times step but never below 0, e.g. qty
                            // 2, step 1, delta -3 gives 0; the recorded delta stays the unclamped
                            // delta times step. Gifts already at 0 are skipped.
                            if (tQty + (addQty * gift.getStepQty()) > 0) {
                                gift.setQty(tQty + (addQty * gift.getStepQty()));
                            } else {
                                gift.setQty(0);
                            }

                            save(gift.getProductVariantID(), gift.getPromotionID(), gift.getPromotionItemID(),
                                    gift.getPromotionGiftItemID(), addQty * gift.getStepQty(), gift.getStepQty());
                        }

                    }
                }

                // 数量和同一订单限购量。
                if (obj.getPromotionID() > 0 && !TextUtils.isEmpty(obj.getStatusCode()) &&
                        (obj.getStatusCode().equals("-6") || obj.getStatusCode().equals("-7") || obj.getStatusCode().equals("-8"))) {
                    // For promotion lines with status code -6, -7 or -8 and a non-zero
                    // MaxQtyPerOrder, validity is recomputed from the target: a maximum of 5 with
                    // target 6 marks the line invalid, target 5 marks it valid again.
                    if (obj.getMaxQtyPerOrder() != 0) {
                        if (obj.getMaxQtyPerOrder() >= Qty) {
                            obj.setIsValid(true);
                        } else {
                            obj.setIsValid(false);
                        }
                    }
                }

                if (!AppStatic.isLogined()) {
                    localCartService.save(obj);
                    syncLocalData();
                } else {
                    onResume = true;
                    // The single-item path needs a line without a promotion and inspectUUstock
                    // confirming that all cart units of this variant plus the delta fit its stock;
                    // anything else syncs every delta and is redrawn by the requestCodeInitSync
                    // callback.
                    if (obj.getPromotionID() <= 0 && inspectUUstock(obj, addQty)) {
                        cartService.goShoppingCartSyncSingle(new AjaxUtilCallBackListener() {
                            @Override
                            public void onSuccess(ResultVO resultVO) {
                                HideLoadingDialog();
                                if (resultVO.getCode() == 1) {
                                    // On success the new quantity is stored, statuses -888 and
                                    // -999 are cleared when the quantity now fits stock, and the
                                    // deltas are dropped because the server already holds them.
                                    obj.setQty(Qty);
                                    // 库存改改变，改变之后，更新库存
                                    if (Qty <= obj.getUUStockQty()) {
                                        if ("-888".equals(obj.getStatusCode()) || "-999".equals(obj.getStatusCode()))
                                            obj.setStatusCode(null);
                                    }
                                    listSyncStep.clear();
                                    localCartService.deleteAll();
                                    statistical(true);
                                } else {
                                    ToastUtil.show(getActivity(), "商品数量改变失败,请重试" + resultVO.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(ServiceException e) {
                                HideLoadingDialog();
                                ToastUtil.show(getActivity(), "商品数量改变失败,请重试" + e.getMessage());
                            }
                        }, "" + item.getProductVariantID(), "" + (item.getQty() + addQty));
                    } else {
                        cartService.sync(1, listSyncStep, requestCodeInitSync);
                    }
                }
                break;
            }
        }
    }

    /**
     * 检查库存
     */
    public boolean inspectUUstock(List<LocalCartItemProduct> deleteList) {
        for (LocalCartItemProduct item : deleteList) {
            if (!inspectUUstock(item, -item.getQty()))
                return false;
        }
        return true;
    }

    /**
     * Sums every unit of this variant in the cart: matching bundle members, matching plain lines
     * and checked matching gifts. Returns true when that sum plus addQty is within the line's
     * UUStockQty and no matching member is invalid, e.g. a line of 3, a checked gift of 1 and
     * stock 5 pass with addQty 1 (5 <= 5) but fail with 2.
     */
    public boolean inspectUUstock(LocalCartItemProduct itemProduct, int addQty) {
        int productVariantQty = 0;
        boolean isValid = true;
        for (LocalCartItemProduct item : listProduct) {
            if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
                for (LocalCartItemProduct itemTemp : item.getLocalCartItemProduct()) {
                    // Member ids are compared with equals on the boxed values; the plain-line
                    // branch uses Objects.equals, which also accepts null ids.
                    if (itemTemp.getProductVariantID().equals(itemProduct.getProductVariantID())) {
                        if (itemTemp.getIsValid() == false) {
                            isValid = itemTemp.getIsValid();
                        }
                        productVariantQty += itemTemp.getQty();
                    }
                }
            } else if (Objects.equals(item.getProductVariantID(), itemProduct.getProductVariantID())) {
                productVariantQty += item.getQty();
            }

            List<LocalCartItemGift> listGift = item.getListGift();
            if (listGift != null) {
                for (LocalCartItemGift gift : listGift) {
                    if (gift.getCheck()) {
                        if (Objects.equals(gift.getProductVariantID(), itemProduct.getProductVariantID())) {
                            productVariantQty += gift.getQty();
                        }
                    }
                }
            }

        }
        if (productVariantQty + addQty <= itemProduct.getUUStockQty() && isValid)
            return true;
        return false;
    }

    /**
     * Builds sync entries for all checked lines, their checked gifts and checked threshold gifts,
     * with no stock checks and no totals.
     */
    public List<CartItemSyncVO> getDoSubmitList() {
        List<CartItemSyncVO> list = new ArrayList<>();
        List<CartItemSyncVO> listGift = null;
        CartItemSyncVO cartItemSyncVO = null;
        for (LocalCartItemProduct item : listProduct) {
            if (!item.getCheck())
                continue;

            if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
                for (LocalCartItemProduct itemTemp1 : item.getLocalCartItemProduct()) {
                    cartItemSyncVO = getLocalCartItemProduct4CartItemSyncVO(itemTemp1);
                    list.add(cartItemSyncVO);
                }
            } else {
                cartItemSyncVO = getListProduct4CartItemSyncVO(item);
                list.add(cartItemSyncVO);
            }

            List<LocalCartItemGift> listItemGift = item.getListGift();
            if (listItemGift != null) {
                // Each line gets its own gift list; gifts of unchecked lines never reach it
                // because the line is skipped first.
                listGift = new ArrayList<CartItemSyncVO>();
                for (LocalCartItemGift gift : listItemGift) {
                    if (gift.getCheck()) {
                        cartItemSyncVO = getListGift4CartItemSyncVO(gift);
                        listGift.add(cartItemSyncVO);
                    }
                }
                list.addAll(listGift);
            }
        }
        // LargeSpendingItemVO
        if (listLargeSpending != null) {
            for (LargeSpendingItemVO item : listLargeSpending) {
                if (!item.getCheck())
                    continue;
                cartItemSyncVO = getlistLargeSpending4CartItemSyncVO(item);
                list.add(cartItemSyncVO);
            }
        }
        return list;
    }

    /**
     * 全选按钮点击
     */
    private void tvCheckAll() {
        dismissPopupWindow();
        setAllCheck(!isCheckedAll);
        statistical(true);
        checkIfAllCheckedByUser(); // 根据选择的结果，修改全选或取消
    }

    /**
     * Counts units for one line: the members' quantities for a bundle, otherwise the line's own,
     * plus checked gifts; e.g. members of 2 and 1 with a checked gift of 1 give 4.
     */
    public int getQTY4Product(LocalCartItemProduct vo) {
        int qty = 0;
        List<LocalCartItemProduct> listProduct = vo.getLocalCartItemProduct();
        if (listProduct != null && vo.getLocalCartItemProduct().size() > 0) {
            for (LocalCartItemProduct itemTemp : vo.getLocalCartItemProduct()) {
                qty += itemTemp.getQty();
            }
        } else {
            qty += vo.getQty();
        }
        List<LocalCartItemGift> listGift = vo.getListGift();
        if (listGift != null) {
            for (LocalCartItemGift gift : listGift) {
                if (gift.getCheck()) {
                    qty += gift.getQty();
                }
            }
        }
        return qty;
    }

    /**
     * 赠送商品实体类转换
     */
    private CartItemSyncVO getListGift4CartItemSyncVO(LocalCartItemGift item) {
        CartItemSyncVO cartItemSyncVO = new CartItemSyncVO();
        cartItemSyncVO.setProductVariantID(item.getProductVariantID());
        cartItemSyncVO.setPromotionGiftItemID(item.getPromotionGiftItemID());
        cartItemSyncVO.setPromotionID(item.getPromotionID());
        cartItemSyncVO.setPromotionItemID(item.getPromotionItemID());
        cartItemSyncVO.setQty(item.getQty());
        cartItemSyncVO.setStepQty(item.getStepQty());
        cartItemSyncVO.setIsPreDel(item.getIsPreDel());
        return cartItemSyncVO;
    }

    /**
     * 促销商品实体类转换
     */
    private CartItemSyncVO getListProduct4CartItemSyncVO(LocalCartItemProduct item) {
        CartItemSyncVO cartItemSyncVO = new CartItemSyncVO();
        cartItemSyncVO.setProductVariantID(item.getProductVariantID());
        cartItemSyncVO.setPromotionGiftItemID(0L);
        cartItemSyncVO.setPromotionID(item.getPromotionID());
        cartItemSyncVO.setPromotionItemID(item.getPromotionItemID());
        cartItemSyncVO.setQty(item.getQty());
        cartItemSyncVO.setStepQty(item.getStepQty());
        cartItemSyncVO.setProductTypeKey(item.getProductTypeKey());
        cartItemSyncVO.setIsPreDel(item.getIsPreDel());
        return cartItemSyncVO;
    }

    /**
     * 普通商品，同步操作使用，查询成功结果时使用
     */
    private CartItemSyncVO getLocalCartItemProduct4CartItemSyncVO(LocalCartItemProduct item) {
        CartItemSyncVO cartItemSyncVO = new CartItemSyncVO();
        cartItemSyncVO.setProductVariantID(item.getProductVariantID());
        cartItemSyncVO.setPromotionGiftItemID(0L);
        cartItemSyncVO.setPromotionID(item.getPromotionID());
        cartItemSyncVO.setPromotionItemID(item.getPromotionItemID());
        cartItemSyncVO.setQty(item.getQty());
        cartItemSyncVO.setStepQty(item.getStepQty());
        cartItemSyncVO.setProductTypeKey(item.getProductTypeKey());
        cartItemSyncVO.setIsPreDel(item.getIsPreDel());
        return cartItemSyncVO;
    }

    /**
     * 满额优惠
     */
    private CartItemSyncVO getlistLargeSpending4CartItemSyncVO(LargeSpendingItemVO item) {
        CartItemSyncVO cartItemSyncVO = new CartItemSyncVO();
        cartItemSyncVO.setProductVariantID(item.getProductVariantID());
        cartItemSyncVO.setPromotionGiftItemID(item.getPromotionGiftItemID());
        cartItemSyncVO.setPromotionID(item.getPromotionID());
        cartItemSyncVO.setPromotionItemID(0L);
        cartItemSyncVO.setQty(item.getQty());
        cartItemSyncVO.setStepQty(item.getQty());
        cartItemSyncVO.setIsPreDel(item.getIsPreDel());
        return cartItemSyncVO;
    }

    /**
     * 结算操作
     */
    private void doSubmit() {
        // Reset per attempt because goSubmitOK's choice popup reads these counts.
        NormalNum = 0;
        PreSaleNum = 0;
        List<CartItemSyncVO> list = new ArrayList<CartItemSyncVO>();
        List<LocalCartItemProduct> listAlert = new ArrayList<LocalCartItemProduct>();
        double priceAll = 0, priceGift = 0, priceDiscount = 0;
        CartItemSyncVO cartItemSyncVO = null;
        List<CartItemSyncVO> listGift = null;
        int typeKey = 0;

        // Cleared so only lines accepted in this pass are listed for the order screen.
        AppStatic.ListOrdersMakedItemProduct.clear();
        for (LocalCartItemProduct item : listProduct) {
            if (!item.getCheck()) {
                continue;
            }

            // Invalid lines stop checkout unless their status is -888; those continue to the stock
            // test.
            if(item.getIsValid()==false && !"-888".equals(item.getStatusCode())){
                SimpleAlertDialog("提示", String.format("促销活动'%s'已失效: %s", item.getPromotionName(), item.getStatusMsg()), "确定",
                        "");
                return;
            }

            // Status -999 stops with the line's reason. Otherwise a line passes only as a plain
            // line with stock of at least its quantity, or as a bundle line (promotion id above 0,
            // variant id 0) whose members are checked below; every other line stops, e.g. qty 4
            // with stock 3 gives the shortage message, stock 0 the no-stock message.
            if ("-999".equals(item.getStatusCode())) {
                String text = item.getVariantName();
                if (text != null && text.contains("<br>")) {
                    text = text.split("<br>")[0];

                }
                SimpleAlertDialog("提示", String.format("您购物车中的 “%s” 商品不能购买，原因：%s。", text, item.getStatusMsg()), "确定",
                        "");

                return;
            } else if (!((item.getUUStockQty() >= item.getQty() && item.getPromotionID() == 0)
                    || (item.getPromotionID() > 0 && item.getProductVariantID() == 0))) {

                // The name is cut at the first <br>, so markup appended to variant names for
                // display does not appear in the dialog.
                String text = GetProductName(item);
                if (item.getUUStockQty() > 0) {
                    if (item.getQty() > item.getUUStockQty()) {
                        SimpleAlertDialog("提示", String.format("“%s”库存不足", text), "确定", "");
                    }
                } else {
                    SimpleAlertDialog("提示", String.format("“%s”没有库存，暂不能下单，请手动取消", text), "确定", "");
                }

                return;
            }

            AppStatic.ListOrdersMakedItemProduct.add(item);
            if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
                for (LocalCartItemProduct itemTemp : item.getLocalCartItemProduct()) {
                    if (itemTemp.getUUStockQty() >= itemTemp.getQty()) {
                        // priceAll adds retail price times quantity; priceDiscount adds the gap to
                        // the actual price (promotion unit price for promotion members, member
                        // price otherwise), e.g. retail 10, member 8, qty 3 adds 30 and 6.
                        priceAll += Arith.mul(itemTemp.getRetailUnitPrice(), itemTemp.getQty());
                        priceDiscount += (itemTemp.getRetailUnitPrice() - (itemTemp.getPromotionID() > 0 ? itemTemp.getUnitPrice() : itemTemp
                                .getRetailMemberPrice())) * itemTemp.getQty();

                        cartItemSyncVO = getLocalCartItemProduct4CartItemSyncVO(itemTemp);
                        list.add(cartItemSyncVO);
                    } else {
                        SimpleAlertDialog("提示", String.format(" 促销%s中 %s库存不足", item.getPromotionName(), itemTemp.getVariantName()), "确定",
                                "");
                        return;
                    }
                }
            } else {
                priceAll += Arith.mul(item.getRetailUnitPrice(), item.getQty());
                priceDiscount += (item.getRetailUnitPrice() - (item.getPromotionID() > 0 ? item.getUnitPrice() : item.getRetailMemberPrice()))
                        * item.getQty();

                cartItemSyncVO = getListProduct4CartItemSyncVO(item);
                list.add(cartItemSyncVO);
            }

            List<LocalCartItemGift> listItemGift = item.getListGift();
            if (listItemGift != null) {
                listGift = new ArrayList<CartItemSyncVO>();
                for (LocalCartItemGift gift : listItemGift) {
                    if (!gift.getCheck()) {
                        continue;
                    }

                    // A gift without enough stock puts the whole line in listAlert and empties the
                    // gift entries collected for that line, so none of its gifts reach the order
                    // list.
                    if (gift.getUUStockQty() < gift.getQty()) {
                        listAlert.add(item);
                        listGift.clear();
                        break;
                    }

                    // Gifts count at their gift price in priceGift and at retail price in
                    // priceAll, with the gap as discount, e.g. a gift at 0 with retail 5 adds 0, 5
                    // and 5.
                    priceGift += Arith.mul(gift.getPrice(), gift.getQty());
                    priceAll += Arith.mul(gift.getRetailUnitPrice(), gift.getQty());
                    priceDiscount += Arith.mul(gift.getRetailUnitPrice() - gift.getPrice(), gift.getQty());

                    cartItemSyncVO = getListGift4CartItemSyncVO(gift);
                    listGift.add(cartItemSyncVO);
                }
                list.addAll(listGift);
            }
            // 按商品类型（普通/预售）标记并统计数量
            String productTypeKey = item.getProductTypeKey();
            // typeKey records kinds: an empty key or "Normal" ORs in 1, "PreSale" ORs in 2, any
            // other key neither; one normal and one pre-sale line give 3.
            if (TextUtils.isEmpty(productTypeKey)) {
                typeKey = typeKey | 1;
                NormalNum += getQTY4Product(item);
            } else {
                switch (productTypeKey) {
                    case "PreSale":
                        typeKey = typeKey | 1 << 1;
                        PreSaleNum += getQTY4Product(item);
                        break;
                    case "Normal":
                        typeKey = typeKey | 1;
                        NormalNum += getQTY4Product(item);
                        break;
                    default:
                        break;
                }
            }
        }

        // Nothing to order and the welfare delivery flag is not 1: with welfare chosen the user is
        // sent to tab 1 with either the minimum-amount message or the cannot-settle-alone message;
        // with nothing chosen a select-goods toast appears.
        if (list.size() <= 0 && AppStatic.makeOrdersInfoVO.getSelectWelFareIsDelivery() != 1) {
            if (AppStatic.makeOrdersInfoVO.getSelectWelFareQty() > 0) {
                AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(getActivity()) {
                    @Override
                    public void pozDo(AppleStyleConfirmDialog dialog) {
                        dialog.dismiss();
                        homeActivity.setCurrentTab(1);
                    }

                    @Override
                    public void negDo(AppleStyleConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                };

                // The minimum delivery amount is kept as a string and parsed here as a double.
                if (AppStatic.makeOrdersInfoVO.getSelectWelFareAmount() < Double.valueOf(AppStatic.getgetMinDeliveryAmount())) {
                    dialog.showDialog("提示", String.format(Locale.CHINA,"您当前的订单金额未满%s元，不满足送货标准，请继续选购商品！",AppStatic.getgetMinDeliveryAmount()),
                            "去选商品", "取消");
                } else {
                    dialog.showDialog("提示", "福利商品不能单独结算，再选一些商品吧~", "去选商品", "取消");
                }
            } else {
                toast("请选择商品");
            }
        } else {
            // Checked threshold gifts count fully as gift value and as normal units.
            if (listLargeSpending != null) {
                for (LargeSpendingItemVO item : listLargeSpending) {
                    if (!item.getCheck()) {
                        continue;
                    }

                    priceAll += Arith.mul(item.getPrice(), item.getQty());
                    priceGift += Arith.mul(item.getPrice(), item.getQty());
                    cartItemSyncVO = getlistLargeSpending4CartItemSyncVO(item);
                    list.add(cartItemSyncVO);
                    NormalNum += item.getQty();
                }
            }

            // Only the first reduction entry is sent; with none, promotion id and discount are
            // reset to 0 so an earlier attempt's values do not remain.
            if (listReduction != null && listReduction.size() > 0) {
                AppStatic.makeOrdersInfoVO.setPromotionID(listReduction.get(0).getPromotionID());
                AppStatic.makeOrdersInfoVO.setDiscountAmount(listReduction.get(0).getPrice());
            } else {
                AppStatic.makeOrdersInfoVO.setPromotionID(0L);
                AppStatic.makeOrdersInfoVO.setDiscountAmount(0.0);
            }


            // Selected welfare amounts are added to the goods total.
            final List<CartWelFareVO> cartWelFareVOList = AppStatic.makeOrdersInfoVO.getCartWelFareVOList();
            if (cartWelFareVOList != null) {
                for (CartWelFareVO vo : cartWelFareVOList) {
                    if (vo.isSelected()) {
                        priceAll += vo.getAmount();
                    }
                }
            }


            // Order info is written even if the minimum check below stops checkout; the amount
            // paid is priceAll minus priceDiscount.
            AppStatic.makeOrdersInfoVO.setListProduct(list);
            AppStatic.makeOrdersInfoVO.setPriceProduct(priceAll);
            AppStatic.makeOrdersInfoVO.setPriceDiscount(priceDiscount);
            AppStatic.makeOrdersInfoVO.setPriceGift(priceGift);
            AppStatic.makeOrdersInfoVO.setAmountDue(priceAll);
            AppStatic.makeOrdersInfoVO.setAmountPaid(Arith.sub(priceAll, priceDiscount));

            // Checkout needs the total payable minus the reduction to reach the minimum, parsed
            // here with Integer.valueOf so it must be a whole-number string, unless the welfare
            // delivery flag is non-zero; e.g. payable 45, reduction 5 and minimum 49 give 40 < 49
            // and the go-home dialog.
            if ((AppStatic.makeOrdersInfoVO.getPriceTotalPay() - AppStatic.makeOrdersInfoVO.getDiscountAmount() < Integer.valueOf(AppStatic
                    .getgetMinDeliveryAmount())
                    && (AppStatic.makeOrdersInfoVO.getSelectWelFareIsDelivery() == 0))) {
                // The dialog is reused while open; either button resets the field, and the
                // isShowing test keeps repeated taps from stacking dialogs.
                if (appleDialog == null) {
                    appleDialog = new AppleStyleConfirmDialog(getActivity(), 3) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            appleDialog = null;
                            homeActivity.setCurrentTab(0);
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            appleDialog = null;
                        }
                    };
                }

                if (!appleDialog.isShowing()) {
                    appleDialog.showDialog("提示", "您当前的订单金额未满" + AppStatic.getgetMinDeliveryAmount() + "元，不满足送货标准，请继续选购商品！",
                            "去首页", "取消");
                }

            } else {
                final int finalTypeKeyI = typeKey;
                // With both kinds checked the popup decides the kind; doSubmit4typeKey later
                // builds its own sold-out list for that kind.
                if (finalTypeKeyI==3) {
                    goSubmitOK(finalTypeKeyI, list);
                } else {
                    final List<CartItemSyncVO> listOK = list;
                    callBack4Dialog(listAlert, new SetSomeThingCallBlack() {
                        @Override
                        public void doSomeThing() {
                            goSubmitOK(finalTypeKeyI, listOK);
                        }
                    });
                }
            }

        }

    }

    /**
     * Maps the collected kinds to a submit: 0 or 1 submit normal goods (doSubmit4typeKey(1)), 2
     * submits pre-sale goods (doSubmit4typeKey(0)), and 3 shows a popup with both unit counts
     * whose choice is passed to doSubmit4typeKey.
     */
    public void goSubmitOK(int typeKey, List<CartItemSyncVO> list) {
        if (typeKey ==0 || typeKey==1) {
            doSubmit4typeKey(1);
        } else if (typeKey==2) {
            doSubmit4typeKey(0);
        }else if (typeKey==3) {
            MyCartCheckVO vo = new MyCartCheckVO(NormalNum, PreSaleNum);
            View v = View.inflate(getActivity(), R.layout.pop_window_mycart_check, null);
            MyCartCheckPopWindow.MyCartCheckPopWindowCallBack callback = new MyCartCheckPopWindow.MyCartCheckPopWindowCallBack() {
                @Override
                public void goSubmit(int typeKey) {
                    doSubmit4typeKey(typeKey);
                }

                @Override
                public void backCart() {
                }
            };
            MyCartCheckPopWindow myCounponCodePopWindow = new MyCartCheckPopWindow(callback, getActivity(), v,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true, vo);
            myCounponCodePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * With a non-empty list, asks in an HTML dialog whether to drop the sold-out gifts of the
     * listed promotions and continue, running the callback only on yes; an empty list runs the
     * callback at once.
     */
    public void callBack4Dialog(List<LocalCartItemProduct> list, final SetSomeThingCallBlack callBlack) {
        int size = list.size();
        StringBuffer sb = new StringBuffer();
        if (list != null && size > 0) {
            for (LocalCartItemProduct vo : list) {
                sb.append("“" + vo.getPromotionName() + "”、");
            }

            String title = "";
            // Names are joined as “A”、“B”、 and the last separator is removed, giving “A”、“B”.
            title = String.format(
                    "下列促销<br> %s <br>的赠品<font color='#ff0000'>已赠完</font>，<br>是否取消赠品继续购买？",
                    sb.substring(0, sb.length() - 1));

            new AppleStyleConfirmDialog(getActivity(), 4) {

                @Override
                public void pozDo(AppleStyleConfirmDialog dialog) {
                    callBlack.doSomeThing();
                    dismiss();
                }

                @Override
                public void negDo(AppleStyleConfirmDialog dialog) {
                    dismiss();
                }
            }.showDialog("提示", Html.fromHtml(title), "是", "否");

        } else {
            callBlack.doSomeThing();
        }
    }

    /**
     * Promotion lines are named by promotion name, others by variant name, each with a label
     * prefix; text after the first <br> is dropped.
     */
    private String GetProductName(LocalCartItemProduct item) {
        String name;

        if (item.getPromotionID() > 0) {
            name = String.format("促销 %s", item.getPromotionName());
        } else {
            name = String.format("商品 %s", item.getVariantName());
        }
        if (name != null && name.contains("<br>")) {
            name = name.split("<br>")[0];
        }
        return name;
    }

    /**
     * 进行结算对应的类型提交操作
     *
     * @param typeKey 0 预售商品
     *                1 正常商品
     */
    private void doSubmit4typeKey(int typeKey) {
        List<CartItemSyncVO> list = new ArrayList<CartItemSyncVO>();
        List<LocalCartItemProduct> listAlert = new ArrayList<LocalCartItemProduct>();
        double priceAll = 0, priceGift = 0, priceDiscount = 0;
        CartItemSyncVO cartItemSyncVO = null;
        List<CartItemSyncVO> listGift = null;
        List<LargeSpendingItemVO> currentLargeSpending = null;
        List<LargeSpendingItemVO> currentReduction = null;

        // The lists stay null for pre-sale, so that submit carries no threshold gifts and resets
        // the reduction to 0.
        switch (typeKey) {
            //预售商品
            case 0:
                break;
            case 1:
                currentLargeSpending = listLargeSpending;
                currentReduction = listReduction;
                break;
            default:
                break;
        }

        AppStatic.ListOrdersMakedItemProduct.clear();
        for (LocalCartItemProduct item : listProduct) {
            if (!item.getCheck()) {
                continue;
            }
            switch (typeKey) {
                case 0:
                    if (!"PreSale".equals(item.getProductTypeKey())) {
                        continue;
                    }
                    break;
                case 1:
                    if ("PreSale".equals(item.getProductTypeKey())) {
                        continue;
                    }

                    break;
                default:

                    break;
            }

            // Unlike doSubmit, any invalid line stops here, including status -888.
            if (item.getIsValid() == false) {
                SimpleAlertDialog("提示", String.format("促销活动'%s'已失效: %s", item.getPromotionName(), item.getStatusMsg()), "确定",
                        "");
                return;
            }

            // Same status -999 and stock test as in doSubmit: plain lines need stock at least
            // their quantity, bundle lines pass to the per-member check, all other lines stop with
            // a message.
            if ("-999".equals(item.getStatusCode())) {
                String text = item.getVariantName();
                if (text != null && text.contains("<br>")) {
                    text = text.split("<br>")[0];
                }
                SimpleAlertDialog("提示", String.format("您购物车中的 “%s” 商品不能购买，原因：%s。", text, item.getStatusMsg()), "确定",
                        "");
                return;
            } else if (!((item.getUUStockQty() >= item.getQty() && item.getPromotionID() == 0)
                    || (item.getPromotionID() > 0 && item.getProductVariantID() == 0))) {
                String text = GetProductName(item);
                if (item.getUUStockQty() > 0) {
                    if (item.getQty() > item.getUUStockQty()) {
                        SimpleAlertDialog("提示", String.format("“%s”库存不足", text), "确定", "");
                    }
                } else {
                    SimpleAlertDialog("提示", String.format("“%s”没有库存，暂不能下单，请手动取消", text), "确定", "");
                }
                return;
            }

            AppStatic.ListOrdersMakedItemProduct.add(item);
            if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
                for (LocalCartItemProduct itemTemp : item.getLocalCartItemProduct()) {
                    if (itemTemp.getUUStockQty() >= itemTemp.getQty()) {
                        priceAll += Arith.mul(itemTemp.getRetailUnitPrice(), itemTemp.getQty());
                        priceDiscount += (itemTemp.getRetailUnitPrice() - (itemTemp.getPromotionID() > 0 ? itemTemp.getUnitPrice() : itemTemp
                                .getRetailMemberPrice())) * itemTemp.getQty();

                        cartItemSyncVO = new CartItemSyncVO();
                        cartItemSyncVO.setProductVariantID(itemTemp.getProductVariantID());
                        cartItemSyncVO.setPromotionGiftItemID(0L);
                        cartItemSyncVO.setPromotionID(itemTemp.getPromotionID());
                        cartItemSyncVO.setPromotionItemID(itemTemp.getPromotionItemID());
                        cartItemSyncVO.setQty(itemTemp.getQty());
                        cartItemSyncVO.setStepQty(itemTemp.getStepQty());
                        cartItemSyncVO.setIsPreDel(itemTemp.getIsPreDel());
                        list.add(cartItemSyncVO);
                    } else {
                        SimpleAlertDialog("提示", String.format(" 促销%s中 %s库存不足", item.getPromotionName(), itemTemp.getVariantName()), "确定",
                                "");
                        return;
                    }
                }
            } else {
                priceAll += Arith.mul(item.getRetailUnitPrice(), item.getQty());
                priceDiscount += (item.getRetailUnitPrice() - (item.getPromotionID() > 0 ? item.getUnitPrice() : item.getRetailMemberPrice()))
                        * item.getQty();
                cartItemSyncVO = new CartItemSyncVO();
                cartItemSyncVO.setProductVariantID(item.getProductVariantID());
                cartItemSyncVO.setPromotionGiftItemID(0L);
                cartItemSyncVO.setPromotionID(item.getPromotionID());
                cartItemSyncVO.setPromotionItemID(item.getPromotionItemID());
                cartItemSyncVO.setQty(item.getQty());
                cartItemSyncVO.setStepQty(item.getStepQty());
                cartItemSyncVO.setIsPreDel(item.getIsPreDel());
                list.add(cartItemSyncVO);
            }

            List<LocalCartItemGift> listItemGift = item.getListGift();
            if (listItemGift != null) {
                listGift = new ArrayList<CartItemSyncVO>();
                for (LocalCartItemGift gift : listItemGift) {
                    if (!gift.getCheck()) {
                        continue;
                    }

                    if (gift.getUUStockQty() < gift.getQty()) {
                        listAlert.add(item);
                        listGift.clear();
                        break;
                    }

                    priceGift += Arith.mul(gift.getPrice(), gift.getQty());
                    priceAll += Arith.mul(gift.getRetailUnitPrice(), gift.getQty());
                    priceDiscount += Arith.mul(gift.getRetailUnitPrice() - gift.getPrice(), gift.getQty());

                    cartItemSyncVO = new CartItemSyncVO();
                    cartItemSyncVO.setProductVariantID(gift.getProductVariantID());
                    cartItemSyncVO.setPromotionGiftItemID(gift.getPromotionGiftItemID());
                    cartItemSyncVO.setPromotionID(gift.getPromotionID());
                    cartItemSyncVO.setPromotionItemID(gift.getPromotionItemID());
                    cartItemSyncVO.setQty(gift.getQty());
                    cartItemSyncVO.setStepQty(gift.getStepQty());
                    cartItemSyncVO.setIsPreDel(gift.getIsPreDel());
                    listGift.add(cartItemSyncVO);
                }
                list.addAll(listGift);
            }

        }
        if (list.size() <= 0 && AppStatic.makeOrdersInfoVO.getSelectWelFareIsDelivery() != 1) {
            if (AppStatic.makeOrdersInfoVO.getSelectWelFareQty() > 0) {
                AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(getActivity()) {
                    @Override
                    public void pozDo(AppleStyleConfirmDialog dialog) {
                        dialog.dismiss();
                        homeActivity.setCurrentTab(1);
                    }

                    @Override
                    public void negDo(AppleStyleConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                };

                if (AppStatic.makeOrdersInfoVO.getSelectWelFareAmount() < Double.valueOf(AppStatic.getgetMinDeliveryAmount())) {
                    dialog.showDialog("提示", String.format(Locale.CHINA,"您当前的订单金额未满%s元，不满足送货标准，请继续选购商品！",AppStatic.getgetMinDeliveryAmount()),
                            "去选商品", "取消");
                } else {
                    dialog.showDialog("提示", "福利商品不能单独结算，再选一些商品吧~", "去选商品", "取消");
                }
            } else {
                toast("请选择商品");
            }
        } else {
            // Welfare amount is added before priceCheck is taken, so the amount sent for the stock
            // check includes welfare but excludes threshold gifts; e.g. goods 100, discount 20 and
            // welfare 10 give 90.
            if (AppStatic.makeOrdersInfoVO != null) {
                priceAll += AppStatic.makeOrdersInfoVO.getSelectWelFareAmount();
            }
            // 提交库存校验用的实付金额（不含满额赠品）
            double priceCheck = Arith.sub(priceAll, priceDiscount);
            if (currentLargeSpending != null) {
                for (LargeSpendingItemVO item : currentLargeSpending) {
                    if (!item.getCheck()) {
                        continue;
                    }

                    priceAll += Arith.mul(item.getPrice(), item.getQty());
                    priceGift += Arith.mul(item.getPrice(), item.getQty());
                    cartItemSyncVO = new CartItemSyncVO();
                    cartItemSyncVO.setProductVariantID(item.getProductVariantID());
                    cartItemSyncVO.setPromotionGiftItemID(item.getPromotionGiftItemID());
                    cartItemSyncVO.setPromotionID(item.getPromotionID());
                    cartItemSyncVO.setPromotionItemID(0L);
                    cartItemSyncVO.setQty(item.getQty());
                    cartItemSyncVO.setStepQty(item.getQty());
                    cartItemSyncVO.setIsPreDel(item.getIsPreDel());
                    list.add(cartItemSyncVO);
                }
            }

            if (currentReduction != null && currentReduction.size() > 0) {
                AppStatic.makeOrdersInfoVO.setPromotionID(currentReduction.get(0).getPromotionID());
                AppStatic.makeOrdersInfoVO.setDiscountAmount(currentReduction.get(0).getPrice());
            } else {
                AppStatic.makeOrdersInfoVO.setPromotionID(0L);
                AppStatic.makeOrdersInfoVO.setDiscountAmount(0.0);
            }


            AppStatic.makeOrdersInfoVO.setListProduct(list);
            AppStatic.makeOrdersInfoVO.setPriceProduct(priceAll);
            AppStatic.makeOrdersInfoVO.setPriceDiscount(priceDiscount);
            AppStatic.makeOrdersInfoVO.setPriceGift(priceGift);
            AppStatic.makeOrdersInfoVO.setAmountDue(priceAll);
            AppStatic.makeOrdersInfoVO.setAmountPaid(Arith.sub(priceAll, priceDiscount));

            // Same minimum-delivery rule as in doSubmit, using the values just written.
            if ((AppStatic.makeOrdersInfoVO.getPriceTotalPay() - AppStatic.makeOrdersInfoVO.getDiscountAmount() < Integer.valueOf(AppStatic
                    .getgetMinDeliveryAmount())
                    && (AppStatic.makeOrdersInfoVO.getSelectWelFareIsDelivery() == 0))) {
                if (appleDialog == null) {
                    appleDialog = new AppleStyleConfirmDialog(getActivity(), 3) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            appleDialog = null;
                            homeActivity.setCurrentTab(0);
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            appleDialog = null;
                        }
                    };
                }

                if (!appleDialog.isShowing()) {
                    appleDialog.showDialog("提示", "您当前的订单金额未满" + AppStatic.getgetMinDeliveryAmount() + "元，不满足送货标准，"
                            + " 请继续选购商品！", "去首页", "取消");
                }

            } else {
                ShowLoadingDialog(getActivity());
                final List<CartItemSyncVO> listOK = list;
                // Server stock check for the amount and entries; its listener is passed per call,
                // separate from the shared sync listener.
                cartService.goShoppingCart_CheckStock(priceCheck, list, new CartServiceSyncCallBackListener() {
                    @Override
                    public void onSuccess(ResultBusinessVO<CartSyncBackVO> result, int errorType) {

                        HideLoadingDialog();
                        if (result.getCode() == 1) {
                            // Units for the order screen: every entry's quantity plus selected
                            // welfare quantity; any entry with isPreDel 1 makes a confirmation
                            // appear before navigating.
                            int qty = 0;
                            boolean is = false;
                            for (CartItemSyncVO vo : listOK) {
                                qty += vo.getQty();
                                if (vo.getIsPreDel() == 1) {
                                    is = true;
                                }
                            }

                            if (AppStatic.makeOrdersInfoVO != null) {
                                qty += AppStatic.makeOrdersInfoVO.getSelectWelFareQty();
                            }

                            final int qtyF = qty;

                            final Intent intent = new Intent(getActivity(), MakeOrdersActivityNew.class);
                            intent.putExtra("MAKE_ORDERS_CART", "" + qtyF);
                            // The kind is passed as "PreSale" or "Normal"; after the confirmation
                            // it is replaced with "isPreDel".
                            intent.putExtra("TypeKey", typeKey == 0 ? "PreSale" : "Normal");

                            final boolean finalIsPreDel = is;
                            callBack4Dialog(listAlert, new SetSomeThingCallBlack() {
                                @Override
                                public void doSomeThing() {
                                    if (finalIsPreDel) {
                                        AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(getActivity(), 2) {
                                            @Override
                                            public void pozDo(AppleStyleConfirmDialog dialog) {
                                                intent.putExtra("TypeKey", "isPreDel");
                                                gotoOtherForResult(intent, requestCodeMakeOrdersActivityNew);
                                                dismiss();
                                            }

                                            @Override
                                            public void negDo(AppleStyleConfirmDialog dialog) {
                                                dismiss();
                                            }
                                        };
                                        // The city's pre-delivery title is shown in red inside the
                                        // confirmation text.
                                        Spanned str = Html.fromHtml("您要结算的商品包含 <font color='#f0302f'>" + AppStatic.getCity().getPreDeliveryTitle() + " "
                                                + "</font>商品，不支持立即送达。是否继续去结算？");
                                        dialog.showDialog("提示", str, "是", "否");
                                    } else {
                                        gotoOtherForResult(intent, requestCodeMakeOrdersActivityNew);
                                    }
                                }
                            });


                        } else if (result.getCode() == 3) {
                            // Code 3 returns a changed cart: after the message, pending deltas are
                            // dropped and the list and badge are rebuilt from the returned data,
                            // as in the init sync.
                            SimpleAlertDialog("提示", result.getMsg(), "确定", "");
                            listSyncStep.clear();
                            localCartService.deleteAll();
                            CartSyncBackVO backVO = result.getData();
                            AppStatic.ListServerCartItemProduct = backVO.getListProduct();
                            setCartNum(backVO);
                            showData(AppStatic.ListServerCartItemProduct);
                        } else if (result.getCode() == 2) {
                            SimpleAlertDialog("提示", result.getMsg(), "确定", "");
                        } else {
                            toast("结算判断失败");
                        }

                    }

                    @Override
                    public void onFailure(ServiceException e, int errorType) {
                        HideLoadingDialog();
                        toast("结算判断失败");

                    }
                });

            }

        }

    }

    /**
     * RESULT_OK: an adjustment turns the returned quantity into a delta, a settlement login merges
     * the local cart or resumes settlement, a favourites login repeats that click. Non-OK results
     * for adjustment and both order codes suppress the next reload; other non-OK results return
     * without changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            homeActivity.notNeedRefreshCartNum = true;
            if (requestCode == requestCodeAdjustmentNum) {
                needResume = false;
                // Qty is the new absolute quantity: listed qty 3 and returned 5 give changeQty
                // with +2. If no line matches, the probe quantity is 0 and the whole returned
                // value becomes the delta.
                long productVariantID = data.getLongExtra("ProductVariantID", 0);
                long promotionID = data.getLongExtra("PromotionID", 0);
                int addQty = data.getIntExtra("Qty", 0);
                LocalCartItemProduct item = new LocalCartItemProduct();
                item.setProductVariantID(productVariantID);
                item.setPromotionID(promotionID);
                int Qty = 0;
                for (LocalCartItemProduct itemProduct : listProduct) {
                    if (itemProduct.getProductVariantID().equals(productVariantID) && itemProduct.getPromotionID().equals(promotionID)) {
                        Qty = itemProduct.getQty();
                        break;
                    }
                }

                item.setQty(Qty);

                changeQty(item, (addQty - Qty));
            } else if (requestCode == requestCodeSettlementLogin) {
                needResume = false;
                homeActivity.notNeedRefreshCartNum = true;
                // With no local lines the settlement click is replayed directly; otherwise the
                // merged local lines are synced, and the init-sync callback redraws the cart.
                final List<LocalCartItemProduct> listCartLocal = localCartService.getList();
                List<LocalCartItemProduct> list = new ArrayList<LocalCartItemProduct>();
                list = operatePromoData(listCartLocal);
                if (listCartLocal == null || listCartLocal.size() <= 0) {
                    tvSettlement.performClick();
                } else {
                    syncLocalCartItem(list);
                }
            } else if (requestCode == requestCodeGotoFavoriateLogin) {
                tvGotoFavoriate.performClick();
            } else if (requestCode == requestCodeMakeOrders) {
                homeActivity.notNeedRefreshCartNum = true;
            }
        } else {
            if (requestCode == requestCodeAdjustmentNum) {
                homeActivity.notNeedRefreshCartNum = true;
            } else if (requestCode == requestCodeMakeOrders) {
                homeActivity.notNeedRefreshCartNum = true;
            } else if (requestCode == requestCodeMakeOrdersActivityNew) {
            } else {
                return;
            }
            needResume = false;
        }
    }

    /**
     * Builds one entry of the ShoppingCartProduct array assembled in statistical; gift item id 0
     * marks a product. A JSONException is only printed, leaving a partial object.
     */
    private JSONObject getJSONObject4Data(LocalCartItemProduct item) {
        JSONObject json = new JSONObject();
        try {
            json.put("ProductVariantID", item.getProductVariantID());
            json.put("PromotionGiftItemID", 0);
            json.put("PromotionID", item.getPromotionID());
            json.put("PromotionItemID", item.getPromotionItemID());
            json.put("Qty", item.getQty());
            json.put("StepQty", item.getStepQty());
            json.put("isPreDel", item.getIsPreDel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject getJSONObject4Data(LocalCartItemGift gift) {
        JSONObject json = new JSONObject();
        try {
            json.put("ProductVariantID", gift.getProductVariantID());
            json.put("PromotionGiftItemID", gift.getPromotionGiftItemID());
            json.put("PromotionID", gift.getPromotionID());
            json.put("PromotionItemID", gift.getPromotionItemID());
            json.put("Qty", gift.getQty());
            json.put("StepQty", gift.getStepQty());
            json.put("isPreDel", gift.getIsPreDel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Views of one bundle-member row; ProductListAdapter stores it in the row tag so recycled rows
     * skip the lookups.
     */
    protected class ViewHolder {
        protected CheckBox cbCheck;
        protected CheckBox cbNoCheck;
        protected ImageView ivProduct;
        protected ImageView ivFlag;
        protected ImageView ivZFlag;
        protected TextView tvName;
        protected TextView tvPrice;
        protected TextView tvVipPrice;
        protected LinearLayout llNum;
        protected ImageView tvSub;
        protected TextView tvNum;
        protected ImageView tvAdd;
        protected LinearLayout llNumNoEdit;
        protected TextView tvNumNoEdit;

    }

    /**
     * Opens AdjustmentNumActivity for the parent bundle rather than the tapped member, passing its
     * ids, quantity, stock and item count; the result returns as requestCodeAdjustmentNum.
     */
    protected class ProductListClickListener implements View.OnClickListener {
        LocalCartItemProduct parentItem;
        Context context;

        ProductListClickListener(Context context, LocalCartItemProduct parentItem) {
            this.context = context;
            this.parentItem = parentItem;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llNum:
                case R.id.tvNum: {
                    dismissPopupWindow();
                    LocalCartItemProduct vo = parentItem;
                    Intent intent = new Intent(context, AdjustmentNumActivity.class);
                    intent.putExtra("ProductVariantID", vo.getProductVariantID());
                    intent.putExtra("PromotionID", vo.getPromotionID());
                    intent.putExtra("Qty", vo.getQty());
                    intent.putExtra("UUStockQty", vo.getUUStockQty());
                    intent.putExtra("ItemCount", vo.getItemCount());
                    startActivityForResult(intent, requestCodeAdjustmentNum);

                    break;
                }
            }
        }
    }

    /**
     * Lists a bundle's member lines as read-only rows: both check boxes and the editable counter
     * are hidden and the quantity shows as plain text.
     */
    private class ProductListAdapter extends BaseAdapter {

        List<LocalCartItemProduct> list;
        LocalCartItemProduct parentItem;
        LayoutInflater inflater;
        Context context;

        public ProductListAdapter(Context context, List<LocalCartItemProduct> list, LocalCartItemProduct parentItem) {
            super();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.list = list;
            this.parentItem = parentItem;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public LocalCartItemProduct getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocalCartItemProduct item = list.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_cart_item_promotions, parent, false);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
                viewHolder.cbNoCheck = (CheckBox) convertView.findViewById(R.id.cbNoCheck);
                viewHolder.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
                viewHolder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
                viewHolder.ivZFlag = (ImageView) convertView.findViewById(R.id.ivZFlag);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                viewHolder.tvVipPrice = (TextView) convertView.findViewById(R.id.tvVipPrice);
                viewHolder.llNum = (LinearLayout) convertView.findViewById(R.id.llNum);
                viewHolder.llNumNoEdit = (LinearLayout) convertView.findViewById(R.id.llNumNoEdit);
                viewHolder.tvSub = (ImageView) convertView.findViewById(R.id.tvSub);
                viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                viewHolder.tvAdd = (ImageView) convertView.findViewById(R.id.tvAdd);
                viewHolder.tvNumNoEdit = (TextView) convertView.findViewById(R.id.tvNumNoEdit);

                convertView.setTag(viewHolder);

                // The click listener is attached only when the holder is first created and carries
                // this adapter's parent bundle.
                ProductListClickListener pListener = new ProductListClickListener(context, parentItem);
                viewHolder.llNum.setOnClickListener(pListener);
                viewHolder.tvNum.setOnClickListener(pListener);

            }
            viewHolder.ivFlag.setVisibility(View.VISIBLE);
            viewHolder.ivZFlag.setVisibility(View.GONE);
            viewHolder.llNum.setTag(item);
            viewHolder.tvNum.setTag(item);

            viewHolder.cbCheck.setVisibility(View.GONE);
            viewHolder.cbNoCheck.setVisibility(View.GONE);
            viewHolder.tvNumNoEdit.setText(String.valueOf(item.getQty()));
            viewHolder.llNumNoEdit.setVisibility(View.VISIBLE);
            viewHolder.llNum.setVisibility(View.GONE);

            Glide.with(MyCartFragment.this).load(item.getItemImagePath()).apply(AppStatic.glide_options).into(viewHolder.ivProduct);

            ToolsUtil.setVariantName4FuckingServer(item, viewHolder.tvName, context);

            // "%#.2f" prints two decimals, e.g. 12.5 as ￥12.50.
            viewHolder.tvPrice.setText(String.format("￥%#.2f", item.getUnitPrice()));

            return convertView;
        }

    }

    /**
     * Main cart list. Rows 0..n-1 are cart lines; then comes a welfare row when makeOrdersInfoVO
     * has welfare items, then a threshold row when the eligible list is non-empty. getCount sets
     * hasWelFare and hasLargeSpending, which getView reads to place the extra rows.
     */
    private class AdapterCart extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        List<LocalCartItemProduct> listProduct;
        List<LargeSpendingItemVO> listLargeSpending;
        private final int hei;
        boolean hasWelFare = false;
        boolean hasLargeSpending = false;

        AdapterCart(Context context, List<LocalCartItemProduct> listProduct, List<LargeSpendingItemVO> listLargeSpending) {
            super();
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.listProduct = listProduct;
            this.listLargeSpending = listLargeSpending;
            hei = (int) DeviceUtil.dip2pxf(context, 16);
        }

        @Override
        public int getCount() {
            // e.g. 3 lines, welfare items and eligible promotions give 5 rows: welfare at 3,
            // threshold at 4.
            int count = listProduct.size();
            hasLargeSpending = false;
            hasWelFare = false;
            if (listLargeSpending.size() > 0) {
                count++;
                hasLargeSpending = true;
            }
            if (AppStatic.makeOrdersInfoVO != null) {
                List<CartWelFareVO> welFareList = AppStatic.makeOrdersInfoVO.getCartWelFareVOList();
                if (welFareList != null && welFareList.size() > 0) {
                    count++;
                    hasWelFare = true;
                }
            }
            return count;
        }

        @Override
        public LocalCartItemProduct getItem(int position) {
            // Null marks the extra rows for getView and for the long-press handler.
            if (position >= listProduct.size()) {
                return null;
            }
            return listProduct.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InlinedApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Each call inflates a new row and ignores convertView, so the three row layouts never
            // swap through recycling.
            LocalCartItemProduct item = getItem(position);
            if (item == null) {
                if (position - listProduct.size() == 0 && hasWelFare) {
                    convertView = inflater.inflate(R.layout.item_cart_welfare, parent, false);
                    TextView tvWelfareTip = convertView.findViewById(R.id.tv_welfare_tip);
                    ImageView ivWelfare = convertView.findViewById(R.id.iv_welfare);
                    LinearLayout llWelfareItem = convertView.findViewById(R.id.ll_welfare_item);

                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .centerCrop();

                    Glide.with(context).asGif()
                            .load(R.drawable.welfare)
                            .apply(options)
                            .into(ivWelfare);
                    List<CartWelFareVO> welFareList = AppStatic.makeOrdersInfoVO.getCartWelFareVOList();
                    if (null != welFareList) {

                        // Count word for the tip: one item gives 一, two give 两, more give 多.
                        String str = welFareList.size() == 1 ? "一" : welFareList.size() == 2 ? "两" : "多";
                        tvWelfareTip.setText(String.format(Locale.CHINA, getString(R.string.cart_welfare_tip), str));

                        llWelfareItem.removeAllViews();

                        for (CartWelFareVO welfareVO : welFareList) {
                            CartWelFareItemView welFareItemView = new CartWelFareItemView(context);
                            // Toggling a welfare item recomputes totals without redoing threshold
                            // selection.
                            welFareItemView.setCartWelFareVO(welfareVO, view -> {
                                // 用户勾选了福利后、改变购物车尾部的金额
                                if (AppStatic.makeOrdersInfoVO.getCartWelFareVOList() != null) {
                                    statistical(false);
                                }
                            });
                            llWelfareItem.addView(welFareItemView);
                        }
                    }
                } else if ((position - listProduct.size() == 1 && hasLargeSpending && hasWelFare)
                        || (position - listProduct.size() == 0 && hasLargeSpending && !hasWelFare)) {
                    // Threshold row: index n when there is no welfare row, n+1 after it. Each
                    // eligible promotion becomes a gift row with qty 0, step equal to the
                    // promotion's qty, stock from UUQTY4List and its check state.
                    convertView = inflater.inflate(R.layout.item_cart_large, parent, false);

                    viewHolder = new ViewHolder();
                    viewHolder.llGift = (LinearLayout) convertView.findViewById(R.id.llGift);
                    convertView.setTag(viewHolder);
                    viewHolder.llGift.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lParamsSub = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (listLargeSpendingPater != null && listLargeSpendingPater.size() > 0) {

                        for (int i = 0; i < listLargeSpendingPater.size(); i++) {
                            LargeSpendingItemVO vo = listLargeSpendingPater.get(i);
                            LocalCartItemGift gift = new LocalCartItemGift();
                            gift.setProductVariantID(vo.getProductVariantID());
                            gift.setVariantName(vo.getPromotionName());
                            gift.setQty(0);
                            gift.setStepQty(vo.getQty());
                            gift.setPromotionID(vo.getPromotionID());
                            gift.setPromotionItemID(vo.getPromotionItemID());
                            gift.setPromotionGiftItemID(vo.getPromotionGiftItemID());
                            gift.setUUStockQty(vo.getUUQTY4List());
                            gift.setPrice(vo.getPrice());
                            gift.setCheck(vo.getCheck());
                            gift.setIsPreDel(vo.getIsPreDel());
                            CartItemGiftView cartItemGiftView = new CartItemGiftView(context);
                            cartItemGiftView.cbGift.setEnabled(true);
                            cartItemGiftView.setId(CartItemGiftViewID2);
                            cartItemGiftView.setLayoutParams(lParamsSub);
                            cartItemGiftView.setProductGiftItemVO(gift);
                            // Checks go through largeSpendingCcheckedChangeListener, which loads
                            // promotion stock before selecting if it is not loaded yet.
                            cartItemGiftView.setOnCheckedChangeListener(largeSpendingCcheckedChangeListener);
                            cartItemGiftView.setLargeSpending(vo);
                            cartItemGiftView.setOnClickListener(MyCartFragment.this);
                            viewHolder.llGift.addView(cartItemGiftView);


                        }


                    }

                } else {
                    convertView = null;
                }
            } else {
                convertView = inflater.inflate(R.layout.item_cart, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);

                viewHolder.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
                viewHolder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);

                viewHolder.tvPromoName = (TextView) convertView.findViewById(R.id.tvPromoName);
                viewHolder.llPromoTitle = (LinearLayout) convertView.findViewById(R.id.llPromoTitle);
                viewHolder.tvPromoFlag = (TextView) convertView.findViewById(R.id.tvPromoFlag);

                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);

                viewHolder.llNum = (LinearLayout) convertView.findViewById(R.id.llNum);
                viewHolder.tvSub = (ImageView) convertView.findViewById(R.id.tvSub);
                viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                // The fragment's tvNum field ends up pointing at the counter of the most recently
                // built line row.
                tvNum = viewHolder.tvNum;
                viewHolder.tvAdd = (ImageView) convertView.findViewById(R.id.tvAdd);

                viewHolder.llGift = (LinearLayout) convertView.findViewById(R.id.llGift);
                viewHolder.llNormal = (LinearLayout) convertView.findViewById(R.id.llNormal);

                viewHolder.llPromo = (LinearLayout) convertView.findViewById(R.id.llPromo);
                viewHolder.lvProdList = (MyListView) convertView.findViewById(R.id.lvProdList);

                convertView.setTag(viewHolder);


                // 不能购买的普通商品，在名称后追加原因
                if(item.getPromotionID()==0&&("-999".equals(item.getStatusCode())||"-888".equals(item.getStatusCode())))
                {
                    // Plain lines with status -999 or -888 get their reason appended in red. The
                    // line object itself is changed and getView runs on every refresh, so the
                    // contains test keeps the reason from being appended twice.
                    String name=item.getVariantName();

                    if(!name.contains(item.getStatusMsg())){
                        name+="<br><small><font color=\"#ff0000\">"+ item.getStatusMsg()+"</font></small>";
                        item.setVariantName(name);
                    }
                }

                viewHolder.tvPromoName.setText(item.getPromotionName());
                viewHolder.cbCheck.setTag(item);
                // Check state is restored from the persisted store on every bind, so it follows
                // saveCheckedState calls made anywhere.
                item.setCheck(BaseActivity.getCheckedState(getActivity(), item));


                viewHolder.cbCheck.setChecked(item.getCheck());
                viewHolder.cbCheck.setOnCheckedChangeListener(onCheckedChangeListener);


                if (item.getIsValid() == false) {
                    viewHolder.tvPromoFlag.setVisibility(View.VISIBLE);
                    viewHolder.tvPromoFlag.setText(String.format("已失效：%s", item.getStatusMsg()));

                } else {

                    viewHolder.tvPromoFlag.setVisibility(View.GONE);
                }

                List<LocalCartItemProduct> listTemp = item.getLocalCartItemProduct();
                // Bundle lines (members present, variant id 0) in mode PromotForSingle with gift
                // mode GiftForSinglePlan or empty are drawn like one product with a counter; other
                // modes show the nested member list.
                if (listTemp != null && listTemp.size() > 0 && item.getProductVariantID() == 0) {
                    if (item.getPromotModeKey() != null && item.getPromotGiftModeKey() != null) {
                        if (item.getPromotModeKey().equals("PromotForSingle") && (item.getPromotGiftModeKey().equals("GiftForSinglePlan")
                                || item.getPromotGiftModeKey().equals(""))) {
                            viewHolder.llPromo.setVisibility(View.GONE);
                            viewHolder.llNormal.setVisibility(View.VISIBLE);
                            String name = item.getVariantName();
                            viewHolder.llPromoTitle.setVisibility(View.VISIBLE);
                            // The name comes from the first member when members exist, otherwise
                            // from the line.
                            ToolsUtil.setVariantName4FuckingServer(listTemp != null && listTemp.size() > 0 ? listTemp.get(0).getVariantName() : name, item, viewHolder.tvName, getActivity());

                            Glide.with(context).load(item.getItemImagePath()).apply(AppStatic.glide_options).into(viewHolder.ivProduct);

                            int qty = item.getQty();
                            viewHolder.tvNum.setText(String.valueOf(qty));

                            // Promotion lines show the promotion unit price and flag, others the
                            // member price with the promotion title hidden.
                            if (item.getPromotionID() > 0) {
                                viewHolder.ivFlag.setVisibility(View.VISIBLE);
                                viewHolder.llPromoTitle.setVisibility(View.VISIBLE);
                                double price = item.getUnitPrice();
                                viewHolder.tvPrice.setText(String.format("￥%#.2f", price));
                            } else {
                                viewHolder.llPromoTitle.setVisibility(View.GONE);
                                viewHolder.ivFlag.setVisibility(View.GONE);
                                double vipPrice = item.getRetailMemberPrice();
                                viewHolder.tvPrice.setText(String.format("￥%#.2f", vipPrice));
                            }

                            viewHolder.llNum.setTag(item);
                            viewHolder.llNum.setOnClickListener(MyCartFragment.this);
                            viewHolder.tvNum.setTag(item);
                            viewHolder.tvNum.setOnClickListener(MyCartFragment.this);
                            viewHolder.tvAdd.setTag(item);
                            viewHolder.tvSub.setTag(item);
                            viewHolder.tvAdd.setOnClickListener(MyCartFragment.this);
                            viewHolder.tvSub.setOnClickListener(MyCartFragment.this);

                        } else {
                            viewHolder.llNormal.setVisibility(View.GONE);

                            viewHolder.llPromo.setVisibility(View.VISIBLE);
                            viewHolder.llPromoTitle.setVisibility(View.VISIBLE);
                            ProductListAdapter adapter = new ProductListAdapter(context, listTemp, item);
                            viewHolder.lvProdList.setAdapter(adapter);
                            viewHolder.lvProdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    syncNoBack(0);
                                    dismissPopupWindow();
                                    LocalCartItemProduct itemTemp = (LocalCartItemProduct) parent.getAdapter().getItem(position);
                                    gotoProductDetail(itemTemp.getProductVariantID(), 0);
                                }
                            });
                        }
                    } else {
                        viewHolder.llPromo.setVisibility(View.VISIBLE);
                        viewHolder.llNormal.setVisibility(View.GONE);
                        viewHolder.llPromoTitle.setVisibility(View.VISIBLE);
                        ProductListAdapter adapter = new ProductListAdapter(context, listTemp, item);
                        viewHolder.lvProdList.setAdapter(adapter);
                        viewHolder.lvProdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                syncNoBack(0);
                                dismissPopupWindow();
                                LocalCartItemProduct itemTemp = (LocalCartItemProduct) parent.getAdapter().getItem(position);
                                gotoProductDetail(itemTemp.getProductVariantID(), 0);
                            }
                        });

                    }

                } else {
                    viewHolder.llNormal.setVisibility(View.VISIBLE);

                    viewHolder.llPromo.setVisibility(View.GONE);
                    String name = item.getVariantName();
                    ToolsUtil.setVariantName4FuckingServer(listTemp != null && listTemp.size() > 0 ? listTemp.get(0).getVariantName() : name, item, viewHolder.tvName, getActivity());

                    Glide.with(context).load(item.getItemImagePath()).apply(AppStatic.glide_options).into(viewHolder.ivProduct);

                    int qty = item.getQty();
                    viewHolder.tvNum.setText(String.valueOf(qty));

                    if (item.getPromotionID() > 0) {
                        viewHolder.ivFlag.setVisibility(View.VISIBLE);
                        viewHolder.llPromoTitle.setVisibility(View.VISIBLE);
                        double price = item.getUnitPrice();
                        viewHolder.tvPrice.setText(String.format("￥%#.2f", price));
                    } else {
                        viewHolder.llPromoTitle.setVisibility(View.GONE);
                        viewHolder.ivFlag.setVisibility(View.GONE);
                        double vipPrice = item.getRetailMemberPrice();
                        viewHolder.tvPrice.setText(String.format("￥%#.2f", vipPrice));
                    }

                    viewHolder.llNum.setTag(item);
                    viewHolder.llNum.setOnClickListener(MyCartFragment.this);
                    viewHolder.tvNum.setTag(item);
                    viewHolder.tvNum.setOnClickListener(MyCartFragment.this);
                    viewHolder.tvAdd.setTag(item);
                    viewHolder.tvSub.setTag(item);
                    viewHolder.tvAdd.setOnClickListener(MyCartFragment.this);
                    viewHolder.tvSub.setOnClickListener(MyCartFragment.this);
                }

                // Only gifts with quantity above 0 get a view; a gift appears checked only while
                // its line is checked, and the block is hidden when no gift qualifies.
                List<LocalCartItemGift> listGift = item.getListGift();
                if (listGift != null && listGift.size() > 0) {
                    boolean isGift = false;
                    viewHolder.llGift.removeAllViews();
                    LinearLayout.LayoutParams lParamsSub = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    for (LocalCartItemGift gift : listGift) {
                        if (gift.getQty() > 0) {
                            CartItemGiftView cartItemGiftView = new CartItemGiftView(context);
                            cartItemGiftView.setId(CartItemGiftViewID);

                            cartItemGiftView.setLayoutParams(lParamsSub);
                            cartItemGiftView.setProductGiftItemVO(gift);
                            cartItemGiftView.setTag(gift);
                            if (item.getCheck()) {
                                cartItemGiftView.setChecked(gift.getCheck());
                            } else {
                                cartItemGiftView.setChecked(false);
                            }
                            cartItemGiftView.setOnCheckedChangeListener(giftCcheckedChangeListener);

                            cartItemGiftView.setOnClickListener(MyCartFragment.this);
                            viewHolder.llGift.addView(cartItemGiftView);
                            isGift = true;
                        }
                    }

                    viewHolder.llGift.setVisibility(isGift ? View.VISIBLE : View.GONE);
                } else {
                    viewHolder.llGift.setVisibility(View.GONE);
                }

            }
            return convertView;
        }

        protected class ViewHolder {
            protected CheckBox cbCheck;
            protected ImageView ivProduct;
            protected ImageView ivFlag;
            protected TextView tvName;
            protected TextView tvPrice;
            protected LinearLayout llNum;
            protected ImageView tvSub;
            protected TextView tvNum;
            protected ImageView tvAdd;

            protected TextView tvPromoName;
            protected TextView tvPromoFlag;
            protected LinearLayout llPromoTitle;

            protected LinearLayout llGift;
            protected LinearLayout llNormal;
            protected LinearLayout llPromo;
            protected MyListView lvProdList;
        }
    }

    /**
     * 状态改变onCheckedChanged
     */
    private class MyOnCheckedChangeListener implements CheckBox.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            dismissPopupWindow();
            LocalCartItemProduct item = (LocalCartItemProduct) buttonView.getTag();
            item.setCheck(isChecked);
            // 此处处理存入状态。
            BaseActivity.saveCheckedState(getActivity(), item, isChecked);
            checkIfAllCheckedByUser(); // 根据选择的结果，修改全选或取消
            List<LocalCartItemGift> listGift = item.getListGift();
            if (listGift != null && listGift.size() > 0) {
                boolean isG = false;
                for (LocalCartItemGift g : listGift) {
                    g.setCheck(isChecked);
                    if (!isG) {
                        isG = true;
                    }
                }
            }
            isRefreshCheck = true;
            statistical(true);
        }
    }

    private MyOnCheckedChangeListener onCheckedChangeListener = new MyOnCheckedChangeListener();

    SectionServiceImpl sectionService;
    OthersBuyAdapater othersBuyAdapater = null;
    /**
     * Hot-sale grid shown under an empty cart; content and click handler are bound only when a new
     * view is created.
     */
    private class OthersBuyAdapater extends BaseAdapter {

        private List<SectionProductVO> mylist = null;

        OthersBuyAdapater(List<SectionProductVO> list) {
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final SectionProductVO item = mylist.get(position);

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_grid_others_buy, null);

                final ImageView ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
                TextView tvVarriantName = (TextView) convertView.findViewById(R.id.tvVarriantName);
                TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);


                Glide.with(MyCartFragment.this).load(item.getItemImagePath()).apply(AppStatic.glide_options).into(ivProduct);
                tvVarriantName.setText(item.getVariantName());
                // Member-priced items apply the user's discount rate, e.g. price 20 with rate 0.9
                // shows ￥18.00; a rate of 0 or a logged-out user keeps rate 1.
                float discountRate = 1;
                if (AppStatic.isLogined() && AppStatic.getUser().getDiscountRate() != 0)
                    discountRate = AppStatic.getUser().getDiscountRate();
                tvPrice.setText(String.format(Locale.CHINA, "￥%#.2f", item.getIsMemberPrice() == 1 ? item.getNowPrice() * discountRate : item
                        .getNowPrice()));
                ivProduct.setTag(item.getProductVariantID());
                ivProduct.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Pending deltas are pushed before opening detail; the variant id is read
                        // back from the image tag set above.
                        syncNoBack(0);
                        // 进入商品详情
                        gotoProductDetail(Long.parseLong(ivProduct.getTag().toString()), item.getPromotionID());
                    }
                });
            }
            return convertView;
        }

    }

    private boolean isRefreshCheck = true;
    private boolean isCheckEd = true;

    /**
     * Set when a logged-in quantity change starts; the init-sync callback only logs it.
     */
    private boolean onResume = false;
    // 是否有满额促销
    private boolean isLargePromation = true;
    // 是否有加减促销
    private boolean isReduction = true;
    /**
     * Toast shown when a quantity control is tapped on a line without stock.
     */
    String msgNoUUStockQty = "没有库存，不能调整购买数量、下单";
    /**
     * Eligible threshold promotions filtered from listLargeSpendingPaterALL by publicPreSaleD;
     * AdapterCart draws its threshold row from this same instance.
     */
    List<LargeSpendingItemVO> listLargeSpendingPater = new ArrayList<LargeSpendingItemVO>();
    /**
     * Every threshold promotion returned by the server, each with its gift list attached and stock
     * filled in later.
     */
    List<LargeSpendingItemVO> listLargeSpendingPaterALL = new ArrayList<LargeSpendingItemVO>();

    TextView tvNum;

    /**
     * Written by checkIfAllCheckedByUser; select-all uses its opposite as the new state.
     */
    boolean isCheckedAll = false;
    /**
     * Units shown in the footer, including gifts, threshold gifts and welfare quantity.
     */
    int numAll = 0;
    int numProduct = 0; // 商品总数
    int s = 1;
    int subS = 1;

    /**
     * Pending quantity deltas not yet on the server; emptied whenever the server confirms a sync,
     * delete or single-item change.
     */
    List<CartItemSyncVO> listSyncStep;

    /**
     * Logged out: deletes each queued line from the local table and the list. Logged in with
     * pending deltas: if inspectUUstock accepts the removal, sends the deltas to the delete
     * service, otherwise falls back to a full sync with requestCodeInitSync.
     */
    private void goDelete() {
        if (!AppStatic.isLogined()) {
            for (LocalCartItemProduct item : deleteList) {
                localCartService.delete(item);
                listProduct.remove(item);
            }
            deleteList.clear();
            statistical(true);
        } else {
            if (listSyncStep.size() > 0) {
                if (inspectUUstock(deleteList)) {
                    CartServiceImpl.goShoppingCart_Delete(new AjaxUtilCallBackListener() {

                        @Override
                        public void onSuccess(ResultVO resultVO) {
                            if (resultVO.getCode() == 1) {
                                listSyncStep.clear();
                                localCartService.deleteAll();
                                // Confirmed lines leave both the shown list and the cached server
                                // list, so the next redraw from the cache does not bring them
                                // back.
                                for (LocalCartItemProduct item : deleteList) {
                                    if (!AppStatic.isLogined()) {
                                        localCartService.delete(item);
                                    }
                                    listProduct.remove(item);
                                    AppStatic.ListServerCartItemProduct.remove(item);
                                }
                                deleteList.clear();
                                statistical(true);
                                HideLoadingDialog();
                            } else {
                                ToastUtil.show(getActivity(), "删除失败" + resultVO.getMessage());
                                HideLoadingDialog();
                            }

                        }

                        @Override
                        public void onFailure(ServiceException e) {
                            ToastUtil.show(getActivity(), "删除失败" + e.getMessage());
                            HideLoadingDialog();
                        }
                    }, listSyncStep, listProduct.size() != listSyncStep.size() ? 0 : 1);
                } else {
                    cartService.sync(1, listSyncStep, requestCodeInitSync);
                }
            }
        }

    }

    /**
     * Lines queued by deleteOne for the current delete; cleared before each new delete and after a
     * confirmed one.
     */
    List<LocalCartItemProduct> deleteList = new ArrayList<>();

    /**
     * Records negative deltas equal to the full quantity of the line or of each bundle member,
     * plus its checked gifts (unchecked gifts give 0, which save ignores), e.g. qty 3 gives -3.
     * The line is marked checked in the persisted store and queued in deleteList.
     */
    private void deleteOne(LocalCartItemProduct item) {
        BaseActivity.saveCheckedState(getActivity(), item, true);
        if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
            for (LocalCartItemProduct itemTemp : item.getLocalCartItemProduct()) {
                save(itemTemp.getProductVariantID(), itemTemp.getPromotionID(), itemTemp.getPromotionItemID(), 0,
                        itemTemp.getQty() * (-1), itemTemp.getStepQty());
            }
        } else {
            save(item.getProductVariantID(), item.getPromotionID(), item.getPromotionItemID(),
                    0, item.getQty() * (-1), item.getStepQty());
        }

        List<LocalCartItemGift> listGift = item.getListGift();
        if (listGift != null) {
            for (LocalCartItemGift gift : listGift) {
                save(gift.getProductVariantID(), gift.getPromotionID(), gift.getPromotionItemID(), gift.getPromotionGiftItemID(),
                        gift.getQty() * (gift.getCheck() ? -1 : 0), gift.getStepQty());

            }
        }

        deleteList.add(item);
    }

    /**
     * Asks for confirmation only when at least one line is checked, then queues every checked line
     * and runs goDelete.
     */
    private void deleteCheck() {
        boolean isDeleted = false;
        for (LocalCartItemProduct item : listProduct) {
            if (item.getCheck()) {
                isDeleted = true;
                break;
            }
        }

        if (isDeleted) {
            new AppleStyleConfirmDialog(getActivity()) {
                @Override
                public void pozDo(AppleStyleConfirmDialog dialog) {
                    ShowLoadingDialog(getActivity());
                    dialog.dismiss();
                    deleteList.clear();
                    for (LocalCartItemProduct item : listProduct) {
                        if (item.getCheck()) {
                            deleteOne(item);
                        }
                    }
                    checkIfAllCheckedByUser();
                    goDelete();

                }

                @Override
                public void negDo(AppleStyleConfirmDialog dialog) {
                    dialog.dismiss();
                    HideLoadingDialog();
                }
            }.showDialog("提示", "确认要删除所选中商品吗？", "确定", "取消");
        } else {
            toast("请选择要删除的商品");
            HideLoadingDialog();
        }

    }

    /**
     * Sets the state on each line, its persisted state, every bundle member and every gift.
     */
    private void setAllCheck(boolean isChecked) {
        for (LocalCartItemProduct item : listProduct) {
            item.setCheck(isChecked);
            BaseActivity.saveCheckedState(getActivity(), item, isChecked);
            if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
                for (LocalCartItemProduct itemTemp : item.getLocalCartItemProduct()) {
                    itemTemp.setCheck(isChecked);
                }
            }
            List<LocalCartItemGift> listGift = item.getListGift();
            if (listGift != null && listGift.size() > 0) {
                for (LocalCartItemGift gift : listGift) {
                    if (isChecked) {
                        gift.setCheck(isChecked);
                    } else {
                        gift.setCheck(isChecked);
                    }

                }
            }

        }

    }

    /**
     * Unit counts per kind from doSubmit, read by goSubmitOK's choice popup.
     */
    int NormalNum;
    int PreSaleNum;

    /**
     * Badge count from a sync result: member quantities for bundles or the line quantity, plus
     * every gift quantity regardless of check; e.g. a line of 2 with a gift of 1 and members 1 and
     * 1 give 5. Each line must have a non-null gift list. Zero hides the badge.
     */
    public void setCartNum(CartSyncBackVO vo) {
        int qty = 0;
        for (LocalCartItemProduct item : vo.getListProduct()) {
            if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
                for (LocalCartItemProduct itemTemp : item.getLocalCartItemProduct()) {
                    qty += itemTemp.getQty();
                }
            } else {
                qty += item.getQty();
            }

            for (LocalCartItemGift itemG : item.getListGift()) {
                qty += itemG.getQty();
            }
        }

        Log.d("获取到的购物车的数量1：", "数量：" + qty);

        if (homeActivity.tvCartNum != null) {
            homeActivity.tvCartNum.setVisibility(qty > 0 ? View.VISIBLE : View.GONE);
            homeActivity.tvCartNum.setText(String.valueOf(qty));
        }

        GetCartNum.returnCartNum=qty;
        AppStatic.Cart_Num=qty;
    }

    /**
     * Same count as setCartNum but from the cached server list; statistical calls it after each
     * recompute.
     */
    public void notifyCartNum() {
        int qty = 0;
        for (LocalCartItemProduct item : AppStatic.ListServerCartItemProduct) {
            if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
                for (LocalCartItemProduct itemTemp : item.getLocalCartItemProduct()) {
                    qty += itemTemp.getQty();
                }
            } else {
                qty += item.getQty();
            }

            for (LocalCartItemGift itemG : item.getListGift()) {
                qty += itemG.getQty();
            }
        }

        Log.d("获取到的购物车的数量1：", "数量：" + qty);

        if (homeActivity.tvCartNum != null) {
            homeActivity.tvCartNum.setVisibility(qty > 0 ? View.VISIBLE : View.GONE);
            homeActivity.tvCartNum.setText(String.valueOf(qty));
        }

        GetCartNum.returnCartNum=qty;
        AppStatic.Cart_Num=qty;
    }

    /**
     * Reads the local table and merges promotion data through OperatePromoData; logged in it syncs
     * the result, logged out it shows it directly.
     */
    private void syncLocalData() {

        final List<LocalCartItemProduct> listCartLocal = localCartService.getList();
        List<LocalCartItemProduct> listOperated = new ArrayList<LocalCartItemProduct>();
        listOperated = operatePromoData(listCartLocal);

        if (AppStatic.isLogined()) {
            syncLocalCartItem(listOperated);
        } else {
            Log.d("syncLocalData执行了", "syncLocalData执行了&&&");
            showData(listOperated);
        }

    }

    public List<LocalCartItemProduct> operatePromoData(List<LocalCartItemProduct> listCartItem) {
        OperatePromoData operaProData = new OperatePromoData();
        return operaProData.operatePromoData(listCartItem);
    }

    /**
     * While another sync runs (CartServiceImpl.isSyncing), retries syncLocalData after 500 ms,
     * re-reading the local table each time; otherwise syncs with requestCodeInitSync. The
     * no-argument Handler posts to the calling thread's looper.
     */
    private void syncLocalCartItem(final List<LocalCartItemProduct> listCartLocal) {
        OperatePromoData operaProData = new OperatePromoData();
        List<CartItemSyncVO> listSync = operaProData.getListSync(listCartLocal);
        if (CartServiceImpl.isSyncing) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    syncLocalData();
                }
            }, 500);
        } else {
            cartService.sync(1, listSync, requestCodeInitSync);
        }

    }

    /**
     * Refills the shared list with restored check states and recomputes with threshold selection;
     * a null list clears the cart.
     */
    private void showData(List<LocalCartItemProduct> listShow) {
        listProduct.clear();
        if (listShow != null) {
            for (LocalCartItemProduct item : listShow) {
                item.setCheck(BaseActivity.getCheckedState(getActivity(), item));
                Log.d("newQty", String.format("promotionid :%s:qty:%s", String.valueOf(item.getPromotionID()), String.valueOf(item.getQty())));
                listProduct.add(item);
            }
        }
        statistical(true);
    }

    /**
     * Refills like showData but recomputes without threshold selection; a null list leaves the
     * list cleared with no recompute.
     */
    private void showDataDontGetLager(List<LocalCartItemProduct> listShow) {
        listProduct.clear();
        if (listShow != null) {
            for (LocalCartItemProduct item : listShow) {
                item.setCheck(BaseActivity.getCheckedState(getActivity(), item));
                Log.d("newQty", String.format("promotionid :%s:qty:%s", String.valueOf(item.getPromotionID()), String.valueOf(item.getQty())));
                listProduct.add(item);
            }
            statistical(false);
        }
    }

    // 选中满额惠的选中状态管理
    public void MyonCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dismissPopupWindow();
        listLargeSpending.clear();
        LocalCartItemGift gift = (LocalCartItemGift) buttonView.getTag();
        for (LargeSpendingItemVO item : listLargeSpendingPater) {
            if (item.getPromotionID() == gift.getPromotionID()) {
                if (!isChecked) {
                    item.setCheck(false);
                    gift.setCheck(false);
                    isCheckLargeSpending = null;
                    continue;
                } else {
                    if (item.getUUQTY4List() > 0) {
                        item.setCheck(true);
                        gift.setCheck(true);
                        if (isCheckLargeSpending != null) {
                            isCheckLargeSpending.setCheck(false);
                        }
                        isCheckLargeSpending = item;
                        for (LargeSpendingItemVO temp : item.getLargeSpendingItemVOlist()) {
                            temp.setCheck(isChecked);
                        }

                        listLargeSpending.addAll(item.getLargeSpendingItemVOlist());
                    } else {
                        item.setCheck(false);
                        gift.setCheck(false);
                        AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(getActivity(), 3) {
                            @Override
                            public void pozDo(AppleStyleConfirmDialog dialog) {
                                dismiss();
                            }

                            @Override
                            public void negDo(AppleStyleConfirmDialog dialog) {

                                dismiss();
                            }
                        };
                        dialog.showDialog("提示", "该商品人气爆棚，已售罄", "确定", "");

                        buttonView.setChecked(false);
                        return;
                    }
                }
                break;
            }
        }

        isRefreshCheck = false;
        statistical(false);
    }

    /**
     * Select-all is on when every line is checked; an empty list counts as all checked (0 of 0).
     */
    private void checkIfAllCheckedByUser() {
        int index = 0;
        for (LocalCartItemProduct item : listProduct) {
            if (item.getCheck()) {
                index++;
            }
        }
        isCheckedAll = index == listProduct.size();
        tvCheckAll.setText(isCheckedAll ? "取消" : "全选");
        btn_CheckAll.setBackgroundResource(isCheckedAll ? R.drawable.common_selected : R.drawable.common_unselected2);
    }

    /**
     * Parses threshold promotions: "Table" holds the promotions and "Table1" their gift items,
     * grouped by promotion id and attached, each promotion starting unchecked. Success sets
     * isLargePromation; failure clears it and shows a toast.
     */
    private AjaxUtilCallBackListener GetShoppingCartSyncPromotForLargeSpendingCallBack = new AjaxUtilCallBackListener() {
        @Override
        public void onSuccess(ResultVO resultVO) {
            listLargeSpendingPaterALL.clear();

            if (resultVO.isSuccess()) {
                isLargePromation = true;

                JsonObject jsonObject = resultVO.getData();
                List<LargeSpendingItemVO> datastockQTY = AppConstant.GSON.fromJson(jsonObject.get("Table"), new TypeToken<List<LargeSpendingItemVO>>() {
                }.getType());
                List<LargeSpendingItemVO> itemList = AppConstant.GSON.fromJson(jsonObject.get("Table1"), new TypeToken<List<LargeSpendingItemVO>>() {
                }.getType());
                Map<Long, List<LargeSpendingItemVO>> map = new HashMap<Long, List<LargeSpendingItemVO>>();
                for (LargeSpendingItemVO item : itemList) {

                    // e.g. gift items for promotions 7, 7 and 9 give map entries 7 with two items
                    // and 9 with one.
                    if (map.containsKey(item.getPromotionID())) {
                        map.get(item.getPromotionID()).add(item);
                    } else {
                        List<LargeSpendingItemVO> list = new ArrayList<LargeSpendingItemVO>();
                        list.add(item);
                        map.put(item.getPromotionID(), list);
                    }
                }

                for (int i = 0; i < datastockQTY.size(); i++) {
                    LargeSpendingItemVO largeSpendingItemVO = datastockQTY.get(i);
                    largeSpendingItemVO.setCheck(false);
                    if (map.containsKey(largeSpendingItemVO.getPromotionID())) {
                        largeSpendingItemVO.setLargeSpendingItemVOlist(map.get(largeSpendingItemVO.getPromotionID()));
                    }
                }
                listLargeSpendingPaterALL.addAll(datastockQTY);
            } else {
                HideLoadingDialog();
                isLargePromation = false;
                toast("获取满额促销数据失败");
                Log.e(tag, "获取满额促销数据失败：" + resultVO.getMsg());
            }
            if (isstatistical) {
                HideLoadingDialog();
                isstatistical = false;
            }
            statistical(true);

        }

        @Override
        public void onFailure(ServiceException e) {
            listLargeSpendingPaterALL.clear();
            isLargePromation = false;
            HideLoadingDialog();
            if (isstatistical) {
                statistical(true);
                isstatistical = false;
            }
        }
    };
    /**
     * The currently chosen threshold promotion, or null; MyonCheckedChanged and statistical set it
     * and inspectLargeSpending checks it.
     */
    LargeSpendingItemVO isCheckLargeSpending = null;

    /**
     * Clears the stock flags and the current choice before loading, so stock is fetched again for
     * the new data.
     */
    public void goGetShoppingCartSyncPromotForLargeSpending() {
        islistLargeSpendingPaterHasStockQTY = false;
        islistLargeSpendingPaterHasStockQTYing = false;
        isCheckLargeSpending = null;
        cartService.goGetShoppingCartSyncPromotForLargeSpending(GetShoppingCartSyncPromotForLargeSpendingCallBack);
    }

    /**
     * Stock for threshold promotions loaded, and a stock request in flight or completed.
     */
    boolean islistLargeSpendingPaterHasStockQTY = false;
    boolean islistLargeSpendingPaterHasStockQTYing = false;

    /**
     * Fetches stock for threshold promotions once: after success the in-flight flag stays set so
     * later calls return at once, while a failure clears both flags so it can be tried again.
     * Stock is matched by promotion id, then the callback runs, or statistical when none is given.
     */
    public void goGetShoppingCartSyncPromotForLargeSpendingStocks(final SetSomeThingCallBlack callBlack) {
        if (!islistLargeSpendingPaterHasStockQTYing) {
            islistLargeSpendingPaterHasStockQTYing = true;
            ShowLoadingDialog(getActivity());
            cartService.goGetShoppingCartSyncPromotForLargeSpendingStocks(new AjaxUtilCallBackListener() {
                @Override
                public void onSuccess(ResultVO resultVO) {
                    islistLargeSpendingPaterHasStockQTY = true;
                    HideLoadingDialog();
                    if (resultVO.getCode() == 1) {

                        JsonObject jsonObject = resultVO.getData();

                        Type type = new TypeToken<List<LargeSpendingItemStockQTY>>() {
                        }.getType();
                        List<LargeSpendingItemStockQTY> datastockQTY = AppConstant.GSON.fromJson(jsonObject.get("Table"), type);

                        for (LargeSpendingItemVO vo : listLargeSpendingPaterALL) {
                            for (int i = 0; i < datastockQTY.size(); i++) {
                                LargeSpendingItemStockQTY qiv = datastockQTY.get(i);
                                if (vo.getPromotionID() == qiv.getPromotionID()) {
                                    vo.setUUQTY4List(qiv.getHasStock());
                                    break;
                                }
                            }
                        }
                    }
                    if (callBlack != null) {
                        callBlack.doSomeThing();
                    } else {
                        statistical(true);
                    }

                }

                @Override
                public void onFailure(ServiceException e) {
                    islistLargeSpendingPaterHasStockQTY = false;
                    islistLargeSpendingPaterHasStockQTYing = false;
                    toast("大额促销库存获取失败,稍后尝试");
                    if (callBlack != null) {
                        callBlack.doSomeThing();
                    } else {
                        statistical(true);
                    }
                    HideLoadingDialog();
                }
            });

        }
    }


    /**
     * Checking a gift also checks and persists its parent line; logged out, the gift's new state
     * is written to the local gift table. Every line must have a non-null gift list.
     */
    CompoundButton.OnCheckedChangeListener giftCcheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            dismissPopupWindow();
            LocalCartItemGift gift = (LocalCartItemGift) buttonView.getTag();
            gift.setCheck(isChecked);
            if (isChecked) {
                boolean is = false;
                for (LocalCartItemProduct item : listProduct) {
                    for (LocalCartItemGift gift1 : item.getListGift()) {
                        if (gift1.equals(gift)) {
                            item.setCheck(true);
                            BaseActivity.saveCheckedState(getActivity(), item, true);
                            is = true;
                            break;
                        }
                    }
                    if (is) {
                        break;
                    }
                }

            }
            if (!AppStatic.isLogined()) {
                localCartItemGiftDao.update(gift);
            }
            statistical(true);
        }
    };
    /**
     * Selection needs promotion stock, so when it is not loaded the stock request runs first and
     * the selection follows in its callback.
     */
    CompoundButton.OnCheckedChangeListener largeSpendingCcheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            if (islistLargeSpendingPaterHasStockQTY) {
                //已经处理过了
                MyonCheckedChanged(buttonView, isChecked);
            } else {
                goGetShoppingCartSyncPromotForLargeSpendingStocks(new SetSomeThingCallBlack() {
                    @Override
                    public void doSomeThing() {
                        MyonCheckedChanged(buttonView, isChecked);
                    }
                });
            }


        }
    };
    boolean isstatistical = false;

    /**
     * Recomputes totals from checked lines: units, prices (promotion unit price or member price)
     * and checked gifts, with non-pre-sale entries gathered into a JSON array. With the flag set
     * and threshold data loaded it rebuilds the eligible list and may auto-select a free
     * promotion. It then refreshes the adapter, select-all, banner, badge, footer and empty-cart
     * views.
     */
    private void statistical(boolean is) {
        isCheckedAll = true;
        // 计算全选是否需要打勾
        numAll = 0;
        numProduct = 0;

        JSONObject json = new JSONObject();
        JSONArray joa = new JSONArray();
        try {
            json.put("ShoppingCartProduct", joa);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        double priceAll = 0;
        double priceGift = 0;
        double pricePreSale = 0;
        double priceDiscount = 0;
        for (LocalCartItemProduct item : listProduct) {
            if (!item.getCheck()) {
                continue;
            }
            if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
                for (LocalCartItemProduct itemTemp : item.getLocalCartItemProduct()) {
                    numAll += itemTemp.getQty();
                    numProduct += itemTemp.getQty();// 商品总数
                    // Line price is quantity times the chosen unit price, e.g. 2 × 9.9 gives 19.8.
                    double price = Arith.mul(itemTemp.getQty(),
                            (itemTemp.getPromotionID() > 0 ?
                                    itemTemp.getUnitPrice() :
                                    itemTemp.getRetailMemberPrice()));
                    priceAll = Arith.add(priceAll, price);
                    if (item.getPromotionID() > 0)
                        priceDiscount = Arith.add(priceDiscount, Arith.mul(itemTemp.getQty(), itemTemp.getUnitPrice()));
                    if ("PreSale".equals(item.getProductTypeKey())) {
                        pricePreSale = Arith.add(pricePreSale, price);
                    } else {
                        // Pre-sale members go into pricePreSale instead of the JSON array.
                        joa.put(getJSONObject4Data(itemTemp));
                    }
                }
            } else {
                numAll += item.getQty();
                numProduct += item.getQty();// 商品总数
                double price = Arith.mul(item.getQty(),
                        (item.getPromotionID() > 0 ?
                                item.getUnitPrice() :
                                item.getRetailMemberPrice()));
                priceAll = Arith.add(priceAll, price);
                if (item.getPromotionID() > 0)
                    priceDiscount = Arith.add(priceDiscount, Arith.mul(item.getQty(), item.getUnitPrice()));

                if ("PreSale".equals(item.getProductTypeKey())) {
                    pricePreSale = Arith.add(pricePreSale, price);
                } else {
                    joa.put(getJSONObject4Data(item));
                }
            }

            // 加赠品部分
            List<LocalCartItemGift> listItemGift = item.getListGift();
            if (listItemGift != null) {
                for (LocalCartItemGift gift : listItemGift) {
                    if (gift.getCheck()) {
                        priceGift = Arith.add(priceGift, Arith.mul(gift.getQty(), gift.getPrice()));// 赠品总额
                        // 联动数量。
                        numAll += gift.getQty();
                        JSONObject json2 = getJSONObject4Data(gift);
                        joa.put(json2);
                    }

                }
            }

        }

        // 优惠（满减）
        double tvReductionNum = 0;
        // publicPreSaleD is goods plus gifts minus the last reduction price minus pre-sale goods,
        // e.g. 100 + 10 − 5 − 30 = 75.
        if (is) {
            for (LargeSpendingItemVO item : listReduction) {
                tvReductionNum = item.getPrice();
            }
            // 满额判断金额 = 商品总价 + 赠品总价 - 满减 - 预售商品总价
            publicPreSaleD = Arith.sub(Arith.sub(Arith.add(priceAll, priceGift), tvReductionNum), pricePreSale);
            // Eligible promotions are those with LevelPrice at most publicPreSaleD; with 75, a
            // level of 70 qualifies and 80 does not.
            if (isLargePromation) {
                listLargeSpendingPater.clear();
                boolean isISCheckLargeSpending = false;
                if (listLargeSpendingPaterALL.size() > 0) {
                    for (LargeSpendingItemVO item : listLargeSpendingPaterALL) {
                        if (publicPreSaleD >= item.getLevelPrice()) {
                            listLargeSpendingPater.add(item);
                        }
                    }
                }

                // True means no valid choice remains, so the first free (price 0) eligible
                // promotion with stock is auto-selected; unknown stock starts a fetch that
                // recomputes when done.
                if (inspectLargeSpending()) {
                    listLargeSpending.clear();
                    if (listLargeSpendingPater.size() > 0) {
                        for (LargeSpendingItemVO item : listLargeSpendingPater) {
                            if (!isISCheckLargeSpending && item.getPrice() == 0) {
                                if (islistLargeSpendingPaterHasStockQTY) {
                                    if (item.getUUQTY4List() > 0) {
                                        listLargeSpending.clear();
                                        for (LargeSpendingItemVO temp : item.getLargeSpendingItemVOlist()) {
                                            temp.setCheck(true);
                                        }
                                        listLargeSpending.addAll(item.getLargeSpendingItemVOlist());
                                        item.setCheck(true);
                                        isCheckLargeSpending = item;
                                        isISCheckLargeSpending = true;
                                    }
                                } else {
                                    goGetShoppingCartSyncPromotForLargeSpendingStocks(null);
                                }

                            }
                        }
                    } else {
                        isCheckLargeSpending = null;
                    }
                }
            }
        }

        if (listReduction != null && listReduction.size() > 0) {
            for (LargeSpendingItemVO item : listReduction) {
                tvReductionNum = item.getPrice();
            }
        }

        // Checked threshold gifts add units and gift value to the footer.
        if (listLargeSpending != null && listLargeSpending.size() > 0) {
            for (LargeSpendingItemVO item : listLargeSpending) {
                if (item.getCheck()) {
                    numAll += item.getQty();
                    priceGift = Arith.add(priceGift, Arith.mul(item.getQty(), item.getPrice()));
                }
            }
        }

        adapterCart.notifyDataSetChanged();
        checkIfAllCheckedByUser(); // 根据选择的结果，修改全选或取消
        setPackageSection();
        notifyCartNum();

        // Footer total = goods + gifts − reduction + selected welfare amount.
        priceAll = Arith.sub(Arith.add(priceAll, priceGift), tvReductionNum);
        if (AppStatic.makeOrdersInfoVO.getCartWelFareVOList() != null) {
            numAll += AppStatic.makeOrdersInfoVO.getSelectWelFareQty();
            priceAll += AppStatic.makeOrdersInfoVO.getSelectWelFareAmount();
        }

        tvNumAll.setText(String.valueOf(numAll));
        tvPriceTotal.setText(String.format("￥%#.2f", priceAll));

        Log.d("当前购物车的总金额：", String.format("￥%#.2f", priceAll) + "赠送的金额" + tvReductionNum);
        // An empty cart without welfare hides the totals and shows hot-sale goods, loading them
        // only once.
        if (listProduct.size() <= 0 && !AppStatic.makeOrdersInfoVO.hasWelFareList()) {
            llTotal.setVisibility(View.GONE);
            if (othersBuyAdapater == null) {

                sectionService.getSectionData(SectionNameEnum.HotSale.toString(), 0, 1, 1, 0);
            } else {
                llOthersBuy.setVisibility(View.VISIBLE);
            }
        } else {
            llTotal.setVisibility(View.VISIBLE);
            llOthersBuy.setVisibility(View.GONE);
        }
    }

    /**
     * 满额优惠
     */
    public Boolean inspectLargeSpending() {
        Boolean is = true;  //定义一个Boolean类型来判断是否进行了处理
        if (isCheckLargeSpending != null) {
            if (listLargeSpendingPater.contains(isCheckLargeSpending)) {
                if (isCheckLargeSpending.getUUQTY4List() > 0 && isCheckLargeSpending.getPrice() > 0) {
                    is = false;
                } else {
                    clearLargeSpendingCheck();
                }
            } else {
                clearLargeSpendingCheck();
            }
        }
        return is;
    }

    /**
     * Expects isCheckLargeSpending to be non-null; inspectLargeSpending calls it only in that
     * case.
     */
    public void clearLargeSpendingCheck() {
        isCheckLargeSpending.setCheck(false);
        for (LargeSpendingItemVO vo : isCheckLargeSpending.getLargeSpendingItemVOlist()) {
            vo.setCheck(false);
        }
        isCheckLargeSpending = null;
    }

}
