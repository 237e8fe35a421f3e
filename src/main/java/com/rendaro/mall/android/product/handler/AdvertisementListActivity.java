/*
 * Shows a section screen made of a top banner image and a product grid, both fetched using the
 * section name passed in the launching Intent. InitSection registers one listener and sends two
 * SectionService requests. The replies are told apart by the request code echoed back in
 * SectionVO: the ad reply binds the banner and the product reply fills the grid adapter. Tapping a
 * product's buy button adds one unit to the local cart and offers a dialog that leads to
 * MyCartActivity, while tapping an image opens product detail. Without the SectionName extra, no
 * request is made and nothing here hides the loading dialog.
 */
package com.rendaro.mall.android.product.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.handler.MyCartActivity;
import com.rendaro.mall.android.cart.service.LocalCartService;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.SectionService;
import com.rendaro.mall.android.common.service.SectionServiceGetListCallBackListener;
import com.rendaro.mall.android.common.service.SectionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.SectionAdverVO;
import com.rendaro.mall.android.common.vo.SectionProductVO;
import com.rendaro.mall.android.common.vo.SectionSelectTypeEnum;
import com.rendaro.mall.android.common.vo.SectionVO;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.product.service.ProductService;
import com.rendaro.mall.android.product.vo.ProductListPagerVO;
import com.rendaro.mall.android.product.vo.ProductSearchParameter;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementListActivity extends BaseActivity implements View.OnClickListener {
    static final String tag = "AdvertisementListActivity";
    /**
     * Extra keys for the section name to query and for the title shown in the top bar.
     */
    static final String Intent_Key = "SectionName";
    static final String Intent_Title = "SectionTitle";
    /**
     * These codes are sent with each section request and echoed back by getClientRequestCode,
     * which lets one listener tell the ad reply from the product reply.
     */
    static final int requestcode_client_ad = 1000;
    static final int requestcode_client_pro = 1001;
    /**
     * Passed to gotoOtherForResult when the cart screen is opened.
     */
    static final int requestCodeShoppingCart = 1003;
    ImageView image_ad_1;
    TopBarView topBar;
    GridView gridView;
    /**
     * The builder is made on the first buy tap and then reused. cartAddedItem holds the product
     * that the dialog's cart button refers to, because the builder's listener is created only
     * once.
     */
    AlertDialog.Builder builderCartAdded;
    SectionProductVO cartAddedItem;
    ProductService productService;
    LocalCartService localCartService;
    ProductSearchParameter searchParameter;
    ProductListPagerVO listPagerVO;
    List<SectionProductVO> listProduct;
    AdapterProduct adapterProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement_list);
        initView();
        InitSection();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.ad_product_list);
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(this);
        topBar.ivRight.setVisibility(View.GONE);
        // Default title, replaced by SectionTitle when the Intent carries a section.
        topBar.setTitle(getResources().getString(R.string.ad_title));

        localCartService = new LocalCartServiceImpl(this);
        image_ad_1 = findViewById(R.id.image_ad_1);

    }

    private void InitSection() {

        SectionService sectionService = new SectionServiceImpl();
        sectionService.setSectionServiceGetListCallBackListener(new SectionServiceGetListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<SectionVO> result) {
                // Each of the two replies hides the loading dialog, so it closes after whichever
                // reply arrives first.
                HideLoadingDialog();
                if (result.isSuccess()) {
                    final SectionVO sectionVO = result.getData();
                    switch (sectionVO.getClientRequestCode()) {
                        case requestcode_client_ad:
                            List<SectionAdverVO> listSectionAdver = sectionVO.getListSectionAdver();
                            // An empty list leaves the banner or the grid as it was.
                            if (listSectionAdver.size() > 0) {
                                bindAdImage(listSectionAdver);
                            }
                            break;
                        case requestcode_client_pro:
                            List<SectionProductVO> listSectionProduct = sectionVO.getListSectionProduct();
                            if (listSectionProduct.size() > 0) {
                                bindProduct(listSectionProduct);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    HideLoadingDialog();
                    toast("检索失败");
                }
            }

            @Override
            public void onFailure(ServiceException ex) {
                HideLoadingDialog();
                toast("检索失败");
                ex.printStackTrace();
            }
        });
        ShowLoadingDialog(this);

        Intent intent = getIntent();
        // Both requests go out only when SectionName is present. The order in which replies arrive
        // does not matter, because each reply binds a different view.
        if (intent.hasExtra(Intent_Key)) {

            String SectionName = intent.getExtras().getString(Intent_Key);
            String SectionTitle = intent.getExtras().getString(Intent_Title);

            topBar.setTitle(SectionTitle);

            sectionService.getList(SectionName, SectionSelectTypeEnum.Adver, requestcode_client_ad, AppStatic.getMallId());
            sectionService.getList(SectionName, SectionSelectTypeEnum.Product, requestcode_client_pro, AppStatic.getMallId());
        }
    }

    private void bindAdImage(List<SectionAdverVO> listSectionAdver) {
        // Only items named TopAD1 bind to the single banner view; if several match, the last one's
        // image and click target win.
        for (final SectionAdverVO vo : listSectionAdver) {
            if ("TopAD1".equals(vo.getItemName())) {
                Glide.with(this).load(vo.getItemImagePath()).apply(AppStatic.glide_options).into(image_ad_1);
                image_ad_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A positive product variant ID takes priority over the navigation URL;
                        // with neither, the tap does nothing.
                        long productVariantID = vo.getProductVariantID();
                        if (productVariantID > 0) {
                            gotoProductDetail(productVariantID);
                        } else if (!TextUtils.isEmpty(vo.getItemNavigationUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri content_Url;
                            if (vo.getItemNavigationUrl().startsWith("http")) {
                                content_Url = Uri.parse(vo.getItemNavigationUrl());
                            } else {
                                content_Url = Uri.parse("http://" + vo.getItemNavigationUrl());
                            }
                            intent.setData(content_Url);
                            startActivity(intent);
                        }

                    }
                });
            }
        }
    }

    private void bindProduct(List<SectionProductVO> listBean) {
        // The adapter keeps this same list reference, and a later product reply replaces the
        // adapter entirely.
        listProduct = listBean;
        adapterProduct = new AdapterProduct(this, listProduct);
        gridView.setAdapter(adapterProduct);
        adapterProduct.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Grid adapter over the section products; recycled rows reuse the ViewHolder stored in the
     * view's tag.
     */
    private class AdapterProduct extends BaseAdapter {
        LayoutInflater inflater;
        List<SectionProductVO> list;

        public AdapterProduct(Context context, List<SectionProductVO> list) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public SectionProductVO getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports ID 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final SectionProductVO item = list.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_advertisement_list_item, parent, false);
            }
            // The holder is looked up from the tag rather than created along with the view, so a
            // recycled view keeps the holder it already has.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {

                viewHolder = new ViewHolder();

                viewHolder.tv_image = (ImageView) convertView.findViewById(R.id.tv_image);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tv_buy = (Button) convertView.findViewById(R.id.tv_buy);
                convertView.setTag(viewHolder);
            }
            Glide.with(AdvertisementListActivity.this).load(item.getItemImagePath()).apply(AppStatic.glide_options).into(viewHolder.tv_image);
            viewHolder.tv_name.setText(item.getVariantName());
            // The price is the label followed by the member price formatted to two decimals; for
            // example, 12.5 becomes ￥12.50.
            viewHolder.tv_price.setText(getResources().getString(R.string.ad_price_text) + String.format("￥%#.2f", item.getRetailMemberPrice()));
            // Listeners are reset on every bind, so a recycled row acts on its current item rather
            // than the item it first showed.
            viewHolder.tv_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowBuilderCartAdded(item);
                }
            });
            viewHolder.tv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long productVariantID = item.getProductVariantID();
                    long promotionID = item.getPromotionID();
                    long promotionItemID = item.getPromotionItemID();
                    // An image whose variant ID is not positive does nothing when tapped.
                    if (productVariantID > 0) {
                        gotoProductDetail(productVariantID, promotionID, promotionItemID);
                    }
                }
            });
            return convertView;
        }

        /**
         * Adds the item before showing the dialog. cartAddedItem is updated on every tap, so the
         * shared dialog's cart button opens the most recently tapped product.
         */
        private void ShowBuilderCartAdded(final SectionProductVO item) {
            buyNow(item);
            cartAddedItem = item;
            if (builderCartAdded == null) {
                builderCartAdded = new AlertDialog.Builder(AdvertisementListActivity.this)
                        .setTitle("添加成功！")
                        .setMessage("商品已成功加入购物车")
                        .setPositiveButton("去购物车", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                gotoCart(cartAddedItem);
                            }
                        })
                        .setNegativeButton("继续购物", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // The result of create() is discarded; show() below builds and shows a new dialog
                // from the builder on each tap.
                builderCartAdded.create();
            }

            builderCartAdded.show();
        }

        protected class ViewHolder {
            protected ImageView tv_image;
            protected TextView tv_name, tv_price;
            protected Button tv_buy;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Passes the chosen item's variant and promotion IDs to the cart screen; the result returns
     * under requestCodeShoppingCart.
     */
    protected void gotoCart(SectionProductVO vo) {
        Intent intent = new Intent(this, MyCartActivity.class);
        intent.putExtra("productVariantID", vo.getProductVariantID());
        intent.putExtra("promotionID", vo.getPromotionID());
        gotoOtherForResult(intent, requestCodeShoppingCart);
    }

    /**
     * Builds a checked, one-unit cart line with no gifts, and with stock and item count starting
     * at 0. Promotion status is true exactly when the promotion ID is positive, and the unit price
     * is set to the member price rather than the retail unit price.
     */
    private void buyNow(SectionProductVO item) {
        LocalCartItemProduct vo = new LocalCartItemProduct();
        vo.setListGift(new ArrayList<>());
        vo.setProductVariantID(item.getProductVariantID());
        vo.setVariantName(item.getVariantName());
        vo.setQty(1);
        vo.setStepQty(1);
        vo.setPromotionID(item.getPromotionID());
        vo.setPromotionItemID(item.getPromotionItemID());
        vo.setUUStockQty(0);
        vo.setItemCount(0);
        vo.setPromotionStatus(item.getPromotionID() > 0);
        vo.setRetailUnitPrice(item.getRetailUnitPrice());
        vo.setRetailMemberPrice(item.getRetailMemberPrice());
        vo.setUnitPrice(item.getRetailMemberPrice());
        vo.setItemImagePath(item.getItemImagePath());
        vo.setCheck(true);
        localCartService.add(vo);
    }

}
