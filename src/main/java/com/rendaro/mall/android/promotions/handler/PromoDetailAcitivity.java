/*
 * Displays a promotion and adds its product to the local cart. onCreate binds the views, keeps the
 * add button disabled, then starts two independent requests: the promotion detail, which
 * bindDetail renders, and the per-customer limit rows, which are only stored in limitRows. The add
 * button is enabled only when bindDetail finds the promotion running and with products. addToCart
 * reads the stored detail and limit rows, counts what the phone's and the server's carts already
 * hold, then saves one unit locally and bumps the shared cart count in AppStatic.
 */
package com.rendaro.mall.android.promotions.handler;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.handler.MyCartActivity;
import com.rendaro.mall.android.cart.service.LocalCartService;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.ProductParse;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.product.view.ProductDetailGiftView;
import com.rendaro.mall.android.product.vo.ProductDetailVO;
import com.rendaro.mall.android.product.vo.ProductGiftItemVO;
import com.rendaro.mall.android.product.vo.ProductImageVO;
import com.rendaro.mall.android.product.vo.ProductInfoVO;
import com.rendaro.mall.android.promotions.service.PromotionServiceGetDetailCallBackListener;
import com.rendaro.mall.android.promotions.service.PromotionsServiceImpl;
import com.rendaro.mall.android.promotions.vo.NewPromotionsVO;
import com.rendaro.mall.android.promotions.vo.PromoDetailVO;
import com.rendaro.mall.android.promotions.vo.PromotionsSearchParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 促销详情
 * Shows one promotion of a product (extras "productVariantID" and "promotionID", optionally
 * "promotionItemID"): its image, name, prices (those of the given product), time, products and
 * gifts, and adds it to the local cart within the promotion's per-customer limit. After an add the
 * result is RESULT_OK, so a caller waiting for it reloads.
 */
public class PromoDetailAcitivity extends BaseActivity implements View.OnClickListener {

    TopBarView topBar;
    ImageView ivPromoImage;
    TextView tvPromoName, tvPromoPrice, tvPromoOldPrice, tvPromoTime, tvPromoDesc;
    LinearLayout llPromoProducts, llPromoGifts;
    View llProductsBlock, llGiftsBlock;
    RelativeLayout rlcart_layout;
    ImageView imgCart_icon;
    TextView tvCartNum;
    TextView btnAddCar;

