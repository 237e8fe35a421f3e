/*
 * Shows one gift item as a row with a checkbox, name, price or flag label, and quantity, inflated
 * from view_product_detail_gift into this LinearLayout. Every constructor calls init, which
 * inflates the layout and caches the child views, so setProductGiftItemVO can only run after
 * construction. setProductGiftItemVO copies the item's fields into those views. The checkbox
 * listener writes the user's choice back into the same item object, so the view and the bound
 * ProductGiftItemVO share the Check state.
 */
package com.rendaro.mall.android.product.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.product.vo.ProductGiftItemVO;

/**
 * 赠品
 */
public class ProductDetailGiftView extends LinearLayout {
    private ProductGiftItemVO productGiftItemVO;

    public ProductGiftItemVO getProductGiftItemVO() {
        return productGiftItemVO;
    }

    public void setProductGiftItemVO(ProductGiftItemVO productGiftItemVO) {
        // The item is stored before setChecked runs, so the listener that setChecked may trigger
        // writes the value back into the new item and not into the previously bound one.
        this.productGiftItemVO = productGiftItemVO;

        cbGift.setChecked(productGiftItemVO.getCheck());

        tvName.setText(productGiftItemVO.getVariantName());

        // A positive price shows the formatted price and a usable checkbox, for example 12.5
        // becomes "￥12.50". Zero or a negative price shows the flag label instead and hides the
        // checkbox with INVISIBLE, so it still takes up its space in the row.
        if (productGiftItemVO.getPrice() > 0) {
            tvPrice.setText(String.format("￥%#.2f", productGiftItemVO.getPrice()));
            tvPrice.setVisibility(VISIBLE);
            tvFlag.setVisibility(GONE);
            cbGift.setVisibility(VISIBLE);
        } else {
            tvPrice.setVisibility(GONE);
            tvFlag.setVisibility(VISIBLE);
            cbGift.setVisibility(INVISIBLE);
        }

        // A quantity of 3 is shown as "X3".
        tvQty.setText(String.format("X%d", productGiftItemVO.getQty()));
    }

    private CheckBox cbGift;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvFlag;
    private TextView tvQty;

    Context context;

    public ProductDetailGiftView(Context context) {
        super(context);
        init(context, null);
    }

    public ProductDetailGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    public ProductDetailGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_product_detail_gift, this, true);
        cbGift = (CheckBox) findViewById(R.id.cbGift);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvFlag = (TextView) findViewById(R.id.tvFlag);
        tvQty = (TextView) findViewById(R.id.tvQty);

        cbGift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox can change before any item has been bound, so the write-back is
                // skipped while productGiftItemVO is still null.
                if (productGiftItemVO != null) {
                    productGiftItemVO.setCheck(isChecked);
                }
            }
        });
    }

}
