package com.rendaro.mall.android.balance.vo;

/**
 * 支付方式
 * PaymentMethodId, Name and Describe may come from the server; the icon and the selected flag
 * are set on the phone.
 */
public class PaymentMethodVO {

    private int PaymentMethodId;
    private String Name;
    private String Describe;
    private int iconResId;
    private boolean isSelected;

    public int getPaymentMethodId() {
        return PaymentMethodId;
    }

    public void setPaymentMethodId(int paymentMethodId) {
        PaymentMethodId = paymentMethodId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
