/*
 * Describes one product line of an order detail: variant and promotion IDs, quantity, names, image
 * path, unit price, order item ID and whether it has been commented. Its listGift field holds
 * further OrdersDetailProductVO entries, so one line can carry gift lines of the same type nested
 * under it. It implements Serializable with a fixed serialVersionUID.
 */
package com.rendaro.mall.android.user.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrdersDetailProductVO implements Serializable {

    /**
     * A fixed value keeps the stream ID stable when members are edited. Changes to the field
     * layout can still affect data that was serialised earlier.
     */
    private static final long serialVersionUID = 1L;

    private long ProductVariantID;

    private long PromotionID;

    private long PromotionItemID;

    private long PromotionGiftItemID;

    /**
     * Quantity is an int, and nothing here rejects zero or negative values.
     */
    private int Qty;

    private String VariantName;

    private String PromotionName;

    private String ItemImagePath;

    private double UnitPrice;


    /**
     * Starts as an empty list, so a new product has no gifts rather than null. setListGift can
     * still replace it with null. The getter returns this same list, so adding to it changes this
     * object.
     */
    private List<OrdersDetailProductVO> listGift = new ArrayList<OrdersDetailProductVO>();
    
    private long OrderItemID;
    
    private boolean IsCommented;


    public long getProductVariantID() {
        return ProductVariantID;
    }


    public void setProductVariantID(long productVariantID) {
        ProductVariantID = productVariantID;
    }


    public long getPromotionID() {
        return PromotionID;
    }


    public void setPromotionID(long promotionID) {
        PromotionID = promotionID;
    }


    public long getPromotionItemID() {
        return PromotionItemID;
    }


    public void setPromotionItemID(long promotionItemID) {
        PromotionItemID = promotionItemID;
    }


    public long getPromotionGiftItemID() {
        return PromotionGiftItemID;
    }


    public void setPromotionGiftItemID(long promotionGiftItemID) {
        PromotionGiftItemID = promotionGiftItemID;
    }


    public int getQty() {
        return Qty;
    }


    public void setQty(int qty) {
        Qty = qty;
    }


    public String getVariantName() {
        return VariantName;
    }


    public void setVariantName(String variantName) {
        VariantName = variantName;
    }


    public String getPromotionName() {
        return PromotionName;
    }


    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }


    public String getItemImagePath() {
        return ItemImagePath;
    }


    public void setItemImagePath(String itemImagePath) {
        ItemImagePath = itemImagePath;
    }


    public double getUnitPrice() {
        return UnitPrice;
    }


    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }


    public List<OrdersDetailProductVO> getListGift() {
        return listGift;
    }


    public void setListGift(List<OrdersDetailProductVO> listGift) {
        this.listGift = listGift;
    }


	public long getOrderItemID() {
		return OrderItemID;
	}


	public void setOrderItemID(long orderItemID) {
		OrderItemID = orderItemID;
	}


	/**
	 * Named isIsCommented because the field is IsCommented and boolean getters take the is-
	 * prefix.
	 */
	public boolean isIsCommented() {
		return IsCommented;
	}


	public void setIsCommented(boolean isCommented) {
		IsCommented = isCommented;
	}

}
