/*
 * Shows one gift line attached to a product: a flag label, the gift's name and a quantity.
 * setProductGiftItemVO must run before setGiftNum, because setGiftNum reads the stored gift
 * without a null check. getGiftStepQty tolerates the unset state and falls back to 1.
 */
package com.rendaro.mall.android.bespeak.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.product.vo.ProductGiftItemVO;

import java.util.Locale;

public class BespeakGiftItemView extends FrameLayout {
    private final TextView tv_gift_name;
    private final TextView tv_gift_num;
    private final TextView tv_flag;
    /**
     * Null until setProductGiftItemVO is called.
     */
    private ProductGiftItemVO productGiftItemVO;

    public BespeakGiftItemView(Context context) {
        super(context);
        View.inflate(context, R.layout.item_bespeak_gift_item_view, this);
        tv_gift_name = (TextView) this.findViewById(R.id.tv_gift_name);
        tv_gift_num = (TextView) this.findViewById(R.id.tv_gift_num);
        tv_flag = (TextView) this.findViewById(R.id.tv_flag);
    }

    public void setProductGiftItemVO(ProductGiftItemVO productGiftItemVO) {
        this.productGiftItemVO = productGiftItemVO;
        // A positive price marks a paid add-on, shown as "换购" on a red rectangle; a zero or
        // negative price shows "赠" on a red oval.
        if (productGiftItemVO.getPrice() > 0) {
            tv_flag.setText("换购");
            tv_flag.setBackgroundResource(R.drawable.bg_rectangle_red);
        } else {
            tv_flag.setText("赠");
            tv_flag.setBackgroundResource(R.drawable.bg_rectangle_red_oval);
        }

        tv_gift_name.setText(productGiftItemVO.getVariantName());
        // Locale.CHINA fixes the digit format, so a gift quantity of 2 shows as "X2".
        tv_gift_num.setText(String.format(Locale.CHINA, "X%d", productGiftItemVO.getQty()));
    }

    /**
     * Scales the per-item gift quantity by the cart quantity: cartQty 3 with a gift qty of 2 shows
     * "X6".
     */
    public void setGiftNum(int cartQty) {
        int i = cartQty * productGiftItemVO.getQty();
        tv_gift_num.setText(String.format(Locale.CHINA, "X%d", i));
    }

    /**
     * Returns how much the gift count grows per unit of product; 1 when no gift has been set yet.
     */
    public int getGiftStepQty() {
        if (productGiftItemVO == null) {
            return 1;
        } else {
            return productGiftItemVO.getQty();
        }
    }
}
