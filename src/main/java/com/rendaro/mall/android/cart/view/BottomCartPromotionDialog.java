/*
 * Bottom-style dialog that shows one gift line above a list of promotion items. It closes when the
 * backdrop view or the complete button is tapped. The constructor inflates the layout, wires the
 * clicks and binds a MyAdapter to listLargeSpending. setData then replaces that list's contents in
 * place and notifies the adapter, while setGift fills the fixed gift row.
 */
package com.rendaro.mall.android.cart.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.vo.LargeSpendingItemVO;
import com.rendaro.mall.android.common.view.MyAdapter;
import com.rendaro.mall.android.greendao.LocalCartItemGift;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BottomCartPromotionDialog extends Dialog implements View.OnClickListener {


    Context mContext;
    LocalCartItemGift gift;
    /**
     * Backing list shared with the adapter. It must be changed in place, not reassigned, or the
     * adapter keeps showing the old list.
     */
    List<LargeSpendingItemVO> listLargeSpending = new ArrayList<>();
    private final View v_finish;
    private final TextView tv_title;
    private final TextView tvName;
    private final TextView tvFlag;
    private final TextView tvUnitPrice;
    private final TextView tvQty;

    private final ListView lv_cart_promotion;
    private final TextView tv_complete;
    MyAdapter<CartPromotionDialogItemView, LargeSpendingItemVO> adapter;


    public BottomCartPromotionDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
        mContext = context;

        View view = View.inflate(mContext, R.layout.popup_promotion, null);


        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        v_finish = view.findViewById(R.id.v_finish);


        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // The gift row's checkbox is hidden, because this dialog only displays the gift.
        view.findViewById(R.id.cbGift).setVisibility(View.GONE);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvFlag = (TextView) view.findViewById(R.id.tvFlag);
        tvUnitPrice = (TextView) view.findViewById(R.id.tvUnitPrice);
        tvQty = (TextView) view.findViewById(R.id.tvQty);
        tvUnitPrice.setTextColor(Color.RED);

        lv_cart_promotion = (ListView) view.findViewById(R.id.lv_cart_promotion);
        tv_complete = (TextView) view.findViewById(R.id.tv_complete);


        v_finish.setOnClickListener(this);
        tv_complete.setOnClickListener(this);

        adapter = new MyAdapter<>(mContext, listLargeSpending, CartPromotionDialogItemView.class, LargeSpendingItemVO.class);
        lv_cart_promotion.setAdapter(adapter);


    }

    public void setData(List<LargeSpendingItemVO> list) {
        // A null list leaves the current items untouched, while an empty list clears them.
        if (list == null) {
            return;
        }

        listLargeSpending.clear();
        listLargeSpending.addAll(list);
        adapter.notifyDataSetChanged();

    }

    public void setGift(LocalCartItemGift gift) {
        // A null gift keeps the previous gift and row text.
        if (gift == null) {
            return;
        }
        this.gift = gift;
        tvName.setText(gift.getVariantName());

        // A positive price shows the 换购 tag and a two-decimal price, e.g. 12.5 as ￥12.50. Zero or
        // a negative price shows 赠 and blanks the price.
        if (gift.getPrice() > 0) {
            tvFlag.setText("换购");
            tvUnitPrice.setText(String.format(Locale.CHINA, "￥%.2f", gift.getPrice()));
        } else {
            tvFlag.setText("赠");
            tvUnitPrice.setText("");
        }


        // The quantity is always blanked in this dialog.
        tvQty.setText("");

    }

    @Override
    public void onClick(View view) {
        // Both the backdrop view and the complete button simply dismiss the dialog.
        switch (view.getId()) {

            case R.id.tv_complete:
            case R.id.v_finish:
                dismiss();
                break;

        }
    }
}
