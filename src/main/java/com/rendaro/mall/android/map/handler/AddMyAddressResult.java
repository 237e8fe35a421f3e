/*
 * Activity for adding or editing a delivery address and saving it through UserServiceImpl. A map
 * position, from the launching intent, onNewIntent or an existing address in edit mode, goes to
 * findCitt, which asks HomeActivityService for the department at those coordinates and starts
 * reverse geocoding. The department result sets cityStateVO, and onRegecodeGet fills nearRoadName,
 * cityName and the address field. The save button runs judgeUserAddress, then checkAddress, then
 * addNewAddress. Those steps read that shared state, so saving cannot pass until both lookups have
 * filled it. The entry point held in from decides the button label, the city check and what
 * happens after saving.
 */
package com.rendaro.mall.android.map.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.EventBusUtil;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.Department;
import com.rendaro.mall.android.common.vo.DepartmentArray;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.service.HomeActivityService;
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.map.task.OnLocationGetListener;
import com.rendaro.mall.android.map.task.RegeocodeTask;
import com.rendaro.mall.android.user.service.UserAddressListCallBackListener;
import com.rendaro.mall.android.user.service.UserNoParamsCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.vo.CustomerAddressVO;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnLocationGetListener so that mRegeocodeTask reports its reverse-geocode result to
 * onRegecodeGet.
 */
