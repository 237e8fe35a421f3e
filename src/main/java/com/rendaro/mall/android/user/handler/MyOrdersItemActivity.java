/*
 * Loads one order's detail through OrdersServiceImpl and draws it into the fixed views plus one
 * row per product. onCreate reads the extras, finishes at once without an order code, looks up the
 * views, sets the detail callback and loads; onRestart loads again. Each successful answer
 * replaces ordersDetailVO and rebinds every view, and the order status decides which buttons show.
 * Paying and commenting use the stored detail and do nothing until it has arrived, while tracking
 * needs only the order code.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.handler.MakeOrdersPayMethodActivity;
import com.rendaro.mall.android.cart.vo.DistributionVO;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.OrdersService;
import com.rendaro.mall.android.user.service.OrdersServiceGetDetailCallBackListener;
import com.rendaro.mall.android.user.service.OrdersServiceImpl;
import com.rendaro.mall.android.user.vo.OrdersDetailProductVO;
import com.rendaro.mall.android.user.vo.OrdersDetailVO;

import java.util.Locale;

/**
 * 订单详情
 * One order, by the "OrderCode" extra: status, receiver, planned delivery, products (with their
 * gifts and the products bought at a large-spending price), payment, invoice, note and amounts.
 * By status it offers 去付款, 订单跟踪 and 评价. "ORDER_ACTIVITY" (the lists' pay button) goes
 * on to the payment of an unpaid order as soon as it is loaded. "isShareIcon" is passed on to the
 * tracking page.
 */
