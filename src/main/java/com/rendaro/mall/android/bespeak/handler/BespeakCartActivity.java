/*
 * Shows one pre-order product passed in the intent under "PerOrderBuyProduct", lets the user
 * change its quantity, and picks a store that can deliver it. Each time the screen resumes it
 * loads the promotion detail and rebuilds the order lines (the main item plus one line per gift).
 * It then asks BespeakService for stock and distance per department, and calculateDeliverTime
 * keeps the departments that hold enough of the main variant. It ranks them by delivery minutes
 * and then distance, and stores the first as theDepartment. refreshUI scales prices, gift views
 * and order lines to the quantity, and submitting fills the shared AppStatic.makeOrdersInfoVO
 * before opening BespeakOrderActivity.
 */
package com.rendaro.mall.android.bespeak.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.bespeak.service.BespeakService;
import com.rendaro.mall.android.bespeak.view.BespeakGiftItemView;
import com.rendaro.mall.android.bespeak.vo.BespeakProductVO;
import com.rendaro.mall.android.bespeak.vo.DepartmentDistanceVO;
import com.rendaro.mall.android.bespeak.vo.DepartmentUUStockVO;
import com.rendaro.mall.android.cart.vo.CartItemSyncVO;
import com.rendaro.mall.android.cart.vo.MakeOrdersInfoVO;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.SpannableBuilder;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AddMinusView;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.product.vo.ProductGiftItemVO;
import com.rendaro.mall.android.promotions.service.PromotionServiceGetDetailCallBackListener;
import com.rendaro.mall.android.promotions.service.PromotionsServiceImpl;
import com.rendaro.mall.android.promotions.vo.PromoDetailVO;
import com.rendaro.mall.android.promotions.vo.PromotionsSearchParameter;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BespeakCartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used when doSubmit opens BespeakOrderActivity for a result.
     */
    private static final int requestCodeSubmit = 0x0085;

    private TopBarView topBar;
    private ImageView iv_product_image;
    private TextView tv_product_name;
    private TextView tv_sales_qty;   // 销量，暂时隐藏
    private TextView tv_deliver_time;
    private TextView tv_product_price;
    private LinearLayout ll_tips;
    private AddMinusView add_minus_view;
    private LinearLayout ll_product_bespeak;
    private LinearLayout ll_gift_list;
    private TextView total_price_tv;
    private TextView cart_num_tv;
    private TextView pay_order_btn;

    private BespeakProductVO bespeakProductVO;
    private PromoDetailVO promoDetailVO;
    private List<ProductGiftItemVO> productGiftList;
    private List<DepartmentDistanceVO> departmentDistanceList;
    private List<DepartmentUUStockVO> departmentUUStockList;
    /**
     * Department chosen by the last successful calculateDeliverTime; it stays null until one is
     * found, and submit refuses to continue while it is null.
     */
    private DepartmentDistanceVO theDepartment;

    /**
     * Set by calculateDeliverTime when the chosen department lacks stock for a gift that differs
     * from the main variant; onClick then asks whether to buy without gifts.
     */
    private boolean giftShortage;

    //购物车页面 传递信息到支付订单
    private List<CartItemSyncVO> orderProductList = new ArrayList<>();
    /**
     * Real-price total, purchase count times getRealPrice; recomputed by refreshUI whenever the
     * quantity changes.
     */
    private double total_price;
    /**
     * Same total at getOldPrice; doSubmit uses the gap between the two as the discount.
     */
    private double old_total_price;
    private int cart_num;

    /**
     * Sent to the order screen as the "MAKE_ORDERS_CART" string; removeGiftProduct resets it to
     * cart_num.
     */
    private int total_num;    // cart_num + sum(gift)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bespeak_cart);

        UMonUtils.UMonEvent(this, "V2_SelectShoppingCart", "", String.valueOf(AppStatic.getCustomerID()));

        // Starts a fresh order holder so values from an earlier order flow are not carried over;
        // doSubmit writes into it.
        AppStatic.makeOrdersInfoVO = new MakeOrdersInfoVO();

        initView();

        // Each stepper change runs the department search for the new value and returns whether a
        // department was found.
        add_minus_view.setOnChangeListener(new AddMinusView.OnChangeListener() {
            @Override
            public boolean onAdd(TextView editText, View btn, int oldValue) {
                int value = oldValue + 1;
                return calculateDeliverTime(value, false);
            }

            @Override
            public boolean onMinus(TextView editText, View btn, int oldValue) {
                int value = oldValue - 1;
                // reduce=true lets calculateDeliverTime fall back to the largest quantity that
                // stock allows when no department fits the lower value.
                return calculateDeliverTime(value, true);
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bespeakProductVO = (BespeakProductVO) bundle.getSerializable("PerOrderBuyProduct");
            if (bespeakProductVO != null) {
                Glide.with(this)
                        .load(bespeakProductVO.getItemImagePath())
                        .apply(AppStatic.glide_options)
                        .into(iv_product_image);
                tv_product_price.setText(String.format(Locale.CHINA, "¥%.2f", bespeakProductVO.getRealPrice()));

                // 未传购买数量时默认为1
                int purchaseNum = bespeakProductVO.getUUStockQty() == 0 ? 1 : bespeakProductVO.getUUStockQty();
                total_price = purchaseNum * bespeakProductVO.getRealPrice();
                old_total_price = purchaseNum * bespeakProductVO.getOldPrice();

                cart_num = purchaseNum;
                cart_num_tv.setText(String.valueOf(purchaseNum));
                total_price_tv.setText(String.format(Locale.CHINA, "¥%.2f", total_price));

                add_minus_view.setText(String.valueOf(purchaseNum));
                // Keeps the stepper from going below one item.
                add_minus_view.setLeastValue(1);

                tv_product_name.setText(bespeakProductVO.getVariantName());
                // The delivery time stays hidden until calculateDeliverTime finds a department.
                tv_sales_qty.setVisibility(View.GONE);
                ll_tips.setVisibility(View.GONE);
                tv_deliver_time.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Captures the quantity before the asynchronous load so the callback recalculates with the
        // count the user had when the screen resumed.
        int purchaseNum = cart_num;
        add_minus_view.setText(String.valueOf(purchaseNum));

        // Runs on every return to the foreground, including back from the order page, so
        // promotion, gift and stock data are reloaded each time.
        getPromotionInfo(() -> calculateDeliverTime(purchaseNum, false));
    }

    /**
     * Shows the loading dialog; it is hidden either on failure here or when the stock request in
     * getDeliverTimeData finishes.
     */
    private void getPromotionInfo(OnDeliveryDataGetListener callBackListener) {
        ShowLoadingDialog(this);
        PromotionsServiceImpl promotionsService = new PromotionsServiceImpl();
        promotionsService.setServiceGetPromoDetail(new PromotionServiceGetDetailCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<PromoDetailVO> results) {
                //贴换商品 更新购物车内容
                promoDetailVO = results.getData();

                // Collects the main variant id and then each gift variant id, each followed by a
                // comma, as in "101,205,"; the trailing comma is removed before the stock request.
                StringBuilder sb = new StringBuilder();
                sb.append(bespeakProductVO.getProductVariantID());
                sb.append(',');

                // The list is rebuilt from scratch on every load so repeated resumes do not
                // duplicate lines.
                orderProductList.clear();
                CartItemSyncVO cartItemVO = new CartItemSyncVO();
                cartItemVO.setProductVariantID(bespeakProductVO.getProductVariantID());
                cartItemVO.setPromotionID(bespeakProductVO.getPromotionID());
                cartItemVO.setPromotionItemID(bespeakProductVO.getPromotionItemID());
                cartItemVO.setQty(cart_num);
                // StepQty is the per-unit multiplier; refreshUI later sets each line's qty to
                // stepQty times the purchase count.
                cartItemVO.setStepQty(1);
                orderProductList.add(cartItemVO);

                if (promoDetailVO != null) {
                    productGiftList = promoDetailVO.getListGiftItem();
                    if (productGiftList != null && productGiftList.size() > 0) {

                        // Clearing first keeps the child views matched to the gift list, because
                        // refreshUI walks these children.
                        ll_gift_list.removeAllViews();
                        for (ProductGiftItemVO productGiftItemVO : productGiftList) {
                            BespeakGiftItemView bespeakGiftItemView = new BespeakGiftItemView(BespeakCartActivity.this);
                            bespeakGiftItemView.setProductGiftItemVO(productGiftItemVO);

                            bespeakGiftItemView.setGiftNum(cart_num);
                            ll_gift_list.addView(bespeakGiftItemView);
                            sb.append(productGiftItemVO.getProductVariantID());
                            sb.append(',');

                            CartItemSyncVO cartItemInfoVO = new CartItemSyncVO();
                            cartItemInfoVO.setProductVariantID(productGiftItemVO.getProductVariantID());
                            cartItemInfoVO.setPromotionGiftItemID(productGiftItemVO.getPromotionGiftItemID());
                            cartItemInfoVO.setPromotionID(productGiftItemVO.getPromotionID());
                            cartItemInfoVO.setIsPreDel(productGiftItemVO.getIsPreDel());
                            // For example, with cart_num 2 and a gift qty of 3, the line holds 6
                            // with a step of 3.
                            cartItemInfoVO.setQty(cart_num * productGiftItemVO.getQty());
                            cartItemInfoVO.setStepQty(productGiftItemVO.getQty());
                            orderProductList.add(cartItemInfoVO);
                        }
                    }
                }

                // The main id and its comma are always appended, so this only strips the last
                // comma.
                sb.delete(sb.length() - 1, sb.length());

                // The stock lookup is chained after the promotion result because it needs the gift
                // variant ids.
                getDeliverTimeData(sb.toString(), callBackListener);
            }

            @Override
            public void onFailure(ServiceException e) {
                HideLoadingDialog();
            }
        });
        PromotionsSearchParameter parameter = new PromotionsSearchParameter();
        parameter.setPromotionID(bespeakProductVO.getPromotionID());
        parameter.setPromotionItemID(bespeakProductVO.getPromotionItemID());
        parameter.setCustomerID(AppStatic.getCustomerID());
        promotionsService.getPromoDetail(parameter);
    }

    private void getDeliverTimeData(String promoProductIds, OnDeliveryDataGetListener listener) {
        BespeakService.getDepartmentUUStockQty(promoProductIds
                , new BespeakService.DepartmentUUStockCallbackListener() {
                    @Override
                    public void onSuccess(List<DepartmentDistanceVO> distanceVOList
                            , List<DepartmentUUStockVO> uuStockVOList) {
                        // Success hides the loading dialog opened in getPromotionInfo.
                        HideLoadingDialog();

                        departmentDistanceList = distanceVOList;
                        departmentUUStockList = uuStockVOList;

                        // First recalculates with the count from the intent; the listener from
                        // onResume then recalculates with cart_num, and the last call decides
                        // theDepartment and cart_num.
                        int initNum = 1;
                        if (bespeakProductVO.getUUStockQty() != 0) {
                            initNum = bespeakProductVO.getUUStockQty();
                        }
                        calculateDeliverTime(initNum, false);

                        if (listener != null) {
                            listener.onDeliveryDataGet();
                        }
                    }

                    @Override
                    public void onFailure(ServiceException e) {
                        HideLoadingDialog();
                        // On failure the department lists keep their old values; on a first load
                        // they stay null, so calculateDeliverTime disables the pay button.
                        toast(e.getMessage());
                    }
                });
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topBar);

        iv_product_image = (ImageView) findViewById(R.id.iv_product_image);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_sales_qty = (TextView) findViewById(R.id.tv_sales_qty);
        tv_deliver_time = (TextView) findViewById(R.id.tv_deliver_time);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
        add_minus_view = (AddMinusView) findViewById(R.id.add_minus_view);
        ll_product_bespeak = (LinearLayout) findViewById(R.id.ll_product_bespeak);
        ll_gift_list = (LinearLayout) findViewById(R.id.ll_gift_list);
        total_price_tv = (TextView) findViewById(R.id.total_price_tv);
        cart_num_tv = (TextView) findViewById(R.id.cart_num_tv);
        pay_order_btn = (TextView) findViewById(R.id.pay_order_btn);
        pay_order_btn.setOnClickListener(this);
    }

    /**
     * Finds the best department for purchaseNum and returns true only when one is found. qty is
     * the main-variant stock needed, including gifts of the same variant: with purchaseNum 2 and
     * one such gift of qty 1, qty becomes 4 and giftUnitQty 2. The method stores the department
     * and count, shows the delivery time and refreshes totals, or on failure shows an alert or
     * retries.
     */
    private boolean calculateDeliverTime(int purchaseNum, boolean reduce) {
        int qty = purchaseNum, giftUnitQty = 1;
        // 赠品与主商品相同时计入所需库存
        if (productGiftList != null && productGiftList.size() > 0) {
            for (ProductGiftItemVO giftItemVO : productGiftList) {
                if (giftItemVO.getProductVariantID() == bespeakProductVO.getProductVariantID()) {
                    qty += giftItemVO.getQty() * qty;
                    giftUnitQty += giftItemVO.getQty();
                }
            }
        }
        try {
            // 计算部门, 需有库存
            if (departmentDistanceList == null || departmentUUStockList == null) {
                tv_deliver_time.setVisibility(View.GONE);
                pay_order_btn.setEnabled(false);
                return false;
            }

            // stock ends as the highest UUStockQty across all entries of the list; a department is
            // kept only if its main-variant stock covers qty.
            int stock = 0;
            List<DepartmentUUStockVO> departmentUUStockVOTemps = new ArrayList<>();
            for (DepartmentUUStockVO uuStockVO : departmentUUStockList) {
                if (stock < uuStockVO.getUUStockQty()) {
                    stock = (int) uuStockVO.getUUStockQty();
                }
                if (uuStockVO.getProductVariantID() == bespeakProductVO.getProductVariantID()
                        && uuStockVO.getUUStockQty() >= qty) {
                    departmentUUStockVOTemps.add(uuStockVO);
                }
            }


            //购买数量超过库存，自动减少到最大数量
            int dstock = stock / giftUnitQty;

            // Maps each department that has enough stock to its distance record by DepartmentID.
            List<DepartmentDistanceVO> departmentDistanceVOTemps = new ArrayList<>();
            for (DepartmentUUStockVO uuStockVO : departmentUUStockVOTemps) {
                for (DepartmentDistanceVO distanceVO : departmentDistanceList) {
                    if (uuStockVO.getDepartmentID() == distanceVO.getDepartmentID()) {
                        departmentDistanceVOTemps.add(distanceVO);
                    }
                }
            }

            if (departmentDistanceVOTemps.size() > 0) {
                // Orders by delivery minutes, ascending; for example, a department at 20 minutes
                // comes before one at 30.
                Collections.sort(departmentDistanceVOTemps // deliveryMinutes最小，距离最小的门店
                        , (distanceVO, t1) -> distanceVO.getDeliveryMinutes() - t1.getDeliveryMinutes() == 0
                        ? (int) (distanceVO.getDeptDistance() - t1.getDeptDistance())
                        : distanceVO.getDeliveryMinutes() - t1.getDeliveryMinutes());

                this.theDepartment = departmentDistanceVOTemps.get(0);
                // cart_num changes only when a department is found, so a failed step leaves the
                // previous count in place.
                this.cart_num = purchaseNum;
                add_minus_view.setText(String.valueOf(cart_num));

                // 判断礼品库存
                giftShortage = false;
                if (productGiftList != null && productGiftList.size() > 0) {
                    for (ProductGiftItemVO giftItemVO : productGiftList) {
                        if (!giftShortage)
                            for (DepartmentUUStockVO uuStockVO : departmentUUStockList) {
                                if (theDepartment.getDepartmentID() == uuStockVO.getDepartmentID()
                                        && uuStockVO.getProductVariantID() == giftItemVO.getProductVariantID()
                                        && giftItemVO.getProductVariantID() != bespeakProductVO.getProductVariantID()
                                        && uuStockVO.getUUStockQty() < cart_num * giftItemVO.getQty()) {
                                    giftShortage = true;
                                    break;
                                }
                            }
                    }
                }

                //设置：预计X分钟送达
                Spannable spannable = SpannableBuilder.create(this)
                        .append("预计", R.dimen.micro_text_size, R.color.gray)
                        .append(theDepartment.getDeliveryMinutes() + "分钟", R.dimen.small_text_size, R.color.gray)
                        .append("送达", R.dimen.micro_text_size, R.color.gray)
                        .build();
                tv_deliver_time.setText(spannable);
                tv_deliver_time.setVisibility(View.VISIBLE);
                refreshUI(cart_num);
                return true;
            }

            // When lowering the count still finds no department, the method retries once without
            // reduce at the stock-derived maximum, and this call reports false either way.
            if (reduce) {
                // 减少数量后仍无门店满足，按最大库存可购数量重新计算
                calculateDeliverTime(dstock, false);
                return false;
            }

            // 只买一件也没有库存时，提示后可退出页面
            if (qty == 1) {
                new AppleStyleConfirmDialog(BespeakCartActivity.this) {
                    @Override
                    public void pozDo(AppleStyleConfirmDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void negDo(AppleStyleConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }.showDialog("提示", "库存不足, 请选购其他商品！", "确定", "");
            } else {
                SimpleAlertDialog("提示", "库存不足, 没有那么多商品了！", "确定", "");
            }
            // Refreshes totals with the unchanged cart_num so the display matches the last valid
            // count.
            refreshUI(cart_num);
            return false;
        } catch (Exception e) {
            // Any error while matching departments hides the delivery time and blocks ordering.
            tv_deliver_time.setVisibility(View.GONE);
            pay_order_btn.setEnabled(false);
            return false;
        }
    }

    /**
     * Recomputes totals for purchaseNum. For example, 2 items with gift views whose step
     * quantities are 1 and 3 gives giftSumQty 8 and total_num 10. Each child of ll_gift_list is
     * cast to BespeakGiftItemView, so only those views may be added there.
     */
    private void refreshUI(int purchaseNum) {
        total_price = purchaseNum * bespeakProductVO.getRealPrice();
        old_total_price = purchaseNum * bespeakProductVO.getOldPrice();

        int giftSumQty = 0;
        if (ll_gift_list.getChildCount() > 0) {
            for (int i = 0; i < ll_gift_list.getChildCount(); i++) {
                BespeakGiftItemView giftItemView = (BespeakGiftItemView) ll_gift_list.getChildAt(i);
                giftItemView.setGiftNum(purchaseNum);
                giftSumQty = giftSumQty + giftItemView.getGiftStepQty() * purchaseNum;
            }
        }

        total_num = purchaseNum + giftSumQty;

        cart_num_tv.setText(String.valueOf(total_num)); //显示全部商品数量 加上 赠品
        total_price_tv.setText(String.format(Locale.CHINA, "¥%.2f", total_price));

        // Keeps each order line at stepQty times the count so doSubmit sends the current
        // quantities.
        for (int i = 0; i < orderProductList.size(); i++) {
            CartItemSyncVO itemSyncVO = orderProductList.get(i);
            itemSyncVO.setQty(itemSyncVO.getStepQty() * purchaseNum);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_order_btn:
                // Uses the shortage flag from the last calculateDeliverTime call.
                if (giftShortage) {
                    new AppleStyleConfirmDialog(BespeakCartActivity.this) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            // Confirming drops the gift lines first, so the order is submitted
                            // without gifts.
                            removeGiftProduct();
                            submit();
                            dialog.dismiss();
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    }.showDialog("提示", "赠品库存不足\n是否无赠品购买", "确定", "取消");
                } else {
                    submit();
                }
                break;
        }
    }

    /**
     * Order lines with a positive PromotionGiftItemID count as gift lines; the main line built in
     * getPromotionInfo does not set one. With the gifts gone, total_num falls back to the main
     * item count.
     */
    private void removeGiftProduct() {
        if (productGiftList == null || productGiftList.size() == 0)
            return;
        List<CartItemSyncVO> temps = new ArrayList<>();
        for (CartItemSyncVO cartItemSyncVO : orderProductList) {
            if (cartItemSyncVO.getPromotionGiftItemID() > 0) {
                temps.add(cartItemSyncVO);
            }
        }
        orderProductList.removeAll(temps);
        total_num = cart_num;
    }

    /**
     * Checks run in order: login, then a positive count and price, then that a department was
     * chosen.
     */
    private void submit() {
        if (!AppStatic.isLogined()) {
            gotoOther(UserLoginActivity2.class);
            return;
        }
        if (cart_num <= 0 || total_price <= 0.0) {
            toast("至少选择一个商品");
            return;
        }
        if (theDepartment != null) {
            doSubmit();
        } else {
            toast("没有库存满足的门店");
        }
    }

    /**
     * Records the current count and delivery minutes, reloads promotion and stock, and then
     * recalculates. If a department is still found and its minutes are unchanged, the order is
     * submitted. Otherwise a dialog appears, and only its "继续下单" button continues to doSubmit.
     */
    private void checkStockAgain() {
        int purchaseNum = cart_num;
        int deliveryMinutes = theDepartment.getDeliveryMinutes();
        getPromotionInfo(() -> {
            if (calculateDeliverTime(purchaseNum, false)) {
                if (deliveryMinutes == theDepartment.getDeliveryMinutes()) {
                    doSubmit();
                } else {
                    new AppleStyleConfirmDialog(BespeakCartActivity.this) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            doSubmit();
                        }
                    }.showDialog("提示", "配送时间发生变化,请重新确认", "确定", "继续下单");
                }
            }
        });
    }

    /**
     * Writes department, promotion, prices and order lines into the shared
     * AppStatic.makeOrdersInfoVO. For example, an old total of 30 and a real total of 24 record a
     * price discount of 6. The order then either opens the order screen or is stopped by the
     * minimum-delivery check.
     */
    final void doSubmit() {
        AppStatic.makeOrdersInfoVO.setAssignDepartmentID(theDepartment.getDepartmentID());
        AppStatic.makeOrdersInfoVO.setAssignDepartment(theDepartment);
        AppStatic.makeOrdersInfoVO.setPromotionID(bespeakProductVO.getPromotionID());
        AppStatic.makeOrdersInfoVO.setPriceProduct(old_total_price);
        AppStatic.makeOrdersInfoVO.setPriceGift(0d);
        AppStatic.makeOrdersInfoVO.setDiscountAmount(0d);
        AppStatic.makeOrdersInfoVO.setPriceDiscount(old_total_price - total_price);

        AppStatic.makeOrdersInfoVO.setListProduct(orderProductList);
        AppStatic.makeOrdersInfoVO.setAmountDue(old_total_price);
        AppStatic.makeOrdersInfoVO.setAmountPaid(total_price);

        // The minimum delivery amount is parsed with Integer.valueOf, which throws
        // NumberFormatException if the value is not an integer string.
        if (AppStatic.makeOrdersInfoVO.getPriceTotalPay() - AppStatic.makeOrdersInfoVO.getDiscountAmount() < Integer.valueOf(AppStatic.getgetMinDeliveryAmount())) {
            new AppleStyleConfirmDialog(BespeakCartActivity.this, 3) {
                @Override
                public void pozDo(AppleStyleConfirmDialog dialog) {
                    dialog.dismiss();
                    gotoHomeAcitivity();
                }

                @Override
                public void negDo(AppleStyleConfirmDialog dialog) {
                    dialog.dismiss();
                }
            }.showDialog("提示", "您当前的订单金额未满" + AppStatic.getgetMinDeliveryAmount() + "元，不满足送货标准，" +
                    " 请继续选购商品！", "去首页", "取消");
        } else {
            // Passes the full item count, including gifts, and the same product object to the
            // order screen.
            Intent intent = new Intent(this, BespeakOrderActivity.class);
            intent.putExtra("MAKE_ORDERS_CART", String.valueOf(total_num));
            intent.putExtra("PerOrderBuyProduct", bespeakProductVO);
            gotoOtherForResult(intent, requestCodeSubmit);
        }
    }

    /**
     * Callback run after department stock and distance data have been stored in
     * getDeliverTimeData.
     */
    interface OnDeliveryDataGetListener {
        void onDeliveryDataGet();
    }

    /**
     * Results from the order screen are passed to the base class only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