    /**
     * Intent extras that default to 0 when absent; a productVariantID of 0 matches no row, so the
     * promotion's own prices and the first product row are used.
     */
    long productVariantID;
    long promotionID;
    long promotionItemID;
    /**
     * Set by bindDetail; addToCart returns early while it is still null.
     */
    PromoDetailVO promoDetailVO;
    /** The promotion's per-customer limit rows (ProductVariantID, RemainQty); null until they arrive. */
    JsonArray limitRows;
    PromotionsServiceImpl promotionsService;
    LocalCartService localCartService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_detail);
        Intent intent = getIntent();
        productVariantID = intent.getLongExtra("productVariantID", 0);
        promotionID = intent.getLongExtra("promotionID", 0);
        promotionItemID = intent.getLongExtra("promotionItemID", 0);

        topBar = findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(this);
        topBar.setTitle("促销详情");
        topBar.ivRight.setVisibility(View.GONE);
        ivPromoImage = findViewById(R.id.iv_promo_image);
        tvPromoName = findViewById(R.id.tv_promo_name);
        tvPromoPrice = findViewById(R.id.tv_promo_price);
        tvPromoOldPrice = findViewById(R.id.tv_promo_old_price);
        tvPromoTime = findViewById(R.id.tv_promo_time);
        tvPromoDesc = findViewById(R.id.tv_promo_desc);
        llPromoProducts = findViewById(R.id.ll_promo_products);
        llPromoGifts = findViewById(R.id.ll_promo_gifts);
        llProductsBlock = findViewById(R.id.ll_promo_products_block);
        llGiftsBlock = findViewById(R.id.ll_promo_gifts_block);
        rlcart_layout = findViewById(R.id.rlcart_layout);
        imgCart_icon = findViewById(R.id.imgCart_icon);
        tvCartNum = findViewById(R.id.tvCartNum);
        btnAddCar = findViewById(R.id.btnAddCar);
        tvPromoOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        rlcart_layout.setOnClickListener(this);
        btnAddCar.setOnClickListener(this);
        // nothing to add until the detail has arrived
        btnAddCar.setEnabled(false);

        // Returning here leaves both services null and the add button disabled, so addToCart
        // cannot run; onResume still refreshes the cart badge because it uses only views and
        // AppStatic.
        if (promotionID <= 0) {
            toast("参数错误");
            return;
        }
        localCartService = new LocalCartServiceImpl(this);
        promotionsService = new PromotionsServiceImpl();
        promotionsService.setServiceGetPromoDetail(new PromotionServiceGetDetailCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<PromoDetailVO> result) {
                HideLoadingDialog();
                // The reply can arrive after the user has left the screen; binding views of a
                // finishing activity is skipped, though the loading dialog is still hidden.
                if (isFinishing()) {
                    return;
                }
                // A successful reply with no data is treated like a failed one and shows the
                // server's message.
                if (result.isSuccess() && result.getData() != null) {
                    bindDetail(result.getData());
                } else {
                    toast(result.getMsg());
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                HideLoadingDialog();
                toast("获取数据失败");
            }
        });
        PromotionsSearchParameter parameter = new PromotionsSearchParameter();
        parameter.setPromotionID(promotionID);
        parameter.setPromotionItemID(promotionItemID);
        parameter.setCustomerID(AppStatic.getCustomerID());
        // Only the detail request drives the loading dialog; the limit request runs alongside it
        // with no ordering, so the button can be usable before limitRows arrives.
        ShowLoadingDialog(this);
        promotionsService.getPromoDetail(parameter);
        promotionsService.GetPromotionDetailLimit_V1(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(ResultVO resultVO) {
                // Only a code of 1 with a "Table" array is kept; any other reply or a failure
                // leaves limitRows null, and remainQty then reports -1, which skips the limit
                // check.
                if (resultVO.getCode() == 1 && resultVO.getData() != null && resultVO.getData().has("Table")) {
                    limitRows = resultVO.getData().getAsJsonArray("Table");
                }
            }

            @Override
            public void onFailure(ServiceException e) {
            }
        }, promotionID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the badge shows changes made on the cart screen
        // that this activity opens.
        getCartNum();
    }

    /**
     * 更新购物车数量
     */
    private void getCartNum() {
        // The badge and the icon both follow AppStatic.Cart_Num: above 0 shows the number and the
        // filled icon, otherwise the badge is hidden.
        tvCartNum.setText(String.valueOf(AppStatic.Cart_Num));
        tvCartNum.setVisibility(AppStatic.Cart_Num > 0 ? View.VISIBLE : View.GONE);
        imgCart_icon.setImageResource(AppStatic.Cart_Num > 0 ? R.drawable.home_cart_1 : R.drawable.home_cart);
    }

    private void bindDetail(PromoDetailVO detail) {
        promoDetailVO = detail;
        List<ProductImageVO> images = detail.getListProductImg();
        if (images != null && images.size() > 0) {
            Glide.with(this).load(images.get(0).getFileName()).apply(AppStatic.glide_options).into(ivPromoImage);
        }

        NewPromotionsVO promotion = detail.getNewPromotionsVO();
        boolean running = true;
        if (promotion != null) {
            tvPromoName.setText(promotion.getPromotionName());
            // The promotion's prices are the defaults when no product row matches the requested
            // variant.
            double unitPrice = promotion.getUnitPrice(), retailUnitPrice = promotion.getRetailUnitPrice();
            // the item the page was opened for heads it with its own price
            if (productVariantID > 0 && detail.getProductInfo() != null) {
                // The loop has no break, so if the variant appears in more than one row, the
                // prices of the last such row are shown.
                for (ProductInfoVO product : detail.getProductInfo()) {
                    if (product.getProductVariantID() == productVariantID) {
                        unitPrice = product.getUnitPrice();
                        retailUnitPrice = product.getRetailUnitPrice();
                    }
                }
            }
            // "%#.2f" always prints two decimals, so 12.5 becomes "￥12.50".
            String price = String.format(Locale.CHINA, "￥%#.2f", unitPrice);
            String oldPrice = String.format(Locale.CHINA, "￥%#.2f", retailUnitPrice);
            tvPromoPrice.setText(price);
            // The strings are compared after formatting, so prices equal to two decimals hide the
            // struck-through price; 9.999 and 10.0 both print "￥10.00".
            tvPromoOldPrice.setText(price.equals(oldPrice) ? "" : oldPrice);
            tvPromoDesc.setText(promotion.getDescription());
            tvPromoDesc.setVisibility(TextUtils.isEmpty(promotion.getDescription()) ? View.GONE : View.VISIBLE);
            // When the detail has no promotion object, running stays true and only the product
            // count decides the button.
            running = bindTime(promotion);
        }

        // Clearing first keeps a repeated bind from stacking duplicate rows.
        llPromoProducts.removeAllViews();
        List<ProductInfoVO> products = detail.getProductInfo();
        if (products != null && products.size() > 0) {
            llProductsBlock.setVisibility(View.VISIBLE);
            for (final ProductInfoVO product : products) {
                View row = View.inflate(this, R.layout.item_promo_product, null);
                ImageView ivProduct = row.findViewById(R.id.ivProduct);
                TextView tvName = row.findViewById(R.id.tvName);
                TextView tvQty = row.findViewById(R.id.tvQty);
                Glide.with(this).load(product.getItemImagePath()).apply(AppStatic.glide_options).into(ivProduct);
                tvName.setText(product.getVariantName());
                tvQty.setText(String.format(Locale.CHINA, "X%d", product.getQty()));
                // Tapping a row opens the detail of that row's variant, not necessarily the one
                // this page was opened for.
                row.setOnClickListener(v -> gotoProductDetail(product.getProductVariantID()));
                llPromoProducts.addView(row);
            }
        } else {
            llProductsBlock.setVisibility(View.GONE);
        }

        llPromoGifts.removeAllViews();
        List<ProductGiftItemVO> gifts = detail.getListGiftItem();
        if (gifts != null && gifts.size() > 0) {
            llGiftsBlock.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (ProductGiftItemVO gift : gifts) {
                // Gifts priced 0 start checked, as on the product detail.
                gift.setCheck(gift.getPrice() == 0);
                ProductDetailGiftView giftView = new ProductDetailGiftView(this);
                giftView.setLayoutParams(params);
                giftView.setProductGiftItemVO(gift);
                llPromoGifts.addView(giftView);
            }
        } else {
            llGiftsBlock.setVisibility(View.GONE);
        }

        // The add button stays disabled before the start, after the end, or with no product rows.
        btnAddCar.setEnabled(running && products != null && products.size() > 0);
    }

    /**
     * Shows the start or end time against the server's clock. Returns false once the promotion
     * has ended or before it starts; a time that does not parse counts as running.
     */
    private boolean bindTime(NewPromotionsVO promotion) {
        // Server times are parsed with an ISO-style "T" separator replaced by a space to fit this
        // pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date dStart = sdf.parse(promotion.getEffectiveStartDate().replace("T", " "));
            Date dEnd = sdf.parse(promotion.getEffectiveEndDate().replace("T", " "));
            // The server's current time is preferred so a wrong phone clock does not decide the
            // state; the device clock is used only when the server sent none.
            Date dNow = TextUtils.isEmpty(promotion.getCurrentTime()) ? new Date() : sdf.parse(promotion.getCurrentTime().replace("T", " "));
            SimpleDateFormat show = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            // Because "before" is strict, a current time equal to the start counts as running and
            // one equal to the end counts as ended.
            if (dNow.before(dStart)) {
                tvPromoTime.setText("开始时间：" + show.format(dStart));
                btnAddCar.setText("即将开始");
                return false;
            } else if (dNow.before(dEnd)) {
                tvPromoTime.setText("结束时间：" + show.format(dEnd));
                return true;
            } else {
                tvPromoTime.setText("活动已结束");
                btnAddCar.setText("活动已结束");
                return false;
            }
        } catch (Exception e) {
            tvPromoTime.setText("");
            return true;
        }
    }

    /**
     * The product of this promotion goes to the local cart like one from the product detail: its
     * row from the detail (the one of the requested variant, else the first), carrying the
     * promotion, with the gifts and images.
     */
    private void addToCart() {
        if (promoDetailVO == null || promoDetailVO.getProductInfo() == null || promoDetailVO.getProductInfo().size() == 0) {
            return;
        }
        // The first row is the fallback when no row matches the requested variant; unlike
        // bindDetail's price lookup, the first match is kept here.
        ProductInfoVO productInfo = promoDetailVO.getProductInfo().get(0);
        for (ProductInfoVO info : promoDetailVO.getProductInfo()) {
            if (info.getProductVariantID() == productVariantID) {
                productInfo = info;
                break;
            }
        }
        // With remain 2 and 2 already held in the carts, 2 + 1 > 2 blocks the add and shows the
        // limit; a remain of 0 always blocks; -1 (unknown) never blocks.
        int remain = remainQty(productInfo.getProductVariantID());
        if (remain >= 0 && heldQty(productInfo.getProductVariantID()) + 1 > remain) {
            toast(String.format(Locale.CHINA, "最多只能购买%d件", remain));
            return;
        }
        // The promotion IDs from the intent are filled in only when the product row lacks its own,
        // so the cart line is tied to this promotion.
        if (productInfo.getPromotionID() <= 0) {
            productInfo.setPromotionID(promotionID);
        }
        if (productInfo.getPromotionItemID() <= 0) {
            productInfo.setPromotionItemID(promotionItemID);
        }
        productInfo.setPlus(1);
        ProductDetailVO detailVO = new ProductDetailVO();
        detailVO.setProductInfo(productInfo);
        if (promoDetailVO.getListGiftItem() != null) {
            // The lists are copied so the cart item gets its own lists, though they still hold the
            // same gift and image objects.
            detailVO.setListGiftItem(new ArrayList<>(promoDetailVO.getListGiftItem()));
        }
        if (promoDetailVO.getListProductImg() != null) {
            detailVO.setListImage(new ArrayList<>(promoDetailVO.getListProductImg()));
        }
        LocalCartItemProduct localCartItemProduct = ProductParse.PreaseLocalCartItemProduct(detailVO);
        // The new line is marked checked before it is stored in the local cart.
        saveCheckedState(this, localCartItemProduct, true);
        localCartService.add(localCartItemProduct);
        // The shared count rises by one per add, and GetCartNum.returnCartNum is kept equal to it
        // so the badge here and elsewhere agree.
        AppStatic.Cart_Num++;
        GetCartNum.returnCartNum = AppStatic.Cart_Num;
        getCartNum();
        // Set on each successful add, so a caller waiting for a result knows the cart changed.
        setResult(RESULT_OK);
        toast("已加入购物车");
    }

    /** How many of the item the customer may still buy in this promotion; -1 when not known. */
    private int remainQty(long variantID) {
        if (limitRows != null) {
            // The first row whose ProductVariantID matches gives the answer; a variant with no row
            // is unlimited (-1).
            for (JsonElement e : limitRows) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("ProductVariantID").getAsLong() == variantID) {
                    return row.get("RemainQty").getAsInt();
                }
            }
        }
        return -1;
    }

    /** The item's quantity in this promotion already in the carts, the phone's and the server's. */
    private int heldQty(long variantID) {
        // The local list is copied so that adding the server lines does not change the list the
        // service returned.
        List<LocalCartItemProduct> lines = new ArrayList<>(localCartService.getList());
        if (AppStatic.ListServerCartItemProduct != null) {
            lines.addAll(AppStatic.ListServerCartItemProduct);
        }
        int qty = 0;
        for (LocalCartItemProduct line : lines) {
            // Comparing through Long.valueOf(...).equals avoids unboxing, so a line with a null
            // variant or promotion ID is simply not counted; lines of the same variant in another
            // promotion are not counted either.
            if (Long.valueOf(variantID).equals(line.getProductVariantID()) && Long.valueOf(promotionID).equals(line.getPromotionID())
                    && line.getQty() != null) {
                qty += line.getQty();
            }
        }
        return qty;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar's left button arrives here through setLeftOnClickListener.
            case R.id.ivLeft:
                onBackPressed();
                break;
            case R.id.rlcart_layout:
                gotoOther(MyCartActivity.class);
                break;
            case R.id.btnAddCar:
                addToCart();
                break;
            default:
                break;
        }
    }
}
