/*
 * Holds one page of a product listing: the total record count, page count, page index and page
 * size as supplied, plus the products on the page, a category list and a coupon type. Nothing is
 * derived, so PageCount is never computed from RecordCount and PageSize and may disagree with
 * them.
 */
package com.rendaro.mall.android.product.vo;

import java.util.List;

public class ProductListPagerVO {

    private int RecordCount;
    private CouponType couponType;
    private int PageCount;
    private int PageIndex;
    private int PageSize;
    /**
     * Both lists stay null until their setters run. The setters keep the caller's list reference,
     * so later changes to that list show up here.
     */
    private List<ProductVO> listProduct;
    private List<CategoryVO> listCategory;
    public int getRecordCount() {
        return RecordCount;
    }
    public CouponType getCouponType() {
        return couponType;
    }
    public void setCouponType(CouponType couponType) {
        this.couponType = couponType;
    }
    public void setRecordCount(int recordCount) {
        RecordCount = recordCount;
    }
    public int getPageCount() {
        return PageCount;
    }
    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }
    public int getPageIndex() {
        return PageIndex;
    }
    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }
    public int getPageSize() {
        return PageSize;
    }
    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }
    public List<ProductVO> getListProduct() {
        return listProduct;
    }
    public void setListProduct(List<ProductVO> listProduct) {
        this.listProduct = listProduct;
    }
    public List<CategoryVO> getListCategory() {
        return listCategory;
    }
    public void setListCategory(List<CategoryVO> listCategory) {
        this.listCategory = listCategory;
    }
    
}
