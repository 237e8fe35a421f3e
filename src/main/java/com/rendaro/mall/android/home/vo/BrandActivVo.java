/*
 * Serializable value object for one brand-club activity entry, holding its id, title, image, type,
 * related code, display order, HTML content and creation time, each exposed through a plain getter
 * and setter with no validation or conversion.
 */
package com.rendaro.mall.android.home.vo;

import java.io.Serializable;

/**
 * 品牌会活动vo
 *
 */
public class BrandActivVo implements Serializable {

	/**
	 * Java serialization compares this id when reading, so changing it makes earlier serialized
	 * instances fail to load.
	 */
	private static final long serialVersionUID = 1L;
	//品牌会活动编号
	private int BrandClubNewsID;
	//品牌会活动标题
	private String NewsTitle;
	//品牌会活动图片
	private String NewsImage;
	//品牌会活动类型
	private int NewsType;
	//相关code
	private String  RelatedCode;
	//显示顺序
	private int DisplayOrder;
	//公告Html内容
	private String HtmlContent;
	//添加时间
	private String CreatedDate;

	/**
	 * CreatedDate stays the raw string it was set with; nothing here parses it or checks its
	 * format.
	 */
	public String getCreatedDate() {
		return CreatedDate;
	}
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}
	public String getHtmlContent() {
		return HtmlContent;
	}
	public void setHtmlContent(String htmlContent) {
		HtmlContent = htmlContent;
	}
	public int getBrandClubNewsID() {
		return BrandClubNewsID;
	}
	public void setBrandClubNewsID(int brandClubNewsID) {
		BrandClubNewsID = brandClubNewsID;
	}
	public String getNewsTitle() {
		return NewsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}
	public String getNewsImage() {
		return NewsImage;
	}
	public void setNewsImage(String newsImage) {
		NewsImage = newsImage;
	}
	public int getNewsType() {
		return NewsType;
	}
	public void setNewsType(int newsType) {
		NewsType = newsType;
	}
	public String getRelatedCode() {
		return RelatedCode;
	}
	public void setRelatedCode(String relatedCode) {
		RelatedCode = relatedCode;
	}
	public int getDisplayOrder() {
		return DisplayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		DisplayOrder = displayOrder;
	}
}
