/*
 * Shows the order code and amount, lets the user pick one payment method, and starts that payment.
 * onCreate reads the order from the intent and closes early for a missing code or a zero amount.
 * Otherwise it builds the view, sets up the OnlinePayUtil callbacks and asks the server for the
 * store's methods. A tap on submit first locks the order to the chosen method through
 * CartServiceImpl.payedLock, and only the success reply starts Alipay, WeChat Pay or balance
 * payment. paymentMethodId holds the choice and is kept in step with the list by
 * selectPaymentMethod.
 */
package com.rendaro.mall.android.cart.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.balance.view.PaymentMethodItemView;
import com.rendaro.mall.android.balance.vo.PaymentMethodVO;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.service.CartServiceImpl;
import com.rendaro.mall.android.cart.service.CartServicePayedLockCallBackListener;
import com.rendaro.mall.android.cart.vo.DistributionVO;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.MyAdapter;
import com.rendaro.mall.android.common.view.MyListView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.pay.OnlinePayUtil;
import com.rendaro.mall.android.user.handler.MyOrdersLogisticsActivity;
import com.rendaro.mall.android.user.vo.OrdersVO;
import com.rendaro.mall.android.web.PopADCommandDealer;
import com.rendaro.mall.android.weixinpay.WeiXinPayTask;
import com.rendaro.mall.android.weixinpay.WeiXinPayTaskExecutor;
import com.rendaro.mall.android.weixinpay.WpResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择支付方式并支付订单
 * Opened after an order is submitted (extras MAKE_ORDERS_NEW with the order code and
 * MAKE_ORDERS_NEW_PAY with the amount) or from the unpaid orders list (MY_ORDERS_PAY). The order
 * counts as paid only when the payment app or page reports it through OnlinePayUtil.
 */
public class MakeOrdersPayMethodActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Payment method ids as the server knows them; 5 and 10 match the recharge screen.
     */
    public static final int PaymentMethodId_AliPay = 5;
    public static final int PaymentMethodId_WxPay = 10;
    public static final int PaymentMethodId_Balance = 11;

    private TopBarView topBar;
    private TextView tv_order_code;
    private TextView tv_pay_amount;
    private MyListView lv_payment_method;
    private TextView tv_pay_submit;

    /**
     * The adapter is built on this very list, so the list is changed in place and the adapter
     * notified rather than replaced.
     */
    private final List<PaymentMethodVO> paymentMethodVOList = new ArrayList<>();
    private MyAdapter<PaymentMethodItemView, PaymentMethodVO> paymentMethodAdapter;
    /**
     * 0 means nothing is chosen; submit refuses to pay until selectPaymentMethod sets this from a
     * list row.
     */
    private int paymentMethodId = 0;

    private String orderCode;
    private double payAmount;
    /**
     * Created in initPay before any tap can reach startPay; its callbacks report how the payment
     * ended.
     */
    private OnlinePayUtil onlinePayUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // On the unpaid-orders path both the code and the amount come from OrdersVO. On the
        // new-order path the code comes from DistributionVO and the amount from a separate double
        // extra that defaults to 0.
        if (intent.hasExtra("MY_ORDERS_PAY")) {
            OrdersVO ordersVO = (OrdersVO) intent.getSerializableExtra("MY_ORDERS_PAY");
            orderCode = ordersVO.getOrderCode();
            payAmount = ordersVO.getAmountPaid();
        } else {
            DistributionVO distributionVO = (DistributionVO) intent.getSerializableExtra("MAKE_ORDERS_NEW");
            orderCode = distributionVO == null ? null : distributionVO.getOrderCode();
            payAmount = intent.getDoubleExtra("MAKE_ORDERS_NEW_PAY", 0);
        }
        // Without a code nothing can be locked or paid, so the screen closes before its layout is
        // inflated.
        if (TextUtils.isEmpty(orderCode)) {
            toast("订单信息有误");
            finish();
            return;
        }
        // 无需支付的订单直接查看订单
        if (payAmount <= 0) {
            Intent order = new Intent(this, MyOrdersLogisticsActivity.class);
            order.putExtra(MyOrdersLogisticsActivity.ORDER_CODE, orderCode);
            startActivity(order);
            finish();
            // No transition animation, so the hand-off to the order page shows no extra screen
            // change.
            overridePendingTransition(0, 0);
            return;
        }

        // initView must come before loadPaymentMethods, because the server reply replaces the list
        // and adapter that initView creates.
        setContentView(R.layout.activity_make_orders_pay_method);
        initView();
        initPay();
        loadPaymentMethods();
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.setTitle("选择支付方式");
        topBar.ivRight.setVisibility(View.GONE);
        topBar.setLeftOnClickListener(this);
        tv_order_code = (TextView) findViewById(R.id.tv_order_code);
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
        lv_payment_method = (MyListView) findViewById(R.id.lv_payment_method);
        tv_pay_submit = (TextView) findViewById(R.id.tv_pay_submit);
        tv_pay_submit.setOnClickListener(this);

        tv_order_code.setText(String.format("订单号：%s", orderCode));
        // Two decimals in the Chinese locale; for example, 12.5 shows as ￥12.50.
        tv_pay_amount.setText(String.format(Locale.CHINA, "￥%.2f", payAmount));

        // Until the store's own list arrives, every method the app can pay with is offered.
        if (AppConstant.AliPaymentEnable) {
            paymentMethodVOList.add(newPaymentMethod(PaymentMethodId_AliPay, "支付宝支付", "推荐有支付宝的用户使用"));
        }
        if (AppConstant.WeiXinAlipay) {
            paymentMethodVOList.add(newPaymentMethod(PaymentMethodId_WxPay, "微信支付", "支持微信5.0版本以上"));
        }
        // Balance payment is always in the starting list; the two payment apps depend on the
        // AppConstant switches.
        paymentMethodVOList.add(newPaymentMethod(PaymentMethodId_Balance, "余额支付", "使用账户余额支付"));

        paymentMethodAdapter = new MyAdapter<>(this, paymentMethodVOList,
                PaymentMethodItemView.class, PaymentMethodVO.class);
        lv_payment_method.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_payment_method.setAdapter(paymentMethodAdapter);
        lv_payment_method.setOnItemClickListener((parent, view, position, id) -> selectPaymentMethod(position));
        // The first row is preselected so submit works without a tap. With both payment apps
        // switched off, that row is balance.
        selectPaymentMethod(0);
    }

    private PaymentMethodVO newPaymentMethod(int id, String name, String describe) {
        PaymentMethodVO vo = new PaymentMethodVO();
        vo.setPaymentMethodId(id);
        vo.setName(name);
        vo.setDescribe(describe);
        vo.setIconResId(getIconResId(id));
        return vo;
    }

    /**
     * 0 for a method this app cannot pay with.
     */
    private int getIconResId(int id) {
        switch (id) {
            case PaymentMethodId_AliPay:
                return R.drawable.alipay;
            case PaymentMethodId_WxPay:
                return R.drawable.weixin_pay;
            case PaymentMethodId_Balance:
                return R.drawable.balance_pay;
            default:
                return 0;
        }
    }

    private void selectPaymentMethod(int position) {
        // An out-of-range position, such as 0 on an empty list, clears the choice, so submit then
        // asks the user to choose.
        if (position < 0 || position >= paymentMethodVOList.size()) {
            paymentMethodId = 0;
            return;
        }
        for (int i = 0; i < paymentMethodVOList.size(); i++) {
            // Only the given row keeps the selected flag; every other row is cleared.
            paymentMethodVOList.get(i).setSelected(i == position);
        }
        lv_payment_method.setItemChecked(position, true);
        paymentMethodId = paymentMethodVOList.get(position).getPaymentMethodId();
    }

    /**
     * 门店支持的支付方式
     * Table rows hold PaymentMethodId, Name and Describe; methods this app cannot pay with are left
     * out. A failed or empty answer keeps the list already shown.
     */
    private void loadPaymentMethods() {
        AjaxUtilImpl ajaxUtil = new AjaxUtilImpl();
        ajaxUtil.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                if (!resultVO.isSuccess() || resultVO.getData() == null) {
                    return;
                }
                JsonElement table = resultVO.getData().get("Table");
                if (table == null || table.isJsonNull()) {
                    return;
                }
                // Gson fills PaymentMethodId, Name and Describe from the table rows; the icon is
                // set here afterwards.
                List<PaymentMethodVO> list = AppConstant.GSON.fromJson(table,
                        new TypeToken<List<PaymentMethodVO>>() {
                        }.getType());
                List<PaymentMethodVO> usable = new ArrayList<>();
                for (PaymentMethodVO vo : list) {
                    // getIconResId returns 0 for an id this app cannot pay with. For example, a
                    // server row with id 7 is dropped, while 5, 10 and 11 keep their icons.
                    int icon = getIconResId(vo.getPaymentMethodId());
                    if (icon != 0) {
                        vo.setIconResId(icon);
                        usable.add(vo);
                    }
                }
                if (usable.size() > 0) {
                    paymentMethodVOList.clear();
                    paymentMethodVOList.addAll(usable);
                    paymentMethodAdapter.notifyDataSetChanged();
                    // The first row is selected again, because the earlier choice may not be in
                    // the new list.
                    selectPaymentMethod(0);
                }
            }

            @Override
            public void onFailure(ServiceException e) {
            }
        });
        // The constant starts with '/', the base address ends with one.
        ajaxUtil.post(AppConstant.SERVIC_URL + AppConstant.GET_PAY_LIST_INFO.substring(1), new ArrayList<NameValuePair>());
    }

    private void initPay() {
        onlinePayUtil = new OnlinePayUtil(this);
        // Marks the payment as a product order for OnlinePayUtil.
        onlinePayUtil.setPay_type(OnlinePayUtil.PAY_TYPE_PRODUCT);
        onlinePayUtil.setOnPayFinishCallback(new OnlinePayUtil.OnPayFinishCallback() {
            @Override
            public void onPayedSuccess(String orderID) {
                toast("支付成功");
                // Uses the screen's own orderCode, sent to the popup command handler as
                // PaySucceed/ followed by the code.
                PopADCommandDealer.dealWithCommand(MakeOrdersPayMethodActivity.this, "PaySucceed/" + orderCode);
            }

            @Override
            public void onPayedFail(String orderID) {
                toast("支付未完成，请重新支付");
            }

            @Override
            public void onPayedUnknown(String orderID) {
                toast("支付结果确认中，请稍后在订单中查看");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tv_pay_submit:
                // This is 0 only when no row is selected.
                if (paymentMethodId <= 0) {
                    toast("请选择支付方式");
                    return;
                }
                lockAndPay(paymentMethodId);
                break;
            default:
                break;
        }
    }

    /**
     * The order is first locked to the chosen method on the server; the payment starts only after
     * that succeeds.
     */
    private void lockAndPay(final int methodId) {
        // The loading dialog covers the lock request and is hidden on either reply before anything
        // else runs.
        ShowLoadingDialog(this);
        new CartServiceImpl().payedLock(orderCode, methodId, new CartServicePayedLockCallBackListener() {
            @Override
            public void onSuccess(String resultVO) {
                HideLoadingDialog();
                // The payment app or page opens only after the server has accepted the lock.
                startPay(methodId);
            }

            @Override
            public void onFailure(ServiceException e) {
                HideLoadingDialog();
                // Falls back to a fixed text when the failure carries no message.
                toast(TextUtils.isEmpty(e.getMessage()) ? "订单暂时无法支付，请稍后重试" : e.getMessage());
            }
        });
    }

    private void startPay(int methodId) {
        switch (methodId) {
            case PaymentMethodId_AliPay: {
                // The amount is formatted with two decimals before the Alipay order string is
                // built; for example, 12.5 becomes 12.50.
                String amount = String.format(Locale.CHINA, "%.2f", payAmount);
                String orderInfo = onlinePayUtil.getOrderInfo("订单" + orderCode, "订单号：" + orderCode, amount, orderCode);
                onlinePayUtil.aliPay(orderInfo, orderCode);
                break;
            }
            case PaymentMethodId_WxPay: {
                WeiXinPayTaskExecutor executor = new WeiXinPayTaskExecutor(this);
                // Without a usable WeChat install the user gets an alert, and no request is made.
                if (!executor.isSuppostWeixin()) {
                    SimpleAlertDialog("提示", "您未安装微信或微信版本过低不支持支付,请安装最新版本微信", "确定", "");
                    return;
                }
                // The dialog stays up while the pay parameters are fetched. Only the failure
                // branches below hide it.
                ShowLoadingDialog(this);
                executor.setWeiXinPayTask(new WeiXinPayTask() {
                    @Override
                    public void onRespSuccess(WpResult wpresult) {
                        // A null reply, or one whose isPay is false, counts as a failure to get
                        // pay parameters.
                        if (wpresult != null && wpresult.isPay()) {
                            onlinePayUtil.wxPay(wpresult, orderCode);
                        } else {
                            HideLoadingDialog();
                            toast("获取微信支付信息失败");
                        }
                    }

                    @Override
                    public void onRespFail(ServiceException ex) {
                        HideLoadingDialog();
                        toast("获取微信支付信息失败");
                    }
                });
                // The executor fetches the pay parameters for this order code and answers through
                // the task set above.
                executor.executorWeiXin(orderCode);
                break;
            }
            case PaymentMethodId_Balance:
                // Balance payment gets this activity and the order code; its outcome comes back
                // through the OnlinePayUtil callbacks.
                onlinePayUtil.accountBalancePay(this, orderCode);
                break;
            default:
                // Reached for any id other than the three handled ones, such as a server id that
                // slipped through.
                toast("暂不支持该支付方式");
                break;
        }
    }
}
