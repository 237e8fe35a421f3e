/*
 * Describes one product inside a welfare entry: its variant, image path, name, quantity, unit
 * price and amount, each stored as given.
 */
package com.rendaro.mall.android.cart.vo;

public class CartWelFareItemProductVO {

    /**
     * Shares its name with the field in CartWelFareVO, whose list holds objects of this class; the
     * two values match only if the code filling them makes them match.
     */
    private long WelFareReceiveID;

    public long getWelFareReceiveID() {
        return WelFareReceiveID;
    }

    public void setWelFareReceiveID(long welFareReceiveID) {
        WelFareReceiveID = welFareReceiveID;
    }

    public long getProductVariantID() {
        return ProductVariantID;
    }

    public void setProductVariantID(long productVariantID) {
        ProductVariantID = productVariantID;
    }

    public String getProductImagePath() {
        return ProductImagePath;
    }

    public void setProductImagePath(String productImagePath) {
        ProductImagePath = productImagePath;
    }

    public String getVariantName() {
        return VariantName;
    }

    public void setVariantName(String variantName) {
        VariantName = variantName;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    /**
     * Set on its own, not computed from Price and Qty; a Price of 2.5 with a Qty of 4 gives an
     * Amount of 10.0 only if the caller stores that.
     */
    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    private long ProductVariantID;

    private String ProductImagePath;

    private String VariantName;

    private int Qty;

    private double Price;

    private double Amount;
}
