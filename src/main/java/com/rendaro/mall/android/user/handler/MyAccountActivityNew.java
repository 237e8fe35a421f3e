/*
 * Drives the account screen of the mall app: it shows login state, the member's profile, points
 * and level badge, a year-bill summary, a grid of account shortcuts and up to six recommended
 * products, and it hosts the bottom tab bar. onCreate finds the views and wires the listeners, and
 * onResume then reloads the profile, recommendations, the two year bills and the cart badge
 * through asynchronous callbacks that write straight into the views. Login-gated actions start the
 * login screen for a result, and onActivityResult replays the original click once login succeeds.
 * Avatar changes come back through onActivityResult, are encoded and uploaded, and are shown from
 * userBitmap when the upload succeeds. The isRefresh flag lets onResume skip one reload after
 * certain returning activities.
 */
package com.rendaro.mall.android.user.handler;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.handler.MyCartActivity4home;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.EventBusUtil;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.TakePhotoTools;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.ImageTextItemView;
import com.rendaro.mall.android.common.view.MyAdapter;
import com.rendaro.mall.android.common.view.MyGridView;
import com.rendaro.mall.android.common.view.MyScrollView;
import com.rendaro.mall.android.common.vo.ImageTextItemEntity;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.view.HomeTabView;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.jpush.JpushUtil;
import com.rendaro.mall.android.newclub.handler.ClubWelfareCenterActivity;
import com.rendaro.mall.android.newclub.view.BrandClubImageOnClickListener;
import com.rendaro.mall.android.product.service.InterestedProdsCallBackListener;
import com.rendaro.mall.android.product.service.ProductServiceImpl;
import com.rendaro.mall.android.product.vo.ProductInfoVO;
import com.rendaro.mall.android.user.service.HeadPicServiceImpl;
import com.rendaro.mall.android.user.service.HeadPicServiceUploadCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.view.InterestProductItemView;
import com.rendaro.mall.android.user.view.MovingImageView;
import com.rendaro.mall.android.user.vo.MyAccountInfoVO;
import com.rendaro.mall.android.user.vo.UserVO;
import com.rendaro.mall.android.user.vo.YearBillVO;
import com.rendaro.mall.android.web.PopADCommandDealer;
import com.rendaro.mall.android.web.ProductWebView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One onClick handles both the tab bar and the page's own views, told apart by view id, while the
 * shortcut grid uses the separate onItemClickListener field.
 */
public class MyAccountActivityNew extends BaseActivity implements View.OnClickListener {
    private static final int TOLOGIN = 123;//用户登录调整到个人资料
    public static final int TO_SHARE = 321;//用户登录调整到到我的分享
    private static final int TO_MyAddress = 456;//用户登录调整到我的地址
    private static final int TO_Mywallet = 654;//用户登录调整到我的钱包
    private static final int TO_REGISTER = 1001;//去注册
    private static final int TO_shezhi = 337;//设置按钮调转

    private QMUIRadiusImageView iv_user_avatar;

    private ImageView iv_customer_level_icon;
    private ImageView iv_user_level;
    private TextView tv_user_level;
    private HomeTabView rbmy, rbcart, rborder, rbhome, rbcategory;
    private RadioGroup rghometab;

    private LinearLayout ll_phone_service;
    private MovingImageView brand_club_img;
    TextView tv_phone_service;
    private TextView tv_settings;
    private TextView tv_share;
    private TextView tv_to_login, tv_to_register;
    private TextView tv_user_name, tv_user_points;
    private TextView tv_this_year, tv_last_year;
    private TextView tv_see_detail;
    private TextView tv_shopping_money_amount, tv_shopping_order_amount, tv_shopping_bottle_amount;
    private LinearLayout ll_not_login, ll_user_info, ll_shopping_history;
    private ImageView iv_show_history_btn;
    private MyGridView gv_buttons;
    private MyGridView gv_products_guess;

    MyAdapter<ImageTextItemView, ImageTextItemEntity> buttonAdapter;
    List<ImageTextItemEntity> buttonList = new ArrayList<>();

    ImageView imgCart_icon;
    TextView tvCartNum;
    private TakePhotoTools tools;
    private String mallId;
    private String helpNumPhone;
    Intent intentHome;
    private RelativeLayout rl_header;
    /**
     * When false, the next onResume returns early without reloading and sets it back to true, so
     * exactly one reload is skipped; onActivityResult clears it for request codes 300, 301 and
     * 302.
     */
    private boolean isRefresh = true;

