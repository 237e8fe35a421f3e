package com.rendaro.mall.android.user.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 福利商品: one club product of an order or a cart ("Table" of the welfare reply, "Table3" of
 * the order detail). ClubProdDetailslist is filled on the client with its welfare rows.
 */
public class ClubProd implements Serializable {

	private static final long serialVersionUID = 1L;

	private long BrandClubProductID;
	private String BrandClubName;
	private String BrandClubLogo;
	public List<ClubProdeDetails> ClubProdDetailslist;

	public long getBrandClubProductID() {
		return BrandClubProductID;
	}

	public String getBrandClubName() {
		return BrandClubName;
	}

	public String getBrandClubLogo() {
		return BrandClubLogo;
	}
}
