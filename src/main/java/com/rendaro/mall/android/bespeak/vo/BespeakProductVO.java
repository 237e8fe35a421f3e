/*
 * Serializable data holder for a bespeak product, adding name, image path, tips, type key, stock,
 * quantity, two prices and a deletion flag to BaseJumpProductVO. It holds no logic; every member
 * is a plain field with a getter and setter. Because it is Serializable, every field type here
 * must stay serializable for instances to pass through Java serialization.
 */
package com.rendaro.mall.android.bespeak.vo;

import com.rendaro.mall.android.product.vo.BaseJumpProductVO;

import java.io.Serializable;

public class BespeakProductVO extends BaseJumpProductVO implements Serializable {

    private String VariantName;

    private String ItemImagePath;

    private String Tips;
    private String ProductTypeKey;

    public String getVariantName() {
        return VariantName;
    }

    public void setVariantName(String variantName) {
        VariantName = variantName;
    }

    public String getItemImagePath() {
        return ItemImagePath;
    }

    public void setItemImagePath(String itemImagePath) {
        ItemImagePath = itemImagePath;
    }

    public String getTips() {
        return Tips;
    }

    public void setTips(String tips) {
        Tips = tips;
    }

    /**
     * Stock held as int here, whereas DepartmentUUStockVO holds its stock as double.
     */
    private int UUStockQty;

    public int getUUStockQty() {
        return UUStockQty;
    }

    public void setUUStockQty(int UUStockQty) {
        this.UUStockQty = UUStockQty;
    }

    private int QTY;

    public int getQTY() {
        return QTY;
    }

    public void setQTY(int QTY) {
        this.QTY = QTY;
    }

    /**
     * Two prices kept side by side; nothing in this class relates or checks them.
     */
    private double realPrice;
    private double oldPrice;

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getProductTypeKey() {
        return ProductTypeKey;
    }

    public void setProductTypeKey(String productTypeKey) {
        ProductTypeKey = productTypeKey;
    }

    /**
     * Held as an int rather than a boolean; this class gives no meaning to its values.
     */
    private int isPreDel;

    public int getIsPreDel() {
        return isPreDel;
    }

    public void setIsPreDel(int isPreDel) {
        this.isPreDel = isPreDel;
    }
}