public class AddMyAddressResult extends BaseActivity implements
		android.view.View.OnClickListener, OnLocationGetListener {
	public static final String SAVED_ADDRESS = "SAVED_ADDRESS";
	/**
	 * Boolean extra; when true, initView reads the existing address from the "UsefulAddressesID"
	 * extra, adds the delete action and fills the form from that address.
	 */
	public static final String IS_EDIT = "IS_EDIT";
	public static final String FROM = "from";
	private boolean isEdit;
	TopBarView topBar;
	EditText ed_phone_line;
	/**
	 * Road name from reverse geocoding; it is saved as the address header and shown between the
	 * city and the address text.
	 */
	String nearRoadName = "";
	TextView tvNextSure;
	CustomerAddressVO addressVO;
	/**
	 * Stays 0 for a new address; edit mode sets it to the existing address ID, which addNewAddress
	 * sends as the record ID.
	 */
	long AddressesID = 0;
	UserServiceImpl userService;
	/**
	 * Set by onRegecodeGet or by edit mode; checkAddress refuses to save while it is empty.
	 */
	String cityName = "";
	String district = "";
	String editCityName = "";
	EditText tvMyaddress;
	EditText tvMyaddressDetail;
	EditText ed_user_name;
	PositionEntity positionEntity;
	private RegeocodeTask mRegeocodeTask;
	/**
	 * Filled by the findCitt success callback; departmentFinal is passed to setDepartment after a
	 * save from the points or user-center entry.
	 */
	Department departmentFinal;
	CityStateVO cityStateVO;
	String departmentID;
	String cityCode;
	/**
	 * Stays 0 when the intent has no "from" extra, so no entry-specific switch case matches it.
	 */
	private int from = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_myaddress);

		initView();
		initData();

	}

	/**
	 * Entry-point codes read into from; they pick the button label, whether checkAddress compares
	 * cities and how the screen closes after saving.
	 */
	public static final int FROM_USER_CENTER = 2220;// 从个人中心选择地址
	public static final int FROM_POINTS = 2221;// 积分兑换页
	public static final int FROM_HOME_SELECT = 2222;// 首页切换地址
	public static final int FROM_BESPEAK_ORDER = 15;// 预约单订单提交入口
	public static final int FROM_ORDER = 20;// 正式订单提交入口

	private void initView() {
		mRegeocodeTask = new RegeocodeTask(getApplicationContext());
		mRegeocodeTask.setOnLocationGetListener(this);
		topBar = (TopBarView) findViewById(R.id.topBar);
		topBar.setLeftOnClickListener(this);
		// An optional title extra replaces the top bar title; an empty or missing value keeps the
		// layout's title.
		String title = getIntent().getStringExtra("TOP_TITLE");
		if (!TextUtils.isEmpty(title))
			topBar.setTitle(title);
		tvNextSure = (TextView) findViewById(R.id.tvMakeAddressSure);
		tvNextSure.setOnClickListener(this);
		isEdit = getIntent().getBooleanExtra(IS_EDIT, false);
		if (getIntent().hasExtra(FROM)) {
			from = getIntent().getIntExtra(FROM, FROM_ORDER);
			// Each listed entry sets the button label; any other value keeps the label from the
			// layout.
			switch (from) {
			case FROM_ORDER://正式订单提交入口
			case FROM_BESPEAK_ORDER:// 预约单订单提交入口
				tvNextSure.setText("保存并使用");
				break;
			case FROM_POINTS:// 积分兑换页
			case FROM_HOME_SELECT:// 首页切换地址
				tvNextSure.setText("保存并使用");
				break;
			case FROM_USER_CENTER:// 个人中心
				tvNextSure.setText("保存");
				break;
			}
		}
		tvMyaddress = ((EditText) findViewById(R.id.tvMyaddress));
		tvMyaddress.setOnClickListener(this);
		tvMyaddressDetail = ((EditText) findViewById(R.id.tvMyaddressDetail));
		ed_user_name = ((EditText) findViewById(R.id.ed_user_name));
		ed_phone_line = ((EditText) findViewById(R.id.ed_phone_line));
		// Prefills the contact name and phone from the logged-in user and moves the cursor to the
		// end of the name.
		if (AppStatic.getUser() != null) {
			ed_user_name.requestFocus();
			ed_user_name.setText(AppStatic.getUser().getName());
			ed_phone_line.setText(AppStatic.getUser().getMobilePhone());
			Editable etext = ed_user_name.getText();
			Selection.setSelection(etext, etext.length());
		}
		positionEntity = (PositionEntity) getIntent()
				.getSerializableExtra("PositionEntity");
		// A position passed in at launch starts the department lookup and reverse geocoding
		// straight away.
		if (positionEntity != null) {
			findCitt();
		}
		if (isEdit) {
			// Resetting currentPager to 0 keeps judgeUserAddress on its full path instead of the
			// early save used when it is 1.
			AppStatic.currentPager = 0;
			addressVO = (CustomerAddressVO) getIntent().getSerializableExtra(
					"UsefulAddressesID");
			editCityName = addressVO.getCityName();
			topBar.ivRight.setText("删除");
			topBar.ivRight.setTextSize(15);
			topBar.ivRight.setOnClickListener(this);
			ed_user_name.requestFocus();
			// Uses the stored contact only when both name and phone are non-empty; otherwise it
			// uses the logged-in user's details.
			if (!TextUtils.isEmpty(addressVO.getCustomerName())
					&& !TextUtils.isEmpty(addressVO.getCustomerPhone())) {
				ed_user_name.setText(addressVO.getCustomerName());
				ed_phone_line.setText(addressVO.getCustomerPhone());
			} else {
				ed_user_name.setText(AppStatic.getUser().getName());
				ed_phone_line.setText(AppStatic.getUser().getMobilePhone());
			}
			ed_user_name.setSelection(ed_user_name.getText().length());
			cityName = addressVO.getCityName();
			// Joins city, header and address with no separators, e.g. "A" + "B" + "C" shows "ABC".
			tvMyaddress.setText(addressVO.getCityName()
					+ addressVO.getAddressHeader() + addressVO.getAddress());
			tvMyaddressDetail.setText(addressVO.getAddressAdditionalInfo());
			// Rebuilds a PositionEntity from the stored address so findCitt can look up its
			// department. Double.valueOf throws NumberFormatException if the stored coordinates
			// are not numeric.
			positionEntity = new PositionEntity();
			positionEntity.setCityCode4Department(addressVO.getCityCode());
			positionEntity.setLatitue(Double.valueOf(addressVO.getLatitude()));
			positionEntity
					.setLongitude(Double.valueOf(addressVO.getLongitude()));
			positionEntity.setAddress(addressVO.getAddress());
			nearRoadName = addressVO.getAddressHeader();
			AddressesID = addressVO.getID();
			findCitt();
		}

	}

	/**
	 * Shows the loading dialog and posts the coordinates as strings, e.g. latitude 31.2 is sent as
	 * "31.2". On code 1 the dialog stays up until onRegecodeGet hides it; codes -1 and 0 hide it
	 * here.
	 */
	public void findCitt() {
		ShowLoadingDialog(this);
		List params = new ArrayList();
		params.add(new BasicNameValuePair("longitude", positionEntity
				.getLongitude() + ""));
		params.add(new BasicNameValuePair("latitude", positionEntity
				.getLatitue() + ""));
		HomeActivityService.gettDepartmentID(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO result) {
				// Reverse geocoding starts for every server response code, so the address text is
				// refreshed even when the position is outside delivery range.
				mRegeocodeTask.search(positionEntity.getLatitue(),
						positionEntity.getLongitude());
				if (result.getCode() == 1) {
					DepartmentArray departmentArray = AppConstant.GSON
							.fromJson(
									result.getData(),
									new TypeToken<DepartmentArray>() {
									}.getType());
					// Only the first department in the returned table is used.
					Department department = departmentArray.getTable().get(0);
					departmentFinal = department;
					departmentID = department
							.getDepartmentID();
					cityStateVO = getCityStateVO(department);
					// When no city data matches the department, the screen closes and goes to the
					// home activity, with the home fragment flagged for refresh.
					if (cityStateVO == null) {
						toast("城市信息不足,请去首页刷数据");
						finish();
						gotoHomeAcitivity();
						HomeActivity.isUpHomefragment = true;
					}

				} else if (result.getCode() == -1) {
					HideLoadingDialog();
					toast("获取当前位置信息失败" + result.getMessage());
				} else if (result.getCode() == 0) {
					toast("您当前所在位置不在配送范围，请选择其他的位置。");
					HideLoadingDialog();
				}

			}

			@Override
			public void onFailure(ServiceException ne) {
				HideLoadingDialog();
				toast("获取当前位置信息失败");
			}
		}, params);
	}

	/**
	 * Replaces the stored intent so later getIntent reads see the new extras, then repeats the
	 * lookup for the newly chosen position.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		positionEntity = (PositionEntity) getIntent()
				.getSerializableExtra("PositionEntity");
		if (positionEntity != null) {
			findCitt();
		}
	}

	/**
	 * Sets up the delete callback. A successful delete broadcasts "ADDRESS_SELECT" and closes the
	 * screen; a rejected delete shows the server message.
	 */
	private void initData() {
		userService = new UserServiceImpl();
		userService
				.setDeleteAddressCallbackListener(new UserNoParamsCallBackListener() {

					@Override
					public void OnSuccess(
							ResultBusinessVO<Boolean> deleteResultBusinessVO) {
						HideLoadingDialog();
						if (deleteResultBusinessVO.isSuccess()) {
							toast("信息删除成功！");

							Intent intent = new Intent(
									"ADDRESS_SELECT");
							sendBroadcast(intent);

							finish();
						} else {
							toast(deleteResultBusinessVO.getMsg());
						}
					}

					@Override
					public void OnFailure(ServiceException ne) {
						ne.printStackTrace();
						HideLoadingDialog();
					}
				});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// The delete action only has this listener in edit mode, because initView sets it only
		// there.
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		case R.id.ivRight:
			new AppleStyleConfirmDialog(this) {

				@Override
				public void pozDo(AppleStyleConfirmDialog dialog) {
					// Deletes the address passed in for editing; the result arrives in the
					// callback set in initData.
					userService.deleteAddress(String.valueOf(addressVO.getID()));
					dialog.dismiss();
				}

				@Override
				public void negDo(AppleStyleConfirmDialog dialog) {
					dialog.dismiss();
				}
			}.showDialog("提示", "确实要删除此条信息吗", "确定", "取消");
			break;
		case R.id.tvMakeAddressSure:
			// With no address chosen, a dialog offers to open the map picker, passing the entry
			// code only for the points entry and under the "isfromPoints" key.
			if (TextUtils.isEmpty(tvMyaddress.getText().toString().trim())) {
				new AppleStyleConfirmDialog(this) {

					@Override
					public void pozDo(AppleStyleConfirmDialog dialog) {
						Intent intent = new Intent(getApplicationContext(),
								AddMyAddressMap.class);
						if (from == FROM_POINTS) {
							intent.putExtra("isfromPoints", from);
						}

						gotoOther(intent);
						dialog.dismiss();
					}

					@Override
					public void negDo(AppleStyleConfirmDialog dialog) {
						dialog.dismiss();
					}
				}.showDialog("为保证及时送货", "请选择收货地址", "确定", "返回");
			} else {
				judgeUserAddress();
			}
			break;

		case R.id.tvMyaddress:
			Intent intent = new Intent(getApplicationContext(),
					AddMyAddressMap.class);
			// Tapping the address field opens the map picker and passes the entry code on under
			// FROM.
			intent.putExtra(FROM, from);
			gotoOther(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Guards run in order: current city, delivery range (cityStateVO), then form validation.
	 * cityCode is taken from positionEntity before positionEntity's city code is overwritten with
	 * cityStateVO's code further down.
	 */
	public void judgeUserAddress() {
		if (AppStatic.getCity() == null) {
			toast("获取不到当前城市信息");
			return;
		}
		if (cityStateVO == null) {
			toast("您当前所在位置不在配送范围，请选择其他的位置。");
			return;
		}
		cityCode = positionEntity.getCityCode4Department();
		if (checkAddress()) {
			if (AppStatic.currentPager == 1) {
				addNewAddress();
				return;
			}
			// Copies the form into positionEntity; the order, booking and points branches below
			// pass it on, and addNewAddress reads its coordinates and city from it.
			positionEntity.setDetailAddress(nearRoadName);
			positionEntity.setDetailAddressWrite(tvMyaddressDetail.getText()
					.toString());
			positionEntity.setAddressHeader(nearRoadName);
			positionEntity.setCustomerName(ed_user_name.getText().toString());
			positionEntity.setCustomerPhone(ed_phone_line.getText().toString());
			positionEntity.setCity(cityStateVO.getCityName());
			positionEntity.setCityCode4Department(cityStateVO.getAddressCityCode());
			addNewAddress();
			// The home, order and booking entries finish right after starting the save, without
			// waiting for its result. The user-center entry falls to default and closes from the
			// save callback.
			switch (from) {
			case FROM_HOME_SELECT:// 首页切换地址
				setResult(RESULT_OK);
				finish();
				break;
			case FROM_ORDER:
				EventBusUtil.sendEvent(new KeyValuePairVO("PositionEntity",
						positionEntity));
				setResult(RESULT_OK);
				finish();
				break;
			case FROM_BESPEAK_ORDER:// 预约单订单提交入口
				EventBusUtil.sendEvent(new KeyValuePairVO("PositionEntity",
						positionEntity));
				setResult(RESULT_OK);
				finish();
				break;
			case FROM_POINTS:// 积分兑换界面
				Intent intent = new Intent();
				// Returns the entered address as a CustomerAddressVO under the same
				// "UsefulAddressesID" key that edit mode reads.
				intent.putExtra("2221", FROM_POINTS);
				CustomerAddressVO vo = new CustomerAddressVO();
				vo.setCustomerName(positionEntity.getCustomerName());
				vo.setCustomerPhone(positionEntity.getCustomerPhone());
				vo.setAddressHeader(positionEntity.getAddressHeader());
				vo.setAddress(positionEntity.getAddress());
				vo.setAddressAdditionalInfo(positionEntity
						.getDetailAddressWrite());
				vo.setLatitude(positionEntity.getLatitue() + "");
				vo.setLongitude(positionEntity.getLongitude() + "");
				vo.setCityCode(positionEntity.getCityCode4Department());
				intent.putExtra("UsefulAddressesID", vo);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void addNewAddress() {
		// Creates a new service, so the delete callback set in initData is no longer registered on
		// userService.
		userService = new UserServiceImpl();
		addressVO = new CustomerAddressVO();
		String addressAdditionalInfo = tvMyaddressDetail.getText().toString();
		long userID = AppStatic.getUser().getUserID();
		String longitude = String.valueOf(positionEntity.getLongitude());
		String latitude = String.valueOf(positionEntity.getLatitue());
		String addressHeader = String.valueOf(nearRoadName);
		String address = String.valueOf(positionEntity.getAddress());
		// This local cityName comes from positionEntity, which judgeUserAddress set from
		// cityStateVO, except on the currentPager == 1 path.
		String cityName = positionEntity.getCity();
		addressVO.setID(AddressesID);
		addressVO.setCityCode(cityCode);
		addressVO.setAddressAdditionalInfo(addressAdditionalInfo);
		addressVO.setCityName(cityName);
		addressVO.setUserID(userID);
		addressVO.setLongitude(longitude);
		addressVO.setLatitude(latitude);
		addressVO.setAddressHeader(addressHeader);
		addressVO.setAddress(address);
		addressVO.setCustomerName(ed_user_name.getText().toString());
		addressVO.setCustomerPhone(ed_phone_line.getText().toString());
		// The home-select entry skips the loading dialog because judgeUserAddress finishes that
		// screen right after this call.
		if(from != FROM_HOME_SELECT){
			ShowLoadingDialog(this);			
		}
		userService
				.setAddOrUpdateAddressCallbackListener(new UserAddressListCallBackListener() {

					@Override
					public void OnSuccess(
							ResultBusinessVO<List<CustomerAddressVO>> resultBusinessVO) {
						HideLoadingDialog();
						if (resultBusinessVO.isSuccess()) {
							toast("保存地址成功");
							// After a successful save, the points and user-center entries store
							// the department and the new address as current and flag the home
							// fragment for refresh.
							switch (from) {
							case FROM_HOME_SELECT:// 首页切换地址
								gotoHomeAcitivity();
								break;
							case FROM_ORDER:
							case FROM_BESPEAK_ORDER:
								break;
							case FROM_POINTS:// 积分兑换界面
								setDepartment(departmentFinal);
								AppStatic.setUserCurrentAddressVO(addressVO);
								HomeActivity.isUpHomefragment = true;
								setResult(RESULT_OK);
								// cityChanged is true only after the user chose to keep saving
								// despite the city mismatch found in checkAddress.
								if (cityChanged) {
									gotoHomeAcitivity();
								}
								finish();
								break;
							case FROM_USER_CENTER:// 个人中心
								setDepartment(departmentFinal);
								AppStatic.setUserCurrentAddressVO(addressVO);
								HomeActivity.isUpHomefragment = true;
								// No break here, so this case falls through to default and
								// finishes.
								setResult(RESULT_OK);
							default:
								finish();
								break;
							}
						} else {
							HideLoadingDialog();
							toast(resultBusinessVO.getMsg());
						}
					}

					@Override
					public void OnFailure(ServiceException ne) {
						HideLoadingDialog();
						ne.printStackTrace();
					}
				});

		userService.addOrUpdateAddress(addressVO, true, true);
	}

	private boolean cityChanged = false;

	/**
	 * Returns false without a message when cityName is empty, i.e. before reverse geocoding has
	 * set it.
	 */
	private boolean checkAddress() {
		String myaddress = tvMyaddress.getText().toString();
		String myaddressDetail = tvMyaddressDetail.getText().toString();
		if (TextUtils.isEmpty(cityName)) {
			return false;
		}
		if (TextUtils.isEmpty(myaddress)) {
			toast("送货地址不能为空");
			return false;
		}
		if (TextUtils.isEmpty(myaddressDetail)) {
			toast("详细地址不能为空");
			return false;
		}
		if (TextUtils.isEmpty(ed_user_name.getText().toString())) {
			toast("联系人不能为空");
			return false;
		}
		if (TextUtils.isEmpty(ed_phone_line.getText().toString().trim())) {
			toast("联系方式不能为空");
			return false;
		}
		// Only leading and trailing spaces are trimmed, so "138 0000 0000" counts 13 characters
		// and is rejected.
		if (ed_phone_line.getText().toString().trim().length() != 11) {
			toast("联系方式格式输入不正确");
			return false;
		}
		if (!cityChanged && (from == FROM_ORDER || from == FROM_BESPEAK_ORDER
				|| from == FROM_POINTS)) {
			String cityCode = "";
			// Picks the current address's city code by source type. Type 3 uses cityStateVO
			// itself, so it always matches; any other type leaves cityCode empty.
			switch (AppStatic.getUserCurrentAddressVO().getIsaddress()) {
			case 1:
				cityCode = AppStatic.getUserCurrentAddressVO()
						.getPositionEntity().getCityCode4Department();
				break;
			case 2:
				cityCode = AppStatic.getUserCurrentAddressVO()
						.getCustomerAddressVO().getCityCode();
				break;
			case 3:
				cityCode = cityStateVO.getAddressCityCode();
				break;
			default:
				break;
			}
			// On a city mismatch this returns false so the caller stops. "Continue saving" then
			// sets cityChanged, which skips this check, and runs judgeUserAddress again; only the
			// FROM_POINTS success branch acts on cityChanged.
			if (!cityStateVO.getAddressCityCode().equals(cityCode)) {
				new AppleStyleConfirmDialog(this) {

					@Override
					public void pozDo(AppleStyleConfirmDialog dialog) {
						cityChanged = true;
						dialog.dismiss();

						judgeUserAddress();
					}

					@Override
					public void negDo(AppleStyleConfirmDialog dialog) {
						dialog.dismiss();
					}
				}.showDialog("提示", "您选择的收货地址与首页所选城市不同", "继续保存", "重新选择");
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRegecodeGet(PositionEntity position) {
		HideLoadingDialog();
		nearRoadName = position.getNearRoadName();
		// A road name ending in "交叉口" has every "与交叉口" removed, e.g. "A路与交叉口" becomes "A路".
		if (!TextUtils.isEmpty(nearRoadName) && nearRoadName.endsWith("交叉口")) {
			nearRoadName = nearRoadName.replaceAll("与交叉口", "");
		}
		cityName = position.getCity();
		district = position.getDistrict();
		// Shows the city, road and position address joined without separators, matching the
		// edit-mode format.
		tvMyaddress.setText(cityName + nearRoadName
				+ positionEntity.getAddress());
	}

	@Override
	public void onLocationGet(PositionEntity postion) {
	}

}
