/*
 * Recharge screen where the user picks a preset card amount from a grid or types any amount,
 * chooses a payment method, accepts the terms and pays. Cards are fetched from the server on every
 * resume into balanceRechargeCardVOList and anyValueCardVO. Grid clicks, the text watcher and
 * setDefaultRechargeValue all write the shared cardVOtoRecharge and the price label. On submit,
 * onClick checks selection, agreement and method, getRechargeOrderId creates a server order from
 * cardVOtoRecharge, and payOrder hands the returned order id to OnlinePayUtil, whose callback
 * shows the outcome.
 */
package com.rendaro.mall.android.balance.handler;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.balance.view.BalanceRechargeCardItemView;
import com.rendaro.mall.android.balance.view.PaymentMethodItemView;
import com.rendaro.mall.android.balance.vo.BalanceRechargeCardVO;
import com.rendaro.mall.android.balance.vo.PaymentMethodVO;
import com.rendaro.mall.android.balance.vo.ReChargeOrderIdTable;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.ImageCheckBox;
import com.rendaro.mall.android.common.view.MyAdapter;
import com.rendaro.mall.android.common.view.MyGridView;
import com.rendaro.mall.android.common.view.MyListView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.pay.OnlinePayUtil;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 余额充值页
 */

public class MyAccountBalanceRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Ids sent as paymentMethodId to the order endpoint and compared in payOrder; submit requires
     * paymentMethodId above 0, and initView sets it from the first list entry.
     */
    public static final int PaymentMethodId_AliPay = 5;
    public static final int PaymentMethodId_WxPay = 10;

    private TopBarView topBar;
    private MyGridView gv_recharge_values;
    private EditText et_any_card_value;
    private MyListView lv_payment_method;
    private ImageCheckBox rb_agree;
    private TextView tv_show_paper, tv_recharge_value, tv_recharge_submit;
    private LinearLayout ll_recharge_success;
    private TextView tv_success_tip;

    /**
     * Both adapters are built over the activity's own lists, so mutating a list and calling
     * notifyDataSetChanged is enough to refresh the view.
     */
    private MyAdapter<BalanceRechargeCardItemView, BalanceRechargeCardVO.TableBean> rechargeCardAdapter;
    private MyAdapter<PaymentMethodItemView, PaymentMethodVO> paymentMethodAdapter;

    private List<PaymentMethodVO> paymentMethodVOList = new ArrayList<>();
    /**
     * Its item name carries the typed amount; it is reset to "" when a preset card is clicked or
     * the typed amount is not positive.
     */
    private BalanceRechargeCardVO.TableBean anyValueCardVO;//任意金额充值卡
    private List<BalanceRechargeCardVO.TableBean> balanceRechargeCardVOList = new ArrayList<>();//系统默认充值卡
    /**
     * Null until a card is chosen; afterwards it points either at an entry of
     * balanceRechargeCardVOList or at anyValueCardVO, and its item name is the amount sent and
     * shown.
     */
    private BalanceRechargeCardVO.TableBean cardVOtoRecharge;//要用来充值的金额卡
    private boolean isAgree = false;//是否同意《预付卡使用章程》
    private int paymentMethodId = 0;

    /**
     * The methods are built in the constructor, before onCreate, so the list is filled when
     * initView builds its adapter; Alipay goes first and is flagged selected, matching the default
     * id.
     */
    public MyAccountBalanceRechargeActivity() {
        PaymentMethodVO aliPayMethod = new PaymentMethodVO();
        aliPayMethod.setName("支付宝支付");
        aliPayMethod.setDescribe("推荐有支付宝的用户使用");
        aliPayMethod.setPaymentMethodId(PaymentMethodId_AliPay);
        aliPayMethod.setIconResId(R.drawable.alipay);
        aliPayMethod.setSelected(true);
        paymentMethodVOList.add(aliPayMethod);

        PaymentMethodVO wxPayMethod = new PaymentMethodVO();
        wxPayMethod.setName("微信支付");
        wxPayMethod.setDescribe("支持微信5.0版本以上");
        wxPayMethod.setPaymentMethodId(PaymentMethodId_WxPay);
        wxPayMethod.setIconResId(R.drawable.weixin_pay);
        wxPayMethod.setSelected(false);
        paymentMethodVOList.add(wxPayMethod);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance_recharge);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cards are reloaded on every resume, including the return from the payment app; the first
        // default card is selected only when nothing is selected yet.
        request("/PrePayCard/GetPrePayCardTypeCodes.ashx").execute(new HttpCallBack<BalanceRechargeCardVO>(
                MyAccountBalanceRechargeActivity.this, true, true, true) {
            @Override
            public void onSuccess(BalanceRechargeCardVO cards) {
                if (cards != null) {
                    //初始化默认充值卡
                    if (cards.getTable() != null && cards.getTable().size() > 0) {
                        // The list is replaced only when the response has rows; an empty or
                        // missing Table keeps the cards already shown.
                        balanceRechargeCardVOList.clear();
                        balanceRechargeCardVOList.addAll(cards.getTable());
                    }

                    if (cards.getTable1() != null && cards.getTable1().size() > 0) {
                        // Likewise a missing Table1 keeps the previous any-value card.
                        anyValueCardVO = cards.getTable1().get(0);//暂时只考虑获得一个任意金额充值
                    }
                }
                // Runs even when the response is null, so the grid always redraws from the current
                // list.
                rechargeCardAdapter.notifyDataSetChanged();
                gv_recharge_values.requestFocus();
                if (cardVOtoRecharge == null) {
                    setDefaultRechargeValue();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                toast("充值卡获取失败");
            }
        });
    }

    private void initView() {
        ll_recharge_success = findViewById(R.id.ll_recharge_success);
        tv_success_tip = findViewById(R.id.tv_success_tip);

        topBar = findViewById(R.id.topBar);
        gv_recharge_values = findViewById(R.id.gv_recharge_values);
        et_any_card_value = findViewById(R.id.et_any_card_value);
        lv_payment_method = findViewById(R.id.lv_payment_method);
        rb_agree = findViewById(R.id.rb_agree);
        tv_show_paper = findViewById(R.id.tv_show_paper);
        tv_recharge_value = findViewById(R.id.tv_recharge_value);
        tv_recharge_submit = findViewById(R.id.tv_recharge_submit);

        rb_agree.setOnClickListener(this);
        tv_show_paper.setOnClickListener(this);
        tv_recharge_submit.setOnClickListener(this);

        rechargeCardAdapter = new MyAdapter<>(this, balanceRechargeCardVOList,
                BalanceRechargeCardItemView.class, BalanceRechargeCardVO.TableBean.class);
        gv_recharge_values.setAdapter(rechargeCardAdapter);
        gv_recharge_values.setOnItemClickListener((parent, view, position, id) -> {
            QMUIKeyboardHelper.hideKeyboard(gv_recharge_values);
            if (anyValueCardVO != null) anyValueCardVO.setItemName("");//防止出现有值的任意金额卡误作充值金额使用
            //点击其他充值卡时候,清空任意金额充值值
            et_any_card_value.removeTextChangedListener(textWatcher);
            et_any_card_value.setText("");
            et_any_card_value.addTextChangedListener(textWatcher);
            // Clearing every flag before setting one keeps exactly one preset card marked as
            // selected.
            for (BalanceRechargeCardVO.TableBean card : balanceRechargeCardVOList) {
                card.setSelected(false);
            }
            balanceRechargeCardVOList.get(position).setSelected(true);
            cardVOtoRecharge = balanceRechargeCardVOList.get(position);
            rechargeCardAdapter.notifyDataSetChanged();
            // An item name such as "100" is shown as "¥100.00".
            tv_recharge_value.setText(String.format(Locale.CHINA, "¥%.2f",
                    Float.parseFloat(cardVOtoRecharge.getItemName())));
        });
        et_any_card_value.setOnClickListener(v -> {
            et_any_card_value.requestFocus();
            QMUIKeyboardHelper.showKeyboard(et_any_card_value, false);
        });
        et_any_card_value.addTextChangedListener(textWatcher);

        paymentMethodAdapter = new MyAdapter<>(this, paymentMethodVOList,
                PaymentMethodItemView.class, PaymentMethodVO.class);
        lv_payment_method.setAdapter(paymentMethodAdapter);
        // The listener only records the id; which row looks checked is kept by the list view
        // itself.
        lv_payment_method.setOnItemClickListener((parent, view, position, id) -> paymentMethodId
                = paymentMethodVOList.get(position).getPaymentMethodId());
        // Row 0 is checked and its id copied so a submit works without the user ever tapping a
        // method.
        lv_payment_method.setItemChecked(0, true);
        paymentMethodId = paymentMethodVOList.get(0).getPaymentMethodId();//默认指定第一个支付方式
    }

    private void setDefaultRechargeValue() {
        // Does nothing while the default card list is empty. Only the grid check state changes; the
        // selected flags on the cards do not.
        if (balanceRechargeCardVOList.isEmpty()) {
            return;
        }
        gv_recharge_values.setItemChecked(0, true);
        // Unlike a grid click, this leaves cardVOtoRecharge pointing at the first card while its
        // selected flag may still be false.
        cardVOtoRecharge = balanceRechargeCardVOList.get(0);
        tv_recharge_value.setText(String.format(Locale.CHINA, "¥%.2f",
                Float.parseFloat(cardVOtoRecharge.getItemName()))); //设置默认充值金额为第一个
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_agree:
                // The flag copies the box state after the click; submit reads only isAgree, not
                // the box.
                isAgree = rb_agree.isChecked();
                break;
            case R.id.tv_show_paper:
                toast("显示章程");
                break;
            case R.id.tv_recharge_submit:
                // Checks run in order: an amount is chosen, the terms are accepted, then a method
                // id is set; when the id is 0 nothing happens and no message is shown.
                if (cardVOtoRecharge != null) {
                    if (isAgree) {
                        if (paymentMethodId > 0) {
                            getRechargeOrderId(new OnlinePayUtil.OnPayFinishCallback() {
                                @Override
                                public void onPayedSuccess(String successMsg) {
                                    toast("支付成功");
                                    ll_recharge_success.setVisibility(View.VISIBLE);
                                    // Reads cardVOtoRecharge when payment finishes, so a typed
                                    // "50" normalized to "50.0" shows as 您成功充值50.0元.
                                    tv_success_tip.setText(String.format(Locale.CHINA, "您成功充值%s元",
                                            cardVOtoRecharge.getItemName()));
                                }

                                @Override
                                public void onPayedUnknown(String retMsg) {
                                    toast("支付结果确认中");
                                }

                                @Override
                                public void onPayedFail(String errorMsg) {
                                    toast("支付失败");
                                }
                            });
                        }
                    } else {
                        toast("请阅读并同意《预付卡使用章程》");
                    }
                } else {
                    toast("请选择充值金额");
                }
                break;
        }
    }

    private void getRechargeOrderId(OnlinePayUtil.OnPayFinishCallback onPayFinishCallback) {
        HttpParams httpParams = new HttpParams();
        // rechargeAmount and AmountPaid both receive the card's item name, so the amount paid
        // always equals the amount recharged.
        httpParams.put("rechargeAmount", cardVOtoRecharge.getItemName());
        httpParams.put("IsQuotaCard", cardVOtoRecharge.getIsQuotaCard());
        httpParams.put("AmountPaid", cardVOtoRecharge.getItemName());
        httpParams.put("rechargeCardTypeCode", cardVOtoRecharge.getItemCode());
        httpParams.put("paymentMethodId", String.valueOf(paymentMethodId));
        // The branch id comes from the city state held in AppStatic.
        httpParams.put("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()));
        request("/PrePayCard/PrePayCardReChargeOrder_Insert.ashx").params(httpParams).execute(
                new HttpCallBack<ReChargeOrderIdTable>(
                        MyAccountBalanceRechargeActivity.this, true, true, true) {
                    @Override
                    public void onSuccess(ReChargeOrderIdTable orderIdTable) {
                        // The new order id is taken from the first row of the returned table.
                        String reChargeOrderID = orderIdTable.getTable().get(0).getReChargeOrderID();
                        // The caller's callback is passed through unchanged, so the result
                        // handlers in onClick receive the payment outcome.
                        payOrder(reChargeOrderID, onPayFinishCallback);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        toast("订单生产失败");
                    }
                });
    }

    private void payOrder(String orderId, OnlinePayUtil.OnPayFinishCallback onPayFinishCallback) {
        // A new OnlinePayUtil is created for each payment, with the finish callback attached
        // before the payment starts.
        OnlinePayUtil onlinePayUtil = new OnlinePayUtil(this);
        onlinePayUtil.setOnPayFinishCallback(onPayFinishCallback);
        onlinePayUtil.setPay_type(2);
        // The order info is built from a subject, a body containing the order id, the amount
        // string and the order id itself.
        if (paymentMethodId == PaymentMethodId_AliPay) {
            // Alipay takes the signed-up order info (with the prepaid card's notify address), not the bare amount.
            onlinePayUtil.aliPay(onlinePayUtil.getOrderInfo("预付卡充值", "充值单号：" + orderId,
                    cardVOtoRecharge.getItemName(), orderId), orderId);
        }
        //TODO 还有微信支付要考虑
    }

    /**
     * Registered on the amount field in initView and detached briefly during grid clicks so that
     * programmatic clears do not trigger it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Latches after an empty field has restored the default card so repeated empty events do
        // nothing; any typed text clears it.
        boolean reseted = false;

        @Override
        public void afterTextChanged(Editable s) {
            // Without an any-value card from the server, typed text changes neither the selection
            // nor the label.
            if (anyValueCardVO == null) {
                return;
            }
            String anyValue = et_any_card_value.getText().toString().trim();
            if (!TextUtils.isEmpty(anyValue)) {
                reseted = false;
                // A lone "." is treated as 0 instead of being parsed; "0.5" parses to 0.5 and
                // takes the positive branch.
                float anyAmount = ".".equals(anyValue) ? 0 : Float.valueOf(anyValue);
                if (anyAmount > 0) {
                    // Clears the grid's check state so no preset card looks chosen while a typed
                    // amount is active.
                    gv_recharge_values.clearChoices();
                    // The typed text is normalized to at least one decimal place, so "50" or "050"
                    // becomes "50.0". That string is then sent as rechargeAmount and AmountPaid and
                    // shown in the success tip.
                    BigDecimal exactAmount = new BigDecimal(anyValue).stripTrailingZeros();
                    String anyValueStr = exactAmount.setScale(Math.max(exactAmount.scale(), 1)).toPlainString();
                    anyValueCardVO.setItemName(anyValueStr);
                    cardVOtoRecharge = anyValueCardVO;
                } else {
                    // Reached for values such as "0" or "."; the any-value card is blanked and the
                    // first preset card becomes the recharge card.
                    anyValueCardVO.setItemName("");
                    if (balanceRechargeCardVOList.isEmpty()) {
                        // With no preset cards the method returns before the label update, so
                        // cardVOtoRecharge and the label stay as they were.
                        return;
                    }
                    cardVOtoRecharge = balanceRechargeCardVOList.get(0);
                }

                // Shows whichever card was just chosen, e.g. "50.0" becomes "¥50.00".
                tv_recharge_value.setText(String.format(Locale.CHINA, "¥%.2f",
                        Float.parseFloat(cardVOtoRecharge.getItemName())));
            } else {
                if (!reseted) {//防止触发过多次
                    reseted = true;
                    // An emptied field returns the selection and label to the first preset card.
                    setDefaultRechargeValue();
                }
            }
        }
    };
}
