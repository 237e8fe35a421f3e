package com.rendaro.mall.android.common;

import android.view.View;
import android.widget.TextView;

import com.rendaro.mall.android.cart.service.CartServiceImpl;
import com.rendaro.mall.android.cart.service.LocalCartServiceImpl;
import com.rendaro.mall.android.cart.vo.CartWelFareVO;
import com.rendaro.mall.android.greendao.LocalCartItemGift;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 购物车数量
 * Works out how many items the cart holds and shows the number on a badge: hidden at 0. A
 * logged-in user's cart is on the server (the local lines are synced to it first); otherwise it
 * is the local cart. The number is kept in AppStatic.Cart_Num and returnCartNum.
 */
public class GetCartNum {

    /** The last count worked out or set by a screen. */
    public static int returnCartNum = 0;

    private static GetCartNum instance;
    private WeakReference<TextView> badge = new WeakReference<>(null);

    private GetCartNum() {
    }

    /** A badge passed here replaces the earlier one; null keeps it. */
    public static synchronized GetCartNum getInstance(TextView tvCartNum) {
        if (instance == null) {
            instance = new GetCartNum();
        }
        if (tvCartNum != null) {
            instance.badge = new WeakReference<>(tvCartNum);
        }
        return instance;
    }

    /**
     * After start, login or a store change: the local cart is counted at once, then a logged-in
     * user's local lines are synced to the server and the server's count is shown.
     */
    public void setCartListNum4First() {
        if (!AppStatic.isLogined()) {
            show(countLocal());
            return;
        }
        syncAndShow();
    }

    /** Shows the last known count at once, then refreshes it as setCartListNum4First does. */
    public void getCarListNum() {
        show(AppStatic.Cart_Num);
        setCartListNum4First();
    }

    private void syncAndShow() {
        CartServiceImpl.syncStatic(MallApplication.getContext(), new CartServiceImpl.OnWelFareListDataGotListener() {
            @Override
            public void onWelFareListDataGot(List<CartWelFareVO> cartWelFareVOList) {
                show(AppStatic.Cart_Num);
            }
        });
    }

    /** Lines (a combination counts its members) and their gifts, by quantity. */
    private int countLocal() {
        int count = 0;
        List<LocalCartItemProduct> list = new LocalCartServiceImpl(MallApplication.getContext()).getList();
        for (LocalCartItemProduct item : list) {
            // A combination's head row (variant 0) carries no units of its own.
            if (item.getProductVariantID() != null && item.getProductVariantID() != 0 && item.getQty() != null) {
                count += item.getQty();
            }
            for (LocalCartItemGift gift : item.getListGift()) {
                if (gift.getQty() != null) {
                    count += gift.getQty();
                }
            }
        }
        return count;
    }

    private void show(int count) {
        returnCartNum = count;
        AppStatic.Cart_Num = count;
        TextView tvCartNum = badge.get();
        if (tvCartNum != null) {
            tvCartNum.setText(String.valueOf(count));
            tvCartNum.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
