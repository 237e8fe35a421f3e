/*
 * List row for the promotion dialog, created and filled by MyAdapter. The constructor inflates the
 * row layout once, and setData refills the image, name, prices and quantity for each position. The
 * member price is struck through beside the promotional price, and both use two decimals.
 */
package com.rendaro.mall.android.cart.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.vo.LargeSpendingItemVO;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.MyAdapterItemLayout;

import java.util.Locale;

public class CartPromotionDialogItemView extends MyAdapterItemLayout<LargeSpendingItemVO> {

    private final ImageView iv_product_image;
    private final TextView tv_product_name;
    private final TextView tv_product_price;
    private final TextView tv_product_member_price;
    private final TextView tv_product_amount;
    private Context context;

    public CartPromotionDialogItemView(Context context) {
        super(context);
        this.context = context;

        View.inflate(context, R.layout.item_cart_dialog_promotion, this);

        iv_product_image = (ImageView) findViewById(R.id.iv_product_image);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_product_member_price = (TextView) findViewById(R.id.tv_product_member_price);
        tv_product_amount = (TextView) findViewById(R.id.tv_product_amount);

    }

    @Override
    public void setData(LargeSpendingItemVO largeSpendingItemVO, int position, ViewGroup parent) {

        // A null item returns early, leaving whatever the reused row last showed.
        if (largeSpendingItemVO == null) {
            return;
        }

        Glide.with(context).load(largeSpendingItemVO.getItemImagePath()).apply(AppStatic.glide_options).into(iv_product_image);
        tv_product_name.setText(largeSpendingItemVO.getVariantName());
        tv_product_member_price.setText(String.format(Locale.CHINA, "￥%.2f", largeSpendingItemVO.getRetailMemberPrice()));
        // setFlags replaces the paint's flags with strike-through plus anti-alias rather than
        // adding to the existing ones.
        tv_product_member_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_product_price.setText(String.format(Locale.CHINA, "￥%.2f", largeSpendingItemVO.getPrice()));
        // %s prints the quantity through its string form, e.g. 3 becomes "X  3".
        tv_product_amount.setText(String.format(Locale.CHINA, "X  %s", largeSpendingItemVO.getQty()));
    }
}