public class MyOrdersItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up once in initView; bindData sets their text and visibility again on every load.
     */
    TopBarView topBar;
    TextView tv_order_status, tv_presale, tv_order_code, tv_created_date;
    TextView tv_receiver_name, tv_receiver_phone, tv_del_address;
    LinearLayout ll_plan_shipping;
    TextView tv_plan_shipping;
    LinearLayout ll_products;
    TextView tv_payment_method;
    LinearLayout ll_invoice, ll_order_note;
    TextView tv_invoice_header, tv_order_note;
    LinearLayout ll_amounts, ll_promotion_discount, ll_coupon_used, ll_cash_coupon_used;
    TextView tv_amount_due, tv_promotion_discount, tv_coupon_used, tv_cash_coupon_used, tv_amount_paid;
    LinearLayout ll_order_buttons;
    TextView tv_order_logistics, tv_order_comment, tv_order_pay;

    /**
     * Its single detail listener is set in onCreate, so each getDetail answer goes through that
     * one callback.
     */
    OrdersService ordersService = new OrdersServiceImpl();
    /**
     * The last successfully loaded detail; null until the first one arrives.
     */
    OrdersDetailVO ordersDetailVO;
    private String orderCode;
    /**
     * Passed unchanged to the tracking page; 0 when the extra is missing.
     */
    private int isShareIcon;
    /**
     * Set by "ORDER_ACTIVITY" and cleared once the payment is opened, so it opens only once.
     */
    private boolean goPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        orderCode = intent.getStringExtra("OrderCode");
        // Checked before setContentView, so a missing code closes the screen without building
        // views or sending a request.
        if (TextUtils.isEmpty(orderCode)) {
            toast("参数错误");
            finish();
            return;
        }
        isShareIcon = intent.getIntExtra("isShareIcon", 0);
        // Only the presence of the extra counts; its value is never read.
        goPay = intent.hasExtra("ORDER_ACTIVITY");
        setContentView(R.layout.activity_my_orders_item);
        initView();
        // The listener is set before the first loadDetail so that the first answer has a handler.
        ordersService.setOrdersServiceGetDetailCallBackListener(new OrdersServiceGetDetailCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<OrdersDetailVO> rbv) {
                HideLoadingDialog();
                if (rbv.isSuccess() && rbv.getData() != null) {
                    ordersDetailVO = rbv.getData();
                    bindData(ordersDetailVO);
                    // The flag is cleared before the status check, so an order that is already
                    // paid never opens the payment on a later reload. A failed load keeps the
                    // flag, so the next successful reload can still go on to pay.
                    if (goPay) {
                        goPay = false;
                        if (isUnpaid(ordersDetailVO)) {
                            gotoPay();
                        }
                    }
                } else {
                    toast("获取订单数据失败");
                }
            }

            @Override
            public void onFailure(ServiceException se) {
                HideLoadingDialog();
                toast("获取订单数据失败");
                se.printStackTrace();
            }
        });
        loadDetail();
    }

    /**
     * Coming back from the payment or a comment reloads the order, whose status may have changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadDetail();
    }

    private void loadDetail() {
        // Each load shows the loading dialog, and both callbacks hide it again.
        ShowLoadingDialog(this);
        ordersService.getDetail(orderCode);
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.setTitle(R.string.user_order_detail_title);
        // The right icon is not used here; back clicks reach onClick, which finishes on the ivLeft
        // id.
        topBar.ivRight.setVisibility(View.GONE);
        topBar.setLeftOnClickListener(this);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_presale = (TextView) findViewById(R.id.tv_presale);
        tv_order_code = (TextView) findViewById(R.id.tv_order_code);
        tv_created_date = (TextView) findViewById(R.id.tv_created_date);
        tv_receiver_name = (TextView) findViewById(R.id.tv_receiver_name);
        tv_receiver_phone = (TextView) findViewById(R.id.tv_receiver_phone);
        tv_del_address = (TextView) findViewById(R.id.tv_del_address);
        ll_plan_shipping = (LinearLayout) findViewById(R.id.ll_plan_shipping);
        tv_plan_shipping = (TextView) findViewById(R.id.tv_plan_shipping);
        ll_products = (LinearLayout) findViewById(R.id.ll_products);
        tv_payment_method = (TextView) findViewById(R.id.tv_payment_method);
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        tv_invoice_header = (TextView) findViewById(R.id.tv_invoice_header);
        ll_order_note = (LinearLayout) findViewById(R.id.ll_order_note);
        tv_order_note = (TextView) findViewById(R.id.tv_order_note);
        ll_amounts = (LinearLayout) findViewById(R.id.ll_amounts);
        ll_promotion_discount = (LinearLayout) findViewById(R.id.ll_promotion_discount);
        ll_coupon_used = (LinearLayout) findViewById(R.id.ll_coupon_used);
        ll_cash_coupon_used = (LinearLayout) findViewById(R.id.ll_cash_coupon_used);
        tv_amount_due = (TextView) findViewById(R.id.tv_amount_due);
        tv_promotion_discount = (TextView) findViewById(R.id.tv_promotion_discount);
        tv_coupon_used = (TextView) findViewById(R.id.tv_coupon_used);
        tv_cash_coupon_used = (TextView) findViewById(R.id.tv_cash_coupon_used);
        tv_amount_paid = (TextView) findViewById(R.id.tv_amount_paid);
        ll_order_buttons = (LinearLayout) findViewById(R.id.ll_order_buttons);
        tv_order_logistics = (TextView) findViewById(R.id.tv_order_logistics);
        tv_order_comment = (TextView) findViewById(R.id.tv_order_comment);
        tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);
        tv_order_logistics.setOnClickListener(this);
        tv_order_comment.setOnClickListener(this);
        tv_order_pay.setOnClickListener(this);
    }

    private static boolean isUnpaid(OrdersDetailVO vo) {
        // Compares against the status text the server sends; a null status counts as not unpaid.
        return "未付款".equals(vo.getStatus());
    }

    private void bindData(OrdersDetailVO vo) {
        tv_order_status.setText(vo.getStatus());
        // 1 marks a pre-sale (deposit) order.
        tv_presale.setVisibility(vo.getIsPreSale() == 1 ? View.VISIBLE : View.GONE);
        tv_order_code.setText(vo.getOrderCode());
        // The 'T' between the date and the time becomes a space; a missing date shows as empty.
        tv_created_date.setText(vo.getCreatedDate() == null ? "" : vo.getCreatedDate().replace("T", " "));
        tv_receiver_name.setText(vo.getReceiverCustomerName());
        tv_receiver_phone.setText(vo.getReceiverCustomerPhone());
        tv_del_address.setText(vo.getDelAddress());

        // The planned date keeps its date part, followed by the planned time.
        if (vo.getIsPlanShipping() && !TextUtils.isEmpty(vo.getPlanShippingDate())) {
            ll_plan_shipping.setVisibility(View.VISIBLE);
            // Only the part before the first 'T' is kept; a value without 'T' is kept whole.
            tv_plan_shipping.setText(vo.getPlanShippingDate().split("T")[0] + " "
                    + (vo.getPlanShippingTime() == null ? "" : vo.getPlanShippingTime()));
        } else {
            ll_plan_shipping.setVisibility(View.GONE);
        }

        // Any nonzero flag shows prices, both in the amounts block and on each product row.
        boolean showPrice = vo.getIsShowPrice() != 0;
        bindProducts(vo, showPrice);

        tv_payment_method.setText(vo.getPaymentMethod());
        ll_invoice.setVisibility(TextUtils.isEmpty(vo.getCustomerInvoiceHeader()) ? View.GONE : View.VISIBLE);
        tv_invoice_header.setText(vo.getCustomerInvoiceHeader());
        ll_order_note.setVisibility(TextUtils.isEmpty(vo.getOrderNote()) ? View.GONE : View.VISIBLE);
        tv_order_note.setText(vo.getOrderNote());

        // A price flag of 0 hides every amount, as in the order lists.
        ll_amounts.setVisibility(showPrice ? View.VISIBLE : View.GONE);
        // The texts are set even while the block is hidden, so the flag alone switches them.
        tv_amount_due.setText(String.format(Locale.CHINA, "￥%.2f", vo.getAmountDue()));
        // Each deduction row shows only for a positive value; zero or negative hides it.
        ll_promotion_discount.setVisibility(vo.getPromotionDisCount() > 0 ? View.VISIBLE : View.GONE);
        tv_promotion_discount.setText(String.format(Locale.CHINA, "-￥%.2f", vo.getPromotionDisCount()));
        ll_coupon_used.setVisibility(vo.getCouponUsedValue() > 0 ? View.VISIBLE : View.GONE);
        tv_coupon_used.setText(String.format(Locale.CHINA, "-￥%.2f", vo.getCouponUsedValue()));
        ll_cash_coupon_used.setVisibility(vo.getCashCouponUsedValue() > 0 ? View.VISIBLE : View.GONE);
        tv_cash_coupon_used.setText(String.format(Locale.CHINA, "-￥%.2f", vo.getCashCouponUsedValue()));
        tv_amount_paid.setText(String.format(Locale.CHINA, "￥%.2f", vo.getAmountPaid()));

        // Buttons by status, as in the order lists: an unpaid order can be paid and not yet
        // tracked; a finished or cancelled one has neither. Comments come with FinishInAccount.
        String status = vo.getStatus() == null ? "" : vo.getStatus();
        boolean unpaid = isUnpaid(vo);
        tv_order_pay.setVisibility(unpaid ? View.VISIBLE : View.GONE);
        // Any status other than unpaid, 已完成 or 已撤单 shows the tracking button.
        tv_order_logistics.setVisibility(unpaid || "已完成".equals(status) || "已撤单".equals(status) ? View.GONE : View.VISIBLE);
        if ("FinishInAccount".equals(vo.getOrderDelStatusKey())) {
            tv_order_comment.setVisibility(View.VISIBLE);
            tv_order_comment.setText(vo.isIsCommented() ? R.string.btn_text_commented2 : R.string.btn_text_need_comment2);
        } else {
            tv_order_comment.setVisibility(View.GONE);
        }
        // When all three buttons are hidden, the bar itself is hidden so no empty strip remains.
        boolean anyButton = tv_order_pay.getVisibility() == View.VISIBLE
                || tv_order_logistics.getVisibility() == View.VISIBLE
                || tv_order_comment.getVisibility() == View.VISIBLE;
        ll_order_buttons.setVisibility(anyButton ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per product, its gifts right under it; then the large-spending products.
     */
    private void bindProducts(OrdersDetailVO vo, boolean showPrice) {
        // Rows are rebuilt on every load; without this removal they would pile up on each reload,
        // for example after onRestart.
        ll_products.removeAllViews();
        if (vo.getListProduct() != null) {
            for (OrdersDetailProductVO product : vo.getListProduct()) {
                addProductRow(product, null, showPrice);
                if (product.getListGift() != null) {
                    for (OrdersDetailProductVO gift : product.getListGift()) {
                        addProductRow(gift, "赠品", showPrice);
                    }
                }
            }
        }
        if (vo.getListLarger() != null) {
            for (OrdersDetailProductVO product : vo.getListLarger()) {
                addProductRow(product, "换购", showPrice);
            }
        }
    }

    /**
     * tag is shown before the name ("赠品", "换购"), null for a plain product. A gift opens no
     * product page.
     */
    private void addProductRow(final OrdersDetailProductVO product, String tag, boolean showPrice) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_order_detail_product, ll_products, false);
        ImageView iv_product = (ImageView) row.findViewById(R.id.iv_product);
        TextView tv_product_tag = (TextView) row.findViewById(R.id.tv_product_tag);
        TextView tv_product_name = (TextView) row.findViewById(R.id.tv_product_name);
        TextView tv_product_promotion = (TextView) row.findViewById(R.id.tv_product_promotion);
        TextView tv_product_price = (TextView) row.findViewById(R.id.tv_product_price);
        TextView tv_product_qty = (TextView) row.findViewById(R.id.tv_product_qty);

        // A null tag hides the label, which marks a plain product row.
        tv_product_tag.setVisibility(tag == null ? View.GONE : View.VISIBLE);
        tv_product_tag.setText(tag);
        tv_product_name.setText(product.getVariantName());
        tv_product_promotion.setVisibility(TextUtils.isEmpty(product.getPromotionName()) ? View.GONE : View.VISIBLE);
        tv_product_promotion.setText(product.getPromotionName());
        // INVISIBLE rather than GONE keeps the price's space, so rows line up the same whether or
        // not prices show.
        tv_product_price.setVisibility(showPrice ? View.VISIBLE : View.INVISIBLE);
        tv_product_price.setText(String.format(Locale.CHINA, "￥%.2f", product.getUnitPrice()));
        tv_product_qty.setText(String.format(Locale.CHINA, "x%d", product.getQty()));
        Glide.with(this)
                .load(product.getItemImagePath())
                .apply(AppStatic.glide_options)
                .into(iv_product);

        // The product page opens only for rows with a gift item id of 0 and a positive variant id,
        // which can include large-spending rows.
        if (product.getPromotionGiftItemID() == 0 && product.getProductVariantID() > 0) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoProductDetail(product.getProductVariantID());
                }
            });
        }
        ll_products.addView(row);
    }

    /**
     * 去付款: the payment page takes the order code and the amount to pay.
     */
    private void gotoPay() {
        // Only the order code is set on the DistributionVO; the amount handed over is AmountPaid.
        DistributionVO distributionVO = new DistributionVO();
        distributionVO.setOrderCode(ordersDetailVO.getOrderCode());
        Intent intent = new Intent(this, MakeOrdersPayMethodActivity.class);
        intent.putExtra("MAKE_ORDERS_NEW", distributionVO);
        intent.putExtra("MAKE_ORDERS_NEW_PAY", ordersDetailVO.getAmountPaid());
        gotoOther(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tv_order_pay:
                // Before the first successful load there is no detail, so the button does nothing.
                if (ordersDetailVO != null) {
                    gotoPay();
                }
                break;
            case R.id.tv_order_logistics: {
                Intent intent = new Intent(this, MyOrdersLogisticsActivity.class);
                // Uses the code from the intent, so tracking works even when no detail has loaded.
                intent.putExtra(MyOrdersLogisticsActivity.ORDER_CODE, orderCode);
                intent.putExtra(MyOrdersLogisticsActivity.IS_SHARE_ICON, isShareIcon);
                gotoOther(intent);
                break;
            }
            case R.id.tv_order_comment:
                if (ordersDetailVO == null) {
                    break;
                }
                // The commented flag chooses between viewing the comment and writing one; only
                // viewing also gets the order's created date.
                if (ordersDetailVO.isIsCommented()) { // 查看已有评价
                    Intent intent = new Intent(this, MyCommentedOrderActivity.class);
                    intent.putExtra("OrderCode", orderCode);
                    intent.putExtra("CreatedDate", ordersDetailVO.getCreatedDate());
                    gotoOther(intent);
                } else { // 去评价
                    Intent intent = new Intent(this, MyCommentOrderItemActivity2.class);
                    intent.putExtra("OrderCode", orderCode);
                    gotoOther(intent);
                }
                break;
        }
    }
}
