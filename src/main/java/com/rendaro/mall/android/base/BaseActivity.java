/*
 * Gives the app's screens a shared base activity. At creation it sets the status bar style and
 * registers for EventBus when the subclass opts in. On resume and pause it reports a page name to
 * MobclickAgent, found by matching the class's simple name against ActivityNames. It also offers
 * helpers for navigation (a login gate, product detail, the web page), a loading dialog, toasts,
 * alerts, the promotion dialog, share and runtime permissions. setLatLonPoint4Activity and
 * setDepartment write static state in AppStatic and HomeActivity, and setDepartment needs
 * HomeActivity's delivery city list to be loaded first.
 */
package com.rendaro.mall.android.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.service.CartServiceImpl;
import com.rendaro.mall.android.cart.view.PromotionDialog;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.EventBusUtil;
import com.rendaro.mall.android.common.GetCartNum;
import com.rendaro.mall.android.common.MallApplication;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.MyPopupWindow;
import com.rendaro.mall.android.common.vo.Department;
import com.rendaro.mall.android.common.vo.DepartmentArray;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.greendao.LocalCartItemProduct;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.service.HomeActivityService;
import com.rendaro.mall.android.home.service.SetSomeThingCallBlack;
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.home.vo.CityVO;
import com.rendaro.mall.android.home.vo.HomePageTable1;
import com.rendaro.mall.android.http.EasyHttp;
import com.rendaro.mall.android.http.request.PostRequest;
import com.rendaro.mall.android.product.handler.ProductDetailLongActivity;
import com.rendaro.mall.android.product.service.ProductServiceImpl;
import com.rendaro.mall.android.product.service.PromotionListServiceCallBacklisten;
import com.rendaro.mall.android.product.vo.ProductInfoVO;
import com.rendaro.mall.android.product.vo.ProductPromotionsVO;
import com.rendaro.mall.android.product.vo.ProductVO;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.user.view.ShareDialog;
import com.rendaro.mall.android.user.view.ShareItemClickListener;
import com.rendaro.mall.android.web.WebViewActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends RxAppCompatActivity{
	
	public static String TAG = "BaseActivity";
	
	/**
	 * These flags are computed once, when the class loads; onResume reads sdkIsAboveL and
	 * checkPermissions reads sdkIsAboveM.
	 */
	public final static boolean sdkIsAboveL = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
	public final static boolean sdkIsAboveM = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
	public final static boolean sdkIsAboveN = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
	public final static boolean sdkIsAboveO = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1;
	
	/**
	 * These are the SharedPreferences file names behind the static cart-checked and
	 * welfare-checked helpers further down.
	 */
	private static String cartStateFile = "CartCheckedState";
	private static String welFareFile = "WelFareCheckedState";
	
	/**
	 * onBackPressed closes this popup first when it is showing, so one back press does not also
	 * leave the screen.
	 */
	protected MyPopupWindow myPopupWindow;//快捷弹窗
	/**
	 * SimpleAlertDialog reuses this dialog while it exists, and both of its buttons set it back to
	 * null.
	 */
	public AppleStyleConfirmDialog appleDialog;
	
	/**
	 * The same Toast is reused, so each showNoticeToast call only swaps in a new view.
	 */
	private Toast mToast;

	/**
	 * The first showPromotionDialog call creates this dialog and later calls reuse it;
	 * onActivityResult closes it on a matching RESULT_OK.
	 */
	private PromotionDialog promotionDialog;
	/**
	 * new Handler() binds to the looper of the thread that builds the activity, so the posted
	 * runnables run on that thread.
	 */
	private Handler delayedHandler = new Handler();


	/**
	 * 为true时不刷新购物车数量，默认false
	 */
	public boolean notNeedRefreshCartNum = false;
	
	/**
	 * 获取当前Activity指定id的View
	 * 
	 * @param id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T generateFindViewById(int id) {
		// The cast is unchecked: T is inferred from the assignment target, so a wrong view type
		// only fails with ClassCastException where the result is stored.
		return (T) findViewById(id);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The status bar is made translucent first, and then its mode is chosen by
		// is_LIGHT_STATUS_BAR, which subclasses may override.
		QMUIStatusBarHelper.translucent(this);
		if(is_LIGHT_STATUS_BAR()){
			QMUIStatusBarHelper.setStatusBarLightMode(this);
		}else{
			QMUIStatusBarHelper.setStatusBarDarkMode(this);
		}

		// onDestroy unregisters under the same check, so an override must return the same value
		// for the whole lifetime of the activity.
		if(isRegisterEventBus()){
			EventBusUtil.register(this);
		}
	}

	/**
	 * EventBus delivers a KeyValuePairVO here only while the activity is registered; null messages
	 * are dropped before they reach the subclass hook.
	 */
	@Subscribe
	public void onEventBusReceive(KeyValuePairVO msg){
		if(msg == null){
			return;
		}

		onEventBusMsgReceived(msg);
	}

	/**
	 * Subclasses return true to receive EventBus messages through onEventBusMsgReceived.
	 */
	protected boolean isRegisterEventBus(){
		return  false;
	}

	/**
	 * This hook is empty in the base class, and subclasses override it to react to messages.
	 */
	public void onEventBusMsgReceived(KeyValuePairVO pair){

	}

	/**
	 * 公共方法
	 * 根据用户选择的地址的经纬度获取所属门店，完成后回调
	 * @param addressname
	 * @param latLonPoint
	 * @param callBlack
	 */
	public void setLatLonPoint4Activity(final String addressname, final LatLonPoint latLonPoint, final SetSomeThingCallBlack callBlack){
		// The point is stored in AppStatic before the request is sent, and the coordinates go to
		// the server as decimal strings under "longitude" and "latitude".
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		AppStatic.setLatLonPoint(latLonPoint);
		params.add(new BasicNameValuePair("longitude", ""+latLonPoint.getLongitude()));
		params.add(new BasicNameValuePair("latitude", ""+latLonPoint.getLatitude()));
		// The server result decides the outcome. Code 1 means a store was found, -1 means lookup
		// failed and the server message is shown, and 0 means the point is outside the delivery
		// area. onFailure hides the loading dialog and shows a message; callBlack is not called.
		HomeActivityService.gettDepartmentID(new AjaxUtilCallBackListener() {
					@Override
					public void onSuccess(ResultVO result) {
						if(result.getCode() == 1){
							Gson gson = AppConstant.GSON;
							// The data is parsed as a DepartmentArray, and the first department in
							// its table becomes the selected store.
							Department department = ((DepartmentArray)gson.fromJson(result.getData(), new TypeToken<DepartmentArray>() {}.getType())).getTable().get(0);
							// setDepartment iterates the delivery city list, so when the list is
							// not loaded yet it is fetched first, and the same steps then run
							// inside that callback.
							if(HomeActivity.getDeliverCityList()==null){
								HomeActivityService.setCityList(BaseActivity.this, new SetSomeThingCallBlack() {
									@Override
									public void doSomeThing() {
										AppStatic.latLonPoint = latLonPoint;
										setDepartment(department);
										HomeActivity.isUpHomefragment=true;
										HomeActivity.lastLocatedPlace = addressname;
										Log.d(TAG, "onSuccess:定位信息 "+HomeActivity.lastLocatedPlace );
										// callBlack runs only after the department, the home
										// refresh flag and the last located place are all set.
										callBlack.doSomeThing();
									}
								});
							}else{
							AppStatic.latLonPoint = latLonPoint;
							setDepartment(department);
							HomeActivity.isUpHomefragment=true;
							HomeActivity.lastLocatedPlace = addressname;
							Log.d(TAG, "onSuccess:定位信息 "+HomeActivity.lastLocatedPlace );
							callBlack.doSomeThing();
							}
						}else if(result.getCode() == -1){
							HideLoadingDialog();
							toast("获取当前位置信息失败"+ result.getMessage());
						}else if(result.getCode() == 0){
							toast("您当前所在位置不在配送范围，请重新选择您的位置。");
							HideLoadingDialog();
						}
					}

					@Override
					public void onFailure(ServiceException se) {
						HideLoadingDialog();
						toast("获取当前位置信息失败");
					}
				}, params);
	}

	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * ShowLoadingDialog uses this for its 10-second timer; the runnable runs on delayedHandler
	 * after delayMillis milliseconds.
	 */
	public void postDelayed(Runnable runnable, long delayMillis){
		delayedHandler.postDelayed(runnable, delayMillis);
	}

	@Override
	public Resources getResources() {
		// Each call updates the resources with a fresh default Configuration, so the values it
		// carries, such as font scale, come out at their defaults instead of the device's
		// settings.
		Resources res = super.getResources();
		Configuration conf = new Configuration();
		conf.setToDefaults();
		res.updateConfiguration(conf, res.getDisplayMetrics());
		return res;
	}

	//保存Activity类名与统计页面名的对应关系，字段名即类名
	private static class ActivityNames {
		//定义实例
		public static final ActivityNames instance = new ActivityNames();

		//保存类名
		public String ProductSearchActivity       = "商品搜索引导";
		/**
		 * Each field name must equal an activity's getSimpleName() exactly, lower-case names such
		 * as makeorderspaymethodactivity included, because getActivityName finds the page title by
		 * reflection on these names.
		 */
		public String ProductSearchResultActivity = "商品搜索结果";
		public String ProductDetailLongActivity   = "商品详情";
		public String ProductHtmlActivity         = "商品Html链接";
		public String MyCartActivity              = "购物车";
		public String MyFavoriteActivity          = "我的收藏";
		public String MyAccountActivityNew        = "个人中心";
		public String MyMoreActivity              = "个人设置";
		public  String SectionProductListActivity = "促销活动Activity";
		public String MyOrdersActivityNew         = "我的订单列表";
		public String ProductWebView              = "促销活动WebView";
		public String PromoFlashSaleActivity      = "限时抢购";

		public String ClubItemActivityDetail      = "俱乐部详情";
		public String GiftExchangeActivity        = "俱乐部礼品兑换";
		public String GiftExchangeDetail          = "礼品兑换详情";
		public String GiftExchangeRecord          = "兑换记录";
		public String ClubProductAll              = "商品大全";
		public String BrandActivActivity          = "品牌活动";
		public String MyNewStoreNearList2         = "门店地图";
		public String ProductCommentListActivity  = "商品评价";
		public String MyAddressSelectActivity     = "地址选择";
		public String MakeOrdersActivityNew       = "填写订单";
		public String OrdersProductActivity       = "商品列表";
		public String AddMyAddressResult          = "添加新地址";
		public String makeorderspaymethodactivity = "支付方式";
		public String MyOrdersItemActivity        = "订单详情";
		public String CouponSelectActivity        = "优惠卷";
		public String PromoDetailAcitivity        = "商品促销活动";
		public String MyPointsActivity            = "我的积分";
		public String MywalletActivity            = "我的钱包";
		public String BrandClubActivity           = "俱乐部购买层";


	}

	//获取当前Activity的名字
	public String getActivityName(){
		// The method walks every declared field of ActivityNames and returns the value of the one
		// named like this class; for example ProductDetailLongActivity yields "商品详情". A class that
		// is not listed gets "", and that empty name is what reaches MobclickAgent.
		String ActivityName = "";
		try {
			//获取ActivityNames的所有字段
			Field[] FriendList = ActivityNames.instance.getClass().getDeclaredFields();
			//循环匹配到的变量名及对应数值
			for(int i=0;i<FriendList.length;i++){
				//找到匹配项
				if(FriendList[i].getName().equals(this.getClass().getSimpleName())){
					//获取目标变量的映射名
					ActivityName = (String) FriendList[i].get(ActivityNames.instance);
				}
			}
		} catch (IllegalAccessException | IllegalArgumentException e) {
			//异常处理
			e.printStackTrace();
		}

		return ActivityName;
	}

	@Override
	protected void onResume() {
		//5.0及以上显示状态栏占位View
		if(sdkIsAboveL)
		{
			// The status bar placeholder view is shown only on API 21 and up, and only when the
			// layout contains tv_bar.
			if(findViewById(R.id.tv_bar) != null)
				findViewById(R.id.tv_bar).setVisibility(View.VISIBLE);
		}

		//获取当前Activity的名字
		String name = getActivityName();

		//将Activity的名字给到友盟
		MobclickAgent.onPageStart(name);

		Log.d("UmTest","来到 :" + name);
		Log.d("UmTest","这个Activity的名字是" + this.getClass().getSimpleName());

		MobclickAgent.onResume(this);

		super.onResume();
	}

	@Override
	protected void onPause() {
		// The name is looked up again here; the class has not changed, so it matches the name
		// onResume passed to onPageStart, and the start and end events pair up.
		MobclickAgent.onPageEnd(getActivityName());
		
		Log.d("UmTest","离开 :" + getActivityName());

		MobclickAgent.onPause(this);
		
		super.onPause();
	}

	/**
	 * Returns true only when it actually closed a showing popup; onBackPressed relies on that to
	 * decide whether to leave.
	 */
	protected boolean  dismissPopupWindow(){
		if (myPopupWindow != null && myPopupWindow.isShowing()) {
			myPopupWindow.dismiss();
			return  true;
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		if(!dismissPopupWindow()){
			super.onBackPressed();
		}
	}


	public boolean isLogined(){
		return AppStatic.isLogined();
	}

	/**
	 * Each activity has one loading dialog. HideLoadingDialog sets this field to null, so the next
	 * ShowLoadingDialog builds a new dialog.
	 */
	Dialog alertDialog = null;
	public void ShowLoadingDialog(final Context context){
		//Activity正在结束时不显示加载框
		if(this.isFinishing()){
			return;
		}

		if(alertDialog == null) {
			// The context argument is used only when the dialog is built; later calls reuse the
			// existing dialog.
			alertDialog = new AlertDialog.Builder(context, R.style.MyDialogTrans).create();
		}
		alertDialog.setCancelable(false);
		// A call made while the dialog is already showing does nothing, so it starts no second
		// timer.
		if (!alertDialog.isShowing() && !this.isFinishing()) {
			alertDialog.show();
			Window window = alertDialog.getWindow();
			if (window != null) {
				// The layout is set after show(), when the dialog's window content has been
				// created, so it replaces that content; clearing the decor background leaves only
				// the layout visible.
				window.setContentView(R.layout.view_tips_loading);
				window.getDecorView().setBackgroundResource(0);
			}
			// The dialog starts non-cancelable and lets back dismiss it after 10000 ms (10 s). The
			// runnable acts only if the field still holds the dialog it was posted for.
			final Dialog shownDialog = alertDialog;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (alertDialog != null && alertDialog == shownDialog) {
						alertDialog.setCancelable(true);
					}
				}
			}, 10000);
		}
	}
	public void HideLoadingDialog() {
		// Nothing happens unless the dialog is showing. A built dialog that is not showing keeps
		// its field value.
		if (alertDialog != null && alertDialog.isShowing()) {
			// The dialog is dismissed even while the activity is finishing.
			alertDialog.dismiss();
			alertDialog=null;
		}
	}
	
	/**
	 * 统一的登陆跳转方法，未登录时先跳转到登录页
	 * @param otherClass
	 */
	public void gotoOtherWithLogin(Class<?> otherClass) {
		// This overload only wraps the class in an explicit intent and takes the same login check
		// as the Intent overload.
		Intent intent = new Intent(this, otherClass);
		if (isLogined()) {
			gotoOther(intent);
		} else {
			gotoOtherWithLogin(intent);
		}
	}

	/**
	 * 统一的登陆跳转方法，未登录时先跳转到登录页
	 * @param intent
	 */
	public void gotoOtherWithLogin(Intent intent) {
		if (isLogined()) {
			gotoOther(intent);
		} else {
			Intent intentLogin = new Intent(this, UserLoginActivity2.class);
			// 把访问其他页面的Intent放到登陆的Intent里
			String uri = intent.toUri(0);
			intentLogin.putExtra("intentUri", uri);
			gotoOther(intentLogin);
		}
	}
	
	public void gotoOther(Class<?> otherClass) {
		Intent intent = new Intent(this, otherClass);
		startActivity(intent);
	}
	
	public void gotoOther4NoAnim(Class<?> otherClass) {
		Intent intent = new Intent(this, otherClass);
		startActivity(intent);
		// Calling overridePendingTransition(0, 0) right after startActivity turns off the enter
		// and exit animations.
		overridePendingTransition(0, 0);
	}

	public void gotoOther(Intent intent) {
		startActivity(intent);
	}

	public void gotoHomeAcitivity(){
		Intent intent = new Intent(this, HomeActivity.class);
		// The home screen receives 0 in its "homePage" extra.
		intent.putExtra("homePage", 0);
		startActivity(intent);
	}
	
	public void gotoOther4NoAnim(Intent intent) {
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	public void gotoOtherForResult4NoAnim(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(0, 0);
	}
	
	public void finish4NoAnim() {
		finish();
		// This call follows finish() so that the closing animation is turned off.
		overridePendingTransition(0, 0);
	}

	public CityStateVO getCityStateVO(Department dep){
		// The delivery city list must already be loaded. Branch IDs are compared as strings, so a
		// numeric 12 is matched as "12"; the method returns null when no branch matches.
		for(CityStateVO cityStateVO : HomeActivity.getDeliverCityList().getTable2()){
			if(("" + cityStateVO.getBranchID()).equals(dep.getBranchID())){
				return cityStateVO;
			}
		}
		return null;
	}

	

	public void setDepartment(Department dep){
		// This overload passes a null listener on to the cart sync.
		setDepartment(dep, null);
	}


	/**
	 * 设置所属门店值
	 * @param dep
	 * @param listener
     */
	public void setDepartment(Department dep, CartServiceImpl.OnWelFareListDataGotListener listener){
		// The cart is synced before the department changes. The department's latitude and
		// longitude strings are then parsed with Double.valueOf, which throws
		// NumberFormatException when they are not numeric.
		CartServiceImpl.syncStatic(this.getApplicationContext(), listener); // 同步购物车数据
		AppStatic.department = dep;
		AppStatic.setLatLonPoint(new LatLonPoint(Double.valueOf(dep.getLatitude()), Double.valueOf(dep.getLongitude())));
		// The city state is found by branch ID. When no branch matches, the city state already in
		// AppStatic is left as it was, and the loop below still uses it.
		for(CityStateVO cityStateVO : HomeActivity.getDeliverCityList().getTable2()){
			if(("" + cityStateVO.getBranchID()).equals(dep.getBranchID())){
				AppStatic.setCityStateVO(cityStateVO);
				break;
			}
		}

		// The city is chosen by the mall ID of the city state that was just set, so this loop must
		// run after the branch loop.
		for(CityVO cityVO : HomeActivity.getDeliverCityList().getTable1()){
			if(AppStatic.getCityStateVO().getMallID()==cityVO.getMallid()){
				AppStatic.setCityVO(cityVO);
				break;
			}
		}
		// Once the store changes, the cart count is refreshed.
		GetCartNum.getInstance(null).setCartListNum4First();
	}

	public void gotoOtherForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestCode);
	}

	public void gotoOtherForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public void gotoProductDetail(long productVariantID){
		// Omitted promotion IDs default to 0.
		gotoProductDetail(productVariantID, 0L, 0L);
	}

	public void gotoProductDetail(long productVariantID, long promotionID){
		gotoProductDetail(productVariantID, promotionID, 0);
	}
	/**
	 * 商品详情页
	 *
	 * @param productVariantID
	 * @param promotionID
	 * @param promotionItemID
	 */
	public boolean gotoProductDetail(final long productVariantID, final long promotionID, final long promotionItemID) {
		// The application context serves only to name the target component; the start itself goes
		// through this activity's gotoOther. The method always returns true.
		Intent intent = new Intent();
		intent.setClass(MallApplication.getContext(), ProductDetailLongActivity.class);
		intent.putExtra("productVariantID", productVariantID);
		intent.putExtra("promotionID", promotionID);
		intent.putExtra("promotionItemID", promotionItemID);
		gotoOther(intent);
		return true;
	}

	public void gotoProductDetail(ProductVO productVO, final long productVariantID, final long promotionID, final long promotionItemID) {
		Intent intent = new Intent();
		intent.setClass(MallApplication.getContext(), ProductDetailLongActivity.class);
		intent.putExtra("productVariantID", productVariantID);
		intent.putExtra("promotionID", promotionID);
		intent.putExtra("promotionItemID", promotionItemID);

		// When a product is given, summary extras are added as well. vipprice takes the unit price
		// when the product has a promotion and the retail member price otherwise; for example,
		// promotionID 7 sends getUnitPrice().
		if(productVO != null){
			intent.putExtra("productName", productVO.getVariantName());
			intent.putExtra("price", productVO.getRetailUnitPrice());
			intent.putExtra("categoryName", productVO.getCategoryName());
			intent.putExtra("productTips", productVO.getTips());
			intent.putExtra("image", productVO.getItemImagePath());
			if(productVO.getPromotionID() > 0) {
				intent.putExtra("vipprice", productVO.getUnitPrice());
			}else{
				intent.putExtra("vipprice", productVO.getRetailMemberPrice());
			}
		}

		gotoOther(intent);
	}

	/**
	 * 商品详情页
	 *
	 * @param productVariantID
	 * @param promotionID
	 * @param promotionItemID
	 */
	public boolean gotoProductDetail(ProductVO productVO, final long productVariantID, final long promotionID
			, final long promotionItemID, boolean isPromotionPage) {
		Intent intent = new Intent();
		intent.setClass(MallApplication.getContext(), ProductDetailLongActivity.class);

		intent.putExtra("productVariantID", productVariantID);
		intent.putExtra("promotionID", promotionID);
		intent.putExtra("promotionItemID", promotionItemID);

		// This overload also passes the IsPromotionPage flag to the detail page.
		intent.putExtra("IsPromotionPage", isPromotionPage);
		if(productVO != null){
			intent.putExtra("productName", productVO.getVariantName());
			intent.putExtra("price", productVO.getRetailUnitPrice());
			intent.putExtra("categoryName", productVO.getCategoryName());
			intent.putExtra("productTips", productVO.getTips());
			intent.putExtra("image", productVO.getItemImagePath());
			if(productVO.getPromotionID() > 0) {
				intent.putExtra("vipprice", productVO.getUnitPrice());
			}else{
				intent.putExtra("vipprice", productVO.getRetailMemberPrice());
			}
		}
		gotoOther(intent);

		return true;
	}
	
	public boolean gotoProductDetail(ProductVO productVO, final long productVariantID, final long promotionID
			, final long promotionItemID, boolean isPromotionPage, Activity activity) {
		Intent intent = new Intent();
		// This overload builds the intent from the given activity and calls startActivity
		// directly, so it bypasses any override of gotoOther.
		intent.setClass(activity, ProductDetailLongActivity.class);
		
		intent.putExtra("productVariantID", productVariantID);
		intent.putExtra("promotionID", promotionID);
		intent.putExtra("promotionItemID", promotionItemID);
		
		intent.putExtra("IsPromotionPage", isPromotionPage);
		if(productVO != null){
			intent.putExtra("productName", productVO.getVariantName());
			intent.putExtra("price", productVO.getRetailUnitPrice());
			intent.putExtra("categoryName", productVO.getCategoryName());
			intent.putExtra("productTips", productVO.getTips());
			intent.putExtra("image", productVO.getItemImagePath());
			if(productVO.getPromotionID() > 0) {
				intent.putExtra("vipprice", productVO.getUnitPrice());
			}else{
				intent.putExtra("vipprice", productVO.getRetailMemberPrice());
			}
		}
		startActivity(intent);
		
		return true;
	}

	public void gotoProductDetail(ProductInfoVO productVO, final long productVariantID, final long promotionID
			, final long promotionItemID) {
		Intent intent = new Intent();
		intent.setClass(MallApplication.getContext(), ProductDetailLongActivity.class);
		intent.putExtra("productVariantID", productVariantID);
		intent.putExtra("promotionID", promotionID);
		intent.putExtra("promotionItemID", promotionItemID);

		if(productVO != null){
			intent.putExtra("productName", productVO.getVariantName());
			intent.putExtra("price", productVO.getRetailUnitPrice());
			intent.putExtra("categoryName", productVO.getCategoryName());
			intent.putExtra("productTips", productVO.getTips());
			intent.putExtra("image", productVO.getItemImagePath());
			if(productVO.getPromotionID() > 0) {
				intent.putExtra("vipprice", productVO.getUnitPrice());
			}else{
				intent.putExtra("vipprice", productVO.getRetailMemberPrice());
			}
		}

		gotoOther(intent);
	}

	/**
	 * 商品详情页
	 *
	 * @param productVariantID
	 * @param promotionID
	 * @param promotionItemID
	 */
	public boolean gotoProductDetail(ProductInfoVO productVO, final long productVariantID, final long promotionID
			, final long promotionItemID, boolean isPromotionPage, Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ProductDetailLongActivity.class);

		intent.putExtra("productVariantID", productVariantID);
		intent.putExtra("promotionID", promotionID);
		intent.putExtra("promotionItemID", promotionItemID);

		intent.putExtra("IsPromotionPage", isPromotionPage);
		if(productVO != null){
			intent.putExtra("productName", productVO.getVariantName());
			intent.putExtra("price", productVO.getRetailUnitPrice());
			intent.putExtra("categoryName", productVO.getCategoryName());
			intent.putExtra("productTips", productVO.getTips());
			intent.putExtra("image", productVO.getItemImagePath());
			if(productVO.getPromotionID() > 0) {
				intent.putExtra("vipprice", productVO.getUnitPrice());
			}else{
				intent.putExtra("vipprice", productVO.getRetailMemberPrice());
			}
		}
		startActivity(intent);

		return true;
	}


	/**
	 * mProductTable must not be null. With both views present, they get transition names from
	 * string resources and the activity overload carries isPromotionPage; otherwise the
	 * four-argument overload is used, and it sends no IsPromotionPage extra.
	 */
	public void jumpToProductDetail(ProductVO mProductTable, View view1, View view2, boolean isPromotionPage){
//              ------------这里是商品详情跳转封装-------------------
		String view1_Name = "";
		String view2_Name = "";
		long productVariantID = mProductTable.getProductVariantID();
		long promotionID = mProductTable.getPromotionID();
		long promotionItemID = mProductTable.getPromotionItemID();
		view1_Name = getString(R.string.anime_image);
		view2_Name = getString(R.string.anime_text);
		if (view1 != null && view2 != null){
			view1.setTransitionName(view1_Name);
			view2.setTransitionName(view2_Name);
			gotoProductDetail(mProductTable, productVariantID, promotionID, promotionItemID, isPromotionPage, this);
		}else {
			gotoProductDetail(mProductTable, mProductTable.getProductVariantID(),
					mProductTable.getPromotionID(), mProductTable.getPromotionItemID());
		}
	}



	/**
	 * This is the ProductInfoVO counterpart of the method above, with the same branch between
	 * views present and views absent.
	 */
	public void jumpToProductDetail(ProductInfoVO mProductTable, View view1, View view2, boolean isPromotionPage){
//              ------------这里是商品详情跳转封装-------------------
		String view1_Name = "";
		String view2_Name = "";
		long productVariantID = mProductTable.getProductVariantID();
		long promotionID = mProductTable.getPromotionID();
		long promotionItemID = mProductTable.getPromotionItemID();
		view1_Name = getString(R.string.anime_image);
		view2_Name = getString(R.string.anime_text);
		if (view1 != null && view2 != null){
			view1.setTransitionName(view1_Name);
			view2.setTransitionName(view2_Name);
			gotoProductDetail(mProductTable, productVariantID, promotionID, promotionItemID, isPromotionPage, this);
		}else {
			gotoProductDetail(mProductTable, mProductTable.getProductVariantID(),
					mProductTable.getPromotionID(), mProductTable.getPromotionItemID());
		}
	}



	
	public void gotoProductDetail(HomePageTable1 homePageTable1, Activity activity, final long productVariantID, final long promotionID, final long promotionItemID) {
		Intent intent = new Intent();
		intent.setClass(activity, ProductDetailLongActivity.class);
		intent.putExtra("productVariantID", productVariantID);
		intent.putExtra("promotionID", promotionID);
		intent.putExtra("promotionItemID", promotionItemID);
		
		if(homePageTable1 != null){
			// The prices arrive as strings. Both values stay 0 when the retail price fails to
			// parse, because the member price is parsed after it; with "12.5" and "abc", price is
			// 12.5 and vipPrice is 0.
			double price = 0, vipPrice = 0;
			
			try {
				price = Double.parseDouble(homePageTable1.getRetailUnitPrice());
				vipPrice = Double.parseDouble(homePageTable1.getRetailMemberPrice());
			} catch (NumberFormatException e) {
			}
			
			// This path sends no categoryName extra, unlike the product value overloads.
			intent.putExtra("productName", homePageTable1.getVariantName());
			intent.putExtra("price", price);
			intent.putExtra("productTips", homePageTable1.getTips());
			intent.putExtra("image", homePageTable1.getItemImagePath());
			intent.putExtra("vipprice", vipPrice);
		}
		
		startActivity(intent);
	}
	
	/**
	 * 跳转到webview界面
	 * @param url 要显示的页面的链接
	 * @param title 界面标题显示
	 */
	public void gotoWebActivity(final String url, final String title) {
		// The page URL and its title reach WebViewActivity in the "url" and "title" extras.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		gotoOther(intent);
	}
	
	/**
	 * Items in a promotion are keyed by promotion ID ("p" + 30 gives "p30"), and other items by
	 * variant ID, so every item of one promotion shares a single checked state. commit() writes to
	 * disk synchronously.
	 */
	public static void saveCheckedState(Context context, LocalCartItemProduct product, boolean flag) {
		SharedPreferences.Editor editor = context.getSharedPreferences(cartStateFile,Context.MODE_PRIVATE).edit();
		if(product.getPromotionID() > 0) {
			editor.putBoolean("p" + product.getPromotionID(), flag);
		}else{
			editor.putBoolean("v" + product.getProductVariantID(), flag);
		}
		editor.commit();
	}
	
	/**
	 * Items with no saved entry count as checked, because the default is true.
	 */
	public static boolean getCheckedState(Context context, LocalCartItemProduct product) {
		SharedPreferences shared = context.getSharedPreferences(cartStateFile,Context.MODE_PRIVATE);
		if(product.getPromotionID() > 0) {
			return shared.getBoolean("p" + product.getPromotionID(), true);
		}else{
			return shared.getBoolean("v" + product.getProductVariantID(), true);
		}
	}
	
	
	/**
	 * Each free good is keyed "f" + freeGoodId in the welfare file.
	 */
	public static void saveWelfareCheckedState(Context context, String freeGoodId, boolean isChecked) {
		SharedPreferences.Editor editor = context.getSharedPreferences(welFareFile,Context.MODE_PRIVATE).edit();
		editor.putBoolean("f" + freeGoodId, isChecked);
		editor.commit();
	}
	
	public static boolean getWelfareCheckedState(Context context, String freeGoodId) {
		SharedPreferences shared = context.getSharedPreferences(welFareFile,Context.MODE_PRIVATE);
		// A free good with no saved entry counts as unchecked.
		return shared.getBoolean("f" + freeGoodId, false);
	}
	
	public static void clearWelfareCheckState(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(welFareFile,Context.MODE_PRIVATE).edit();
		// clear() drops every welfare entry in the file at once.
		editor.clear().commit();
	}
	
	public void showNoticeToast(String msg){
		if(mToast == null) {
			mToast = new Toast(MallApplication.getContext());
		}
		mToast.setDuration(Toast.LENGTH_SHORT);
		// A new view is inflated for every message, while the Toast object itself is reused.
		View convertView = View.inflate(this, R.layout.layout_toast_notice, null);
		TextView msgTextView = convertView.findViewById(R.id.tv_toast);
		msgTextView.setText(msg);
		mToast.setView(convertView);
		// The toast sits at the vertical centre, moved up by a quarter of the screen height; with
		// a 1920-pixel screen the y offset is -480.
		mToast.setGravity(Gravity.CENTER_VERTICAL, 0, -ToolsUtil.getScreenheight(this)/4);
		mToast.show();
	}
	
	public void toast(int msgResId) {
		ToastUtil.show(this, msgResId);
	}

	public void toast(String msg) {
		ToastUtil.show(this, msg);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// EventBus unregistration mirrors the registration in onCreate and uses the same
		// isRegisterEventBus check.
		super.onDestroy();

		if(isRegisterEventBus()){
			EventBusUtil.unregister(this);
		}
	}
	
	public void SimpleAlertDialog(final String title, final CharSequence message, final String positiveBtnText, final String negativeBtnText){
		// While the dialog is showing, a new call is ignored, so its title and message are not
		// replaced. Either button dismisses the dialog and sets the field to null, so the next
		// call builds a fresh one.
		if(appleDialog == null){
			appleDialog = new AppleStyleConfirmDialog(BaseActivity.this, 3) {
				@Override
				public void pozDo(AppleStyleConfirmDialog dialog) {
					dialog.dismiss();
					appleDialog = null;
				}

				@Override
				public void negDo(AppleStyleConfirmDialog dialog) {
					dialog.dismiss();
					appleDialog = null;
				}
			};
		}
		
		if(!appleDialog.isShowing()){
			appleDialog.showDialog(title, message, positiveBtnText, negativeBtnText);
		}
	}
	
	
	public void SimpleAlertDialog(String title, String message,
											 String positiveButtonStr, DialogInterface.OnClickListener positiveOnClickListener,
											 String negativeButtonStr, DialogInterface.OnClickListener negativeOnClickListener,
											 Context context)
	{
		// The dialog is built with the context argument, not with this activity.
		AlertDialog.Builder adb=new AlertDialog.Builder(context)
				.setTitle(title)//标题
				.setMessage(message);//提示内容

		// Passing "" for a button's text leaves that button out.
		if (!Objects.equals(positiveButtonStr, "")) {
			//设置确定按钮文字
			adb.setPositiveButton(positiveButtonStr, positiveOnClickListener);
		}
		//设置取消按钮
		if (!Objects.equals(negativeButtonStr, "")) {
			adb.setNegativeButton(negativeButtonStr,negativeOnClickListener);
		}
		adb.create().show();
	}

	/**
	 * 退出应用时同步购物车并重置全局状态
	 * @param context
	 */
	public void AppExit(Context context) {
		// The process kill is reported, the cart is synced and the global location and store state
		// is reset. The first exception is printed and swallowed, so any resets after the failing
		// step are skipped. This method does not finish any activity.
		try {
			MobclickAgent.onKillProcess(context);
			CartServiceImpl.syncStatic(this.getApplicationContext());
			AppStatic.IsFirstHome = true;
			AppStatic.isNetWork = true;
			AppStatic.setCityVO(null);
			AppStatic.userLocation = null;
			HomeActivity.lastLocatedPlace = "正在定位...";
			AppStatic.department = null;
			AppStatic.UserCurrentAddressVO = null;
			AppStatic.welFareNoticeBarShowFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showShareDialog(final Activity activity, final String shareTitle, final Bitmap bitmap, final String content, final String url, final String shareImageUrl, final String icon_title){
		// Each call builds a new share dialog. Its grid clicks go to a ShareItemClickListener that
		// receives the activity argument and all of the share data.
		final ShareDialog shareDialog = new ShareDialog(this, R.style.ShareDialog, icon_title);
		shareDialog.getGridView().setOnItemClickListener(new ShareItemClickListener(shareDialog, activity, shareTitle, bitmap, content, url, shareImageUrl));
		shareDialog.show();
	}

	public void dismissPromotionDialog() {
		// Dismissing keeps the instance, so the next showPromotionDialog reuses it.
		if (promotionDialog != null) {
			promotionDialog.dismiss();
		}
	}

	public void showPromotionDialog(ProductVO productVO) {
		// When no request code is given, 12112 is used.
		showPromotionDialog(productVO, null, 12112);
	}

	public void showPromotionDialog(ProductVO productVO, int requestCode) {
		showPromotionDialog(productVO, null, requestCode);
	}
	
	public void showPromotionDialog(ProductVO productVO, DialogInterface.OnDismissListener listener) {
		showPromotionDialog(productVO, listener, 12112);
	}
	public void showPromotionDialog(ProductVO productVO, DialogInterface.OnDismissListener listener, int requestCode) {
		// Nothing is shown while the activity is finishing. The dialog is assigned before
		// getPromotionList runs, so the success callback finds it set.
		if (this.isFinishing()) {
			return;
		}
		ProductServiceImpl productService = new ProductServiceImpl();
		productService.setPromotionListServiceCallBacklisten(new PromotionListServiceCallBacklisten() {
			@Override
			public void onSuccess(ResultBusinessVO<List<ProductPromotionsVO>> result) {
				if (result.getData() != null){

					// The promotion list fills the dialog's list only when the server returned
					// data; a null result is only logged.
					promotionDialog.listViewNotify(result.getData());
				}else {
					Log.d("promotion", String.valueOf(result.getData()));
				}
			}
			@Override
			public void onFailure(ServiceException e) {
				Log.d("promotion", "baseonFailure");
			}
		});
		if (promotionDialog == null) {
			promotionDialog = new PromotionDialog(this, productVO, requestCode);
		} else {
			// On reuse only the product is replaced; the request code given when the dialog was
			// built stays the same.
			promotionDialog.setProductVO(productVO);
		}

		// The listener is replaced on every call, so passing null removes the one set earlier.
		promotionDialog.setOnDismissListener(listener);
		promotionDialog.show();
		productService.getPromotionList(productVO.getProductVariantID());

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// PromotionDialog_KEY is 0x15B3, which is 5555. A RESULT_OK for it, or for the request
		// code the promotion dialog opened its page with, closes the promotion dialog.
		if (requestCode == PromotionDialog_KEY || (promotionDialog != null && requestCode == promotionDialog.getRequestCode())) {
			if (resultCode == RESULT_OK) {
				dismissPromotionDialog();
			}
		} else if(requestCode == 10103 || requestCode == 10104){
			ToolsUtil.showDebugLog("teg", "友盟requestCode:" + requestCode);
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	protected boolean is_LIGHT_STATUS_BAR(){
		// The base class asks for light status bar mode, and subclasses return false to get dark
		// mode in onCreate.
		return true;
	}
	
	public final static int PromotionDialog_KEY = 0X15B3;

	/**
	 * Only the most recent listener is kept, so a second checkPermissions call made before results
	 * arrive also receives the results of the first request.
	 */
	private OnPermissionCheckedListener onPermissionCheckedListener;
	/**
	 * Granted permissions are reported synchronously, before this method returns. Below API 23
	 * every permission is reported as granted. For example, if CAMERA is held and LOCATION is not,
	 * CAMERA is reported at once and LOCATION is requested with code 112.
	 */
	public void checkPermissions(OnPermissionCheckedListener onPermissionCheckedListener, String ... permissions){
		this.onPermissionCheckedListener = onPermissionCheckedListener;
		List<String> toRequest = new ArrayList<String>();

		for(String permission : permissions){
			if(sdkIsAboveM) {
				int ret = ContextCompat.checkSelfPermission(this, permission);
				if (ret == PackageManager.PERMISSION_GRANTED) {
					if(this.onPermissionCheckedListener != null) {
						this.onPermissionCheckedListener.onPermissionGranted(permission);
					}
				} else {
					// Permissions that failed the check are gathered and requested once together.
					toRequest.add(permission);
				}
			}else{
				if(this.onPermissionCheckedListener != null) {
					this.onPermissionCheckedListener.onPermissionGranted(permission);
				}
			}
		}
		if(!toRequest.isEmpty()) {
			ActivityCompat.requestPermissions(this, toRequest.toArray(new String[0]), PERMISSION_REQUEST_CODE);
		}
	}

	/**
	 * This code links onRequestPermissionsResult to requests made by checkPermissions.
	 */
	static final int PERMISSION_REQUEST_CODE = 112;

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results for other request codes, or results that arrive with no listener set, are
		// ignored here. Each permission in the result is reported as granted or denied, and an
		// empty result array produces no calls.
		if(requestCode == PERMISSION_REQUEST_CODE && onPermissionCheckedListener != null){
			for(int i=0;i<permissions.length;++i){
				String permission = permissions[i];
				int ret = grantResults[i];

				if(grantResults.length > 0 && ret == PackageManager.PERMISSION_GRANTED){
					onPermissionCheckedListener.onPermissionGranted(permission);
				}else{
					onPermissionCheckedListener.onPermissionDenied(permission);
				}
			}
		}
	}

	public PostRequest request(String url){
		// Starts building a POST request to url through EasyHttp and passes this activity along
		// with it.
		return EasyHttp.post(url, this);
	}

	/**
	 * The listener is called once per permission, either during checkPermissions or later from
	 * onRequestPermissionsResult.
	 */
	public interface OnPermissionCheckedListener {
		void onPermissionGranted(String permission);
		void onPermissionDenied(String permission);
	}
}
