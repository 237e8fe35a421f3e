/*
 * Lists the promotions of one product variant and opens the product detail for the promotion the
 * user taps. onCreate needs a positive "productVariantID" extra. It then parses the
 * "listPromotions" extra, a JSON array, into ProductPromotionsVO objects with Gson and gives that
 * list to AdapterPromotions for the ListView. A row tap takes the item at that position and calls
 * gotoProductDetail with the variant ID and that promotion's ID. The adapter reuses row views and
 * caches their TextViews in a ViewHolder that is stored as the view's tag.
 */
package com.rendaro.mall.android.product.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.product.vo.ProductPromotionsVO;

import java.util.List;

public class ProductPromotionsActivity extends BaseActivity implements View.OnClickListener {
    static final String tag = "ProductPromotionsActivity";

    TopBarView topBar;
    ListView lvList;
    AdapterPromotions adapterPromotions;

    List<ProductPromotionsVO> listPromotions;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }

    /**
     * Set once in onCreate and read later by the row-click listener, so every row opens the detail
     * for this same variant.
     */
    long productVariantID;//当前商品ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_promotions);

        Intent intent = getIntent();
        if (intent.hasExtra("productVariantID")) {
            productVariantID = intent.getLongExtra("productVariantID", 0l);
            if (productVariantID > 0) {
                String listPromotionsJson = intent.getStringExtra("listPromotions");

                // The anonymous TypeToken subclass captures List<ProductPromotionsVO>, so Gson
                // builds typed VO elements instead of generic maps.
                listPromotions = AppConstant.GSON.fromJson(listPromotionsJson, new TypeToken<List<ProductPromotionsVO>>() {
                }.getType());

                topBar = (TopBarView) findViewById(R.id.topBar);
                lvList = (ListView) findViewById(R.id.lvList);

                topBar.setLeftOnClickListener(this);
                // The adapter keeps this same list object, so it shows exactly what Gson parsed.
                adapterPromotions = new AdapterPromotions(this, listPromotions);
                lvList.setAdapter(adapterPromotions);

                lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the adapter's list directly. The promotion ID of
                        // that item decides which promotion the detail screen opens with.
                        ProductPromotionsVO productPromotionsVO = adapterPromotions.getItem(position);
                        gotoProductDetail(productVariantID, productPromotionsVO.getPromotionID());
                    }
                });
            } else {
                toast("参数错误");
            }
        } else {
            toast("参数缺失");
        }
    }

    /**
     * Row adapter for the promotion list. Each row shows one promotion's name and its current
     * price.
     */
    private class AdapterPromotions extends BaseAdapter {
        LayoutInflater inflater;

        List<ProductPromotionsVO> list;


        public AdapterPromotions(Context context, List<ProductPromotionsVO> list) {
            this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ProductPromotionsVO getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item ID is 0. The click listener relies on position and never uses the id
            // argument.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductPromotionsVO item = getItem(position);

            // A new row is inflated only when there is no recycled view. Passing the parent with
            // attachToRoot false gives the row the ListView's layout params without adding it to
            // the parent.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_promotions_small, parent, false);
            }


            // A recycled view already carries its ViewHolder, so findViewById runs only once for
            // each inflated row.
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder();

                vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
                vh.tvUnitPrice = (TextView) convertView.findViewById(R.id.tvUnitPrice);

                convertView.setTag(vh);
            }

            vh.tvName.setText(item.getPromotionName());
            // "%#.2f" always prints two decimals and a decimal point: a now price of 12.5 shows as
            // "￥12.50". getNowPrice must return a float, double or BigDecimal for %f, otherwise
            // String.format throws IllegalFormatConversionException.
            vh.tvUnitPrice.setText(String.format("￥%#.2f", item.getNowPrice()));

            return convertView;
        }


        protected class ViewHolder {
            protected TextView tvName;//标题
            protected TextView tvUnitPrice;//现单价
        }
    }
}
