/*
 * Serializable wrapper for a coupon list under a single Table property, matching the JSON shape
 * shown in its field comment. Each list entry is a TableBean with the center ID, code, type name,
 * face value, usage tips, per-claim number and a claim state. The wrapper and its nested bean only
 * store and return values.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 产品优惠券类2
 */

public class ProductCoupon implements Serializable {

    /**
     * Table : [{"PromotionCouponCenterID":1000626,"PromotionCouponCenterCode":"2017012200013","CouponTypeName":"满200减20","FaceValue":20,"UsingTips":"HHHHHHHHHH","PerGetNumber":10,"GetState":0}]
     */

    private List<TableBean> Table;

    /**
     * Table stays null until setTable is called, so callers that iterate over it need to handle
     * null.
     */
    public List<TableBean> getTable() {
        return Table;
    }

    public void setTable(List<TableBean> Table) {
        this.Table = Table;
    }

    /**
     * The nested class is static, so TableBean instances can be created without an enclosing
     * ProductCoupon.
     */
    public static class TableBean {
        /**
         * PromotionCouponCenterID : 1000626
         * PromotionCouponCenterCode : 2017012200013
         * CouponTypeName : 满200减20
         * FaceValue : 20
         * UsingTips : HHHHHHHHHH
         * PerGetNumber : 10
         * GetState : 0
         */

        private int PromotionCouponCenterID;
        /**
         * The coupon code is a String, so leading zeros and long digit runs are kept exactly as
         * received.
         */
        private String PromotionCouponCenterCode;
        private String CouponTypeName;
        /**
         * The face value is a float here, unlike the String FaceValue in CouponType.
         */
        private float FaceValue;
        private String UsingTips;
        /**
         * PerGetNumber and GetState are ints returned exactly as set; this class gives their
         * values no meaning.
         */
        private int PerGetNumber;
        private int GetState;

        public int getPromotionCouponCenterID() {
            return PromotionCouponCenterID;
        }

        public void setPromotionCouponCenterID(int PromotionCouponCenterID) {
            this.PromotionCouponCenterID = PromotionCouponCenterID;
        }

        public String getPromotionCouponCenterCode() {
            return PromotionCouponCenterCode;
        }

        public void setPromotionCouponCenterCode(String PromotionCouponCenterCode) {
            this.PromotionCouponCenterCode = PromotionCouponCenterCode;
        }

        public String getCouponTypeName() {
            return CouponTypeName;
        }

        public void setCouponTypeName(String CouponTypeName) {
            this.CouponTypeName = CouponTypeName;
        }

        public float getFaceValue() {
            return FaceValue;
        }

        public void setFaceValue(float FaceValue) {
            this.FaceValue = FaceValue;
        }

        public String getUsingTips() {
            return UsingTips;
        }

        public void setUsingTips(String UsingTips) {
            this.UsingTips = UsingTips;
        }

        public int getPerGetNumber() {
            return PerGetNumber;
        }

        public void setPerGetNumber(int PerGetNumber) {
            this.PerGetNumber = PerGetNumber;
        }

        public int getGetState() {
            return GetState;
        }

        public void setGetState(int GetState) {
            this.GetState = GetState;
        }
    }
}
