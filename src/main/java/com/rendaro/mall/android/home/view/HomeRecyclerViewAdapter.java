/*
 * Turns the home page's mixed rows into views: getItemViewType reads each row's stored type,
 * onCreateViewHolder inflates one layout per type into a plain holder, and onBindViewHolder casts
 * the row to its entity and fills the view through the bind method for that type. Taps end in
 * openItem or openLink, which open the product detail page, an app command handler or a web page;
 * the flash sale row can also open the flash sale screen. Rows with nothing to show are collapsed
 * to zero height instead of being taken out of the list, so positions stay as the list has them.
 */
package com.rendaro.mall.android.home.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.BannerImageLoader;
import com.rendaro.mall.android.common.view.CountDownTimerView;
import com.rendaro.mall.android.home.vo.DisplayableItemEntity;
import com.rendaro.mall.android.home.vo.HomeItemAdsEntityB;
import com.rendaro.mall.android.home.vo.HomeItemFlashSaleEntityE;
import com.rendaro.mall.android.home.vo.HomeItemHeadEntityA;
import com.rendaro.mall.android.home.vo.HomeItemHotEntityD;
import com.rendaro.mall.android.home.vo.HomeItemHotEntityTopD;
import com.rendaro.mall.android.home.vo.HomeItemOfferEntityC;
import com.rendaro.mall.android.home.vo.HomePageTable;
import com.rendaro.mall.android.home.vo.HomePageTable1;
import com.rendaro.mall.android.promotions.handler.PromoFlashSaleActivity;
import com.rendaro.mall.android.web.PopADCommandDealer;
import com.rendaro.mall.android.web.ProductWebView;
import com.youth.banner.Banner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 首页列表适配器
 * Draws the home list, one view type per kind of row (DisplayableItemEntity). The list is the
 * fragment's own and is refilled in place. A tap on an image follows its link: an app command
 * ("jzdmall://..."), a web page, or else the product it names.
 */
