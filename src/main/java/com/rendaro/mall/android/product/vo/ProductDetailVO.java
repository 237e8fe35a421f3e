/*
 * Aggregates the product detail data: images, basic info, promotions, spec items, comments, gifts,
 * selling points, club welfare and details, web HTML blocks and coupons. Most members are plain
 * accessors. The three addProductInfo overloads merge partial results of three kinds into one
 * ProductInfoVO. Each overload creates productInfo if it is still null and then copies only its
 * own fields, so the calls can run in any order and build up a single object. They overlap only on
 * ProductVariantID, which ends up with the value from whichever call runs last.
 */
package com.rendaro.mall.android.product.vo;

import com.rendaro.mall.android.newclub.vo.ProdeDetailsClubDetails;
import com.rendaro.mall.android.newclub.vo.ProdeDetailsClubWelfare;
import com.rendaro.mall.android.product.handler.ProductInfoWebHtmlVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品数据值对象VO
 */
public class ProductDetailVO implements Serializable {
	private ArrayList<ProductImageVO> listImage;/* 图片 */
	private ProductInfoVO productInfo;/* 基本信息 */
	private ArrayList<ProductPromotionsVO> listPromotions;/* 促销 */
	private ArrayList<ProductInfoItemVO> listInfoItem;/* 产品信息 */
	private ArrayList<CommentVO> listCommentItem;/* 产品评论 */
	private ArrayList<ProductGiftItemVO> listGiftItem;/* 产品赠品 */
	private ArrayList<ProductInfoVO.ProductIntros> listProductIntros;/* 产品卖点 */
	private ArrayList<ProdeDetailsClubWelfare> listProdeDetailsClubWelfare;
	/**
	 * The field has the same name as its type; its accessors are getClubProdeDetails and
	 * setClubProdeDetails.
	 */
	private ProdeDetailsClubDetails ProdeDetailsClubDetails;

	public ArrayList<ProdeDetailsClubWelfare> getListProdeDetailsClubWelfare() {
		return listProdeDetailsClubWelfare;
	}

	public void setListProdeDetailsClubWelfare(ArrayList<ProdeDetailsClubWelfare> listProdeDetailsClubWelfare) {
		this.listProdeDetailsClubWelfare = listProdeDetailsClubWelfare;
	}

	public ProdeDetailsClubDetails getClubProdeDetails() {
		return ProdeDetailsClubDetails;
	}

	public void setClubProdeDetails(ProdeDetailsClubDetails clubProdeDetails) {
		this.ProdeDetailsClubDetails = clubProdeDetails;
	}

    private ArrayList<ProductInfoWebHtmlVO> ProductWebHtml;

    public ArrayList<ProductInfoWebHtmlVO> getProductWebHtml() {
        return ProductWebHtml;
    }

    public void setProductWebHtml(ArrayList<ProductInfoWebHtmlVO> productWebHtml) {
        ProductWebHtml = productWebHtml;
    }

    /**
     * listCouponVO, like the other lists, stays null until its setter runs.
     */
    private ArrayList<ProductCouponVO> listCouponVO;/* 赠品优惠券 */

	public ProductInfoVO getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(ProductInfoVO productInfo) {
		this.productInfo = productInfo;
	}

	/**
	 * Merges customer-specific values (stock, discount, customer ID, current time, favorite state)
	 * into productInfo. A null argument still leaves behind an empty ProductInfoVO that was
	 * created first.
	 */
	public void addProductInfo(ProductInfoCustomerID_VO productInfoCustomerID_VO){
		if(productInfo == null){
			productInfo = new ProductInfoVO();
		}
		// The null check comes after the lazy creation, so getProductInfo returns a non-null
		// object after any addProductInfo call.
		if(productInfoCustomerID_VO != null) {
			productInfo.setProductVariantID(productInfoCustomerID_VO.getProductVariantID());
			productInfo.setUUStockQty(productInfoCustomerID_VO.getUUStockQty());
			productInfo.setDiscountRate(productInfoCustomerID_VO.getDiscountRate());
			productInfo.setCustomerID(productInfoCustomerID_VO.getCustomerID());
			productInfo.setCurrentTime(productInfoCustomerID_VO.getCurrentTime());
			// isFavorite turns the stored int into a boolean: 1 gives true, and 0 or 2 gives
			// false.
			productInfo.setIsFavorite(productInfoCustomerID_VO.isFavorite());
		}
	}

