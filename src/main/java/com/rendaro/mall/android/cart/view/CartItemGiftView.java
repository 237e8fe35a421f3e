/*
 * Compound row that renders one cart gift: an optional checkbox, the name, a paid-add-on or free
 * tag with a price, and the quantity. setProductGiftItemVO binds a LocalCartItemGift; it relies on
 * init, which every constructor calls, having found the child views. The checkbox listener
 * installed in init writes the checked state back into the bound gift object.
 * setOnCheckedChangeListener replaces that listener.
 */
package com.rendaro.mall.android.cart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.vo.LargeSpendingItemVO;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.greendao.LocalCartItemGift;

public class CartItemGiftView extends LinearLayout {
    /**
     * Held only for callers through the getter and setter; nothing in this view reads it.
     */
    LargeSpendingItemVO LargeSpending;

    public LargeSpendingItemVO getLargeSpending() {
        return LargeSpending;
    }

    public void setLargeSpending(LargeSpendingItemVO largeSpending) {
        LargeSpending = largeSpending;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    public CheckBox cbGift;
    public TextView tvName;
    public TextView tvUnitPrice;
    Context context;
    private TextView tvFlag;

    private LocalCartItemGift localCartItemGift = null;

    public CartItemGiftView(Context context) {
        super(context);
        init(context, null);
    }

    public CartItemGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    public CartItemGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LocalCartItemGift getProductGiftItemVO() {
        return localCartItemGift;
    }

    public void setProductGiftItemVO(LocalCartItemGift gift) {
        localCartItemGift = gift;
        // The gift must be non-null, since its fields are read at once. A null check flag hides
        // the checkbox. A non-null flag shows the box and copies the value; because the init
        // listener is already attached, this also writes the same value back to the gift.
        if (localCartItemGift.getCheck() == null) {
            cbGift.setVisibility(GONE);
        } else {
            cbGift.setVisibility(VISIBLE);
            cbGift.setChecked(localCartItemGift.getCheck());
        }

        ToolsUtil.setVariantName4FuckingServer(gift, tvName, context);

        // A positive price shows the price with two decimals, e.g. 12.5 as ￥12.50, and the 换购 tag
        // on a red rectangle. Otherwise the 赠 tag sits on a red oval and the price is hidden.
        if (gift.getPrice() > 0) {
            tvUnitPrice.setText(String.format("￥%#.2f", gift.getPrice()));
            tvUnitPrice.setVisibility(VISIBLE);
            tvFlag.setText("换购");
            tvFlag.setBackgroundResource(R.drawable.bg_rectangle_red);
        } else {
            tvFlag.setText("赠");
            tvFlag.setBackgroundResource(R.drawable.bg_rectangle_red_oval);
            tvUnitPrice.setVisibility(GONE);
        }

        tvQty.setText(String.format("X%d", gift.getQty()));

        // The text is set first, but it is hidden when the quantity is zero or below. For example,
        // 0 hides X0 while 2 shows X2.
        if (gift.getQty() <= 0) {
            tvQty.setVisibility(GONE);
        } else {
            tvQty.setVisibility(VISIBLE);
        }
        // The gift is stored as the checkbox tag, so a listener that receives the CompoundButton
        // can read back which gift it belongs to.
        cbGift.setTag(gift);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        // Replaces the listener set in init, so the gift's check flag no longer follows the box
        // unless the new listener updates it.
        cbGift.setOnCheckedChangeListener(l);
    }

    public TextView tvQty;

    public void setChecked(boolean checked) {
        cbGift.setChecked(checked);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_cart_item_gift, this, true);
        cbGift = (CheckBox) findViewById(R.id.cbGift);
        tvName = (TextView) findViewById(R.id.tvName);
        tvUnitPrice = (TextView) findViewById(R.id.tvUnitPrice);
        tvQty = (TextView) findViewById(R.id.tvQty);
        tvFlag = (TextView) findViewById(R.id.tvFlag);

        // Default listener that keeps the bound gift's check flag in step with the box. Before any
        // gift is bound, it does nothing.
        cbGift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (localCartItemGift != null) {
                    localCartItemGift.setCheck(isChecked);
                }
            }
        });
    }
}
