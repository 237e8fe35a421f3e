/*
 * Serializable record of a product image file: size, original name, GUID, file type ID and stored
 * file name, each behind a plain get/set pair.
 */
package com.rendaro.mall.android.product.vo;

import java.io.Serializable;

/**
 * 产品图片VO
 */
public class ProductImageVO implements Serializable{

	private int FileSize;// 长度
	private String OriginalName;// 源名
	private String FileGuid;// Guid
	private long FileTypeID;// 类型ID
	private String FileName;// 文件名

	public String getFileGuid() {
		return FileGuid;
	}

	public void setFileGuid(String fileGuid) {
		FileGuid = fileGuid;
	}

	public String getOriginalName() {
		return OriginalName;
	}

	public void setOriginalName(String originalName) {
		OriginalName = originalName;
	}

	/**
	 * FileSize is an int and FileTypeID a long; both are returned unchanged, with no unit
	 * conversion.
	 */
	public int getFileSize() {
		return FileSize;
	}

	public void setFileSize(int fileSize) {
		FileSize = fileSize;
	}

	public long getFileTypeID() {
		return FileTypeID;
	}

	public void setFileTypeID(long fileTypeID) {
		FileTypeID = fileTypeID;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

}