public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 分类按钮每行个数
     */
    private static final int GRID_COLUMNS = 5;

    /**
     * Must be a BaseActivity, since getActivity casts it for every navigation.
     */
    private Context mContext;
    /**
     * getItemCount and binding read this list directly, so the caller must notify the adapter
     * after changing it.
     */
    private List<DisplayableItemEntity> mList;
    private LayoutInflater mInflater;

    public HomeRecyclerViewAdapter(Context context, List<DisplayableItemEntity> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The same stored type picks the layout and the cast in onBindViewHolder, so an entity
        // must report the type that matches its class.
        return mList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId;
        switch (viewType) {
            case DisplayableItemEntity.VIEW_TYPE_HEAD:
                layoutId = R.layout.item_home_head;
                break;
            case DisplayableItemEntity.VIEW_TYPE_FLASH_SALE:
                layoutId = R.layout.item_home_flash_sale;
                break;
            case DisplayableItemEntity.VIEW_TYPE_ADS:
                layoutId = R.layout.item_home_ads;
                break;
            case DisplayableItemEntity.VIEW_TYPE_HOT:
                layoutId = R.layout.item_home_product;
                break;
            case DisplayableItemEntity.VIEW_TYPE_OFFER:
                layoutId = R.layout.item_home_offer;
                break;
            case DisplayableItemEntity.VIEW_TYPE_HOT_TOP:
                layoutId = R.layout.item_home_hot_top;
                break;
            case DisplayableItemEntity.VIEW_TYPE_AD:
            // Unknown types get the single-ad layout here, but onBindViewHolder has no case for
            // them and leaves that view unfilled.
            default:
                layoutId = R.layout.item_home_ad;
                break;
        }
        // One holder class serves every type; the bind methods look up their views by id on each
        // bind.
        return new ItemHolder(mInflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        DisplayableItemEntity item = mList.get(position);
        // The casts below depend on the view type; an entity whose type and class disagree throws
        // ClassCastException.
        switch (item.getViewType()) {
            case DisplayableItemEntity.VIEW_TYPE_HEAD:
                bindHead(itemView, (HomeItemHeadEntityA) item);
                break;
            case DisplayableItemEntity.VIEW_TYPE_FLASH_SALE:
                bindFlashSale(itemView, (HomeItemFlashSaleEntityE) item);
                break;
            case DisplayableItemEntity.VIEW_TYPE_AD:
                bindAd(itemView, (HomePageTable1) item);
                break;
            case DisplayableItemEntity.VIEW_TYPE_ADS:
                bindAds(itemView, (HomeItemAdsEntityB) item);
                break;
            case DisplayableItemEntity.VIEW_TYPE_HOT:
                // Hot rows use the product layout, filled from the HomePageTable1 the entity
                // wraps.
                bindProduct(itemView, ((HomeItemHotEntityD) item).getDataHomePageTable1());
                break;
            case DisplayableItemEntity.VIEW_TYPE_OFFER:
                bindOffer(itemView, (HomeItemOfferEntityC) item);
                break;
            case DisplayableItemEntity.VIEW_TYPE_HOT_TOP:
                bindHotTop(itemView, (HomeItemHotEntityTopD) item);
                break;
        }
    }

    /**
     * 轮播图+分类按钮
     */
    private void bindHead(View itemView, HomeItemHeadEntityA data) {
        // Both lists are read without a null check; an empty list only hides its part of the row.
        final List<HomePageTable1> banners = data.getHomePageTable1TOBannerImage();
        Banner banner = itemView.findViewById(R.id.home_banner);
        if (banners.isEmpty()) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            List<String> images = new ArrayList<>();
            for (HomePageTable1 table1 : banners) {
                images.add(table1.getItemImagePath());
            }
            banner.setImageLoader(new BannerImageLoader());
            banner.setImages(images);
            // Banner positions match the banners list, since the images were added in that same
            // order.
            banner.setOnBannerListener(position -> openItem(banners.get(position)));
            banner.start();
        }

        ImageView ivBackground = itemView.findViewById(R.id.iv_home_grid_bg);
        loadImage(data.getSectionImagePath(), ivBackground);
        LinearLayout llGrid = itemView.findViewById(R.id.ll_home_grid);
        // Cleared first because a recycled view still holds the buttons of the row it showed
        // before.
        llGrid.removeAllViews();
        List<HomePageTable1> buttons = data.getHomePageTable1TOGridButton();
        LinearLayout row = null;
        for (int i = 0; i < buttons.size(); i++) {
            // A new row starts every GRID_COLUMNS buttons: 12 buttons give rows of 5, 5 and 2, and
            // every row, the short one too, has a weight sum of 5.
            if (i % GRID_COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(GRID_COLUMNS);
                llGrid.addView(row);
            }
            final HomePageTable1 button = buttons.get(i);
            View cell = mInflater.inflate(R.layout.item_home_grid_button, row, false);
            loadImage(button.getItemImagePath(), (ImageView) cell.findViewById(R.id.iv_grid_icon));
            ((TextView) cell.findViewById(R.id.tv_grid_name)).setText(button.getItemName());
            cell.setOnClickListener(v -> openItem(button));
            // row is never null here, because i = 0 always creates the first row.
            row.addView(cell);
        }
        llGrid.setVisibility(buttons.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * 限时抢购：倒计时按服务器时间校准
     */
    private void bindFlashSale(View itemView, final HomeItemFlashSaleEntityE data) {
        // Hidden and shown are both set each time, since a recycled view may come from a sale row
        // in the other state.
        if (!data.isVisibility()) {
            setRowVisible(itemView, false);
            return;
        }
        setRowVisible(itemView, true);
        ImageView ivImage = itemView.findViewById(R.id.iv_flash_sale);
        if (data.getSectionWidth() > 0 && data.getSectionHeight() > 0) {
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            // Height follows the screen width at the section's aspect ratio: a 750×300 section on
            // a 1080-pixel-wide screen gets 1080*300/750 = 432; both sizes must be positive, which
            // also rules out dividing by zero.
            ivImage.getLayoutParams().height = (int) (width * data.getSectionHeight() / data.getSectionWidth());
        }
        loadImage(data.getImageUrl(), ivImage);
        ((TextView) itemView.findViewById(R.id.tv_flash_sale_title)).setText(data.getTitle());

        CountDownTimerView countDown = itemView.findViewById(R.id.cdt_flash_sale);
        // The "start|end" pair, kept in the view's tag, marks which sale the countdown was started
        // for.
        String times = data.getStartTime() + "|" + data.getEndTime();
        if (data.isIsnull()) {
            countDown.setText("暂无抢购");
            // Clearing the tag means a later valid sale in this view starts its countdown afresh.
            countDown.setTag(null);
        } else if (TextUtils.isEmpty(data.getStartTime()) || TextUtils.isEmpty(data.getEndTime())) {
            countDown.setText("");
            countDown.setTag(null);
        } else if (!times.equals(countDown.getTag())) {
            // The countdown runs on the device clock, so the sale times are moved by the gap
            // between the device and the server. It is started once per sale, not on every bind.
            long start = parseTime(data.getStartTime());
            long end = parseTime(data.getEndTime());
            long serverNow = parseTime(data.getNowTime());
            // If start or end cannot be parsed, nothing starts and the tag is left unchanged, so
            // the next bind tries again.
            if (start > 0 && end > 0) {
                // Example: device clock 10:00:05 and server 10:00:00 give offset +5 s, so a sale
                // ending at 12:00:00 server time ends at 12:00:05 device time; with no readable
                // server time the offset is 0.
                long offset = serverNow > 0 ? System.currentTimeMillis() - serverNow : 0;
                countDown.setStartEndTime(start + offset, end + offset, 0);
                countDown.setTag(times);
            }
        }
        // Set on every bind, including when no sale is running, so the row always opens the sale
        // page or its own link.
        itemView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(data.getNavigationUrl())) {
                getActivity().gotoOther(new Intent(mContext, PromoFlashSaleActivity.class));
            } else {
                openLink(data.getNavigationUrl(), data.getTitle());
            }
        });
    }

    /**
     * 单张广告图
     */
    private void bindAd(View itemView, final HomePageTable1 data) {
        ImageView ivAd = itemView.findViewById(R.id.iv_home_ad_item);
        loadImage(data.getItemImagePath(), ivAd);
        // Taps follow openItem: the item's link if it has one, else its product.
        itemView.setOnClickListener(v -> openItem(data));
    }

    /**
     * 广告图：第二行与第三行各自平分一行
     */
    private void bindAds(View itemView, HomeItemAdsEntityB data) {
        fillImageRow((LinearLayout) itemView.findViewById(R.id.ll_ads_line2), data.getHomePageTable1TOadImageLine2());
        fillImageRow((LinearLayout) itemView.findViewById(R.id.ll_ads_line3), data.getHomePageTable1TOadImageLine3());
    }

    private void fillImageRow(LinearLayout row, List<HomePageTable1> items) {
        row.removeAllViews();
        // An empty list hides the row; the row is cleared first so recycled cells never remain.
        row.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        for (final HomePageTable1 item : items) {
            View cell = mInflater.inflate(R.layout.item_home_ad_cell, row, false);
            loadImage(item.getItemImagePath(), (ImageView) cell.findViewById(R.id.iv_home_ad_cell));
            cell.setOnClickListener(v -> openItem(item));
            row.addView(cell);
        }
    }

    /**
     * 商品：图片、名称、价格、会员价
     */
    private void bindProduct(View itemView, final HomePageTable1 data) {
        loadImage(data.getItemImagePath(), (ImageView) itemView.findViewById(R.id.iv_product_image));
        // The variant name wins when present; otherwise the item name is shown.
        String name = TextUtils.isEmpty(data.getVariantName()) ? data.getItemName() : data.getVariantName();
        ((TextView) itemView.findViewById(R.id.tv_product_name)).setText(name);
        TextView tvPrice = itemView.findViewById(R.id.tv_product_price);
        // A price of "12.50" shows as "¥12.50"; a missing price sets empty text, so a recycled
        // view keeps no old price.
        tvPrice.setText(TextUtils.isEmpty(data.getRetailUnitPrice()) ? "" : "¥" + data.getRetailUnitPrice());
        TextView tvMemberPrice = itemView.findViewById(R.id.tv_product_member_price);
        if (TextUtils.isEmpty(data.getRetailMemberPrice())) {
            tvMemberPrice.setVisibility(View.GONE);
        } else {
            tvMemberPrice.setVisibility(View.VISIBLE);
            tvMemberPrice.setText("会员价¥" + data.getRetailMemberPrice());
        }
        // Also used for each product cell of an offer row, where it sets the tap on that cell.
        itemView.setOnClickListener(v -> openItem(data));
    }

    /**
     * 推荐：未加载完时只显示推荐图，加载后显示标题图、品牌、商品和广告
     */
    private void bindOffer(View itemView, final HomeItemOfferEntityC data) {
        ImageView ivTitle = itemView.findViewById(R.id.iv_offer_title);
        final HomePageTable title = data.getHomePageTableTitle();
        // isAll == 1 marks the offer as fully loaded; until then, or with no title section, the
        // title image shows the offer's own item and a tap opens that item.
        if (data.getIsAll() == 1 && title != null) {
            loadImage(title.getSectionImagePath(), ivTitle);
            ivTitle.setOnClickListener(v -> openLink(title.getNavigationUrl(), title.getSectionTitle()));
        } else {
            // getDataHomePageTable1 is read without a null check in this branch.
            loadImage(data.getDataHomePageTable1().getItemImagePath(), ivTitle);
            ivTitle.setOnClickListener(v -> openItem(data.getDataHomePageTable1()));
        }

        LinearLayout llBrands = itemView.findViewById(R.id.ll_offer_brands);
        llBrands.removeAllViews();
        for (final HomePageTable1 brand : data.getBrandListHomePageTable1()) {
            View cell = mInflater.inflate(R.layout.item_home_brand, llBrands, false);
            loadImage(brand.getItemImagePath(), (ImageView) cell.findViewById(R.id.iv_brand_logo));
            cell.setOnClickListener(v -> openItem(brand));
            llBrands.addView(cell);
        }
        // The scroll container is hidden, not the inner list, when there are no brands.
        itemView.findViewById(R.id.hsv_offer_brands).setVisibility(data.getBrandListHomePageTable1().isEmpty() ? View.GONE : View.VISIBLE);

        LinearLayout llProducts = itemView.findViewById(R.id.ll_offer_products);
        llProducts.removeAllViews();
        for (HomePageTable1 product : data.getProductListHomePageTable1()) {
            View cell = mInflater.inflate(R.layout.item_home_offer_product, llProducts, false);
            // Each product cell reuses bindProduct, so item_home_offer_product must carry the same
            // view ids as the product row.
            bindProduct(cell, product);
            llProducts.addView(cell);
        }
        itemView.findViewById(R.id.hsv_offer_products).setVisibility(data.getProductListHomePageTable1().isEmpty() ? View.GONE : View.VISIBLE);

        ImageView ivAd = itemView.findViewById(R.id.iv_offer_ad);
        final HomePageTable ad = data.getHomePageTableAD();
        // With no ad section or no ad image, the ad view is hidden and keeps whatever tap listener
        // it had.
        if (ad == null || TextUtils.isEmpty(ad.getSectionImagePath())) {
            ivAd.setVisibility(View.GONE);
        } else {
            ivAd.setVisibility(View.VISIBLE);
            loadImage(ad.getSectionImagePath(), ivAd);
            ivAd.setOnClickListener(v -> openLink(ad.getNavigationUrl(), ad.getSectionTitle()));
        }
    }

    /**
     * 今日热销的标题图
     */
    private void bindHotTop(View itemView, HomeItemHotEntityTopD data) {
        final HomePageTable table = data.getDataHomePageTable();
        // Without a title section the row is collapsed rather than dropped from the list.
        if (table == null) {
            setRowVisible(itemView, false);
            return;
        }
        setRowVisible(itemView, true);
        loadImage(table.getSectionImagePath(), (ImageView) itemView.findViewById(R.id.iv_hot_top));
        ((TextView) itemView.findViewById(R.id.tv_hot_top_title)).setText(table.getSectionTitle());
        itemView.setOnClickListener(v -> openLink(table.getNavigationUrl(), table.getSectionTitle()));
    }

    /**
     * A hidden row keeps its place in the list with no height.
     */
    private void setRowVisible(View itemView, boolean visible) {
        // The row must already have layout params, which inflating with the parent gives it.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Showing sets WRAP_CONTENT, which replaces any fixed height the layout file gave the row.
        params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        itemView.setLayoutParams(params);
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void loadImage(String url, ImageView imageView) {
        // An empty url shows the placeholder at once, replacing whatever image a recycled view
        // still showed.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_product);
        } else {
            Glide.with(mContext).load(url).apply(AppStatic.glide_options).into(imageView);
        }
    }

    private BaseActivity getActivity() {
        // Throws ClassCastException if the adapter was built with a context that is not a
        // BaseActivity.
        return (BaseActivity) mContext;
    }

    /**
     * 点击条目：有链接按链接跳转，否则进入商品详情
     */
    private void openItem(HomePageTable1 item) {
        // The link comes first; without one, only a positive variant id opens the detail page, and
        // otherwise the tap does nothing.
        if (!TextUtils.isEmpty(item.getItemNavigationUrl())) {
            openLink(item.getItemNavigationUrl(), item.getItemName());
        } else if (item.getProductVariantID() > 0) {
            getActivity().gotoProductDetail(item, getActivity(), item.getProductVariantID(),
                    item.getPromotionID(), item.getPromotionItemID());
        }
    }

    /**
     * "jzdmall://" links are app commands; any other link is a web page.
     */
    private void openLink(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("jzdmall://")) {
            PopADCommandDealer.dealWithCommand(getActivity(), url.replace("jzdmall://", ""));
        } else {
            ProductWebView.goProductWebViewWithLogin(getActivity(), url.startsWith("http") ? url : "http://" + url,
                    title == null ? "" : title);
        }
    }

    /**
     * Server times here read "yyyy-MM-dd_HH:mm:ss" (HomeFragment has put "_" for "T"); 0 when
     * unreadable.
     */
    private long parseTime(String time) {
        // The pattern is exactly 19 characters long, so shorter text is turned down here and
        // anything past the 19th character is ignored.
        if (TextUtils.isEmpty(time) || time.length() < 19) {
            return 0;
        }
        try {
            // A new formatter is made on each call and reads the time in the device's default time
            // zone.
            return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA).parse(time.substring(0, 19)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
