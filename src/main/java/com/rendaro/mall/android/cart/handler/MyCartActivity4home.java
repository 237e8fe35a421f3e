/*
 * Shows the shopping cart as a home-tab screen: plain product lines, promotion bundles with their
 * sub-items and gifts, a welfare row and a row of spend-threshold gift promotions, with totals for
 * the checked lines and a path to checkout. Edits are not sent one by one: save() folds each
 * quantity change into listSyncStep as a delta keyed by variant, promotion, promotion item and
 * gift item. That queue is pushed by cartService.sync when logged in, while a guest's line goes to
 * the local store. statistical() is the shared recompute that edits end in; checkout runs
 * doSubmit, goSubmitOK and doSubmit4typeKey, which fill AppStatic.makeOrdersInfoVO before the
 * server stock check. Each request code names the action that the sync callback set in onCreate
 * resumes once the queue is accepted.
 */
package com.rendaro.mall.android.cart.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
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
import com.rendaro.mall.android.common.EventBusUtil;
import com.rendaro.mall.android.common.GetCartNum;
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
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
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
import com.rendaro.mall.android.home.view.HomeTabView;
import com.rendaro.mall.android.newclub.view.BrandClubImageOnClickListener;
import com.rendaro.mall.android.product.handler.ProductSearchActivity;
import com.rendaro.mall.android.user.handler.MyAccountActivityNew;
import com.rendaro.mall.android.user.handler.MyFavoriteActivity;
import com.rendaro.mall.android.user.handler.MyOrdersActivityNew;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.user.view.MovingImageView;
import com.rendaro.mall.android.web.PopADCommandDealer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.rendaro.mall.android.common.Arith.add;
import static com.rendaro.mall.android.common.Arith.mul;
import static com.rendaro.mall.android.common.Arith.sub;

public class MyCartActivity4home extends BaseActivity implements View.OnClickListener {
    static final String tag = "MyCartActivity";
    /**
     * Request codes passed to cartService.sync or startActivityForResult. The sync callback in
     * onCreate switches on them to choose a follow-up: for example requestCodeNextSync clicks
     * settlement again once the queue is empty, and requestCodeFinishSync closes the screen.
     * onActivityResult uses the same values to tell apart the quantity editor, the login screens
     * and the order screens.
     */
    static final int requestCodeAdjustmentNum = 100;
    static final int requestCodeFinishSync = 120;
    static final int requestCodeNextSync = 130;
    static final int requestCodeInitSync = 110;
    static final int requestCodeMakeOrdersActivityNew = 133;
    static final int requestCodeSettlementLogin = 1040;
    static final int requestCodeGotoFavoriateLogin = 1050;
    static final int requestCodeGotoFavoriateSync = 1060;
    static final int requestCodeGotoHomeSync = 1065;
    static final int requestCodeGotoRightMenuSync = 1070;
    static final int requestCodeMakeOrders = 2000;
    static final int requestCodeResume = 3000;
    static final double minPay = 50;
    static final String msgNoUUStockQty = "没有库存，不能调整购买数量、下单";
    /**
     * Set to the newest instance in onCreate, so other code reaching this static sees the most
     * recently created cart screen.
     */
    public static MyCartActivity4home activity;
    /**
     * Static so it survives between results and resumes: onActivityResult sets it false when a
     * returning screen has already applied its change, the next onResume then skips the full
     * reload and sets it back to true.
     */
    public static boolean needResume = true;
    /**
     * Used only for guests, to persist a gift's check state after giftCcheckedChangeListener
     * changes it.
     */
    LocalCartItemGiftDao localCartItemGiftDao;
    ImageView ImgHome;
    private MovingImageView brand_club_img;
    TopBarView topBar;//顶部标题
    LinearLayout llEmpty;//空购物车部分
    LinearLayout llTotal;//底部合计部分
    LinearLayout llOthersBuy;//大家都在买部分
    LinearLayout llSettlement;//结算
    TextView tvCheckAll;// 全部
    TextView btn_CheckAll;// 全选按钮
    TextView tvDelete;// 删除

    TextView tvNumAll;// 合计
    TextView tvPriceTotal;// 合计
    TextView tvSettlement;// 结算
    TextView tvGotoFavoriate;//去收藏
    TextView tvGotoHome;//去看看
    TextView tvNum;//商品数量

    ListView lvList;//购物车列表
    TextView tvReduction;// 优惠金额

    GridView gridOthersBuy;//大家都在买

    /**
     * Item counts of checked normal and pre-sale lines, reset and filled by doSubmit and handed to
     * MyCartCheckVO when both kinds are checked.
     */
    int NormalNum;
    int PreSaleNum;
    /**
     * Checked goods and gifts minus the reduction and minus pre-sale amounts, worked out in
     * statistical(true); a threshold promotion is eligible when this value reaches its LevelPrice.
     */
    double publicPreSaleD;
    private TextView tv_notice;

    AdapterCart adapterCart;

    CartServiceImpl cartService;//购物车的Service
    LocalCartService localCartService;//本地购物的Service
    SectionServiceImpl sectionService;

    /**
     * Recomputed by checkIfAllCheckedByUser; tvCheckAll reads it to decide whether the button
     * checks or unchecks every line.
     */
    boolean isCheckedAll;
    int numAll = 0;
    int numProduct = 0;
    int s = 1;
    int subS = 1;

    List<Section1VO> SectionList = null;

    private boolean isRefreshCheck = true;
    OthersBuyAdapater othersBuyAdapater = null;

    private LinearLayout ll_add_package;
    private TextView tv_package;

    /**
     * The same list instance is handed to AdapterCart in onCreate, so showData clears and refills
     * it in place instead of assigning a new list; a new list would leave the adapter drawing
     * stale rows.
     */
    List<LocalCartItemProduct> listProduct;//购物车 商品
    /**
     * Gift items of the one threshold promotion currently chosen; statistical adds the checked
     * ones to the count and price, and checkout sends them as order lines.
     */
    List<LargeSpendingItemVO> listLargeSpending;
    /**
     * statistical subtracts the price of the last entry as largeCatPrice, and checkout copies the
     * first entry's promotion ID and price into the order as the discount.
     */
    List<LargeSpendingItemVO> listReduction;
    private boolean isCheckEd = true;
    private boolean onResume = false;

    /**
     * False while threshold data is being fetched (onResume clears it) or after the fetch failed;
     * with this or isReduction false, the settlement button shows a retry dialog instead of
     * checking out.
     */
    private boolean isLargePromation = true;
    private boolean isReduction = true;
    /**
     * Threshold promotions whose LevelPrice the current spend reaches, filtered from
     * listLargeSpendingPaterALL by statistical(true); this list is also the one AdapterCart draws
     * as the threshold row.
     */
    List<LargeSpendingItemVO> listLargeSpendingPater = new ArrayList<>();
    /**
     * All threshold promotions from the last server fetch, each with its gift items attached;
     * cleared at the start of each response so a failed fetch leaves no promotions to offer.
     */
    List<LargeSpendingItemVO> listLargeSpendingPaterALL = new ArrayList<>();

    /**
     * Pending quantity deltas not yet sent to the server; created in onCreate, merged by save(),
     * and cleared only after a sync, delete or single-item change succeeds.
     */
    List<CartItemSyncVO> listSyncStep;
    /**
     * Built once in inRBview and reused for the home and category tabs, each click overwriting the
     * homePage extra before starting it.
     */
    Intent intentHome;
    private HomeTabView rbhome, rbcategory, rborder, rbcart, rbmy;
    private RadioGroup rghometab;
    ImageView imgCart_icon;
    TextView  tvCartNum;
    private MyOnCheckedChangeListener onCheckedChangeListener = new MyOnCheckedChangeListener(); // 点击单个check标记

