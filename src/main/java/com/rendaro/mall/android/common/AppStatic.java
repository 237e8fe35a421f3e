/*
 * Holds app-wide state in static fields and offers static helpers built on it. The user, the city
 * and the city state are kept in memory. When a cached one is null, its getter reads it back from
 * SpUtil under the keys "UserVO", "CityVO" or "CityStateVO", and each setter writes to both
 * places. The mall id, discount rate, login checks, share links and delivery limits all come from
 * these cached objects, so they give real results only after a user and city are stored. The other
 * helpers wrap Android services for device, version, network, display and SharedPreferences
 * lookups.
 */
package com.rendaro.mall.android.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.request.RequestOptions;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.vo.LargeSpendingItemVO;
import com.rendaro.mall.android.cart.vo.MakeOrdersInfoVO;
import com.rendaro.mall.android.common.memory.SpUtil;
import com.rendaro.mall.android.common.vo.Department;
import com.rendaro.mall.android.common.vo.SectionsVO;
import com.rendaro.mall.android.common.vo.UserCurrentAddressVO;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.home.vo.CityVO;
import com.rendaro.mall.android.map.vo.MallOrgParamEntity;
import com.rendaro.mall.android.map.vo.POIAddressEntity;
import com.rendaro.mall.android.user.vo.CustomerAddressVO;
import com.rendaro.mall.android.user.vo.PositionEntity;
import com.rendaro.mall.android.user.vo.UserVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 静态常变量
 */
public class AppStatic {
	
	/**
	 * 6.0以上版本后动态权限
	 */
	public static final boolean sdkIsAboveM = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

	public static List<SectionsVO> listCategory;
	public static int screenWidth;
	public static int screenHeight;
	public static int titleHeight;

	public static List<LargeSpendingItemVO> ListServerLargeSpendingPater;// 满减

	/**
	 * Stays 0 until some code assigns it, and dp2px and px2dp divide or multiply by it, so it must
	 * be set before any conversion.
	 */
	public static float DENSITY;

	public final static String BroadCastLogin = "com.rendaro.mall.android.login.SENDBROADCAST";

	/**
	 * Uses the same product drawable both while loading and on error; BannerImageLoader applies
	 * these options to every URL it loads.
	 */
	public static RequestOptions glide_options = new RequestOptions().error(R.drawable.ic_product)
			.placeholder(R.drawable.ic_product);

	/**
	 * Memory cache for the user; it is only reached through getUser and setUser so that it stays
	 * in step with the copy kept under "UserVO".
	 */
	private static UserVO user;

	public static CityVO city;

	public static MallOrgParamEntity mallOrgParam;

	public static CityStateVO cityStateVO;

	public static Department department;

	public static MakeOrdersInfoVO makeOrdersInfoVO;

	public static String malorgid;

	public static int NoCache = 0;
	public static int SubNoCache = 0;

	public static boolean IsLoginOut = false;

	public static boolean IsFirstHome = true;

	public static boolean isShareOrder = false;

	public static boolean welFareNoticeBarShowFlag = true;
	public static boolean welFareNoticeBarCanShow = false;

	public static final String BroadCastBindCity = "com.rendaro.mall.android.bindCity.SENDBROADCAST";

	/**
	 * Read once, when the class loads, from the external storage directory; BASE_IMAGE_CACHE is
	 * built from it.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String BASE_IMAGE_CACHE = SD_PATH + "/MALL/IMAGE/";

	public static boolean Is_VersionNewDown = false;
	public static boolean Is_HasCoupon = false;// 是否有优惠券下载

	public static int Cart_Num = 0;
	public static String orderCode;

	public static String apkUrl;
	public static String currentCity = "";
	public static int currentPager = 0;

	public static boolean isNetWork = false;

	public static String intentCity = "INTENT_CITY";

	public static final String SP_CITYLIST = "userCityList";//存储商城集合

	public static UserCurrentAddressVO UserCurrentAddressVO = new UserCurrentAddressVO();

	public static Drawable drawable;

	private static Map<String, Bitmap> MapPreDeliveryImage;

	private static Drawable PreDeliveryImage;

	public static final String selectCoupon = "SELECT_COUPON";
	public static final String selectInvoice = "SELECT_INVOICE";
	public static final String selectNote = "SELECT_NOTE";
	public static final String selectAddress = "SELECT_ADDRESS";

	public static String addressid;/* 记录上次选中收货地址 */

