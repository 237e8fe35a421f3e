package com.rendaro.mall.android.user.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.MyAdapterItemLayout;
import com.rendaro.mall.android.product.vo.ProductInfoVO;

import java.util.Locale;

/**
 * 猜你喜欢: one product of the "guess you like" grid on the account page: picture, name and price.
 * The page finds ivProduct and tvVarriantName in the row for the shared-element jump to the
 * product detail.
 */
public class InterestProductItemView extends MyAdapterItemLayout<ProductInfoVO> {

    private final ImageView ivProduct;
    private final TextView tvVarriantName;
    private final TextView tvPrice;

    public InterestProductItemView(Context context) {
        super(context);
        View.inflate(context, R.layout.item_interest_product, this);
        ivProduct = (ImageView) findViewById(R.id.ivProduct);
        tvVarriantName = (TextView) findViewById(R.id.tvVarriantName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
    }

    @Override
    public void setData(ProductInfoVO data, int position, ViewGroup parent) {
        tvVarriantName.setText(data.getVariantName());
        tvPrice.setText(String.format(Locale.CHINA, "￥%.2f", data.getNowPrice()));
        Glide.with(getContext()).load(data.getItemImagePath()).apply(AppStatic.glide_options).into(ivProduct);
    }
}
