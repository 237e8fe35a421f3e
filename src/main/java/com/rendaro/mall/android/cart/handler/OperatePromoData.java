/*
 * Groups a flat cart product list so that each promotion header row carries its member products,
 * and flattens that shape back into sync records. operatePromoData puts each header (promotion ID
 * above 0, variant ID 0) first and attaches to it the rows with the same promotion ID and a
 * nonzero variant ID. It then appends the rows that are neither headers nor members, in their
 * original order. getListSync turns a list in that shape into CartItemSyncVO records, expanding
 * headers into their members and adding one record per gift.
 */
package com.rendaro.mall.android.cart.handler;

import com.rendaro.mall.android.cart.vo.CartItemSyncVO;
import com.rendaro.mall.android.greendao.LocalCartItemGift;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理促销活动商品数据
 */
public class OperatePromoData {
    //处理促销商品
    public List<LocalCartItemProduct> operatePromoData(List<LocalCartItemProduct> listCartItemProduct){
        List<LocalCartItemProduct> newList = new ArrayList<>();
        List<LocalCartItemProduct> removeList = new ArrayList<>();
        for(LocalCartItemProduct localCartItemProduct :listCartItemProduct){
            // Example: rows A (promotion 7, variant 0), B (promotion 7, variant 12) and C
            // (promotion 0, variant 5) give [A, C], with A holding the child list [B].
            if(localCartItemProduct.getPromotionID() > 0 && localCartItemProduct.getProductVariantID() == 0){
                newList.add(localCartItemProduct);
                removeList.add(localCartItemProduct);
                List<LocalCartItemProduct> cartItemProductList = new ArrayList<>();
                for(LocalCartItemProduct localItemProduct :listCartItemProduct){
                    // The difference is zero exactly when the two promotion IDs are equal. The
                    // header itself never matches here, because its variant ID is 0.
                    if(localItemProduct.getPromotionID() - localCartItemProduct.getPromotionID() == 0 && localItemProduct.getProductVariantID() != 0){
                        cartItemProductList.add(localItemProduct);
                        removeList.add(localItemProduct);
                    }
                }

                // The child list is stored on the header object itself, so the input rows are
                // changed in place. A header with no matching rows gets an empty list.
                localCartItemProduct.setLocalCartItemProduct(cartItemProductList);
            }
        }
        // Whether a row is dropped is decided by List.contains, which relies on the rows' equals
        // method.
        for(LocalCartItemProduct localCartProduct : listCartItemProduct){
            if(!removeList.contains(localCartProduct)){
                newList.add(localCartProduct);
            }
        }

        return newList;
    }

    //获取同步的集合
    public List<CartItemSyncVO> getListSync(List<LocalCartItemProduct> listCartItemProduct){
        List<CartItemSyncVO> listSyncVO = new ArrayList<>();
        for(LocalCartItemProduct localCartItemProduct : listCartItemProduct){
            // A header, meaning a row with a non-null child list, emits one record per child and
            // none for itself, so an empty child list emits no product record. A plain row emits
            // its own record.
            if(localCartItemProduct.getLocalCartItemProduct() != null){
                for(LocalCartItemProduct localCartItemProduct1 : localCartItemProduct.getLocalCartItemProduct()){
                    CartItemSyncVO s = new CartItemSyncVO();
                    s.setProductVariantID(localCartItemProduct1.getProductVariantID());
                    // Product records always carry gift item ID 0L; only the gift records below
                    // copy a real gift item ID.
                    s.setPromotionGiftItemID(0L);
                    s.setPromotionID(localCartItemProduct1.getPromotionID());
                    s.setPromotionItemID(localCartItemProduct1.getPromotionItemID());
                    s.setQty(localCartItemProduct1.getQty());
                    s.setStepQty(localCartItemProduct1.getStepQty());
                    listSyncVO.add(s);
                }
            }else{
                CartItemSyncVO s = new CartItemSyncVO();
                s.setProductVariantID(localCartItemProduct.getProductVariantID());
                s.setPromotionGiftItemID(0L);
                s.setPromotionID(localCartItemProduct.getPromotionID());
                s.setPromotionItemID(localCartItemProduct.getPromotionItemID());
                s.setQty(localCartItemProduct.getQty());
                s.setStepQty(localCartItemProduct.getStepQty());
                listSyncVO.add(s);
            }

            // Gifts are read only from the top-level row's gift list, and their records follow
            // that row's product records.
            if(localCartItemProduct.getListGift() != null){
                for(LocalCartItemGift localCartItemGift : localCartItemProduct.getListGift()) {
                    CartItemSyncVO s = new CartItemSyncVO();
                    s.setProductVariantID(localCartItemGift.getProductVariantID());
                    s.setPromotionGiftItemID(localCartItemGift.getPromotionGiftItemID());
                    s.setPromotionID(localCartItemGift.getPromotionID());
                    s.setPromotionItemID(localCartItemGift.getPromotionItemID());
                    s.setQty(localCartItemGift.getQty());
                    s.setStepQty(localCartItemGift.getStepQty());
                    listSyncVO.add(s);
                }
            }
        }
        return listSyncVO;
    }
}