    /**
     * Checking a gift also checks its parent line, found by searching listProduct for the line
     * whose gift list holds an equal gift, so a gift is not counted without its line; unchecking a
     * gift leaves the line as it is. statistical(true) then reruns the threshold selection because
     * the checked spend changed.
     */
    CompoundButton.OnCheckedChangeListener giftCcheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            dismissPopupWindow();
            LocalCartItemGift tItem = (LocalCartItemGift) view.getTag();
            tItem.setCheck(isChecked);
            if (isChecked) {
                // isIn lets the outer loop stop as soon as the inner loop has found and checked
                // the owning line.
                boolean isIn = false;
                for (LocalCartItemProduct tempItem : listProduct) {
                    for (LocalCartItemGift tempGift : tempItem.getListGift()) {
                        if (tempGift.equals(tItem)) {
                            tempItem.setCheck(true);
                            saveCheckedState(MyCartActivity4home.this, tempItem, true);
                            isIn = true;
                            break;
                        }
                    }
                    if (isIn) break;
                }
            }
            // Logged-in carts keep gift state in memory and on the server, so only guests write
            // the changed gift back through the DAO.
            if (!isLogined()) {
                localCartItemGiftDao.update(tItem);
            }
            statistical(true);
        }
    };

    /**
     * Applying a threshold choice needs the gift stock from the server: when stock has already
     * been loaded the choice is applied at once, otherwise the stock request runs first and the
     * callback applies the same view and state afterwards.
     */
    CompoundButton.OnCheckedChangeListener largeSpendingCcheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean b) {

            if (islistLargeSpendingPaterHasStockQTY) {
                MyonCheckedChanged(view, b);
            } else {
                goGetShoppingCartSyncPromotForLargeSpendingStocks(new SetSomeThingCallBlack() {
                    @Override
                    public void doSomeThing() {
                        MyonCheckedChanged(view, b);
                    }
                });

            }
        }
    };


    /**
     * Handles the threshold promotion fetch. "Table" holds the promotions and "Table1" their gift
     * items; the gifts are grouped by PromotionID and attached to the matching promotion. Example:
     * Table1 rows with PromotionID 7, 7 and 9 give the map {7: [a, b], 9: [c]}, so a Table row
     * with ID 7 gets [a, b] and one with ID 8 gets nothing. Every promotion starts unchecked.
     */
    private AjaxUtilCallBackListener GetShoppingCartSyncPromotForLargeSpendingCallBack = new AjaxUtilCallBackListener() {
        @Override
        public void onSuccess(ResultVO resultVO) {
            // Cleared before reading the result so an error response leaves no stale promotions
            // behind.
            listLargeSpendingPaterALL.clear();
            if (resultVO.isSuccess()) {
                isLargePromation = true;
                JsonObject data = resultVO.getData();
                Type type = new TypeToken<List<LargeSpendingItemVO>>() {
                }.getType();
                List<LargeSpendingItemVO> listLargeSpendingP = (List<LargeSpendingItemVO>) AppConstant.GSON.fromJson(data.get("Table"), type);
                List<LargeSpendingItemVO> listLargeSpendingPaterNOHAVE = (List<LargeSpendingItemVO>) AppConstant.GSON.fromJson(data.get("Table1"), type);

                Map<Long, List<LargeSpendingItemVO>> Pavemap = new HashMap<>();
                for (LargeSpendingItemVO cts : listLargeSpendingPaterNOHAVE) {
                    if (Pavemap.containsKey(cts.getPromotionID())) {
                        Pavemap.get(cts.getPromotionID()).add(cts);
                    } else {
                        List<LargeSpendingItemVO> listctskk = new ArrayList<>();
                        listctskk.add(cts);
                        Pavemap.put(cts.getPromotionID(), listctskk);
                    }
                }

                // A promotion with no gift rows in Table1 keeps whatever gift list it was parsed
                // with.
                for(int i=0;i<listLargeSpendingP.size();i++){
                    LargeSpendingItemVO lvo=listLargeSpendingP.get(i);
                    lvo.setCheck(false);
                    if(Pavemap.containsKey(lvo.getPromotionID())){
                        lvo.setLargeSpendingItemVOlist(Pavemap.get(lvo.getPromotionID()));
                    }
                }

                listLargeSpendingPaterALL.addAll(listLargeSpendingP);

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

            // Runs after both the success and error branches so the eligible threshold list and
            // the totals are rebuilt from the new data.
            statistical(true);

        }

        @Override
        public void onFailure(ServiceException exception) {
            listLargeSpendingPaterALL.clear();
            isLargePromation = false;
            HideLoadingDialog();

            if (isstatistical) {
                statistical(true);
                isstatistical = false;
            }
        }
    };
    boolean isstatistical = false;
    /**
     * Set true once a stock request has returned, so threshold choices stop asking for stock; the
     * second flag marks a stock request in flight so a second one is not started.
     * goGetShoppingCartSyncPromotForLargeSpending resets both.
     */
    boolean islistLargeSpendingPaterHasStockQTY = false;
    boolean islistLargeSpendingPaterHasStockQTYing = false;


    /**
     * 获取购物袋推荐版块
     */

    private void getPackageSection() {
        // Loads the shopping-bag promotion banner. A result code of 1 is taken as success and its
        // "Table" list becomes SectionList; any other code or a failure shows the message and
        // hides the banner.
        SectionServiceImpl.getCartShowShoppingBag(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (resultVO.getCode() == 1) {
                    JsonObject data = resultVO.getData();
                    List<Section1VO> section1VOList = AppConstant.GSON.fromJson(data.get("Table"), new TypeToken<List<Section1VO>>() {
                    }.getType());
                    SectionList = section1VOList;
                    setPackageSection();
                } else {
                    toast(resultVO.getMessage());
                    ll_add_package.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ServiceException exception) {
                toast(exception.getMessage());
                ll_add_package.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the first section only: its title with " >" appended (a title "Bags" shows "Bags >")
     * and its navigation URL kept in the view tag for onClick. The banner appears only when the
     * cart has lines or the order has a non-empty welfare list, so an empty cart hides it even
     * when sections were loaded.
     */
    private void setPackageSection() {

        if (SectionList == null || SectionList.size() <= 0) {
            ll_add_package.setVisibility(View.GONE);
        } else {
            Section1VO section1VO = SectionList.get(0);
            tv_package.setText(String.format("%s >", section1VO.getSectionTitle()));
            ll_add_package.setTag(section1VO.getNavigationUrl());
            boolean isShowBag = false;
            if ((listProduct != null && listProduct.size() > 0) || (AppStatic.makeOrdersInfoVO != null && AppStatic.makeOrdersInfoVO.getCartWelFareVOList()!=null && AppStatic.makeOrdersInfoVO.getCartWelFareVOList().size()>0)) {

                isShowBag = true;
            }
            ll_add_package.setVisibility(isShowBag ? View.VISIBLE : View.GONE);

        }
    }

    private static long currentSession;
    /**
     * Lines chosen for removal: deleteOne adds to it, goDelete removes each from the lists and
     * clears it, and both delete paths clear it before starting.
     */
    List<LocalCartItemProduct> deleteList = new ArrayList<>();

    /**
     * Merges one quantity delta into listSyncStep, matching on all four IDs. Example: a step
     * holding 2 receives -2, reaches 0 and is removed, so an add followed by an equal remove sends
     * nothing; receiving +1 instead gives 3 and refreshes StepQty. A delta of 0 returns at once,
     * so no empty step is created. A new step keeps the delta as given, which is negative when a
     * server line is deleted.
     */
    private void save(long ProductVariantID, long promotionID, long promotionItemID, long PromotionGiftItemID, int qty, int StepQty) { // 保存购物车产品和促销

        if (qty == 0) {
            return;
        }

        CartItemSyncVO s = null;
        for (CartItemSyncVO listS : listSyncStep) {
            if (listS.getProductVariantID() == ProductVariantID && listS.getPromotionID() == promotionID && listS.getPromotionItemID() == promotionItemID && listS.getPromotionGiftItemID() == PromotionGiftItemID) {
                s = listS;
                Log.d("newQty", String.format("同步的地方的值0：%s", qty));
                break;
            }
        }
        if (s == null) {
            s = new CartItemSyncVO();
            s.setProductVariantID(ProductVariantID);
            s.setPromotionID(promotionID);
            s.setPromotionItemID(promotionItemID);
            s.setPromotionGiftItemID(PromotionGiftItemID);
            s.setQty(qty);
            Log.d("newQty", String.format("同步的地方的值1：%s", qty));
            s.setStepQty(StepQty);
            listSyncStep.add(s);

        } else {
            s.setQty(s.getQty() + qty);
            //判断是否删除
            if (s.getQty() == 0) {
                listSyncStep.remove(s);
            } else {
                s.setStepQty(StepQty);
            }
        }

    }


    /**
     * When logged in with queued steps, the close is held while they sync under
     * requestCodeFinishSync; that callback empties the queue and calls finish again, which then
     * reaches super.finish. If the sync fails, the callback calls super.finish directly so the
     * screen still closes.
     */
    @Override
    public void finish() {
        if (!syncNoBack(requestCodeFinishSync)) {
            super.finish();
        } else {
            ShowLoadingDialog(this);
        }
    }

    /**
     * Returns true only when a sync request was actually sent; callers that get false carry on at
     * once, while callers that get true wait for the sync callback to repeat their action.
     */
    private boolean syncNoBack(int requestCode) {
        boolean isNet = false;
        if (AppStatic.isLogined() && listSyncStep.size() > 0) {
            cartService.sync(0, listSyncStep, requestCode);
            isNet = true;
        }
        return isNet;
    }

    /**
     * Applies a change of qty to the line matching the probe's variant and promotion IDs: each
     * bundle sub-item grows by StepQty times qty, and a plain line sends qty as its delta.
     * Example: the probe holds 3 and qty is 2, so the new total Qty is 5; a sub-item with StepQty
     * 2 and quantity 4 becomes 8.
     */
    private void changeQty(LocalCartItemProduct localCartItemProduct, int qty) {
        ShowLoadingDialog(this);
        long productVariantID = localCartItemProduct.getProductVariantID();
        long promotionID = localCartItemProduct.getPromotionID();
        Log.d("newQty", String.format("当前item的商品ID%s，promotionid%s， stepQty:%s", localCartItemProduct.getProductVariantID(), localCartItemProduct.getPromotionID(), qty));
        for (LocalCartItemProduct tempItem : listProduct) {
            if (tempItem.getProductVariantID().equals(productVariantID) && tempItem.getPromotionID().equals(promotionID)) { // 更新购物车产品

                if (tempItem.getLocalCartItemProduct() != null && tempItem.getLocalCartItemProduct().size() > 0) {
                    for (LocalCartItemProduct localCartItemProduct2 : tempItem.getLocalCartItemProduct()) {
                        save(localCartItemProduct2.getProductVariantID(), localCartItemProduct2.getPromotionID(), localCartItemProduct2.getPromotionItemID(), 0, qty, localCartItemProduct2.getStepQty());
                        localCartItemProduct2.setQty(localCartItemProduct2.getQty() + localCartItemProduct2.getStepQty() * qty);
                    }
                } else {
                    save(tempItem.getProductVariantID(), tempItem.getPromotionID(), tempItem.getPromotionItemID(), 0, qty, tempItem.getStepQty());
                }

                // Qty is computed from the probe passed in (its quantity was copied from this line
                // in onActivityResult), not from tempItem.
                final int Qty = localCartItemProduct.getQty() + qty;

                // 设置赠品
                List<LocalCartItemGift> listGift = tempItem.getListGift();
                if (listGift != null && listGift.size() > 0) {
                    // Gifts scale by their own StepQty and are floored at 0. Example: a gift of 2
                    // with StepQty 1 and qty -3 would reach -1, so it is set to 0, while the
                    // queued delta is still -3. Gifts already at 0 are skipped and stay at 0.
                    for (LocalCartItemGift tItem : listGift) {
                        if (tItem.getQty() == 0) continue;

                        int oQty = tItem.getQty();
                        if (oQty + tItem.getStepQty() * qty > 0) {
                            tItem.setQty(oQty + tItem.getStepQty() * qty);
                        } else {
                            tItem.setQty(0);
                        }
                        save(tItem.getProductVariantID(), tItem.getPromotionID(), tItem.getPromotionItemID(), tItem.getPromotionGiftItemID(), tItem.getStepQty() * qty, tItem.getStepQty());
                    }
                }


                // For promotion lines whose status is -6, -7 or -8 and that carry a nonzero
                // per-order maximum, validity is recomputed from the new total. Example: maximum 5
                // and new Qty 6 marks the line invalid; new Qty 5 marks it valid again.
                if (tempItem.getPromotionID() > 0 && !TextUtils.isEmpty(tempItem.getStatusCode())) {
                    if (tempItem.getStatusCode().equals("-6") || tempItem.getStatusCode().equals("-7") || tempItem.getStatusCode().equals("-8")) {
                        if (tempItem.getMaxQtyPerOrder() != 0) {
                            if (tempItem.getMaxQtyPerOrder() >= Qty) {
                                tempItem.setIsValid(true);
                            } else {
                                tempItem.setIsValid(false);
                            }
                        }
                    }

                }
                // A guest's line is saved locally and the cart is reloaded from the local store;
                // syncLocalData shows it directly because no one is logged in.
                if (!isLogined()) {
                    localCartService.save(tempItem);
                    syncLocalData();
                    HideLoadingDialog();
                } else {

                    onResume = true;
                    // Promotion lines go through the full sync of the queue. A plain line whose
                    // new total passes the stock check is sent alone with its new absolute
                    // quantity as a string; otherwise the full sync runs and the server's reply
                    // sets the quantities.
                    if (tempItem.getPromotionID() > 0) {
                        cartService.sync(1, listSyncStep, requestCodeInitSync);
                    } else {
                        if (inspectUUstock(tempItem, qty)) {
                            cartService.goShoppingCartSyncSingle(new AjaxUtilCallBackListener() {
                                                                     @Override
                                                                     public void onSuccess(ResultVO resultVO) {
                                                                         HideLoadingDialog();
                                                                         if (resultVO.getCode() == 1) {
                                                                             tempItem.setQty(Qty);
                                                                             // A -888 or -999 status is cleared once the new
                                                                             // quantity fits the stock. Example: stock 10 and Qty
                                                                             // 4 clears it; Qty 12 keeps it.
                                                                             if (Qty <= tempItem.getUUStockQty() && ("-888".equals(tempItem.getStatusCode()) || "-999".equals(tempItem.getStatusCode()))) {
                                                                                 tempItem.setStatusCode(null);
                                                                             }
                                                                             // The server now holds the change, so the whole
                                                                             // queue and the local store are cleared before the
                                                                             // totals are redrawn.
                                                                             listSyncStep.clear();
                                                                             localCartService.deleteAll();
                                                                             statistical(true);
                                                                         } else {
                                                                             ToastUtil.show(MyCartActivity4home.this, "商品数量改变失败,请重试" + resultVO.getMessage());
                                                                         }
                                                                     }

                                                                     @Override
                                                                     public void onFailure(ServiceException exception) {
                                                                         HideLoadingDialog();
                                                                         ToastUtil.show(MyCartActivity4home.this, "商品数量改变失败,请重试" + exception.getMessage());
                                                                     }
                                                                 },
                                    localCartItemProduct.getProductVariantID() + "", (localCartItemProduct.getQty() + qty) + "");
                        } else {
                            cartService.sync(1, listSyncStep, requestCodeInitSync);
                        }

                    }

                }

                // Only the first line with these IDs is changed.
                break;
            }
        }

    }

    /**
     * 判断库存
     *
     * @param remove
     * @return
     */
    public boolean inspectUUstock(List<LocalCartItemProduct> remove) {
        for (LocalCartItemProduct mList : remove) {
            if (!inspectUUstock(mList, -mList.getQty())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断库存
     *
     * @param localCartItemProduct
     * @param qty
     * @return
     */
    public boolean inspectUUstock(LocalCartItemProduct localCartItemProduct, int qty) {
        int newQty = 0;

        boolean isKC = true;
        for (LocalCartItemProduct tempItem : listProduct) {
            if (tempItem.getLocalCartItemProduct() != null && tempItem.getLocalCartItemProduct().size() > 0) {
                for (LocalCartItemProduct mProudct : tempItem.getLocalCartItemProduct()) {
                    if (mProudct.getProductVariantID().equals(localCartItemProduct.getProductVariantID())) {
                        if (!mProudct.getIsValid()) {

                            isKC = mProudct.getIsValid();
                        }
                        newQty = newQty + mProudct.getQty();
                    }
                }
            } else {
                if (Objects.equals(tempItem.getProductVariantID(), localCartItemProduct.getProductVariantID())) {
                    newQty = newQty + tempItem.getQty();
                }

            }
            List<LocalCartItemGift> listGift = tempItem.getListGift();
            if (listGift != null) {
                for (LocalCartItemGift list : listGift) {
                    if (list.getCheck() && Objects.equals(list.getProductVariantID(), localCartItemProduct.getProductVariantID())) {
                        newQty = newQty + list.getQty();
                    }
                }
            }

        }
        newQty = newQty + qty;


        if (newQty > localCartItemProduct.getUUStockQty() || !isKC) {

            return false;
        } else {

            return true;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Gift rows use the two fixed view IDs declared at the end of the class, so their clicks
        // share this switch with the layout IDs.
        switch (view.getId()) {
            case CartItemGiftViewID:
                // Pending steps are sent before leaving for the gift's detail page so the server
                // cart includes them.
                syncNoBack(0);
                CartItemGiftView cartItemGiftView = (CartItemGiftView) view;
                LocalCartItemGift giftItem = cartItemGiftView.getProductGiftItemVO();
                gotoProductDetail(giftItem.getProductVariantID().longValue());
                break;
            case CartItemGiftViewID2:
                // A threshold gift click opens a bottom dialog listing that promotion's gift
                // items.
                CartItemGiftView cartItemGiftView2 = (CartItemGiftView) view;
                LargeSpendingItemVO largeSpending = cartItemGiftView2.getLargeSpending();
                LocalCartItemGift local = cartItemGiftView2.getProductGiftItemVO();
                BottomCartPromotionDialog dialog = new BottomCartPromotionDialog(MyCartActivity4home.this);
                dialog.setGift(local);
                dialog.setData(largeSpending.getLargeSpendingItemVOlist());
                dialog.show();
                break;
            case R.id.btn_CheckAll:
                tvCheckAll();
                break;
            case R.id.ivLeft:

                finish();
                break;
            // Logged in with queued steps, the sync runs under requestCodeGotoHomeSync and its
            // callback clicks tvGotoHome, which then navigates because the queue is empty by then.
            case R.id.ImgHome:
                if (AppStatic.isLogined()) {
                    if (!syncNoBack(requestCodeGotoHomeSync)) {
                        gotoHomeAcitivity();
                        finish();
                    }
                } else {
                    gotoHomeAcitivity();
                    finish();
                }
                break;
            case R.id.ivRight:
                gotoOther(ProductSearchActivity.class);
                break;
            case R.id.ll_add_package:
                // The URL was stored in the tag by setPackageSection; an empty tag does nothing.
                String whereURL = (String) ll_add_package.getTag();
                if (!TextUtils.isEmpty(whereURL)) {
                    PopADCommandDealer.dealWithCommandFull(this, whereURL);
                }
                break;
            case R.id.llNum:
            case R.id.tvNum:
            case R.id.tvSub:
            case R.id.tvAdd:

                dismissPopupWindow();

                final LocalCartItemProduct localObj = (LocalCartItemProduct) view.getTag();

                // Editing is blocked when stock is 0 or less, except for a promotion line with
                // variant ID 0. Example: stock 0, promotion 5, variant 0 is allowed; stock 0 with
                // promotion 0 shows the no-stock message.
                if (localObj.getUUStockQty() <= 0 && (localObj.getPromotionID() <= 0 || localObj.getProductVariantID() != 0)) {
                    toast(msgNoUUStockQty);
                    return;
                }

                // The line is saved as checked before editing, so the redraw after the change
                // keeps it selected.
                saveCheckedState(this, localObj, true);

                // The editor returns ProductVariantID, PromotionID and Qty, which onActivityResult
                // turns into a delta for changeQty.
                Intent intentAdjutNum = new Intent(this, AdjustmentNumActivity.class);
                intentAdjutNum.putExtra("LocalCartItemProduct", localObj);
                startActivityForResult(intentAdjutNum, requestCodeAdjustmentNum); // 调增商品数量
                break;
            case R.id.tvSettlement:
                // Settlement needs both the threshold data and the reduction data to have loaded;
                // otherwise a dialog offers to reload the cart or close the screen.
                if (isLargePromation && isReduction) {
                    if (AppStatic.isLogined()) {
                        // Queued steps are synced first with requestCodeNextSync, and its callback
                        // performs the tvSettlement click once the queue is cleared.
                        if (listSyncStep.size() > 0) {
                            ShowLoadingDialog(this);
                            cartService.sync(0, listSyncStep, requestCodeNextSync);
                        } else {
                            doSubmit();
                        }
                    } else {
                        // The fromShoppingcart extra marks this login as coming from the cart; a
                        // successful return is handled under requestCodeSettlementLogin, which
                        // merges the guest's local lines.
                        Intent intentLogin = new Intent(this, UserLoginActivity2.class);
                        intentLogin.putExtra("fromShoppingcart", true);
                        gotoOtherForResult(intentLogin, requestCodeSettlementLogin);
                    }
                } else {
                    new AppleStyleConfirmDialog(MyCartActivity4home.this) {

                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            ShowLoadingDialog(MyCartActivity4home.this);
                            syncLocalData();
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }.showDialog("提示", "您的网络异常，点“确定”重新获取购物车商品才能结算哦！", "确定", "取消");
                }
                break;

            // Same pattern as home: a guest logs in first and the result clicks this button again;
            // a logged-in user with queued steps waits for requestCodeGotoFavoriateSync.
            case R.id.tvGotoFavoriate:
                if (AppStatic.isLogined()) {
                    if (!syncNoBack(requestCodeGotoFavoriateSync)) {
                        gotoOther(MyFavoriteActivity.class);
                    }
                } else {
                    Intent intentLogin2 = new Intent(this, UserLoginActivity2.class);
                    gotoOtherForResult(intentLogin2, requestCodeGotoFavoriateLogin);
                }

                break;
            case R.id.tvGotoHome:
                if (AppStatic.isLogined()) {
                    if (!syncNoBack(requestCodeGotoHomeSync)) {
                        gotoHomeAcitivity();
                        finish();
                    }
                } else {
                    gotoHomeAcitivity();
                    finish();
                }

                break;
            case R.id.tvDelete:
                dismissPopupWindow();
                deleteCheck();
                break;
            case R.id.tvCheckAll:
                tvCheckAll();
                break;
            // The homePage extra picks the HomeActivity page: 0 from the home tab, 1 from the
            // category tab, and 2 for a guest tapping the orders tab; logged in, the orders tab
            // opens MyOrdersActivityNew instead.
            case R.id.rb_home:
                intentHome.putExtra("homePage", 0);

                finish();
                gotoOther4NoAnim(intentHome);
                break;
            case R.id.rb_category:
                intentHome.putExtra("homePage", 1);
                finish();
                gotoOther4NoAnim(intentHome);
                break;
            case R.id.rb_order:
                if (isLogined()) {
                    gotoOther4NoAnim(MyOrdersActivityNew.class);
                } else {
                    intentHome.putExtra("homePage", 2);

                    gotoOther4NoAnim(intentHome);
                }
                finish4NoAnim();

                break;
            case R.id.rb_my:
                gotoOther4NoAnim(MyAccountActivityNew.class);
                finish4NoAnim();

                break;
        }

    }

    /**
     * Builds the order list from the checked state alone, with no validity, stock or price checks:
     * sub-items or the line itself, its checked gifts, then the checked threshold gifts.
     */
    public List<CartItemSyncVO> getDoSubmitList() {
        List<CartItemSyncVO> listOK = new ArrayList<>();
        for (LocalCartItemProduct mListProduct : listProduct) {
            if (mListProduct.getCheck()) {
                if (mListProduct.getLocalCartItemProduct() != null && mListProduct.getLocalCartItemProduct().size() > 0) {
                    for (LocalCartItemProduct localCartItemProduct : mListProduct.getLocalCartItemProduct()) {
                        CartItemSyncVO localCartItemProduct4CartItemSyncVO = getLocalCartItemProduct4CartItemSyncVO(localCartItemProduct);
                        listOK.add(localCartItemProduct4CartItemSyncVO);
                    }
                } else {
                    CartItemSyncVO cartItemSyncVO = getListProduct4CartItemSyncVO(mListProduct);
                    listOK.add(cartItemSyncVO);
                }
                List<LocalCartItemGift> listGift = mListProduct.getListGift();
                if (listGift != null) {
                    List<CartItemSyncVO> listGiftS = new ArrayList<>();
                    for (LocalCartItemGift list : listGift) {
                        if (list.getCheck()) {
                            CartItemSyncVO s = getListGift4CartItemSyncVO(list);
                            listGiftS.add(s);
                        }
                    }
                    listOK.addAll(listGiftS);
                }
            }
        }
        if (listLargeSpending != null) {
            for (LargeSpendingItemVO mListLargeSpeding : listLargeSpending) {
                if (mListLargeSpeding.getCheck()){
                    CartItemSyncVO s = getlistLargeSpending4CartItemSyncVO(mListLargeSpeding);
                    listOK.add(s);
                }

            }
        }
        return listOK;
    }

    /**
     * Uses the current isCheckedAll to flip every line, its sub-items and its gifts, then reruns
     * the threshold selection because the checked spend changed.
     */
    private void tvCheckAll() {
        dismissPopupWindow();

        setAllCheck(isCheckedAll ? false : true);

        statistical(true);
        checkIfAllCheckedByUser();
    }

    /**
     * 商品数量（含选中的赠品）
     * @param localCartItemProduct
     * @return
     */
    public int getQTY4Product(LocalCartItemProduct localCartItemProduct) {
        int QTY = 0;
        List<LocalCartItemProduct> localCartItemProduct1 = localCartItemProduct.getLocalCartItemProduct();
        if (localCartItemProduct1 != null && localCartItemProduct.getLocalCartItemProduct().size() > 0) {
            for (LocalCartItemProduct mList : localCartItemProduct.getLocalCartItemProduct()) {
                QTY = QTY + mList.getQty();
            }
        } else {
            QTY = QTY + localCartItemProduct.getQty();
        }
        List<LocalCartItemGift> listGift = localCartItemProduct.getListGift();
        if (listGift != null) {
            for (LocalCartItemGift list : listGift) {
                if (list.getCheck()) {
                    QTY = QTY + list.getQty();
                }
            }
        }
        return QTY;
    }

    /**
     * 此处转化是设置购物车点去结算的CartItemSyncVO
     *
     * @param list
     * @return
     */
    private CartItemSyncVO getListGift4CartItemSyncVO(LocalCartItemGift list) {
        CartItemSyncVO s = new CartItemSyncVO();
        s.setProductVariantID(list.getProductVariantID());
        s.setPromotionGiftItemID(list.getPromotionGiftItemID());
        s.setPromotionID(list.getPromotionID());
        s.setPromotionItemID(list.getPromotionItemID());
        s.setQty(list.getQty());
        s.setStepQty(list.getStepQty());
        s.setIsPreDel(list.getIsPreDel());
        return s;
    }

    /**
     * 此处转化是设置购物车点去结算的CartItemSyncVO
     * @param mListProduct
     * @return
     */
    private CartItemSyncVO getListProduct4CartItemSyncVO(LocalCartItemProduct mListProduct) {
        CartItemSyncVO cartItemSyncVO = new CartItemSyncVO();
        cartItemSyncVO.setProductVariantID(mListProduct.getProductVariantID());
        cartItemSyncVO.setPromotionGiftItemID(0L);
        cartItemSyncVO.setPromotionID(mListProduct.getPromotionID());
        cartItemSyncVO.setPromotionItemID(mListProduct.getPromotionItemID());
        cartItemSyncVO.setQty(mListProduct.getQty());
        cartItemSyncVO.setStepQty(mListProduct.getStepQty());
        cartItemSyncVO.setProductTypeKey(mListProduct.getProductTypeKey());
        cartItemSyncVO.setIsPreDel(mListProduct.getIsPreDel());
        return cartItemSyncVO;
    }

    private CartItemSyncVO getLocalCartItemProduct4CartItemSyncVO(LocalCartItemProduct localCartItemProduct) {
        CartItemSyncVO s = new CartItemSyncVO();
        s.setProductVariantID(localCartItemProduct.getProductVariantID());
        s.setPromotionGiftItemID(0L);
        s.setPromotionID(localCartItemProduct.getPromotionID());
        s.setPromotionItemID(localCartItemProduct.getPromotionItemID());
        s.setQty(localCartItemProduct.getQty());
        s.setStepQty(localCartItemProduct.getStepQty());
        s.setProductTypeKey(localCartItemProduct.getProductTypeKey());
        s.setIsPreDel(localCartItemProduct.getIsPreDel());
        return s;
    }

    /**
     * Threshold gifts send promotion item ID 0 and use the quantity as the step too, so one step
     * covers the whole quantity.
     */
    private CartItemSyncVO getlistLargeSpending4CartItemSyncVO(LargeSpendingItemVO list) {
        CartItemSyncVO s = new CartItemSyncVO();
        s.setProductVariantID(list.getProductVariantID());
        s.setPromotionGiftItemID(list.getPromotionGiftItemID());
        s.setPromotionID(list.getPromotionID());
        s.setPromotionItemID(0L);
        s.setQty(list.getQty());
        s.setStepQty(list.getQty());
        s.setIsPreDel(list.getIsPreDel());
        return s;
    }


    /**
     * 结算：校验选中的商品，汇总金额，
     * 并把商品、赠品和满额赠品转成 CartItemSyncVO 放入列表
     */
    private void doSubmit() {

        NormalNum = 0;
        PreSaleNum = 0;

        List<CartItemSyncVO> listOK = new ArrayList<>();
        List<LocalCartItemProduct> lNoStockP = new ArrayList<>();
        // Cleared first so it holds only the lines accepted in this pass.
        AppStatic.ListOrdersMakedItemProduct.clear();

        double priceTotal = 0;
        double PriceGift = 0;
        double Price = 0;
        boolean isFormat = false;
        int lh = 0;
        for (LocalCartItemProduct list : listProduct) {
            if (list.getCheck()) {
                if (!list.getIsValid() && !"-888".equals(list.getStatusCode())) {
                    SimpleAlertDialog("提示", String.format("促销活动'%s'已失效: %s", list.getPromotionName(), list.getStatusMsg()), "确定", "");
                    return;// 活动失效
                }
                if ("-999".equals(list.getStatusCode())) {
                    String variantName = list.getVariantName();
                    // Names may carry a status note appended after "<br>" by the adapter, so only
                    // the part before it is shown.
                    if (variantName != null && variantName.contains("<br>")) {
                        variantName = variantName.split("<br>")[0];
                    }
                    SimpleAlertDialog("提示", String.format("您购物车中的 “%s” 商品不能购买，原因：%s。", variantName, list.getStatusMsg()), "确定", "");
                    return;// 商品失效
                }
                // The test is true when (stock is below quantity or the line is a promotion) and
                // (it is not a promotion or its variant ID is nonzero). Example: a plain line with
                // stock 2 and quantity 3 shows "insufficient stock"; a bundle header with
                // promotion 4 and variant 0 skips the test and is collected. When it is true, a
                // dialog appears only if stock is 0 or less or below the quantity.
                if ((list.getUUStockQty() < list.getQty() || list.getPromotionID() != 0) && (list.getPromotionID() <= 0 || list.getProductVariantID() != 0)) {
                    String productName = GetProductName(list);
                    isFormat = true;
                    if (list.getUUStockQty() > 0) {
                        if (list.getQty() > list.getUUStockQty()) {
                            SimpleAlertDialog("提示", String.format("“%s”库存不足", productName), "确定", "");
                        }
                    } else {
                        SimpleAlertDialog("提示", String.format("“%s”没有库存，暂不能下单，请手动取消", productName), "确定", "");
                    }
                    // isFormat stops the rest of doSubmit, so one failing line blocks the whole
                    // checkout.
                    break;
                } else {
                    AppStatic.ListOrdersMakedItemProduct.add(list);
                    if (list.getLocalCartItemProduct() != null && list.getLocalCartItemProduct().size() > 0) {
                        for (LocalCartItemProduct localCartItemProduct : list.getLocalCartItemProduct()) {
                            if (localCartItemProduct.getUUStockQty() < localCartItemProduct.getQty()) {
                                SimpleAlertDialog("提示", String.format(" 促销%s中 %s库存不足", list.getPromotionName(), localCartItemProduct.getVariantName()), "确定", "");
                                return;
                            } else {
                                // priceTotal adds retail price times quantity, and Price adds the
                                // per-unit saving: retail minus the promotion unit price on
                                // promotion items, otherwise retail minus the member price.
                                // Example: retail 100, member 90, quantity 2 adds 200 to
                                // priceTotal and 20 to Price.
                                priceTotal += mul(localCartItemProduct.getRetailUnitPrice(), localCartItemProduct.getQty());
                                Price += (localCartItemProduct.getRetailUnitPrice() - (localCartItemProduct.getPromotionID() > 0 ? localCartItemProduct.getUnitPrice() : localCartItemProduct.getRetailMemberPrice())) * localCartItemProduct.getQty();
                                CartItemSyncVO localCartItemProduct4CartItemSyncVO = getLocalCartItemProduct4CartItemSyncVO(localCartItemProduct);
                                listOK.add(localCartItemProduct4CartItemSyncVO);
                            }
                        }

                    } else {
                        priceTotal += mul(list.getRetailUnitPrice(), list.getQty());
                        Price += (list.getRetailUnitPrice() - (list.getPromotionID() > 0 ? list.getUnitPrice() : list.getRetailMemberPrice())) * list.getQty();
                        CartItemSyncVO cartItemSyncVO = getListProduct4CartItemSyncVO(list);
                        listOK.add(cartItemSyncVO);
                    }
                    List<LocalCartItemGift> listGift = list.getListGift();
                    if (listGift != null) {
                        List<CartItemSyncVO> listGiftS = new ArrayList<>();
                        for (LocalCartItemGift tListGift : listGift) {
                            if (tListGift.getCheck()) {
                                // A checked gift short of stock puts its line in lNoStockP and
                                // drops the gift items gathered for that line, so the user can
                                // confirm buying without them in callBack4Dialog.
                                if (tListGift.getUUStockQty() < tListGift.getQty()) {
                                    lNoStockP.add(list);
                                    listGiftS.clear();
                                    break;
                                }
                                PriceGift += mul(tListGift.getPrice(), tListGift.getQty());
                                priceTotal += mul(tListGift.getRetailUnitPrice(), tListGift.getQty());
                                Price += mul(tListGift.getRetailUnitPrice() - tListGift.getPrice(), tListGift.getQty());
                                CartItemSyncVO listGift4CartItemSyncVO = getListGift4CartItemSyncVO(tListGift);
                                listGiftS.add(listGift4CartItemSyncVO);
                            }
                        }
                        listOK.addAll(listGiftS);
                    }
                    // lh gets bit 1 for an empty or "Normal" type key and bit 2 for "PreSale";
                    // other keys add no bit. Example: one normal and one pre-sale line give 3.
                    String productTypeKey = list.getProductTypeKey();
                    if (TextUtils.isEmpty(productTypeKey)) {
                        lh = lh | 1;
                        NormalNum = NormalNum + getQTY4Product(list);

                    } else {

                        switch (productTypeKey) {
                            case "PreSale":
                                lh = lh | 2;
                                PreSaleNum = PreSaleNum + getQTY4Product(list);
                                break;
                            case "Normal":
                                lh = lh | 1;
                                NormalNum = NormalNum + getQTY4Product(list);
                                break;
                        }
                    }

                }
            }

        }
        if (!isFormat) {
            // When nothing was collected and the welfare flag is not 1, a selected welfare item
            // cannot check out alone. The dialog names the minimum delivery amount when the
            // welfare total is below it, otherwise asks for more goods; with no welfare selected a
            // plain toast asks the user to choose goods.
            if (listOK.size() <= 0 && AppStatic.makeOrdersInfoVO.getSelectWelFareIsDelivery() != 1) { // 防止只勾选了福利商品
                if (AppStatic.makeOrdersInfoVO.getSelectWelFareQty() > 0) {
                    AppleStyleConfirmDialog welfareStopDialog = new AppleStyleConfirmDialog(MyCartActivity4home.this) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(MyCartActivity4home.this, HomeActivity.class);
                            intent.putExtra("homePage", 1);
                            gotoOther4NoAnim(intent);
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    };
                    if (AppStatic.makeOrdersInfoVO.getSelectWelFareAmount() < Double.valueOf(AppStatic.getgetMinDeliveryAmount())) {
                        welfareStopDialog.showDialog("提示", String.format(Locale.CHINA, "您当前的订单金额未满%s元，不满足送货标准，请继续选购商品！", AppStatic.getgetMinDeliveryAmount()), "去选商品", "取消");
                    } else {
                        welfareStopDialog.showDialog("提示", "福利商品不能单独结算，再选一些商品吧~", "去选商品", "取消");
                    }
                } else {
                    toast("请选择商品");
                }
                return;
            }

            // Checked threshold gifts are priced into both the goods total and the gift total and
            // counted as normal items.
            if (listLargeSpending != null) {
                for (LargeSpendingItemVO mlist : listLargeSpending) {
                    if (mlist.getCheck()) {
                        priceTotal += mul(mlist.getPrice(), mlist.getQty());
                        PriceGift += mul(mlist.getPrice(), mlist.getQty());
                        CartItemSyncVO listGift4CartItemSyncVO = getlistLargeSpending4CartItemSyncVO(mlist);
                        listOK.add(listGift4CartItemSyncVO);
                        NormalNum = NormalNum + mlist.getQty();
                    }
                }
            }
            // Only the first reduction entry is used; with none, the order's promotion ID and
            // discount are reset to 0.
            if (listReduction != null && listReduction.size() > 0) {
                AppStatic.makeOrdersInfoVO.setPromotionID(listReduction.get(0).getPromotionID());
                AppStatic.makeOrdersInfoVO.setDiscountAmount(listReduction.get(0).getPrice());
            } else {
                AppStatic.makeOrdersInfoVO.setPromotionID(0L);
                AppStatic.makeOrdersInfoVO.setDiscountAmount(0.0);
            }
            List<CartWelFareVO> cartWelFareVOList = AppStatic.makeOrdersInfoVO.getCartWelFareVOList();
            if (cartWelFareVOList != null) {
                for (CartWelFareVO welFareVO : cartWelFareVOList) {
                    if (welFareVO.isSelected())
                        priceTotal += welFareVO.getAmount();
                }
            }
            // AmountPaid is the goods total minus the savings. Example: 200 and 20 give 180.
            AppStatic.makeOrdersInfoVO.setListProduct(listOK);
            AppStatic.makeOrdersInfoVO.setPriceProduct(priceTotal);
            AppStatic.makeOrdersInfoVO.setPriceDiscount(Price);
            AppStatic.makeOrdersInfoVO.setPriceGift(PriceGift);
            AppStatic.makeOrdersInfoVO.setAmountDue((priceTotal));
            AppStatic.makeOrdersInfoVO.setAmountPaid(Arith.sub(priceTotal, Price));

            // Checkout stops when the value returned by getPriceTotalPay, less the discount, is
            // under the minimum delivery amount and the welfare delivery flag is 0.
            if ((AppStatic.makeOrdersInfoVO.getPriceTotalPay() - AppStatic.makeOrdersInfoVO.getDiscountAmount() < Integer.valueOf(AppStatic.getgetMinDeliveryAmount())) && AppStatic.makeOrdersInfoVO.getSelectWelFareIsDelivery() == 0) {
                // One dialog is kept in appleDialog and nulled on either button, and isShowing
                // stops a second click from stacking another copy.
                if (appleDialog == null) {
                    appleDialog = new AppleStyleConfirmDialog(MyCartActivity4home.this, 3) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            appleDialog = null;
                            gotoHomeAcitivity();

                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            appleDialog = null;
                        }
                    };
                }
                if (!appleDialog.isShowing()) {
                    appleDialog.showDialog("提示", "您当前的订单金额未满" + AppStatic.getgetMinDeliveryAmount() + "元，不满足送货标准，请继续选购商品！", "去首页", "取消");
                }

            } else {
                // With both types checked (lh 3) the popup in goSubmitOK comes first; otherwise
                // the sold-out gift confirmation runs here before goSubmitOK.
                final int finalLh = lh;
                if (finalLh != 3) {
                    callBack4Dialog(lNoStockP, new SetSomeThingCallBlack() {
                        @Override
                        public void doSomeThing() {
                            goSubmitOK(finalLh, listOK);
                        }
                    });
                } else {
                    goSubmitOK(finalLh, listOK);
                }
            }

        }

    }

    /**
     * @param lh     结算的Key
     * @param listOK
     */
    public void goSubmitOK(int lh, List<CartItemSyncVO> listOK) {
        switch (lh) {
            case 0:
                doSubmit4typeKey(1);
                break;
            case 1:
                doSubmit4typeKey(1);
                break;
            case 2:
                doSubmit4typeKey(0);
                break;
            case 3:
                MyCartCheckVO myCartCheckVO = new MyCartCheckVO(NormalNum, PreSaleNum);
                View contentView = View.inflate(this, R.layout.pop_window_mycart_check, null);
                MyCartCheckPopWindow myCartCheckPopWindow = new MyCartCheckPopWindow(new MyCartCheckPopWindow.MyCartCheckPopWindowCallBack() {
                    @Override
                    public void backCart() {
                    }

                    @Override
                    public void goSubmit(int ii) {
                        doSubmit4typeKey(ii);
                    }
                }, MyCartActivity4home.this, contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true, myCartCheckVO);
                myCartCheckPopWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * Type 1 takes the checked lines that are not pre-sale plus the threshold gifts and reduction;
     * type 0 takes only pre-sale lines and leaves both promotion lists out. Any other value falls
     * into the default branch, which takes every checked line without the promotion lists.
     */
    private void doSubmit4typeKey(int typeKey) {
        List<CartItemSyncVO> doSubmit4typeKeyListOK = new ArrayList<>();
        List<LocalCartItemProduct> lNoStockP = new ArrayList<>();

        List<LargeSpendingItemVO> listLargeSpending1 = null;
        List<LargeSpendingItemVO> listReduction1 = null;
        switch (typeKey) {
            case 1:
                listLargeSpending1 = listLargeSpending;
                listReduction1 = listReduction;
                break;
            case 0:
                break;
        }

        AppStatic.ListOrdersMakedItemProduct.clear();
        double priceTotal = 0;
        double PriceGift = 0;
        double Price = 0;
        boolean isFormat = false;
        // The labelled block lets a failing line leave both the for loop and the switch in one
        // step, with isFormat set so nothing is submitted.
        loop:
        {
            for (LocalCartItemProduct Products : listProduct) {
                if (Products.getCheck()) {
                    switch (typeKey) {
                        case 0:
                            if ("PreSale".equals(Products.getProductTypeKey())) {
                                if (!Products.getIsValid()) {
                                    SimpleAlertDialog("提示", String.format("促销活动'%s'已失效: %s", Products.getPromotionName(), Products.getStatusMsg()), "确定", "");
                                    return;// 活动失效
                                }
                                if ("-999".equals(Products.getStatusCode())) {
                                    String variantName = Products.getVariantName();
                                    if (variantName != null && variantName.contains("<br>")) {
                                        variantName = variantName.split("<br>")[0];
                                    }
                                    SimpleAlertDialog("提示", String.format("您购物车中的 “%s” 商品不能购买，原因：%s。", variantName, Products.getStatusMsg()), "确定", "");
                                    return;// 商品失效
                                }
                                if ((Products.getUUStockQty() < Products.getQty() || Products.getPromotionID() != 0) && (Products.getPromotionID() <= 0 || Products.getProductVariantID() != 0)) {
                                    String productName = GetProductName(Products);
                                    isFormat = true;
                                    if (Products.getUUStockQty() > 0) {
                                        if (Products.getQty() > Products.getUUStockQty()) {
                                            SimpleAlertDialog("提示", String.format("“%s”库存不足", productName), "确定", "");
                                        }
                                    } else {
                                        SimpleAlertDialog("提示", String.format("“%s”没有库存，暂不能下单，请手动取消", productName), "确定", "");
                                    }
                                    break loop;
                                } else {
                                    AppStatic.ListOrdersMakedItemProduct.add(Products);
                                    if (Products.getLocalCartItemProduct() != null && Products.getLocalCartItemProduct().size() > 0) {
                                        for (LocalCartItemProduct localCartItemProduct : Products.getLocalCartItemProduct()) {
                                            if (localCartItemProduct.getUUStockQty() < localCartItemProduct.getQty()) {
                                                isFormat = true;
                                                SimpleAlertDialog("提示", String.format(" 促销%s中 %s库存不足", Products.getPromotionName(), localCartItemProduct.getVariantName()), "确定", "");
                                                break loop;
                                            } else {
                                                priceTotal += mul(localCartItemProduct.getRetailUnitPrice(), localCartItemProduct.getQty());
                                                Price += (localCartItemProduct.getRetailUnitPrice() - (localCartItemProduct.getPromotionID() > 0 ? localCartItemProduct.getUnitPrice() : localCartItemProduct.getRetailMemberPrice())) * localCartItemProduct.getQty();
                                                CartItemSyncVO cartItemSyncVO = new CartItemSyncVO();
                                                cartItemSyncVO.setProductVariantID(localCartItemProduct.getProductVariantID());
                                                cartItemSyncVO.setPromotionGiftItemID(0L);
                                                cartItemSyncVO.setPromotionID(localCartItemProduct.getPromotionID());
                                                cartItemSyncVO.setPromotionItemID(localCartItemProduct.getPromotionItemID());
                                                cartItemSyncVO.setQty(localCartItemProduct.getQty());
                                                cartItemSyncVO.setStepQty(localCartItemProduct.getStepQty());
                                                cartItemSyncVO.setIsPreDel(localCartItemProduct.getIsPreDel());
                                                doSubmit4typeKeyListOK.add(cartItemSyncVO);
                                            }
                                        }
                                    } else {
                                        priceTotal += mul(Products.getRetailUnitPrice(), Products.getQty());
                                        Price += (Products.getRetailUnitPrice() - (Products.getPromotionID() > 0 ? Products.getUnitPrice() : Products.getRetailMemberPrice())) * Products.getQty();
                                        CartItemSyncVO cartItemSyncVO = new CartItemSyncVO();
                                        cartItemSyncVO.setProductVariantID(Products.getProductVariantID());
                                        cartItemSyncVO.setPromotionGiftItemID(0L);
                                        cartItemSyncVO.setPromotionID(Products.getPromotionID());
                                        cartItemSyncVO.setPromotionItemID(Products.getPromotionItemID());
                                        cartItemSyncVO.setQty(Products.getQty());
                                        cartItemSyncVO.setStepQty(Products.getStepQty());
                                        cartItemSyncVO.setIsPreDel(Products.getIsPreDel());
                                        doSubmit4typeKeyListOK.add(cartItemSyncVO);
                                    }
                                    List<LocalCartItemGift> listGift = Products.getListGift();
                                    if (listGift != null) {
                                        List<CartItemSyncVO> listGiftS = new ArrayList<>();
                                        for (LocalCartItemGift tListGift : listGift) {
                                            if (tListGift.getCheck()) {
                                                if (tListGift.getUUStockQty() < tListGift.getQty()) {
                                                    lNoStockP.add(Products);
                                                    listGiftS.clear();
                                                    break;
                                                }
                                                PriceGift += mul(tListGift.getPrice(), tListGift.getQty());
                                                priceTotal += mul(tListGift.getRetailUnitPrice(), tListGift.getQty());
                                                Price += mul(tListGift.getRetailUnitPrice() - tListGift.getPrice(), tListGift.getQty());
                                                CartItemSyncVO cartItemSyncVO = new CartItemSyncVO();
                                                cartItemSyncVO.setProductVariantID(tListGift.getProductVariantID());
                                                cartItemSyncVO.setPromotionGiftItemID(tListGift.getPromotionGiftItemID());
                                                cartItemSyncVO.setPromotionID(tListGift.getPromotionID());
                                                cartItemSyncVO.setPromotionItemID(tListGift.getPromotionItemID());
                                                cartItemSyncVO.setQty(tListGift.getQty());
                                                cartItemSyncVO.setStepQty(tListGift.getStepQty());
                                                cartItemSyncVO.setIsPreDel(tListGift.getIsPreDel());
                                                listGiftS.add(cartItemSyncVO);
                                            }
                                        }
                                        doSubmit4typeKeyListOK.addAll(listGiftS);
                                    }
                                }
                            }
                            break;
                        default:
                            // For type 1 this drops pre-sale lines; for any other value outside 0
                            // the condition is true for every line.
                            if (typeKey != 1 || !"PreSale".equals(Products.getProductTypeKey())) {
                                if (!Products.getIsValid()) {
                                    SimpleAlertDialog("提示", String.format("促销活动'%s'已失效: %s", Products.getPromotionName(), Products.getStatusMsg()), "确定", "");
                                    return;// 活动失效
                                }
                                if ("-999".equals(Products.getStatusCode())) {
                                    String variantName = Products.getVariantName();
                                    if (variantName != null && variantName.contains("<br>")) {
                                        variantName = variantName.split("<br>")[0];
                                    }
                                    SimpleAlertDialog("提示", String.format("您购物车中的 “%s” 商品不能购买，原因：%s。", variantName, Products.getStatusMsg()), "确定", "");
                                    return;// 商品失效
                                }
                                if ((Products.getUUStockQty() < Products.getQty() || Products.getPromotionID() != 0) && (Products.getPromotionID() <= 0 || Products.getProductVariantID() != 0)) {
                                    String productName = GetProductName(Products);
                                    isFormat = true;
                                    if (Products.getUUStockQty() > 0) {
                                        if (Products.getQty() > Products.getUUStockQty()) {
                                            SimpleAlertDialog("提示", String.format("“%s”库存不足", productName), "确定", "");
                                        }
                                    } else {
                                        SimpleAlertDialog("提示", String.format("“%s”没有库存，暂不能下单，请手动取消", productName), "确定", "");
                                    }
                                    break loop;
                                } else {
                                    AppStatic.ListOrdersMakedItemProduct.add(Products);
                                    if (Products.getLocalCartItemProduct() != null && Products.getLocalCartItemProduct().size() > 0) {
                                        for (LocalCartItemProduct localCartItemProduct : Products.getLocalCartItemProduct()) {
                                            if (localCartItemProduct.getUUStockQty() < localCartItemProduct.getQty()) {
                                                isFormat = true;
                                                SimpleAlertDialog("提示", String.format(" 促销%s中 %s库存不足", Products.getPromotionName(), localCartItemProduct.getVariantName()), "确定", "");
                                                break loop;
                                            } else {
                                                priceTotal += mul(localCartItemProduct.getRetailUnitPrice(), localCartItemProduct.getQty());
                                                Price += (localCartItemProduct.getRetailUnitPrice() - (localCartItemProduct.getPromotionID() > 0 ? localCartItemProduct.getUnitPrice() : localCartItemProduct.getRetailMemberPrice())) * localCartItemProduct.getQty();
                                                CartItemSyncVO cartItemSyncVO = new CartItemSyncVO();
                                                cartItemSyncVO.setProductVariantID(localCartItemProduct.getProductVariantID());
                                                cartItemSyncVO.setPromotionGiftItemID(0L);
                                                cartItemSyncVO.setPromotionID(localCartItemProduct.getPromotionID());
                                                cartItemSyncVO.setPromotionItemID(localCartItemProduct.getPromotionItemID());
                                                cartItemSyncVO.setQty(localCartItemProduct.getQty());
                                                cartItemSyncVO.setStepQty(localCartItemProduct.getStepQty());
                                                cartItemSyncVO.setIsPreDel(localCartItemProduct.getIsPreDel());
                                                doSubmit4typeKeyListOK.add(cartItemSyncVO);
                                            }
                                        }
                                    } else {
                                        priceTotal += mul(Products.getRetailUnitPrice(), Products.getQty());
                                        Price += (Products.getRetailUnitPrice() - (Products.getPromotionID() > 0 ? Products.getUnitPrice() : Products.getRetailMemberPrice())) * Products.getQty();
                                        CartItemSyncVO cartItemSyncVO = new CartItemSyncVO();
                                        cartItemSyncVO.setProductVariantID(Products.getProductVariantID());
                                        cartItemSyncVO.setPromotionGiftItemID(0L);
                                        cartItemSyncVO.setPromotionID(Products.getPromotionID());
                                        cartItemSyncVO.setPromotionItemID(Products.getPromotionItemID());
                                        cartItemSyncVO.setQty(Products.getQty());
                                        cartItemSyncVO.setStepQty(Products.getStepQty());
                                        cartItemSyncVO.setIsPreDel(Products.getIsPreDel());
                                        doSubmit4typeKeyListOK.add(cartItemSyncVO);
                                    }
                                    List<LocalCartItemGift> listGift = Products.getListGift();
                                    if (listGift != null) {
                                        List<CartItemSyncVO> listGiftS = new ArrayList<>();
                                        for (LocalCartItemGift tListGift : listGift) {
                                            if (tListGift.getCheck()) {
                                                if (tListGift.getUUStockQty() < tListGift.getQty()) {
                                                    lNoStockP.add(Products);
                                                    listGiftS.clear();
                                                    break;
                                                }
                                                PriceGift += mul(tListGift.getPrice(), tListGift.getQty());
                                                priceTotal += mul(tListGift.getRetailUnitPrice(), tListGift.getQty());
                                                Price += mul(tListGift.getRetailUnitPrice() - tListGift.getPrice(), tListGift.getQty());
                                                CartItemSyncVO cartItemSyncVO = new CartItemSyncVO();
                                                cartItemSyncVO.setProductVariantID(tListGift.getProductVariantID());
                                                cartItemSyncVO.setPromotionGiftItemID(tListGift.getPromotionGiftItemID());
                                                cartItemSyncVO.setPromotionID(tListGift.getPromotionID());
                                                cartItemSyncVO.setPromotionItemID(tListGift.getPromotionItemID());
                                                cartItemSyncVO.setQty(tListGift.getQty());
                                                cartItemSyncVO.setStepQty(tListGift.getStepQty());
                                                cartItemSyncVO.setIsPreDel(tListGift.getIsPreDel());
                                                listGiftS.add(cartItemSyncVO);
                                            }
                                        }
                                        doSubmit4typeKeyListOK.addAll(listGiftS);
                                    }
                                }
                            }
                            break;
                    }
                }
            }

        }
        if (!isFormat) {
            if (doSubmit4typeKeyListOK.size() <= 0 && AppStatic.makeOrdersInfoVO.getSelectWelFareIsDelivery() != 1) { // 防止只勾选了福利商品
                if (AppStatic.makeOrdersInfoVO.getSelectWelFareQty() > 0) {
                    AppleStyleConfirmDialog welfareStopDialog = new AppleStyleConfirmDialog(MyCartActivity4home.this) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(MyCartActivity4home.this, HomeActivity.class);
                            intent.putExtra("homePage", 1);
                            gotoOther4NoAnim(intent);
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    };
                    if (AppStatic.makeOrdersInfoVO.getSelectWelFareAmount() < Double.valueOf(AppStatic.getgetMinDeliveryAmount())) {
                        welfareStopDialog.showDialog("提示", String.format(Locale.CHINA, "您当前的订单金额未满%s元，不满足送货标准，请继续选购商品！", AppStatic.getgetMinDeliveryAmount()), "去选商品", "取消");
                    } else {
                        welfareStopDialog.showDialog("提示", "福利商品不能单独结算，再选一些商品吧~", "去选商品", "取消");
                    }
                } else {
                    toast("请选择商品");
                }
                return;
            }
            // The welfare amount joins the goods total before reductionPrice is taken, and
            // threshold gifts are added after it. Example: goods 200, savings 20 and welfare 30
            // give reductionPrice 210; a threshold gift of 5 then raises priceTotal to 235 but not
            // reductionPrice.
            List<LargeSpendingItemVO> finalListLargeSpending = listLargeSpending1;
            List<LargeSpendingItemVO> finalListReduction = listReduction1;
            if (AppStatic.makeOrdersInfoVO != null){
                priceTotal+=AppStatic.makeOrdersInfoVO.getSelectWelFareAmount();
            }
            double reductionPrice=Arith.sub(priceTotal,Price);//这里需要减去优惠减免的
            if (finalListLargeSpending != null) {
                for (LargeSpendingItemVO mlist : finalListLargeSpending) {
                    if (mlist.getCheck()) {
                        priceTotal += mul(mlist.getPrice(), mlist.getQty());
                        PriceGift += mul(mlist.getPrice(), mlist.getQty());
                        CartItemSyncVO cartItemSyncVO = new CartItemSyncVO();
                        cartItemSyncVO.setProductVariantID(mlist.getProductVariantID());
                        cartItemSyncVO.setPromotionGiftItemID(mlist.getPromotionGiftItemID());
                        cartItemSyncVO.setPromotionID(mlist.getPromotionID());
                        cartItemSyncVO.setPromotionItemID(0L);
                        cartItemSyncVO.setQty(mlist.getQty());
                        cartItemSyncVO.setStepQty(mlist.getQty());
                        cartItemSyncVO.setIsPreDel(mlist.getIsPreDel());
                        doSubmit4typeKeyListOK.add(cartItemSyncVO);
                    }
                }
            }
            if (finalListReduction != null && finalListReduction.size() > 0) {
                AppStatic.makeOrdersInfoVO.setPromotionID(finalListReduction.get(0).getPromotionID());
                AppStatic.makeOrdersInfoVO.setDiscountAmount(finalListReduction.get(0).getPrice());
            } else {
                AppStatic.makeOrdersInfoVO.setPromotionID(0L);
                AppStatic.makeOrdersInfoVO.setDiscountAmount(0.0);
            }
            AppStatic.makeOrdersInfoVO.setListProduct(doSubmit4typeKeyListOK);
            AppStatic.makeOrdersInfoVO.setPriceProduct(priceTotal);
            AppStatic.makeOrdersInfoVO.setPriceDiscount(Price);
            AppStatic.makeOrdersInfoVO.setPriceGift(PriceGift);
            AppStatic.makeOrdersInfoVO.setAmountDue(priceTotal);
            AppStatic.makeOrdersInfoVO.setAmountPaid(Arith.sub(priceTotal,Price));
            if ((AppStatic.makeOrdersInfoVO.getPriceTotalPay() - AppStatic.makeOrdersInfoVO.getDiscountAmount() < Integer.valueOf(AppStatic.getgetMinDeliveryAmount())) && AppStatic.makeOrdersInfoVO.getSelectWelFareIsDelivery() == 0) {
                if (appleDialog == null) {
                    appleDialog = new AppleStyleConfirmDialog(MyCartActivity4home.this, 3) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            appleDialog = null;
                            gotoHomeAcitivity();

                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            appleDialog = null;
                        }
                    };
                }
                if (!appleDialog.isShowing()) {
                    appleDialog.showDialog("提示", "您当前的订单金额未满" + AppStatic.getgetMinDeliveryAmount() + "元，不满足送货标准， 请继续选购商品！", "去首页", "取消");
                }

            } else {
                // Copies into final locals so the callback below can read them.
                final int Type = typeKey;
                final double priceTotalGO = reductionPrice;
                ShowLoadingDialog(MyCartActivity4home.this);
                // The server checks stock for the chosen items against reductionPrice. Code 1
                // opens the order screen, code 3 replaces the cart with the server's copy, code 2
                // only shows the message, and anything else or a failure shows a generic error
                // toast.
                cartService.goShoppingCart_CheckStock(priceTotalGO, doSubmit4typeKeyListOK, new CartServiceSyncCallBackListener() {
                    @Override
                    public void onSuccess(ResultBusinessVO<CartSyncBackVO> resultVO, int requestCode) {
                        HideLoadingDialog();
                        if (resultVO.getCode() == 1) {
                            int SumQTY = 0;
                            boolean isPreDel = false;
                            // SumQTY counts every item sent plus the selected welfare quantity.
                            // Example: items of 2, 1 and 1 with welfare 2 give 6, passed as a
                            // string in MAKE_ORDERS_CART.
                            for (CartItemSyncVO list : doSubmit4typeKeyListOK) {
                                SumQTY += list.getQty();
                                if (list.getIsPreDel() == 1) { // 判断如果存在预售商品，跳转的时候传递值
                                    isPreDel = true;
                                }
                            }
                            if (AppStatic.makeOrdersInfoVO != null) {
                                SumQTY += AppStatic.makeOrdersInfoVO.getSelectWelFareQty();
                            }
                            final Intent intent = new Intent(MyCartActivity4home.this, MakeOrdersActivityNew.class);
                            intent.putExtra("MAKE_ORDERS_CART", SumQTY + "");
                            intent.putExtra("TypeKey", Type == 0 ? "PreSale" : "Normal");
                            final boolean finalIsPreDel = isPreDel;
                            callBack4Dialog(lNoStockP, new SetSomeThingCallBlack() {
                                @Override
                                public void doSomeThing() {
                                    // When any item has IsPreDel 1, the user confirms a delayed
                                    // delivery first and TypeKey is overwritten with "isPreDel";
                                    // declining stays on the cart.
                                    if (finalIsPreDel) {
                                        new AppleStyleConfirmDialog(MyCartActivity4home.this, 2) {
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
                                        }.showDialog("提示", Html.fromHtml("您要结算的商品包含 <font color='#f0302f'>" + AppStatic.getCity().getPreDeliveryTitle() + " </font>商品，不支持立即送达。是否继续去结算？"), "是", "否");
                                    } else {
                                        gotoOtherForResult(intent, requestCodeMakeOrdersActivityNew);
                                    }
                                }
                            });
                        } else if (resultVO.getCode() == 3) {
                            SimpleAlertDialog("提示", resultVO.getMsg(), "确定", "");
                            // The server's copy replaces the local view: the queue and local store
                            // are emptied, the returned lines become the cached server cart and
                            // the badge and list are redrawn.
                            listSyncStep.clear();
                            localCartService.deleteAll();
                            CartSyncBackVO cartSyncBackVO = resultVO.getData();
                            List<LocalCartItemProduct> listProduct3 = cartSyncBackVO.getListProduct();
                            AppStatic.ListServerCartItemProduct = listProduct3;
                            setCartNum(cartSyncBackVO);
                            showData(listProduct3);
                        } else if (resultVO.getCode() == 2) {
                            SimpleAlertDialog("提示", resultVO.getMsg(), "确定", "");

                        } else {
                            toast("结算判断失败");
                        }
                    }

                    @Override
                    public void onFailure(ServiceException exception, int requestCode) {
                        HideLoadingDialog();
                        toast("结算判断失败");
                    }
                });
            }
        }
    }

    /**
     * With no sold-out gifts the action runs at once. Otherwise the promotion names are joined by
     * "、" and the trailing separator is cut; for promotions A and B the dialog lists “A”、“B” and
     * runs the action only on the positive button.
     */
    public void callBack4Dialog(List<LocalCartItemProduct> lNoStockP, SetSomeThingCallBlack callBlack) {
        StringBuffer s = new StringBuffer();
        if (lNoStockP.size() > 0) {
            for (LocalCartItemProduct p : lNoStockP) {
                s.append("“" + p.getPromotionName() + "”、");
            }
            String string = String.format("下列促销<br> %s <br>的赠品<font color='#ff0000'>已赠完</font>，<br>是否取消赠品继续购买？", s.substring(0, s.length() - "、".length()));
            new AppleStyleConfirmDialog(MyCartActivity4home.this, 4) {
                @Override
                public void pozDo(AppleStyleConfirmDialog dialog) {
                    callBlack.doSomeThing();
                    dismiss();
                }

                @Override
                public void negDo(AppleStyleConfirmDialog dialog) {
                    dismiss();
                }
            }.showDialog("提示", Html.fromHtml(string), "是", "否");
        } else {
            callBlack.doSomeThing();
        }
    }

    /**
     * Prefixes the promotion name for promotion lines and the variant name otherwise, and keeps
     * the text before the first "<br>", since the adapter appends a status note after one.
     */
    private String GetProductName(LocalCartItemProduct list) {
        String productName = "";
        if (list.getPromotionID() > 0) {
            productName = String.format("促销 %s", list.getPromotionName());
        } else {
            productName = String.format("商品 %s", list.getVariantName());
        }
        if (productName != null && productName.contains("<br>")) {
            productName = productName.split("<br>")[0];
        }
        return productName;
    }


    /**
     * 当调整商品数量页面返回时刷新当前页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            notNeedRefreshCartNum = true;
            // The delta is the returned quantity minus the line's current one. Example: current 3
            // and returned 5 give +2 for changeQty. With no matching line the current quantity
            // stays 0 and changeQty's loop finds nothing to change.
            if (requestCode == requestCodeAdjustmentNum) {
                // needResume false keeps the following onResume from reloading over the change
                // being applied here.
                needResume = false;
                long ProductVariantID = data.getLongExtra("ProductVariantID", 0);
                long PromotionID = data.getLongExtra("PromotionID", 0);
                int newQty = data.getIntExtra("Qty", 0);
                LocalCartItemProduct localCartItemProduct = new LocalCartItemProduct();
                localCartItemProduct.setProductVariantID(ProductVariantID);
                localCartItemProduct.setPromotionID(PromotionID);
                int Qty = 0;
                for (LocalCartItemProduct tempItem : listProduct) {
                    if (tempItem.getProductVariantID().equals(ProductVariantID) && tempItem.getPromotionID().equals(PromotionID)) { // 更新购物车产品
                        Qty = tempItem.getQty();
                        break;
                    }
                }
                localCartItemProduct.setQty(Qty);
                int qty = newQty - Qty;

                changeQty(localCartItemProduct, qty);
            } else if (requestCode == requestCodeSettlementLogin) {
                needResume = false;
                notNeedRefreshCartNum = true;
                List<LocalCartItemProduct> localCartItemProductList = localCartService.getList();
                List<LocalCartItemProduct> listLargeSpendingProduct = new ArrayList<>();
                // The local lines are split by promotion before merging, as in syncLocalData.
                List<LocalCartItemProduct> localCartItemProductList2 = operatePromoData(localCartItemProductList);

                // Local lines are merged into the server cart; when there are none, settlement
                // resumes at once through tvSettlement.
                if (localCartItemProductList != null && localCartItemProductList.size() > 0) {
                    syncLocalCartItem(localCartItemProductList2);
                } else {
                    tvSettlement.performClick();
                }
            } else if (requestCode == requestCodeGotoFavoriateLogin) {
                tvGotoFavoriate.performClick();
            } else if (requestCode == requestCodeMakeOrders) {
                notNeedRefreshCartNum = true;
            }
        } else {
            if (requestCode == requestCodeAdjustmentNum) {
                notNeedRefreshCartNum = true;
                needResume = false;
            } else if (requestCode == requestCodeMakeOrdersActivityNew) {
                needResume = false;

            } else if (requestCode == requestCodeMakeOrders) {
                notNeedRefreshCartNum = true;
                needResume = false;
            }
        }
    }


    /**
     * Builds one cart entry for a product line with gift item ID 0; a JSONException is printed and
     * the object is returned with whatever fields were already put.
     */
    private JSONObject getJSONObject4Data(LocalCartItemProduct local) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ProductVariantID", local.getProductVariantID());
            obj.put("PromotionGiftItemID", 0);
            obj.put("PromotionID", local.getPromotionID());
            obj.put("PromotionItemID", local.getPromotionItemID());
            obj.put("Qty", local.getQty());
            obj.put("StepQty", local.getStepQty());
            obj.put("isPreDel", local.getIsPreDel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The gift version sends the gift's own PromotionGiftItemID.
     */
    private JSONObject getJSONObject4Data(LocalCartItemGift local) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ProductVariantID", local.getProductVariantID());
            obj.put("PromotionGiftItemID", local.getPromotionGiftItemID());
            obj.put("PromotionID", local.getPromotionID());
            obj.put("PromotionItemID", local.getPromotionItemID());
            obj.put("Qty", local.getQty());
            obj.put("StepQty", local.getStepQty());
            obj.put("isPreDel", local.getIsPreDel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Rows are the product lines, then a welfare row if the order has welfare items, then the
     * threshold row if any promotion is eligible. Example: 3 lines with both extras give 5 rows,
     * welfare at position 3 and threshold at 4; without welfare the threshold row is at 3.
     */
    private class AdapterCart extends BaseAdapter {

        Context context;
        LayoutInflater inflater;

        List<LocalCartItemProduct> listProduct;
        List<LargeSpendingItemVO> listLargeSpending;
        boolean hasWelFare = false;
        boolean hasLargeSpending = false;

        private final int hei;

        AdapterCart(Context _context, List<LocalCartItemProduct> _listProduct, List<LargeSpendingItemVO> listLargeSpending) {
            context = _context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listProduct = _listProduct;
            this.listLargeSpending = listLargeSpending;
            hei = (int) DeviceUtil.dip2pxf(_context, 16f);
        }

        /**
         * The two flags are reset and set on each count so getView, which reads them, matches the
         * current data.
         */
        @Override
        public int getCount() {
            int size = listProduct.size();
            hasWelFare = false;
            hasLargeSpending = false;
            if (listLargeSpending.size() > 0) {
                size += 1;
                hasLargeSpending = true;
            }
            if (AppStatic.makeOrdersInfoVO != null) {
                List<CartWelFareVO> cartWelFareVOList = AppStatic.makeOrdersInfoVO.getCartWelFareVOList();
                if (cartWelFareVOList != null && cartWelFareVOList.size() > 0) {
                    size += 1;
                    hasWelFare = true;
                }
            }

            return size;
        }

        /**
         * Extra rows return null; getView and the long-click handler use that to tell them apart
         * from product lines.
         */
        @Override
        public LocalCartItemProduct getItem(int position) {
            if (position >= listProduct.size()) {

                return null;
            } else {
                return listProduct.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InlinedApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new view, so the row's listeners and child views are rebuilt
            // from the current data.
            View view = null;
            LocalCartItemProduct item = getItem(position);
            if (item == null) {


                if (position - listProduct.size() == 0 && hasWelFare) {
                    view = inflater.inflate(R.layout.item_cart_welfare, parent, false);
                    TextView welfareTipTV = (TextView) view.findViewById(R.id.tv_welfare_tip);
                    ImageView welfareBG = (ImageView) view.findViewById(R.id.iv_welfare);
                    LinearLayout llWelfareItem = (LinearLayout) view.findViewById(R.id.ll_welfare_item);
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE) //不做磁盘缓存
                            .centerCrop()//设置图片跟随控件，铺满控件，会被裁剪
                            ;
                    Glide.with(context).asGif()
                            .load(R.drawable.welfare)
                            .apply(options)
                            .into(welfareBG);
                    List<CartWelFareVO> cartWelFareVOList = AppStatic.makeOrdersInfoVO.getCartWelFareVOList();
                    if (cartWelFareVOList != null) {
                        String qty = "多"; // 数量对应的文字（一，两，多）
                        if (cartWelFareVOList.size() == 1) {
                            qty = "一";
                        } else if (cartWelFareVOList.size() == 2) {
                            qty = "两";
                        }
                        String s = String.format(Locale.CHINA, getString(R.string.cart_welfare_tip), qty);
                        welfareTipTV.setText(s);
                        // The container is emptied first, or each redraw would add the welfare
                        // items again.
                        llWelfareItem.removeAllViews(); // 重新设置的时候要先remove下界面， 不然每次刷新都会页面都会叠加一次

                        for (CartWelFareVO vo : cartWelFareVOList) {
                            CartWelFareItemView welfareItemView = new CartWelFareItemView(context);
                            // A welfare item change recounts the totals with statistical(false),
                            // leaving the threshold selection as it is.
                            welfareItemView.setCartWelFareVO(vo, v -> {
                                if (AppStatic.makeOrdersInfoVO.getCartWelFareVOList() != null)
                                    statistical(false);
                            });
                            llWelfareItem.addView(welfareItemView);
                        }
                    }
                }
                // The threshold row sits one after the welfare row when both exist, or directly
                // after the product lines when there is no welfare row.
                if ((position - listProduct.size() == 1 && hasLargeSpending && hasWelFare) || (position - listProduct.size() == 0 && hasLargeSpending && !hasWelFare)) {
                    view = inflater.inflate(R.layout.item_cart_large, parent, false);
                    ViewHolder holder1 = new ViewHolder();
                    holder1.llGift = view.findViewById(R.id.llGift);
                    view.setTag(holder1);
                    holder1.llGift.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (listLargeSpendingPater != null && listLargeSpendingPater.size() > 0) {
                        for (int i = 0; i < listLargeSpendingPater.size(); i++) {
                            LargeSpendingItemVO largeSpendingItemVO = listLargeSpendingPater.get(i);
                            // Each eligible promotion is wrapped as a gift view: quantity 0,
                            // StepQty from the promotion's quantity, stock from UUQTY4List and
                            // check state from the promotion. The view ID CartItemGiftViewID2
                            // sends clicks to the promotion dialog in onClick, and check changes
                            // go to largeSpendingCcheckedChangeListener.
                            LocalCartItemGift tItem = new LocalCartItemGift();
                            tItem.setProductVariantID(largeSpendingItemVO.getProductVariantID());
                            tItem.setVariantName(largeSpendingItemVO.getPromotionName());
                            tItem.setQty(0);
                            tItem.setStepQty(largeSpendingItemVO.getQty());
                            tItem.setPromotionID(largeSpendingItemVO.getPromotionID());
                            tItem.setPromotionItemID(largeSpendingItemVO.getPromotionItemID());
                            tItem.setPromotionGiftItemID(largeSpendingItemVO.getPromotionGiftItemID());
                            tItem.setUUStockQty(largeSpendingItemVO.getUUQTY4List());
                            tItem.setPrice(largeSpendingItemVO.getPrice());
                            tItem.setCheck(largeSpendingItemVO.getCheck());
                            tItem.setIsPreDel(largeSpendingItemVO.getIsPreDel());
                            CartItemGiftView giftView = new CartItemGiftView(context);
                            giftView.cbGift.setEnabled(true);
                            giftView.setId(CartItemGiftViewID2);
                            giftView.setLayoutParams(itemLP);
                            giftView.setProductGiftItemVO(tItem);
                            giftView.setOnCheckedChangeListener(largeSpendingCcheckedChangeListener);
                            giftView.setLargeSpending(largeSpendingItemVO);
                            giftView.setOnClickListener(MyCartActivity4home.this);
                            holder1.llGift.addView(giftView);

                        }
                    }

                }

            } else {
                view = inflater.inflate(R.layout.item_cart, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.cbCheck = (CheckBox) view.findViewById(R.id.cbCheck);
                holder.ivProduct = (ImageView) view.findViewById(R.id.ivProduct);
                holder.ivFlag = (ImageView) view.findViewById(R.id.ivFlag);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.tvPromoName = (TextView) view.findViewById(R.id.tvPromoName);
                holder.llPromoTitle = (LinearLayout) view.findViewById(R.id.llPromoTitle);

                holder.tvPromoFlag = (TextView) view.findViewById(R.id.tvPromoFlag);
                holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                holder.llNum = (LinearLayout) view.findViewById(R.id.llNum);
                holder.tvSub = (ImageView) view.findViewById(R.id.tvSub);
                holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
                tvNum = holder.tvNum;
                holder.tvAdd = (ImageView) view.findViewById(R.id.tvAdd);
                holder.llGift = (LinearLayout) view.findViewById(R.id.llGift);
                holder.llNormal = (LinearLayout) view.findViewById(R.id.llNormal);
                holder.llPromo = (LinearLayout) view.findViewById(R.id.llPromo);
                holder.lvProdList = (MyListView) view.findViewById(R.id.lvProdList);

                view.setTag(holder);

                // For non-promotion lines with status -999 or -888 the status message is appended
                // to the stored name in small red HTML. The contains test keeps later redraws from
                // appending it again, and it is this appended part that checkout and
                // GetProductName cut off at "<br>".
                if (item.getPromotionID() == 0 && ("-999".equals(item.getStatusCode()) || "-888".equals(item.getStatusCode()))) {
                    String variantName = item.getVariantName();
                    if (!variantName.contains(item.getStatusMsg())) {
                        item.setVariantName(variantName + "<br>" + "<small><font color=\"#ff0000\">" + item.getStatusMsg() + "</font></small>");
                    }
                }
                holder.tvPromoName.setText(item.getPromotionName());
                holder.cbCheck.setTag(item);
                // The check state is read back from the saved store on each bind, so a line keeps
                // its selection across reloads.
                item.setCheck(BaseActivity.getCheckedState(MyCartActivity4home.this, item));
                holder.cbCheck.setChecked(item.getCheck());
                holder.cbCheck.setOnCheckedChangeListener(onCheckedChangeListener);
                if (!item.getIsValid()) {
                    holder.tvPromoFlag.setVisibility(View.VISIBLE);
                    holder.tvPromoFlag.setText(String.format("已失效：%s", item.getStatusMsg()));
                } else {
                    holder.tvPromoFlag.setVisibility(View.GONE);
                }
                List<LocalCartItemProduct> localCartItemProduct = item.getLocalCartItemProduct();
                // The bundle layout is used when the line has sub-items, its own variant ID is 0,
                // and it is not a PromotForSingle promotion whose gift mode is GiftForSinglePlan
                // or empty; any other line uses the single-product layout.
                if ((localCartItemProduct != null && localCartItemProduct.size() > 0) && item.getProductVariantID() == 0 && !(
                        item.getPromotModeKey() != null &&
                                item.getPromotGiftModeKey() != null &&
                                item.getPromotModeKey().equals("PromotForSingle") && (item.getPromotGiftModeKey().equals("GiftForSinglePlan") || item.getPromotGiftModeKey().equals("")))) {
                    holder.llPromo.setVisibility(View.VISIBLE);
                    holder.llNormal.setVisibility(View.GONE);
                    holder.llPromoTitle.setVisibility(View.VISIBLE);
                    ProductListAdapter adapter = new ProductListAdapter(context, localCartItemProduct, item);
                    holder.lvProdList.setAdapter(adapter);
                    holder.lvProdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            syncNoBack(0);
                            dismissPopupWindow();
                            Adapter adapter1 = parent.getAdapter();
                            LocalCartItemProduct positionItem = (LocalCartItemProduct) adapter1.getItem(position);
                            // Sub-item clicks open the product page with promotion 0.
                            gotoProductDetail(positionItem.getProductVariantID(), 0);
                        }
                    });
                } else {
                    holder.llNormal.setVisibility(View.VISIBLE);
                    holder.llPromo.setVisibility(View.GONE);
                    String variantName = item.getVariantName();
                    // A single-product row built from a line with sub-items shows the first
                    // sub-item's name.
                    if (localCartItemProduct != null && localCartItemProduct.size() > 0) {
                        variantName = localCartItemProduct.get(0).getVariantName();
                    }
                    ToolsUtil.setVariantName4FuckingServer(variantName, item, holder.tvName, MyCartActivity4home.this);


                    Glide.with(context)
                            .load(item.getItemImagePath())
                            .apply(AppStatic.glide_options)
                            .into(holder.ivProduct);

                    int qty = item.getQty();

                    holder.tvNum.setText(String.valueOf(qty));
                    // Promotion lines show the promotion unit price; other lines show the member
                    // price, the same prices statistical uses for totals.
                    if (item.getPromotionID() > 0) {
                        holder.ivFlag.setVisibility(View.VISIBLE);
                        holder.llPromoTitle.setVisibility(View.VISIBLE);
                        holder.tvPrice.setText(String.format("￥%#.2f", item.getUnitPrice()));

                    } else {
                        holder.llPromoTitle.setVisibility(View.GONE);
                        holder.ivFlag.setVisibility(View.GONE);
                        holder.tvPrice.setText(String.format("￥%#.2f", item.getRetailMemberPrice()));
                    }

                    // Each quantity control carries its line in the tag, which onClick reads back.
                    holder.llNum.setTag(item);
                    holder.llNum.setOnClickListener(MyCartActivity4home.this);
                    holder.tvNum.setTag(item);
                    holder.tvNum.setOnClickListener(MyCartActivity4home.this);
                    holder.tvAdd.setTag(item);
                    holder.tvSub.setTag(item);
                    holder.tvAdd.setOnClickListener(MyCartActivity4home.this);
                    holder.tvSub.setOnClickListener(MyCartActivity4home.this);

                }
                List<LocalCartItemGift> listGift = item.getListGift();
                if (listGift != null && listGift.size() > 0) {
                    holder.llGift.removeAllViews();

                    LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    boolean hasTat = false;
                    // Gifts with quantity 0 are hidden; a gift shows as checked only while its
                    // line is checked, and the container is hidden when no gift is shown.
                    for (LocalCartItemGift tItem : listGift) {
                        if (tItem.getQty() > 0) {
                            CartItemGiftView giftView = new CartItemGiftView(context);
                            giftView.setId(CartItemGiftViewID);
                            giftView.setLayoutParams(itemLP);
                            giftView.setProductGiftItemVO(tItem);
                            giftView.setTag(tItem);
                            if (item.getCheck())
                                giftView.setChecked(tItem.getCheck());
                            else
                                giftView.setChecked(false);
                            giftView.setOnCheckedChangeListener(giftCcheckedChangeListener);
                            giftView.setOnClickListener(MyCartActivity4home.this);
                            holder.llGift.addView(giftView);
                            hasTat = true;
                        }
                    }
                    holder.llGift.setVisibility(hasTat ? View.VISIBLE : View.GONE);
                } else {
                    holder.llGift.setVisibility(View.GONE);
                }
            }
            return view;
        }

        protected class ViewHolder {
            protected CheckBox cbCheck;
            protected ImageView ivProduct;
            protected ImageView ivFlag;
            protected TextView tvName;
            protected TextView tvPromoName;
            protected TextView tvPromoFlag;
            protected TextView tvPrice;
            protected LinearLayout llNum;
            protected ImageView tvSub;
            protected TextView tvNum;
            protected ImageView tvAdd;
            protected LinearLayout llGift;
            protected LinearLayout llNormal;
            protected LinearLayout llPromo;
            protected MyListView lvProdList;
            protected LinearLayout llPromoTitle;

        }
    }

    //赠品 Start
    protected class ProductListClickListener implements View.OnClickListener {
        Context context;
        LocalCartItemProduct parentItem;

        ProductListClickListener(Context context, LocalCartItemProduct parentItem) {
            this.context = context;
            this.parentItem = parentItem;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llNum:
                case R.id.tvNum:
                    dismissPopupWindow();
                    Intent intentAdjutNum = new Intent(context, AdjustmentNumActivity.class);
                    LocalCartItemProduct localObj = parentItem;
                    intentAdjutNum.putExtra("ProductVariantID", localObj.getProductVariantID());
                    intentAdjutNum.putExtra("PromotionID", localObj.getPromotionID());
                    intentAdjutNum.putExtra("Qty", localObj.getQty());
                    intentAdjutNum.putExtra("UUStockQty", localObj.getUUStockQty());
                    intentAdjutNum.putExtra("ItemCount", localObj.getItemCount());
                    startActivityForResult(intentAdjutNum, requestCodeAdjustmentNum); // 调增商品数量
                    break;
            }
        }
    }

    /**
     * Lists a bundle's sub-items read-only: checkboxes and editable quantity controls are hidden,
     * the fixed quantity and the promotion unit price are shown.
     */
    private class ProductListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        List<LocalCartItemProduct> list;
        LocalCartItemProduct parentItem;

        public ProductListAdapter(Context _context, List<LocalCartItemProduct> _list, LocalCartItemProduct parentItem) {
            inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            list = _list;
            this.parentItem = parentItem;
            context = _context;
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            LocalCartItemProduct item = list.get(position);

            if (view == null) {
                view = inflater.inflate(R.layout.item_cart_item_promotions, viewGroup, false);
            }
            // The holder is kept in the view tag, so a reused view skips the lookups; the click
            // listener is bound once per view to this adapter's parent line.
            ViewHolder holder = (ViewHolder) view.getTag();

            if (holder == null) {
                holder = new ViewHolder();
                holder.cbCheck = (CheckBox) view.findViewById(R.id.cbCheck);
                holder.cbNoCheck = (CheckBox) view.findViewById(R.id.cbNoCheck);
                holder.ivProduct = (ImageView) view.findViewById(R.id.ivProduct);
                holder.ivFlag = (ImageView) view.findViewById(R.id.ivFlag);
                holder.ivZFlag = (ImageView) view.findViewById(R.id.ivZFlag);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                holder.tvVipPrice = (TextView) view.findViewById(R.id.tvVipPrice);
                holder.llNum = (LinearLayout) view.findViewById(R.id.llNum);
                holder.llNumNoEdit = (LinearLayout) view.findViewById(R.id.llNumNoEdit);
                holder.tvSub = (ImageView) view.findViewById(R.id.tvSub);
                holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
                holder.tvAdd = (ImageView) view.findViewById(R.id.tvAdd);
                holder.tvNumNoEdit = (TextView) view.findViewById(R.id.tvNumNoEdit);
                ProductListClickListener listener = new ProductListClickListener(context, parentItem);
                holder.llNum.setOnClickListener(listener);
                holder.tvNum.setOnClickListener(listener);

                view.setTag(holder);
            }

            holder.ivFlag.setVisibility(View.VISIBLE);
            holder.ivZFlag.setVisibility(View.GONE);

            holder.llNum.setTag(item);
            holder.tvNum.setTag(item);

            holder.cbCheck.setVisibility(View.GONE);
            holder.cbNoCheck.setVisibility(View.GONE);

            holder.tvNumNoEdit.setText(String.valueOf(item.getQty()));
            holder.llNumNoEdit.setVisibility(View.VISIBLE);
            holder.llNum.setVisibility(View.GONE);

            Glide.with(getApplicationContext()).load(item.getItemImagePath()).apply(AppStatic.glide_options).into(holder.ivProduct);
            ToolsUtil.setVariantName4FuckingServer(item, holder.tvName, context);
            holder.tvPrice.setText(String.format("￥%#.2f", item.getUnitPrice()));

            return view;
        }
    }

    //赠品 end

    public void setCartNum(CartSyncBackVO data) {
        int SumQTY = 0;

        for (LocalCartItemProduct list : data.getListProduct()) {
            if (list.getLocalCartItemProduct() != null && list.getLocalCartItemProduct().size() > 0) {// 算上 大额的
                for (LocalCartItemProduct localCartItemProduct : list.getLocalCartItemProduct()) {
                    SumQTY += localCartItemProduct.getQty();
                }
            } else {
                SumQTY += list.getQty();
            }
            for (LocalCartItemGift mlist : list.getListGift()) {
                SumQTY += mlist.getQty();
            }
        }
        Log.d("获取到的购物车的数量1：", "数量：" + SumQTY);
        if (tvCartNum != null) {
            tvCartNum.setVisibility((SumQTY <= 0) ? View.GONE : View.VISIBLE);
            tvCartNum.setText(String.valueOf(SumQTY));
        }
        GetCartNum.returnCartNum = SumQTY;
        AppStatic.Cart_Num = SumQTY;
    }

    /**
     * Same count as setCartNum but over AppStatic.ListServerCartItemProduct, and called on every
     * statistical pass.
     */
    public void notifyCartNum() {
        int SumQTY = 0;
        for (LocalCartItemProduct list : AppStatic.ListServerCartItemProduct) {
            if (list.getLocalCartItemProduct() != null && list.getLocalCartItemProduct().size() > 0) {// 算上 大额的
                for (LocalCartItemProduct localCartItemProduct : list.getLocalCartItemProduct()) {
                    SumQTY += localCartItemProduct.getQty();
                }
            } else {
                SumQTY += list.getQty();
            }
            for (LocalCartItemGift mlist : list.getListGift()) {
                SumQTY += mlist.getQty();
            }
        }
        Log.d("获取到的购物车的数量1：", "数量：" + SumQTY);
        if (tvCartNum != null) {
            tvCartNum.setVisibility((SumQTY <= 0) ? View.GONE : View.VISIBLE);
            tvCartNum.setText(String.valueOf(SumQTY));
        }
        GetCartNum.returnCartNum = SumQTY;
        AppStatic.Cart_Num = SumQTY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_my_cart_4home);
        inRBview();
        UMonUtils.UMonEvent(this, "V2_SelectShoppingCart", "", String.valueOf(AppStatic.getCustomerID()));
        // A fresh order info object each time the screen is created; getCount and statistical read
        // it, so it must exist before the adapter draws.
        AppStatic.makeOrdersInfoVO = new MakeOrdersInfoVO();
        // The queue has to exist before any click or callback calls save or syncNoBack.
        listSyncStep = new ArrayList<CartItemSyncVO>();
        brand_club_img = findViewById(R.id.brand_club_img);
        BrandClubImageOnClickListener.initBrandClubImage(MyCartActivity4home.this, brand_club_img);
        topBar = (TopBarView) findViewById(R.id.topBar);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        llTotal = (LinearLayout) findViewById(R.id.llTotal);
        llOthersBuy = (LinearLayout) findViewById(R.id.llOthersBuy);
        llSettlement = (LinearLayout) findViewById(R.id.llSettlement);
        ll_add_package = (LinearLayout) findViewById(R.id.ll_add_package);

        lvList = (ListView) findViewById(R.id.lvList);

        gridOthersBuy = (GridView) findViewById(R.id.gridOthersBuy);
        tvSettlement = (TextView) findViewById(R.id.tvSettlement);
        tv_package = (TextView) findViewById(R.id.tv_package);
        ImgHome = findViewById(R.id.ImgHome);

        needResume = true;
        tvGotoFavoriate = (TextView) findViewById(R.id.tvGotoFavoriate);
        tvGotoHome = (TextView) findViewById(R.id.tvGotoHome);
        tvCheckAll = (TextView) findViewById(R.id.tvCheckAll);
        btn_CheckAll = (TextView) findViewById(R.id.btn_CheckAll);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        tvNumAll = (TextView) findViewById(R.id.tvNumAll);
        tvPriceTotal = (TextView) findViewById(R.id.tvPriceTotal);
        tvReduction = (TextView) findViewById(R.id.tvReduction);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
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

        localCartService = new LocalCartServiceImpl(getApplicationContext());
        localCartItemGiftDao = AppDaoSession.getSingle(MyCartActivity4home.this).getLocalCartItemGiftDao();
        listProduct = new ArrayList<LocalCartItemProduct>();
        listLargeSpending = new ArrayList<LargeSpendingItemVO>();
        listReduction = new ArrayList<LargeSpendingItemVO>();

        // The adapter's threshold list is listLargeSpendingPater, the eligible promotions, not the
        // chosen gift list.
        adapterCart = new AdapterCart(this, listProduct, listLargeSpendingPater);
        lvList.setAdapter(adapterCart);
        // With the footer and the extra rows, positions can go past the product lines, which is
        // why the click handler checks the position against listProduct.
        lvList.addFooterView(new View(this));
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                syncNoBack(0);
                dismissPopupWindow();
                if (position < listProduct.size()) {
                    LocalCartItemProduct localCartItemProduct = listProduct.get(position);
                    // A bundle header with variant ID 0 opens its first sub-item, or 0 when it has
                    // none.
                    long productVariantID = (localCartItemProduct.getProductVariantID() == 0) ?
                            ((localCartItemProduct.getLocalCartItemProduct() != null &&
                                    localCartItemProduct.getLocalCartItemProduct().size() > 0) ?
                                    localCartItemProduct.getLocalCartItemProduct().get(0).getProductVariantID() : 0) :
                            localCartItemProduct.getProductVariantID();
                    gotoProductDetail(productVariantID, localCartItemProduct.getPromotionID() != null ? localCartItemProduct.getPromotionID() : 0);
                }
            }
        });
        lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                final LocalCartItemProduct localCartItemProduct = adapterCart.getItem(position);
                // Returning true on the welfare, threshold and footer rows consumes the long press
                // without a dialog.
                if (localCartItemProduct == null) return true;

                new AppleStyleConfirmDialog(MyCartActivity4home.this) {

                    @Override
                    public void pozDo(AppleStyleConfirmDialog dialog) {

                        ShowLoadingDialog(MyCartActivity4home.this);
                        deleteList.clear();
                        // deleteOne queues the negative steps and goDelete sends or applies them.
                        deleteOne(localCartItemProduct);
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
            @SuppressLint("ResourceType")
            @Override
            public void onSuccess(ResultBusinessVO<CartSyncBackVO> r, int requestCode) {
                // On success the queue and local store are emptied and the welfare list refreshed
                // before acting on the request code.
                if (r.isSuccess()) {
                    listSyncStep.clear();
                    localCartService.deleteAll();

                    CartSyncBackVO data = r.getData();
                    AppStatic.makeOrdersInfoVO.setCartWelFareVOList(data.getCartWelFareVOList());
                    switch (requestCode) {
                        // Init sync replaces the cached server cart and updates the badge; the
                        // resume code below redraws without updating the badge.
                        case requestCodeInitSync:
                            AppStatic.ListServerCartItemProduct = data.getListProduct();
                            setCartNum(data);
                            showData(AppStatic.ListServerCartItemProduct);
                            HideLoadingDialog();
                            Log.d("onResume的值", "" + onResume);
                            break;
                        case requestCodeFinishSync:
                            HideLoadingDialog();
                            finish();
                            break;
                        // By now the queue is empty, so this second settlement click goes straight
                        // to doSubmit.
                        case requestCodeNextSync:
                            tvSettlement.performClick();
                            HideLoadingDialog();
                            break;
                        case requestCodeGotoFavoriateSync:
                            tvGotoFavoriate.performClick();
                            HideLoadingDialog();
                            break;
                        case requestCodeGotoHomeSync:
                            tvGotoHome.performClick();
                            HideLoadingDialog();
                            break;
                        case requestCodeGotoRightMenuSync:
                            topBar.ivRight.performClick();
                            HideLoadingDialog();
                            break;
                        case requestCodeResume:
                            AppStatic.ListServerCartItemProduct = data.getListProduct();

                            showData(AppStatic.ListServerCartItemProduct);
                            HideLoadingDialog();
                            break;
                        default:
                            HideLoadingDialog();
                            break;


                    }
                } else {
                    HideLoadingDialog();
                    toast("同步数据失败,");
                    // Calling super.finish avoids the overridden finish, which would try to sync
                    // the same queue again.
                    if (requestCode == requestCodeFinishSync) MyCartActivity4home.super.finish();
                }
            }

            @Override
            public void onFailure(ServiceException exception, int requestCode) {

                HideLoadingDialog();
                toast("同步数据失败");
                if (requestCode == requestCodeFinishSync) MyCartActivity4home.super.finish();
            }
        });
        // For each promotion the server reports invalid, a dialog is shown if a checked line uses
        // it, with names over 12 characters cut to 10 plus "...", and checkout stops. Example: a
        // 15-character name shows its first 10 characters. Only when no checked line matches does
        // doSubmit run; a failure just hides the loading dialog.
        cartService.setInvalidPromotionCallBackListener(new CartServiceGetInvaidPromotionCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<List<LocalCartItemProduct>> r) {
                if (r.isSuccess()) {
                    HideLoadingDialog();
                    List<LocalCartItemProduct> data = r.getData();
                    if (data != null && data.size() > 0) {
                        boolean isNoInvalid = true;
                        for (final LocalCartItemProduct localCartItemProduct : data) {

                            for (LocalCartItemProduct localCartItemProduct1 : listProduct) {
                                if (localCartItemProduct1.getCheck() && localCartItemProduct1.getPromotionID() > 0 && localCartItemProduct1.getPromotionID().equals(localCartItemProduct.getPromotionID())) {
                                    String promotionName = localCartItemProduct1.getPromotionName();
                                    if (!TextUtils.isEmpty(promotionName)){
                                        if (promotionName.length()>12){
                                            promotionName=promotionName.substring(0,10)+"...";
                                        }
                                    }
                                    new AppleStyleConfirmDialog(MyCartActivity4home.this) {

                                        @Override
                                        public void pozDo(AppleStyleConfirmDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void negDo(AppleStyleConfirmDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }.showDialog("提示", String.format("促销:%s已失效, \n失效原因:%s", promotionName, localCartItemProduct.getStatusMsg()), "确定", "");
                                    isNoInvalid = false;
                                    break;
                                }
                            }
                            if (!isNoInvalid)
                                break;
                        }
                        if (isNoInvalid)
                            doSubmit();
                    } else {
                        if (data == null || data.size() == 0) {
                            doSubmit();//没有失效的促销时直接结算
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServiceException exception) {
                HideLoadingDialog();
            }
        });

        // 大家都在买
        sectionService = new SectionServiceImpl();
        // Loads the hot-sale products as one scrolling row: the grid is 106 dp times the product
        // count wide with one column per product. Example: 5 products give a 530 dp grid of 5
        // columns. The row is shown only when the cart has no lines and no welfare list.
        sectionService.setSectionServiceGetListCallBackListener(new SectionServiceGetListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<SectionVO> r) {
                if (r.isSuccess()) {
                    SectionVO data = r.getData();
                    List<SectionProductVO> list = data.getListSectionProduct();


                    int nColumn = list.size();

                    // 计算整个grid的宽度
                    int width = AppStatic.dp2px(106) * nColumn;

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    gridOthersBuy.setLayoutParams(param);
                    gridOthersBuy.setNumColumns(nColumn);
                    othersBuyAdapater = new OthersBuyAdapater(list);

                    gridOthersBuy.setAdapter(othersBuyAdapater);
                    llOthersBuy.setVisibility((listProduct.size() <= 0 && !AppStatic.makeOrdersInfoVO.hasWelFareList()) ? View.VISIBLE : View.GONE);
                } else {
                    llOthersBuy.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(ServiceException exception) {
                Log.e(tag, "获取大家都在买数据失败：" + exception.getMessage());
            }
        });

    }

    /**
     * Sets the tab icons and click targets; rb_cart is also listened to, but onClick has no case
     * for it.
     */
    private void inRBview() {
        rghometab = (RadioGroup) findViewById(R.id.rg_home_tab);
        rbmy = (HomeTabView) findViewById(R.id.rb_my);
        rbcart = (HomeTabView) findViewById(R.id.rb_cart);
        rborder = (HomeTabView) findViewById(R.id.rb_order);
        rbcategory = (HomeTabView) findViewById(R.id.rb_category);
        rbhome = (HomeTabView) findViewById(R.id.rb_home);
        rbmy.setTopDrawable(R.drawable.selector_home_tab_my);
        rbcart.setTopDrawable(R.drawable.selector_home_tab_cart);
        rborder.setTopDrawable(R.drawable.selector_home_tab_order);
        rbcategory.setTopDrawable(R.drawable.selector_home_tab_category);
        rbhome.setTopDrawable(R.drawable.selector_home_tab_home);
        rbmy.setOnClickListener(this);
        rbcart.setOnClickListener(this);
        rborder.setOnClickListener(this);
        rbcategory.setOnClickListener(this);
        rbhome.setOnClickListener(this);
        tvCartNum = (TextView) findViewById(R.id.tv_cart_number);
        imgCart_icon = (ImageView) findViewById(R.id.iv_cart);
        intentHome = new Intent(MyCartActivity4home.this, HomeActivity.class);


    }

    // 同步本地产品数据
    private void syncLocalData() {
        List<LocalCartItemProduct> localCartItemProductList = localCartService.getList();
        List<LocalCartItemProduct> listLargeSpendingProduct = new ArrayList<>();
        List<LocalCartItemProduct> localCartItemProductList2 = operatePromoData(localCartItemProductList);// 拆分促销数据

        if (AppStatic.isLogined()) {
            syncLocalCartItem(localCartItemProductList2);
        } else {
            Log.d("syncLocalData执行了", "syncLocalData执行了&&&");
            showData(localCartItemProductList2);
        }
    }

    public List<LocalCartItemProduct> operatePromoData(List<LocalCartItemProduct> localCartItemProductList) {
        OperatePromoData operatePromoData = new OperatePromoData();
        return operatePromoData.operatePromoData(localCartItemProductList);
    }


    /**
     * If another sync is running, the whole local reload is retried after 500 ms on a handler of
     * the calling thread, rereading the store then; otherwise the lines are sent with sync mode 1
     * under the init request code.
     */
    private void syncLocalCartItem(List<LocalCartItemProduct> localCartItemProductList) {
        OperatePromoData operatePromoData = new OperatePromoData();
        List<CartItemSyncVO> listSync = operatePromoData.getListSync(localCartItemProductList);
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
     * Refills the adapter's list in place, restores each line's saved check state, and runs the
     * full recompute including threshold selection; an empty list shows llEmpty.
     */
    private void showData(List<LocalCartItemProduct> listProduct2) {

        listProduct.clear();

        if (listProduct2 != null) {
            for (LocalCartItemProduct item : listProduct2) {
                item.setCheck(getCheckedState(this, item));// 设保存本地的check数据
                Log.d("newQty", String.format("promotionid :%s:qty:%s", String.valueOf(item.getPromotionID()), String.valueOf(item.getQty())));
                listProduct.add(item);
            }
        }

        statistical(true);
        lvList.setEmptyView(llEmpty);
    }

    // 显示数据，不重新计算满额促销
    private void showDataDontGetLager(List<LocalCartItemProduct> listProduct2) {

        listProduct.clear();

        if (listProduct2 != null) {
            for (LocalCartItemProduct item : listProduct2) {
                item.setCheck(getCheckedState(this, item));// 设保存本地的check数据
                Log.d("newQty", String.format("promotionid :%s:qty:%s", String.valueOf(item.getPromotionID()), String.valueOf(item.getQty())));
                listProduct.add(item);

            }
            statistical(false);
            lvList.setEmptyView(llEmpty);
        }
    }


    /**
     * 勾选或取消满额促销赠品
     *
     * @param view
     * @param b
     */
    public void MyonCheckedChanged(CompoundButton view, boolean b) {
        dismissPopupWindow();
        listLargeSpending.clear();
        LocalCartItemGift tItem = (LocalCartItemGift) view.getTag();
        for (LargeSpendingItemVO item : listLargeSpendingPater) {
            if (item.getPromotionID() == tItem.getPromotionID()) {
                if (!b) {
                    item.setCheck(false);
                    tItem.setCheck(false);
                    isCheckLargeSpending = null;
                    continue;
                } else {
                    if (item.getUUQTY4List() <= 0) {
                        item.setCheck(false);
                        tItem.setCheck(false);
                        new AppleStyleConfirmDialog(MyCartActivity4home.this, 3) {
                            @Override
                            public void pozDo(AppleStyleConfirmDialog dialog) {
                                dismiss();
                            }

                            @Override
                            public void negDo(AppleStyleConfirmDialog dialog) {
                                dismiss();
                            }
                        }.showDialog("提示", "该商品人气爆棚，已售罄", "确定", "");
                        view.setChecked(false);
                        return;
                    }
                    item.setCheck(true);
                    tItem.setCheck(true);
                    if (isCheckLargeSpending != null) {
                        isCheckLargeSpending.setCheck(false);
                    }

                    isCheckLargeSpending = item;

                    for (LargeSpendingItemVO list : item.getLargeSpendingItemVOlist()) {
                        list.setCheck(b);
                    }
                    listLargeSpending.addAll(item.getLargeSpendingItemVOlist());
                }
                break;
            }
        }
        isRefreshCheck = false;
        statistical(false);
    }

    /**
     * 统计
     *
     * @param isRefresh
     */
    private void statistical(final boolean isRefresh) {


        isCheckedAll = true;
        numAll = 0;
        numProduct = 0;
        double priceGift = 0;
        double priceProduct = 0;
        double ReductionPriceOneAll = 0;
        List<LargeSpendingItemVO> listReduction1 = listReduction;

        final JSONObject result = new JSONObject();
        JSONArray joa = new JSONArray();
        try {
            result.put("ShoppingCartProduct", joa);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        double PreSaleOne = 0;//选中的预售商品金额
        for (LocalCartItemProduct item : listProduct) {
            if (item.getCheck()) {
                if (item.getLocalCartItemProduct() != null && item.getLocalCartItemProduct().size() > 0) {
                    for (LocalCartItemProduct localCartItemProduct : item.getLocalCartItemProduct()) {
                        numAll += localCartItemProduct.getQty();
                        numProduct += localCartItemProduct.getQty();
                        double mul = mul(localCartItemProduct.getQty(), localCartItemProduct.getPromotionID() > 0 ? localCartItemProduct.getUnitPrice() : localCartItemProduct.getRetailMemberPrice());
                        priceProduct = add(priceProduct, mul);
                        if (item.getPromotionID() > 0) {
                            ReductionPriceOneAll = add(ReductionPriceOneAll, mul(localCartItemProduct.getQty(), localCartItemProduct.getUnitPrice()));
                        }
                        if ("PreSale".equals(item.getProductTypeKey())) {
                            PreSaleOne = add(PreSaleOne, mul);
                        } else {
                            joa.put(getJSONObject4Data(localCartItemProduct));
                        }
                    }
                } else {
                    numAll += item.getQty();
                    numProduct += item.getQty();
                    double mul = mul(item.getQty(), item.getPromotionID() > 0 ? item.getUnitPrice() : item.getRetailMemberPrice());
                    priceProduct = add(priceProduct, mul);
                    if (item.getPromotionID() > 0) {
                        ReductionPriceOneAll = add(ReductionPriceOneAll, mul(item.getQty(), item.getUnitPrice()));
                    }
                    if ("PreSale".equals(item.getProductTypeKey())) {
                        PreSaleOne = add(PreSaleOne, mul);
                    } else {
                        joa.put(getJSONObject4Data(item));
                    }
                }

                List<LocalCartItemGift> listGift = item.getListGift();
                if (listGift != null) {
                    for (LocalCartItemGift tItemGift : listGift) {
                        if (tItemGift.getCheck()) {
                            priceGift = add(priceGift, mul(tItemGift.getQty(), tItemGift.getPrice()));
                            numAll += tItemGift.getQty();
                            joa.put(getJSONObject4Data(tItemGift));
                        }
                    }
                }
            }
        }


        double largeCatPrice = 0;
        if (isRefresh) {
            // The loop leaves the last reduction entry's price in largeCatPrice.
            for (LargeSpendingItemVO mList : listReduction1) {
                largeCatPrice = mList.getPrice();
            }
            // Example: goods 120 including pre-sale 20, gifts 10 and no reduction give 110, so a
            // promotion with LevelPrice 100 is eligible and one at 200 is not.
            publicPreSaleD = sub(sub(add(priceProduct, priceGift), largeCatPrice), PreSaleOne);
            if (isLargePromation) {
                listLargeSpendingPater.clear();

                boolean isLS = false;
                if (listLargeSpendingPaterALL.size() > 0) {
                    for (int i = 0; i < listLargeSpendingPaterALL.size(); i++) {
                        LargeSpendingItemVO list = listLargeSpendingPaterALL.get(i);
                        if (publicPreSaleD >= list.getLevelPrice()) {
                            listLargeSpendingPater.add(list);
                        }
                    }
                }

                // inspectLargeSpending returns false only to keep a paid promotion the user chose
                // that is still eligible and in stock; otherwise the automatic pick below runs.
                if (inspectLargeSpending()) {
                    listLargeSpending.clear();
                    if (listLargeSpendingPater.size() > 0) {
                        for (int i = 0; i < listLargeSpendingPater.size(); i++) {
                            final LargeSpendingItemVO list = listLargeSpendingPater.get(i);
                            // isLS limits the automatic pick to the first free (price 0) promotion
                            // that has stock.
                            if (!isLS && list.getPrice() == 0) {
                                if (islistLargeSpendingPaterHasStockQTY){
                                    if (list.getUUQTY4List() > 0) {
                                        listLargeSpending.clear();
                                        for (LargeSpendingItemVO id : list.getLargeSpendingItemVOlist()) {
                                            id.setCheck(true);
                                        }
                                        listLargeSpending.addAll(list.getLargeSpendingItemVOlist());
                                        list.setCheck(true);
                                        isCheckLargeSpending = list;
                                        isLS = true;
                                    }
                                }else{
                                    // Stock is not known yet, so it is requested with no callback;
                                    // the stock response calls statistical(true) again, and the
                                    // in-flight flag stops this loop from starting more requests.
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
        // Reruns the reduction lookup so largeCatPrice is set also when isRefresh is false.
        if (listReduction != null && listReduction.size() > 0) {
            for (LargeSpendingItemVO mList : listReduction1) {
                largeCatPrice = mList.getPrice();
            }
        }
        if (listLargeSpending != null && listLargeSpending.size() > 0) {
            for (LargeSpendingItemVO mList : listLargeSpending) {
                if (mList.getCheck()) {
                    numAll += mList.getQty();
                    priceGift = add(priceGift, mul(mList.getQty(), mList.getPrice()));
                }
            }
        }
        adapterCart.notifyDataSetChanged();
        checkIfAllCheckedByUser();
        setPackageSection();
        notifyCartNum();

        // Example: goods 120, gifts 10 and a reduction of 5 show 125, plus any selected welfare
        // amount.
        double sub = sub(add(priceProduct, priceGift), largeCatPrice);

        if (AppStatic.makeOrdersInfoVO.getCartWelFareVOList() != null) {
            numAll += AppStatic.makeOrdersInfoVO.getSelectWelFareQty();
            sub += AppStatic.makeOrdersInfoVO.getSelectWelFareAmount();
        }

        tvNumAll.setText(String.valueOf(numAll));
        tvPriceTotal.setText(String.format("￥%#.2f", sub));
        Log.d("当前购物车的总金额：", String.format("￥%#.2f", sub) + "赠送的金额" + largeCatPrice);
        // An empty cart with no welfare hides the totals bar and loads the hot-sale row once;
        // after that its adapter exists and the row is only shown again.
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

    private void goDelete() {
        // A guest's lines leave the local cart. When logged in, the delete is sent only while steps
        // are queued; if inspectUUstock rejects them, a full sync runs instead.
        if (!AppStatic.isLogined()) {
            for (LocalCartItemProduct item : deleteList) {
                localCartService.delete(item);
                listProduct.remove(item);
            }
            deleteList.clear();
            statistical(true);
            HideLoadingDialog();
        } else {
            if (listSyncStep.size() > 0) {
                if (inspectUUstock(deleteList)) {
                    // The delete request gets the queue and a flag of 1 when the queue has as many
                    // steps as the cart has lines, otherwise 0. Example: 3 plain lines without
                    // gifts all deleted give 3 steps and flag 1.
                    CartServiceImpl.goShoppingCart_Delete(new AjaxUtilCallBackListener() {
                        @Override
                        public void onSuccess(ResultVO r) {
                            if (r.getCode() == 1) {
                                listSyncStep.clear();
                                localCartService.deleteAll();
                                // On success the lines also leave the cached server cart, so the
                                // next onResume paints without them.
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
                                ToastUtil.show(MyCartActivity4home.this, "删除失败" + r.getMessage());
                                HideLoadingDialog();
                            }
                        }


                        @Override
                        public void onFailure(ServiceException exception) {
                            ToastUtil.show(MyCartActivity4home.this, "删除失败" + exception.getMessage());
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
     * The line is saved as checked, then minus its full quantity is queued for each sub-item or
     * for the line. A gift queues minus its quantity only when checked; an unchecked gift gives 0,
     * which save ignores. Example: a checked gift of 2 queues -2.
     */
    private void deleteOne(LocalCartItemProduct localCartItemProduct) {
        saveCheckedState(this, localCartItemProduct, true);

        if (localCartItemProduct.getLocalCartItemProduct() != null && localCartItemProduct.getLocalCartItemProduct().size() > 0) {

            for (LocalCartItemProduct localCartItemProduct1 : localCartItemProduct.getLocalCartItemProduct()) {
                save(localCartItemProduct1.getProductVariantID(), localCartItemProduct1.getPromotionID(), localCartItemProduct1.getPromotionItemID(), 0, -localCartItemProduct1.getQty(), localCartItemProduct1.getStepQty());
            }
        } else {
            save(localCartItemProduct.getProductVariantID(), localCartItemProduct.getPromotionID(), localCartItemProduct.getPromotionItemID(), 0, -localCartItemProduct.getQty(), localCartItemProduct.getStepQty());
        }

        List<LocalCartItemGift> listGift1 = localCartItemProduct.getListGift();
        if (listGift1 != null) {
            for (LocalCartItemGift listGift : listGift1) {
                save(listGift.getProductVariantID(), listGift.getPromotionID(), listGift.getPromotionItemID(), listGift.getPromotionGiftItemID(), listGift.getQty() * (listGift.getCheck() ? -1 : 0), listGift.getStepQty());
            }
        }
        deleteList.add(localCartItemProduct);
    }


    /**
     * The confirmation appears only if at least one line is checked, and every checked line is
     * then queued for deletion.
     */
    private void deleteCheck() {
        boolean isCheck = false;
        for (LocalCartItemProduct item : listProduct) {
            if (item.getCheck()) {
                isCheck = true;
                break;
            }
        }
        if (isCheck) {
            new AppleStyleConfirmDialog(MyCartActivity4home.this) {

                @Override
                public void pozDo(AppleStyleConfirmDialog dialog) {
                    ShowLoadingDialog(MyCartActivity4home.this);

                    dialog.dismiss();
                    deleteList.clear();
                    Iterator<LocalCartItemProduct> it = listProduct.iterator();
                    while (it.hasNext()) {
                        LocalCartItemProduct item = it.next();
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
     * The line's check is persisted; sub-items and gifts change in memory only and are reset from
     * the line by later rebinds.
     */
    private void setAllCheck(boolean isCheck) {
        for (LocalCartItemProduct list : listProduct) {
            list.setCheck(isCheck);
            saveCheckedState(this, list, isCheck);
            if (list.getLocalCartItemProduct() != null && list.getLocalCartItemProduct().size() > 0) {
                for (LocalCartItemProduct localCartItemProduct : list.getLocalCartItemProduct()) {
                    localCartItemProduct.setCheck(isCheck);
                }
            }
            List<LocalCartItemGift> listGift = list.getListGift();
            if (listGift != null && listGift.size() > 0) {
                for (LocalCartItemGift mlist : listGift) {
                    if (isCheck) {
                        mlist.setCheck(isCheck);
                    } else {
                        mlist.setCheck(isCheck);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(" onStart执行了", " onStart执行了……………………");

    }

    /**
     * A line's checkbox sets all its gifts to the same state and persists the line's state, then
     * reruns the full recompute with threshold selection.
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            dismissPopupWindow();
            LocalCartItemProduct tItem = (LocalCartItemProduct) view.getTag();
            tItem.setCheck(isChecked);

            saveCheckedState(MyCartActivity4home.this, tItem, isChecked);

            checkIfAllCheckedByUser();

            List<LocalCartItemGift> listGift = tItem.getListGift();
            if (listGift != null && listGift.size() > 0) {
                boolean isSet = false;
                for (LocalCartItemGift gList : listGift) {
                    gList.setCheck(isChecked);
                    if (!isSet) {
                        isSet = true;
                    }

                }
            }

            isRefreshCheck = true;
            statistical(true);
        }

    }


    /**
     * 判断用户手动勾选check
     */
    @SuppressLint("ResourceAsColor")
    private void checkIfAllCheckedByUser() {
        int cn = 0;
        for (LocalCartItemProduct product : listProduct) {
            if (product.getCheck())
                cn++;
        }

        isCheckedAll = cn == listProduct.size() ? true : false;
        tvCheckAll.setText(isCheckedAll ? "取消" : "全选");
        btn_CheckAll.setBackgroundResource(isCheckedAll ? R.drawable.common_selected : R.drawable.common_unselected2);

    }

    /**
     * A second press within 2000 ms of HomeActivity.lastPressed closes the app: the screen
     * finishes, APP_STARTED is cleared and an exit event is posted; the timestamp is shared with
     * HomeActivity.
     */
    @Override
    public void onBackPressed() {
        long timeMillis = System.currentTimeMillis();
        if (timeMillis - HomeActivity.lastPressed < 2000) {
            super.onBackPressed();
            finish();
            HomeActivity.APP_STARTED = false;
            overridePendingTransition(0, 0);
            EventBusUtil.sendEvent(new KeyValuePairVO("exit", true));
        } else {
            ToastUtil.show(MyCartActivity4home.this, "再按一次退出酒直达");
            HomeActivity.lastPressed = timeMillis;
        }
    }

    /**
     * The cached server cart is painted first without the threshold recompute. With needResume, a
     * full reload follows: isLargePromation stays false until threshold data returns, which holds
     * settlement, and the thresholds, bag banner and cart are fetched again. Otherwise the flag is
     * reset so the next resume reloads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        rghometab.check(R.id.rb_cart);

        if (AppStatic.Cart_Num == 0) {
            tvCartNum.setText("0");
            tvCartNum.setVisibility(View.GONE);
        } else {
            tvCartNum.setText(AppStatic.Cart_Num + "");
            tvCartNum.setVisibility(View.VISIBLE);
        }
        isRefreshCheck = true;
        showDataDontGetLager(AppStatic.ListServerCartItemProduct);//先显示已有商品，满额促销稍后再计算

        if (needResume) {
            ShowLoadingDialog(MyCartActivity4home.this);
            isLargePromation = false;
            clearWelfareCheckState(this);
            goGetShoppingCartSyncPromotForLargeSpending();
            getPackageSection();
            syncLocalData();
        } else {
            needResume = true;
        }
    }

    /**
     * 获取满额促销数据
     */
    public void goGetShoppingCartSyncPromotForLargeSpending() {
        islistLargeSpendingPaterHasStockQTY=false;
        islistLargeSpendingPaterHasStockQTYing=false;
        isCheckLargeSpending=null;
        cartService.goGetShoppingCartSyncPromotForLargeSpending(GetShoppingCartSyncPromotForLargeSpendingCallBack);
    }

    /**
     * 获取满额促销赠品库存
     */
    public void goGetShoppingCartSyncPromotForLargeSpendingStocks(SetSomeThingCallBlack callBlack) {
        if (!islistLargeSpendingPaterHasStockQTYing) {
            islistLargeSpendingPaterHasStockQTYing = true;
            ShowLoadingDialog(this);
            cartService.goGetShoppingCartSyncPromotForLargeSpendingStocks(new AjaxUtilCallBackListener() {
                @Override
                public void onSuccess(ResultVO resultVO) {
                    islistLargeSpendingPaterHasStockQTY=true;
                    HideLoadingDialog();
                    if (resultVO.getCode() == 1) {
                        Type type = new TypeToken<List<LargeSpendingItemStockQTY>>() {
                        }.getType();
                        JsonObject data = resultVO.getData();
                        List<LargeSpendingItemStockQTY> listLargeSpendingItemStockQTY = (List<LargeSpendingItemStockQTY>) AppConstant.GSON.fromJson(data.get("Table"), type);
                        for (LargeSpendingItemVO list : listLargeSpendingPaterALL) {
                            for (int i = 0; i < listLargeSpendingItemStockQTY.size(); i++) {
                                LargeSpendingItemStockQTY lvs = listLargeSpendingItemStockQTY.get(i);
                                if (list.getPromotionID() == lvs.getPromotionID()) {
                                    list.setUUQTY4List(lvs.getHasStock());//赋值大额促销商品库存
                                    break;
                                }
                            }
                        }
                    }
                    if(callBlack!=null){
                        callBlack.doSomeThing();
                    }else{
                        statistical(true);
                    }
                }

                @Override
                public void onFailure(ServiceException exception) {
                    islistLargeSpendingPaterHasStockQTY=false;
                    islistLargeSpendingPaterHasStockQTYing = false;
                    toast("大额促销库存获取失败,稍后尝试");
                    if(callBlack!=null){
                        callBlack.doSomeThing();
                    }else{
                        statistical(true);
                    }
                    HideLoadingDialog();
                }
            });
        }
    }

    /**
     * Shows hot-sale products; member-priced items use the logged-in user's discount rate when it
     * is nonzero. Example: price 100 and rate 0.9 show ￥90.00.
     */
    private class OthersBuyAdapater extends BaseAdapter {//大家都在买

        private List<SectionProductVO> mylist = null;

        OthersBuyAdapater(List<SectionProductVO> mylist) {
            super();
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
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            final SectionProductVO s = mylist.get(position);

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_grid_others_buy, null);

                final ImageView ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
                TextView tvName = (TextView) convertView.findViewById(R.id.tvVarriantName);
                TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);

                Glide.with(getApplicationContext()).load(s.getItemImagePath()).apply(AppStatic.glide_options).into(ivProduct);

                tvName.setText(s.getVariantName());

                float percent = 1.0f;
                if (AppStatic.isLogined() && AppStatic.getUser().getDiscountRate() != 0) {
                    percent = AppStatic.getUser().getDiscountRate();
                }

                tvPrice.setText(String.format(Locale.CHINA, "￥%#.2f", s.getIsMemberPrice() == 1 ? s.getNowPrice() * percent : s.getNowPrice()));

                ivProduct.setTag(s.getProductVariantID());
                ivProduct.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Pending cart steps are sent before leaving for the product page.
                        syncNoBack(0);
                        gotoProductDetail(Long.parseLong(ivProduct.getTag().toString()), s.getPromotionID());
                    }
                });

                return convertView;
            }
            return convertView;
        }
    }

    /**
     * Compile-time constants, as switch labels in onClick need, assigned to gift views in
     * AdapterCart.getView to tell product gifts from threshold gifts.
     */
    static final int CartItemGiftViewID = 11010101;
    static final int CartItemGiftViewID2 = 11010102;


    // 促销子商品列表项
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
        protected LinearLayout llNumNoEdit;
        protected ImageView tvSub;
        protected TextView tvNum;
        protected ImageView tvAdd;
        protected TextView tvNumNoEdit;
    }

    /**
     * 满减判端
     */
    public Boolean inspectLargeSpending() {
        if (isCheckLargeSpending!= null) {
            if (listLargeSpendingPater.contains(isCheckLargeSpending)) {
                if (isCheckLargeSpending.getUUQTY4List() > 0 && isCheckLargeSpending.getPrice() > 0) {
                    return false;
                } else {
                    clearLargeSpendingCheck();
                }
            } else {
                clearLargeSpendingCheck();
            }
        }
        return true;
    }

    /**
     * Unchecks the chosen promotion and its gift items and forgets it; callers must have checked
     * that a choice exists.
     */
    public void clearLargeSpendingCheck() {
        isCheckLargeSpending.setCheck(false);
        for (LargeSpendingItemVO vo : isCheckLargeSpending.getLargeSpendingItemVOlist()) {
            vo.setCheck(false);
        }
        isCheckLargeSpending = null;
    }

    /**
     * The one threshold promotion currently chosen, set by the automatic pick in statistical or by
     * MyonCheckedChanged.
     */
    LargeSpendingItemVO isCheckLargeSpending = null;

}
