/*
 * Describes one welfare entry in the cart: its ID, name, quantity, amount, a delivery flag, a
 * selection flag and the products it contains. The product list starts empty and grows through
 * addCartWelFareItemProductVO, or is swapped whole by its setter.
 */
package com.rendaro.mall.android.cart.vo;

import java.util.ArrayList;
import java.util.List;

public class CartWelFareVO {

    /**
     * An int flag that starts at 0; no value is rejected.
     */
    private int IsDelivery = 0;
    private long WelFareReceiveID;
    private String WelFareName;
    private int Qty;
    private double Amount;
    private boolean isSelected = false;
    /**
     * Created empty so that getters and adds work on a new object; the setter can later replace
     * it, even with null.
     */
    private List<CartWelFareItemProductVO> cartWelFareItemProductVOList = new ArrayList<>();

    public int getIsDelivery() {
        return IsDelivery;
    }

    public void setIsDelivery(int isDelivery) {
        this.IsDelivery = isDelivery;
    }

    public long getWelFareReceiveID() {
        return WelFareReceiveID;
    }

    public void setWelFareReceiveID(long welFareReceiveID) {
        WelFareReceiveID = welFareReceiveID;
    }

    public String getWelFareName() {
        return WelFareName;
    }

    public void setWelFareName(String welFareName) {
        WelFareName = welFareName;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    /**
     * 福利被选中
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    /**
     * Stores the given reference as is, so changes the caller later makes to that list show up
     * here, and adds here change the caller's list.
     */
    public void setCartWelFareItemProductVOList(List<CartWelFareItemProductVO> cartWelFareItemProductVOList) {
        this.cartWelFareItemProductVOList = cartWelFareItemProductVOList;
    }

    public List<CartWelFareItemProductVO> getCartWelFareItemProductVOList() {
        return cartWelFareItemProductVOList;
    }

    /**
     * Recreates the list when a setter has put null in it, so adding never fails for that reason;
     * after a null was set, the getter returns null until the first add.
     */
    public void addCartWelFareItemProductVO(CartWelFareItemProductVO cartWelFareItemProductVO) {
        if (cartWelFareItemProductVOList == null) {
            cartWelFareItemProductVOList = new ArrayList<>();
        }
        cartWelFareItemProductVOList.add(cartWelFareItemProductVO);
    }
}
