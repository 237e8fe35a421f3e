/*
 * A Serializable container for one floor: a client request code, a mall id and the floor's list of
 * SectionsVO entries, each read and written through plain accessors.
 */
package com.rendaro.mall.android.common.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 楼层
 *
 */
public class ParentSectionVO implements Serializable{
	/**
	 * The fixed id of 1 keeps earlier serialized forms readable for as long as it is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private int clientRequestCode;
	private long mallId;
	public long getMallId() {
		return mallId;
	}

	public void setMallId(long mallId) {
		this.mallId = mallId;
	}

	//Section列表
	private List<SectionsVO> listSection;

	public int getClientRequestCode() {
		return clientRequestCode;
	}

	public void setClientRequestCode(int clientRequestCode) {
		this.clientRequestCode = clientRequestCode;
	}

	public List<SectionsVO> getListSection() {
		return listSection;
	}

	public void setListSection(List<SectionsVO> listSection) {
		// The list is stored as passed. Java serialization of this object succeeds only if the
		// list and each SectionsVO in it are serializable too.
		this.listSection = listSection;
	}
	
}
