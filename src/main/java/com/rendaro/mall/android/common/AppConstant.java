/*
 * Holds app-wide configuration as static values: server and web base addresses, relative service
 * paths, SharedPreferences and cache names, payment switches and request codes. SERVIC_URL is
 * chosen once at class load. It comes from the system property mall.server.url if that is set,
 * else from the PRODUCT address. The notify URLs, share links and club page addresses are then
 * built from it or from getWebUrl4SERVICURL. Static fields initialize top to bottom, so SERVIC_URL
 * must stay above every field derived from it, and the property must be set before the class is
 * first used to have any effect.
 */
package com.rendaro.mall.android.common;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

public class AppConstant {

	/** 正式云 */
	public static final String PRODUCTurl = "https://api.mall.example:7000/";
	/** QA环境 */
	public static final String QAurl = "http://203.0.113.29:7010/";
	/** 开发环境 */
	public static final String DEVurl = "http://203.0.113.29:7100/";
	/** 正式云 */
	public static final String PRODUCTWeb = "https://m.mall.example/";
	/** 测试云 */
	public static final String QAWeb = "https://m.mall.example/";
	/**
	 * All three web addresses hold the same value, so getWebUrl4SERVICURL returns the same site
	 * for the DEV, QA and PRODUCT servers.
	 */
	public static final String DEVWeb = "https://m.mall.example/";
	// 获取服务器地址
	public static final String SERVIC_URL = getServiceUrl(Urls.PRODUCT);
	// 判断是否为正式环境
	public static final boolean IS_PRODUCTION = SERVIC_URL.equals(Urls.PRODUCT
			.toString());

	/**
	 * Ties each environment to its base URL, which toString returns in place of the constant name.
	 */
	public enum Urls {

		// 正式环境
		PRODUCT(PRODUCTurl),

		// 试用环境
		DEMO("http://demo.vendor.example:3002/"),

		// QA环境
		QA(QAurl),

		// 开发环境
		DEV(DEVurl),

		// 开发环境 使用HTTPS
		DEV_HTTPS("https://192.168.10.10:8080/");
		
		
		private String url;

		Urls(String url) {
			this.url = url;
		}

		/**
		 * Returning the URL rather than the name is what fromTypeName and IS_PRODUCTION compare
		 * against.
		 */
		public String toString() {
			return this.url;
		}

		/**
		 * Looks up by URL text, not by enum name: fromTypeName(QAurl) gives QA, fromTypeName("QA")
		 * gives null, and null is also returned for a null argument or any string that matches no
		 * URL exactly.
		 */
		public static Urls fromTypeName(String code) {
			for (Urls o : Urls.values()) {
				if (o.toString().equals(code)) {
					return o;
				}
			}
			return null;
		}

	}

	
	// 获取服务器接口地址: the system property mall.server.url (ending in "/") if set, else urls
	private static String getServiceUrl(Urls urls) {
		// Read once, through SERVIC_URL's initializer; changing the property later does not move
		// SERVIC_URL or the fields built from it.
		return System.getProperty("mall.server.url", urls.toString());
	}
	
	//获取用于Get请求的网页端的地址
	public static String getWebUrl4SERVICURL() {
		// Stays empty for DEMO and DEV_HTTPS, which have no case: web URLs built from it then hold
		// only the path part. A mall.server.url server serves the web pages too.
		String webUrl = System.getProperty("mall.server.url", "");
		// A String switch may use these cases because they are compile-time constants. A
		// SERVIC_URL equal to one of them is replaced by that environment's web address, e.g.
		// QAurl maps to QAWeb. Any other value falls through with webUrl left as the property
		// value.
		switch (AppConstant.SERVIC_URL){
			case DEVurl :
				webUrl = DEVWeb;
				break;
			case QAurl :
				webUrl = QAWeb;
				break;
			case PRODUCTurl :
				webUrl = PRODUCTWeb ;
				break;
		}
		return webUrl;
	}

