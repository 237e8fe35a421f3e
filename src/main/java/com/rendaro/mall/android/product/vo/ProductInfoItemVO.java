/*
 * Serializable name and value pair for one product specification row; ProductDetailVO keeps a list
 * of these in listInfoItem.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

/**
 * 产品信息项目VO
 */
public class ProductInfoItemVO implements Serializable {

	/**
	 * 名字
	 */
	private String Name;
	/**
	 * 说明
	 */
	private String SpecificOption;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSpecificOption() {
		return SpecificOption;
	}

	public void setSpecificOption(String specificOption) {
		SpecificOption = specificOption;
	}

}