	/**
	 * Static initializers run in the order they are written, so while these two run the fields are
	 * still null and each init method creates a new empty list.
	 */
	public static List<LocalCartItemProduct> ListServerCartItemProduct = initListServerCartItemProduct();// 本地保存的精度值
																		// 用于购物车与订单页状态同步

	public static List<LocalCartItemProduct> ListOrdersMakedItemProduct = initListOrdersMakedItemProduct();// 本地保存商品实数据
																		// 用于拼接 提交参数

	public static UserVO getUser() {
		// The first call after a restart, or after the cache was cleared, reads the saved user. If
		// nothing was saved it stays null, and the next call reads again.
		if (user == null) {
			user = SpUtil.getObject("UserVO", UserVO.class);
		}
		return user;
	}

	public static Map<String, Bitmap> getMapPreDeliveryImage() {
		if (MapPreDeliveryImage == null) {
			MapPreDeliveryImage = new HashMap<String, Bitmap>();
		}
		return MapPreDeliveryImage;
	}

	/**
	 * Loads the image once from a file path made of the files directory, the current mall id and
	 * "PDIU.png". After that the cached drawable is returned even if the mall changes, until
	 * setPreDeliveryImage replaces it.
	 */
	public static Drawable getPreDeliveryImage(Context context) {
		if (PreDeliveryImage == null) {
			String path = context.getFilesDir().getAbsolutePath() + getMallId() + "PDIU.png";
			PreDeliveryImage = new BitmapDrawable(ImageGet.getNativeImage(path));
		}
		return PreDeliveryImage;
	}

	public static void setPreDeliveryImage(Drawable preDeliveryImage) {
		PreDeliveryImage = preDeliveryImage;
	}

	/**
	 * Saves the user first and then updates the cache, so getUser returns the same object from
	 * memory or from storage; passing null clears both.
	 */
	public static void setUser(UserVO user) {
		SpUtil.putObject("UserVO", user);
		AppStatic.user = user;
	}

	public static UserCurrentAddressVO getUserCurrentAddressVO() {
		// The field starts with an instance, but it is public and can be set to null, so the
		// getter creates a new one if needed.
		if (UserCurrentAddressVO == null) {
			UserCurrentAddressVO = new UserCurrentAddressVO();
		}
		return UserCurrentAddressVO;
	}

	/**
	 * Marks the current address as a located position (isaddress 1), records city-address as the
	 * last place shown on the home screen and flags the home fragment for refresh.
	 */
	public static void setUserCurrentAddressVO(PositionEntity positionEntity) {
		HomeActivity.lastLocatedPlace = positionEntity.getCity() + "-" + positionEntity.getAddress();
		HomeActivity.isUpHomefragment = true;
		if (UserCurrentAddressVO == null) {
			UserCurrentAddressVO = new UserCurrentAddressVO();
		}
		UserCurrentAddressVO.setPositionEntity(positionEntity);
		UserCurrentAddressVO.setIsaddress(1);
	}

	/**
	 * Same as the located-position setter, but uses isaddress 3 and leaves
	 * HomeActivity.lastLocatedPlace unchanged.
	 */
	public static void setUserCurrentAddressVONO(PositionEntity positionEntity) {
		HomeActivity.isUpHomefragment = true;
		if (UserCurrentAddressVO == null) {
			UserCurrentAddressVO = new UserCurrentAddressVO();
		}
		UserCurrentAddressVO.setPositionEntity(positionEntity);
		UserCurrentAddressVO.setIsaddress(3);
	}

	/**
	 * Marks a saved customer address (isaddress 2) and stamps it with the current user's customer
	 * id, so getUser() must not be null here.
	 */
	public static void setUserCurrentAddressVO(CustomerAddressVO customerAddressVO) {
		HomeActivity.lastLocatedPlace = customerAddressVO.getCityName() + "-" + customerAddressVO.getAddress();
		HomeActivity.isUpHomefragment = true;
		if (UserCurrentAddressVO == null) {
			UserCurrentAddressVO = new UserCurrentAddressVO();
		}
		customerAddressVO.setCustomerID(getUser().getCustomerID());
		UserCurrentAddressVO.setCustomerAddressVO(customerAddressVO);
		UserCurrentAddressVO.setIsaddress(2);
	}

