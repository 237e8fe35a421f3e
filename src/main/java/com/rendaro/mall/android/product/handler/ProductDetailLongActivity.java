/*
 * Shows one product variant's detail screen. It paints the preview fields passed in the launching
 * intent at once, binds any locally serialized copy of the detail, and then loads from the server
 * in two stages: the basic detail first, then customer-specific info merged into it. The content
 * is a two-page snap layout. The top page holds the banner, prices, promotions, gifts, coupons,
 * club benefits and the first comment, and the bottom page switches three fragments. The shown
 * cart quantity is rebuilt from AppStatic's server-cart list plus the local cart database, and the
 * add and minus buttons write through LocalCartService. Favourite taps are debounced through a
 * DelayedThreadTool before one update is sent.
 */
package com.rendaro.mall.android.product.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.bespeak.vo.BespeakProductVO;
import com.rendaro.mall.android.cart.handler.MyCartActivity;
import com.rendaro.mall.android.cart.service.CartService;
import com.rendaro.mall.android.cart.service.CartServiceImpl;
import com.rendaro.mall.android.cart.service.LocalCartService;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DelayedThreadTool;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.MallApplication;
import com.rendaro.mall.android.common.ObjectSerializationUtil;
import com.rendaro.mall.android.common.ProductParse;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.MyListView;
import com.rendaro.mall.android.common.view.MyPopupWindow;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;
import com.rendaro.mall.android.newclub.vo.ProdeDetailsClubWelfare;
import com.rendaro.mall.android.product.service.OnStockNotEnoughClickListener;
import com.rendaro.mall.android.product.service.ProductServiceGetDetailCallBackListener;
import com.rendaro.mall.android.product.service.ProductServiceGetProductDetailCustomerIDCallback;
import com.rendaro.mall.android.product.service.ProductServiceImpl;
import com.rendaro.mall.android.product.view.ProductDetailGiftView;
import com.rendaro.mall.android.product.vo.CommentVO;
import com.rendaro.mall.android.product.vo.ProductCouponVO;
import com.rendaro.mall.android.product.vo.ProductDetailVO;
import com.rendaro.mall.android.product.vo.ProductGiftItemVO;
import com.rendaro.mall.android.product.vo.ProductImageVO;
import com.rendaro.mall.android.product.vo.ProductInfoCustomerID_VO;
import com.rendaro.mall.android.product.vo.ProductInfoVO;
import com.rendaro.mall.android.product.vo.ProductPromotionsVO;
import com.rendaro.mall.android.promotions.handler.PromoDetailAcitivity;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.user.service.FavouriteServiceImpl;
import com.rendaro.mall.android.user.service.FavouriteServiceUpdateCallBackListener;
import com.rendaro.mall.android.user.service.HeadPicServiceImpl;
import com.rendaro.mall.android.user.view.CouponListDialog;
import com.rendaro.mall.android.user.vo.CouponCenterVO;
import com.mcoy.snapscrollview.McoySnapPageLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import xyz.hanks.library.bang.SmallBangView;

