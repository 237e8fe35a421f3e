/*
 * Drives the order confirmation screen. It reads the pending order from
 * AppStatic.makeOrdersInfoVO, shows its prices and fetches coupons, red packets, invoice defaults,
 * product thumbnails and welfare gifts. The user's choices come back in different ways: from other
 * screens through onNewIntent extras, from the red-packet dialog's dismiss callback, from the time
 * picker's onTimeSelect, and from address changes through the event bus. doSubmit copies all of
 * these into makeOrdersInfoVO and distributionVO before cartService.submit, and the submit
 * listener then opens the payment screen. CouponInfo and selectedRedPackets together decide the
 * amount shown by ReCount. initWheeTime must run before onTimeSelect, because it sets the
 * business-window fields that onTimeSelect checks.
 */
package com.rendaro.mall.android.cart.handler;

import android.annotation.SuppressLint;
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
import com.rendaro.mall.android.common.DateUtil;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.CommentCallBackListener;
import com.rendaro.mall.android.common.service.NameValuePair;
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

/**
 * 下单
 */
@SuppressLint("SimpleDateFormat")
public class MakeOrdersActivityNew extends BaseActivity implements View.OnClickListener,
        TimePopupWindow.OnTimeSelectListener {
    /**
     * Log tag, used when an order submission fails.
     */
    static final String tag = "MakeOrdersActivity2";

    /**
     * Set from the "item" extra of a SELECT_COUPON intent, and sent back to CouponSelectActivity
     * so that the same entry shows as picked.
     */
    private int itemNumble;// 已选优惠券是点击的第几个
    /**
     * Red packets the server offers. The coupon callback replaces them only when it gets a
     * non-null list. While this list is empty, the red-packet row shows a toast and opens no
     * dialog.
     */
    private ArrayList<RedPacketVO> readPacketList = new ArrayList<>();
    /**
     * Red packets picked in RedPacketSelectDialog. getTotalPaid and the coupon's paidCount
     * subtract their face values, and doSubmit joins their coupon codes.
     */
    private List<RedPacketVO> selectedRedPackets = new ArrayList<>();
    /**
     * Business start and end times, parsed from "HH:mm" in initWheeTime, so only their hour and
     * minute matter. onTimeSelect reads startDate, so the picker must have been opened through
     * initWheeTime first.
     */
    private Date startDate;
    private Date endDate;
    /**
     * The bookable window, set by initWheeTime. Start is business start plus
     * getPreDeliveryMinutes4city(0), and end is business end. onTimeSelect rejects or re-checks
     * any time outside it.
     */
    int startTimeHour;
    int startTimeMinute;
    int endTimeHour;
    int endTimeMinute;
    /**
     * Default time the picker opens on. initWheeTime computes it as now plus the lead, moved into
     * the bookable window.
     */
    private int displayHour;
    private int displayMinute;
    /**
     * Address parts, filled by setAddress or checkNewAddress. The label shows City + DetailAddress
     * + Address + DetailAddressWrite. doSubmit sends the header as City + DetailAddress.
     */
    String DetailAddress = "";
    String City = "";
    String Address = "";
    String DetailAddressWrite = "";

    private NewClubViewSpread myview_clubspread;
    private static final int REQ_CODE_NOTE = 10001;
    /**
     * True only when the first invoice config row has IsElectronicInvoice "1". It is passed to
     * OrderInvoiceActivity and chooses the label prefix in onNewIntent.
     */
    private boolean isElectronicInvoice;

    /**
     * Coordinates kept as strings, copied from the chosen address and sent unchanged with the
     * order.
     */
    String Latitude = "";
    ImageView ivHasCoupon;
    RadioGroup ra_select_time;
    String Longitude = "";
    LinearLayout gotoproduct_list;
    /**
     * Opened in doSubmit. Its "GUID" entry, or "" when that entry is missing, becomes the order's
     * telephonyNumber.
     */
    SharedPreferences spGuid;
    RelativeLayout order_note_li;
    TextView make_orders_num;
    TextView etDelOrderNote, tv_noInvoice;
    /**
     * Products returned by cartService.getOrdersProduct. It stays null until that callback
     * arrives, and it is also handed to OrdersProductActivity.
     */
    private List<OrderProductsVo> orderList;
    /**
     * Coupons from the shopping-cart lookup. The success callback auto-selects the first entry.
     */
    List<CouponVO> privilegeList;
    /**
     * Count from the coupon lookup, passed unchanged to RedPacketSelectDialog.
     */
    private int cashUsedCount;
    String departmentID;
    CityStateVO cityStateVO;
    CommentCallBackListener commentCallBackListener;
    TopBarView topBar;
    MakeOrdersInfoVO makeOrdersInfoVO;
    LinearLayout llinvoice;
    RelativeLayout llReduction;
    CartServiceImpl cartService;
    /**
     * Selected coupon, or null for none. Its UsedValue is taken off the payable amount, and
     * doSubmit sends its code and UsedValue.
     */
    CouponVO CouponInfo;
    CouponSeviceCallBackListener couponSeviceCallBackListener;
    TextView tvPriceProduct;
    TextView tvPriceDiscount;
    TextView tvPriceGift;
    TextView tvSelectedCoupon;
    RadioButton invoice_y, invoice_n;
    RelativeLayout llInvoiceInfo;
    TextView tvInvoiceHeader;
    TextView tvInvoiceNote;
    TextView tvPromoDiscount;
    TextView tvPriceTotalPay;
    TextView tvDeliveryTime;
    RelativeLayout llPriceGift;

    private TextView tv_songhuofangshi;
    private TextView tv_red_packet_pay;
    TextView tvSubmit;
    RelativeLayout selsect_address;
    TextView selsect_address_tv;
    RelativeLayout re_coupon;
    private RelativeLayout re_red_packet;
    TextView selsect_address_tv_address;
    TextView product_send_time;
    RadioGroup radiogroup_paymethod;
    RadioGroup radiogroup_invoice;
    TextView select_time_tv;

    EditText etName;
    EditText etPhone;
    PromotionCouponSeviceImpl promotionCouponSevice = new PromotionCouponSeviceImpl();
    TextView note_right;
    RelativeLayout select_time;
    private String ordersNum;
    String invoiceType = "";
    String invoiceDetail = "";
    private TextView tv_make_order_top;
    /**
     * Delivery details for the single shipment. onTimeSelect fills the plan date and time,
     * doSubmit fills the rest, and on success it carries the order code to the payment screen.
     */
    public DistributionVO distributionVO;
    /**
     * Set only in onNewIntent, from the "InvoiceHeader" extra. When it is non-empty, tapping
     * llinvoice reopens OrderInvoiceActivity with every stored invoice field filled in.
     */
    String invoiceHeader;// 非空就开发票，为空就不开发票
    /**
     * Start as "" and are reset to "" when an extra is missing, so that doSubmit never copies null
     * into the invoice fields. invoiceEmail may also come from the invoice config's last used
     * email.
     */
    private String invoiceTaxNo = "", invoiceEmail = "", invoiceCompanyAddress = "", invoiceCompanyPhone = "",
            invoiceCompanyBankName = "", invoiceCompanyBankAccount = "";
    /**
     * Upper bound, in days, on how far ahead onTimeSelect accepts a booking. It defaults to 2, and
     * initData replaces it with the city's DeliverLimitDay.
     */
    int maxLength = 2;

    private Calendar calendar;
    private LinearLayout ll_red_packet;
    private TextView tv_selected_red_packet;
    private ImageView iv_has_red_packet;

    View contentView;

    /**
     * Base lead in minutes. For products other than isPreDel, getPreDeliveryMinutes4city adds the
     * city's delivery minutes to it.
     */
    private int afterMinuteStart = 10;

    private UnionPayService unionPayService;
    /**
     * Set by the delivery radio group and by onTimeSelect. doSubmit copies it into distributionVO,
     * which decides whether the planned-time or the immediate-hours check runs.
     */
    private boolean isPlanSend = false;
    /**
     * True only after onNewIntent received a non-empty invoice header. It decides whether doSubmit
     * attaches the invoice fields and the invoice-prefixed note.
     */
    private boolean isInvoice = false;

    /**
     * Latest position received from the event bus. findCity reads its coordinates, so it must be
     * set before findCity runs.
     */
    private PositionEntity positionEntity;
    /**
     * Static, so it outlives this activity. Each successful invoice-list load replaces it with the
     * parsed "Table" rows.
     */
    public static ArrayList<UserInvoiceVO> userInvoiceVOList;

    private RelativeLayout rl_PriceDiscount;
    /**
     * Holds "PreSale", "isPreDel" or "Normal", or stays "" when the intent has no TypeKey extra.
     * It controls the visible rows, coupon handling, the delivery-time rules, and what is sent as
     * the order's ProductTypeKey.
     */
    private String ProductTypeKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = View.inflate(this, R.layout.activity_make_orders_new2, null);

        // initView must run before initData. initData writes into the views looked up here and
        // reads the ProductTypeKey that initView sets.
        setContentView(contentView);
        initView();
        initData();

        // Reports the fill-order event together with the current customer ID.
        UMonUtils.UMonEvent(this, "V2_FillOrder", "", String.valueOf(AppStatic.getCustomerID()));
    }

    private void initView() {
        select_time_tv = ((TextView) findViewById(R.id.select_time_tv));

        tv_make_order_top = (TextView) findViewById(R.id.tv_make_order_top);

        tv_songhuofangshi = (TextView) findViewById(R.id.tv_songhuofangshi);

        product_send_time = (TextView) findViewById(R.id.product_send_time);
        select_time = (RelativeLayout) findViewById(R.id.select_time);
        // Stays hidden until the appointment option is checked in ra_select_time.
        select_time.setVisibility(View.GONE);
        select_time.setOnClickListener(this);

        selsect_address = (RelativeLayout) findViewById(R.id.selsect_address);
        selsect_address.setOnClickListener(this);
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(this);

        selsect_address_tv = (TextView) findViewById(R.id.selsect_address_tv);
        etName = ((EditText) findViewById(R.id.order_account));
        etPhone = ((EditText) findViewById(R.id.order_Phone));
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
        // The listener is attached before the isPreDel branch below calls check(appointment_send).
        // That call therefore fires the listener, which sets isPlanSend and shows the time row.
        ra_select_time.setOnCheckedChangeListener(changeListener);
        // With no TypeKey extra, none of these cases run. ProductTypeKey stays "", the rows keep
        // their layout visibility, and the time rules treat the order like a product that is not
        // isPreDel.
        if (getIntent().hasExtra("TypeKey")) {
            String typeKey = getIntent().getStringExtra("TypeKey");
            switch (typeKey) {
                // Pre-sale orders hide delivery-time choice, coupons and red packets, and show the
                // top notice. doSubmit also skips the immediate-delivery hours check for them.
                case "PreSale":
                    ProductTypeKey = "PreSale";
                    ra_select_time.setVisibility(View.GONE);
                    tv_make_order_top.setVisibility(View.VISIBLE);
                    tv_songhuofangshi.setVisibility(View.GONE);
                    product_send_time.setVisibility(View.GONE);
                    llPormoCoupon.setVisibility(View.GONE);
                    ll_red_packet.setVisibility(View.GONE);
                    break;
                // Pre-delivery orders can only be booked. now_send is hidden, and the appointment
                // option is forced on.
                case "isPreDel":
                    ProductTypeKey = "isPreDel";
                    ra_select_time.setVisibility(View.VISIBLE);
                    tv_make_order_top.setVisibility(View.GONE);
                    tv_songhuofangshi.setVisibility(View.VISIBLE);
                    product_send_time.setVisibility(View.VISIBLE);
                    llPormoCoupon.setVisibility(View.VISIBLE);
                    ll_red_packet.setVisibility(View.VISIBLE);
                    ra_select_time.check(R.id.appointment_send);
                    findViewById(R.id.now_send).setVisibility(View.GONE);
                    break;
                default:
                    ProductTypeKey = "Normal";
                    ra_select_time.setVisibility(View.VISIBLE);
                    tv_make_order_top.setVisibility(View.GONE);
                    tv_songhuofangshi.setVisibility(View.VISIBLE);
                    product_send_time.setVisibility(View.VISIBLE);
                    llPormoCoupon.setVisibility(View.VISIBLE);
                    ll_red_packet.setVisibility(View.VISIBLE);
                    break;
            }
        }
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

        /***************** 订单备注 *******************/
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

        // 福利组件
        myview_clubspread = (NewClubViewSpread) findViewById(R.id.myview_clubspread);
    }

    private void initData() {
        // 获得MakeOrdersInfoVO
        makeOrdersInfoVO = AppStatic.makeOrdersInfoVO;
        // The dialog keeps its lists statically, so they are emptied here to stop an earlier
        // order's red-packet choices from carrying over.
        RedPacketSelectDialog.selectedList.clear();// 选择红包清除
        RedPacketSelectDialog.redPacketList.clear();
        if (makeOrdersInfoVO != null) {
            // 设置默认支付方式
            makeOrdersInfoVO.setPaymentMethodID(5);
        }

        // Quits with a toast when there is no order, no product list, or an empty product list. An
        // empty list is accepted only when getSelectWelFareIsDelivery() is 1.
        if (makeOrdersInfoVO == null || makeOrdersInfoVO.getListProduct() == null
                || (makeOrdersInfoVO.getListProduct().size() <= 0 && makeOrdersInfoVO.getSelectWelFareIsDelivery() != 1)) {
            toast("参数错误,请返回重新下单");
            this.finish();
            return;
        }
        // 购物车商品数量
        ordersNum = this.getIntent().getStringExtra("MAKE_ORDERS_CART");
        make_orders_num.setText(String.format("共%s件商品", ordersNum));
        distributionVO = new DistributionVO();

        cartService = new CartServiceImpl();
        couponSeviceCallBackListener = new CouponSeviceCallBackListener();

        // For PreSale no listener is registered on this service instance, so the lookup below
        // still runs but CouponSeviceCallBackListener never updates this screen. CouponInfo and
        // the red packets then stay empty.
        if (!"PreSale".equals(ProductTypeKey)) {
            promotionCouponSevice.setPromotionCouponSeviceForShoppingCartCallBackListener(couponSeviceCallBackListener);
            re_coupon.setVisibility(View.VISIBLE);
        } else {
            re_coupon.setVisibility(View.GONE);
        }
        promotionCouponSevice.GetListForShoppingCart(makeOrdersInfoVO.getListProduct());

        // 读取城市配送限制信息
        if (AppStatic.getCity() != null) {
            // When there is no city, maxLength keeps its default of 2 days.
            maxLength = AppStatic.getCity().getDeliverLimitDay();
        }
        String deliverLimitTimeBegin = "";
        String deliverLimitTimeEnd = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            // Parsing and formatting again normalizes the city's times to two-digit "HH:mm". With
            // no city, or if parsing fails, both stay empty and the label shows only "-".
            if (AppStatic.getCity() != null) {
                deliverLimitTimeBegin = sdf.format(sdf.parse(AppStatic.getCity().getDeliverLimitTimeBegin()));
                deliverLimitTimeEnd = sdf.format(sdf.parse(AppStatic.getCity().getDeliverLimitTimeEnd()));
            }
        } catch (ParseException e) {
        }
        String productSendTime = "营业时间：" + deliverLimitTimeBegin + "-" + deliverLimitTimeEnd;
        product_send_time.setText(productSendTime);
        // 获得总价
        tvPriceProduct.setText(String.format("+￥%#.2f", makeOrdersInfoVO.getPriceProduct()));
        // 获得折扣
        if (makeOrdersInfoVO.getPriceDiscount() != 0) {
            rl_PriceDiscount.setVisibility(View.VISIBLE);
            tvPriceDiscount.setText(String.format("-￥%#.2f", makeOrdersInfoVO.getPriceDiscount()));
        } else {
            rl_PriceDiscount.setVisibility(View.GONE);
        }

        // 这里处理满减促销活动
        if (makeOrdersInfoVO.getPromotionID() > 0L && makeOrdersInfoVO.getDiscountAmount() > 0.0) {
            llReduction.setVisibility(View.VISIBLE);
            tvPromoDiscount.setText(String.format("-￥%#.2f", makeOrdersInfoVO.getDiscountAmount()));
        } else {
            llReduction.setVisibility(View.GONE);
        }

        // The first total is PriceTotalPay minus DiscountAmount. Once the coupon callback or any
        // selection calls ReCount, getTotalPaid replaces it, and that calculation starts from
        // AmountPaid instead.
        tvPriceTotalPay.setText(
                String.format("￥%#.2f", Arith.sub(makeOrdersInfoVO.getPriceTotalPay(), makeOrdersInfoVO.getDiscountAmount())));

        // 获取发票默认信息
        new UserServiceImpl().getInvoiceHeaderList(new AjaxUtilCallBackListener() {

            @Override
            public void onSuccess(ResultVO result) {
                // A code other than 1 is ignored silently, so isElectronicInvoice stays false and
                // invoiceEmail keeps "".
                if (result.getCode() != 1) return;
                // 历史发票列表
                String invoiceHeaderJson = result.getData().get("Table").toString();
                Type type = new TypeToken<ArrayList<UserInvoiceVO>>() {
                }.getType();
                userInvoiceVOList = AppConstant.GSON.fromJson(invoiceHeaderJson, type);
                // 配置
                String invoiceConfigJson = result.getData().get("Table1").toString();
                Type tp = new TypeToken<List<UserInvoiceConfig>>() {
                }.getType();
                List<UserInvoiceConfig> configs = AppConstant.GSON.fromJson(invoiceConfigJson, tp);
                if (configs != null && configs.size() > 0) {
                    isElectronicInvoice = "1".equals(configs.get(0).getIsElectronicInvoice());
                    invoiceEmail = configs.get(0).getLastUsedEmail();
                }
            }

            @Override
            public void onFailure(ServiceException error) {
                toast("获取历史发票列表失败");
            }
        });

        // 查询商品信息
        commentCallBackListener = new CommentCallBackListener() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void OnSuccess(ResultBusinessVO<T> result) {
                orderList = (List<OrderProductsVo>) result.getData();
                if (orderList.size() > 0) {
                    initHorizontal(orderList);
                }
            }

            @Override
            public void OnFailure(ServiceException error) {
                toast("获取订单商品失败");
            }
        };
        cartService.setCommentCallBackListener(commentCallBackListener);
        cartService.getOrdersProduct(makeOrdersInfoVO.getListProduct());
        // Handles the server's reply to cartService.submit. Every path that does not leave the
        // screen re-enables tvSubmit so the user can retry, except code 101, whose dialog only
        // does so from its positive button.
        cartService.setCartServiceSubmitCallBackListener(new CartServiceSubmitCallBackListener() {

            @Override
            public void onSuccess(ResultBusinessVO<String> builder) {

                // On success the order code, taken from the message, is stored on distributionVO.
                // The submitted items are removed from the server cart list, the payment screen
                // opens, and the cart screen and this one are finished.
                if (builder.isSuccess()) {
                    distributionVO.setOrderCode(builder.getMsg());
                    HideLoadingDialog();
                    // Relies on LocalCartItemProduct equality to match the submitted items in the
                    // server cart list.
                    for (LocalCartItemProduct localCartItemProduct : AppStatic.ListOrdersMakedItemProduct) {
                        AppStatic.ListServerCartItemProduct.remove(localCartItemProduct);
                    }

                    Intent intent = new Intent(MakeOrdersActivityNew.this, MakeOrdersPayMethodActivity.class);

                    intent.putExtra("ProductTypeKey", ProductTypeKey);
                    intent.putExtra("MAKE_ORDERS_NEW", distributionVO);
                    // ReCount refreshes the label and returns the amount as a two-decimal string,
                    // which is turned back into a Double for the payment screen. For example,
                    // "67.00" becomes 67.0.
                    intent.putExtra("MAKE_ORDERS_NEW_PAY", Double.valueOf(ReCount()));
                    if (MyCartActivity.myCartActivity != null) {
                        MyCartActivity.myCartActivity.finish();
                    }

                    MakeOrdersActivityNew.this.finish();

                    gotoOther(intent);
                    // For a zero-amount order the payment screen opens without a transition
                    // animation.
                    if (getTotalPaid() == 0) overridePendingTransition(0, 0);

                    // 清空列表
                    RedPacketSelectDialog.selectedList.clear();
                    RedPacketSelectDialog.redPacketList.clear();
                    // Static selection lists are cleared and the shared order is replaced by a
                    // fresh empty object, so the submitted order is not reused.
                    AppStatic.makeOrdersInfoVO = new MakeOrdersInfoVO();
                } else {
                    // Code 2 shows the server's message in a confirm dialog, and both buttons
                    // re-enable submit.
                    if (builder.getCode() == 2) {
                        HideLoadingDialog();
                        tvSubmit.setEnabled(true);
                        new AppleStyleConfirmDialog(MakeOrdersActivityNew.this) {
                            @Override
                            public void pozDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                                appleStyleConfirmDialog.dismiss();
                                tvSubmit.setEnabled(true);
                            }

                            @Override
                            public void negDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                                tvSubmit.setEnabled(true);
                                appleStyleConfirmDialog.dismiss();
                            }
                        }.showDialog("提示", builder.getMsg(), "确定", "");
                    } else {
                        HideLoadingDialog();
                        // Code 101 means the delivery time was refused. Only the dialog's positive
                        // button re-enables submit.
                        if (builder.getCode() == 101) {
                            new AppleStyleConfirmDialog(MakeOrdersActivityNew.this) {
                                @Override
                                public void pozDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                                    appleStyleConfirmDialog.dismiss();
                                    tvSubmit.setEnabled(true);
                                }

                                @Override
                                public void negDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                                    appleStyleConfirmDialog.dismiss();
                                }
                            }.showDialog("提示", "送货时间不满足要求，请重新选择", "确定", "");
                        } else {
                            // Any other failure code gets a generic toast, and the server message
                            // is logged.
                            tvSubmit.setEnabled(true);
                            toast("订单提交失败");
                            Log.e(tag, "订单提交失败：" + builder.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServiceException error) {
                HideLoadingDialog();
                toast("订单提交失败");
                tvSubmit.setEnabled(true);
                Log.e(tag, "订单提交失败：" + error.getMessage());
            }
        });

        // Prefills the address only when the current address record has isaddress 2 and belongs to
        // the logged-in customer.
        if (AppStatic.getUserCurrentAddressVO() != null &&
                AppStatic.getUserCurrentAddressVO().getIsaddress() == 2) {
            CustomerAddressVO customerAddressVO = AppStatic.getUserCurrentAddressVO().getCustomerAddressVO();
            if (customerAddressVO.getCustomerID() == AppStatic.getUser().getCustomerID()) {
                // 设置默认地址
                setAddress(customerAddressVO);
            }
        }

        // The welfare lookup runs only when the city state exists and has the brand club open.
        boolean flag = AppStatic.getCityStateVO() != null && AppStatic.getCityStateVO().getIsOpenBrandClub() == 1;
        // 福利
        if (flag) {
            // 城市branchId
            Long branchId = AppStatic.getCityStateVO().getBranchID();
            // 获得福利
            NewClubService.GetWelfaresByShoppingCart(branchId, makeOrdersInfoVO.getListProduct(),
                    new AjaxUtilCallBackListener() {
                        @Override
                        public void onSuccess(ResultVO result) {
                            if (result.getCode() != 1) return;
                            Type type = new TypeToken<List<ClubProd>>() {
                            }.getType();
                            // "Table" holds welfare products and "Table1" their detail rows. Each
                            // product collects the detail rows whose BrandClubProductID matches
                            // its own.
                            List<ClubProd> clubProdList = AppConstant.GSON.fromJson(result.getData().get("Table"), type);
                            // The welfare view is shown only when at least one welfare product
                            // came back.
                            myview_clubspread.setVisibility(clubProdList != null && clubProdList.size() > 0 ? View.VISIBLE : View.GONE);

                            // 获得福利商品明细
                            type = new TypeToken<List<ClubProdeDetails>>() {
                            }.getType();
                            List<ClubProdeDetails> clubProdeDetails = AppConstant.GSON.fromJson(result.getData().get("Table1"), type);
                            for (ClubProd clubProd : clubProdList) {
                                clubProd.ClubProdDetailslist = new ArrayList<>();
                                for (ClubProdeDetails clubProdeDetail : clubProdeDetails) {
                                    if (clubProd.getBrandClubProductID() == clubProdeDetail.getBrandClubProductID()) {
                                        clubProd.ClubProdDetailslist.add(clubProdeDetail);
                                    }
                                }
                            }

                            myview_clubspread.setData(clubProdList);
                            myview_clubspread.setTilie("下单后有福利赠送");
                        }

                        @Override
                        public void onFailure(ServiceException error) {
                        }
                    });
        }
    }

    private TextView tv_coupon_pay;

    /**
     * Copies a saved address into the receiver fields and the address parts, and hides the "select
     * address" placeholder. The coordinates stay in string form.
     */
    private void setAddress(CustomerAddressVO vo) {
        selsect_address_tv.setVisibility(View.GONE);
        etName.setFocusable(true);
        etName.setText(vo.getCustomerName());
        etPhone.setText(vo.getCustomerPhone());
        DetailAddress = vo.getAddressHeader();
        City = vo.getCityName();
        Address = vo.getAddress();
        DetailAddressWrite = vo.getAddressAdditionalInfo();
        Latitude = vo.getLatitude();
        Longitude = vo.getLongitude();
        selsect_address_tv_address.setText(City + DetailAddress + Address + DetailAddressWrite);
    }

    // 初始化产品列表
    private void initHorizontal(List<OrderProductsVo> orderList) {
        // A single-row grid: there are as many columns as products, and the width is the per-item
        // width times the count. If 106 converts to 318 px, 4 products make the grid 1272 px wide.
        GridView gridGoodsBuy = (GridView) findViewById(R.id.gridGoodsBuy);

        OthersBuyAdapater adapter = new OthersBuyAdapater(orderList);
        int size = orderList.size();
        gridGoodsBuy.setNumColumns(size);
        // 根据商品的数量动态设置gridGoodsBuy的宽度。
        int itemWidth = (int) DeviceUtil.dip2pxf(this, 106);
        int gridWidth = itemWidth * size;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridGoodsBuy.setLayoutParams(params);
        gridGoodsBuy.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                this.finish();
                break;
            case R.id.tvSubmit:
                // checkTextIsEmpty returns true when every required input is present, so only then
                // does submission start.
                if (checkTextIsEmpty()) doSubmit();
                break;
            case R.id.order_note_li:
            case R.id.etDelOrderNote:
                // Opens the note editor with the current note. The edited note comes back through
                // onNewIntent under SELECT_NOTE.
                Intent orderNoteIntent = new Intent(this, OrderNoteActivity.class);
                String note = etDelOrderNote.getText().toString();
                orderNoteIntent.putExtra("message", note);
                startActivity(orderNoteIntent);
                break;
            case R.id.gotoproduct_list:
                Intent goods = new Intent(this, OrdersProductActivity.class);
                // orderList stays null until the product lookup returns, so before that the
                // product screen receives null.
                goods.putExtra("ORDER_PRO_LIST", (Serializable) orderList);
                gotoOther(goods);
                break;
            case R.id.selsect_address:
                // 选择收货地址
                Intent selsect = new Intent(this, MyAddressSelectActivity.class);
                selsect.putExtra("from", 20);
                gotoOther(selsect);
                break;
            case R.id.llinvoice:
                // 选择发票
                if (!TextUtils.isEmpty(invoiceHeader)) {
                    Intent invoice = new Intent(this, OrderInvoiceActivity.class);
                    invoice.putExtra("invoiceType", invoiceType);
                    invoice.putExtra("invoiceDetail", invoiceDetail);
                    UserInvoiceVO userInvoiceVO = new UserInvoiceVO();
                    userInvoiceVO.setInvoiceHeader(invoiceHeader);
                    userInvoiceVO.setInvoiceTaxNo(invoiceTaxNo);
                    userInvoiceVO.setInvoiceBuyerAddress(invoiceCompanyAddress);
                    userInvoiceVO.setInvoiceBuyerPhone(invoiceCompanyPhone);
                    userInvoiceVO.setInvoiceBuyerBank(invoiceCompanyBankName);
                    userInvoiceVO.setInvoiceBuyerAccount(invoiceCompanyBankAccount);
                    invoice.putExtra("userInvoiceVO", userInvoiceVO);
                    invoice.putExtra("invoiceEmail", invoiceEmail);
                    invoice.putExtra("isElectronicInvoice", isElectronicInvoice);
                    invoice.putExtra("from", "MakeOrders");
                    gotoOther(invoice);
                } else {
                    Intent intent = new Intent(getApplicationContext(), OrderInvoiceActivity.class);
                    intent.putExtra("from", "MakeOrders");
                    intent.putExtra("isElectronicInvoice", isElectronicInvoice);
                    intent.putExtra("invoiceEmail", invoiceEmail);
                    gotoOther(intent);
                }
                break;
            case R.id.ll_red_packet: // 选择红包
                if (readPacketList.size() > 0) {
                    // The limit passed to the dialog is AmountPaid minus DiscountAmount minus the
                    // coupon's UsedValue. For example, 100 - 10 - 5 = 85.
                    double totalPaid = makeOrdersInfoVO.getAmountPaid() - makeOrdersInfoVO.getDiscountAmount() - (CouponInfo != null ? CouponInfo.getUsedValue() : 0);
                    RedPacketSelectDialog build = new RedPacketSelectDialog(this);
                    build.setRedPacketData(readPacketList, cashUsedCount, totalPaid);
                    // Each dismiss replaces the whole selection. The row shows the count and the
                    // summed face value, or the number available when nothing is picked, and then
                    // ReCount refreshes the total.
                    build.setOnDismissListener(redPacketIdsList -> {
                        selectedRedPackets.clear();
                        double couponFaceValue = 0;
                        if (redPacketIdsList != null && redPacketIdsList.size() > 0) {
                            selectedRedPackets.addAll(redPacketIdsList);
                            tv_selected_red_packet.setText(String.format(Locale.CHINA, "已选择%s张红包", redPacketIdsList.size()));
                            iv_has_red_packet.setVisibility(View.GONE);
                            re_red_packet.setVisibility(View.VISIBLE);
                            for (RedPacketVO redPacketVO : selectedRedPackets) couponFaceValue += redPacketVO.getFaceValue();
                        } else {
                            tv_selected_red_packet.setText(String.format(Locale.CHINA, "%s张红包可用", readPacketList.size()));
                            iv_has_red_packet.setVisibility(View.VISIBLE);
                            re_red_packet.setVisibility(View.GONE);
                        }
                        // For example, packets worth 3 and 5 show as "-¥8.00". An empty selection
                        // shows "-¥0.00".
                        tv_red_packet_pay.setText(String.format(Locale.CHINA, "-\u00a5%.2f", couponFaceValue));
                        ReCount();
                    });
                    build.show();
                } else {
                    toast("没有红包可用");
                }
                break;
            case R.id.llPormoCoupon: // 选择优惠券

                // Computes the amount the coupon screen may work against: AmountPaid minus
                // DiscountAmount minus the face value of each selected red packet. For example,
                // 100 - 10 - 8 = 82, with isRedPackets true.
                double doublePrice = makeOrdersInfoVO.getAmountPaid() - makeOrdersInfoVO.getDiscountAmount();
                boolean isRedPackets = false;
                if (selectedRedPackets.size() > 0) {
                    isRedPackets = true;
                    for (RedPacketVO vo : selectedRedPackets) doublePrice -= vo.getFaceValue();
                }
                Intent intent = new Intent(this, CouponSelectActivity.class);
                // The chosen coupon returns through onNewIntent under SELECT_COUPON.
                intent.putExtra("COUPON_DIALOG", AppConstant.GSON.toJson(makeOrdersInfoVO.getListProduct()));
                intent.putExtra("privilege", (Serializable) privilegeList);
                intent.putExtra("item", itemNumble);// 点击的是第几个优惠券
                intent.putExtra("from", "MakeOrders");
                intent.putExtra("paidCount", doublePrice);
                intent.putExtra("isRedPackets", isRedPackets);
                startActivity(intent);
                break;
            case R.id.select_time:// 配送时间
                initWheeTime();

                break;
        }

    }

    private void doSubmit() {

        // tvSubmit is disabled while a submission is pending, so a second tap returns here.
        if (!tvSubmit.isEnabled()) return;// 防止重复提交
        distributionVO.setIsPlanShipping(isPlanSend);

        // A planned time must be later than now plus the lead and no later than now plus the
        // city's DeliverLimitDay. For example, with a 40-minute lead at 10:00, 10:40 is rejected
        // and 10:41 passes.
        if (distributionVO.getIsPlanShipping()) {
            try {
                String planShippingDate = distributionVO.getPlanShippingDate();
                String planShippingTime = distributionVO.getPlanShippingTime();
                String dateStr = planShippingDate + " " + planShippingTime;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date soDate = format.parse(dateStr);

                int deliverLimitDay = AppStatic.getCity().getDeliverLimitDay();
                int minuteStart = getPreDeliveryMinutes4city(afterMinuteStart);
                Log.e("minuteStart", minuteStart + "");

                Date soAfter = new Date(System.currentTimeMillis() + minuteStart * 60 * 1000);
                Date soBefore = new Date(System.currentTimeMillis() + deliverLimitDay * 24 * 60 * 60 * 1000);

                if (!soDate.after(soAfter)) {
                    SimpleAlertDialog("订单校验", String.format("预约时间不能早于当前时间后%s分钟，请重新设置", minuteStart), "确定", "");
                    return;
                } else if (soBefore.before(soDate)) {
                    SimpleAlertDialog("订单校验", String.format("预约时间已超越%s天范围，请重新设置", deliverLimitDay), "确定", "");
                    return;
                }
            } catch (Exception e) {
                toast("请设置预约时间");
                return;
            }
        } else {
            // Immediate delivery, for products other than PreSale, needs the current time inside
            // today's business hours, formed from today's date and the city's begin and end times.
            // If either time fails to parse, the check is skipped.
            if (!"PreSale".equals(ProductTypeKey)) {
                String date = new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
                String start = date + AppStatic.getCity().getDeliverLimitTimeBegin();
                String end = date + AppStatic.getCity().getDeliverLimitTimeEnd();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date startD = sdf.parse(start);
                    Date endD = sdf.parse(end);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endD);
                    endD = calendar.getTime();

                    Date now = new Date();
                    if (startD.after(now) || endD.before(now)) {
                        toast("当前时间不支持立即送，您可以选择预约");
                        return;
                    }
                } catch (ParseException e) {
                }
            }
        }

        // 提交订单信息到服务器
        if (CouponInfo != null) {
            makeOrdersInfoVO.setPromotionCouponCode(CouponInfo.getPromotionCouponCode());
            makeOrdersInfoVO.setCouponRealUseAmount(CouponInfo.getUsedValue());
        }

        // Submit is disabled before the request. The listener's failure paths, or cancelling the
        // zero-amount dialog, re-enable it.
        tvSubmit.setEnabled(false);
        ShowLoadingDialog(this);
        // With an invoice, the note sent with the delivery is prefixed with the invoice type and
        // detail, and every invoice field is copied into the order.
        if (isInvoice) {
            distributionVO.setDelOrderNote("发票抬头：" + invoiceType + "；发票内容：" + invoiceDetail + "；备注：" +
                    etDelOrderNote.getText().toString());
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
        spGuid = this.getSharedPreferences("GUID", 0);
        ArrayList<DistributionVO> arrayList = new ArrayList<>();
        arrayList.add(distributionVO);
        makeOrdersInfoVO.setListDistribution(arrayList);
        // When no GUID has been stored, an empty string is sent.
        String telephonyNumber = spGuid.getString("GUID", "");
        makeOrdersInfoVO.setTelephonyNumber(telephonyNumber);
        // 设置地址信息
        makeOrdersInfoVO.setAddress(Address);
        makeOrdersInfoVO.setAddressAdditionalInfo(DetailAddressWrite);
        // The address header combines the city and the header part. Address and additional info
        // are sent separately.
        makeOrdersInfoVO.setAddressHeader(City + DetailAddress);
        makeOrdersInfoVO.setLatitude(Latitude);
        makeOrdersInfoVO.setLongitude(Longitude);

        makeOrdersInfoVO.setProductTypeKey(ProductTypeKey);
        // Joins the selected red packets' codes with commas and drops the trailing comma. For
        // example, A and B become "A,B". With none selected, "" is sent.
        if (selectedRedPackets.size() > 0) {// 设置已选红包
            StringBuilder redPacketCouponCodeBuilder = new StringBuilder();
            for (RedPacketVO vo : selectedRedPackets) {
                redPacketCouponCodeBuilder.append(vo.getPromotionCouponCode()).append(',');
            }
            redPacketCouponCodeBuilder.delete(redPacketCouponCodeBuilder.length() - 1, redPacketCouponCodeBuilder.length());
            makeOrdersInfoVO.setRedPacketCouponCodes(redPacketCouponCodeBuilder.toString());
        } else {
            makeOrdersInfoVO.setRedPacketCouponCodes("");
        }

        // 如果实际支付金额为0，提醒下
        if (getTotalPaid() == 0) {
            new AppleStyleConfirmDialog(this) {
                @Override
                public void pozDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                    HideLoadingDialog();
                    appleStyleConfirmDialog.dismiss();
                    cartService.submit(makeOrdersInfoVO);
                }

                @Override
                public void negDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                    HideLoadingDialog();
                    appleStyleConfirmDialog.dismiss();
                    tvSubmit.setEnabled(true);
                }
            }.showDialog("提示", "您的实际支付金额为0元，是否提交订单？", "确定", "取消");
        } else {
            cartService.submit(makeOrdersInfoVO);
        }
    }

    /*** 预配送商品取城市的预配送分钟数，其他商品取 minuteStart 加上城市的配送限制分钟数 */
    public int getPreDeliveryMinutes4city(int minuteStart) {

        // For example, with a base of 10 and a city limit of 30, an order that is not isPreDel
        // gets 40. An isPreDel order ignores the argument and returns the city's pre-delivery
        // minutes.
        if (ProductTypeKey.equals("isPreDel")) {
            return AppStatic.getCity().getPreDeliveryMinutes();
        } else {
            minuteStart = minuteStart + AppStatic.getCity().getDeliverLimitMinitues();
        }
        return minuteStart;
    }

    private void initWheeTime() {
        // Works out the time the picker first shows: now plus the lead, pushed into the bookable
        // window, and moved to the next day when it would fall before the start or after the end.
        TimePopupWindow pwTime = new TimePopupWindow(this, TimePopupWindow.Type.MONTH_DAY_HOUR_MIN);
        pwTime.setOnTimeSelectListener(this);
        int afterMinuteStart = getPreDeliveryMinutes4city(this.afterMinuteStart);
        // Five extra minutes keep the default from failing the lead check right away. For example,
        // a 40-minute lead opens the picker 45 minutes ahead.
        afterMinuteStart += 5;
        calendar = Calendar.getInstance();
        // Setting only year, month and day leaves the current time of day in place.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        displayHour = calendar.get(Calendar.HOUR_OF_DAY);
        displayMinute = calendar.get(Calendar.MINUTE);
        if (AppStatic.getCity() != null) {
            // 重新赋值营业时间 预配送时间 并且 营业时间后 预配送时间 是第二天送货时间
            String beginDate = AppStatic.getCity().getDeliverLimitTimeBegin();
            String endDate = AppStatic.getCity().getDeliverLimitTimeEnd();

            // Without configured hours, 10:20 to 22:00 is assumed.
            if (TextUtils.isEmpty(beginDate)) beginDate = "10:20";
            if (TextUtils.isEmpty(endDate)) endDate = "22:00";

            Date minutesStart = new Date(System.currentTimeMillis() + afterMinuteStart * 60 * 1000);
            displayHour = minutesStart.getHours();
            displayMinute = minutesStart.getMinutes();
            try {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                startDate = format.parse(beginDate);
                this.endDate = format.parse(endDate);
                // The start of the bookable window is business start plus
                // getPreDeliveryMinutes4city(0), which for products other than isPreDel is just
                // the city's delivery minutes. For example, 10:20 plus 30 gives 10:50.
                Date minutes = new Date(startDate.getTime() + getPreDeliveryMinutes4city(0) * 60 * 1000);
                startTimeHour = minutes.getHours();
                startTimeMinute = minutes.getMinutes();
                // 以营业结束时间为准
                endTimeHour = this.endDate.getHours();
                endTimeMinute = this.endDate.getMinutes();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // 比营业开始时间早【当前显示时间打上开始时间】
            if (displayHour < startTimeHour || (displayHour == startTimeHour && displayMinute < startTimeMinute)) {

                if (displayHour * 60 + displayMinute - afterMinuteStart < 0) {
                    date += 1;
                }

                if (ProductTypeKey.equals("isPreDel")) {
                    int preDeliveryMinutes = AppStatic.getCity().getPreDeliveryMinutes();
                    Date minutes = new Date(startDate.getTime() + preDeliveryMinutes * 60 * 1000);
                    displayHour = minutes.getHours();
                    displayMinute = minutes.getMinutes();
                } else {
                    displayHour = startTimeHour;
                    displayMinute = startTimeMinute;
                }
            }
            // 比营业结束时间晚 【明天时间 + 开始时间】
            if (displayHour > endTimeHour || (displayHour == endTimeHour && displayMinute > endTimeMinute)) {
                if (ProductTypeKey.equals("isPreDel")) {
                    int pre = displayHour * 60 + displayMinute - endTimeHour * 60 - endTimeMinute;

                    if (pre < AppStatic.getCity().getDeliverLimitMinitues()) {
                        pre = AppStatic.getCity().getDeliverLimitMinitues();
                    }
                    Date minutes = new Date(startDate.getTime() + pre * 60 * 1000);
                    displayHour = minutes.getHours();
                    displayMinute = minutes.getMinutes();
                } else {
                    displayHour = startTimeHour;
                    displayMinute = startTimeMinute;
                }
                date += 1;
            }

        }
        // Uses the legacy Date constructor, which takes the year minus 1900 and rolls an
        // overflowing day into the next month, so day 32 of January becomes February 1.
        Date date2 = new Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), date, displayHour, displayMinute);
        pwTime.showAtLocation(this.tvSubmit, Gravity.BOTTOM, 0, 0, date2);
    }

    /**
     * Receives the department that findCity resolved from the current coordinates.
     */
    interface OnCityFindCallback {
        void onCityFind(Department department);
    }

    /**
     * Sends positionEntity's coordinates to the department lookup. Code 1 passes the first
     * department to the callback, -1 shows the server message, and 0 reports the position as
     * outside delivery.
     */
    public void findCity(final OnCityFindCallback callback) {
        ShowLoadingDialog(MakeOrdersActivityNew.this);
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("longitude", positionEntity.getLongitude() + ""));
        list.add(new BasicNameValuePair("latitude", positionEntity.getLatitue() + ""));
        HomeActivityService.gettDepartmentID(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO result) {
                if (result.getCode() == 1) {
                    HideLoadingDialog();
                    Type type = new TypeToken<DepartmentArray>() {
                    }.getType();
                    DepartmentArray departmentArray = AppConstant.GSON.fromJson(result.getData(), type);
                    Department department = departmentArray.getTable().get(0);
                    callback.onCityFind(department);
                } else if (result.getCode() == -1) {
                    HideLoadingDialog();
                    toast("获取当前位置信息失败" + result.getMessage());
                } else if (result.getCode() == 0) {
                    toast("您当前所在位置不在配送范围，请手动选择您的位置。");
                    HideLoadingDialog();
                }
            }

            @Override
            public void onFailure(ServiceException error) {
                HideLoadingDialog();
                toast("获取当前位置信息失败");
            }
        }, list);
    }

    /**
     * Runs when the event bus reports a new position. A different mall or branch shows a dialog
     * whose positive button switches to the new department and goes home. A different department
     * in the same branch goes straight back to the cart. The same department only updates the
     * address.
     */
    private void checkNewAddress(PositionEntity entity) {
        findCity(department -> {
            // The dialog is built before the checks and is only shown when the city or branch
            // differs.
            AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(this) {
                @Override
                public void pozDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                    appleStyleConfirmDialog.dismiss();
                    HomeActivity.isUpHomefragment = true;
                    setDepartment(department);
                    AppStatic.setUserCurrentAddressVO(getNewCity(entity));
                    gotoHomeAcitivity();
                    MakeOrdersActivityNew.this.finish();
                }

                @Override
                public void negDo(AppleStyleConfirmDialog appleStyleConfirmDialog) {
                    appleStyleConfirmDialog.dismiss();
                }
            };
            departmentID = department.getDepartmentID();
            cityStateVO = getCityStateVO(department);
            // When no city state matches the department, the order is abandoned and the home
            // screen opens.
            if (cityStateVO == null) {
                toast("当前位置生变化,请重新选择商品下单");
                finish();
                gotoHomeAcitivity();
                return;
            }
            CityVO cityVO = AppStatic.getCityVO(cityStateVO);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("isMakeOrderReturnCart", 0);
            if (cityVO == null) {
                dialog.showDialog("提示", "当前城市生变化,请重新选择商品下单", "确定", "");
                return;
            }
            if (cityVO.getMallid() != AppStatic.getCity().getMallid()) {
                dialog.showDialog("提示", "当前城市生变化,请重新选择商品下单", "确定", "");
                return;
            }
            if (!cityStateVO.getBranchID().equals(AppStatic.getCityStateVO().getBranchID())) {
                dialog.showDialog("提示", "当前城市生变化,请重新选择商品下单", "确定", "");
                return;
            }

            if (!departmentID.equals(AppStatic.department.getDepartmentID())) {
                setDepartment(department);
                AppStatic.setUserCurrentAddressVO(getNewCity(entity));
                gotoOther(intent);
                toast("当前位置生变化重新进入购物车下单");
                MakeOrdersActivityNew.this.finish();
            } else {
                selsect_address_tv.setVisibility(View.GONE);
                etName.setFocusable(true);
                etName.setText(entity.getCustomerName());
                etPhone.setText(entity.getCustomerPhone());
                DetailAddress = entity.getDetailAddress();
                City = entity.getCity();
                Address = entity.getAddress();
                DetailAddressWrite = entity.getDetailAddressWrite();
                // The numeric coordinates are turned into strings to match the fields used for
                // submission.
                Latitude = entity.getLatitue() + "";
                Longitude = entity.getLongitude() + "";
                selsect_address_tv_address.setText(City + DetailAddress + Address + DetailAddressWrite);
                AppStatic.setUserCurrentAddressVO(getNewCity(entity));
                HomeActivity.lastLocatedPlace = entity.getCity() + "-" + entity.getAddress();
            }
        });

    }

    /* 地址封装成 CustomerAddressVO */
    public CustomerAddressVO getNewCity(PositionEntity entity) {
        // The city code comes from the current AppStatic city state, not from the entity.
        CustomerAddressVO customerAddressVO = new CustomerAddressVO();
        customerAddressVO.setCustomerName(entity.getCustomerName());
        customerAddressVO.setCustomerPhone(entity.getCustomerPhone());
        customerAddressVO.setAddressHeader(entity.getDetailAddress());
        customerAddressVO.setCityName(entity.getCity());
        customerAddressVO.setAddress(entity.getAddress());
        customerAddressVO.setAddressAdditionalInfo(entity.getDetailAddressWrite());
        customerAddressVO.setLatitude(entity.getLatitue() + "");
        customerAddressVO.setLongitude(entity.getLongitude() + "");
        customerAddressVO.setCityCode(AppStatic.getCityStateVO().getAddressCityCode());
        return customerAddressVO;
    }

    LinearLayout llPormoCoupon;

    /**
     * Switches between immediate delivery, which hides the time row, and booked delivery, which
     * shows it. Only isPlanSend is set here; the chosen time comes from onTimeSelect.
     */
    RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.now_send:// 立即配送
                    isPlanSend = false;
                    select_time.setVisibility(View.GONE);
                    break;
                case R.id.appointment_send:// 预约送达
                    isPlanSend = true;
                    select_time.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /*一旦坐标变化就执行*/
    @Override
    public void onEventBusMsgReceived(KeyValuePairVO vo) {
        // Only the "PositionEntity" key is handled. Any exception, such as a null key or a value
        // of another type, becomes a toast asking for the address again.
        try {
            if (vo.getKey().equals("PositionEntity")) {
                positionEntity = (PositionEntity) vo.getValue();
                if (positionEntity != null) checkNewAddress(positionEntity);
            }
        } catch (Exception e) {
            toast("地址信息有误,请重新选择");
        }
    }

    /**
     * Shows one image per order product in the horizontal grid, reusing rows through a ViewHolder
     * stored in the view's tag.
     */
    private class OthersBuyAdapater extends BaseAdapter {
        private List<OrderProductsVo> mylist = null;

        OthersBuyAdapater(List<OrderProductsVo> list) {
            mylist = list;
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
        public int getCount() {
            return mylist.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final OrderProductsVo vo = mylist.get(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = getLayoutInflater().inflate(R.layout.orders_horizontal, null);

                holder.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each bind loads the image again through Glide with the shared options, so a reused
            // row shows the new product.
            Glide.with(MakeOrdersActivityNew.this).load(vo.getItemImagePath()).apply(AppStatic.glide_options).into(holder.ivProduct);
            return convertView;
        }

        class ViewHolder {
            ImageView ivProduct;// 显示主要图片
        }

    }

    private void setPaymentMethod(int checkedId) {
        makeOrdersInfoVO.setPaymentMethodID(checkedId);
    }

    private void setInvoiceHeader(String header, String note) {
        makeOrdersInfoVO.setInvoiceHeader(header);
        tvInvoiceHeader.setText(header);
        tvInvoiceNote.setText(note);
    }

    /**
     * Checks run in order and the first failure shows its toast: booked time, address, receiver
     * name, phone, then payment method. For payment ID 10 the result is whatever the pay
     * executor's support check returns.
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

        // ID 1005 is rejected with the "choose a payment method" message.
        if (makeOrdersInfoVO.getPaymentMethodID() == 1005) {
            toast("请选择支付方式");
            return false;
        } else if (makeOrdersInfoVO.getPaymentMethodID() == 10) {// 微信支付，检查环境
            WeiXinPayTaskExecutor wePayTask = new WeiXinPayTaskExecutor(this);
            return wePayTask.isSuppostWeixin();
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Results from the invoice, coupon and note screens arrive as new intents. setIntent makes
        // getIntent return them, and only the first matching extra key is handled.
        super.onNewIntent(intent);
        this.setIntent(intent);

        if (getIntent().hasExtra("SELECT_INVOICE")) {

            // 开不开发票
            invoiceHeader = this.getIntent().getStringExtra("InvoiceHeader");
            String shortInvoiceHeader;
            if (!TextUtils.isEmpty(invoiceHeader)) {
                isInvoice = true;
                invoiceType = this.getIntent().getStringExtra("invoiceType");
                invoiceDetail = this.getIntent().getStringExtra("invoiceDetail");
                invoiceEmail = this.getIntent().getStringExtra("invoiceEmail");
                invoiceTaxNo = this.getIntent().getStringExtra("invoiceTaxNo");
                invoiceCompanyAddress = this.getIntent().getStringExtra("invoiceCompanyAddress");
                invoiceCompanyPhone = this.getIntent().getStringExtra("invoiceCompanyPhone");
                invoiceCompanyBankName = this.getIntent().getStringExtra("invoiceCompanyBankName");
                invoiceCompanyBankAccount = this.getIntent().getStringExtra("invoiceCompanyBankAccount");

                if (invoiceTaxNo == null) invoiceTaxNo = "";
                if (invoiceEmail == null) invoiceEmail = "";
                if (invoiceCompanyAddress == null) invoiceCompanyAddress = "";
                if (invoiceCompanyPhone == null) invoiceCompanyPhone = "";
                if (invoiceCompanyBankName == null) invoiceCompanyBankName = "";
                if (invoiceCompanyBankAccount == null) invoiceCompanyBankAccount = "";

                // Headers longer than 10 characters are cut to 7 plus "...". For example, a
                // 12-character header shows as its first 7 and "...", while one of 8 to 10
                // characters is shown whole.
                if (invoiceHeader.length() > 10) {
                    shortInvoiceHeader = invoiceHeader.substring(0, 7).concat("...");
                } else {
                    shortInvoiceHeader = invoiceHeader;
                }
                if (isElectronicInvoice) {
                    // The label reads like "电子（detail-header）", with the prefix taken from
                    // isElectronicInvoice.
                    shortInvoiceHeader = "电子（" + invoiceDetail + "-" + shortInvoiceHeader + "）";
                } else {
                    shortInvoiceHeader = "普通（" + invoiceDetail + "-" + shortInvoiceHeader + "）";
                }
                tv_noInvoice.setText(shortInvoiceHeader);
            } else {
                isInvoice = false;
                tv_noInvoice.setText("不开发票");
            }

        } else if (getIntent().hasExtra("SELECT_COUPON")) {
            // A null coupon means the user chose not to use one, which clears the coupon row.
            CouponInfo = (CouponVO) getIntent().getSerializableExtra("SELECT_COUPON");
            // When "item" is missing, getInt returns 0.
            itemNumble = getIntent().getExtras().getInt("item");// 判断是哪一个item点击过来的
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
            String note = getIntent().getStringExtra("SELECT_NOTE");
            // An empty note hides the note text and shows the prompt again.
            if (TextUtils.isEmpty(note)) {
                note_right.setText("请输入备注");
                etDelOrderNote.setVisibility(View.GONE);
            } else {
                note_right.setText("");
                etDelOrderNote.setVisibility(View.VISIBLE);
            }
            etDelOrderNote.setText(note);
        }
    }

    /**
     * Writes the current payable amount to the total label and returns the same value as "%#.2f"
     * text.
     */
    private String ReCount() {
        tvPriceTotalPay.setText(String.format("￥%#.2f", getTotalPaid()));
        return String.format("%#.2f", getTotalPaid());
    }

    /**
     * Payable amount is AmountPaid minus DiscountAmount minus the coupon's UsedValue minus each
     * red packet's face value, floored at 0. For example, 100 - 10 - 15 - 8 = 67, and 100 - 10 -
     * 50 - 45 clamps to 0. With no order it returns 0.
     */
    private double getTotalPaid() {
        if (makeOrdersInfoVO != null) {
            double couponPaidValue = makeOrdersInfoVO.getAmountPaid() - makeOrdersInfoVO.getDiscountAmount() - (CouponInfo != null ? CouponInfo.getUsedValue() : 0);
            if (selectedRedPackets.size() > 0) {
                for (RedPacketVO vo : selectedRedPackets) couponPaidValue -= vo.getFaceValue();
            }
            couponPaidValue = couponPaidValue < 0 ? 0 : couponPaidValue;
            return couponPaidValue;
        }
        return 0d;
    }

    /**
     * Applies the shopping-cart coupon lookup. The first coupon is auto-selected, or the coupon
     * row is made unclickable when there are none, and the red-packet list and count are updated.
     */
    private class CouponSeviceCallBackListener implements PromotionCouponSeviceCallBackListener {

        @Override
        public void OnSuccess(List<CouponVO> list, List<RedPacketVO> red, int cashUsedCount) {
            privilegeList = list;

            if (privilegeList.size() > 0) {
                CouponInfo = privilegeList.get(0);
                tvSelectedCoupon.setText(String.format(Locale.CHINA, "%s￥%#.2f", CouponInfo.getActivityName(), CouponInfo.getFaceValue()));
                // The auto-selected coupon keeps the arrow visible, while a coupon picked by hand
                // in onNewIntent hides it.
                ivHasCoupon.setVisibility(View.VISIBLE);
                re_coupon.setVisibility(View.VISIBLE);
                tv_coupon_pay.setText(String.format(Locale.CHINA, "-￥%#.2f", CouponInfo.getUsedValue()));
            } else {
                CouponInfo = null;
                llPormoCoupon.setClickable(false);
                tvSelectedCoupon.setText("无优惠券可用");
                ivHasCoupon.setVisibility(View.GONE);
                re_coupon.setVisibility(View.GONE);
            }
            MakeOrdersActivityNew.this.cashUsedCount = cashUsedCount;
            // A null red-packet list leaves any earlier list in place.
            if (red != null) {
                readPacketList.clear();
                readPacketList.addAll(red);
            }
            if (readPacketList.size() > 0) {
                tv_selected_red_packet.setText(String.format(Locale.CHINA, "%s张红包可用", readPacketList.size()));
                iv_has_red_packet.setVisibility(View.VISIBLE);
            } else {
                tv_selected_red_packet.setText("无红包可用");
                iv_has_red_packet.setVisibility(View.GONE);
            }

            // 计算实际支付
            ReCount();
        }

        @Override
        public void OnFailure(ServiceException error) {

            // 出错展示为没有优惠
            toast(error.getMessage());

            // On failure coupons are cleared and the coupon row is made unclickable.
            // readPacketList itself is not cleared here.
            CouponInfo = null;
            llPormoCoupon.setClickable(false);
            tvSelectedCoupon.setText("无优惠券可用");
            ivHasCoupon.setVisibility(View.GONE);
            re_coupon.setVisibility(View.GONE);
            tv_selected_red_packet.setText("无红包可用");
            iv_has_red_packet.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeSelect(String date) {

        int afterMinuteStart = getPreDeliveryMinutes4city(this.afterMinuteStart);

        Log.e("minuteStart", afterMinuteStart + "");
        // The string "1" only marks the order as booked and skips all validation and date storage.
        if (date.equals("1")) {
            isPlanSend = true;
        } else {
            Date now = new Date();
            Date minutesStart = new Date(now.getTime() + afterMinuteStart * 60 * 1000);
            // The upper bound is now plus maxLength days.
            Date minutesEnd = new Date(System.currentTimeMillis() + maxLength * 24 * 60 * 60 * 1000);

            // Only the hour and minute of the parsed time are compared with the window.
            Date time = ToolsUtil.getStringToDate(date);
            SimpleDateFormat formatH = new SimpleDateFormat("HH");
            SimpleDateFormat formatM = new SimpleDateFormat("mm");
            int hour = Integer.valueOf(formatH.format(time));
            int minute = Integer.valueOf(formatM.format(time));

            if (hour < startTimeHour || (hour == startTimeHour && minute < startTimeMinute) || hour > endTimeHour ||
                    (hour == endTimeHour && minute > endTimeMinute)) {
                // The selection lies outside the bookable window. It can only be saved for an
                // isPreDel product, and only if it falls between business start plus the city's
                // delivery minutes (deliveryStart) and business end (businessEnd). rangeMinutes is
                // the lead the order would have. It stays null outside that band, and a null value
                // rejects the time.
                int rangeMin = hour * 60 + minute;
                int businessEnd = endTimeHour * 60 + endTimeMinute;// 营业结束
                int deliveryStart = startDate.getHours() * 60 + startDate.getMinutes() + AppStatic.getCity().getDeliverLimitMinitues();// 开始时间 + 配送
                int currentTime = now.getHours() * 60 + now.getMinutes();// 当前时间
                long pre = AppStatic.getCity().getPreDeliveryMinutes();// 预约时间
                // 选的时间在 开始时间+配送 和 营业结束时间之间时，计算预留的分钟数
                Long rangeMinutes = null;
                if (rangeMin >= deliveryStart && rangeMin <= businessEnd) {
                    int sinceStart = rangeMin - deliveryStart;// 距离开始时间+配送多少分钟
                    int diff = sinceStart + AppStatic.getCity().getDeliverLimitMinitues();
                    // For example, deliveryStart 10:50 (650) and a choice of 11:30 (690) give
                    // sinceStart 40 and diff 40 + 30 = 70. With pre at 60, rangeMinutes is 70.
                    if (diff >= AppStatic.getCity().getPreDeliveryMinutes()) {
                        rangeMinutes = diff + 0L;
                    } else if ((time.getTime() - now.getTime()) <= 1000L * 60L * 60L * 24L && sinceStart < pre) {
                        // 选的时间在24小时以内
                        if (currentTime < businessEnd && currentTime > deliveryStart) {
                            // The slot is within 24 hours, and the current time is itself inside
                            // business hours. The lead is the rest of today's business time plus
                            // the distance into tomorrow's window. For example, now is 21:00 with
                            // businessEnd at 22:00 (1320), and diff is 40: the lead is 60 + 40 = 100
                            // minutes.
                            rangeMinutes = businessEnd - currentTime + diff + 0L;
                        } else {
                            // Within 24 hours but with the current time outside business hours,
                            // the lead is just diff.
                            rangeMinutes = diff + 0L;
                        }
                    } else {
                        // More than 24 hours away, the full pre-delivery time counts as reserved.
                        rangeMinutes = pre;
                    }
                }
                if (!ProductTypeKey.equals("isPreDel") || rangeMinutes == null) {
                    toast(startTimeHour + ":" + padLeft(String.valueOf(startTimeMinute), 2) + "之前，" + endTimeHour + ":" +
                            padLeft(String.valueOf(endTimeMinute), 2) + "之后暂不支持配送");
                    return;
                }
                // When the lead is short, the toast suggests the earliest time that would satisfy
                // it. That is midnight, or tomorrow's midnight after closing, plus rangeMin + pre
                // - rangeMinutes minutes. For example, 690 + 120 - 70 = 740 gives 12:20.
                if (rangeMinutes < pre) {
                    if (rangeMinutes >= 0) {
                        Calendar calendar = Calendar.getInstance();
                        if (currentTime >= businessEnd) {
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.add(Calendar.MINUTE, (int) (rangeMin + pre - rangeMinutes));
                        String dateLeast = DateUtil.parseToYYYYMMDDHHMM(calendar.getTime());
                        toast("当前" + AppStatic.getCity().getPreDeliveryTitle() + "订单预留时间不足" + AppStatic.getCity().getPreDeliveryMinutes4HHMM()
                                + ",建议选择" + dateLeast + "以后的营业时间");
                        return;
                    }
                    toast(startTimeHour + ":" + padLeft(String.valueOf(startTimeMinute), 2) + "之前，" + endTimeHour + ":"
                            + padLeft(String.valueOf(endTimeMinute), 2) + "之后暂不支持配送");
                }
            }

            // Below the lead, a future time gets the "business hours ending" message when the lead
            // is longer than the time left until today's closing. Otherwise it gets the "too
            // early" message. For example, at 21:40 with closing at 22:00 and a 40-minute lead,
            // the first message is shown.
            if (!time.after(minutesStart)) {// 判断预约时间是否满足要求
                Date endDate = new Date();
                endDate.setHours(endTimeHour);
                endDate.setMinutes(endTimeMinute);

                if (time.getTime() > System.currentTimeMillis() &&
                        afterMinuteStart * 60 * 1000 > endDate.getTime() - System.currentTimeMillis()) {
                    toast("营业时间即将结束，您预约送的时间无法送达，请选择立即送或重新选择预约送时间");
                } else {
                    toast(String.format("预约时间不能早于当前时间后%s分钟，请重新设置", afterMinuteStart));
                }
                return;
            } else if (!minutesEnd.after(time)) {
                toast("预约时间已超越" + maxLength + "天范围，请重新设置");

                return;
            }
            // 展示文本
            select_time_tv.setText(date + "送达");
            // 设置配送时间
            String begin = date;
            // Expects the picker string to be the date and time separated by one space. The first
            // part becomes the plan date and the second the plan time.
            String[] split = begin.split(" ");
            distributionVO.setPlanShippingDate(split[0]);
            distributionVO.setPlanShippingTime(split[1]);
            isPlanSend = true;
        }
    }

    /**
     * Left-pads with '0' to len bytes, so "5" becomes "05". src must be no longer than len bytes;
     * a longer one makes System.arraycopy throw.
     */
    public String padLeft(String src, int len) {
        byte[] bytes = new byte[len];
        byte[] srcBytes = src.getBytes();
        Arrays.fill(bytes, (byte) '0');
        System.arraycopy(srcBytes, 0, bytes, len - srcBytes.length, srcBytes.length);
        return new String(bytes);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Opts this screen into the base class's event-bus registration, which the PositionEntity
        // handling depends on.
        return true;
    }

}
