/*
 * Row for one welfare offer in the cart: a checkbox, the offer name, and one nested row per
 * product. setCartWelFareVO restores the checked state saved through BaseActivity and rebuilds the
 * product rows. It also installs a listener that updates the matching entry in
 * AppStatic.makeOrdersInfoVO and saves the new state. setCheckBoxAndPriceVisibility casts every
 * child of the product container, which holds because only this class adds children there.
 */
package com.rendaro.mall.android.cart.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.vo.CartWelFareItemProductVO;
import com.rendaro.mall.android.cart.vo.CartWelFareVO;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.ImageCheckBox;

import java.util.List;

public class CartWelFareItemView extends LinearLayout {

    private Context context;
    private ImageCheckBox cb_welfare;
    private TextView tv_welfare_name;
    private LinearLayout ll_welfare_item;


    private CartWelFareVO cartWelFareVO;

    public CartWelFareItemView(Context context) {
        super(context);

        this.context = context;
        View.inflate(context, R.layout.item_cart_welfare_item, this);
        cb_welfare = (ImageCheckBox) findViewById(R.id.cb_welfare);
        tv_welfare_name = (TextView) findViewById(R.id.tv_welfare_name);
        ll_welfare_item = (LinearLayout) findViewById(R.id.ll_welfare_item);
    }

    public void setCartWelFareVO(CartWelFareVO cartWelFareVO, OnClickListener onClickListener) {
        this.cartWelFareVO = cartWelFareVO;

        tv_welfare_name.setText(cartWelFareVO.getWelFareName());

        // The saved state is keyed by the receive ID as a string, so it survives rebinding and
        // recreating the view.
        boolean welfareCheckedState = BaseActivity.getWelfareCheckedState(context, String.valueOf(this.cartWelFareVO.getWelFareReceiveID()));

        //设置选择框
        this.cartWelFareVO.setSelected(welfareCheckedState);
        // The box is set before the listener below is installed, so on a first bind this restore
        // does not write back to AppStatic or storage.
        cb_welfare.setChecked(welfareCheckedState);

        List<CartWelFareItemProductVO> cartWelFareItemProductVOList = cartWelFareVO.getCartWelFareItemProductVOList();
        CartWelFareProductItemView cartWelFareProductItemView;

        // Clears the rows from any earlier bind, so products are not duplicated when the view is
        // reused.
        ll_welfare_item.removeAllViews();

        // The product list must be non-null; an empty list leaves the container empty.
        for (CartWelFareItemProductVO cartWelFareItemProductVO : cartWelFareItemProductVOList) {
            cartWelFareProductItemView = new CartWelFareProductItemView(context);
            cartWelFareProductItemView.setCartWelFareItemProductVO(cartWelFareItemProductVO);
            ll_welfare_item.addView(cartWelFareProductItemView);
        }

        cb_welfare.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 保存选择状态
            for (CartWelFareVO welFareVO : AppStatic.makeOrdersInfoVO.getCartWelFareVOList()) {
                // Only the first entry with the same receive ID is updated. If none matches, only
                // the saved state changes.
                if (welFareVO.getWelFareReceiveID() == this.cartWelFareVO.getWelFareReceiveID()) {
                    welFareVO.setSelected(isChecked);
                    break;
                }
            }

            BaseActivity.saveWelfareCheckedState(context, String.valueOf(this.cartWelFareVO.getWelFareReceiveID()), isChecked);
        });

        // The caller's click listener is attached in addition to the checked-change listener
        // above.
        cb_welfare.setOnClickListener(onClickListener);
    }

    /**
     * Applies one visibility to the checkbox and to every product row's price, e.g. View.GONE
     * hides both.
     */
    public  void setCheckBoxAndPriceVisibility(int visibility){
        cb_welfare.setVisibility(visibility);

        if (ll_welfare_item.getChildCount()>0){
            for (int i = 0; i < ll_welfare_item.getChildCount(); i++) {
                CartWelFareProductItemView cartWelFareItemView = (CartWelFareProductItemView) ll_welfare_item.getChildAt(i);
                 if (cartWelFareItemView !=null){
                     cartWelFareItemView.setPriceVisibility(visibility);
                 }
            }
        }
    }

}