	/**
	 * These service paths start with "/" and carry no host; only the path is stored.
	 */
	public static final String GET_ACCESS_TOKEN = "/UserCenter/GetAccessToken.ashx";// 刷新入参
	public static final String CHANGE_USER_INFO = "/UserCenter/ModifyMallUserInfo.ashx";// 修改用户信息
	public static final String GET_IS_JOIN_CLUB = "/BrandClub/BrandClub_IsJoin_ByCustomerID.ashx";// 验证用户是否已加入俱乐部
	public static final String GET_ALL_CLUB = "/BrandClub/BrandClub_SelectByCustomerID.ashx";// 获取我的俱乐部列表
	public static final String GET_CLUB_DETAIL_INFO = "/BrandClub/BrandClub_Details_SelectByBrandClubID.ashx";// 获取俱乐部详细介绍页
	public static final String GET_CLUB_ACTIVITY = "/BrandClub/BrandClubActivities_Select.ashx";// 获取品牌活动列表
	public static final String GET_CLUB_WELFARE = "/BrandClub/BrandClub_GetWelfare_ByCustomerID.ashx";// 获取我的会员专享
	public static final String GET_CLUB_RED_PACKET = "/BrandClub/BrandClub_GetCashCoupon_ByCustomerID.ashx";// 获取我的红包
	public static final String GET_COUPON_CENTER = "/UserCenter/PromotionCouponCenter_Select.ashx";// 获取优惠券列表
	public static final String GET_COUPON_LIST = "/Product/PromotionCouponCenter_PV_Select.ashx";// 获取优惠券列表
																									// 以商品为主体
	public static final String GET_COUPON = "/UserCenter/PromotionCouponCenter_GetCoupon.ashx";// 领取优惠券
	public static final String GET_ALI_PAY_INFO = "/Alipay/getAlipayInfo.ashx";// 获取支付宝支付信息
	public static final String GET_WX_PAY_INFO = "/wxpay/GetWxPrePayInfo.aspx";// 获取微信支付信息
	public static final String GET_PAY_LIST_INFO = "/OrderCenter/DepartmentPaymentMethodMap_Select.ashx";// 支付方式数据
	public static final String GET_RED_PACKET = "/promotion/PromotionCouponForCustomer.ashx";// 可以领取红包的列表
	public static final String GET_RED_PACKET_NUM = "/UserCenter/GetPromotionCouponActivityItemsCount.ashx";// 领取红包数量
	public static final String SIGN_UP_CLUB_ACTIVITY = "/BrandClub/BrandClubActivity_Apply_Submit.ashx";// 报名俱乐部活动
	/** 获取品牌活动详情 */
	public static final String GET_CLUB_ACTIVITY_DETAIL = "/BrandClub/BrandClubActivity_Details_Select.ashx";
	/** 获取我参与的俱乐部活动 */
	public static final String GET_MY_CLUB_ACTIVITY = "/BrandClub/BrandClub_GetActivity_ByCustomerID.ashx";
	/** 获取俱乐部商城下的商品 */
	public static final String GET_CLUB_SHOP = "/BrandClub/BrandClubProducts_Select.ashx";
	/** 用于获取支付结果页里的俱乐部信息 */
	public static final String GET_PAYSUCCESS_CLUB = "/BrandClub/BrandClub_PaymentSuccess_ByOrderCode.ashx";
	/** 用于获取我的奖券中的现金券列表 */
	public static final String BRAND_CLUB_CASH_COUPON_SELECT = "/BrandClub/BrandClub_CashCouponItem_Select.ashx";
	/** 用于获取我的奖券中的红包列表 */
	public static final String BRAND_CLUB_CASH_COUPON_UNPACK = "/BrandClub/BrandClub_CashCoupon_UnPack.ashx";
	/** 用于获取我的奖券中的现金券使用历史记录 */
	public static final String BRAND_CLUB_CASH_COUPON_USED_HISTORY = "/BrandClub/BrandClub_CashCoupon_UsedHistory_Select.ashx";
	/** 用于获取我的奖券中的某个俱乐部的红包记录 */
	public static final String BRAND_CLUB_AWARD_CODE_RECORD_LIST = "/BrandClub/BrandClub_LuckyDrawHistory_Select_All.ashx";
	
	/** 品牌俱乐部抽奖列表显示Http请求地址 */
	public static final String BRAND_CLUB_LUCKY_DRAW_LIST = "/BrandClub/BrandClub_LuckyDrawActivitiesList.ashx";

	/** 用于获取我的奖券中的账户红包中的某个俱乐部的红包记录 */
	public static final String BRAND_CLUB_LUCKY_DRAW_RECORD_LIST = "/BrandClub/BrandClub_LuckyDrawHistory_Select.ashx";

	/** 用于兑换奖品的Http接口 */
	public static final String BRAND_CLUB_LUCKY_DRAW_EXCHANGE = "/BrandClub/BrandClubLuckyDrawActivity_PrizeExchange.ashx";

	/** 会员卡扫码后余额查询 */
	public static final String GetPrePayCardBalance = "/PrePayCard/GetPrePayCardBalance.ashx";
	/** 获取会员卡类型编码 */
	public static final String GetPrePayCardTypeCodes = "/PrePayCard/GetPrePayCardTypeCodes.ashx";
	/** 会员卡消费记录 */
	public static final String PrePayCardLog_Select = "/PrePayCard/PrePayCardLog_Select.ashx";
	/** 会员卡现金充值 */
	public static final String PrePayCardRechargeOrder_Insert = "/PrePayCard/PrePayCardReChargeOrder_Insert.ashx";
	/** 会员卡扫码后消费 */
	public static final String PrePayCardCusume = "/PrePayCard/PrePayCardCusume.ashx";
	/** SharedPreferences 的名称 */
	public static final String SP_NAME = "mall_config";
	/** 当前商城支持的最大长度 */
	public static final int LimitedMaxLen = 60;