    {
        // The order of these adds fixes each shortcut's grid position, and onItemClickListener's
        // switch plus the performItemClick replays in onActivityResult depend on it: receiver
        // address is 0, wallet is 3 and feedback is 7, so reordering here changes which screen
        // each position opens.
        ImageTextItemEntity 收货地址 = new ImageTextItemEntity("收货地址", R.drawable.receiver_address);
        ImageTextItemEntity 会员资料 = new ImageTextItemEntity("会员资料", R.drawable.user_info);
        ImageTextItemEntity 积分商城 = new ImageTextItemEntity("积分商城", R.drawable.points_mall);
        ImageTextItemEntity 我的钱包 = new ImageTextItemEntity("我的钱包", R.drawable.my_wallet);
        ImageTextItemEntity 预付卡余额 = new ImageTextItemEntity("预付卡余额", R.drawable.per_pay_card);
        ImageTextItemEntity 我的收藏 = new ImageTextItemEntity("我的收藏", R.drawable.favorites);
        ImageTextItemEntity 福利中心 = new ImageTextItemEntity("福利中心", R.drawable.fulizhongxin);
        ImageTextItemEntity 意见反馈 = new ImageTextItemEntity("意见反馈", R.drawable.feedback);
        buttonList.add(收货地址);
        buttonList.add(会员资料);
        buttonList.add(积分商城);
        buttonList.add(我的钱包);
        buttonList.add(预付卡余额);
        buttonList.add(我的收藏);
        buttonList.add(福利中心);
        buttonList.add(意见反馈);
    }

    List<ProductInfoVO> listInterest = new ArrayList<>();
    MyAdapter<InterestProductItemView, ProductInfoVO> interestProductAdapter;
    UserVO userVO;
    HeadPicServiceImpl headPicService = new HeadPicServiceImpl();
    /**
     * Result code for avatar photos, handled by setIconDataFromIntent; all other unknown codes go
     * to TakePhotoTools in onActivityResult.
     */
    private static final int requestCodeIvHead = 2000;
    /**
     * Keyed by the four-digit year string shown on tv_this_year and tv_last_year, so clicking a
     * year label can look up its bill directly from the label text.
     */
    private Map<String, YearBillVO> yearBillVOMap;
    /**
     * Last bill passed to setYearBill with a non-null value; the see-detail link uses its message
     * and does nothing while this is still null.
     */
    private YearBillVO selectedYearBill;
    /**
     * Holds the bitmap being uploaded so the upload success callback can show it; refreshUserInfo
     * also sets it from the server's stored picture.
     */
    Bitmap userBitmap;

    public MyAccountActivityNew() {
        yearBillVOMap = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        inRBview();
        initView();
        // Appending an empty string turns the mall id into the String key used for the per-mall
        // config lookups here and in the share handler.
        mallId = AppStatic.getMallId(this) + "";
        // A stored ShareGift value of exactly "1" switches the share label to the gift wording;
        // any other value, including a missing one, keeps the plain label.
        if ("1".equals(ToolsUtil.getMallConfigInSP(mallId, "ShareGift", this))) {
            tv_share.setText("分享有礼");
        } else {
            tv_share.setText("分享");
        }

        // The photo helper is created once, before any avatar click can call showGetImageDialog or
        // onActivityResult can forward results to it.
        if (tools == null) {
            tools = new TakePhotoTools(this);
        }
    }

