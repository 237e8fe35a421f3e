/*
 * Carries delivery and checkout details for an order: the address with its header, coordinates and
 * extra info, business and intersection IDs, order code, two notes, planned shipping date and
 * time, payment method, receiver name and phone, and an address check flag. It implements
 * Serializable, and all its fields are Strings or primitives, so the whole object can go through
 * Java serialization. Address, AddressHeader, Longitude and Latitude stay null until set, while
 * the constructor starts the other text fields as empty strings.
 */
package com.rendaro.mall.android.cart.vo;

import java.io.Serializable;

public class DistributionVO implements Serializable{
    private String Address;
    private String AddressHeader;  //定位地址
    /**
     * Stored as strings, so a caller must parse them to get numbers, and both stay null until set.
     */
    private String Longitude;
    private String Latitude;
    private long BusinessID;
    private long IntersectionID;
    private String AddressAdditionalInfo;
    private String OrderCode; //网络请求用的订单号
    private String DelOrderNote; //订单备注
    private String DelBackNote; //送货备注
    /**
     * Its getter is getIsPlanShipping rather than an is-prefixed name; it starts false.
     */
    private boolean IsPlanShipping;
    /**
     * The date and the time are separate strings, both empty after construction; nothing here
     * checks their format or that they are set when IsPlanShipping is true.
     */
    private String PlanShippingDate;
    private String PlanShippingTime;
    private int PaymentMethodID;  //支付方式

    private String ReceiverCustomerName; //收件人
    private String ReceiverCustomerPhone;//收件人电话

    /**
     * Set to true both here and in the constructor, so a change to the default must touch both
     * places.
     */
    private boolean isAddressChecked = true;


    /**
     * Turns the order code, receiver, notes, planned shipping and extra address fields into empty
     * strings, so reading them on a fresh object never gives null.
     */
    public DistributionVO() {
        OrderCode = "";
        ReceiverCustomerName = "";
        ReceiverCustomerPhone = "";
        isAddressChecked = true;
        DelOrderNote = "";
        DelBackNote = "";
        PlanShippingDate = "";
        PlanShippingTime = "";
        AddressAdditionalInfo = "";
    }

    /**
     * 订单号
     */
    public String getOrderCode() {
        return OrderCode;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    /**
     * 地址头部
     */
    public String getAddressHeader() {
        return AddressHeader;
    }

    public void setAddressHeader(String addressHeader) {
        AddressHeader = addressHeader;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getReceiverCustomerName() {
        return ReceiverCustomerName;
    }

    /**
     * Accepts null, which replaces the empty-string default the constructor set; the phone setter
     * below does the same.
     */
    public void setReceiverCustomerName(String receiverCustomerName) {

        ReceiverCustomerName = receiverCustomerName;
    }

    public String getReceiverCustomerPhone() {
        return ReceiverCustomerPhone;
    }

    public void setReceiverCustomerPhone(String receiverCustomerPhone) {

        ReceiverCustomerPhone = receiverCustomerPhone;
    }

    public long getBusinessID() {
        return BusinessID;
    }

    public void setBusinessID(long businessID) {
        BusinessID = businessID;
    }

    public long getIntersectionID() {
        return IntersectionID;
    }

    public void setIntersectionID(long intersectionID) {
        IntersectionID = intersectionID;
    }

    public String getAddressAdditionalInfo() {
        return AddressAdditionalInfo;
    }

    public void setAddressAdditionalInfo(String addressAdditionalInfo) {
        AddressAdditionalInfo = addressAdditionalInfo;
    }

    public String getDelOrderNote() {
        return DelOrderNote;
    }

    public void setDelOrderNote(String delOrderNote) {
        DelOrderNote = delOrderNote;
    }

    public String getDelBackNote() {
        return DelBackNote;
    }

    public void setDelBackNote(String delBackNote) {
        DelBackNote = delBackNote;
    }

    public boolean getIsPlanShipping() {
        return IsPlanShipping;
    }

    public void setIsPlanShipping(boolean isPlanShipping) {
        IsPlanShipping = isPlanShipping;
    }

    public String getPlanShippingDate() {
        return PlanShippingDate;
    }

    public void setPlanShippingDate(String planShippingDate) {
        PlanShippingDate = planShippingDate;
    }

    public String getPlanShippingTime() {
        return PlanShippingTime;
    }

    public void setPlanShippingTime(String planShippingTime) {
        PlanShippingTime = planShippingTime;
    }


    public int getPaymentMethodID() {
        return PaymentMethodID;
    }

    public void setPaymentMethodID(int paymentMethodID) {
        PaymentMethodID = paymentMethodID;
    }

    public boolean isAddressChecked() {
        return isAddressChecked;
    }

    public void setAddressChecked(boolean addressChecked) {
        isAddressChecked = addressChecked;
    }
}