	/** 缓存目录 */
	public static final String APP_CACHE_DIR = "/demomall";
	/** 是否开启日志打印 */
	public static final boolean APP_LOG_FLAG = false;
	public static final String VerifyVer = "1";
	/** 注册来源 */
	public static final String REGISTER_SOURCE = "AndroidApp";

	public static final String PHOTO_CACHE_DIR = "/demomall/userPhoto";
	public static final String ClientPlat = "Android";
	/** 退出界面 */
	public static final String EXIT_ACTION = "exit_all_activity";
	/**
	 * 定位变化的标识
	 */
	public final static String LOCATION_CHANGE = "LOCATION_CHANGE";
	public final static long CORPORATIONID = 100;

	/** 是否支持银联支付 */
	public static final boolean UnionPaymentEnable = true;
	/** 支付宝支付 */
	public static final boolean AliPaymentEnable = true;
	/** 微信支付 */
	public static final boolean WeiXinAlipay = true;
	/** 银联支付模式 */
	public static final String UnionPayMode = "00";
	/** 支付宝是否是实际支付 */
	public static final boolean AliPayActual = true;
	/** 微信支付是否是实际支付 */
	public static final boolean WXPayActual = true;
	/** 生日日期设置范围 */
	public static final int BIRTH_MON = 0;
	public static final int BIRTH_YEAR = 1975;

	/** 使用新版本的营销 */
	public static final boolean EnableNewPromotion = true;

	/** 新版二维码扫描请求码 */
	public static final int REQUEST_CODE_BAR_CODE = 100;

	public static final int requestcode_client_promotions = 109;

	/** 分享礼品码的标题 */
	public static final String ShareGift_Title = "名酒荟萃，好喝不贵";
	/** 分享礼品码的描述信息 */
	public static final String ShareGift_Info = "买酒不用东奔西走，您家门口的名酒商城。客官，酒来啦~~";

	/** 分享礼品码的实际图片信息 */
	public static final String ShareGift_Image = getWebUrl4SERVICURL()
			+ "ShareImage/1/ShareWeixin.png";
	/**
	 * 分享礼品码的url地址
	 */
	public static final String ShareGift_Url = getWebUrl4SERVICURL()
			+ "Client_download.aspx?id=139";

	/** APK下载地址 */
	public static final String ShareDownloadUrl_wandoujia = "http://m.mall.example/Client_download.aspx";
	/**
	 * 通用的Gson实例
	 */
	public static final Gson GSON = new Gson();

	/**
	 * 设备id
	 */
	public static String device_id = "";

	/**
	 * 通用当前要打开网页的Url地址
	 */
	public static String webOpenCommand = "";

	/**
	 * 微信回调地址
	 */
	public static final String WXPAY_NOTIFYURL = SERVIC_URL
			+ "WxPay/WxNotify.aspx";

	/**
	 * Base addresses end in "/", so these notify paths are appended without a leading slash,
	 * giving the base followed directly by Alipay/PrePayCard/…; like the other derived finals, the
	 * result is fixed at class load.
	 */
	public static final String PrePayCardAliPay_NOTIFYURL = SERVIC_URL
			+ "Alipay/PrePayCard/PrePayCardAliPayNotify.aspx";
	/**
	 * 微信预充值回调连接
	 */
	public static final String PrePayCardWxPay_NOTIFYURL = SERVIC_URL
			+ "WxPay/PrePayCard/WxPayPrePayCardNotify.aspx";
	/**
	 * 获取当前设备id
	 * 
	 * @param mContext
	 *            App上下文
	 * @return 设备id
	 */
	public static String getDevice_id(Context mContext) {
		// Computed lazily and cached in the static device_id, so later calls return the same value
		// without using mContext. Null or empty counts as unset, so assigning "" to device_id
		// forces a fresh lookup.
		if (device_id == null || device_id.isEmpty()) {
			device_id = new DeviceUuidFactory(mContext).getDeviceId();
		}
		return device_id;
	}

	/** 预付卡查询地址 */
	public static final String yufuka_url = "https://www.upcard.com.cn:8092/webqry/hzls/qry.htm";

	/**
	 * 是否显示组合购打标
	 */
	public static boolean tipsVisible(String text) {
		// The set is rebuilt on every call. Only the exact strings 组合购 and 加价购 return true, while
		// null or any other text, including those words with extra spaces, returns false.
		Set<String> tips = new HashSet<String>();
		tips.add("组合购");
		tips.add("加价购");
		return tips.contains(text);
	}

	/** 未加入俱乐部时跳转的地址 */
	public static final String notJoinUrl = getWebUrl4SERVICURL() + "BrandClubConst/CommonHtml/notjoin.html";
	/** 抽奖页地址 */
	public static final String luckyDrawUrl = getWebUrl4SERVICURL() + "Club/LuckyDraw/LotteryGames.aspx";


}
