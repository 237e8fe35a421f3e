/*
 * Shows a checkout screen for the order held in AppStatic.makeOrdersInfoVO. The user picks the
 * address, delivery mode and time, a coupon, red packets, an invoice and a note, and the order is
 * then sent through CartServiceImpl.bespeakSubmit. initData loads the order and starts several
 * asynchronous lookups: coupons and red packets, invoice history, product thumbnails and welfare
 * gifts. Their callbacks fill the view and call ReCount, which works out the payable total from
 * the order, the chosen coupon and the selected red packets. Picker and sub-screen results come
 * back through onTimeSelect, onNewIntent and the event-bus handler and are kept in fields, which
 * doSubmit checks and copies into the order and its single DistributionVO. The business-window
 * fields that initWheeTime sets are later read by onTimeSelect, and on a successful submit the
 * screen hands off to the payment-method screen and resets the shared order.
 */
package com.rendaro.mall.android.bespeak.handler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.handler.CouponSelectActivity;
import com.rendaro.mall.android.cart.handler.MakeOrdersPayMethodActivity;
import com.rendaro.mall.android.cart.handler.MyCartActivity;
import com.rendaro.mall.android.cart.handler.OrderNoteActivity;
import com.rendaro.mall.android.cart.handler.OrdersProductActivity;
import com.rendaro.mall.android.cart.service.CartServiceImpl;
import com.rendaro.mall.android.cart.service.CartServiceSubmitCallBackListener;
import com.rendaro.mall.android.cart.service.UnionPayService;
import com.rendaro.mall.android.cart.view.RedPacketSelectDialog;
import com.rendaro.mall.android.cart.vo.DistributionVO;
import com.rendaro.mall.android.cart.vo.MakeOrdersInfoVO;
import com.rendaro.mall.android.cart.vo.OrderProductsVo;
import com.rendaro.mall.android.cart.vo.RedPacketVO;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.Arith;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.CommentCallBackListener;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.view.pickertime.TimePopupWindow;
import com.rendaro.mall.android.common.vo.Department;
import com.rendaro.mall.android.common.vo.DepartmentArray;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.service.HomeActivityService;
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.home.vo.CityVO;
import com.rendaro.mall.android.newclub.service.NewClubService;
import com.rendaro.mall.android.newclub.view.NewClubViewSpread;
import com.rendaro.mall.android.user.handler.MyAddressSelectActivity;
import com.rendaro.mall.android.user.handler.OrderInvoiceActivity;
import com.rendaro.mall.android.user.service.PromotionCouponSeviceCallBackListener;
import com.rendaro.mall.android.user.service.PromotionCouponSeviceImpl;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.vo.ClubProd;
import com.rendaro.mall.android.user.vo.ClubProdeDetails;
import com.rendaro.mall.android.user.vo.CouponVO;
import com.rendaro.mall.android.user.vo.CustomerAddressVO;
import com.rendaro.mall.android.user.vo.PositionEntity;
import com.rendaro.mall.android.user.vo.UserInvoiceConfig;
import com.rendaro.mall.android.user.vo.UserInvoiceVO;
import com.rendaro.mall.android.weixinpay.WeiXinPayTaskExecutor;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BespeakOrderActivity extends BaseActivity implements View.OnClickListener, TimePopupWindow.OnTimeSelectListener {
    private static final int REQ_CODE_NOTE = 10001;
    static final String tag = "BespeakOrderActivity";
    View contentView;
    public DistributionVO distributionVO;
    List<CouponVO> privilegeList;
    MakeOrdersInfoVO makeOrdersInfoVO;
    CouponVO CouponInfo;
    /**
     * Number of days ahead a reservation may reach, as checked by onTimeSelect. It starts at 2 and
     * initData replaces it with the city's deliver-limit day count when a city is set.
     */
    int maxLength = 2;
    /**
     * Business-window bounds for the time picker. initWheeTime fills them from the city's delivery
     * window, with the start shifted by the delivery minutes, and onTimeSelect checks picked times
     * against them.
     */
    int startTimeHour;
    int startTimeMinute;
    int endTimeHour;
    int endTimeMinute;
    PromotionCouponSeviceImpl promotionCouponSevice = new PromotionCouponSeviceImpl();
    CouponSeviceCallBackListener couponSeviceCallBackListener;
    CartServiceImpl cartService;
    SharedPreferences spGuid;
    /**
     * True for reservation delivery and false for immediate delivery. The radio group and
     * onTimeSelect set it, and doSubmit copies it into distributionVO to decide which time checks
     * run.
     */
    private boolean isPlanSend = true;
    private List<OrderProductsVo> orderList;
    /**
     * Set in onNewIntent when an invoice header comes back. It decides whether doSubmit copies the
     * invoice fields into the order and puts them in front of the note.
     */
    private boolean isInvoice = false;
    /**
     * Parts of the chosen address. For display they are joined in the order City, DetailAddress,
     * Address, DetailAddressWrite; doSubmit sends them separately, with City plus DetailAddress
     * forming the address header.
     */
    String DetailAddress = "";
    String City = "";
    String Address = "";
    String DetailAddressWrite = "";
    String Latitude = "";
    String Longitude = "";
    private String ordersNum;
    String departmentID;
    private Calendar calendar;
    private Date startDate;
    private Date endDate;
    private int displayHour;
    private int displayMinute;
    /**
     * Invoice header history, filled by the invoice-list callback in initData. Because the field
     * is public and static, it stays reachable after this screen closes.
     */
    public static ArrayList<UserInvoiceVO> userInvoiceVOList;

    //  控件=============================
    LinearLayout llPormoCoupon;

    CityStateVO cityStateVO;
    private NewClubViewSpread myview_clubspread;

    RelativeLayout select_time;
    RelativeLayout order_note_li;
    RelativeLayout selsect_address;

    TextView select_time_tv;
    TextView selsect_address_tv_address;

    /*计算金额*/
    TextView tvPriceProduct;
    TextView tvPriceDiscount;
    private RelativeLayout rl_PriceDiscount;
    /*立减*/
    TextView tvPromoDiscount;
    TextView tvPriceGift;
    TextView tvPriceTotalPay;
    RelativeLayout llPriceGift;
    /*优惠金额*/
    RelativeLayout llReduction;
    /*优惠券*/
    TextView tvSelectedCoupon;
    ImageView ivHasCoupon;
    TextView etDelOrderNote;
    private TextView tv_songhuofangshi;
    TextView product_send_time;
    /*发票*/
    TextView tvInvoiceNote;
    TextView tvInvoiceHeader;
    String invoiceHeader;
    String invoiceType = "";
    String invoiceDetail = "";
    private String invoiceTaxNo = "";
    private String invoiceEmail = "";
    private String invoiceCompanyAddress = "";
    private String invoiceCompanyPhone = "";
    private String invoiceCompanyBankName = "";
    private String invoiceCompanyBankAccount = "";
    private boolean isElectronicInvoice;
    RadioButton invoice_y;
    RadioButton invoice_n;
    TextView tv_noInvoice;
    /*支付方式、配送方式*/
    RadioGroup radiogroup_paymethod;
    RadioGroup radiogroup_invoice;
    //	配送方式
    RadioGroup ra_select_time;
    EditText etName;
    EditText etPhone;
    TextView make_orders_num;
    LinearLayout gotoproduct_list;
    LinearLayout llinvoice;

    private LinearLayout ll_red_packet;
    private RelativeLayout re_red_packet;
    private TextView tv_red_packet_pay;

    private ImageView iv_has_red_packet;
    private TextView tv_selected_red_packet;
    TextView tv_coupon_pay;
    RelativeLayout re_coupon;
    RelativeLayout llInvoiceInfo;
    TextView selsect_address_tv;

    /**
     * Red packets the user picked in RedPacketSelectDialog. getTotalPaid subtracts each face
     * value, and doSubmit sends their codes.
     */
    private List<RedPacketVO> selectedRedPackets;

    /**
     * The "item" extra that comes back with a chosen coupon; it is passed back to
     * CouponSelectActivity the next time that screen opens.
     */
    private int itemNumble;

    /**
     * Extra minutes that getPreDeliveryMinutes4city adds to the department's delivery minutes. It
     * is zero here, so the earliest reservation is now plus the delivery minutes.
     */
    private int afterMinuteStart = 0;
    TopBarView topBar;
    TextView tvSubmit;
    TextView tvDeliveryTime;
    private PositionEntity positionEntity;
    TextView note_right;
    /**
     * Every red packet the coupon service reported, as opposed to the selected ones. Its size
     * decides whether tapping the red packet row opens the dialog.
     */
    private ArrayList<RedPacketVO> readPacketList = new ArrayList<>();
    private UnionPayService unionPayService;
    /**
     * A count returned by the coupon service together with the red packets; it is handed unchanged
     * to RedPacketSelectDialog.
     */
    private int cashUsedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(this, R.layout.activity_bespeak_order, null);
        setContentView(contentView);
        // The list must exist before initData runs, because the coupon callback calls ReCount,
        // which loops over it.
        selectedRedPackets = new ArrayList<>();
        initView();
        initData();
        // Reports the page event, with the current customer ID as a string.
        UMonUtils.UMonEvent(this, "V2_FillOrder", "", String.valueOf(AppStatic.getCustomerID()));
    }

    private void initView() {
        select_time_tv = (TextView) findViewById(R.id.select_time_tv);
        tv_songhuofangshi = (TextView) findViewById(R.id.tv_songhuofangshi);
        product_send_time = (TextView) findViewById(R.id.product_send_time);
        select_time = (RelativeLayout) findViewById(R.id.select_time);
        select_time.setVisibility(View.GONE);
        select_time.setOnClickListener(this);
        selsect_address = (RelativeLayout) findViewById(R.id.selsect_address);
        selsect_address.setOnClickListener(this);
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(this);
        selsect_address_tv = (TextView) findViewById(R.id.selsect_address_tv);
        etName = (EditText) findViewById(R.id.order_account);
        etPhone = (EditText) findViewById(R.id.order_Phone);
        llPormoCoupon = (LinearLayout) findViewById(R.id.llPormoCoupon);
        llPormoCoupon.setOnClickListener(this);
        iv_has_red_packet = (ImageView) findViewById(R.id.iv_has_red_packet);
        tv_selected_red_packet = (TextView) findViewById(R.id.tv_selected_red_packet);
        ll_red_packet = (LinearLayout) findViewById(R.id.ll_red_packet);
        ll_red_packet.setOnClickListener(this);
        re_red_packet = (RelativeLayout) findViewById(R.id.re_red_packet);
        tv_red_packet_pay = (TextView) findViewById(R.id.tv_red_packet_pay);
        llinvoice = (LinearLayout) findViewById(R.id.llinvoice);
        llinvoice.setOnClickListener(this);
        note_right = (TextView) findViewById(R.id.note_right);
        ra_select_time = (RadioGroup) findViewById(R.id.ra_select_time);
        // Switching mode only shows or hides the time row. A time picked earlier stays in
        // distributionVO, but in immediate mode doSubmit skips the reservation checks.
        ra_select_time.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.appointment_send:
                    isPlanSend = true;
                    select_time.setVisibility(View.VISIBLE);
                    break;
                case R.id.now_send:
                    isPlanSend = false;
                    select_time.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        });
        // Reservation delivery is the starting mode, so the time row is made visible here even
        // though it was hidden above.
        isPlanSend = true;
        select_time.setVisibility(View.VISIBLE);
        tvInvoiceHeader = (TextView) findViewById(R.id.tvInvoiceHeader);
        llInvoiceInfo = (RelativeLayout) findViewById(R.id.llInvoiceInfo);
        selsect_address_tv_address = (TextView) findViewById(R.id.selsect_address_tv_address);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        tvPriceProduct = (TextView) findViewById(R.id.tvPriceProduct);
        tvPriceDiscount = (TextView) findViewById(R.id.tvPriceDiscount);
        rl_PriceDiscount = (RelativeLayout) findViewById(R.id.rl_PriceDiscount);
        tvPromoDiscount = (TextView) findViewById(R.id.tvPromoDiscount);
        tvPriceGift = (TextView) findViewById(R.id.tvPriceGift);
        tvPriceTotalPay = (TextView) findViewById(R.id.tvPriceTotalPay);
        llPriceGift = (RelativeLayout) findViewById(R.id.llPriceGift);
        llReduction = (RelativeLayout) findViewById(R.id.llReduction);
        tvSelectedCoupon = (TextView) findViewById(R.id.tvSelectedCoupon);
        ivHasCoupon = (ImageView) findViewById(R.id.ivHasCoupon);
        etDelOrderNote = (TextView) findViewById(R.id.etDelOrderNote);
        tvInvoiceNote = (TextView) findViewById(R.id.tvInvoiceNote);
        etDelOrderNote.setOnClickListener(this);
        gotoproduct_list = (LinearLayout) findViewById(R.id.gotoproduct_list);
        gotoproduct_list.setOnClickListener(this);
        order_note_li = (RelativeLayout) findViewById(R.id.order_note_li);
        order_note_li.setOnClickListener(this);
        make_orders_num = (TextView) findViewById(R.id.make_orders_num);
        tv_noInvoice = (TextView) findViewById(R.id.tv_noInvoice);
        re_coupon = (RelativeLayout) findViewById(R.id.re_coupon);
        tv_coupon_pay = (TextView) findViewById(R.id.tv_coupon_pay);
        myview_clubspread = (NewClubViewSpread) findViewById(R.id.myview_clubspread);
    }

    private void initData() {
        // The screen works on the shared order object itself, so the payment method, invoice,
        // address and codes set here are visible wherever AppStatic.makeOrdersInfoVO is read.
        makeOrdersInfoVO = AppStatic.makeOrdersInfoVO;

        // The dialog keeps its lists in static fields; clearing them drops selections left over
        // from an earlier order.
        RedPacketSelectDialog.selectedList.clear();
        RedPacketSelectDialog.redPacketList.clear();
        if (makeOrdersInfoVO != null) {
            // Payment method 5 is set before validation. checkTextIsEmpty refuses 1005 and runs
            // the WeChat check for 10, so 5 passes both tests unless it is changed elsewhere.
            makeOrdersInfoVO.setPaymentMethodID(5);
        }
        // Stops on a missing order or product list. An empty product list is accepted only when
        // the welfare-delivery flag equals 1; otherwise a parameter-error toast shows and the
        // screen closes before any service call.
        if (makeOrdersInfoVO == null || makeOrdersInfoVO.getListProduct() == null
                || (makeOrdersInfoVO.getListProduct().size() <= 0 && makeOrdersInfoVO.getSelectWelFareIsDelivery() != 1)) {
            toast("参数错误,请返回重新下单");
            finish();
            return;
        }

        Intent intent = getIntent();
        // The item-count text comes straight from the launching intent; if the extra is missing,
        // "%s" formats it as "null".
        ordersNum = intent.getStringExtra("MAKE_ORDERS_CART");
        make_orders_num.setText(String.format("共%s件商品", ordersNum));
        // 初始化送货清单
        distributionVO = new DistributionVO();
        cartService = new CartServiceImpl();

        couponSeviceCallBackListener = new CouponSeviceCallBackListener();
        promotionCouponSevice.setPromotionCouponSeviceForShoppingCartCallBackListener(couponSeviceCallBackListener);
        // Starts the coupon and red packet lookup for the order's products. The result arrives in
        // CouponSeviceCallBackListener, which may preselect a coupon and then recalculates the
        // total.
        promotionCouponSevice.GetListForShoppingCart(makeOrdersInfoVO.getListProduct());

        if (AppStatic.getCity() != null) {
            this.maxLength = AppStatic.getCity().getDeliverLimitDay();
        }
        // Parses and reformats the city's delivery window for the opening-hours label. A missing
        // city or an unparsable value is swallowed, and whichever bound failed stays empty; for
        // example, a valid begin with a bad end shows the begin time followed by a bare dash.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String start = "";
        String end = "";
        try {
            Date date = sdf.parse(AppStatic.getCity().getDeliverLimitTimeBegin());
            start = sdf.format(date);
            Date date_end = sdf.parse(AppStatic.getCity().getDeliverLimitTimeEnd());
            end = sdf.format(date_end);
        } catch (ParseException | NullPointerException e) {
        }
        String product_time_str = "营业时间：" + start + "-" + end;
        product_send_time.setText(product_time_str);

        // The "#" flag keeps the decimal point in the price lines. A zero price discount hides its
        // row, and the promotion row shows only when both the promotion ID and the discount amount
        // are positive.
        tvPriceProduct.setText(String.format("+￥%#.2f", makeOrdersInfoVO.getPriceProduct()));
        if (makeOrdersInfoVO.getPriceDiscount() != 0) {
            rl_PriceDiscount.setVisibility(View.VISIBLE);
            tvPriceDiscount.setText(String.format("-￥%#.2f", makeOrdersInfoVO.getPriceDiscount()));
        } else {
            rl_PriceDiscount.setVisibility(View.GONE);
        }
        if (makeOrdersInfoVO.getPromotionID() > 0 && makeOrdersInfoVO.getDiscountAmount() > 0) {
            llReduction.setVisibility(View.VISIBLE);
            tvPromoDiscount.setText(String.format("-￥%#.2f", makeOrdersInfoVO.getDiscountAmount()));
        } else {
            llReduction.setVisibility(View.GONE);
        }
        // The first total is priceTotalPay minus discountAmount. Once ReCount runs, it is replaced
        // by getTotalPaid, which starts from amountPaid instead.
        tvPriceTotalPay.setText(String.format("￥%#.2f", Arith.sub(makeOrdersInfoVO.getPriceTotalPay(), makeOrdersInfoVO.getDiscountAmount())));
        UserServiceImpl userService = new UserServiceImpl();
        // Loads invoice history. Result table "Table" becomes userInvoiceVOList, and the first row
        // of "Table1" sets whether invoices are electronic (when it equals "1") and the default
        // email passed to the invoice screen. Result codes other than 1 are ignored.
        userService.getInvoiceHeaderList(new AjaxUtilCallBackListener() {

            @Override
            public void onSuccess(ResultVO result) {
                if (result.getCode() == 1) {
                    //发票抬头列表
                    String invoiceHeaderListJson = result.getData().get("Table").toString();
                    Type listType = new TypeToken<ArrayList<UserInvoiceVO>>() {
                    }.getType();
                    userInvoiceVOList = AppConstant.GSON.fromJson(invoiceHeaderListJson, listType);
                    //发票配置
                    String invoiceHeaderConfigJson = result.getData().get("Table1").toString();
                    Type invoiceHeaderConfigListType = new TypeToken<List<UserInvoiceConfig>>() {
                    }.getType();
                    List<UserInvoiceConfig> userInvoiceConfigs = AppConstant.GSON.fromJson(invoiceHeaderConfigJson, invoiceHeaderConfigListType);
                    if (userInvoiceConfigs != null && userInvoiceConfigs.size() > 0) {
                        isElectronicInvoice = "1".equals(userInvoiceConfigs.get(0).getIsElectronicInvoice());
                        //默认发票接收邮箱地址
                        invoiceEmail = userInvoiceConfigs.get(0).getLastUsedEmail();
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {

                toast("获取历史发票列表失败");
            }
        });
        //清单
        cartService.setCommentCallBackListener(new CommentCallBackListener() {
            @Override
            public <T> void OnSuccess(ResultBusinessVO<T> result) {
                orderList = (List<OrderProductsVo>) result.getData();
                if (orderList.size() > 0) {
                    initHorizontal(orderList);
                }
            }

            @Override
            public void OnFailure(ServiceException e) {

                toast("获取订单商品失败");
            }
        });
        cartService.getOrdersProduct(makeOrdersInfoVO.getListProduct());

        // 提交订单回调
        cartService.setCartServiceSubmitCallBackListener(new CartServiceSubmitCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<String> result) {
                if (result.isSuccess()) {
                    distributionVO.setOrderCode(result.getMsg());
                    HideLoadingDialog();
                    for (LocalCartItemProduct lc : AppStatic.ListOrdersMakedItemProduct) {
                        // 从服务器购物车列表中移除已下单商品
                        AppStatic.ListServerCartItemProduct.remove(lc);
                    }
                    Intent intent = new Intent(BespeakOrderActivity.this, MakeOrdersPayMethodActivity.class);
                    intent.putExtra("MAKE_ORDERS_NEW", distributionVO);
                    // ReCount returns the total as text with two decimals, for example "12.50",
                    // which is turned back into a Double for the extra.
                    intent.putExtra("MAKE_ORDERS_NEW_PAY", Double.valueOf(ReCount()));
                    if (MyCartActivity.myCartActivity != null) {
                        MyCartActivity.myCartActivity.finish();
                    }
                    finish();
                    gotoOther(intent);
                    // When the total is zero, the next screen opens without a transition
                    // animation.
                    if (getTotalPaid() == 0) {
                        overridePendingTransition(0, 0);
                    }
                    // Clears the dialog's static selections and replaces the shared order with a
                    // fresh object, so the next checkout starts empty.
                    RedPacketSelectDialog.selectedList.clear();
                    RedPacketSelectDialog.redPacketList.clear();
                    AppStatic.makeOrdersInfoVO = new MakeOrdersInfoVO();
                } else {
                    // Code 2 shows the server's message in a dialog, and code 101 shows a fixed
                    // message asking for a new delivery time. Any other failure code shows a toast
                    // and logs the message; every one of these paths hides the loading dialog.
                    if (result.getCode() == 2) {
                        HideLoadingDialog();
                        tvSubmit.setEnabled(true);
                        AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(BespeakOrderActivity.this) {

                            @Override
                            public void pozDo(AppleStyleConfirmDialog confirmDialog) {
                                confirmDialog.dismiss();
                                tvSubmit.setEnabled(true);
                            }

                            @Override
                            public void negDo(AppleStyleConfirmDialog confirmDialog) {
                                tvSubmit.setEnabled(true);
                                confirmDialog.dismiss();
                            }
                        };
                        dialog.showDialog("提示", result.getMsg(), "确定", "");
                    } else {
                        HideLoadingDialog();
                        if (result.getCode() == 101) {
                            AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(BespeakOrderActivity.this) {

                                @Override
                                public void pozDo(AppleStyleConfirmDialog confirmDialog) {
                                    confirmDialog.dismiss();
                                    tvSubmit.setEnabled(true);
                                }

                                @Override
                                public void negDo(AppleStyleConfirmDialog confirmDialog) {
                                    confirmDialog.dismiss();
                                }
                            };
                            dialog.showDialog("提示", "送货时间不满足要求，请重新选择", "确定", "");
                        } else {
                            tvSubmit.setEnabled(true);
                            toast("订单提交失败");
                            Log.e(tag, "订单提交失败：" + result.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                HideLoadingDialog();
                toast("订单提交失败");
                tvSubmit.setEnabled(true);
                Log.e(tag, "订单提交失败：" + e.getMessage());
            }
        });

        // Prefills the receiver from the stored current address only when its isaddress flag is 2
        // and it belongs to the logged-in customer.
        if (AppStatic.getUserCurrentAddressVO() != null) {
            if (AppStatic.getUserCurrentAddressVO().getIsaddress() == 2) {
                CustomerAddressVO getCustomerAddressVO = AppStatic.getUserCurrentAddressVO().getCustomerAddressVO();
                if (getCustomerAddressVO.getCustomerID() == AppStatic.getUser().getCustomerID()) {
                    setAddress(getCustomerAddressVO);
                }
            }
        }
        // 是否显示福利
        boolean isNewClubVisibile;
        // Welfare gifts are requested only when the current city state has its brand club flag set
        // to 1.
        if (AppStatic.getCityStateVO() != null && AppStatic.getCityStateVO().getIsOpenBrandClub() == 1) {
            isNewClubVisibile = true;
        } else {
            isNewClubVisibile = false;
        }
        if (isNewClubVisibile) {
            NewClubService.GetWelfaresByShoppingCart(AppStatic.getCityStateVO().getBranchID(), makeOrdersInfoVO.getListProduct(), new AjaxUtilCallBackListener() {

                @Override
                public void onSuccess(ResultVO result) {
                    if (result.getCode() == 1) {
                        Type typeClubProds = new TypeToken<List<ClubProd>>() {
                        }.getType();
                        List<ClubProd> clubProds = AppConstant.GSON.fromJson(result.getData().get("Table"), typeClubProds);

                        // 是否显示福利
                        boolean isNewClubVisibile;
                        if (clubProds != null && clubProds.size() > 0) {
                            isNewClubVisibile = true;
                        } else {
                            isNewClubVisibile = false;
                        }
                        myview_clubspread.setVisibility(isNewClubVisibile ? View.VISIBLE : View.GONE);

                        Type typeProductDetails = new TypeToken<List<ClubProdeDetails>>() {
                        }.getType();
                        List<ClubProdeDetails> productDetails = AppConstant.GSON.fromJson(result.getData().get("Table1"), typeProductDetails);
                        // Table holds the clubs and Table1 holds their detail rows. Each club
                        // collects the details whose BrandClubProductID matches; for example,
                        // details with IDs 7, 7 and 9 give club 7 two rows and club 9 one.
                        for (ClubProd clubProd : clubProds) {
                            clubProd.ClubProdDetailslist = new ArrayList<>();
                            for (ClubProdeDetails details : productDetails) {
                                if (clubProd.getBrandClubProductID() == details.getBrandClubProductID()) {
                                    clubProd.ClubProdDetailslist.add(details);
                                }
                            }
                        }
                        myview_clubspread.setData(clubProds);
                        myview_clubspread.setTilie("下单后有福利赠送");
                    }
                }

                @Override
                public void onFailure(ServiceException e) {
                }
            });
        }
    }

    private void setAddress(CustomerAddressVO getCustomerAddressVO) {
        // Copies a saved address into the receiver fields and into the address parts that doSubmit
        // uses. It also hides the placeholder, so checkTextIsEmpty sees a filled address line.
        selsect_address_tv.setVisibility(View.GONE);
        etName.setFocusable(true);
        etName.setText(getCustomerAddressVO.getCustomerName());
        etPhone.setText(getCustomerAddressVO.getCustomerPhone());
        DetailAddress = getCustomerAddressVO.getAddressHeader();
        City = getCustomerAddressVO.getCityName();
        Address = getCustomerAddressVO.getAddress();
        DetailAddressWrite = getCustomerAddressVO.getAddressAdditionalInfo();
        Latitude = getCustomerAddressVO.getLatitude();
        Longitude = getCustomerAddressVO.getLongitude();
        selsect_address_tv_address.setText(City + DetailAddress + Address + DetailAddressWrite);
    }

    private void initHorizontal(List<OrderProductsVo> list) {
        // Lays the products out in a single row, with one column per product and 106 dp each, so
        // three products give a grid 318 dp wide, converted to pixels.
        GridView gvGoodsBuy = (GridView) findViewById(R.id.gridGoodsBuy);
        OthersBuyAdapater buyAdapater = new OthersBuyAdapater(list);
        int size = list.size();
        gvGoodsBuy.setNumColumns(size);
        int viewWidth = (int) DeviceUtil.dip2pxf(this, 106) * size;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        gvGoodsBuy.setLayoutParams(params);// 设置布局
        gvGoodsBuy.setAdapter(buyAdapater);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llPormoCoupon:// 选择优惠券

                // The coupon picker is given amountPaid minus the discount minus the selected red
                // packets, without the current coupon; for example, 100 - 10 - 15 = 75 with one
                // red packet worth 15. The red packet dialog subtracts the coupon instead, so each
                // picker sees what remains after the other.
                double priceTotalPay;
                double paidCount = makeOrdersInfoVO.getAmountPaid() - makeOrdersInfoVO.getDiscountAmount();
                boolean isRedPackets;
                isRedPackets = selectedRedPackets.size() > 0;
                if (isRedPackets) {
                    for (RedPacketVO packetVO : selectedRedPackets) {
                        paidCount -= packetVO.getFaceValue();
                    }
                }
                priceTotalPay = paidCount;
                startActivity(new Intent(BespeakOrderActivity.this,
                        CouponSelectActivity.class)
                        .putExtra("COUPON_DIALOG",
                                AppConstant.GSON
                                        .toJson(makeOrdersInfoVO
                                                .getListProduct()))
                        .putExtra("privilege",
                                (Serializable) privilegeList)
                        .putExtra("item", itemNumble)
                        .putExtra("from", "BespeakMakeOrders")
                        .putExtra("paidCount", priceTotalPay)
                        .putExtra("isRedPackets", isRedPackets));
                break;
            case R.id.gotoproduct_list:
                Intent intent = new Intent(this, OrdersProductActivity.class);
                intent.putExtra("ORDER_PRO_LIST", (Serializable) orderList);
                gotoOther(intent);

                break;
            case R.id.llinvoice:// 跳去发票界面
                // 如果没有开发票,自动转发到设置发票页,如果已有发票，传值到设置发票页，进行修改；
                if (!TextUtils.isEmpty(invoiceHeader)) {
                    Intent intent2 = new Intent(this, OrderInvoiceActivity.class);
                    intent2.putExtra("invoiceType", invoiceType);
                    intent2.putExtra("invoiceDetail", invoiceDetail);
                    UserInvoiceVO vo = new UserInvoiceVO();
                    vo.setInvoiceHeader(invoiceHeader);
                    vo.setInvoiceTaxNo(invoiceTaxNo);
                    vo.setInvoiceBuyerAddress(invoiceCompanyAddress);
                    vo.setInvoiceBuyerPhone(invoiceCompanyPhone);
                    vo.setInvoiceBuyerBank(invoiceCompanyBankName);
                    vo.setInvoiceBuyerAccount(invoiceCompanyBankAccount);
                    intent2.putExtra("userInvoiceVO", vo);
                    intent2.putExtra("invoiceEmail", invoiceEmail);
                    intent2.putExtra("isElectronicInvoice", isElectronicInvoice);
                    intent2.putExtra("from", "BespeakMakeOrders");
                    gotoOther(intent2);
                } else {
                    Intent intent2 = new Intent(getApplicationContext(),
                            OrderInvoiceActivity.class);
                    intent2.putExtra("from", "BespeakMakeOrders");
                    intent2.putExtra("isElectronicInvoice", isElectronicInvoice);
                    intent2.putExtra("invoiceEmail", invoiceEmail);
                    gotoOther(intent2);
                }
                break;
            case R.id.select_time:
                //选择预约时间
                initWheeTime();
                break;
            case R.id.ll_red_packet:
                // The dialog opens only when the coupon service reported red packets.
                if (readPacketList.size() > 0) {
                    // 弹出红包选择框，选择后重新计算支付金额
                    double paidCount1 = makeOrdersInfoVO.getAmountPaid() - makeOrdersInfoVO.getDiscountAmount();
                    paidCount1 -= CouponInfo == null ? 0 : CouponInfo.getUsedValue();
                    RedPacketSelectDialog selectDialog = new RedPacketSelectDialog(this);
                    selectDialog.setRedPacketData(readPacketList, cashUsedCount, paidCount1);
                    // The listener receives the chosen packets, which are null or empty when none
                    // are chosen. The selection is rebuilt from them, and their face values are
                    // summed for the row; for example, 5 and 10 show -¥15.00. The total is then
                    // recalculated.
                    selectDialog.setOnDismissListener(dialog -> {
                        selectedRedPackets.clear();
                        double redPacketMaxPrice = 0;
                        if (dialog != null && dialog.size() > 0) {
                            selectedRedPackets.addAll(dialog);
                            tv_selected_red_packet.setText(String.format(Locale.CHINA, "已选择" + "%s" + "张红包", dialog.size()));
                            iv_has_red_packet.setVisibility(View.GONE);
                            re_red_packet.setVisibility(View.VISIBLE);
                            for (RedPacketVO redPacketVO : selectedRedPackets) {
                                redPacketMaxPrice += redPacketVO.getFaceValue();
                            }
                        } else {
                            tv_selected_red_packet.setText(String.format(Locale.CHINA, "%s" + "张红包可用", readPacketList.size()));
                            iv_has_red_packet.setVisibility(View.VISIBLE);
                            re_red_packet.setVisibility(View.GONE);
                        }
                        tv_red_packet_pay.setText(String.format(Locale.CHINA, "-¥%.2f", redPacketMaxPrice));
                        ReCount();
                    });
                    selectDialog.show();
                } else {
                    toast("没有红包可用");
                }
                break;
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvSubmit:
                //提交订单
                if (checkTextIsEmpty()) {
                    doSubmit();
                }
                break;
            case R.id.order_note_li:
            case R.id.etDelOrderNote:
                Intent i = new Intent(this, OrderNoteActivity.class);
                i.putExtra("message", etDelOrderNote.getText().toString());
                i.putExtra("from", "BespeakMakeOrders");
                startActivity(i);
                break;
            case R.id.selsect_address:
                Intent intent2 = new Intent(this, MyAddressSelectActivity.class);
                intent2.putExtra("from", 15);
                gotoOther(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false at the first missing value, in this order: reservation time (only in
     * reservation mode), address line, receiver name, then phone. After that, payment method 1005
     * is refused, and method 10 passes only if the WeChat support check returns true.
     */
    private boolean checkTextIsEmpty() {
        if (isPlanSend && TextUtils.isEmpty(select_time_tv.getText().toString())) {
            toast("请选择预约时间");
            return false;
        }
        if (TextUtils.isEmpty(selsect_address_tv_address.getText().toString().trim())) {
            toast("请选择收货地址");
            return false;
        }
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            toast("收货人不能为空");
            return false;
        }
        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            toast("联系方式不能为空");
            return false;
        }

        if (makeOrdersInfoVO.getPaymentMethodID() == 1005) {
            toast("请选择支付方式");
            return false;
        } else if (makeOrdersInfoVO.getPaymentMethodID() == 10) {
            return new WeiXinPayTaskExecutor(this).isSuppostWeixin();
        }

        return true;
    }

    private void doSubmit() {
        // A disabled button means a submit is already in flight, so repeat taps are ignored. It is
        // re-enabled by the failure paths of the submit callback or by cancelling the zero-total confirmation.
        if (!tvSubmit.isEnabled()) {
            return;
        }
        // 设置物流信息
        distributionVO.setIsPlanShipping(isPlanSend);
        // In reservation mode, the stored date and time must parse as yyyy-MM-dd HH:mm. The time
        // must be strictly later than now plus the delivery minutes and no later than now plus the
        // city's day limit. An unparsable or missing time lands in the catch, which asks the user
        // to set a time.
        if (distributionVO.getIsPlanShipping()) { // 预约时间
            try {
                String planDateTimeStr = distributionVO.getPlanShippingDate() + " " + distributionVO.getPlanShippingTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date planDateTime = sdf.parse(planDateTimeStr);

                int afterMaxDay = AppStatic.getCity().getDeliverLimitDay();// 可以预约的最大天数
                int minuteStart = getPreDeliveryMinutes4city(afterMinuteStart);
                Log.e("minuteStart", minuteStart + "");

                Date newPlanDateTime = new Date(
                        System.currentTimeMillis() + minuteStart * 60 * 1000);

                Date maxPlanDateTime = new Date(
                        System.currentTimeMillis() + afterMaxDay * 86400000);

                // With 30 delivery minutes at exactly 14:00:00, a 14:30 reservation is refused
                // because it is not after 14:30, while 14:31 passes.
                if (!planDateTime.after(newPlanDateTime)) {
                    // 早于最早可预约时间，提示用户重新设置
                    SimpleAlertDialog("订单校验", String.format("预约时间不能早于当前时间后%s分钟，请重新设置",
                            minuteStart), "确定", "");
                    return;
                }

                if (maxPlanDateTime.before(planDateTime)) {
                    // 超过可预约天数范围
                    SimpleAlertDialog("订单校验", String.format("预约时间已超越%s天范围，请重新设置", afterMaxDay), "确定", "");
                    return;
                }

            } catch (Exception e) {
                toast("请设置预约时间");
                return;
            }
        } else {
            // 即刻送时间
            SimpleDateFormat yyyy = new SimpleDateFormat("yyyy-MM-dd ");//获取今日日期
            // For immediate delivery, today's date is joined with the city's begin and end times,
            // and the current moment must lie between them. For example, at 22:05 with an end of
            // 22:00 the order is refused and the user is pointed to reservation.
            String DAY = yyyy.format(new Date());
            String Begin = DAY + AppStatic.getCity().getDeliverLimitTimeBegin();
            String Stop = DAY + AppStatic.getCity().getDeliverLimitTimeEnd();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date bgen_ime = sdf2.parse(Begin);//开始时间
                Date end_ime = sdf2.parse(Stop);//结束时间
                Calendar cal = Calendar.getInstance();
                cal.setTime(end_ime);
                end_ime = cal.getTime();
                Date nowTime = new Date();//当前时间

                if (bgen_ime.after(nowTime) || end_ime.before(nowTime)) {
                    toast("当前时间不支持立即送，您可以选择预约");
                    return;
                }
            } catch (ParseException e) {
                toast("当前时间不支持立即送，您可以选择预约");
                return;
            }
        }

        // 优惠信息
        if (CouponInfo != null) {
            makeOrdersInfoVO.setPromotionCouponCode(CouponInfo
                    .getPromotionCouponCode());
            makeOrdersInfoVO.setCouponRealUseAmount(CouponInfo
                    .getUsedValue());
        }

        //更新按钮状态
        tvSubmit.setEnabled(false);
        ShowLoadingDialog(this);
        //发票信息
        if (isInvoice) {
            distributionVO.setDelOrderNote("发票抬头：" + invoiceType + "；发票内容：" + invoiceDetail + "；" + "备注：" + etDelOrderNote.getText().toString());
            makeOrdersInfoVO.setInvoiceHeader(invoiceHeader);
            makeOrdersInfoVO.setInvoiceEmail(invoiceEmail);
            makeOrdersInfoVO.setInvoiceTaxNo(invoiceTaxNo);
            makeOrdersInfoVO.setInvoiceBuyerAddress(invoiceCompanyAddress);
            makeOrdersInfoVO.setInvoiceBuyerPhone(invoiceCompanyPhone);
            makeOrdersInfoVO.setInvoiceBuyerBank(invoiceCompanyBankName);
            makeOrdersInfoVO.setInvoiceBuyerAccount(invoiceCompanyBankAccount);
            makeOrdersInfoVO.setInvoiceTaxNo(invoiceTaxNo);
            makeOrdersInfoVO.setInvoiceTaxNo(invoiceTaxNo);
        } else {
            distributionVO.setDelOrderNote(etDelOrderNote.getText().toString());
        }
        distributionVO.setPaymentMethodID(makeOrdersInfoVO.getPaymentMethodID());
        distributionVO.setReceiverCustomerName(etName.getText().toString().trim());
        distributionVO.setReceiverCustomerPhone(etPhone.getText().toString().trim());
        distributionVO.setAddressAdditionalInfo(DetailAddressWrite);

        // The stored GUID, or an empty string when none is saved, goes to the order as its
        // telephony number.
        spGuid = getSharedPreferences("GUID", 0);
        // The order carries exactly one DistributionVO, the one this screen filled.
        List<DistributionVO> listDistributionVO = new ArrayList<>();
        listDistributionVO.add(distributionVO);
        makeOrdersInfoVO.setListDistribution(listDistributionVO);
        String telphonyNumber = spGuid.getString("GUID", "");
        makeOrdersInfoVO.setTelephonyNumber(telphonyNumber);
        makeOrdersInfoVO.setAddress(Address);
        makeOrdersInfoVO.setAddressAdditionalInfo(DetailAddressWrite);
        makeOrdersInfoVO.setAddressHeader(City + DetailAddress);
        makeOrdersInfoVO.setLatitude(Latitude);
        makeOrdersInfoVO.setLongitude(Longitude);
        makeOrdersInfoVO.setProductTypeKey("Normal_AssignDept");

        // Red packet codes are joined with commas and the trailing comma is removed, so A and B
        // give "A,B". With no red packets, an empty string clears any earlier codes.
        if (selectedRedPackets.size() > 0) {
            //提交红包优惠券
            StringBuilder codes = new StringBuilder();
            for (RedPacketVO vo : selectedRedPackets) {
                codes.append(vo.getPromotionCouponCode()).append(',');
            }
            codes.delete(codes.length() - 1, codes.length());
            makeOrdersInfoVO.setRedPacketCouponCodes(codes.toString());
        } else {
            makeOrdersInfoVO.setRedPacketCouponCodes("");
        }
        // 实付金额为0时先确认再提交

        if (getTotalPaid() == 0) {
            // A zero total is submitted only after the user confirms. Cancelling closes the
            // dialog, hides the loading dialog and re-enables submit.
            AppleStyleConfirmDialog orderCollectPayment = new AppleStyleConfirmDialog(this) {
                @Override
                public void pozDo(AppleStyleConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                    cartService.bespeakSubmit(makeOrdersInfoVO);
                }

                @Override
                public void negDo(AppleStyleConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                    HideLoadingDialog();
                    tvSubmit.setEnabled(true);
                }
            };
            orderCollectPayment.showDialog("提示", "您的实际支付金额为0元，是否提交订单？", "确定", "取消");
        } else {
            cartService.bespeakSubmit(makeOrdersInfoVO);
        }
    }

    // 门店配送所需分钟数加上额外分钟数
    public int getPreDeliveryMinutes4city(int itemMinute) {
        itemMinute += makeOrdersInfoVO.getAssignDepartment()
                .getDeliveryMinutes();
        return itemMinute;
    }

    /**
     * 选择日期
     */
    private void initWheeTime() {
        // Opens the time picker at a proposed time and records the business window for
        // onTimeSelect. The proposal is now plus the delivery minutes plus five more. It moves to
        // the window start when it falls before opening, and to the next day's window start when
        // it falls after closing.
        TimePopupWindow pwTime = new TimePopupWindow(this, TimePopupWindow.Type.MONTH_DAY_HOUR_MIN);
        //时间选择后回调
        pwTime.setOnTimeSelectListener(this);

        int minuteStart = getPreDeliveryMinutes4city(afterMinuteStart) + 5;

        calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //设置展开时选中的时分秒
        displayHour = calendar.get(Calendar.HOUR_OF_DAY);
        displayMinute = calendar.get(Calendar.MINUTE);
        //设置可以滚动的最小时间--最大时间
        if (AppStatic.getCity() != null) {
            String deliverLimitTimeBegin = AppStatic.getCity().getDeliverLimitTimeBegin();
            String deliverLimitTimeEnd = AppStatic.getCity().getDeliverLimitTimeEnd();
            // Empty city times fall back to 10:20 and 22:00.
            if (TextUtils.isEmpty(deliverLimitTimeBegin)) {
                deliverLimitTimeBegin = "10:20";
            }
            if (TextUtils.isEmpty(deliverLimitTimeEnd)) {
                deliverLimitTimeEnd = "22:00";
            }
            //默认显示为当前时间加上配送所需分钟数
            Date currentDate = new Date();
            Date currentPlusDate = new Date(currentDate.getTime() + minuteStart * 60 * 1000);
            //设置展开时选中的时分秒
            displayHour = currentPlusDate.getHours();
            displayMinute = currentPlusDate.getMinutes();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                startDate = sdf.parse(deliverLimitTimeBegin);
                endDate = sdf.parse(deliverLimitTimeEnd);
                // The earliest bookable time of day is the opening time plus the delivery minutes,
                // so 10:20 + 30 gives 10:50; the closing time is used as it is. A parse failure
                // only prints the trace and leaves the bounds as they were.
                Date deliverLimitTimeBeginDate = new Date(startDate.getTime() + getPreDeliveryMinutes4city(0) * 60 * 1000);
                startTimeHour = deliverLimitTimeBeginDate.getHours();
                startTimeMinute = deliverLimitTimeBeginDate.getMinutes();
                endTimeHour = endDate.getHours();
                endTimeMinute = endDate.getMinutes();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Before opening, the proposal jumps to the opening slot. If the proposed
            // minute-of-day minus the lead time is negative, the proposal has wrapped past
            // midnight, so the day is advanced; for example, 23:50 plus a 35-minute lead gives
            // 00:25, and 25 - 35 < 0.
            if (displayHour < startTimeHour || (displayHour == startTimeHour && displayMinute < startTimeMinute)) {
                int curLimitMinutes = displayHour * 60 + displayMinute;
                if (curLimitMinutes - minuteStart < 0) {
                    //已跨到下一天，日期加一天
                    day = day + 1;
                }
                displayHour = startTimeHour;
                displayMinute = startTimeMinute;
            }
            // After closing, for example 22:25 against 22:00, the proposal moves to the next day's
            // opening slot.
            if (displayHour > endTimeHour || (displayHour == endTimeHour && displayMinute > endTimeMinute)) {
                displayHour = startTimeHour;
                displayMinute = startTimeMinute;
                //到下一天了，时间加一天
                day = day + 1;
            }
        }
        // This Date constructor takes the year minus 1900 and normalizes an out-of-range day, so a
        // day past the month's end rolls into the next month.
        Date date = new Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), day, displayHour, displayMinute);
        pwTime.showAtLocation(tvSubmit, Gravity.BOTTOM, 0, 0, date);
    }

    /**
     * Receives the department that findCity found for a picked position.
     */
    interface OnCityFindCallback {
        void onCityFind(Department department);
    }

    /**
     * Asks the server which department serves positionEntity's coordinates. Code 1 takes the first
     * department in the returned table and passes it to the callback; codes -1 and 0 show a
     * failure or out-of-range message, and a request failure shows a failure toast. positionEntity
     * must be set before this is called.
     */
    public void findCity(OnCityFindCallback callback) {
        ShowLoadingDialog(this);
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("longitude",
                "" + positionEntity.getLongitude()));
        parameters.add(new BasicNameValuePair("latitude", ""
                + positionEntity.getLatitue()));
        AjaxUtilCallBackListener ajaxCallbackListener = new AjaxUtilCallBackListener() {

            @Override
            public void onSuccess(ResultVO model) {
                if (model.getCode() == 1) {
                    HideLoadingDialog();
                    DepartmentArray depart = AppConstant.GSON.fromJson(
                            model.getData(),
                            new TypeToken<DepartmentArray>() {
                            }.getType());

                    Department department = depart.getTable().get(0);
                    callback.onCityFind(department);
                } else if (model.getCode() == -1) {
                    HideLoadingDialog();
                    toast("获取当前位置信息失败" + model.getMessage());
                } else if (model.getCode() == 0) {
                    toast("您当前所在位置不在配送范围，请手动选择您的位置。");
                    HideLoadingDialog();
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                HideLoadingDialog();
                toast("获取当前位置信息失败");
            }
        };
        HomeActivityService.gettDepartmentID(ajaxCallbackListener, parameters);
    }

    /**
     * Builds a CustomerAddressVO from a picked position. The coordinates are turned into strings,
     * and the city code comes from the current city state.
     */
    public CustomerAddressVO getNewCity(PositionEntity newPositionEntity) {
        CustomerAddressVO cityVO = new CustomerAddressVO();
        cityVO.setCustomerName(newPositionEntity.getCustomerName());
        cityVO.setCustomerPhone(newPositionEntity.getCustomerPhone());
        cityVO.setAddressHeader(newPositionEntity.getDetailAddress());
        cityVO.setCityName(newPositionEntity.getCity());
        cityVO.setAddress(newPositionEntity.getAddress());
        cityVO.setAddressAdditionalInfo(newPositionEntity.getDetailAddressWrite());
        cityVO.setLatitude("" + newPositionEntity.getLatitue());
        cityVO.setLongitude("" + newPositionEntity.getLongitude());
        cityVO.setCityCode(AppStatic.getCityStateVO().getAddressCityCode());
        return cityVO;
    }

    @Override
    public void onEventBusMsgReceived(KeyValuePairVO data) {
        try {
            // Only "PositionEntity" messages are handled. The field is stored before
            // checkNewAddress runs because findCity reads it, and any exception thrown while
            // handling shows a toast asking for a new address.
            if (data.getKey().equals("PositionEntity")) {
                PositionEntity newPositionEntity = (PositionEntity) data.getValue();
                this.positionEntity = newPositionEntity;
                if (newPositionEntity != null) {
                    checkNewAddress(newPositionEntity);
                }
            }
        } catch (Exception e) {
            toast("地址信息有误,请重新选择");
        }
    }

    /**
     * 选择地址之后回调的方法
     *
     * @param newPositionEntity 地图选择的经纬度信息
     */
    private void checkNewAddress(PositionEntity newPositionEntity) {
        // The outcome depends on the department found. With no matching city state, the screen
        // closes and returns home. A different mall or branch shows a dialog whose confirm
        // switches department and address and returns home. A different department in the same
        // branch reopens BespeakCartActivity; otherwise only the address fields are updated.
        findCity(department -> {
            // The dialog is created before the checks but shown only when the city, mall or branch
            // changed. Cancel just closes it and leaves this order open.
            AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(BespeakOrderActivity.this) {
                @Override
                public void pozDo(AppleStyleConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                    HomeActivity.isUpHomefragment = true;
                    setDepartment(department);
                    AppStatic.setUserCurrentAddressVO(getNewCity(newPositionEntity));
                    gotoHomeAcitivity();
                    finish();
                }

                @Override
                public void negDo(AppleStyleConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                }
            };
            departmentID = department.getDepartmentID();
            cityStateVO = getCityStateVO(department);
            if (cityStateVO == null) {
                toast("当前位置生变化,请重新选择商品下单");
                finish();
                gotoHomeAcitivity();
                return;
            } else {
                CityVO go2city = AppStatic.getCityVO(cityStateVO);
                if (go2city == null) {
                    dialog.showDialog("提示", "当前城市生变化,请重新选择商品下单", "确定", "");
                    return;
                } else {
                    if (go2city.getMallid() != AppStatic.getCity().getMallid()) {
                        dialog.showDialog("提示", "当前城市生变化,请重新选择商品下单", "确定", "");
                        return;
                    }
                }
                if (!cityStateVO.getBranchID().equals(AppStatic.getCityStateVO().getBranchID())) {
                    dialog.showDialog("提示", "当前城市生变化,请重新选择商品下单", "确定", "");
                    return;
                }
            }
            Intent i = new Intent(this, BespeakCartActivity.class);
            Bundle bd = new Bundle();
            // Forwards the PerOrderBuyProduct extra from the intent that opened this screen, so
            // the cart screen receives the same products.
            bd.putSerializable("PerOrderBuyProduct", getIntent().getSerializableExtra("PerOrderBuyProduct"));
            i.putExtras(bd);

            if (!departmentID.equals(AppStatic.department.getDepartmentID())) {

                setDepartment(department);
                AppStatic.setUserCurrentAddressVO(getNewCity(newPositionEntity));
                gotoOther(i);
                toast("当前位置生变化重新进入购物车下单");
                finish();
                return;
            }
            // For the same department, the receiver and address fields are filled as setAddress
            // does. The address is stored as current, and the last located place is recorded as
            // city, dash, address.
            selsect_address_tv.setVisibility(View.GONE);
            etName.setFocusable(true);
            etName.setText(newPositionEntity.getCustomerName());
            etPhone.setText(newPositionEntity.getCustomerPhone());
            DetailAddress = newPositionEntity.getDetailAddress();
            City = newPositionEntity.getCity();
            Address = newPositionEntity.getAddress();
            DetailAddressWrite = newPositionEntity.getDetailAddressWrite();
            Latitude = "" + newPositionEntity.getLatitue();
            Longitude = "" + newPositionEntity.getLongitude();
            selsect_address_tv_address.setText(City + DetailAddress + Address
                    + DetailAddressWrite);
            AppStatic.setUserCurrentAddressVO(getNewCity(newPositionEntity));
            HomeActivity.lastLocatedPlace = newPositionEntity.getCity() + "-"
                    + newPositionEntity.getAddress();
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Results from the invoice, coupon and note screens arrive as new intents. setIntent makes
        // getIntent return the latest one, and only the first matching extra among SELECT_INVOICE,
        // SELECT_COUPON and SELECT_NOTE is handled.
        setIntent(intent);
        //选择发票
        if (getIntent().hasExtra("SELECT_INVOICE")) {
            invoiceHeader = getIntent().getStringExtra("InvoiceHeader");
            if (!TextUtils.isEmpty(invoiceHeader)) {
                isInvoice = true;
                invoiceType = getIntent().getStringExtra("invoiceType");
                invoiceDetail = getIntent().getStringExtra("invoiceDetail");
                invoiceEmail = getIntent().getStringExtra("invoiceEmail");
                invoiceTaxNo = getIntent().getStringExtra("invoiceTaxNo");
                invoiceCompanyAddress = getIntent().getStringExtra("invoiceCompanyAddress");
                invoiceCompanyPhone = getIntent().getStringExtra("invoiceCompanyPhone");
                invoiceCompanyBankName = getIntent().getStringExtra("invoiceCompanyBankName");
                invoiceCompanyBankAccount = getIntent().getStringExtra("invoiceCompanyBankAccount");
                // These six fields are turned from null into empty strings before doSubmit copies
                // them into the order.
                if (invoiceTaxNo == null) invoiceTaxNo = "";
                if (invoiceEmail == null) invoiceEmail = "";
                if (invoiceCompanyAddress == null) invoiceCompanyAddress = "";
                if (invoiceCompanyPhone == null) invoiceCompanyPhone = "";
                if (invoiceCompanyBankName == null) invoiceCompanyBankName = "";
                if (invoiceCompanyBankAccount == null) invoiceCompanyBankAccount = "";
                String invoiceKey;
                String isElectronicInvoiceStr = "普通（";
                // Headers longer than ten characters are cut to seven plus "...", so a
                // 12-character header shows its first 7 characters. The label then reads: type
                // prefix, content, dash, shortened header.
                if (invoiceHeader.length() > 10) {
                    invoiceKey = invoiceHeader.substring(0, 7).concat("...");
                } else {
                    invoiceKey = invoiceHeader;
                }
                if (isElectronicInvoice) {
                    isElectronicInvoiceStr = "电子（";
                }
                isElectronicInvoiceStr += invoiceDetail + "-" + invoiceKey + "）";
                tv_noInvoice.setText(isElectronicInvoiceStr);
            } else {
                isInvoice = false;
                tv_noInvoice.setText("不开发票");
            }
        } else if (getIntent().hasExtra("SELECT_COUPON")) {//选择优惠券

            // A null coupon means the user chose none; the total is recalculated in both cases.
            CouponInfo = (CouponVO) getIntent().getSerializableExtra("SELECT_COUPON");
            itemNumble = getIntent().getExtras().getInt("item");
            if (CouponInfo != null) {
                tvSelectedCoupon.setText(String.format("%s￥%#.2f", CouponInfo.getActivityName(), CouponInfo.getFaceValue()));
                re_coupon.setVisibility(View.VISIBLE);
                tv_coupon_pay.setText(String.format("-￥%#.2f", CouponInfo.getUsedValue()));
                ivHasCoupon.setVisibility(View.GONE);
            } else {
                tvSelectedCoupon.setText("不使用优惠券");
                re_coupon.setVisibility(View.GONE);
                ivHasCoupon.setVisibility(View.VISIBLE);
            }
            ReCount();
        } else if (getIntent().hasExtra("SELECT_NOTE")) {
            String noteContent = getIntent().getStringExtra("SELECT_NOTE");
            // An empty note hides the note text and shows the hint. The note text set here is what
            // doSubmit sends.
            if (TextUtils.isEmpty(noteContent)) {
                note_right.setText("请输入备注");
                etDelOrderNote.setVisibility(View.GONE);
            } else {
                note_right.setText("");
                etDelOrderNote.setVisibility(View.VISIBLE);
            }
            etDelOrderNote.setText(noteContent);
        }
    }

    /**
     * Feeds the thumbnail grid. Each cell holds one image loaded with Glide, and recycled cells
     * are reused through ViewHolder.
     */
    private class OthersBuyAdapater extends BaseAdapter {
        private List<OrderProductsVo> mylist = null;

        OthersBuyAdapater(List<OrderProductsVo> orderProVo) {
            mylist = orderProVo;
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

        class ViewHolder {
            ImageView ivProduct;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            OrderProductsVo vo = mylist.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.orders_horizontal, null);

                holder.ivProduct = (ImageView) view.findViewById(R.id.ivProduct);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            Glide.with(BespeakOrderActivity.this).load(vo.getItemImagePath()).apply(AppStatic.glide_options).into(holder.ivProduct);// 为ImageView设置图片

            return view;
        }
    }

    /**
     * 选择时间
     */
    @Override
    public void onTimeSelect(String confirm) {
        // 当前时间和选择时间对比
        int minuteStart = getPreDeliveryMinutes4city(afterMinuteStart);
        Log.e("minuteStart", minuteStart + "");
        // The value "1" only sets reservation mode, without any checks. Any other value is parsed
        // as a date-time, and to be kept it must lie inside the business window from initWheeTime,
        // after now plus the delivery minutes, and before now plus maxLength days. The text before
        // and after the space is then stored as the plan date and plan time.
        if (!confirm.equals("1")) {
            Date currentDate = new Date();
            Date currentPlusMinutesDate = new Date(currentDate.getTime() + minuteStart * 60 * 1000);
            Date maxPlanDateTime = new Date(System.currentTimeMillis() + maxLength * 86400000);
            Date dateTime = ToolsUtil.getStringToDate(confirm);
            SimpleDateFormat sdf_hour = new SimpleDateFormat("HH");
            SimpleDateFormat sdf_minute = new SimpleDateFormat("mm");
            int hour = Integer.valueOf(sdf_hour.format(dateTime));
            int minute = Integer.valueOf(sdf_minute.format(dateTime));
            //营业时间范围中
            if (hour >= startTimeHour && (!(hour == startTimeHour) || minute >= startTimeMinute) && hour <= endTimeHour && (!(hour == endTimeHour) || minute <= endTimeMinute)) {
                if (dateTime.after(currentPlusMinutesDate)) { // 晚于最早可预约时间
                    if (maxPlanDateTime.after(dateTime)) {
                        select_time_tv.setText(confirm + "送达");
                        String[] confirmArr = confirm.split(" ");
                        distributionVO.setPlanShippingDate(confirmArr[0]);
                        distributionVO.setPlanShippingTime(confirmArr[1]);
                        isPlanSend = true;
                    } else {
                        toast("预约时间已超越" + maxLength + "天范围，请重新设置");
                    }
                } else if (dateTime.getTime() > System.currentTimeMillis()) {
                    Date endTime = new Date();
                    endTime.setHours(endTimeHour);
                    endTime.setMinutes(endTimeMinute);
                    long windowsTime = minuteStart * 60 * 1000;
                    if (windowsTime > endTime.getTime() - System.currentTimeMillis()) {
                        toast("营业时间即将结束，您预约送的时间无法送达，请选择立即送或重新选择预约送时间");
                    } else {
                        toast(String.format("预约时间不能早于当前时间后%s分钟，请重新设置", minuteStart));
                    }
                } else {
                    toast(String.format("预约时间不能早于当前时间后%s分钟，请重新设置", minuteStart));
                }
            } else {
                // The out-of-window message pads the minutes to two digits, so 10:5 shows as
                // 10:05.
                toast(startTimeHour + ":" + padLeft(String.valueOf(startTimeMinute), 2) + "之前，" + endTimeHour + ":" + padLeft(String.valueOf(endTimeMinute), 2) + "之后暂不支持配送");
            }
        } else {
            isPlanSend = true;
        }
    }

    /**
     * Right-aligns s in n bytes filled with the character 0, so ("5", 2) gives "05". If s is
     * longer than n, the negative offset makes arraycopy throw.
     */
    public String padLeft(String s, int n) {
        byte[] bs = new byte[n];
        byte[] ss = s.getBytes();
        Arrays.fill(bs, (byte) (48));
        System.arraycopy(ss, 0, bs, n - ss.length, ss.length);
        return new String(bs);
    }

    /**
     * Shows getTotalPaid in the total label and returns the same value as text with two decimals.
     */
    private String ReCount() {
        tvPriceTotalPay.setText(String.format("￥%#.2f", getTotalPaid()));
        return String.format("%#.2f", getTotalPaid());
    }

    /**
     * Computes amountPaid minus the discount, the coupon's used value and each selected red
     * packet's face value, floored at zero. For example, 100 - 10 - 20 - 30 - 50 = -10, which
     * becomes 0; without an order the result is 0. doSubmit uses a zero result to ask for
     * confirmation.
     */
    private double getTotalPaid() {
        double res = 0;
        if (makeOrdersInfoVO != null) {
            double paidCount = makeOrdersInfoVO.getAmountPaid() - makeOrdersInfoVO.getDiscountAmount();
            paidCount -= CouponInfo == null ? 0 : CouponInfo.getUsedValue();
            if (selectedRedPackets.size() > 0) {
                for (RedPacketVO vo : selectedRedPackets) {
                    paidCount -= vo.getFaceValue();
                }
            }
            res = paidCount;
            if (paidCount < 0) {
                res = 0;
            }
        }
        return res;
    }

    /**
     * Handles the coupon lookup started in initData. It preselects the first coupon, or disables
     * the coupon row when there is none, and replaces the available red packets only when a list
     * is returned, then recalculates the total. On failure it shows the error, clears the coupon
     * and marks both coupons and red packets as unavailable.
     */
    private class CouponSeviceCallBackListener implements PromotionCouponSeviceCallBackListener {
        @Override
        public void OnSuccess(
                List<CouponVO> privilegeList,
                List<RedPacketVO> redPackets,
                int cashUsedCount) {
            BespeakOrderActivity.this.privilegeList = privilegeList;
            if (BespeakOrderActivity.this.privilegeList.size() > 0) {
                CouponInfo = BespeakOrderActivity.this.privilegeList.get(0);
                tvSelectedCoupon.setText(String.format("%s￥%#.2f",
                        CouponInfo.getActivityName(), CouponInfo.getFaceValue()));
                ivHasCoupon.setVisibility(View.VISIBLE);
                re_coupon.setVisibility(View.VISIBLE);
                tv_coupon_pay.setText(String.format("-￥%#.2f", CouponInfo.getUsedValue()));
            } else {
                CouponInfo = null;
                llPormoCoupon.setClickable(false);
                tvSelectedCoupon.setText("无优惠券可用");

                ivHasCoupon.setVisibility(View.GONE);
                re_coupon.setVisibility(View.GONE);
            }

            BespeakOrderActivity.this.cashUsedCount = cashUsedCount;
            if (redPackets != null) {
                readPacketList.clear();
                readPacketList.addAll(redPackets);
            }

            //处理红包情况
            if (readPacketList.size() > 0) {
                tv_selected_red_packet.setText(String.format(Locale.CHINA, "%s" + "张红包可用", readPacketList.size()));
                iv_has_red_packet.setVisibility(View.VISIBLE);
            } else {
                tv_selected_red_packet.setText("无红包可用");
                iv_has_red_packet.setVisibility(View.GONE);
            }
            ReCount();
        }

        @Override
        public void OnFailure(ServiceException e) {
            toast(e.getMessage());
            CouponInfo = null;
            llPormoCoupon.setClickable(false);
            tvSelectedCoupon.setText("无优惠券可用");
            ivHasCoupon.setVisibility(View.GONE);
            re_coupon.setVisibility(View.GONE);

            tv_selected_red_packet.setText("无红包可用");
            iv_has_red_packet.setVisibility(View.GONE);
        }
    }

    /**
     * Registering for the event bus lets onEventBusMsgReceived receive the position the user
     * picked.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }
}