    private void initView() {
        ll_phone_service = findViewById(R.id.ll_phone_service);
        tv_phone_service = findViewById(R.id.tv_phone_service);
        tv_settings = findViewById(R.id.tv_settings);
        tv_share = findViewById(R.id.tv_share);
        tv_to_login = findViewById(R.id.tv_to_login);
        tv_to_register = findViewById(R.id.tv_to_register);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_points = findViewById(R.id.tv_user_points);
        tv_this_year = findViewById(R.id.tv_this_year);
        tv_last_year = findViewById(R.id.tv_last_year);
        tv_see_detail = findViewById(R.id.tv_see_detail);
        tv_shopping_money_amount = findViewById(R.id.tv_shopping_money_amount);
        tv_shopping_order_amount = findViewById(R.id.tv_shopping_order_amount);
        tv_shopping_bottle_amount = findViewById(R.id.tv_shopping_bottle_amount);
        ll_not_login = findViewById(R.id.ll_not_login);
        ll_user_info = findViewById(R.id.ll_user_info);
        rl_header = findViewById(R.id.rl_header);
        ll_shopping_history = findViewById(R.id.ll_shopping_history);
        sv_my_account = findViewById(R.id.sv_my_account);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        iv_customer_level_icon = findViewById(R.id.iv_customer_level_icon);
        iv_user_level = findViewById(R.id.iv_user_level);
        tv_user_level = findViewById(R.id.tv_user_level);
        iv_show_history_btn = findViewById(R.id.iv_show_history_btn);
        gv_buttons = findViewById(R.id.gv_buttons);
        gv_products_guess = findViewById(R.id.gv_products_guess);
        // setElevation only exists from API 21, so older devices get the header without a shadow.
        if (Build.VERSION.SDK_INT >= 21) {//阴影
            rl_header.setElevation(20);
        }

        // The button adapter wraps buttonList itself, which the instance initializer has already
        // filled before the constructor runs, so the grid shows all eight shortcuts at once.
        buttonAdapter = new MyAdapter<>(this, buttonList, ImageTextItemView.class, ImageTextItemEntity.class);
        gv_buttons.setAdapter(buttonAdapter);
        gv_buttons.setOnItemClickListener(onItemClickListener);

        interestProductAdapter = new MyAdapter<>(this, listInterest, InterestProductItemView.class, ProductInfoVO.class);
        gv_products_guess.setAdapter(interestProductAdapter);
        // The clicked product is taken from the adapter by position, and its image and name views
        // are passed on for the detail transition; an event carrying the variant name is then
        // recorded.
        gv_products_guess.setOnItemClickListener((parent, itemView, position, id) -> {//我的--商品详情
            ProductInfoVO data = interestProductAdapter.getItem(position);
            jumpToProductDetail(data, itemView.findViewById(R.id.ivProduct), itemView.findViewById(R.id.tvVarriantName), false);

            UMonUtils.UMonEvent(MyAccountActivityNew.this, UMonUtils.Like(), "", data.getVariantName());
        });

        iv_show_history_btn.setImageResource(R.drawable.show_shopping_history);
        ll_shopping_history.setVisibility(View.GONE);
        brand_club_img = findViewById(R.id.brand_club_img);
        BrandClubImageOnClickListener.initBrandClubImage(this,brand_club_img);

        ll_phone_service.setOnClickListener(this);
        tv_settings.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_to_login.setOnClickListener(this);
        tv_to_register.setOnClickListener(this);
        tv_this_year.setOnClickListener(this);
        tv_last_year.setOnClickListener(this);
        tv_see_detail.setOnClickListener(this);
        iv_user_avatar.setOnClickListener(this);
        iv_show_history_btn.setOnClickListener(this);

        // Only the result's isSuccess flag decides success; the avatar view is updated from
        // userBitmap, which the caller set just before starting the upload, so a null bitmap
        // leaves the old picture in place.
        headPicService.setHeadPicServiceUploadCallBackListener(new HeadPicServiceUploadCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<String> result) {
                HideLoadingDialog();
                if (result.isSuccess()) {
                    toast("头像设置成功");
                    if (userBitmap != null)
                        iv_user_avatar.setImageBitmap(userBitmap);
                } else {
                    HideLoadingDialog();

                    toast("头像设置失败");
                }
            }

            @Override
            public void OnFailure(ServiceException error) {
                HideLoadingDialog();
                toast("头像设置失败");
            }
        });
    }

    /**
     * Sets up the shared bottom tab bar; intentHome is built once here and reused by every tab
     * click, each click overwriting its homePage extra.
     */
    private void inRBview() {
        rghometab = findViewById(R.id.rg_home_tab);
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
        intentHome = new Intent(this, HomeActivity.class);
        tvCartNum = findViewById(R.id.tv_cart_number);
        imgCart_icon = findViewById(R.id.iv_cart);
    }

    @Override
    protected boolean is_LIGHT_STATUS_BAR() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A skipped resume leaves every view as it was and also skips the cart badge refresh
        // below.
        if (!isRefresh) {
            isRefresh = true;
            return;
        }

        this.userVO = AppStatic.getUser();
        // Logged-out users see the login panel, and the shopping history is collapsed, its toggle
        // icon reset and the scroll view returned to the top, so a later login starts from a clean
        // layout.
        if (AppStatic.isLogined()) {
            ll_not_login.setVisibility(View.GONE);
            ll_user_info.setVisibility(View.VISIBLE);
        } else {
            ll_not_login.setVisibility(View.VISIBLE);
            ll_user_info.setVisibility(View.GONE);
            ll_shopping_history.setVisibility(View.GONE);
            iv_show_history_btn.setImageResource(R.drawable.show_shopping_history);
            sv_my_account.scrollTo(0, 0);
        }
        refreshUserInfo();
        getProductList();
        // Both year bills are requested only for logged-in users; their responses arrive in any
        // order, and the one handled last becomes the selected, highlighted year.
        if (AppStatic.isLogined()) {
            // Years come from the device calendar, so a current year of 2025 gives labels 2025 and
            // 2024, and those strings become the yearBillVOMap keys.
            Calendar cal = Calendar.getInstance();
            String lastYear = (cal.get(Calendar.YEAR) - 1) + "";
            String thisYear = cal.get(Calendar.YEAR) + "";
            tv_this_year.setText(thisYear);
            tv_last_year.setText(lastYear);
            getCustomerYearBill(lastYear);
            getCustomerYearBill(thisYear);
        }

        rghometab.check(R.id.rb_my);
        // Either way the badge is refreshed by GetCartNum; a zero count is hidden first so a stale
        // number never shows while the request runs.
        if (AppStatic.Cart_Num == 0) {
            tvCartNum.setText("0");
            tvCartNum.setVisibility(View.GONE);
            GetCartNum.getInstance(tvCartNum).getCarListNum();
        } else {
            tvCartNum.setText(AppStatic.Cart_Num + "");
            tvCartNum.setVisibility(View.VISIBLE);
            GetCartNum.getInstance(tvCartNum).getCarListNum();
        }
    }

    /**
     * Reloads the profile from the server and applies points, avatar and level badge, then decides
     * whether to show the service phone from the cached city.
     */
    private void refreshUserInfo() {
        // The phone row starts hidden and is shown at the end only when the cached city has a
        // non-empty order phone.
        ll_phone_service.setVisibility(View.GONE);
        this.userVO = AppStatic.getUser();
        // No request is made without a cached user whose id is positive, so logged-out visits keep
        // the previous header contents.
        if (userVO != null && userVO.getUserID() > 0) {
            request(UserServiceImpl.urlGetUserInfo).params("UserID", String.valueOf(userVO.getUserID()))
                    .execute(new HttpCallBack<MyAccountInfoVO>(this) {
                        @Override
                        public void onSuccess(MyAccountInfoVO result) {
                            // Grade, points and header picture are copied from the first row of
                            // the returned table into the cached user, which is then stored back
                            // so other screens see the new values.
                            userVO.setCustomerGrade(result.getTable().get(0).getCustomerGrade());
                            userVO.setEarnedPoints(result.getTable().get(0).getEarnedPoints());
                            userVO.setHeaderPicContent(result.getTable().get(0).getHeaderPicContent());
                            AppStatic.setUser(userVO);//刷新内存缓存用户信息（积分、等级已有变化）
                            String picStr = userVO.getHeaderPicContent();
                            if (!TextUtils.isEmpty(picStr)) {
                                // The stored picture is a string that HeadPicServiceImpl turns
                                // back into a bitmap; an empty string falls back to the default
                                // head drawable.
                                userBitmap = HeadPicServiceImpl.stringtoBitmap(picStr);
                                iv_user_avatar.setImageBitmap(userBitmap);
                            } else {
                                iv_user_avatar.setImageResource(R.drawable.head);
                            }
                            JpushUtil.getInstance(MyAccountActivityNew.this).setJpushUserTag();
                            tv_user_name.setText(userVO.getMobilePhone());
                            tv_user_points.setText(String.format("%s积分", userVO.getEarnedPoints()));
                            tv_user_level.setVisibility(View.GONE);
                            String level = userVO.getCustomerGrade();
                            int levelId = -1;
                            // Switching on a null String throws NullPointerException, so a missing
                            // grade becomes an empty string and ends with levelId -1.
                            switch (level == null ? "" : level) {
                                case "新会员":
                                    levelId = 0;
                                    break;
                                case "普卡会员":
                                    levelId = 1;
                                    break;
                                case "银卡会员":
                                    levelId = 2;
                                    break;
                                case "金卡会员":
                                    levelId = 3;
                                    break;
                                case "钻石会员":
                                    levelId = 4;
                                    break;
                                case "钻石卡会员":
                                    levelId = 5;
                                    break;
                            }
                            // Maps the level to badge images: 4 and 5 share the diamond art, 0 has
                            // no small icon, and any unmatched grade such as an empty one uses a
                            // generic background with the raw grade text shown.
                            switch (levelId) {
                                case 5:
                                case 4:
                                    iv_customer_level_icon.setImageResource(R.drawable.diamond_icon);
                                    iv_user_level.setImageResource(R.drawable.diamond_level);
                                    break;
                                case 3:
                                    iv_customer_level_icon.setImageResource(R.drawable.gold_icon);
                                    iv_user_level.setImageResource(R.drawable.gold_level);
                                    break;
                                case 2:
                                    iv_customer_level_icon.setImageResource(R.drawable.silver_icon);
                                    iv_user_level.setImageResource(R.drawable.silver_level);
                                    break;
                                case 1:
                                    iv_customer_level_icon.setImageResource(R.drawable.normol_icon);
                                    iv_user_level.setImageResource(R.drawable.normol_level);
                                    break;
                                case 0:
                                    iv_customer_level_icon.setImageResource(0);
                                    iv_user_level.setImageResource(R.drawable.new_member_level);

                                    break;
                                default:
                                    iv_customer_level_icon.setImageResource(0);
                                    iv_user_level.setImageResource(R.drawable.bg_member_level);
                                    tv_user_level.setVisibility(View.VISIBLE);
                                    tv_user_level.setText(level);
                                    break;
                            }
                        }
                    });
        }
        if (AppStatic.getCity() != null
                && !TextUtils.isEmpty(AppStatic.getCity().getOrderPhone())) {//有订餐电话时显示客服电话
            helpNumPhone = AppStatic.getCity().getOrderPhone();
            tv_phone_service.setText(helpNumPhone);
            ll_phone_service.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a photo path returned for requestCodeIvHead: it decodes the file, stores the encoded
     * image on the cached user and uploads the bitmap; a null intent does nothing at all.
     */
    @SuppressLint("SimpleDateFormat")
    private void setIconDataFromIntent(Intent data) {
        // The upload file name is the current day in yyyy-MM-dd form plus .jpg, so all uploads on
        // one day share the same name.
        SimpleDateFormat sdfM = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);// 上传照片以时间命名
        Bitmap bitmap = null;
        if (data != null) {
            String photoPath = data.getStringExtra("photoPath");
            bitmap = BitmapFactory.decodeFile(photoPath);

            //把图片转换成string
            String imageCode = HeadPicServiceImpl.convertIconToString(bitmap);
            userVO.setHeaderPicContent(imageCode);

            if (bitmap != null) { // 如果有拍照上传情况，采取上传。
                // 处理图片上传服务
                userBitmap = bitmap;
                ShowLoadingDialog(this);
                Calendar cal = Calendar.getInstance();
                // The second argument is the cached city's branch id; the upload result arrives in
                // the listener registered in initView, which hides the loading dialog.
                headPicService.upload(100L, AppStatic.getCityStateVO().getBranchID(), sdfM.format(cal.getTime()) + ".jpg", bitmap);

            } else {
                // 没有图片则提示设置失败
                toast("头像设置失败");
            }
        }
    }

    private MyScrollView sv_my_account;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK, value -1, results are handled; a cancelled login or photo pick falls
        // through to the isRefresh check alone.
        if (resultCode == -1) {
            switch (requestCode) {
                case TOLOGIN://跳转登录完成后--重新进入我的--同时刷新界面
                    break;
                case TO_MyAddress:
                    // After a successful login the original shortcut click is replayed, position 0
                    // for the address and 3 for the wallet, so these numbers must follow
                    // buttonList order.
                    gv_buttons.performItemClick(null, 0, 0);
                    break;
                case TO_Mywallet:
                    gv_buttons.performItemClick(null, 3, 3);
                    break;
                case TO_REGISTER:
                    break;
                case TO_SHARE:
                    // After logging in from the share button, the share click is replayed so the
                    // share dialog opens without a second tap.
                    tv_share.performClick();
                    break;
                case TO_shezhi://设置回调
                    break;
                case requestCodeIvHead:
                    setIconDataFromIntent(intent);
                    break;
                default:
                    // Any other result code is handed to TakePhotoTools, which builds the bitmap;
                    // the photo folder under the SD path is deleted before the bitmap is uploaded
                    // the same way as in setIconDataFromIntent.
                    tools.onActivityResult(requestCode, resultCode, intent, new TakePhotoTools.OnBitmapCreateListener() {
                        @SuppressLint("SimpleDateFormat")
                        @Override
                        public void onBitmapCreate(Bitmap bitmap, String absoluteFilePath) {
                            SimpleDateFormat sdfM = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);// 上传照片以时间命名

                            if (bitmap != null) { // 如果有拍照上传情况，采取上传。
                                userBitmap = bitmap;
                                ShowLoadingDialog(MyAccountActivityNew.this);
                                ToolsUtil.deleteFolder(ToolsUtil.getSDPath() + "/9zhida/userPhoto");
                                // 处理图片上传服务
                                Calendar cal = Calendar.getInstance();
                                headPicService.upload(100L, AppStatic.getCityStateVO().getBranchID(), sdfM.format(cal.getTime()) + ".jpg", bitmap);

                            } else {
                                // 没有图片则提示设置失败
                                toast("头像设置失败");
                            }

                        }
                    });
                    break;
            }
        }

        // These three codes are checked whatever the result code, and they make the next onResume
        // skip its reload.
        if (requestCode == 302 || requestCode == 300 || requestCode == 301) {
            isRefresh = false;
        }
    }

    /**
     * Fetches one year's bill, caches it under its year and shows it; on a non-1 code or a failure
     * the server message is toasted and the history toggle hidden.
     */
    private void getCustomerYearBill(final String year) {
        UserServiceImpl us = new UserServiceImpl();
        us.getCustomerYearBill(year, new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO result) {
                if (result.getCode() == 1) {
                    JsonObject dataJson = result.getData();
                    // The bill rows are read from the Table member of the response data, and only
                    // the first row is used.
                    List<YearBillVO> yearBillVOS = AppConstant.GSON.fromJson(dataJson.get("Table"), new TypeToken<List<YearBillVO>>() {
                    }.getType());
                    YearBillVO yearBillVO = yearBillVOS.get(0);
                    // The response message is kept on the bill because the see-detail link passes
                    // it as the sc query value.
                    yearBillVO.setMessage(result.getMessage());//记录shareBill的参数值
                    yearBillVO.setYear(year);
                    yearBillVOMap.put(year, yearBillVO);
                    setYearBill(yearBillVO);
                } else {
                    toast(result.getMessage());
                    iv_show_history_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ServiceException error) {
                toast(error.getMessage());
                iv_show_history_btn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the recommended products and keeps at most the first six, for example ten returned
     * items show only items 0 through 5.
     */
    @SuppressLint("CheckResult")
    private void getProductList() {//兴趣商品
        ProductServiceImpl productService = new ProductServiceImpl();
        productService.setInterestedProdsCallBackListener(new InterestedProdsCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<List<ProductInfoVO>> result) {
                List<ProductInfoVO> list = result.getData();
                // A null list keeps whatever was shown before, while an empty list clears the grid
                // and still makes it visible.
                if (list == null) {
                    return;
                }
                listInterest.clear();
                if (list.size() > 6) {
                    listInterest.addAll(list.subList(0, 6));
                } else {
                    listInterest.addAll(list);
                }

                gv_products_guess.setVisibility(View.VISIBLE);
                gv_products_guess.clearFocus();
                // listInterest is the adapter's own backing list, so it is cleared and refilled in
                // place before notifying.
                interestProductAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ServiceException error) {
                error.printStackTrace();
            }
        });
        productService.getInterestedProds(AppStatic.getMallId(), AppStatic.getCustomerID(), -1);
    }

    /**
     * Handles the shortcut grid; the position both selects the entity for the event label and
     * picks the destination, and is also what the replays in onActivityResult depend on.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent;
            ImageTextItemEntity data = buttonList.get(position);
            UMonUtils.UMonEvent(MyAccountActivityNew.this, UMonUtils.PersonalCenter(), "", data.getText());

            switch (position) {
                case 0://收货地址
                    // Unlike the other cases this uses the inherited isLogined check; logged-out
                    // users go to login with request code TO_MyAddress so the click is replayed
                    // afterwards.
                    if (isLogined()) {
                        intent = new Intent(MyAccountActivityNew.this, MyAddressSelectActivity.class);
                        intent.putExtra("from", 2220);
                        gotoOther(intent);
                    } else {
                        intent = new Intent(MyAccountActivityNew.this, UserLoginActivity2.class);
                        intent.putExtra("MyAccount", 1);
                        gotoOtherForResult(intent, TO_MyAddress);
                    }
                    break;
                case 1://个人资料
                    if (AppStatic.isLogined()) {//已登录，直接进
                        intent = new Intent(MyAccountActivityNew.this, PerfectingUserInfoActivity.class);
                        intent.putExtra("OldUser", "OldUser");
                        gotoOther(intent);
                    } else {//未登录
                        intent = new Intent(MyAccountActivityNew.this, UserLoginActivity2.class);
                        intent.putExtra("PerfectingUserInfoActivity", 1);
                        // Logged-out profile and favourites clicks both use TOLOGIN, which
                        // onActivityResult ignores, so after login the user returns to this screen
                        // rather than the chosen page.
                        gotoOtherForResult(intent, TOLOGIN);
                    }
                    break;
                case 2://积分商城
                    gotoOther(MyPointsActivity.class);
                    break;
                case 3://我的钱包
                    if (AppStatic.isLogined()) {//已登录，直接进
                        // The coupon flag is cleared before opening the wallet.
                        AppStatic.Is_HasCoupon = false;
                        gotoOther(MywalletActivity.class);
                    } else {//未登录
                        intent = new Intent(MyAccountActivityNew.this, UserLoginActivity2.class);
                        intent.putExtra("MyAccount", 1);
                        gotoOtherForResult(intent, TO_Mywallet);
                    }
                    break;
                case 4://预付卡
                    gotoOther(MyYufuka.class);
                    break;
                case 5://我的收藏
                    if (AppStatic.isLogined()) {//已登录，直接进
                        gotoOther(MyFavoriteActivity.class);
                    } else {//未登录
                        intent = new Intent(MyAccountActivityNew.this, UserLoginActivity2.class);
                        intent.putExtra("MyFavorite", 1);
                        gotoOtherForResult(intent, TOLOGIN);
                    }
                    break;
                case 6://福利中心
                    // The welfare centre relies on the base class gotoOtherWithLogin for its login
                    // handling instead of a result code here.
                    gotoOtherWithLogin(ClubWelfareCenterActivity.class);
                    break;
                case 7://意见反馈
                    gotoOther(MySuggestionActivity.class);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_phone_service:
                // A phone call is offered only after refreshUserInfo has stored a non-empty
                // service number.
                if (!TextUtils.isEmpty(helpNumPhone))
                    PopADCommandDealer.callPhoneService(MyAccountActivityNew.this, helpNumPhone);
                break;
            case R.id.tv_to_login:
                intent = new Intent(MyAccountActivityNew.this, UserLoginActivity2.class);
                intent.putExtra("MyAccount", 1);
                gotoOtherForResult(intent, TOLOGIN);
                break;
            case R.id.tv_to_register:
                intent = new Intent(MyAccountActivityNew.this, UserLoginActivity2.class);
                intent.putExtra("TO_REGISTER", true);
                gotoOtherForResult(intent, TO_REGISTER);
                break;
            case R.id.iv_user_avatar:
                tools.showGetImageDialog();
                break;
            case R.id.tv_settings:
                intent = new Intent(MyAccountActivityNew.this, MyMoreActivity.class);
                intent.putExtra("title", getResources().getString(R.string.more_ma));
                startActivityForResult(intent, TO_shezhi);
                break;
            case R.id.tv_this_year:
                // The label text is the map key, so a tap before that year's bill arrives gets
                // null, which hides the toggle but keeps the previous selection.
                String thisYear = tv_this_year.getText().toString();
                YearBillVO yearBillVO = yearBillVOMap.get(thisYear);
                setYearBill(yearBillVO);
                break;
            case R.id.tv_last_year:
                String lastYear = tv_last_year.getText().toString();
                YearBillVO DbillVO = yearBillVOMap.get(lastYear);
                setYearBill(DbillVO);
                break;
            case R.id.tv_see_detail:
                if (selectedYearBill != null) {
                    intent = new Intent(this, ProductWebView.class);
                    intent.putExtra("TOP_TITLE", "年度账单");//账单
                    // The bill page URL is the service base URL plus ShareBill.aspx with the
                    // bill's stored message as sc and the cached user's customer id as c.
                    intent.putExtra("START_WEBVIEW", AppConstant.getWebUrl4SERVICURL() + String.format(Locale.CHINA, "ShareBill.aspx?sc=%s&c=%d", selectedYearBill.getMessage(), AppStatic.getUser().getCustomerID()));
                    gotoOther(intent);

                    UMonUtils.UMonEvent(this, UMonUtils.PersonalCenter(), "", "年度账单");

                }
                break;
            case R.id.iv_show_history_btn:
                // Toggles the history panel from its current visibility, swaps the icon to match
                // and scrolls back to the top.
                boolean show = ll_shopping_history.getVisibility() != View.VISIBLE;
                iv_show_history_btn.setImageResource(show ? R.drawable.not_show_shopping_history : R.drawable.show_shopping_history);
                ll_shopping_history.setVisibility(show ? View.VISIBLE : View.GONE);
                sv_my_account.scrollTo(0, 0);
                break;
            case R.id.tv_share:
                if (AppStatic.isLogined()) {
                    // Image, title, link and text for the share dialog come from per-mall config,
                    // and the link is passed through AppStatic.buildShareAppUrl.
                    String ShareGift_Image = ToolsUtil.getMallConfigInSP(mallId, "ShareGift_Image", this); //分享有礼
                    String ShareGift_Title = ToolsUtil.getMallConfigInSP(mallId, "ShareGift_Title", this);
                    String ShareGift_Url = AppStatic.buildShareAppUrl(0, ToolsUtil.getMallConfigInSP(mallId, "ShareGift_Url", this));
                    String ShareGift_Info = ToolsUtil.getMallConfigInSP(mallId, "ShareGift_Info", this);

                    showShareDialog(MyAccountActivityNew.this, ShareGift_Title, null, ShareGift_Image, ShareGift_Info, ShareGift_Url, tv_share.getText().toString());


                } else {
                    intent = new Intent(MyAccountActivityNew.this, UserLoginActivity2.class);
                    intent.putExtra("MyAccount", 1);
                    gotoOtherForResult(intent, TO_SHARE);
                }
                break;

            // Cart and order open their own screens when logged in, otherwise HomeActivity opens
            // on tab 3 or tab 2; every tab click finishes this screen without animation.
            case R.id.rb_cart:
                if (isLogined()) {//去购物车
                    gotoOther4NoAnim(MyCartActivity4home.class);
                } else {
                    intentHome.putExtra("homePage", 3);
                    gotoOther(intentHome);
                }
                finish4NoAnim();
                break;
            case R.id.rb_home:
                intentHome.putExtra("homePage", 0);
                gotoOther(intentHome);
                finish4NoAnim();
                break;
            case R.id.rb_category:
                intentHome.putExtra("homePage", 1);
                gotoOther(intentHome);
                finish4NoAnim();
                break;
            case R.id.rb_order:
                if (isLogined()) {//去预约订单
                    gotoOther4NoAnim(MyOrdersActivityNew.class);
                } else {
                    intentHome.putExtra("homePage", 2);
                    gotoOther(intentHome);
                }
                finish4NoAnim();
                break;
        }
    }

    /**
     * Shows a bill's amount, order count and bottle count and colours the matching year label red;
     * a null bill only hides the history toggle and keeps selectedYearBill.
     */
    private void setYearBill(YearBillVO yearBillVO) {
        if (yearBillVO != null) {
            selectedYearBill = yearBillVO;
            iv_show_history_btn.setVisibility(View.VISIBLE);
            tv_shopping_money_amount.setText(String.format(Locale.CHINA, "%.2f元", yearBillVO.getAmountPaid()));
            tv_shopping_order_amount.setText(String.format(Locale.CHINA, "%d单", yearBillVO.getOrderCount()));
            tv_shopping_bottle_amount.setText(String.format(Locale.CHINA, "%d瓶", yearBillVO.getQty()));
            // The bill's year is compared with the this-year label text, so any other year,
            // including last year, highlights the last-year label.
            if (yearBillVO.getYear().contentEquals(tv_this_year.getText())) {
                tv_this_year.setTextColor(Color.RED);
                tv_last_year.setTextColor(Color.BLACK);
            } else {
                tv_this_year.setTextColor(Color.BLACK);
                tv_last_year.setTextColor(Color.RED);
            }
        } else {
            iv_show_history_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2000 ms, timed against HomeActivity's shared lastPressed;
        // for example a press at 10000 ms stores that time, and a second press at 11500 ms gives
        // 1500, which finishes, clears APP_STARTED and sends the exit event.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - HomeActivity.lastPressed) < 2000) {
            super.onBackPressed();
            finish();
            HomeActivity.APP_STARTED = false;
            overridePendingTransition(0, 0);
            EventBusUtil.sendEvent(new KeyValuePairVO("exit", true));
        } else {
            ToastUtil.show(this, "再按一次退出酒直达");
            HomeActivity.lastPressed = currentTime;
        }
    }
}
