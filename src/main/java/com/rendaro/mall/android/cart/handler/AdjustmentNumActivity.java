/*
 * Lets the user pick a new quantity for one cart line and hands it back to the caller. onCreate
 * reads the line from the intent, shows the stock tip and fills the box with the current quantity.
 * The minus and plus buttons step the typed number, and the confirm button checks the number
 * before returning it. Stock bounds apply only through hasStockLimit, so a line with no known
 * stock, or a line with variant 0, has no upper bound.
 */
package com.rendaro.mall.android.cart.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;

import java.util.Locale;

/**
 * 调整购物车商品数量
 * Started for a result with either the cart line as "LocalCartItemProduct" or its fields
 * ProductVariantID, PromotionID, Qty and UUStockQty. RESULT_OK returns ProductVariantID,
 * PromotionID and the new quantity in Qty (the whole quantity, not a step).
 */
public class AdjustmentNumActivity extends BaseActivity implements View.OnClickListener {

    private long productVariantID;
    private long promotionID;
    private int stockQty;
    private EditText et_num;
    private TextView tv_stock_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adjustment_num);

        // qty is filled on either branch and is used only to fill the box at the end of onCreate.
        int qty;
        Intent intent = getIntent();
        LocalCartItemProduct item = (LocalCartItemProduct) intent.getSerializableExtra("LocalCartItemProduct");
        if (item != null) {
            productVariantID = item.getProductVariantID();
            promotionID = item.getPromotionID();
            qty = item.getQty();
            // toInt turns an unset stock count into 0, which hasStockLimit reads as no limit.
            stockQty = toInt(item.getUUStockQty());
        } else {
            productVariantID = intent.getLongExtra("ProductVariantID", 0);
            promotionID = intent.getLongExtra("PromotionID", 0);
            // Without a Qty extra the box starts at 1.
            qty = intent.getIntExtra("Qty", 1);
            stockQty = intent.getIntExtra("UUStockQty", 0);
        }

        et_num = (EditText) findViewById(R.id.et_num);
        tv_stock_tip = (TextView) findViewById(R.id.tv_stock_tip);
        findViewById(R.id.tv_num_sub).setOnClickListener(this);
        findViewById(R.id.tv_num_add).setOnClickListener(this);
        findViewById(R.id.tv_adjust_cancel).setOnClickListener(this);
        findViewById(R.id.tv_adjust_sure).setOnClickListener(this);

        // A bundle header (variant 0) has no stock of its own; its items are checked by the cart.
        if (hasStockLimit()) {
            tv_stock_tip.setText(String.format(Locale.CHINA, "库存%d件", stockQty));
        } else {
            tv_stock_tip.setVisibility(View.GONE);
        }
        setNum(qty);
    }

    /**
     * Both conditions must hold. For example, variant 12 with stock 5 caps the quantity at 5,
     * while variant 12 with stock 0, or variant 0 with stock 5, has no cap.
     */
    private boolean hasStockLimit() {
        return productVariantID != 0 && stockQty > 0;
    }

    /**
     * Reads the typed quantity; empty or unreadable text counts as 0.
     */
    private int getNum() {
        String text = et_num.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setNum(int num) {
        et_num.setText(String.valueOf(num));
        // Moves the cursor after the last digit, so typing adds to the end of the number.
        et_num.setSelection(et_num.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_num_sub: {
                int num = getNum();
                // Minus stops at 1. With 1 typed nothing changes, and empty text (read as 0) is
                // not changed either.
                if (num > 1) {
                    setNum(num - 1);
                }
                break;
            }
            case R.id.tv_num_add: {
                int num = getNum();
                // Plus is checked against stock before stepping. With stock 5 and 5 typed, the
                // toast shows and the box stays at 5; with empty text the box steps to 1.
                if (hasStockLimit() && num + 1 > stockQty) {
                    toast(String.format(Locale.CHINA, "最多只能购买%d件", stockQty));
                } else {
                    setNum(num + 1);
                }
                break;
            }
            case R.id.tv_adjust_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_adjust_sure: {
                int num = getNum();
                // Confirm refuses anything below 1, including empty or non-numeric text, and keeps
                // the dialog open.
                if (num < 1) {
                    toast("购买数量不能小于1");
                    return;
                }
                // A number above stock is clamped rather than returned. With stock 5 and 8 typed,
                // the box is reset to 5 and the user must confirm again.
                if (hasStockLimit() && num > stockQty) {
                    toast(String.format(Locale.CHINA, "最多只能购买%d件", stockQty));
                    setNum(stockQty);
                    return;
                }
                // The result uses the same keys as the extras onCreate reads, so the caller can
                // read it back the same way.
                Intent data = new Intent();
                data.putExtra("ProductVariantID", productVariantID);
                data.putExtra("PromotionID", promotionID);
                data.putExtra("Qty", num);
                setResult(RESULT_OK, data);
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * The stock count may be unset on a line read from the local cart.
     */
    private static int toInt(Integer value) {
        return value == null ? 0 : value;
    }
}
