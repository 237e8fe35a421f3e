/*
 * Carries one order's detail view: order code and status, amounts paid and due, coupon and
 * promotion discounts, planned shipping, invoice data, receiver and payment details, a PaySwitch,
 * and lists of product lines. The only logic is getClubProdAndClubProdDetails. It attaches each
 * Table4 detail row to the Table3 ClubProd rows that share its BrandClubProductID, then returns
 * Table3. Every other member is a plain accessor. The class implements Serializable with a fixed
 * serialVersionUID.
 */
package com.rendaro.mall.android.user.vo;

import com.rendaro.mall.android.common.vo.PaySwitch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrdersDetailVO  implements Serializable {
    /**
     * A fixed value keeps the stream ID stable when members are edited. Changes to the field
     * layout can still affect data that was serialised earlier.
     */
    private static final long serialVersionUID = 1L;

    private String OrderCode;

    private String OrderDelStatusKey;

    private String Status;

    /**
     * AmountPaid, AmountDue and the coupon, cash-coupon and promotion amounts are independent
     * doubles. None is derived from another in this class.
     */
    private double AmountPaid;

    /**
     * CreatedDate and the planned shipping date and time are kept as the strings received, with no
     * parsing or format check here.
     */
    private String CreatedDate;

    private double AmountDue;

    private String OrderNote;
    private int IsShowPrice;

    private double CouponUsedValue;

    private double CashCouponUsedValue;

    private long PromotionID;

    private double PromotionDisCount;

    private String PlanShippingDate;

    private String PlanShippingTime;

    private int InvoiceType;

    private String InvoiceQRCode;

    private PaySwitch paySwitch;

    private int IsPreSale;//是否是预售活动  1是预售商品  0是非预售商品

    private boolean IsPlanShipping;

    private String ReceiverCustomerName;

    private String ReceiverCustomerPhone;

    private String DelAddress;

    private String PaymentMethod;

    private String CustomerInvoiceHeader;

    /**
     * This field name starts in lower case, unlike its neighbours. Its accessors are getIsPreDel
     * and setIsPreDel.
     */
    private  int isPreDel;


    public double getCashCouponUsedValue() {
        return CashCouponUsedValue;
    }

    public void setCashCouponUsedValue(double cashCouponUsedValue) {
        CashCouponUsedValue = cashCouponUsedValue;
    }

    public int getIsPreDel() {
        return isPreDel;
    }

    public void setIsPreDel(int isPreDel) {
        this.isPreDel = isPreDel;
    }

    public int getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        InvoiceType = invoiceType;
    }

    public String getInvoiceQRCode() {
        return InvoiceQRCode;
    }

    public void setInvoiceQRCode(String invoiceQRCode) {
        InvoiceQRCode = invoiceQRCode;
    }

    public int getIsPreSale() {
        return IsPreSale;
    }

    public void setIsPreSale(int isPreSale) {
        IsPreSale = isPreSale;
    }

    private boolean IsCommented;

    /**
     * Both product lists start empty, so their getters return a list rather than null until a
     * setter replaces it. The getters return the same list, so edits through them change this
     * object.
     */
    private List<OrdersDetailProductVO> listProduct = new ArrayList<OrdersDetailProductVO>();
    private List<OrdersDetailProductVO> listLarger = new ArrayList<OrdersDetailProductVO>();

    public PaySwitch getPaySwitch() {
        return paySwitch;
    }

    public void setPaySwitch(PaySwitch paySwitch) {
        this.paySwitch = paySwitch;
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

    public boolean getIsPlanShipping() {
        return IsPlanShipping;
    }

    /**
     * The setter is named setPlanShipping while the getter is getIsPlanShipping, so the two do not
     * share one name stem.
     */
    public void setPlanShipping(boolean planShipping) {
        IsPlanShipping = planShipping;
    }

    public String getOrderNote() {
        return OrderNote;
    }

    public void setOrderNote(String orderNote) {
        OrderNote = orderNote;
    }

    public double getAmountDue() {
        return AmountDue;
    }

    public void setAmountDue(double amountDue) {
        AmountDue = amountDue;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }


    public String getOrderDelStatusKey() {
        return OrderDelStatusKey;
    }

    public void setOrderDelStatusKey(String orderDelStatusKey) {
        OrderDelStatusKey = orderDelStatusKey;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public double getAmountPaid() {
        return AmountPaid;
    }

    public void setAmountPaid(double amountPaid) {
        AmountPaid = amountPaid;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }


    public String getReceiverCustomerName() {
        return ReceiverCustomerName;
    }



    public void setReceiverCustomerName(String receiverCustomerName) {
        ReceiverCustomerName = receiverCustomerName;
    }



    public String getReceiverCustomerPhone() {
        return ReceiverCustomerPhone;
    }



    public void setReceiverCustomerPhone(String receiverCustomerPhone) {
        ReceiverCustomerPhone = receiverCustomerPhone;
    }



    public String getDelAddress() {
        return DelAddress;
    }



    public void setDelAddress(String delAddress) {
        DelAddress = delAddress;
    }


    public String getPaymentMethod() {
        return PaymentMethod;
    }


    public void setPaymentMethod(String paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public String getCustomerInvoiceHeader() {
        return CustomerInvoiceHeader;
    }



    public void setCustomerInvoiceHeader(String customerInvoiceHeader) {
        CustomerInvoiceHeader = customerInvoiceHeader;
    }



    public boolean isIsCommented() {
        return IsCommented;
    }



    public void setIsCommented(boolean isCommented) {
        IsCommented = isCommented;
    }



    public List<OrdersDetailProductVO> getListProduct() {
        return listProduct;
    }



    public void setListProduct(List<OrdersDetailProductVO> listProduct) {
        this.listProduct = listProduct;
    }



    public List<OrdersDetailProductVO> getListLarger() {
        return listLarger;
    }



    public void setListLarger(List<OrdersDetailProductVO> listLarger) {
        this.listLarger = listLarger;
    }



    public double getCouponUsedValue() {
        return CouponUsedValue;
    }



    public void setCouponUsedValue(double couponUsedValue) {
        CouponUsedValue = couponUsedValue;
    }



    public long getPromotionID() {
        return PromotionID;
    }



    public void setPromotionID(long promotionID) {
        PromotionID = promotionID;
    }



    public double getPromotionDisCount() {
        return PromotionDisCount;
    }



    public void setPromotionDisCount(double promotionDisCount) {
        PromotionDisCount = promotionDisCount;
    }

    /**
     * These lists have package access. Table3 holds ClubProd rows and Table4 their detail rows,
     * and the method below links them only by BrandClubProductID.
     */
    List<ClubProd> Table3;
    List<ClubProdeDetails> Table4;

    public List<ClubProd> getTable3() {
        return Table3;
    }

    public void setTable3(List<ClubProd> table3) {
        Table3 = table3;
    }

    public List<ClubProdeDetails> getTable4() {
        return Table4;
    }

    public void setTable4(List<ClubProdeDetails> table4) {
        Table4 = table4;
    }

    /**
     * 会员专属部分 获取 数据集合
     * @return
     */
    public  List<ClubProd> getClubProdAndClubProdDetails(){

        // Table3 must be non-null, and Table4 must be non-null whenever Table3 has any entry, or a
        // NullPointerException is thrown. The method makes one comparison for each pair of Table3
        // and Table4 entries.
        for (ClubProd cp:Table3) {
            // Each call replaces the detail list with a new one, so calling the method again does
            // not add duplicates.
            cp.ClubProdDetailslist=new ArrayList<>();

           for (int i=0;i<Table4.size();i++){
              // A detail is added to every ClubProd with an equal ID, in Table4 order. Example:
              // Table3 IDs [5, 7] and Table4 IDs [5, 5, 9] give ClubProd 5 two details and
              // ClubProd 7 an empty list. The detail with ID 9 is attached nowhere.
              if (cp.getBrandClubProductID()==Table4.get(i).getBrandClubProductID()){
                 cp.ClubProdDetailslist.add(Table4.get(i));
              }
           }
        }
        // Returns the same Table3 list that was changed in place, not a copy, so getTable3 also
        // sees the attached details.
        return Table3;
    }

    public int getIsShowPrice() {
        return IsShowPrice;
    }

    public void setIsShowPrice(int isShowPrice) {
        IsShowPrice = isShowPrice;
    }
}