	/**
	 * Merges catalogue values (category, type key, quantity, variant name, warm prompt) into
	 * productInfo, creating it first if it is null.
	 */
	public void addProductInfo(ProductInfoSelectDT1_VO productInfoSelectDT1_VO){
		if(productInfo == null){
			productInfo = new ProductInfoVO();
		}
		if(productInfoSelectDT1_VO != null) {
			productInfo.setProductVariantID(productInfoSelectDT1_VO.getProductVariantID());
			productInfo.setCategoryName(productInfoSelectDT1_VO.getCategoryName());
			productInfo.setProductTypeKey(productInfoSelectDT1_VO.getProductTypeKey());
			productInfo.setQty(productInfoSelectDT1_VO.getQty());
			productInfo.setVariantName(productInfoSelectDT1_VO.getVariantName());
			productInfo.setWarmPrompt(productInfoSelectDT1_VO.getWarmPrompt());
		}
	}

	/**
	 * Merges pricing and promotion values into productInfo: pre-order and pop-up flags, promotion
	 * IDs, name and status, and the member, retail, old, current and unit prices, along with the
	 * member-price flag and tips.
	 */
	public void addProductInfo(ProductInfoSelectDT7_VO productInfoSelectDT7_VO){
		if(productInfo == null){
			productInfo = new ProductInfoVO();
		}
		if(productInfoSelectDT7_VO != null) {
			productInfo.setProductVariantID(productInfoSelectDT7_VO.getProductVariantID());
			productInfo.setIsPreDel(productInfoSelectDT7_VO.getIsPreDel());
			productInfo.setIsShowPop(productInfoSelectDT7_VO.getIsShowPop());
			productInfo.setPromotionID(productInfoSelectDT7_VO.getPromotionID());
			productInfo.setPromotionItemID(productInfoSelectDT7_VO.getPromotionItemID());
			productInfo.setPromotionName(productInfoSelectDT7_VO.getPromotionName());
			productInfo.setPromotionStatus(productInfoSelectDT7_VO.getPromotionStatus());
			productInfo.setRetailMemberPrice(productInfoSelectDT7_VO.getRetailMemberPrice());
			productInfo.setRetailUnitPrice(productInfoSelectDT7_VO.getRetailUnitPrice());
			productInfo.setOldPrice(productInfoSelectDT7_VO.getOldPrice());
			productInfo.setNowPrice(productInfoSelectDT7_VO.getNowPrice());
			productInfo.setIsMemberPrice(productInfoSelectDT7_VO.getIsMemberPrice());
			productInfo.setTips(productInfoSelectDT7_VO.getTips());
			productInfo.setUnitPrice(productInfoSelectDT7_VO.getUnitPrice());
		}
	}

	public ArrayList<ProductImageVO> getListImage() {
		return listImage;
	}

	public void setListImage(ArrayList<ProductImageVO> listImage) {
		this.listImage = listImage;
	}

	/**
	 * The getter's return type is List, although the field and the setter use ArrayList.
	 */
	public List<ProductPromotionsVO> getListPromotions() {
		return listPromotions;
	}

	public void setListPromotions(ArrayList<ProductPromotionsVO> listPromotions) {
		this.listPromotions = listPromotions;
	}

	public ArrayList<ProductInfoItemVO> getListInfoItem() {
		return listInfoItem;
	}

	public void setListInfoItem(ArrayList<ProductInfoItemVO> listInfoItem) {
		this.listInfoItem = listInfoItem;
	}

	public ArrayList<CommentVO> getListCommentItem() {
		return listCommentItem;
	}

	/**
	 * The setter is named setListComment, while the getter is getListCommentItem; both use the
	 * same listCommentItem field.
	 */
	public void setListComment(ArrayList<CommentVO> listCommentItem) {
		this.listCommentItem = listCommentItem;
	}

	public ArrayList<ProductGiftItemVO> getListGiftItem() {
		return listGiftItem;
	}

	public void setListGiftItem(ArrayList<ProductGiftItemVO> listGiftItem) {
		this.listGiftItem = listGiftItem;
	}

	public ArrayList<ProductInfoVO.ProductIntros> getListProductIntros() {
		return listProductIntros;
	}

	public void setListProductIntros(ArrayList<ProductInfoVO.ProductIntros> listProductIntros) {
		this.listProductIntros = listProductIntros;
	}

	public ArrayList<ProductCouponVO> getListCouponVO() {
		return listCouponVO;
	}

	public void setListCouponVO(ArrayList<ProductCouponVO> listCouponVO) {
		this.listCouponVO = listCouponVO;
	}

}
