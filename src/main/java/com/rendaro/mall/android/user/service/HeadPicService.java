package com.rendaro.mall.android.user.service;

import android.graphics.Bitmap;

/**
 * Uploads a user's avatar. Results go to the upload listener that was registered before the call.
 */
public interface HeadPicService {

	/**
	 * 注册头像上传回调事件
	 * @param listener
	 */
	public void setHeadPicServiceUploadCallBackListener(HeadPicServiceUploadCallBackListener listener);
	
	/**
	 * 头像上传
	 * @param corporationID
	 * @param branchID
	 * @param filename
	 * @param fileBitmap 头像文件的bitmap对象
	 */
	public void upload(long corporationID, long branchID, String filename, Bitmap fileBitmap);
	
}
