/*
 * Uploads a user head picture: upload sends the two IDs, a file name and the bitmap, as JPEG
 * encoded in URL-safe Base64, and reports the reply's Code value or an error to the registered
 * listener. convertIconToString and stringtoBitmap are the two directions of the image-to-text
 * conversion. stringtoBitmap first maps the URL-safe alphabet back through convertStringBack, then
 * decodes with the standard decoder. The listener field is read when the reply arrives, and a null
 * listener means replies are ignored.
 */
package com.rendaro.mall.android.user.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.AjaxUtilImpl;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.service.vo.ErrorVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HeadPicServiceImpl implements HeadPicService {

	private static final String urlUpload = AppConstant.SERVIC_URL + "usercenter/uploadheadpic.ashx";

	HeadPicServiceUploadCallBackListener uploadCallBackListener;

	@Override
	public void setHeadPicServiceUploadCallBackListener(
			HeadPicServiceUploadCallBackListener listener) {
		this.uploadCallBackListener = listener;
	}
  
	@Override
	public void upload(long corporationID, long branchID, String filename,
			Bitmap fileBitmap) {
		
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (uploadCallBackListener != null) {
					try {
						ResultBusinessVO<String> resultBusinessVO = new ResultBusinessVO<String>();
						resultBusinessVO.setCode(resultVO.getCode());
						resultBusinessVO.setMsg(resultVO.getMessage());
						// The data object must contain a Code member; if the data is null or Code
						// is missing, the exception is caught below and reported as a
						// CommonException failure, as is any exception thrown by the listener's
						// OnSuccess.
						resultBusinessVO.setData(resultVO.getData().get("Code").getAsString());
						uploadCallBackListener.OnSuccess(resultBusinessVO);
					} catch (Exception e) {
						e.printStackTrace();
						ErrorVO errorvo = new ErrorVO();
						errorvo.setErrormessage(e.getMessage());
						errorvo.setExceptiontype("CommonException");
						uploadCallBackListener.OnFailure(new ServiceException(errorvo));
					}
					
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (uploadCallBackListener != null) {
					uploadCallBackListener.OnFailure(error);
				}
			}
		});
		
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("platform", "Android"));
		pairs.add(new BasicNameValuePair("CorporationID", String.valueOf(corporationID)));
		pairs.add(new BasicNameValuePair("BranchID", String.valueOf(branchID)));
		pairs.add(new BasicNameValuePair("filename", filename));

		// Encoding runs synchronously before the post and after the callback is installed; a null
		// bitmap throws NullPointerException from compress, so no request is sent and the listener
		// is not called.
		String filecontent  = HeadPicServiceImpl.convertIconToString(fileBitmap);
		
		pairs.add(new BasicNameValuePair("filecontent", filecontent));
		ajax.post(urlUpload, pairs);
	}

	private static int IMAGE_MAX_WIDTH = 480;
	private static int IMAGE_MAX_HEIGHT = 960;

	/**
	 * 将Bitmap对象转成String(base64)
	 * 
	 * @param fileBitmap
	 * @return
	 */
	public static String convertIconToString(Bitmap fileBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 80 re-encodes lossily and drops any alpha channel, since JPEG has none.
		fileBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);  
         byte[] imagebyte = baos.toByteArray();
		
         // URL_SAFE writes '-' and '_' in place of '+' and '/' so the text survives form encoding;
         // '=' padding is still added.
         int flags = Base64.URL_SAFE;
         String encodeToString = Base64.encodeToString(imagebyte, flags);
         // Without NO_WRAP, Android's encoder inserts a line break every 76 characters; stripping
         // them keeps the value on one continuous line.
         encodeToString = encodeToString.replaceAll("\r|\n", "");
		return encodeToString;
	}

//	将之前转换的“-”和“_”转换成原来的“+”和“/”，并去掉换行
	private static String convertStringBack(String base64) {
		// A null input passes straight through as null.
		if (base64  == null) {
			return null;
		} else {
			// Reverses the URL-safe alphabet, e.g. "ab-_" becomes "ab+/", before stringtoBitmap
			// decodes with Base64.DEFAULT.
			base64 = base64.replaceAll("-", "+");
			base64 = base64.replaceAll("_", "/");
			base64 = base64.replaceAll("\r|\n", "");
			return base64;
		}
	}
	/**
	 * Returns null when the text is null or not valid Base64, because the try catches those
	 * failures, and also when the bytes are not an image, because decodeByteArray returns null
	 * then.
	 */
	public static Bitmap stringtoBitmap(String base64){
		Bitmap fileBitmap = null;
		
		base64 = HeadPicServiceImpl.convertStringBack(base64);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
        try {
        	byte[] imagebyte = Base64.decode(base64, Base64.DEFAULT);
        	fileBitmap = BitmapFactory.decodeByteArray(imagebyte, 0, imagebyte.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return fileBitmap;
	}
	
	private static int getImageScale(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		
		int be = 1;
		int width = options.outWidth;
		int height = options.outHeight;
		while (width / be >= IMAGE_MAX_WIDTH || height / be >= IMAGE_MAX_HEIGHT) {
			be *= 2;
		}
		return be;
	}
}
