/*
 * Shows one product's promotions in a full-width dialog anchored to the bottom of the screen. The
 * constructor builds the views, points the list at an inner adapter over the shared `list` field,
 * and ends by calling setProductVO. setProductVO empties that list and shows a loading message.
 * listViewNotify later fills the list and switches the empty view to the no-promotion message, so
 * for each product setProductVO is meant to come before listViewNotify. Tapping a row starts the
 * promotion page for a result, passing that row's variant and promotion IDs.
 */
package com.rendaro.mall.android.cart.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.product.vo.ProductPromotionsVO;
import com.rendaro.mall.android.product.vo.ProductVO;
import com.rendaro.mall.android.promotions.handler.PromoDetailAcitivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商品促销选择弹窗
 * Lists the promotions of one product; the list is filled later through listViewNotify. Picking
 * one opens its promotion page for a result with the request code given at construction, and the
 * activity closes this dialog when that page returns RESULT_OK.
 */
public class PromotionDialog extends Dialog {

    private final Activity activity;
    private final int requestCode;
    /**
     * The adapter and the click listener both read this list, and ListView positions index
     * straight into it, so every change is followed by notifyDataSetChanged.
     */
    private final List<ProductPromotionsVO> list = new ArrayList<>();
    private final PromotionAdapter adapter = new PromotionAdapter();
    private final TextView tv_promotion_title;
    private final TextView tv_promotion_empty;

    public PromotionDialog(Activity activity, ProductVO productVO, int requestCode) {
        super(activity);
        this.activity = activity;
        this.requestCode = requestCode;
        // Android requires requestWindowFeature to run before setContentView, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promotion);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        tv_promotion_title = (TextView) findViewById(R.id.tv_promotion_title);
        tv_promotion_empty = (TextView) findViewById(R.id.tv_promotion_empty);
        ListView lv_promotion = (ListView) findViewById(R.id.lv_promotion);
        lv_promotion.setAdapter(adapter);
        // The empty view shows while the list has no rows, so its text serves as both the loading
        // and the no-promotion message.
        lv_promotion.setEmptyView(tv_promotion_empty);
        lv_promotion.setOnItemClickListener((parent, view, position, id) -> {
            ProductPromotionsVO vo = list.get(position);
            Intent intent = new Intent(activity, PromoDetailAcitivity.class);
            intent.putExtra("productVariantID", vo.getProductVariantID());
            intent.putExtra("promotionID", vo.getPromotionID());
            // The result goes to the activity's onActivityResult, not to this dialog, keyed by
            // this request code.
            activity.startActivityForResult(intent, this.requestCode);
        });
        findViewById(R.id.tv_promotion_close).setOnClickListener(v -> dismiss());
        // This runs last because setProductVO writes to the text views assigned above.
        setProductVO(productVO);
    }

    /** The request code its promotion page is opened with. */
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Shows another product; its promotions arrive later through listViewNotify.
     */
    public void setProductVO(ProductVO productVO) {
        list.clear();
        // Refreshing at once keeps the previous product's rows from staying visible while the new
        // promotions load.
        adapter.notifyDataSetChanged();
        tv_promotion_empty.setText("正在加载促销活动...");
        // A null product or an empty variant name falls back to the generic title.
        String name = productVO == null ? null : productVO.getVariantName();
        tv_promotion_title.setText(TextUtils.isEmpty(name) ? "选择促销" : name);
    }

    public void listViewNotify(List<ProductPromotionsVO> promotions) {
        list.clear();
        // promotions must not be null, since ArrayList.addAll throws on null. An empty list leaves
        // the empty view showing, now with the no-promotion text.
        list.addAll(promotions);
        tv_promotion_empty.setText("该商品暂无促销活动");
        adapter.notifyDataSetChanged();
    }

    private class PromotionAdapter extends BaseAdapter {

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
            // The row position doubles as the ID, because the rows have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its texts are rewritten.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_dialog_promotion, null);
            }
            // The price is formatted to two decimals, so 12.5 shows as ￥12.50.
            ProductPromotionsVO vo = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_promotion_name)).setText(vo.getPromotionName());
            TextView tvTips = (TextView) convertView.findViewById(R.id.tv_promotion_tips);
            // Tips fall back to the description when they are null or empty.
            tvTips.setText(TextUtils.isEmpty(vo.getTips()) ? vo.getDescription() : vo.getTips());
            ((TextView) convertView.findViewById(R.id.tv_promotion_price))
                    .setText(String.format(Locale.CHINA, "￥%.2f", vo.getNowPrice()));
            return convertView;
        }
    }
}
