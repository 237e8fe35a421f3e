/*
 * Copies product fields from the list, favourite, detail and order objects into two shapes: a
 * LocalCartItemProduct for the local cart and a ProductVO for opening a product. The list and
 * favourite lines go through newLine, which fixes one unit, a step of one, no gifts and a checked,
 * valid state, and then adds their own names, prices and stock. The detail line fills the same
 * fields by hand and also copies the quantity, step and gifts the detail page holds. Each method
 * builds new objects and keeps no state.
 */
package com.rendaro.mall.android.common;

import com.rendaro.mall.android.greendao.LocalCartItemGift;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.product.vo.ProductDetailVO;
import com.rendaro.mall.android.product.vo.ProductGiftItemVO;
import com.rendaro.mall.android.product.vo.ProductInfoVO;
import com.rendaro.mall.android.product.vo.ProductVO;
import com.rendaro.mall.android.user.vo.MyFavoriteVO;
import com.rendaro.mall.android.user.vo.OrdersProductVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品数据转换
 * Turns the product objects of the lists and the detail page into a local cart line (one unit,
 * checked) or into the ProductVO that the detail page and the promotion dialog take.
 */
public class ProductParse {

    private ProductParse() {
    }

    /** 详情页加入购物车: one step (plus is +1 or -1) with the detail's gifts. */
    public static LocalCartItemProduct PreaseLocalCartItemProduct(ProductDetailVO detailVO) {
        // The detail and its ProductInfo must be present: a null in either throws before any field
        // is copied.
        ProductInfoVO info = detailVO.getProductInfo();
        LocalCartItemProduct item = new LocalCartItemProduct();
        item.setProductVariantID(info.getProductVariantID());
        item.setPromotionID(info.getPromotionID());
        item.setPromotionItemID(info.getPromotionItemID());
        item.setVariantName(info.getVariantName());
        item.setProductTypeKey(info.getProductTypeKey());
        item.setIsPreDel(info.getIsPreDel());
        item.setQty(info.getPlus());
        // Unlike newLine, the step and the item count come from the detail rather than being fixed
        // at 1 and 0.
        item.setStepQty(info.getStepQty());
        item.setUUStockQty(info.getUUStockQty());
        item.setItemCount(info.getItemCount());
        item.setRetailUnitPrice(info.getRetailUnitPrice());
        item.setRetailMemberPrice(info.getRetailMemberPrice());
        item.setUnitPrice(info.getUnitPrice());
        item.setItemImagePath(info.getItemImagePath());
        item.setPromotionName(info.getPromotionName());
        // A promotion counts as running only for a positive ID: 12 gives true, 0 gives false;
        // newLine uses the same test.
        item.setPromotionStatus(info.getPromotionID() > 0);
        // The line starts checked and valid, the same state newLine gives the list and favourite
        // lines.
        item.setCheck(true);
        item.setIsValid(true);

        // The gifts belong to this line through its PromotionID and PromotionItemID.
        List<LocalCartItemGift> gifts = new ArrayList<>();
        // With no gifts on the detail the line still gets an empty list, never null, so code that
        // loops over getListGift, as GetCartNum.countLocal does, needs no null check.
        if (detailVO.getListGiftItem() != null) {
            for (ProductGiftItemVO giftVO : detailVO.getListGiftItem()) {
                LocalCartItemGift gift = new LocalCartItemGift();
                gift.setProductVariantID(giftVO.getProductVariantID());
                gift.setPromotionID(info.getPromotionID());
                gift.setPromotionItemID(info.getPromotionItemID());
                gift.setPromotionGiftItemID(giftVO.getPromotionGiftItemID());
                gift.setVariantName(giftVO.getVariantName());
                gift.setIsPreDel(giftVO.getIsPreDel());
                gift.setQty(giftVO.getQty());
                gift.setStepQty(giftVO.getStepQty());
                gift.setUUStockQty(giftVO.getUUStockQty());
                gift.setPrice(giftVO.getPrice());
                gift.setRetailUnitPrice(giftVO.getRetailUnitPrice());
                // Each gift keeps its own check flag from the detail, so a gift can be unchecked
                // while the line itself is checked.
                gift.setCheck(giftVO.getCheck());
                gifts.add(gift);
            }
        }
        item.setListGift(gifts);
        return item;
    }

    /** 列表加入购物车: one unit, no gifts. */
    public static LocalCartItemProduct preaseLocalCartItemProduct(ProductVO vo) {
        LocalCartItemProduct item = newLine(vo.getProductVariantID(), vo.getPromotionID(), vo.getPromotionItemID());
        item.setVariantName(vo.getVariantName());
        item.setProductTypeKey(vo.getProductTypeKey());
        item.setIsPreDel(vo.getIsPreDel());
        item.setUUStockQty(vo.getUUStockQty());
        item.setRetailUnitPrice(vo.getRetailUnitPrice());
        item.setRetailMemberPrice(vo.getRetailMemberPrice());
        // UnitPrice here is taken from the list's NowPrice; the detail form copies the detail's
        // UnitPrice instead.
        item.setUnitPrice(vo.getNowPrice());
        item.setItemImagePath(vo.getItemImagePath());
        item.setPromotionName(vo.getPromotionName());
        return item;
    }

