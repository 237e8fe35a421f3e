/*
 * One row of the "Table1" array parsed in BespeakService, pairing a department with a product
 * variant and its stock. DepartmentID is the field it shares with DepartmentDistanceVO.
 */
package com.rendaro.mall.android.bespeak.vo;

public class DepartmentUUStockVO {
    private  long DepartmentID;
    public long getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(long departmentID) {
        DepartmentID = departmentID;
    }

    public long getProductVariantID() {
        return ProductVariantID;
    }

    public void setProductVariantID(long productVariantID) {
        ProductVariantID = productVariantID;
    }

    public double getUUStockQty() {
        return UUStockQty;
    }

    public void setUUStockQty(double UUStockQty) {
        this.UUStockQty = UUStockQty;
    }

    private  long ProductVariantID;
    private double UUStockQty;
}
