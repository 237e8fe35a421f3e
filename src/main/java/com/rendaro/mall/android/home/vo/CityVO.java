/*
 * Serializable holder for the current city's mall and delivery settings: mall id and name, order
 * phone flags, minimum delivery amount, delivery limits, share text, and pre-delivery time, title
 * and image. Besides plain getters and setters, one method formats PreDeliveryMinutes as an
 * hours-and-minutes label. The city-name getter reads from AppStatic's current CityStateVO rather
 * than from this object.
 */
package com.rendaro.mall.android.home.vo;

import com.rendaro.mall.android.common.AppStatic;

import java.io.Serializable;

/**
 * 当前默认城市
 * 
 */
public class CityVO implements Serializable {

	/**
	 * Explicit stream id; changing it stops earlier serialized instances from loading.
	 */
	private static final long serialVersionUID = -3943150381394935339L;

	private String CityName; // 城市名称
	private long MallID; // 商场编号
	
	private String MallName; // 商场名称
	private boolean HasOrderPhone;
	private boolean IsPhoneEnabled;

	// 客服电话
	private String OrderPhone;
	//最低起送金额
	private String MinDeliveryAmount;
	// 配送时间
	private int DeliverLimitMinitues;

	private String ProvinceName;

	private int DeliverLimitDay;

	private String DeliverLimitTimeBegin;

	private String DeliverLimitTimeEnd;

	private String DeliverLimitArea;
	// 分享URL
	private String ShareUrl;
	// 分享内容
	private String ShareInfo;
	// 预配送时间
	private int PreDeliveryMinutes;

	// 预配送时间显示titile
	private String PreDeliveryTitle;

	//图片验证组合
	private String ImageVerificationType;

	private String PreDeliveryImageUrl;


	/**
	 * 是否被选中
	 */
	private boolean selected = false;


	public String getPreDeliveryImageUrl() {
		return PreDeliveryImageUrl;
	}

	public void setPreDeliveryImageUrl(String preDeliveryImageUrl) {
		PreDeliveryImageUrl = preDeliveryImageUrl;
	}

	public String getImageVerificationType() {
		return ImageVerificationType;
	}

	public void setImageVerificationType(String imageVerificationType) {
		ImageVerificationType = imageVerificationType;
	}

	public String getPreDeliveryTitle() {
		return PreDeliveryTitle;
	}

	public void setPreDeliveryTitle(String preDeliveryTitle) {
		PreDeliveryTitle = preDeliveryTitle;
	}

	public int getPreDeliveryMinutes() {
		return PreDeliveryMinutes;
	}

	public void setPreDeliveryMinutes(int preDeliveryMinutes) {
		PreDeliveryMinutes = preDeliveryMinutes;
	}

	/**
	 * 转换成时分
	 */
	public String getPreDeliveryMinutes4HHMM() {
		String xTime;
		int xt;
		if (PreDeliveryMinutes==0) {//  0分钟
			return "0分钟";
		}else {
			// Splits into whole hours and leftover minutes and drops a zero part: 45 gives 45
			// minutes, 120 gives 2 hours, 135 gives 2 hours 15 minutes, each with the Chinese unit
			// words appended.
			xt=PreDeliveryMinutes/60;
			int restIntVal=PreDeliveryMinutes%60;
			// Negative input keeps its sign in both parts, as Java division truncates toward zero:
			// -90 gives -1 hours and -30 minutes.
			if (xt == 0) {
				xTime = ((PreDeliveryMinutes % 60)) + "分钟";
			} else if (restIntVal == 0) {
				xTime = xt + "小时";
			} else {
				xTime = xt + "小时" + (PreDeliveryMinutes % 60) + "分钟";
			}
		}
		return xTime;
	}


	/**
	 * selected is a plain serialized flag, false by default, that nothing in this class changes
	 * except setSelected.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public String getShareInfo() {
		return ShareInfo;
	}

	public void setShareInfo(String shareInfo) {
		ShareInfo = shareInfo;
	}

	/**
	 * DeliverLimitMinitues is a separate stored value; the hours-and-minutes formatter reads only
	 * PreDeliveryMinutes.
	 */
	public int getDeliverLimitMinitues() {
		return DeliverLimitMinitues;
	}

	public void setDeliverLimitMinitues(int deliverLimitMinitues) {
		DeliverLimitMinitues = deliverLimitMinitues;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public int getDeliverLimitDay() {
		return DeliverLimitDay;
	}

	public void setDeliverLimitDay(int deliverLimitDay) {
		DeliverLimitDay = deliverLimitDay;
	}

	public String getDeliverLimitTimeBegin() {
		return DeliverLimitTimeBegin;
	}

	public void setDeliverLimitTimeBegin(String deliverLimitTimeBegin) {
		DeliverLimitTimeBegin = deliverLimitTimeBegin;
	}

	public String getDeliverLimitTimeEnd() {
		return DeliverLimitTimeEnd;
	}

	public void setDeliverLimitTimeEnd(String deliverLimitTimeEnd) {
		DeliverLimitTimeEnd = deliverLimitTimeEnd;
	}

	public String getDeliverLimitArea() {
		return DeliverLimitArea;
	}

	public void setDeliverLimitArea(String deliverLimitArea) {
		DeliverLimitArea = deliverLimitArea;
	}

	/**
	 * Returns the name from AppStatic's current CityStateVO, not the CityName field, so a value
	 * passed to setCityname is not read back here.
	 */
	public String getCityname() {
		return AppStatic.getCityStateVO().getCityName();
	}

	public void setCityname(String cityname) {
		CityName = cityname;
	}

	public long getMallid() {
		return MallID;
	}

	public void setMallid(long mallid) {
		MallID = mallid;
	}
	
	public String getMallname() {
		return MallName;
	}

	public void setMallname(String mallname) {
		MallName = mallname;
	}

	public boolean isHasOrderPhone() {
		return HasOrderPhone;
	}

	public void setHasOrderPhone(boolean hasOrderPhone) {
		HasOrderPhone = hasOrderPhone;
	}

	public boolean isIsPhoneEnabled() {
		return IsPhoneEnabled;
	}

	public void setIsPhoneEnabled(boolean isPhoneEnabled) {
		IsPhoneEnabled = isPhoneEnabled;
	}

	public String getOrderPhone() {
		return OrderPhone;
	}

	public void setOrderPhone(String orderPhone) {
		OrderPhone = orderPhone;
	}

	/**
	 * Kept as the string it was set with; no number parsing happens here.
	 */
	public String getMinDeliveryAmount() {
		return MinDeliveryAmount;
	}

	public void setMinDeliveryAmount(String minDeliveryAmount) {
		MinDeliveryAmount = minDeliveryAmount;
	}

	
	
}