    /** 收藏加入购物车: one unit, no gifts. */
    public static LocalCartItemProduct praseLocalCartItemFavoriteProduct(MyFavoriteVO vo) {
        // Same fields as the list form except PromotionName, which a favourite line does not get,
        // so it stays as a new LocalCartItemProduct has it.
        LocalCartItemProduct item = newLine(vo.getProductVariantID(), vo.getPromotionID(), vo.getPromotionItemID());
        item.setVariantName(vo.getVariantName());
        item.setProductTypeKey(vo.getProductTypeKey());
        item.setIsPreDel(vo.getIsPreDel());
        item.setUUStockQty(vo.getUUStockQty());
        item.setRetailUnitPrice(vo.getRetailUnitPrice());
        item.setRetailMemberPrice(vo.getRetailMemberPrice());
        item.setUnitPrice(vo.getNowPrice());
        item.setItemImagePath(vo.getItemImagePath());
        return item;
    }

    /**
     * Shared start of the list and favourite lines: one unit, a step of one, an item count of 0,
     * an empty gift list, and PromotionStatus set from whether promotionID is above 0.
     */
    private static LocalCartItemProduct newLine(long productVariantID, long promotionID, long promotionItemID) {
        LocalCartItemProduct item = new LocalCartItemProduct();
        item.setProductVariantID(productVariantID);
        item.setPromotionID(promotionID);
        item.setPromotionItemID(promotionItemID);
        item.setQty(1);
        item.setStepQty(1);
        item.setItemCount(0);
        item.setPromotionStatus(promotionID > 0);
        item.setCheck(true);
        item.setIsValid(true);
        item.setListGift(new ArrayList<LocalCartItemGift>());
        return item;
    }

    /** A favourite as the product the detail page and the promotion dialog take. */
    public static ProductVO parseLocalCartItemFavoriteVO(MyFavoriteVO vo) {
        // Besides the price and stock fields, a favourite passes on its BrandClubProductID, which
        // the detail form does not copy; UnitPrice, PromotionName and CategoryName are not set
        // here.
        ProductVO product = new ProductVO();
        product.setProductVariantID(vo.getProductVariantID());
        product.setPromotionID(vo.getPromotionID());
        product.setPromotionItemID(vo.getPromotionItemID());
        product.setVariantName(vo.getVariantName());
        product.setProductTypeKey(vo.getProductTypeKey());
        product.setIsPreDel(vo.getIsPreDel());
        product.setItemImagePath(vo.getItemImagePath());
        product.setNowPrice(vo.getNowPrice());
        product.setOldPrice(vo.getOldPrice());
        product.setIsMemberPrice(vo.getIsMemberPrice());
        product.setIsShowPop(vo.getIsShowPop());
        product.setTips(vo.getTips());
        product.setUUStockQty(vo.getUUStockQty());
        product.setRetailUnitPrice(vo.getRetailUnitPrice());
        product.setRetailMemberPrice(vo.getRetailMemberPrice());
        product.setBrandClubProductID(vo.getBrandClubProductID());
        return product;
    }

    /** The detail page's product as a ProductVO, for the promotion dialog. */
    public static ProductVO parseProductVOFromProductDetailVO(ProductDetailVO detailVO) {
        // Unlike the favourite form this one copies CategoryName, UnitPrice and PromotionName, and
        // leaves BrandClubProductID unset.
        ProductInfoVO info = detailVO.getProductInfo();
        ProductVO product = new ProductVO();
        product.setProductVariantID(info.getProductVariantID());
        product.setPromotionID(info.getPromotionID());
        product.setPromotionItemID(info.getPromotionItemID());
        product.setVariantName(info.getVariantName());
        product.setProductTypeKey(info.getProductTypeKey());
        product.setIsPreDel(info.getIsPreDel());
        product.setItemImagePath(info.getItemImagePath());
        product.setNowPrice(info.getNowPrice());
        product.setOldPrice(info.getOldPrice());
        product.setIsMemberPrice(info.getIsMemberPrice());
        product.setIsShowPop(info.getIsShowPop());
        product.setTips(info.getTips());
        product.setCategoryName(info.getCategoryName());
        product.setUUStockQty(info.getUUStockQty());
        product.setRetailUnitPrice(info.getRetailUnitPrice());
        product.setRetailMemberPrice(info.getRetailMemberPrice());
        product.setUnitPrice(info.getUnitPrice());
        product.setPromotionName(info.getPromotionName());
        return product;
    }

    /** An order's product as a ProductVO, to open its detail page. */
    public static ProductVO praseOrdersProductItemProductVO(OrdersProductVO vo) {
        // Only the IDs, name and image are copied, with prices, stock and flags left as a new
        // ProductVO has them.
        ProductVO product = new ProductVO();
        product.setProductVariantID(vo.getProductVariantID());
        product.setPromotionID(vo.getPromotionID());
        product.setPromotionItemID(vo.getPromotionItemID());
        product.setVariantName(vo.getVariantName());
        product.setItemImagePath(vo.getItemImagePath());
        return product;
    }
}