public class ProductDetailLongActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys for the preview values onCreate shows before any data arrives; a caller
     * must use these keys for the preview to appear.
     */
    public static final String P_NAME = "productName";
    public static final String P_PRICE = "price";
    public static final String P_VIP_PRICE = "vipprice";
    public static final String P_categoryName = "categoryName";
    public static final String P_image = "image";
    public static final String P_productTips = "productTips";

    /**
     * Request codes for activities started for a result; onActivityResult acts only on GOTOCART,
     * requestCodeProductDetailFavourite, requestCodePromoDetail and requestCodeImageViewer, and
     * only when the result is RESULT_OK.
     */
    static final int requestCodeShoppingCart = 1001;
    /**
     * Used when the cart icon is tapped while logged out: a successful login result then opens the
     * cart through gotoCart.
     */
    private static final int GOTOCART = 0;
    static final int requestCodeProductDetailFavourite = 1004;
    static final int requestCodePromoDetail = 103;
    static final int requestCodeInitSync = 104;
    private static final int requestCodeImageViewer = 1006;

    TextView btnAddCar;
    ImageView imgCart_icon;
    private View iv_phone_call;
    /**
     * Null until the local copy or the server delivers data; most click handlers that need product
     * info return early while it is null.
     */
    ProductDetailVO detailVO;
    RelativeLayout imgSwitcher_re;
    RelativeLayout rlcart_layout;
    LinearLayout tip_layout;
    TextView btnBuyNow;
    /**
     * Taken from the product info in bindDetail (IsShowPop == 1). When true, add-to-cart opens a
     * promotion dialog instead of adding directly, and checkQTY leaves the quantity views alone.
     */
    protected boolean isShowPop;
    LinearLayout llCommentsDetail;
    QMUIRadiusImageView ivHeader;
    TextView tvCreatedDate, tvComments, tvCommentsEmpty, tvCustomerName, tvCommentCount, tvGoodRate;
    /**
     * Backing list shared by reference with productPromotionAdapter; bindDetail refills it in
     * place so the adapter sees the new rows after notifyDataSetChanged.
     */
    List<ProductPromotionsVO> listProductPromo = new ArrayList<>();
    /**
     * Banner image file names in display order. Entry 0 decides which loaded image becomes
     * bitmapToShare, and the whole list is handed to the image viewer.
     */
    ArrayList<String> imagePathlist = new ArrayList<>();
    ProductPromotionAdapter productPromotionAdapter;
    MyListView lvPromoList;
    LinearLayout llTop1Comment, llListGift;
    private LinearLayout llOptionsList;
    LinearLayout llPromoList;
    LinearLayout ll_club_detail;
    LinearLayout llCoupon;
    LinearLayout addCouponLayout;
    private TextView tv_promation;
    LocalCartService localCartService;
    CartService cartService = new CartServiceImpl();
    TextView tvCartNum;
    private TextView tvName;
    private TextView tv_club_title;
    private TextView tvVipPrice;
    private TextView tvPrice;
    private ImageView tvShare;
    private TextView btnMinusCart;
    private TextView tv_add_to_cart_complete;
    ImageView ivLeft;
    ImageView ivMenuHome;
    ImageView product_long_title_img;
    private Banner banner_product;
    private CheckBox cb_favorite;
    private ImageView iv_club_logo;
    private LinearLayout ll_clubdetail;

    private TextView tv_detail_qty;
    ProductServiceImpl productService;
    FavouriteServiceImpl favouriteService;

    /**
     * Key for the local copy, for both server requests and, when promotionID is not positive, for
     * matching cart rows.
     */
    private long productVariantID;
    /**
     * When greater than zero, checkCart matches cart rows by promotion instead of by variant; the
     * second server stage overwrites it with the server's value.
     */
    private long promotionID;
    /**
     * True once customer-specific server data has been merged and bound; false while only the
     * local copy is shown.
     */
    private boolean isOnlineData;
    private TextView tv_product_detail_web, tv_product_detail_info, tv_product_detail_comment;
    /**
     * Position in this list equals the tab index used by changeFragment: 0 web, 1 info, 2 comment.
     */
    private final List<ProductDetailLongBaseFragment> fragmentList = new ArrayList<>();
    private final ProductDetailLongWebFragment webFragment = new ProductDetailLongWebFragment();
    private final ProductDetailLongInfoFragment infoFragment = new ProductDetailLongInfoFragment();
    private final ProductDetailLongCommentFragment commentFragment = new ProductDetailLongCommentFragment();
    private LinearLayout ll_product_detail_long_title;
    private TextView tv_see_more_comment;
    /**
     * Total comment count from the first comment entry, passed to the comment list screen; stays 0
     * until a comment entry with a count is bound.
     */
    private int commentCounts;
    private TextView tvWarmPrompt;
    private LinearLayout llWarmPrompt;
    private FragmentManager manager;
    RatingBar ratingCommentLevel;
    /**
     * Set when the banner's first image finishes loading; while null, share does nothing and the
     * fly-to-cart image has no picture.
     */
    Bitmap bitmapToShare;
    /**
     * Fixed view ID given to every gift view so that onClick's switch can route gift taps.
     */
    static final int idGiftItem = 2014;
    /**
     * Snapshots refreshed by loadCartData: the server cart list held in AppStatic and the local
     * database rows, both read by checkCart.
     */
    private List<LocalCartItemProduct> stat_list;
    private List<LocalCartItemProduct> db_list;
    private ViewGroup anim_pic_layout;
    private SmallBangView sbv_favorite;
    /**
     * Screen width in pixels, stored by addToCart just before startAddToCartAnim uses it for
     * sizing.
     */
    private int sW;
    CouponListDialog couponListDialog;
    private McoySnapPageLayout mspl_content;
    private McoyProductDetailLongPageA pageTop;
    private McoyProductDetailLongPageB pageBottom;
    private boolean canAutoScoll = false;
    boolean loadDataSuccess = false;

    /**
     * Fills fragmentList at fixed positions so an index passed to changeFragment always picks the
     * same tab's fragment.
     */
    public ProductDetailLongActivity() {
        fragmentList.add(0, webFragment);
        fragmentList.add(1, infoFragment);
        fragmentList.add(2, commentFragment);
    }

    /**
     * Banner image loader: loads each path through Glide into an image view padded 40dp on the
     * left, top and right, and keeps a bitmap of the first image for sharing.
     */
    class ProductBannerImageLoader extends ImageLoader {
        Context context;
        int dp40;

        ProductBannerImageLoader(Context context) {
            this.context = context;
            // Converted once here, since createImageView runs for every banner page.
            dp40 = ToolsUtil.dip2px(context, 40);
        }

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Both listener callbacks return false, so Glide still puts the drawable into the view
            // itself; the listener only observes.
            Glide.with(context).load(path).apply(AppStatic.glide_options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Only the model equal to imagePathlist's first entry is captured. Example:
                    // with paths [a, b], loading b leaves bitmapToShare alone, while loading a
                    // replaces it with a bitmap drawn from the drawable.
                    if (model instanceof String) {
                        String sss = (String) model;
                        if (!TextUtils.isEmpty(sss) && imagePathlist != null && imagePathlist.size() > 0
                                && sss.equals(imagePathlist.get(0))) {
                            bitmapToShare = ToolsUtil.drawableToBitmap(resource);
                        }
                    }
                    return false;
                }
            }).into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            ImageView view = new ImageView(context);
            // Bottom padding is 0, so the image can reach the bottom edge of the page.
            view.setPadding(dp40, dp40, dp40, 0);
            return view;
        }
    }

    /**
     * Debounce for favourite taps. onClick starts the countdown or resets it on each tap, so
     * doOnUiThread runs once after the taps stop. The tool is built with 1000 as its delay.
     */
    final DelayedThreadTool threadTool = new DelayedThreadTool(1000) {
        @Override
        public void doOnUiThread() {
            if (detailVO != null) {
                // An update is sent only when the shown state differs from the stored one, so
                // toggling on and then off within the delay sends nothing. It sends 1 or 0 and the
                // price text with the "￥" removed, e.g. "￥12.50" becomes "12.50". The stored state
                // is then updated before the server replies.
                if (detailVO.getProductInfo().getIsFavorite() != sbv_favorite.isSelected()) {
                    favouriteService.favoriteUpdate_V1(productVariantID, sbv_favorite.isSelected() ? 1 : 0, tvVipPrice.getText().toString().replace("￥", ""));
                    detailVO.getProductInfo().setIsFavorite(sbv_favorite.isSelected());
                }
            }
        }

        @Override
        public void doInThread() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the intent is checked, so even the finishing path has a content
        // view.
        setContentView(R.layout.activity_product_detail_long);
        final Intent intent = getIntent();
        // Without a variant ID a toast appears and the screen finishes. No views are looked up and
        // no listeners are set.
        if (intent.hasExtra("productVariantID")) {
            // Missing promotion or price extras default to 0.
            productVariantID = intent.getLongExtra("productVariantID", 0);
            promotionID = intent.getLongExtra("promotionID", 0);
            String pname = intent.getStringExtra(P_NAME);
            double price = intent.getDoubleExtra(P_PRICE, 0.00);
            double vipprice = intent.getDoubleExtra(P_VIP_PRICE, 0.00);
            String categoryName = intent.getStringExtra(P_categoryName);
            String tipText = intent.getStringExtra(P_productTips);
            // initView must run first: every view field used below is looked up there.
            // loadCartData then prepares the cart snapshots.
            initView();
            banner_product.setImageLoader(new ProductBannerImageLoader(this));
            loadCartData();
            int screenWidth = ToolsUtil.getScreenWidth(MallApplication.getContext());
            // The cast requires imgSwitcher_re to sit inside a LinearLayout. Example: on a 1080 px
            // wide screen the integer math gives 1080 * 2 / 3 = 720 px of height.
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) imgSwitcher_re.getLayoutParams();

            // banner height is two thirds of the screen width
            layoutParam.height = screenWidth * 2 / 3;
            imgSwitcher_re.setLayoutParams(layoutParam);

            banner_product.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            // Tapping a banner page opens the image viewer at that page's position with the full
            // path list.
            banner_product.setOnBannerListener(position -> {
                Intent intent1 = new Intent(ProductDetailLongActivity.this, ImageViewerActivity.class);
                intent1.putExtra("INDEX", position);
                intent1.putExtra("IMAGE_LIST", imagePathlist);
                startActivityForResult(intent1, requestCodeImageViewer);
            });
            productPromotionAdapter = new ProductPromotionAdapter(this, listProductPromo);
            lvPromoList.setAdapter(productPromotionAdapter);
            // A promotion row opens the promotion detail with that row's own variant and promotion
            // IDs. It is started without a request code, so no result comes back to
            // onActivityResult from here.
            lvPromoList.setOnItemClickListener((parent, view, position, id) -> {
                ProductPromotionsVO productPromotionVo = (ProductPromotionsVO) parent.getAdapter().getItem(position);
                Intent intent1 = new Intent();
                intent1.setClass(getBaseContext(), PromoDetailAcitivity.class);
                intent1.putExtra("productVariantID", productPromotionVo.getProductVariantID());
                intent1.putExtra("promotionID", productPromotionVo.getPromotionID());
                startActivity(intent1);
            });
            // The preview values are shown before any load; a missing name becomes empty text.
            tvName.setText(pname == null ? "" : pname);
            // Both prices use the same pattern, so equal values give equal strings and the
            // crossed-out price is blanked. Example: price 12 and vipprice 10 show "￥10.00" with a
            // struck "￥12.00"; 10 and 10 leave tvPrice empty.
            String priceVl = String.format("￥%#.2f", price);
            String vipPriceVl = String.format("￥%#.2f", vipprice);
            tvPrice.setText(priceVl.equals(vipPriceVl) ? "" : priceVl);
            // setFlags replaces the paint's flags with strike-through alone instead of adding it.
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvVipPrice.setText(vipPriceVl);
            setProTitleImg(categoryName);
            setProductTips(tipText);

            // Listeners are attached only in this branch, after initView has found the views.
            rlcart_layout.setOnClickListener(this);
            ivLeft.setOnClickListener(this);
            tvShare.setOnClickListener(this);
            sbv_favorite.setOnClickListener(this);
            btnAddCar.setOnClickListener(this);
            btnMinusCart.setOnClickListener(this);
            tv_add_to_cart_complete.setOnClickListener(this);
            llCommentsDetail.setOnClickListener(this);

            localCartService = new LocalCartServiceImpl(this);
            productService = new ProductServiceImpl();
            // Second server stage, started from the first stage's success. It merges the
            // customer-specific info into detailVO and, if the screen is still alive, shows the
            // first tab, coupons and cart quantity. It then binds the full detail, which enables
            // the cart controls, takes the server's promotion ID and rewrites the local copy.
            productService.setProductServiceGetProductDetailCustomerIDCallback(new ProductServiceGetProductDetailCustomerIDCallback() {
                @Override
                public void onSuccess(ProductInfoCustomerID_VO productDetailVO) {
                    // detailVO was set by the first stage just before it requested this call.
                    if (detailVO != null) {
                        detailVO.addProductInfo(productDetailVO);
                    }
                    isOnlineData = true;
                    if (!isFinishing()) {
                        changeFragment(0);
                        showCouponInfo();
                        checkCart();
                        bindDetail(detailVO, true);
                        UMonUtils.UMonEvent(ProductDetailLongActivity.this, "V2_ProductDetail", "", detailVO.getProductInfo().getVariantName());
                        // Updated here so later checkCart calls match cart rows by the server's
                        // promotion.
                        promotionID = detailVO.getProductInfo().getPromotionID();
                        // This saved object is what loadData reads and binds at once the next time
                        // the same variant is opened.
                        ObjectSerializationUtil.getInstance(ProductDetailLongActivity.this, new Handler()).saveObject(String.valueOf(detailVO.getProductInfo().getProductVariantID()), detailVO);
                        // 最后
                        btnSetEnable(true);
                        // Runs after the buttons are re-enabled, so checkQTY can still disable the
                        // minus button when the quantity is 0.
                        checkQTY();
                    } else {
                        Log.e(TAG, "onSuccess: 拦截成功");
                    }
                }

                @Override
                public void onFailure(ServiceException e) {
                    // On failure the share, favourite and cart controls are disabled. Retry runs
                    // loadData again (local copy plus both server stages), and close finishes the
                    // screen.
                    btnSetEnable(false);
                    AppleStyleConfirmDialog psDialog = new AppleStyleConfirmDialog(ProductDetailLongActivity.this) {

                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            loadData();
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    };
                    // The dialog is only shown while the screen is not finishing, so it is never
                    // attached to a closing window.
                    if (!isFinishing()) {
                        psDialog.showDialog("提示", "数据获取失败，请重试", "重试", "关闭");
                    }
                }
            });
            // First server stage: basic detail. Success stores the data and starts the
            // customer-specific request. Code 2 shows the server's message, 3000 shows a toast and
            // disables the controls, and 4000 shows a dialog whose confirm button closes the
            // screen. Any other code only hides the loading dialog.
            productService.setServiceDetailServiceGetDetailCallBackListener(new ProductServiceGetDetailCallBackListener() {

                @Override
                public void onSuccess(ResultBusinessVO<ProductDetailVO> resultBusinessVO) {
                    HideLoadingDialog();
                    if (resultBusinessVO.isSuccess()) {
                        // Checked before storing, so a late reply does not start the second
                        // request for a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        // Replaces any cached object bound earlier; the views are not rebound
                        // until the second stage succeeds.
                        detailVO = resultBusinessVO.getData();
                        if (detailVO != null) {
                            productService.getProductVariantDetails_CustomerID_V1(productVariantID);
                        }
                    } else if (resultBusinessVO.getCode() == 2) {
                        SimpleAlertDialog("提示", resultBusinessVO.getMsg(), "确定", "");
                    } else if (resultBusinessVO.getCode() == 3000) {
                        toast("该商品没有在本平台销售");
                        btnSetEnable(false);
                    } else if (resultBusinessVO.getCode() == 4000) {//商品不在当前城市销售

                        // Confirm closes the whole screen; the other button only dismisses the
                        // dialog and leaves the page open.
                        AppleStyleConfirmDialog cityDialog = new AppleStyleConfirmDialog(ProductDetailLongActivity.this) {

                            @Override
                            public void pozDo(AppleStyleConfirmDialog dialog) {
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void negDo(AppleStyleConfirmDialog dialog) {
                                dialog.dismiss();
                            }

                        };
                        cityDialog.showDialog("提示", "此商品不在当前城市或渠道销售！", "确定", "");

                    }
                }

                @Override
                public void onFailure(ServiceException e) {
                    // A transport failure hides the loading dialog and disables the controls, with
                    // no retry offer.
                    HideLoadingDialog();
                    btnSetEnable(false);
                }
            });

            favouriteService = new FavouriteServiceImpl();
            // Server reply to a favourite update. On success, run on the UI thread, both the bang
            // view and the checkbox take the server's value, the model is updated and the local
            // copy is rewritten; a failed result shows the server's message.
            favouriteService.setFavouriteServiceUpdateCallBackListener(new FavouriteServiceUpdateCallBackListener() {
                @Override
                public void onSuccess(ResultBusinessVO<Boolean> resultBusinessVO) {
                    runOnUiThread(() -> {
                        HideLoadingDialog();
                        if (resultBusinessVO.isSuccess()) {
                            sbv_favorite.setSelected(resultBusinessVO.getData());
                            cb_favorite.setChecked(sbv_favorite.isSelected());
                            detailVO.getProductInfo().setIsFavorite(resultBusinessVO.getData());
                            ObjectSerializationUtil.getInstance(ProductDetailLongActivity.this, new Handler()).saveObject(String.valueOf(detailVO.getProductInfo().getProductVariantID()), detailVO);
                        } else {
                            toast(resultBusinessVO.getMsg());
                        }
                    });
                }

                @Override
                public void onFailure(ServiceException e) {
                    HideLoadingDialog();
                    toast("操作失败");
                }
            });

            // Started last, after both service callbacks are registered, so no reply can arrive
            // before its listener exists.
            loadData();
        } else {
            toast("缺失参数，已结束");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Reached after a login started from the cart icon; the user is then taken
                // straight to the cart.
                case GOTOCART:
                    gotoCart();
                    break;
                // After logging in from the favourite prompt, the data is loaded again so
                // favourite state and user-specific prices reflect the new user.
                case requestCodeProductDetailFavourite:
                    loadData();
                    break;
                case requestCodePromoDetail:
                    loadData();
                    break;
                case requestCodeImageViewer:
                    data.getIntExtra("INDEX", 0);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the service makes loadCartData, reached through checkCart, create a fresh one
        // on every resume. getCartNum runs first because checkQTY inside checkCart reads
        // tvCartNum's text.
        localCartService = null;
        getCartNum();
        checkCart();
    }

    /**
     * Clears the selection look of all three tab labels (no background, dark text) before a caller
     * underlines the chosen one.
     */
    private int resetTab() {
        int themeColor = Color.parseColor("#ffd54b");
        int themeTextColor = Color.parseColor("#333333");
        tv_product_detail_web.setBackgroundResource(0);
        tv_product_detail_info.setBackgroundResource(0);
        tv_product_detail_comment.setBackgroundResource(0);

        tv_product_detail_web.setTextColor(themeTextColor);
        tv_product_detail_info.setTextColor(themeTextColor);
        tv_product_detail_comment.setTextColor(themeTextColor);
        return themeColor;
    }

    /**
     * Returns the first fragment the manager reports as visible, or null. changeFragment and
     * backToTop cast the result to ProductDetailLongBaseFragment, so any visible fragment in this
     * manager must be of that type.
     */
    public Fragment getVisibleFragment() {
        List<Fragment> fragmentList = manager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Re-selecting the visible tab scrolls it to the top instead of switching. Otherwise every
     * fragment in the manager is hidden, each in its own committed transaction, and the target
     * gets the current detail and is shown, or added to fragment_place the first time.
     */
    private void changeFragment(int index) {
        ProductDetailLongBaseFragment visibleFragment = (ProductDetailLongBaseFragment) getVisibleFragment();
        if (visibleFragment != null && index == visibleFragment.getIndex()) {
            visibleFragment.scrollTop();
            return;
        }
        List<Fragment> fragmentList = manager.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    manager.beginTransaction().hide(fragment).commit();
                }
            }
        }
        FragmentTransaction transaction = manager.beginTransaction();
        ProductDetailLongBaseFragment fragment = this.fragmentList.get(index);
        if (detailVO != null) {
            // Each switch passes the latest detailVO, so a fragment first shown before the full
            // data arrived gets the newer object on its next switch.
            fragment.setDetailVO(detailVO);
        }
        // isAdded decides between show and add, so each fragment is added once and only shown or
        // hidden afterwards.
        if (fragment.isAdded()) {
            transaction.show(fragment).commit();
        } else {
            transaction.add(R.id.fragment_place, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        Intent iin;
        // Single click handler for every view registered with this activity; gift views all share
        // idGiftItem and land in the first case.
        switch (v.getId()) {
            case idGiftItem:
                dismissPopupWindow();
                break;

            case R.id.rlcart_layout:
                // Logged-out taps go to login with GOTOCART, and onActivityResult opens the cart
                // after a successful login.
                if (AppStatic.isLogined()) {
                    gotoCart();
                } else {
                    gotoOtherForResult(UserLoginActivity2.class, GOTOCART);
                }
                break;
            case R.id.ivLeft:
                onBackPressed();
                break;
            case R.id.iv_phone_call:
                dismissPopupWindow();
                // The dialer opens only when the current city has a non-empty order phone.
                // ACTION_DIAL only fills in the number and places no call.
                if (AppStatic.getCity() != null && !TextUtils.isEmpty(AppStatic.getCity().getOrderPhone())) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppStatic.getCity().getOrderPhone())));
                }
                break;
            case R.id.tvShare:
                dismissPopupWindow();
                if (detailVO == null)
                    return;
                // Sharing needs the captured first banner image. The text puts the quoted variant
                // name into the share_product string and appends the app URL.
                if (bitmapToShare != null) {
                    String tvShareTips = String.format(this.getResources().getString(R.string.share_product), "“" + detailVO.getProductInfo().getVariantName() + "”");
                    showShareDialog(ProductDetailLongActivity.this, detailVO.getProductInfo().getVariantName(), bitmapToShare, null, tvShareTips + getShareAppUrl(), getShareAppUrl(), "分享商品");
                }
                break;
            case R.id.sbv_favorite:
                if (detailVO == null) {
                    return;
                }
                dismissPopupWindow();
                // The view flips at once and animates, and the checkbox mirrors it. The server is
                // only told later by threadTool, which compares against the stored state.
                sbv_favorite.setSelected(!sbv_favorite.isSelected());
                cb_favorite.setChecked(sbv_favorite.isSelected());
                sbv_favorite.likeAnimation();
                if (AppStatic.isLogined()) {
                    // Each tap either starts the countdown or restarts it, so a burst of taps ends
                    // in one comparison and at most one request.
                    if (!threadTool.isCountingDown()) {
                        threadTool.start();
                    } else {
                        threadTool.resetTime();
                    }
                } else {
                    // Logged-out users get the toggle reverted and a login prompt. Logging in from
                    // it returns with requestCodeProductDetailFavourite, which reloads the data.
                    sbv_favorite.setSelected(false);
                    cb_favorite.setChecked(false);
                    AppleStyleConfirmDialog favoriteDialog = new AppleStyleConfirmDialog(this) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                            gotoOtherForResult(UserLoginActivity2.class, requestCodeProductDetailFavourite);
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    };
                    favoriteDialog.showDialog("提示", "登录后才能使用收藏功能", "现在登录", "取消");
                }
                break;
            case R.id.btnMinusCart:
                dismissPopupWindow();
                if (detailVO == null || detailVO.getProductInfo() == null) {
                    return;
                }

                // Removing one uses the same add call as adding: the -1 plus and the gift
                // quantities forced negative carry the direction. Example: a gift qty of 2 or -2
                // both become -2.
                detailVO.getProductInfo().setPlus(-1);

                List<ProductGiftItemVO> listGiftItemVO = detailVO.getListGiftItem();
                if (listGiftItemVO != null && listGiftItemVO.size() > 0) {
                    for (ProductGiftItemVO productGiftItemVO : listGiftItemVO) {
                        int qty = 0 - Math.abs(productGiftItemVO.getQty());
                        productGiftItemVO.setQty(qty);
                    }
                }
                LocalCartItemProduct localCartItemProduct = ProductParse.PreaseLocalCartItemProduct(detailVO);
                localCartService.add(localCartItemProduct);
                // The shown quantity and the cart badge are both read back from their text and
                // lowered by one. Example: a badge of "3" stores 2 into AppStatic.Cart_Num and
                // GetCartNum.returnCartNum. Both texts must hold plain integers or parseInt
                // throws.
                int qty = Integer.parseInt(tv_detail_qty.getText().toString());
                tv_detail_qty.setText(String.valueOf(qty - 1));
                int cartNum = Integer.parseInt(tvCartNum.getText().toString()) - 1;
                AppStatic.Cart_Num = cartNum;
                GetCartNum.returnCartNum = cartNum;
                tvCartNum.setText(String.valueOf(cartNum));
                ToolsUtil.startPopAnim(tvCartNum);
                // Outside popup mode checkQTY disables the minus button once the quantity reaches
                // 0, and shows "0" for anything below 1.
                checkQTY();
                // The popup is created lazily here only so that its cart count can be refreshed.
                if (myPopupWindow == null) {
                    myPopupWindow = new MyPopupWindow(ProductDetailLongActivity.this, false);
                }
                myPopupWindow.refreshCartNum();
                break;
            case R.id.btnAddCar:
            case R.id.tv_add_to_cart_complete:
                dismissPopupWindow();
                if (detailVO == null) {
                    return;
                }

                // In popup mode the dialog handles the adding itself. On dismiss the badge and
                // cart icon are refreshed from AppStatic.Cart_Num, and the icon changes with a
                // count above 0.
                if (isShowPop) {
                    showPromotionDialog(ProductParse.parseProductVOFromProductDetailVO(detailVO), dialog -> {
                        tvCartNum.setText("" + AppStatic.Cart_Num);
                        tvCartNum.setVisibility(AppStatic.Cart_Num > 0 ? View.VISIBLE : View.GONE);
                        imgCart_icon.setImageResource(AppStatic.Cart_Num > 0 ? R.drawable.home_cart_1 : R.drawable.home_cart);
                    }, 12112);
                } else {
                    addToCart();
                }
                break;
            case R.id.tv_product_detail_web:
                if (detailVO == null) {
                    return;
                }
                // Tabs ignore taps until some detail is bound. The underline drawable marks the
                // selected tab after resetTab clears the others.
                resetTab();
                tv_product_detail_web.setBackgroundResource(R.drawable.bg_layer_list_trans_bottom_green_line);
                changeFragment(0);
                break;
            case R.id.tv_product_detail_info:
                if (detailVO == null) {
                    return;
                }
                resetTab();
                tv_product_detail_info.setBackgroundResource(R.drawable.bg_layer_list_trans_bottom_green_line);
                changeFragment(1);
                break;

            case R.id.tv_product_detail_comment:
                if (detailVO == null) {
                    return;
                }
                resetTab();
                tv_product_detail_comment.setBackgroundResource(R.drawable.bg_layer_list_trans_bottom_green_line);
                changeFragment(2);
                break;
            case R.id.tv_see_more_comment:
            case R.id.llCommentsDetail:
                // Opens the full comment list with the variant ID and the count from the first
                // comment entry, which is 0 until one is bound.
                iin = new Intent(ProductDetailLongActivity.this, ProductCommentListActivity.class);
                iin.putExtra("ProductVariantID", productVariantID);
                iin.putExtra("ProDuctPager", "ProDuctPager");
                iin.putExtra("CommentCounts", commentCounts);
                gotoOther(iin);
                break;
            case R.id.llCoupon:
                // Claiming coupons needs a login. Logged-out users are sent to login without a
                // result code, and the dialog is built once and reused.
                if (!AppStatic.isLogined()) {
                    gotoOther(UserLoginActivity2.class);
                    return;
                }
                if (couponListDialog == null) {
                    initCouponDialog();
                }
                couponListDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the coupon dialog over an initially empty list, then asks the server for this
     * variant's coupon-centre entries in the current branch. It keeps entries in states 0, 2, 3 or
     * 4 and refreshes the dialog only when at least one remains. Tapping a child of an entry in
     * state 0 claims that coupon.
     */
    private void initCouponDialog() {
        List<CouponCenterVO.TableBean> couponList = new ArrayList<>();
        couponListDialog = new CouponListDialog(this, couponList, new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only state 0 triggers a claim; taps on entries in any other state do nothing.
                if (couponList.get(position).getGetState() == 0) {
                    request("/UserCenter/PromotionCouponCenter_GetCoupon.ashx").params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID())).params("GetSource", "领券中心").params("PromotionCouponCenterCode", couponList.get(position).getPromotionCouponCenterCode()).execute(new HttpCallBack<Object>(ProductDetailLongActivity.this, true, true) {
                        @Override
                        public void onSuccess(Object o) {
                            ToastUtil.show(ProductDetailLongActivity.this, "领取成功");
                            // After a claim the whole coupon-centre list is read again, and the
                            // entry with the claimed coupon's code supplies state, per-user count
                            // and remaining value (the product's list is only a part of it).
                            request("/UserCenter/PromotionCouponCenter_Select.ashx").params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID())).execute(new HttpCallBack<CouponCenterVO>(ProductDetailLongActivity.this, true, true) {
                                @Override
                                public void onSuccess(CouponCenterVO couponCenterVO) {
                                    for (CouponCenterVO.TableBean row : couponCenterVO.getTable()) {
                                        if (row.getPromotionCouponCenterCode().equals(couponList.get(position).getPromotionCouponCenterCode())) {
                                            couponList.get(position).setGetState(row.getGetState());
                                            couponList.get(position).setPerGetNumber(row.getPerGetNumber());
                                            couponList.get(position).setResidueValue(row.getResidueValue());
                                        }
                                    }
                                    // Only the tapped row is redrawn with its updated state,
                                    // per-user count and remaining value.
                                    adapter.notifyItemChanged(position);
                                }
                            });
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            ToastUtil.show(ProductDetailLongActivity.this, e.getMessage());
                        }
                    });
                }
            }
        }).builder();
        // Reads the product ID from detailVO, so this dialog can only be built once some detail is
        // bound.
        request("/Product/PromotionCouponCenter_PV_Select.ashx").params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID())).params("ProductVariantID", "" + detailVO.getProductInfo().getProductVariantID()).execute(new HttpCallBack<CouponCenterVO>(this) {
            @Override
            public void onSuccess(CouponCenterVO vo) {
                // A null or empty table leaves the dialog with its empty list.
                if (vo == null || vo.getTable() == null || vo.getTable().size() <= 0) {
                    return;
                }
                List<CouponCenterVO.TableBean> list = new ArrayList<>();
                for (int i = 0; i < vo.getTable().size(); i++) {
                    CouponCenterVO.TableBean bean = vo.getTable().get(i);
                    // Example: entries in states 0, 1 and 2 give a dialog list of the state-0 and
                    // state-2 entries.
                    if (bean.getGetState() == 0 || bean.getGetState() == 2 || bean.getGetState() == 3 || bean.getGetState() == 4) {
                        list.add(bean);
                    }
                }
                if (list.size() > 0) {
                    couponListDialog.refreshData(list);
                }
            }
        });
    }

    private String getShareAppUrl() {
        return "http://m.store.example/Client_download.aspx".replace("[ProductVariantID]", String.valueOf(productVariantID));
    }

    /**
     * Opens the cart with this product's variant and promotion IDs for a result under
     * requestCodeShoppingCart.
     */
    protected void gotoCart() {
        Intent iin = new Intent(this, MyCartActivity.class);
        iin.putExtra("productVariantID", productVariantID);
        iin.putExtra("promotionID", promotionID);
        gotoOtherForResult(iin, requestCodeShoppingCart);
    }

    /*
     * 添加到购物车
     */
    private void addToCart() {
        if (detailVO == null || detailVO.getProductInfo() == null) {
            return;
        }
        // The shown quantity must parse as an integer. Example: with stock 3 and "3" shown, 3 <= 3
        // holds, so the add is refused and the stock-short flow runs; with stock 0 it always runs.
        int tv_detail_qtyNum = Integer.parseInt(tv_detail_qty.getText().toString());
        // 大于库存 或 售罄
        if (detailVO.getProductInfo().getUUStockQty() <= tv_detail_qtyNum) {
            Bundle bundle = new Bundle();
            BespeakProductVO perOrderBuyProduct = new BespeakProductVO();
            perOrderBuyProduct.setProductVariantID(detailVO.getProductInfo().getProductVariantID());
            perOrderBuyProduct.setPromotionID(detailVO.getProductInfo().getPromotionID());
            perOrderBuyProduct.setPromotionItemID(detailVO.getProductInfo().getPromotionItemID());
            perOrderBuyProduct.setItemImagePath(detailVO.getListImage() != null && detailVO.getListImage().size() > 0 ? detailVO.getListImage().get(0).getFileName() : "");
            perOrderBuyProduct.setProductTypeKey(detailVO.getProductInfo().getProductTypeKey());
            perOrderBuyProduct.setIsPreDel(detailVO.getProductInfo().getIsPreDel());
            perOrderBuyProduct.setRealPrice(AppStatic.calculatePrice(detailVO.getProductInfo().getNowPrice(), detailVO.getProductInfo().getIsMemberPrice()));
            perOrderBuyProduct.setOldPrice(detailVO.getProductInfo().getOldPrice());
            perOrderBuyProduct.setTips(detailVO.getProductInfo().getTips());
            perOrderBuyProduct.setUUStockQty(detailVO.getProductInfo().getUUStockQty());
            perOrderBuyProduct.setVariantName(detailVO.getProductInfo().getVariantName());
            perOrderBuyProduct.setQTY(detailVO.getProductInfo().getQty());

            bundle.putSerializable("PerOrderBuyProduct", perOrderBuyProduct);
            bundle.putBoolean("isShowNotice", true);
            // The stock-short listener is invoked directly with a null view, giving the same flow
            // as the buttons bindDetail wires to it when stock is below 1.
            new OnStockNotEnoughClickListener(this, bundle).onClick(null);
            return;
        }
        // The mirror of the minus path: plus 1 and gift quantities forced positive. Example: a
        // gift qty of -2 becomes 2.
        detailVO.getProductInfo().setPlus(1);

        List<ProductGiftItemVO> listGiftItemVO = detailVO.getListGiftItem();
        if (listGiftItemVO != null && listGiftItemVO.size() > 0) {
            for (ProductGiftItemVO productGiftItemVO : listGiftItemVO) {
                int qty = Math.abs(productGiftItemVO.getQty());
                productGiftItemVO.setQty(qty);
            }
        }
        LocalCartItemProduct localCartItemProduct = ProductParse.PreaseLocalCartItemProduct(detailVO);
        // The checked state is saved before the item is added, so the cart screen shows it
        // selected.
        MyCartActivity.saveCheckedState(this, localCartItemProduct, true);
        localCartService.add(localCartItemProduct);
        // The shown quantity goes up now; the cart badge only goes up when the fly-to-cart
        // animation ends.
        tv_detail_qty.setText(String.valueOf(tv_detail_qtyNum + 1));
        checkQTY();
        if (myPopupWindow == null) {
            myPopupWindow = new MyPopupWindow(ProductDetailLongActivity.this, false);
        }
        myPopupWindow.refreshCartNum();

        // The flying image is a copy of the first banner picture at 75% opacity; without a
        // captured bitmap it flies empty.
        sW = ToolsUtil.getScreenWidth(this);
        ImageView goods = new ImageView(this);
        if (bitmapToShare != null)
            goods.setImageBitmap(bitmapToShare);
        int[] statusH = {0, ToolsUtil.getStatusBarHeight(this)-10};
        goods.setAlpha(0.75f);
        startAddToCartAnim(goods, statusH);
        UMonUtils.UMonEvent(this, "V2_AddShoppingCart", "", detailVO.getProductInfo().getVariantName());
    }

    /**
     * Puts v in a full-screen transparent overlay on the decor view, as a square two-thirds of the
     * screen wide, centred and just below the status bar. It shrinks to 1% while moving to the
     * cart icon's horizontal centre for 500 ms. At the end the overlay is removed and the badge
     * goes up by one.
     */
    private void startAddToCartAnim(final View v, int[] location) {
        anim_pic_layout = null;
        anim_pic_layout = createAnimLayout();
        anim_pic_layout.addView(v);

        // Example: with sW = 1080 the square is 720 by 720 and its left margin is 540 - 360 = 180.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2 * sW / 3, 2 * sW / 3);
        location[0] = sW / 2 - params.width/2;
        location[1] = ToolsUtil.getStatusBarHeight(ProductDetailLongActivity.this);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.leftMargin = location[0];
        params.topMargin = location[1];
        v.setLayoutParams(params);

        int[] cartLocation = new int[2];
        // getLocationInWindow fills in the icon's top-left corner in window coordinates. dX and dY
        // are offsets from the image's own top-left to the icon's top centre.
        imgCart_icon.getLocationInWindow(cartLocation);

        //小球存放的位置
        cartLocation[0] += imgCart_icon.getWidth()/2;
        //小球移到目标位置的偏移量
        int dX = cartLocation[0] - location[0];
        int dY = cartLocation[1] - location[1];

        //声明缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.010f, 1.0f, 0.010f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(true);

        //声明元素横向位移的位移量
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, dX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        //声明元素竖向位移的动画，在竖直方向缓缓落下并有加速动画
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, dY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationY.setFillAfter(true);

        //声明动画集
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        //将上述动画加入动画集中
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimationX);
        set.addAnimation(translateAnimationY);
        // The set's duration is given to all three child animations, so they finish together after
        // 500 ms.
        set.setDuration(500);
        v.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                final View layer = (View) v.getParent();
                // Removal is posted so it runs after this callback returns instead of changing the
                // decor view while the animation is ending.
                layer.post(() -> ((ViewGroup) getWindow().getDecorView()).removeView(layer));
                // The badge is raised from its current text, and the shared count fields get the
                // same value.
                int i = Integer.parseInt(tvCartNum.getText().toString()) + 1;
                AppStatic.Cart_Num = i;
                GetCartNum.returnCartNum = i;
                tvCartNum.setText(String.valueOf(i));
                tvCartNum.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
                imgCart_icon.setImageResource(AppStatic.Cart_Num > 0 ? R.drawable.home_cart_1 : R.drawable.home_cart);
                ToolsUtil.startPopAnim(tvCartNum);
            }
        });
    }

    /**
     * 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // Each call adds a new overlay to the decor view; the animation's end removes the one
        // holding the flying view.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 控件可用控制
     */
    private void btnSetEnable(boolean enable) {
        // Share, favourite and the three cart controls are always enabled or disabled together.
        tvShare.setEnabled(enable);
        sbv_favorite.setEnabled(enable);
        btnAddCar.setEnabled(enable);
        btnMinusCart.setEnabled(enable);
        tv_add_to_cart_complete.setEnabled(enable);
    }

    private void initView() {
        // The fragment manager is stored first because the bottom page needs it when created
        // below.
        manager = getSupportFragmentManager();
        imgCart_icon = findViewById(R.id.imgCart_icon);
        ivLeft = findViewById(R.id.ivLeft);
        tvShare = findViewById(R.id.tvShare);
        sbv_favorite = findViewById(R.id.sbv_favorite);
        cb_favorite = findViewById(R.id.cb_favorite);
        tvCartNum = findViewById(R.id.tvCartNum);
        btnAddCar = findViewById(R.id.btnAddCar);
        btnMinusCart = findViewById(R.id.btnMinusCart);
        tv_add_to_cart_complete = findViewById(R.id.tv_add_to_cart_complete);
        tv_detail_qty = findViewById(R.id.tv_detail_qty);
        rlcart_layout = findViewById(R.id.rlcart_layout);
        ll_product_detail_long_title = findViewById(R.id.ll_product_detail_long_title);
        // The title bar starts fully transparent; the snap listener makes it opaque on the bottom
        // page.
        ll_product_detail_long_title.getBackground().setAlpha(0);
        mspl_content = findViewById(R.id.mspl_content);
        mspl_content.setSnapPercent(0.6f);
        // The two snap pages are inflated separately. Views on the pages are looked up in layout1
        // or layout2; title-bar and cart views come from the activity's own layout.
        View layout1 = View.inflate(this, R.layout.activity_product_detail_long_a, null);
        View layout2 = View.inflate(this, R.layout.activity_product_detail_long_b, null);

        pageTop = new McoyProductDetailLongPageA(this, layout1, ll_product_detail_long_title);
        pageBottom = new McoyProductDetailLongPageB(this, layout2, manager);
        mspl_content.setSnapPages(pageTop, pageBottom);
        imgSwitcher_re = layout1.findViewById(R.id.imgSwitcher_re);
        tvName = layout1.findViewById(R.id.tvName);
        tvVipPrice = layout1.findViewById(R.id.tvVipPrice);
        tvPrice = layout1.findViewById(R.id.tvPrice);
        banner_product = layout1.findViewById(R.id.banner_product);
        llListGift = layout1.findViewById(R.id.llListGift);
        tv_promation = layout1.findViewById(R.id.tv_promation);
        ivHeader = layout1.findViewById(R.id.ivHeader);
        tvCreatedDate = layout1.findViewById(R.id.tvCreatedDate);
        tvComments = layout1.findViewById(R.id.tvComments);
        tvCustomerName = layout1.findViewById(R.id.tvCustomerName);
        tvCommentCount = layout1.findViewById(R.id.tvCommentCount);
        tvGoodRate = layout1.findViewById(R.id.tvGoodRate);
        tvCommentsEmpty = layout1.findViewById(R.id.tvCommentsEmpty);
        tvWarmPrompt = layout1.findViewById(R.id.tvWarmPrompt);
        llWarmPrompt = layout1.findViewById(R.id.llWarmPrompt);
        ratingCommentLevel = layout1.findViewById(R.id.ratingCommentLevel);

        llTop1Comment = layout1.findViewById(R.id.llTop1Comment);
        llPromoList = layout1.findViewById(R.id.llPromoList);
        llCommentsDetail = layout1.findViewById(R.id.llCommentsDetail);
        tv_see_more_comment = layout1.findViewById(R.id.tv_see_more_comment);

        llOptionsList = layout1.findViewById(R.id.llOptionsList);
        lvPromoList = layout1.findViewById(R.id.lvPromoList);
        product_long_title_img = layout1.findViewById(R.id.product_long_title_img);
        tip_layout = layout1.findViewById(R.id.tip_layout);
        llCoupon = layout1.findViewById(R.id.llCoupon);
        llCoupon.setOnClickListener(this);
        addCouponLayout = layout1.findViewById(R.id.add_coupon_layout);

        iv_phone_call = findViewById(R.id.iv_phone_call);
        tv_see_more_comment.setOnClickListener(this);
        iv_phone_call.setOnClickListener(this);
        // The phone icon has both a click and a touch listener; the touch listener only consumes
        // events once a drag starts, so a plain tap still dials.
        iv_phone_call.setOnTouchListener(new PhoneCallOnTouchListener(this));
        ll_club_detail = layout1.findViewById(R.id.ll_club_detail);
        tv_club_title = layout1.findViewById(R.id.tv_club_title);
        iv_club_logo = layout1.findViewById(R.id.iv_club_logo);
        ll_clubdetail = layout1.findViewById(R.id.ll_clubdetail);
        tv_product_detail_web = layout2.findViewById(R.id.tv_product_detail_web);
        tv_product_detail_info = layout2.findViewById(R.id.tv_product_detail_info);
        tv_product_detail_comment = layout2.findViewById(R.id.tv_product_detail_comment);

        tv_product_detail_web.setOnClickListener(this);
        tv_product_detail_info.setOnClickListener(this);
        tv_product_detail_comment.setOnClickListener(this);
        mspl_content.setPageSnapListener(page -> {
            switch (page) {
                case -1:
                    break;
                case 0:
                    break;
                case 1:
                    // snapped to the bottom page: make the title bar opaque
                    ll_product_detail_long_title.getBackground().setAlpha(255);
                    break;
            }
        });
        // A double tap on the title bar scrolls the visible fragment and the top page to the top
        // and snaps back.
        ToolsUtil.onDoubleClick(ll_product_detail_long_title, v -> backToTop());
    }

    public void getCartNum() {
        // The badge and icon follow AppStatic.Cart_Num: a count of 0 hides the badge and shows the
        // empty-cart icon.
        if (AppStatic.Cart_Num == 0) {
            tvCartNum.setText("0");
            tvCartNum.setVisibility(View.GONE);
            imgCart_icon.setImageResource(AppStatic.Cart_Num > 0 ? R.drawable.home_cart_1 : R.drawable.home_cart);
        } else {
            tvCartNum.setText("" + AppStatic.Cart_Num);
            tvCartNum.setVisibility(View.VISIBLE);
            imgCart_icon.setImageResource(AppStatic.Cart_Num > 0 ? R.drawable.home_cart_1 : R.drawable.home_cart);
        }
    }

    private void loadCartData() {
        // Creates the service lazily, because onResume clears it, and then snapshots both cart
        // lists.
        if (localCartService == null) {
            localCartService = new LocalCartServiceImpl(this);
        }
        stat_list = AppStatic.ListServerCartItemProduct;
        db_list = localCartService.getList();
    }

    private void loadData() {
        // The local copy is looked up under the variant ID. If one exists it is bound in partial
        // mode, which keeps the cart controls disabled, and the shared flag is set. The server's
        // first stage is requested either way.
        ObjectSerializationUtil.getInstance(ProductDetailLongActivity.this, object -> {
            ProductDetailVO productDetailVO = (ProductDetailVO) object;
            if (productDetailVO != null) {
                ProductDetailLongActivity.haveLocalData = true;
                isOnlineData = false;
                bindDetail(productDetailVO, false);
            }
        }).getObject(String.valueOf(productVariantID));
        productService.getProductVariantDetails_Select_V1(productVariantID);
    }

    /**
     * Static, so it is shared by every instance; set when a local copy is bound and cleared in
     * both finish and onDestroy.
     */
    public static boolean haveLocalData = false;

    @SuppressLint("ResourceAsColor")
    protected void bindDetail(ProductDetailVO result, boolean isFullDetail) {
        // Binds a detail into every view on the top page. isFullDetail is true only for merged
        // server data: it wires the stock-dependent buttons and enables the cart controls. A local
        // copy is shown read-only.
        HideLoadingDialog();
        loadDataSuccess = true;
        this.detailVO = result;
        ProductInfoVO productInfo = detailVO.getProductInfo();
        if (productInfo.getWarmPrompt() != null && !productInfo.getWarmPrompt().equals("")) {
            llWarmPrompt.setVisibility(View.VISIBLE);
            // Literal backslash-n pairs in the prompt become real line breaks; for example the
            // text a\nb shows as two lines.
            tvWarmPrompt.setText(productInfo.getWarmPrompt().replace("\\n", "\n"));
        } else {
            llWarmPrompt.setVisibility(View.GONE);
        }
        bindBannerImages(detailVO.getListImage());

        //只有在线数据才更新库存相关的加购按钮
        if (isFullDetail) {
            // Below 1 in stock, the complete button turns grey and both add buttons get a
            // stock-short listener with a prefilled product bundle. They no longer reach onClick
            // until a later full bind restores this listener.
            if (productInfo.getUUStockQty() < 1) {
                tv_add_to_cart_complete.setBackgroundColor(Color.parseColor("#cccccc"));
                Bundle bundle = new Bundle();
                BespeakProductVO perOrderBuyProduct = new BespeakProductVO();
                perOrderBuyProduct.setProductVariantID(detailVO.getProductInfo().getProductVariantID());
                perOrderBuyProduct.setPromotionID(detailVO.getProductInfo().getPromotionID());
                perOrderBuyProduct.setPromotionItemID(detailVO.getProductInfo().getPromotionItemID());
                perOrderBuyProduct.setItemImagePath(detailVO.getListImage() != null && detailVO.getListImage().size() > 0 ? detailVO.getListImage().get(0).getFileName() : "");
                perOrderBuyProduct.setProductTypeKey(detailVO.getProductInfo().getProductTypeKey());
                perOrderBuyProduct.setIsPreDel(detailVO.getProductInfo().getIsPreDel());
                perOrderBuyProduct.setRealPrice(AppStatic.calculatePrice(detailVO.getProductInfo().getNowPrice(), detailVO.getProductInfo().getIsMemberPrice()));

                perOrderBuyProduct.setOldPrice(detailVO.getProductInfo().getOldPrice());
                perOrderBuyProduct.setTips(detailVO.getProductInfo().getTips());
                perOrderBuyProduct.setUUStockQty(detailVO.getProductInfo().getUUStockQty());
                perOrderBuyProduct.setVariantName(detailVO.getProductInfo().getVariantName());
                perOrderBuyProduct.setQTY(detailVO.getProductInfo().getQty());

                bundle.putSerializable("PerOrderBuyProduct", perOrderBuyProduct);
                bundle.putBoolean("isShowNotice", true);
                tv_add_to_cart_complete.setOnClickListener(new OnStockNotEnoughClickListener(this, bundle));
                btnAddCar.setBackgroundResource(R.drawable.add_disabled);
                btnAddCar.setOnClickListener(new OnStockNotEnoughClickListener(this, bundle));
            } else {
                tv_add_to_cart_complete.setBackgroundResource(R.color.top_main_title);
                tv_add_to_cart_complete.setOnClickListener(this);
                btnAddCar.setOnClickListener(this);
            }
        }

        // The complete button is hidden only outside popup mode when the shown quantity is not
        // "0"; popup mode always shows it.
        isShowPop = detailVO.getProductInfo().getIsShowPop() == 1;
        if (!isShowPop && !tv_detail_qty.getText().toString().equals("0")) {
            tv_add_to_cart_complete.setVisibility(View.GONE);
        } else {
            tv_add_to_cart_complete.setVisibility(View.VISIBLE);
        }

        // The club section appears only when the city has brand clubs open and the product has
        // club details with at least one benefit. Rows are rebuilt on each bind, and an unknown
        // benefit code leaves the row's name as inflated.
        boolean isOpenBrandClub = (AppStatic.getCityStateVO() != null) && (AppStatic.getCityStateVO().getIsOpenBrandClub() == 1);
        if ((detailVO.getClubProdeDetails() == null || detailVO.getListProdeDetailsClubWelfare() == null || detailVO.getListProdeDetailsClubWelfare().size() <= 0) || !isOpenBrandClub) {
            ll_club_detail.setVisibility(View.GONE);
        } else {
            ll_club_detail.setVisibility(View.VISIBLE);
            tv_club_title.setText(detailVO.getClubProdeDetails().getBrandClubName());
            Glide.with(this).load(detailVO.getClubProdeDetails().getBrandClubLogo()).apply(AppStatic.glide_options).into(iv_club_logo);
            ll_clubdetail.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, AppStatic.dp2px(6));
            for (ProdeDetailsClubWelfare prodeDetailsClub : detailVO.getListProdeDetailsClubWelfare()) {
                View inflate = View.inflate(this, R.layout.item_pro_detail_clud, null);
                TextView tv_name = inflate.findViewById(R.id.tv_name);
                TextView tv_context = inflate.findViewById(R.id.tv_context);
                switch (prodeDetailsClub.getWelfareTypeCode()) {
                    case "ClubCashCoupon":
                        tv_name.setText("俱乐部红包");
                        break;
                    case "MonthLuckyDraw":
                        tv_name.setText("月月抽奖券");
                        break;
                    case "HalfYearLuckyDraw":
                        tv_name.setText("半年抽奖券");
                        break;
                }
                tv_context.setText(prodeDetailsClub.getWelfareInfo());
                ll_clubdetail.addView(inflate, params);

            }

        }

        // A local copy leaves these controls disabled until server data is bound with isFullDetail
        // true.
        btnAddCar.setEnabled(isFullDetail);
        btnMinusCart.setEnabled(isFullDetail);
        tv_detail_qty.setEnabled(isFullDetail);
        tv_add_to_cart_complete.setEnabled(isFullDetail);
        sbv_favorite.setSelected(productInfo.getIsFavorite());
        cb_favorite.setChecked(productInfo.getIsFavorite());
        // The rate starts at 1, takes the user's non-zero rate when logged in, and a non-zero
        // product rate overrides both. Example: now price 100, user rate 0.9 and product rate 0
        // show ￥90.00; product rate 0.8 shows ￥80.00; without member pricing ￥100.00.
        double DiscountRate = 1;
        if (isLogined() && AppStatic.getUser().getDiscountRate() != 0) {
            DiscountRate = AppStatic.getUser().getDiscountRate();
        }
        if (detailVO.getProductInfo().getDiscountRate() != 0) {
            DiscountRate = detailVO.getProductInfo().getDiscountRate();
        }

        //折扣只用于会员价
        String vipPriceVl = productInfo.getIsMemberPrice() == 1
                ? String.format(Locale.CHINA, "￥%#.2f", productInfo.getNowPrice() * DiscountRate)
                : String.format(Locale.CHINA, "￥%#.2f", productInfo.getNowPrice());
        tvVipPrice.setText(vipPriceVl);

        // The old price is struck out, and blanked when its text equals the displayed price's
        // text.
        String priceVl = String.format(Locale.CHINA, "￥%#.2f", productInfo.getOldPrice());
        tvPrice.setText(priceVl.equals(vipPriceVl) ? "" : priceVl);
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        ToolsUtil.setVariantName4FuckingServer(productInfo, tvName, this);
        setProTitleImg(productInfo.getCategoryName());
        setProductTips(productInfo.getTips());
        tvName.setTextIsSelectable(true);

        List<CommentVO> listComment = detailVO.getListCommentItem();
        if (listComment != null && listComment.size() > 0) {
            // Only the first comment entry is shown, and its CommentCount is taken as the total; a
            // count of 0 shows the empty text instead.
            CommentVO comment = listComment.get(0);
            if (comment.getCommentCount() == 0) {
                llTop1Comment.setVisibility(View.GONE);
                tvCommentsEmpty.setText("暂无评论");
                tvCommentsEmpty.setVisibility(View.VISIBLE);
            } else {
                llTop1Comment.setVisibility(View.VISIBLE);
                tvCommentsEmpty.setVisibility(View.GONE);

                // The date falls back to now if parsing fails. A 23-character value, with three
                // fraction digits after the seconds, is cut to its first 19 characters to fit the
                // pattern; other lengths are parsed as given.
                Date date = new Date();
                String dateOld = comment.getCreatedDate().toString();
                SimpleDateFormat sdf_old = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                if (comment.getCreatedDate().toString().length() == 23) {
                    dateOld = dateOld.substring(0, 19);
                }
                try {
                    date = sdf_old.parse(dateOld);
                } catch (ParseException ignored) {
                }
                // Shown with a space instead of the 'T' separator.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                tvCreatedDate.setText(sdf.format(date));
                tvComments.setText(comment.getComments());
                tvCustomerName.setText(ToolsUtil.hideName(comment.getName()));

                String headerPicContent = comment.getHeaderPicContent();
                // The avatar is decoded from string content and is left unchanged when the content
                // is empty or cannot be decoded.
                if (!TextUtils.isEmpty(headerPicContent)) {
                    Bitmap ivBitmap = HeadPicServiceImpl.stringtoBitmap(headerPicContent);
                    if (ivBitmap != null)
                        ivHeader.setImageBitmap(ivBitmap);
                }

                commentCounts = comment.getCommentCount();
                tvCommentCount.setText(String.valueOf(comment.getCommentCount()) + "人已评价");
                tvGoodRate.setText("好评度" + String.valueOf(comment.getGoodRate()) + "%");
                ratingCommentLevel.setRating(comment.getCommentLevel());
            }
        } else {
            llTop1Comment.setVisibility(View.GONE);
            tvCommentsEmpty.setVisibility(View.VISIBLE);
            tvCommentsEmpty.setText("暂无评论");
        }

        List<ProductInfoVO.ProductIntros> listProductIntros = detailVO.getListProductIntros();
        // The intro list is cleared and rebuilt on every bind; blank intros are skipped, and each
        // remaining one gets a bullet prefix.
        llOptionsList.removeAllViews();
        int textColor = Color.parseColor("#6a6a6a");
        if (listProductIntros != null && listProductIntros.size() > 0) {
            for (int i = 0; i < listProductIntros.size(); i++) {
                ProductInfoVO.ProductIntros productIntro = listProductIntros.get(i);
                if (!TextUtils.isEmpty(productIntro.getProductIntro())) {
                    TextView textView = new TextView(this);
                    textView.setText("•  " + productIntro.getProductIntro());
                    textView.setTextColor(textColor);
                    llOptionsList.addView(textView);
                }
            }
        }

        List<ProductPromotionsVO> listPromotions = detailVO.getListPromotions();
        if (listPromotions != null && listPromotions.size() > 0) {
            llPromoList.setVisibility(View.VISIBLE);
            // Refilled in place because the adapter holds this same list.
            listProductPromo.clear();
            listProductPromo.addAll(listPromotions);
            productPromotionAdapter.notifyDataSetChanged();
        } else {
            llPromoList.setVisibility(View.GONE);
        }
        List<ProductGiftItemVO> listGiftItemVO = detailVO.getListGiftItem();
        if (listGiftItemVO != null && listGiftItemVO.size() > 0) {
            llListGift.setVisibility(View.VISIBLE);
            llListGift.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (ProductGiftItemVO productGiftItemVO : listGiftItemVO) {
                // A gift starts checked only when its price is 0. Every gift view gets idGiftItem,
                // so a tap only dismisses the popup window.
                productGiftItemVO.setCheck(productGiftItemVO.getPrice() == 0);
                ProductDetailGiftView product_show_gift_view = new ProductDetailGiftView(ProductDetailLongActivity.this);
                product_show_gift_view.setLayoutParams(params);
                product_show_gift_view.setProductGiftItemVO(productGiftItemVO);
                product_show_gift_view.setId(idGiftItem);
                product_show_gift_view.setOnClickListener(this);
                product_show_gift_view.setTag(productGiftItemVO);
                llListGift.addView(product_show_gift_view);
            }
            // The promotion block is also made visible whenever gifts exist, even with no
            // promotions.
            llPromoList.setVisibility(View.VISIBLE);
        } else {
            llListGift.setVisibility(View.GONE);
        }
        // The quantity is recomputed at the end of every bind, so a partial bind also shows the
        // current cart count.
        checkCart();

        getIntent().getBooleanExtra("IsPromotionPage", false);
    }

    /**
     * Rebuilds the banner only when the first file name changes. Binding the same product twice,
     * from the local copy and then the server, keeps the running banner; a null or empty list
     * leaves it untouched.
     */
    private void bindBannerImages(ArrayList<ProductImageVO> listImages) {
        if (listImages == null || listImages.size() <= 0)
            return;
        if (!(imagePathlist.size() > 0 && listImages.get(0).getFileName().equals(imagePathlist.get(0)))) {
            imagePathlist.clear();
            for (ProductImageVO productImageVO : listImages) {
                imagePathlist.add(productImageVO.getFileName());
            }
            if (imagePathlist.size() > 0) {
                banner_product.setImages(imagePathlist);
                banner_product.start();
            }
        }
    }

    public void checkCart() {
        // Each loop keeps the quantity of the last matching row, and the two results are added.
        // Example: a server row with 2 and a local row with 1 give "3". Rows match on promotion ID
        // when promotionID > 0, otherwise on variant ID.
        loadCartData();
        int storeQty = 0;
        int localQty = 0;
        for (LocalCartItemProduct localCartItemProduct : stat_list) {
            if (promotionID > 0) {
                if (localCartItemProduct.getPromotionID() == promotionID)
                    storeQty = localCartItemProduct.getQty();
            } else {
                if (localCartItemProduct.getProductVariantID() == productVariantID)
                    storeQty = localCartItemProduct.getQty();
            }
        }
        for (LocalCartItemProduct localCartItemProduct : db_list) {
            if (promotionID > 0) {
                if (localCartItemProduct.getPromotionID() == promotionID)
                    localQty = localCartItemProduct.getQty();
            } else {
                if (localCartItemProduct.getProductVariantID() == productVariantID)
                    localQty = localCartItemProduct.getQty();
            }
        }
        tv_detail_qty.setText(String.valueOf(storeQty + localQty));
        checkQTY();
    }

    private void checkQTY() {
        // Skipped in popup mode. Both texts are parsed as integers, and below 1 the shown quantity
        // is reset to "0". Example: -1 shows "0", disables minus and shows the complete button.
        // The badge and cart icon follow the cart count.
        if (!isShowPop) {
            int tv_detail_qtyNum = Integer.parseInt(tv_detail_qty.getText().toString());
            int tv_cartNum = Integer.parseInt(tvCartNum.getText().toString());
            if (tv_detail_qtyNum < 1) {
                tv_detail_qty.setText("0");
            }
            btnMinusCart.setEnabled(tv_detail_qtyNum > 0);
            tv_add_to_cart_complete.setVisibility(tv_detail_qtyNum > 0 ? View.GONE : View.VISIBLE);
            tvCartNum.setVisibility(tv_cartNum > 0 ? View.VISIBLE : View.GONE);
            imgCart_icon.setImageResource(tv_cartNum > 0 ? R.drawable.home_cart_1 : R.drawable.home_cart);
        }
    }

    private void setProTitleImg(String categoryName) {
        // The first category substring that matches in the listed order picks the image; no match
        // leaves the current image in place.
        if (!TextUtils.isEmpty(categoryName)) {
            if (categoryName.contains("洋酒")) {
                product_long_title_img.setImageResource(R.drawable.pro_yangjiu);
            } else if (categoryName.contains("酒具")) {
                product_long_title_img.setImageResource(R.drawable.pro_jiuju);
            } else if (categoryName.contains("饮料")) {
                product_long_title_img.setImageResource(R.drawable.pro_yinliao);
            } else if (categoryName.contains("白酒")) {
                product_long_title_img.setImageResource(R.drawable.pro_baijiu);
            } else if (categoryName.contains("葡萄酒")) {
                product_long_title_img.setImageResource(R.drawable.pro_putao);
            } else if (categoryName.contains("黄酒")) {
                product_long_title_img.setImageResource(R.drawable.pro_huangjiu);
            } else if (categoryName.contains("啤酒")) {
                product_long_title_img.setImageResource(R.drawable.pro_pijiu);
            }
        }
    }

    private void setProductTips(String tipsText) {
        if (!TextUtils.isEmpty(tipsText)) {
            // Each comma-separated piece becomes its own chip. Example: "A,B" gives two chips;
            // String.split drops trailing empty pieces but keeps empty ones between commas. An
            // empty text hides the row.
            String[] split = tipsText.split(",");
            tip_layout.setVisibility(View.VISIBLE);
            tip_layout.removeAllViews();
            for (String tip : split) {
                TextView tvTip = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2, 15, 20, 0);
                tvTip.setLayoutParams(layoutParams);
                tvTip.setTextSize(11);
                tvTip.setLeft(10);
                tvTip.setText(tip);
                tvTip.setTextColor(Color.WHITE);
                tvTip.setBackgroundResource(R.drawable.bg_grey_corner_ccc);
                tip_layout.addView(tvTip);
            }
        } else {
            tip_layout.setVisibility(View.GONE);
        }
    }

    private void showCouponInfo() {
        List<ProductCouponVO> list = new ArrayList<>();
        long currentTimeMillis = ToolsUtil.stringToLong3();
        // With no coupons the row is hidden and returns early, without clearing the previously
        // added coupon views.
        if (detailVO.getListCouponVO() == null || detailVO.getListCouponVO().size() <= 0) {
            llCoupon.setVisibility(View.GONE);
            return;
        }
        addCouponLayout.removeAllViews();
        for (int i = 0; i < detailVO.getListCouponVO().size(); i++) {
            ProductCouponVO vo = detailVO.getListCouponVO().get(i);
            // Both ends are inclusive. Matching coupons are appended to addCouponLayout, which is
            // cleared first.
            if (currentTimeMillis >= ToolsUtil.stringToLong2(vo.getStartTime()) && currentTimeMillis <= ToolsUtil.stringToLong2(vo.getEndTime())) {
                list.add(vo);
                View tvCoupon1 = LayoutInflater.from(ProductDetailLongActivity.this).inflate(R.layout.item_product_coupon_tv, null);
                TextView item_coupon_tv = tvCoupon1.findViewById(R.id.item_coupon_tv);
                item_coupon_tv.setText(vo.getUsingTips());
                addCouponLayout.addView(tvCoupon1);
            }
        }
        if (list.size() > 0) {
            llCoupon.setVisibility(View.VISIBLE);
        } else {
            llCoupon.setVisibility(View.GONE);
        }
    }

    /**
     * List adapter for the promotion rows, showing each promotion's name and tips. It reads the
     * list passed in at construction, which here is listProductPromo.
     */
    protected class ProductPromotionAdapter extends BaseAdapter {
        private List<ProductPromotionsVO> list;
        private Context context;
        LayoutInflater inflater;

        ProductPromotionAdapter(Context context, List<ProductPromotionsVO> list) {
            this.context = context;
            this.list = list;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ProductPromotionsVO productPromotionsVO = list.get(position);
            ViewHolder viewHolder;
            // New rows store their two text views in a holder tag; recycled rows reuse it instead
            // of looking the views up again.
            if (view == null) {
                view = inflater.inflate(R.layout.item_productpromotions, null);

                TextView tvPromoName = view.findViewById(R.id.tvPromoName);
                TextView item_promation_tips = view.findViewById(R.id.product_promation_tips);

                viewHolder = new ViewHolder(tvPromoName, item_promation_tips);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvPromoName.setText(productPromotionsVO.getPromotionName());
            viewHolder.product_promation_tips.setText(productPromotionsVO.getTips());

            return view;
        }

        protected class ViewHolder {
            TextView tvPromoName;
            TextView product_promation_tips;

            ViewHolder(TextView tvPromoName, TextView product_promation_tips) {
                this.tvPromoName = tvPromoName;
                this.product_promation_tips = product_promation_tips;
            }
        }
    }

    /**
     * 回顶部
     */
    public void backToTop() {
        // The visible fragment and the top page are scrolled to the top before snapping back to
        // the previous page.
        ProductDetailLongBaseFragment visibleFragment = (ProductDetailLongBaseFragment) getVisibleFragment();
        if (visibleFragment != null) {
            visibleFragment.scrollTop();
        }
        pageTop.scrollTop();
        mspl_content.snapToPrev();
    }

    @Override
    public void onBackPressed() {
        // On the bottom page, back returns to the top page; only on page 0 does back leave the
        // screen.
        if (mspl_content.getCurrentScreen() == 0) {
            super.onBackPressed();
        } else {
            backToTop();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared in both finish and onDestroy, so the shared flag resets whether the screen
        // closes itself or is destroyed.
        ProductDetailLongActivity.haveLocalData = false;
        super.onDestroy();
    }

    @Override
    public void finish() {
        ProductDetailLongActivity.haveLocalData = false;
        super.finish();
    }

    /**
     * Lets the phone icon be dragged vertically. Its top margin stays between 65dp and the screen
     * height minus the action bar height minus the 45dp icon height.
     */
    class PhoneCallOnTouchListener implements View.OnTouchListener {

        private final RelativeLayout.LayoutParams lp;
        private boolean isMoving;
        private float lastY;
        private final int iconHeight;
        private final int maxHeight;
        private final int minHeight;

        public PhoneCallOnTouchListener(Context context) {
            // The same layout params object is changed and set back on every move.
            lp = (RelativeLayout.LayoutParams) iv_phone_call.getLayoutParams();
            iconHeight = ToolsUtil.dip2px(context, 45);
            maxHeight = ToolsUtil.getScreenheight(context) - ToolsUtil.getActionBarHeight(context) - iconHeight;
            minHeight = ToolsUtil.dip2px(context, 65);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMoving = false;
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move counts only once the finger is more than 10 px from the down point.
                    // lastY is not updated while moving, so the threshold is always measured from
                    // the first touch.
                    if (Math.abs(event.getRawY() - lastY) > 10.0f) {
                        isMoving = true;
                        // The icon is centred on the finger and then clamped. Example: iconHeight
                        // 135 px and rawY 100 give 100 - 67 = 33, raised to a minHeight of, say,
                        // 195.
                        lp.topMargin = (int) (event.getRawY() - iconHeight / 2);
                        lp.topMargin = lp.topMargin >= minHeight ? lp.topMargin : minHeight;
                        lp.topMargin = lp.topMargin <= maxHeight ? lp.topMargin : maxHeight;
                        iv_phone_call.setLayoutParams(lp);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastY = event.getRawY();
                    break;
                default:
                    break;
            }
            // Returning true after a drag consumes the rest of the gesture, so the release does
            // not also trigger a click; a tap returns false and still dials.
            return isMoving;
        }
    }
}
