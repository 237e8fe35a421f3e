/*
 * Holds every choice made for one order before it is submitted: the product and delivery lists,
 * payment method, price figures, promotion, coupon and red-packet codes, invoice details, address
 * and position, and the store assigned to a booking. Each setter stores the value or reference it
 * is given, and each getter hands back that same reference. The price and welfare methods at the
 * end do not store anything; they work out their results from the fields each time they are
 * called. The welfare methods treat a null CartWelFareVOList the same as an empty one.
 */
package com.rendaro.mall.android.cart.vo;

import com.rendaro.mall.android.bespeak.vo.DepartmentDistanceVO;
import com.rendaro.mall.android.common.Arith;

import java.util.List;

/**
 * 下单信息
 * The draft order that the cart screens fill in AppStatic.makeOrdersInfoVO and the order screens
 * complete and submit through CartServiceImpl. Prices are in yuan.
 */
public class MakeOrdersInfoVO {
    /**
     * Null until setListProduct is called. The getter returns this list itself, so a caller that
     * changes the returned list also changes this draft.
     */
    private List<CartItemSyncVO> ListProduct;// 商品清单
    private List<DistributionVO> ListDistribution;// 送货清单
    private int PaymentMethodID;// 支付方式
    private double PriceProduct;// 商品总价
    private double PriceDiscount;// 折扣
    private double PriceGift;// 赠品金额
    private double AmountDue;// 应付金额
    private double AmountPaid;// 实付金额
    private long PromotionID;// 满减促销
    private double DiscountAmount;// 满减金额
    private String PromotionCouponCode;// 优惠券
    private double CouponRealUseAmount;
    private String RedPacketCouponCodes;// 红包，逗号分隔
    private String InvoiceHeader;// 发票
    private String InvoiceEmail;
    private String InvoiceTaxNo;
    private String InvoiceBuyerAddress;
    private String InvoiceBuyerPhone;
    private String InvoiceBuyerBank;
    private String InvoiceBuyerAccount;
    private String TelephonyNumber;
    private String Address;// 收货地址
    private String AddressHeader;
    private String AddressAdditionalInfo;
    private String Latitude;
    private String Longitude;
    private String ProductTypeKey;
    /**
     * Stored separately from AssignDepartment. No code in this class keeps the id and the object
     * in agreement, so whoever sets one must set the other to match.
     */
    private long AssignDepartmentID;// 预约单指定门店
    private DepartmentDistanceVO AssignDepartment;
    /**
     * The four welfare methods below read this list. Each of its entries must be non-null, because
     * the loops call isSelected() on every entry without a null check.
     */
    private List<CartWelFareVO> CartWelFareVOList;// 购物车福利

    public List<CartItemSyncVO> getListProduct() {
        return ListProduct;
    }

    public void setListProduct(List<CartItemSyncVO> listProduct) {
        this.ListProduct = listProduct;
    }

    public List<DistributionVO> getListDistribution() {
        return ListDistribution;
    }

    public void setListDistribution(List<DistributionVO> listDistribution) {
        this.ListDistribution = listDistribution;
    }

    public int getPaymentMethodID() {
        return PaymentMethodID;
    }

    public void setPaymentMethodID(int paymentMethodID) {
        this.PaymentMethodID = paymentMethodID;
    }

    public double getPriceProduct() {
        return PriceProduct;
    }

    public void setPriceProduct(double priceProduct) {
        this.PriceProduct = priceProduct;
    }

    public double getPriceDiscount() {
        return PriceDiscount;
    }

    public void setPriceDiscount(double priceDiscount) {
        this.PriceDiscount = priceDiscount;
    }

    public double getPriceGift() {
        return PriceGift;
    }

    public void setPriceGift(double priceGift) {
        this.PriceGift = priceGift;
    }

    public double getAmountDue() {
        return AmountDue;
    }

    /**
     * Stored exactly as given. getPriceTotalPay never reads AmountDue, so the amount due and the
     * computed pay total are two separate figures.
     */
    public void setAmountDue(double amountDue) {
        this.AmountDue = amountDue;
    }

    public double getAmountPaid() {
        return AmountPaid;
    }

    public void setAmountPaid(double amountPaid) {
        this.AmountPaid = amountPaid;
    }

    public long getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(long promotionID) {
        this.PromotionID = promotionID;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.DiscountAmount = discountAmount;
    }

    public String getPromotionCouponCode() {
        return PromotionCouponCode;
    }

    public void setPromotionCouponCode(String promotionCouponCode) {
        this.PromotionCouponCode = promotionCouponCode;
    }

    public double getCouponRealUseAmount() {
        return CouponRealUseAmount;
    }

    public void setCouponRealUseAmount(double couponRealUseAmount) {
        this.CouponRealUseAmount = couponRealUseAmount;
    }

    public String getRedPacketCouponCodes() {
        return RedPacketCouponCodes;
    }

    /**
     * Stored as one string. Nothing in this class splits the codes or checks them.
     */
    public void setRedPacketCouponCodes(String redPacketCouponCodes) {
        this.RedPacketCouponCodes = redPacketCouponCodes;
    }

    public String getInvoiceHeader() {
        return InvoiceHeader;
    }

    public void setInvoiceHeader(String invoiceHeader) {
        this.InvoiceHeader = invoiceHeader;
    }