	/**
	 * Returns the first delivery city whose mall id matches the state's mall id, or null when none
	 * does.
	 */
	public static CityVO getCityVO(CityStateVO cityStateVO) {
		for (CityVO cityVO : HomeActivity.getDeliverCityList().getTable1()) {
			if (cityStateVO.getMallID() == cityVO.getMallid())
				return cityVO;
		}
		return null;
	}

	public static String getDepartmentID() {
		// Falls back to the string "0" when no department has been set.
		return department == null ? "0" : department.getDepartmentID();
	}

	/**
	 * Instance accessors over a static field, so every instance reads and writes the same
	 * department.
	 */
	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		AppStatic.department = department;
	}

	public static String getCurrentCity() {
		return currentCity;
	}

	public static void setCurrentCity(String currentCity) {
		AppStatic.currentCity = currentCity;
	}

	public static String getClientAlias() {
		return "";
	}

	public static String getClientManufacture() {
		// Uses the brand and falls back to the manufacturer when the brand is empty.
		return TextUtils.isEmpty(android.os.Build.BRAND) ? android.os.Build.MANUFACTURER : android.os.Build.BRAND;
	}

	public static String getClientModel() {
		return android.os.Build.MODEL;
	}

	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	private static String devicePhoneNumber;

	@SuppressLint("MissingPermission")
	public static String getDevicePhoneNumber(Context mContext) {
		// Asks the telephony service only while nothing usable is cached; an empty or null result
		// is requested again on the next call.
		if (TextUtils.isEmpty(devicePhoneNumber)) {
			TelephonyManager telephoneManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			devicePhoneNumber = telephoneManager.getLine1Number();
			// A 14-character number loses its first three characters, leaving 11; any other length
			// is kept as it is.
			if (devicePhoneNumber != null && devicePhoneNumber.length() == 14) {
				devicePhoneNumber = devicePhoneNumber.substring(3, devicePhoneNumber.length());
			}
		}
		return devicePhoneNumber;
	}

	public static String ClientVersion = "";// APP版本

	private static PositionEntity positionEntity;

	public static PositionEntity getPositionEntity() {
		// Never returns null: when no position has been set, an empty one is created and cached.
		if (positionEntity == null) {
			positionEntity = new PositionEntity();
		}
		return positionEntity;
	}

	public static void setPositionEntity(PositionEntity positionEntity) {
		AppStatic.positionEntity = positionEntity;
	}

	public static POIAddressEntity userLocation;

	public static LatLonPoint latLonPoint;

	public static LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public static void setLatLonPoint(LatLonPoint latLonPoint) {
		AppStatic.latLonPoint = latLonPoint;
	}

	// 获取用户折扣率
	public static double getDiscountRate() {
		// Guests get 1.0, and a stored rate of 0 also becomes 1, so prices are never set to zero.
		// For example, a logged-in rate of 0.9 is returned as 0.9, and 0 is returned as 1.
		double discountRate = 1.0;
		if (getUser() != null && AppStatic.isLogined()) {
			discountRate = getUser().getDiscountRate();
		}
		discountRate = (discountRate == 0) ? 1 : discountRate;
		return discountRate;
	}

	public static CityVO getCity() {
		if (city == null)
			city = SpUtil.getObject("CityVO", CityVO.class);
		return city;
	}

	public static void setCityVO(CityVO city) {
		AppStatic.city = city;
		SpUtil.putObject("CityVO", city);
	}

	public static CityStateVO getCityStateVO() {
		if (cityStateVO == null)
			cityStateVO = SpUtil.getObject("CityStateVO", CityStateVO.class);
		return cityStateVO;
	}

	public static void setCityStateVO(CityStateVO cityStateVO) {
		AppStatic.cityStateVO = cityStateVO;
		SpUtil.putObject("CityStateVO", cityStateVO);
	}

	// 清除城市与用户信息
	public static void clearInfo() {
		// Each setter clears the memory cache and also writes null under its storage key.
		setCityStateVO(null);
		setCityVO(null);
		setUser(null);
	}

	// 获取商城编号，失败时回到首页
	public static long getMallId(Context context) {
		// If no city is stored, getMallid() is called on null and the exception is caught; the
		// home screen then opens on page 0 and -1 is returned.
		try {
			return getCity().getMallid();
		} catch (Exception e) {
			Intent intent = new Intent();
			intent.setClass(context, HomeActivity.class);
			intent.putExtra("homePage", 0);
			context.startActivity(intent);
		}
		return -1;
	}

	// 获取商城编号
	public static long getMallId() {
		// Unlike the Context overload, this one quietly returns 0 when there is no city.
		try {
			if (getCity() != null) {
				return getCity().getMallid();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// 金额计算
	public static double calculatePrice(double price, int showVipPrice) {
		// The rate is applied only when the flag is exactly 1; for example, price 100 with rate
		// 0.9 becomes 90, and any other flag value returns 100.
		if (showVipPrice == 1) {
			price = price * getDiscountRate();
		}
		return price;

	}

	/**
	 * 获取最小配送金额
	 * 
	 * @return
	 */
	public static String getgetMinDeliveryAmount() {
		// When no city is loaded or saved, a local stub with a minimum of 50 is used. The stub is
		// not stored, so later getCity() calls still read the saved city.
		CityVO current = getCity();
		if (current == null) {
			current = new CityVO();
			current.setMinDeliveryAmount(String.valueOf(50));
		}
		return current.getMinDeliveryAmount();
	}

	/**
	 * 获取城市名称
	 * 
	 * @return
	 */
	public static String getCityName() {
		// Returns an empty string, not null, when no city is set.
		String cityStr = "";
		if (AppStatic.getCity() != null) {
			cityStr = AppStatic.getCity().getCityname();
		}
		return cityStr;

	}

	private static List<LocalCartItemProduct> initListServerCartItemProduct() {
		if (ListServerCartItemProduct == null) {
			ListServerCartItemProduct = new ArrayList<LocalCartItemProduct>();
		}
		return ListServerCartItemProduct;
	}

	private static List<LocalCartItemProduct> initListOrdersMakedItemProduct() {
		if (ListOrdersMakedItemProduct == null) {
			ListOrdersMakedItemProduct = new ArrayList<LocalCartItemProduct>();
		}
		return ListOrdersMakedItemProduct;
	}

	public static List<LargeSpendingItemVO> listReduction = new ArrayList<>();

	private static List<LargeSpendingItemVO> initlistReduction() {
		if (listReduction == null) {
			listReduction = new ArrayList<LargeSpendingItemVO>();
		}
		return listReduction;
	}

	/**
	 * 获取推广链接
	 * 
	 * @param source
	 * @return
	 */
	public static String getShareAppUrl(int source) {
		String url = "";
		// Returns "" unless both a city and a user exist, because buildShareAppUrl uses both.
		if (getCity() != null && getUser() != null) {
			url = buildShareAppUrl(source, getCity().getShareUrl());
		}
		return url;
	}

	/**
	 * 构造推广链接
	 * 
	 * @param source
	 * @return
	 */
	public static String buildShareAppUrl(int source, String url) {
		// Fills each bracketed placeholder in turn; for example "?m=[mallid]&u=[userid]" with mall
		// 12 and user 34 becomes "?m=12&u=34". A placeholder not in the template is left
		// untouched, and a null user throws.
		url = url.replace("[mallid]", String.valueOf(getMallId()));
		url = url.replace("[userid]", String.valueOf(getUser().getUserID()));
		url = url.replace("[platform]", "Android");
		url = url.replace("[time]", ToolsUtil.getNowTime());
		url = url.replace("[source]", String.valueOf(source));
		url = url.replace("[version]", ClientVersion);
		return url;
	}

	/**
	 * 当前用户是否登录
	 * 
	 * @return
	 */
	public static boolean isLogined() {
		// A saved user with id 0 or less counts as logged out.
		boolean result = (getUser() != null && getUser().getUserID() > 0);
		return result;
	}

	/**
	 * 单次购买是否可以下单
	 * 
	 * @return
	 */
	public static boolean isPerOrderBuyEnable() {
		boolean result = false;
		try {
			// A missing city state throws here, and the catch turns that into false.
			result = getCityStateVO().getDeliveryDistanceMinutesConfigID() > 0;
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}

	// 获取顾客编号
	public static long getCustomerID() {
		// The id helpers return 0 and getCustomerGrade returns "" when no user is present.
		return getUser() != null ? getUser().getCustomerID() : 0;
	}

	// 获取用户编号
	public static long getUserId() {
		return getUser() != null ? getUser().getUserID() : 0;
	}

	public static int dp2px(float dpValue) {
		// Truncates: with DENSITY 2.75, 10 dp gives 27.5, which becomes 27.
		return (int) (dpValue * AppStatic.DENSITY);
	}

	// 获取顾客会员等级
	public static String getCustomerGrade() {
		return getUser() != null ? getUser().getCustomerGrade() : "";

	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(Context context, float pxValue) {
		// Rounds to nearest by adding 0.5 before truncating: 30 px at DENSITY 2.75 gives 10.9 +
		// 0.5, which becomes 11. The context argument is not used.
		return (int) (pxValue / DENSITY + 0.5f);
	}

	/**
	 * 获取客户端版本
	 *
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "3.1.5";
		}
	}

	public static int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			// Parses the older string form of the SDK level and returns 0 if it is not numeric.
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	public static String getAppInfo(Context context) {
		try {
			String pkName = context.getPackageName();
			String versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
			int versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
			// Joins package name, version name and version code with runs of spaces; any failure
			// returns null.
			return pkName + "   " + versionName + "  " + versionCode;
		} catch (Exception e) {
		}
		return null;
	}

	// 判断当前网络状态
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = conn.getAllNetworkInfo();
		if (info != null) {
			// Returns true as soon as any network reports CONNECTED, whatever its type.
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取当前设备尺寸
	 *
	 * @param context
	 * @return
	 */
	public static DisplayMetrics getDeviceDisplayMetics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static SharedPreferences getPrefrence(String name, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return preferences;
	}

	public static int getPreferenceByInt(String name, String key, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

		// A missing key reads as 0, and getPreferenceContent below returns "" for a missing key.
		Integer Integer = preferences.getInt(key, 0);

		return Integer;
	}

	public static String getPreferenceContent(String name, String valueName, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

		String str = preferences.getString(valueName, "");

		return str;
	}

	public static String getToken() {
		// Held only in memory; nothing shown saves it, so it is lost when the process ends.
		return Token;
	}

	public static void setToken(String token) {
		Token = token;
	}

	private static String Token;

	public static long getDeliverLimitLongTime() {
		String beginTime = AppStatic.getCity().getDeliverLimitTimeBegin();
		String endTime = AppStatic.getCity().getDeliverLimitTimeEnd();
		// Empty begin or end times fall back to 10:20 and 22:00.
		beginTime = TextUtils.isEmpty(beginTime) ? "10:20" : beginTime;
		endTime = TextUtils.isEmpty(endTime) ? "22:00" : endTime;
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		Date beginDate = null;
		Date endate = null;
		try {
			beginDate = df.parse(beginTime);
			endate = df.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns the part of a day outside the window, in milliseconds. With the defaults, the
		// window is 1320 − 620 = 700 minutes, so 1440 − 700 = 740 minutes, which is 44,400,000 ms.
		return (24 * 60 - (endate.getHours() * 60 + endate.getMinutes() - beginDate.getHours() * 60 - beginDate.getMinutes())) * 1000L * 60L;
	}

	public static Drawable setDrawable2Login(Drawable drawable, TextView tv) {
		// Sets 14 px of padding on the view and sizes the drawable to a square of text size plus
		// 8. For example, a 42 px text size gives 50×50. The caller must still attach the returned
		// drawable to the view.
		tv.setCompoundDrawablePadding(14);
		int size = (int) tv.getTextSize();
		drawable.setBounds(0, 0, size + 8, size + 8);
		return drawable;
	}
}
