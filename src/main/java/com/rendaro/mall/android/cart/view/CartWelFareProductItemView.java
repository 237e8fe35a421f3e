/*
 * One product line inside a welfare row. The constructor inflates the layout, and
 * setCartWelFareItemProductVO fills the image, name, quantity and price. Afterwards only the price
 * can be toggled, through setPriceVisibility.
 */
package com.rendaro.mall.android.cart.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.vo.CartWelFareItemProductVO;
import com.rendaro.mall.android.common.AppStatic;

import java.util.Locale;

public class CartWelFareProductItemView extends LinearLayout {


    private final ImageView iv_welfare_product_image;
    private final TextView tv_product_name;
    private final TextView tv_product_qty;
    private final TextView tv_product_price;


    private CartWelFareItemProductVO cartWelFareItemProductVO;


    public CartWelFareProductItemView(Context context) {
        super(context);
        View.inflate(context, R.layout.item_cart_welfare_product, this);
        iv_welfare_product_image = (ImageView) findViewById(R.id.iv_welfare_product_image);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_qty = (TextView) findViewById(R.id.tv_product_qty);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
    }


    public void setCartWelFareItemProductVO(CartWelFareItemProductVO cartWelFareItemProductVO) {
        this.cartWelFareItemProductVO = cartWelFareItemProductVO;

        // Glide is tied to this view, and the image loads with the shared AppStatic options.
        Glide.with(this).load(this.cartWelFareItemProductVO.getProductImagePath()).apply(AppStatic.glide_options).into(iv_welfare_product_image);
        tv_product_name.setText(cartWelFareItemProductVO.getVariantName());
        // %d requires an integer quantity, e.g. 2 shows "X 2". The price line shows 9.9 as "¥
        // 9.90".
        tv_product_qty.setText(String.format(Locale.CHINA, "X %d", cartWelFareItemProductVO.getQty()));
        tv_product_price.setText(String.format(Locale.CHINA, "¥ %.2f", cartWelFareItemProductVO.getPrice()));

    }

    public  void setPriceVisibility(int visibility){
        tv_product_price.setVisibility(visibility);
    }

}