    public String getInvoiceEmail() {
        return InvoiceEmail;
    }

    public void setInvoiceEmail(String invoiceEmail) {
        this.InvoiceEmail = invoiceEmail;
    }

    public String getInvoiceTaxNo() {
        return InvoiceTaxNo;
    }

    public void setInvoiceTaxNo(String invoiceTaxNo) {
        this.InvoiceTaxNo = invoiceTaxNo;
    }

    public String getInvoiceBuyerAddress() {
        return InvoiceBuyerAddress;
    }

    public void setInvoiceBuyerAddress(String invoiceBuyerAddress) {
        this.InvoiceBuyerAddress = invoiceBuyerAddress;
    }

    public String getInvoiceBuyerPhone() {
        return InvoiceBuyerPhone;
    }

    public void setInvoiceBuyerPhone(String invoiceBuyerPhone) {
        this.InvoiceBuyerPhone = invoiceBuyerPhone;
    }

    public String getInvoiceBuyerBank() {
        return InvoiceBuyerBank;
    }

    public void setInvoiceBuyerBank(String invoiceBuyerBank) {
        this.InvoiceBuyerBank = invoiceBuyerBank;
    }

    public String getInvoiceBuyerAccount() {
        return InvoiceBuyerAccount;
    }

    public void setInvoiceBuyerAccount(String invoiceBuyerAccount) {
        this.InvoiceBuyerAccount = invoiceBuyerAccount;
    }

    public String getTelephonyNumber() {
        return TelephonyNumber;
    }

    public void setTelephonyNumber(String telephonyNumber) {
        this.TelephonyNumber = telephonyNumber;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getAddressHeader() {
        return AddressHeader;
    }

    public void setAddressHeader(String addressHeader) {
        this.AddressHeader = addressHeader;
    }

    public String getAddressAdditionalInfo() {
        return AddressAdditionalInfo;
    }

    public void setAddressAdditionalInfo(String addressAdditionalInfo) {
        this.AddressAdditionalInfo = addressAdditionalInfo;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public String getProductTypeKey() {
        return ProductTypeKey;
    }

    public void setProductTypeKey(String productTypeKey) {
        this.ProductTypeKey = productTypeKey;
    }

    public long getAssignDepartmentID() {
        return AssignDepartmentID;
    }

    public void setAssignDepartmentID(long assignDepartmentID) {
        this.AssignDepartmentID = assignDepartmentID;
    }

    public DepartmentDistanceVO getAssignDepartment() {
        return AssignDepartment;
    }

    public void setAssignDepartment(DepartmentDistanceVO assignDepartment) {
        this.AssignDepartment = assignDepartment;
    }

    public List<CartWelFareVO> getCartWelFareVOList() {
        return CartWelFareVOList;
    }

    public void setCartWelFareVOList(List<CartWelFareVO> cartWelFareVOList) {
        this.CartWelFareVOList = cartWelFareVOList;
    }

    /**
     * Products less their discount, before the full-reduction discount, coupons and red packets.
     */
    public double getPriceTotalPay() {
        // Arith subtracts the two decimal texts instead of the raw doubles. For example, 0.3 less
        // 0.1 gives 0.2, where plain double subtraction gives 0.19999999999999998. Both fields are
        // primitives, so an unset field counts as 0.
        return Arith.sub(PriceProduct, PriceDiscount);
    }

    /**
     * Counts entries whether or not they are selected. A list whose entries are all unselected
     * still gives true here, while getSelectWelFareQty on that list gives 0.
     */
    public boolean hasWelFareList() {
        return CartWelFareVOList != null && CartWelFareVOList.size() > 0;
    }

    /**
     * 已选福利的数量
     */
    public int getSelectWelFareQty() {
        // Adds up the quantities of selected entries only. Example: a selected entry of qty 2, an
        // unselected one of qty 5 and a selected one of qty 1 give 3. A null or empty list gives
        // 0.
        int qty = 0;
        if (CartWelFareVOList != null) {
            for (CartWelFareVO vo : CartWelFareVOList) {
                if (vo.isSelected()) qty += vo.getQty();
            }
        }
        return qty;
    }

    /**
     * 已选福利的金额
     */
    public double getSelectWelFareAmount() {
        // Sums the amounts of selected entries with Arith.add, so that rounding errors do not
        // build up. Example: selected amounts 1.1 and 2.2 give 3.3, where plain double addition
        // gives 3.3000000000000003. Unselected entries are skipped, and a null list gives 0.
        double amount = 0;
        if (CartWelFareVOList != null) {
            for (CartWelFareVO vo : CartWelFareVOList) {
                if (vo.isSelected()) amount = Arith.add(amount, vo.getAmount());
            }
        }
        return amount;
    }

    /**
     * 1 when a selected welfare entry is delivered on its own (it may then be ordered without
     * products), otherwise 0.
     */
    public int getSelectWelFareIsDelivery() {
        // Returns at the first entry that is both selected and has IsDelivery equal to 1, so the
        // order of entries does not change the result. An unselected entry never counts, even with
        // IsDelivery 1, and any IsDelivery value other than 1 counts as not delivered.
        if (CartWelFareVOList != null) {
            for (CartWelFareVO vo : CartWelFareVOList) {
                if (vo.isSelected() && vo.getIsDelivery() == 1) return 1;
            }
        }
        return 0;
    }
}
