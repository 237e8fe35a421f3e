/*
 * Sends the app's account and member-centre requests and turns each reply into a typed result for
 * a screen's listener. Each public call builds its form pairs, creates its own AjaxUtilImpl,
 * registers a callback and posts. The callback wraps the reply's code and message with data parsed
 * by AppConstant.GSON, using the shared helpers result, table and firstRow. Requests that answer
 * only by code go through postForSuccess, and the two logins, the two user-info calls and the two
 * address-history calls each share one posting helper. The listener fields are the only shared
 * state, and several requests report to the same field, so the replies of overlapping requests of
 * one kind reach one listener. Errors from AjaxUtil's onFailure pass through unchanged, while
 * parse errors and exceptions thrown by a listener become a CommonException.
 */
package com.rendaro.mall.android.user.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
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
import com.rendaro.mall.android.user.vo.CostomerPointExchangeRecordVO;
import com.rendaro.mall.android.user.vo.CustomerAddressListPagerVO;
import com.rendaro.mall.android.user.vo.CustomerAddressVO;
import com.rendaro.mall.android.user.vo.CustomerPointGiftVO;
import com.rendaro.mall.android.user.vo.CustomerPointLogVO;
import com.rendaro.mall.android.user.vo.InvoicesVO;
import com.rendaro.mall.android.user.vo.JudgeUserVo;
import com.rendaro.mall.android.user.vo.MyFavoriteListPagerVO;
import com.rendaro.mall.android.user.vo.OrderItemListPagerVO;
import com.rendaro.mall.android.user.vo.OrderSendingState;
import com.rendaro.mall.android.user.vo.OrdersLogistics;
import com.rendaro.mall.android.user.vo.OrdersLogistics2;
import com.rendaro.mall.android.user.vo.PointGiftDetailVO;
import com.rendaro.mall.android.user.vo.UserGetPwdVo;
import com.rendaro.mall.android.user.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户服务: login, register, verify codes, password, user info, addresses, invoices, favourites,
 * order logistics and points. Each listener is read when the response arrives, so a listener
 * set in between gets it, and with none set the result is dropped. The customer, token, mall
 * and department are added to every request by AjaxUtilImpl.
 */
public class UserServiceImpl implements UserService {

	/**
	 * 用户信息. A path, for the request() of the screens; the service joins it to SERVIC_URL.
	 */
	public static final String urlGetUserInfo = "/UserCenter/GetUserInfo.ashx";
	/**
	 * 图形验证码图片, loaded by URL; [GUID] is replaced with the id of the image shown.
	 */
	public static final String urlVerificationImageGet = AppConstant.SERVIC_URL
			+ "UserCenter/VerificationImageGet.ashx?guid=[GUID]";

	/**
	 * Unlike urlGetUserInfo, these are complete URLs, joined to AppConstant.SERVIC_URL once when
	 * the class loads. They rely on SERVIC_URL ending with '/', as getUserInfo also does.
	 */
	private static final String urlLogin = AppConstant.SERVIC_URL + "UserCenter/Login.ashx";
	private static final String urlLoginToken = AppConstant.SERVIC_URL + "UserCenter/LoginByToken.ashx";
	private static final String urlRegister = AppConstant.SERVIC_URL + "UserCenter/Register.ashx";
	private static final String urlPerfectUserData = AppConstant.SERVIC_URL + "UserCenter/PerfectUserData.ashx";
	private static final String urlActiveUser = AppConstant.SERVIC_URL + "UserCenter/ActiveUser.ashx";
	private static final String urlGetVerifyCode = AppConstant.SERVIC_URL + "UserCenter/GetVerifyCode.ashx";
	private static final String urlGetVerifyCodeNew = AppConstant.SERVIC_URL + "UserCenter/GetVerifyCodeNew.ashx";
	private static final String urlResetPwd = AppConstant.SERVIC_URL + "UserCenter/ResetPassword.ashx";
	private static final String urlCheckExists = AppConstant.SERVIC_URL + "UserCenter/CheckExists.ashx";
	private static final String urlUserIdentityBind = AppConstant.SERVIC_URL + "UserCenter/UserIdentityBind.ashx";
	private static final String urlGetOrders = AppConstant.SERVIC_URL + "UserCenter/GetOrders.ashx";
	/**
	 * The logistics endpoint lives under OrderCenter rather than UserCenter, although
	 * getoRdersLogistics reports through this service's listener.
	 */
	private static final String urlGetOrdersLogistics = AppConstant.SERVIC_URL + "OrderCenter/GetOrderLogistics.ashx";
	private static final String urlJudgeUserAddress = AppConstant.SERVIC_URL + "UserCenter/JudgeUserAddress.ashx";
	/**
	 * 收货地址列表: the same list the home page reads for its address choice.
	 */
	private static final String urlGetAddressList = AppConstant.SERVIC_URL + "usercenter/GetUsefulAddress_New.ashx";
	private static final String urlSaveAddress = AppConstant.SERVIC_URL + "UserCenter/SaveAddress.ashx";
	private static final String urlDeleteAddress = AppConstant.SERVIC_URL + "UserCenter/DeleteAddress.ashx";
	/**
	 * Both getInvoiceHeaderList, which hands the raw reply to the caller, and getInvoicesInfo,
	 * which parses only Table, post here.
	 */
	private static final String urlInvoiceHeaderList = AppConstant.SERVIC_URL + "UserCenter/InvoiceHeader_Select.ashx";
	private static final String urlInvoiceHeaderInsert = AppConstant.SERVIC_URL + "UserCenter/InvoiceHeader_Insert.ashx";
	/**
	 * Shared by deleteInvoiceHeader (raw reply to the caller) and DelInvoicesInfo (boolean through
	 * postForSuccess); both send the same InvoiceHeaderID key.
	 */
	private static final String urlInvoiceHeaderDelete = AppConstant.SERVIC_URL + "UserCenter/InvoiceHeader_Delete.ashx";
	/**
	 * 收藏: the same endpoints as FavouriteServiceImpl.
	 */
	private static final String urlGetFavorites = AppConstant.SERVIC_URL + "myfavorite/MyFavoriteList.ashx";
	/**
	 * delFavorites uses this update endpoint to remove a favourite by sending favoriteID 0.
	 */
	private static final String urlUpdateFavorite = AppConstant.SERVIC_URL + "myfavorite/MyFavoriteUpdate.ashx";
	private static final String urlCustomerYearBill = AppConstant.SERVIC_URL + "UserCenter/GetCustomerYearBill.ashx";
	private static final String urlPointExchangeList = AppConstant.SERVIC_URL + "UserCenter/GetCustomerPointExchangeList.ashx";
	private static final String urlPointGiftDetail = AppConstant.SERVIC_URL + "UserCenter/GetCustomerPointGiftDetail.ashx";
	private static final String urlPointGiftList = AppConstant.SERVIC_URL + "UserCenter/GetCustomerPointGiftList.ashx";
	private static final String urlPointLogList = AppConstant.SERVIC_URL + "UserCenter/GetCustomerPointLogList.ashx";

	/**
	 * The loginType of the SMS code login; any other type logs in by password.
	 */
	private static final String LOGIN_TYPE_SMS = "短信验证码";

	/**
	 * Each field stays null until its setter runs and is read only inside a response callback. The
	 * password login and the token login have separate fields, and postForUser picks one of them
	 * by its byPassword flag.
	 */
	UserLoginCallBackListener loginCallBackListener;
	UserLoginCallBackListener loginTokenCallBackListener;
	/**
	 * Fed by both getUserInfo and perfectUserData, so a profile save and a profile load report to
	 * the same listener.
	 */
	UserInfoCallBackListener userInfoCallBackListener;
	/**
	 * Register replies arrive as a UserGetPwdVo, the account and password to log in with, not as a
	 * UserVO.
	 */
	UserGetPwdCallBackListener registerCallBackListener;
	UserCheckExistsCallBackListener existsCallBackListener;
	/**
	 * Shared by activeUser and userIdentityBind; a listener cannot tell from the call alone which
	 * of the two a reply belongs to.
	 */
	UserNoParamsCallBackListener identityCallBackListener;
	JudgeUserCallBackListener judgeUserCallBackListener;
	/**
	 * Shared by getVerifyCode, whose data is the sent code read from Table, and getVerifyCodeNew,
	 * whose data is the reply message. The same listener therefore sees two different meanings of
	 * data.
	 */
	UserGetVerifyCodeCallBackListener verifyCodeCallBackListener;
	UserResetPwdCallBackListener resetPwdCallBackListener;
	UserOrdersCallBackListener ordersCallBackListener;
	OrdersLogistiCallBackListener ordersLogistiCallBackListener;
	/**
	 * Gets the whole pager from getAddressList. historyAddressCallBackListener gets only the
	 * address list from the same endpoint.
	 */
	UserAddressListPagerCallBackListener addressListCallBackListener;
	UserAddressListCallBackListener addOrUpdateAddressCallBackListener;
	UserNoParamsCallBackListener deleteAddressCallBackListener;
	/**
	 * Fed by both getUserAddressInfo and getHistoryAddressList through postForAddresses.
	 */
	UserAddressListCallBackListener historyAddressCallBackListener;
	UserInvoicesInfoCallBackListener invoicesInfoCallBackListener;
	UserNoParamsCallBackListener addInvoicesInfoCallBackListener;
	UserNoParamsCallBackListener delInvoicesInfoCallBackListener;
	UserGetFavoritesCallBackListener favoritesCallBackListener;
	UserNoParamsCallBackListener delFavoriteCallBackListener;
	CustomerPointExchangeListCallBackListener pointExchangeListCallBackListener;
	CustomerPointGiftDetailCallBackListener pointGiftDetailCallBackListener;
	CustomerPointGiftListCallBackListener pointGiftListCallBackListener;
	CustomerPointLogListCallBackListener pointLogListCallBackListener;

	/**
	 * 登录. The SMS login sends the code, the password login the password. On success the first
	 * Table row is the user and the reply message is the new token.
	 */
	@Override
	public void login(UserVO user) {
		// loginPairs returns a fresh mutable list, so the credential for the chosen login type can
		// be appended to it.
		List<NameValuePair> pairs = loginPairs(user);
		// With the constant on the left, a null login type falls to the password branch instead of
		// throwing a NullPointerException.
		if (LOGIN_TYPE_SMS.equals(user.getLoginType())) {
			pairs.add(new BasicNameValuePair("VerificationCode", user.getVerificationCode()));
		} else {
			pairs.add(new BasicNameValuePair("UserPsw", user.getUserPsw()));
		}
		// true selects loginCallBackListener when the reply arrives.
		postForUser(urlLogin, pairs, true);
	}

	/**
	 * 令牌登录: the stored token goes with every request, so only the account is sent.
	 */
	@Override
	public void loginToken(UserVO user) {
		// false makes postForUser report to loginTokenCallBackListener instead.
		postForUser(urlLoginToken, loginPairs(user), false);
	}

	/**
	 * UserName and MobilePhone are both sent whichever one the user filled in, and LoginType lets
	 * the server decide which one counts.
	 */
	private List<NameValuePair> loginPairs(UserVO user) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("UserName", user.getUserName()));
		pairs.add(new BasicNameValuePair("MobilePhone", user.getMobilePhone()));
		pairs.add(new BasicNameValuePair("LoginType", user.getLoginType()));
		return pairs;
	}

	/**
	 * Posts a login and hands the user of the first Table row to the password or the token login
	 * listener. A failed login has no row and its data stays null.
	 */
	private void postForUser(String url, List<NameValuePair> pairs, final boolean byPassword) {
		// Each call builds its own AjaxUtilImpl, so the callback registered here belongs to this
		// request alone.
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				// byPassword is captured when the request is posted, but the field it selects is
				// read only here, when the reply comes in.
				UserLoginCallBackListener listener = byPassword ? loginCallBackListener : loginTokenCallBackListener;
				if (listener == null) {
					return;
				}
				try {
					// firstRow gives null when Table is missing, is not an array or is empty. A
					// refused login still reaches OnSuccess, so the caller must check the code
					// rather than wait for OnFailure.
					listener.OnSuccess(result(resultVO, firstRow(resultVO, UserVO.class)));
				} catch (Exception e) {
					// The try also covers the listener's own OnSuccess. A listener that throws
					// while handling success is then called again through OnFailure.
					listener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				UserLoginCallBackListener listener = byPassword ? loginCallBackListener : loginTokenCallBackListener;
				if (listener != null) {
					// Errors reported by AjaxUtil are handed on as they are, without the
					// CommonException wrapping used for parse errors.
					listener.OnFailure(error);
				}
			}
		});
		// The request is posted only after its callback is in place, so a reply delivered during
		// post still finds it.
		ajax.post(url, pairs);
	}

	@Override
	public void getUserInfo(long userId) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The id goes as its plain decimal text, e.g. 42 becomes "42".
		pairs.add(new BasicNameValuePair("UserID", String.valueOf(userId)));
		// urlGetUserInfo starts with '/', and SERVIC_URL ends with one.
		postForUserInfo(AppConstant.SERVIC_URL + urlGetUserInfo.substring(1), pairs);
	}

	/**
	 * Posts a request whose first Table row is the user, for the user info listener.
	 */
	private void postForUserInfo(String url, List<NameValuePair> pairs) {
		// Shared by getUserInfo and perfectUserData; both replies carry the user as the first
		// Table row.
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (userInfoCallBackListener == null) {
					return;
				}
				try {
					// Null data means the reply had no Table row; the code and message still
					// arrive with it.
					userInfoCallBackListener.OnSuccess(result(resultVO, firstRow(resultVO, UserVO.class)));
				} catch (Exception e) {
					userInfoCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (userInfoCallBackListener != null) {
					userInfoCallBackListener.OnFailure(error);
				}
			}
		});
		ajax.post(url, pairs);
	}

	/**
	 * 注册. The first Table row gives the account and password to log in with.
	 */
	@Override
	public void registerUser(UserVO user, String code) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (registerCallBackListener == null) {
					return;
				}
				try {
					// The first row is parsed as UserGetPwdVo; when there is no row, data is null
					// and only the code tells the outcome.
					registerCallBackListener.OnSuccess(result(resultVO, firstRow(resultVO, UserGetPwdVo.class)));
				} catch (Exception e) {
					registerCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (registerCallBackListener != null) {
					registerCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Only the phone and password are read from user; code is the SMS verification code,
		// passed in separately.
		pairs.add(new BasicNameValuePair("MobilePhone", user.getMobilePhone()));
		pairs.add(new BasicNameValuePair("UserPsw", user.getUserPsw()));
		pairs.add(new BasicNameValuePair("VerificationCode", code));
		ajax.post(urlRegister, pairs);
	}

	/**
	 * 完善资料. The saved user comes back to the user info listener.
	 */
	@Override
	public void perfectUserData(UserVO user) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// UserID is written with String.valueOf, so an unset numeric id reaches the server as its
		// numeric text.
		pairs.add(new BasicNameValuePair("UserID", String.valueOf(user.getUserID())));
		pairs.add(new BasicNameValuePair("NickName", user.getNickName()));
		pairs.add(new BasicNameValuePair("SexID", user.getSexID()));
		pairs.add(new BasicNameValuePair("Birthday", user.getBirthday()));
		// The reply is handled exactly as for getUserInfo: its first Table row is parsed as a
		// UserVO.
		postForUserInfo(urlPerfectUserData, pairs);
	}

	/**
	 * 激活账号. The result goes to the identity listener, as for a device bind.
	 */
	@Override
	public void activeUser(String userEmail, String userCode, long userId) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("UserEmail", userEmail));
		pairs.add(new BasicNameValuePair("UserCode", userCode));
		// The user id goes as decimal text next to the e-mail and the activation code.
		pairs.add(new BasicNameValuePair("UserID", String.valueOf(userId)));
		// The anonymous target defers the read of identityCallBackListener until the reply, rather
		// than capturing its value now.
		postForSuccess(urlActiveUser, pairs, new NoParamsTarget() {
			@Override
			UserNoParamsCallBackListener get() {
				return identityCallBackListener;
			}
		});
	}

	/**
	 * 获取短信验证码 (the reset-password flow). On success the first Table row's VerifyCode is the
	 * code that was sent.
	 */
	@Override
	public void getVerifyCode(long branchId, String mobile, String type) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (verifyCodeCallBackListener == null) {
					return;
				}
				try {
					String code = null;
					// The row is kept as a raw JsonObject, so only VerifyCode is read and the
					// other columns are ignored.
					JsonObject row = firstRow(resultVO, JsonObject.class);
					// A reply without a row, or a row without VerifyCode, leaves code null;
					// OnSuccess is still called, carrying the reply's code and message.
					if (row != null && row.has("VerifyCode")) {
						code = row.get("VerifyCode").getAsString();
					}
					verifyCodeCallBackListener.OnSuccess(result(resultVO, code));
				} catch (Exception e) {
					verifyCodeCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (verifyCodeCallBackListener != null) {
					verifyCodeCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// branchId is written as decimal text, e.g. 3 becomes "3".
		pairs.add(new BasicNameValuePair("BranchID", String.valueOf(branchId)));
		pairs.add(new BasicNameValuePair("MobilePhone", mobile));
		pairs.add(new BasicNameValuePair("Type", type));
		ajax.post(urlGetVerifyCode, pairs);
	}

	/**
	 * 获取短信验证码. appKey and content are either the app key with the encrypted
	 * "phone,branch,time" text, or the id of a picture code with the code the user typed. The reply
	 * message tells the outcome: "OK" sent, "Err" too many today, "VerifyCodeNull" picture code
	 * expired, "VerifyCodeErr" picture code wrong, "VerifyCodeUnsafety" a picture code is needed.
	 */
	public void getVerifyCodeNew(String appKey, String content, Long branchId, String mobile, String type,
			String isVoiceCode) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (verifyCodeCallBackListener == null) {
					return;
				}
				try {
					// data holds the reply message itself, e.g. "OK" or "VerifyCodeErr", so the
					// listener reads the outcome from data or msg alike.
					verifyCodeCallBackListener.OnSuccess(result(resultVO, resultVO.getMessage()));
				} catch (Exception e) {
					verifyCodeCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (verifyCodeCallBackListener != null) {
					verifyCodeCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// AppKey and Content carry either the app key pair or the picture-code pair described
		// above; both keys are sent in either case.
		pairs.add(new BasicNameValuePair("AppKey", appKey));
		pairs.add(new BasicNameValuePair("Content", content));
		// branchId is a boxed Long here, unlike the primitive long of getVerifyCode, and
		// String.valueOf writes its decimal text.
		pairs.add(new BasicNameValuePair("BranchID", String.valueOf(branchId)));
		pairs.add(new BasicNameValuePair("MobilePhone", mobile));
		pairs.add(new BasicNameValuePair("Type", type));
		// isVoiceCode is forwarded as given; this method does not check its value.
		pairs.add(new BasicNameValuePair("IsVoiceCode", isVoiceCode));
		ajax.post(urlGetVerifyCodeNew, pairs);
	}

	@Override
	public void resetPwd(String mobile, String newPassword, String verifyCode) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (resetPwdCallBackListener == null) {
					return;
				}
				try {
					// data mirrors resultVO.isSuccess(), so a refused reset arrives through
					// OnSuccess with false, not through OnFailure.
					resetPwdCallBackListener.OnSuccess(result(resultVO, resultVO.isSuccess()));
				} catch (Exception e) {
					resetPwdCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (resetPwdCallBackListener != null) {
					resetPwdCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("MobilePhone", mobile));
		pairs.add(new BasicNameValuePair("NewPassword", newPassword));
		pairs.add(new BasicNameValuePair("VerifyCode", verifyCode));
		ajax.post(urlResetPwd, pairs);
	}

	/**
	 * 检查手机号是否注册. userId is the mobile number. The answer is in the code (1 not registered,
	 * 1010 registered, 1001 registered but not active); the data echoes the type asked about.
	 */
	@Override
	public void checkExists(long userId, final int type) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (existsCallBackListener == null) {
					return;
				}
				try {
					// The data is the type argument echoed back, so one listener can serve checks
					// of different types and tell them apart.
					existsCallBackListener.OnSuccess(result(resultVO, type));
				} catch (Exception e) {
					existsCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (existsCallBackListener != null) {
					existsCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The number is written in plain decimal, e.g. 12345678901 becomes "12345678901".
		pairs.add(new BasicNameValuePair("MobilePhone", String.valueOf(userId)));
		// The same type goes to the server as decimal text and is also kept by the callback to be
		// echoed back.
		pairs.add(new BasicNameValuePair("Type", String.valueOf(type)));
		ajax.post(urlCheckExists, pairs);
	}

	/**
	 * 绑定设备: identity is the device GUID, systemName the platform.
	 */
	@Override
	public void userIdentityBind(String identity, String systemName) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("Identity", identity));
		pairs.add(new BasicNameValuePair("SystemName", systemName));
		// Reports to identityCallBackListener, the same field activeUser uses.
		postForSuccess(urlUserIdentityBind, pairs, new NoParamsTarget() {
			@Override
			UserNoParamsCallBackListener get() {
				return identityCallBackListener;
			}
		});
	}

	/**
	 * 订单及其商品: the reply data is the pager itself (DataSet.Table orders, DataSet.Table1 items).
	 */
	@Override
	public void getOrders(String customerCode) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (ordersCallBackListener == null) {
					return;
				}
				try {
					OrderItemListPagerVO pager = null;
					// No data gives a null pager with the reply's code and message.
					if (resultVO.getData() != null) {
						// The whole data object is parsed as the pager, not one Table array,
						// because its DataSet holds both the orders and the items.
						pager = AppConstant.GSON.fromJson(resultVO.getData(), OrderItemListPagerVO.class);
					}
					ordersCallBackListener.OnSuccess(result(resultVO, pager));
				} catch (Exception e) {
					ordersCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (ordersCallBackListener != null) {
					ordersCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("CustomerCode", customerCode));
		ajax.post(urlGetOrders, pairs);
	}

	/**
	 * 判断地址是否在配送范围. The first Table row names the department that would deliver.
	 */
	@Override
	public void judgeUserAddress(CustomerAddressVO address) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (judgeUserCallBackListener == null) {
					return;
				}
				try {
					// The first Table row is parsed as JudgeUserVo, or null when there is none, so
					// an address outside every range may arrive as null data.
					judgeUserCallBackListener.OnSuccess(result(resultVO, firstRow(resultVO, JudgeUserVo.class)));
				} catch (Exception e) {
					judgeUserCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (judgeUserCallBackListener != null) {
					judgeUserCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// These coordinates are sent under lower-case keys, unlike the Latitude and Longitude keys
		// of addOrUpdateAddress.
		pairs.add(new BasicNameValuePair("CityCode", address.getCityCode()));
		pairs.add(new BasicNameValuePair("longitude", address.getLongitude()));
		pairs.add(new BasicNameValuePair("latitude", address.getLatitude()));
		ajax.post(urlJudgeUserAddress, pairs);
	}

	/**
	 * 分页获取收货地址. from is the screen that asks (its entry code). The reply data is the pager
	 * itself, with the addresses in DataSet.Table.
	 */
	@Override
	public void getAddressList(int pageIndex, int pageSize, int from) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (addressListCallBackListener == null) {
					return;
				}
				try {
					CustomerAddressListPagerVO pager = null;
					if (resultVO.getData() != null) {
						// As for orders, the whole data object is the pager, and its DataSet.Table
						// holds the addresses.
						pager = AppConstant.GSON.fromJson(resultVO.getData(), CustomerAddressListPagerVO.class);
					}
					addressListCallBackListener.OnSuccess(result(resultVO, pager));
				} catch (Exception e) {
					addressListCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (addressListCallBackListener != null) {
					addressListCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
		pairs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		// from, pageIndex and pageSize are each sent as decimal text.
		pairs.add(new BasicNameValuePair("from", String.valueOf(from)));
		ajax.post(urlGetAddressList, pairs);
	}

	/**
	 * 获取全部收货地址, delivered to the history address listener.
	 */
	@Override
	public void getUserAddressInfo() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// isall "1" with no paging keys asks the same endpoint as getAddressList for every address
		// at once.
		pairs.add(new BasicNameValuePair("isall", "1"));
		postForAddresses(pairs);
	}

	@Override
	public void getHistoryAddressList(long pageIndex) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
		// The page size is fixed at 10 here, so the caller chooses only the page.
		pairs.add(new BasicNameValuePair("pageSize", "10"));
		postForAddresses(pairs);
	}

	/**
	 * Posts an address list request and hands DataSet.Table to the history address listener.
	 */
	private void postForAddresses(List<NameValuePair> pairs) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (historyAddressCallBackListener == null) {
					return;
				}
				try {
					List<CustomerAddressVO> list = null;
					if (resultVO.getData() != null) {
						// Only the pager's DataSet.Table is kept; its other fields are dropped
						// before the listener sees the result.
						CustomerAddressListPagerVO pager = AppConstant.GSON.fromJson(resultVO.getData(),
								CustomerAddressListPagerVO.class);
						// A reply without DataSet leaves list null, and the listener still gets
						// the code and message.
						if (pager.getDataSet() != null) {
							list = pager.getDataSet().Table;
						}
					}
					historyAddressCallBackListener.OnSuccess(result(resultVO, list));
				} catch (Exception e) {
					historyAddressCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (historyAddressCallBackListener != null) {
					historyAddressCallBackListener.OnFailure(error);
				}
			}
		});
		// This is the same endpoint as getAddressList; only the reply handling and the listener
		// differ.
		ajax.post(urlGetAddressList, pairs);
	}

	/**
	 * 新增或更新收货地址: an ID of 0 adds. The reply Table holds the saved address.
	 */
	@Override
	public void addOrUpdateAddress(CustomerAddressVO address, boolean isLogon, boolean isNew) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (addOrUpdateAddressCallBackListener == null) {
					return;
				}
				try {
					// table gives null when there is no data or no Table, and Gson turns a null
					// element into a null list, so list may be null here.
					List<CustomerAddressVO> list = AppConstant.GSON.fromJson(table(resultVO, "Table"),
							new TypeToken<List<CustomerAddressVO>>() {
							}.getType());
					addOrUpdateAddressCallBackListener.OnSuccess(result(resultVO, list));
				} catch (Exception e) {
					addOrUpdateAddressCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (addOrUpdateAddressCallBackListener != null) {
					addOrUpdateAddressCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// An ID of 0 asks for an add, as the method comment says; any other value names the
		// address to update.
		pairs.add(new BasicNameValuePair("ID", String.valueOf(address.getID())));
		pairs.add(new BasicNameValuePair("UserID", String.valueOf(address.getUserID())));
		pairs.add(new BasicNameValuePair("CustomerName", address.getCustomerName()));
		pairs.add(new BasicNameValuePair("CustomerPhone", address.getCustomerPhone()));
		pairs.add(new BasicNameValuePair("CityCode", address.getCityCode()));
		pairs.add(new BasicNameValuePair("CityName", address.getCityName()));
		pairs.add(new BasicNameValuePair("AddressHeader", address.getAddressHeader()));
		pairs.add(new BasicNameValuePair("Address", address.getAddress()));
		pairs.add(new BasicNameValuePair("AddressAdditionalInfo", address.getAddressAdditionalInfo()));
		pairs.add(new BasicNameValuePair("Latitude", address.getLatitude()));
		pairs.add(new BasicNameValuePair("Longitude", address.getLongitude()));
		// Both flags go as "1" for true and "0" for false.
		pairs.add(new BasicNameValuePair("IsLogon", isLogon ? "1" : "0"));
		pairs.add(new BasicNameValuePair("IsNew", isNew ? "1" : "0"));
		ajax.post(urlSaveAddress, pairs);
	}

	/**
	 * 删除收货地址: code is the address ID.
	 */
	@Override
	public void deleteAddress(String code) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The ID is sent as the given string, without any parsing or checking here.
		pairs.add(new BasicNameValuePair("ID", code));
		postForSuccess(urlDeleteAddress, pairs, new NoParamsTarget() {
			@Override
			UserNoParamsCallBackListener get() {
				return deleteAddressCallBackListener;
			}
		});
	}

	/**
	 * 发票抬头列表. The caller parses the raw reply: Table the headers, Table1 one row of settings
	 * (IsElectronicInvoice, LastUsedEmail).
	 */
	public void getInvoiceHeaderList(AjaxUtilCallBackListener listener) {
		// The caller's listener is registered directly, so no listener field is involved and no
		// CommonException wrapping applies.
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(listener);
		// Nothing of the caller's own is sent; the empty pair list still goes through post.
		ajax.post(urlInvoiceHeaderList, new ArrayList<NameValuePair>());
	}

	/**
	 * 删除发票抬头. The caller gets the raw reply; code 1 is deleted.
	 */
	public void deleteInvoiceHeader(long invoiceHeaderID, AjaxUtilCallBackListener listener) {
		// Like getInvoiceHeaderList, the caller's listener gets the raw ResultVO and must read the
		// code itself.
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(listener);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("InvoiceHeaderID", String.valueOf(invoiceHeaderID)));
		ajax.post(urlInvoiceHeaderDelete, pairs);
	}

	@Override
	public void getInvoicesInfo() {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (invoicesInfoCallBackListener == null) {
					return;
				}
				try {
					// Only Table, the headers, is parsed here; the Table1 settings row that
					// getInvoiceHeaderList callers read is ignored.
					List<InvoicesVO> list = AppConstant.GSON.fromJson(table(resultVO, "Table"),
							new TypeToken<List<InvoicesVO>>() {
							}.getType());
					// list may be null when the reply has no Table, since no empty-list fallback
					// is applied.
					invoicesInfoCallBackListener.OnSuccess(result(resultVO, list));
				} catch (Exception e) {
					invoicesInfoCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (invoicesInfoCallBackListener != null) {
					invoicesInfoCallBackListener.OnFailure(error);
				}
			}
		});
		ajax.post(urlInvoiceHeaderList, new ArrayList<NameValuePair>());
	}

	/**
	 * 新增发票抬头: code is the header text.
	 */
	@Override
	public void AddInvoicesInfo(String code, long userId) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The header text goes under InvoiceHeader with the user id as decimal text.
		pairs.add(new BasicNameValuePair("InvoiceHeader", code));
		pairs.add(new BasicNameValuePair("UserID", String.valueOf(userId)));
		postForSuccess(urlInvoiceHeaderInsert, pairs, new NoParamsTarget() {
			@Override
			UserNoParamsCallBackListener get() {
				return addInvoicesInfoCallBackListener;
			}
		});
	}

	@Override
	public void DelInvoicesInfo(long id) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The id goes as decimal text under InvoiceHeaderID, the same key deleteInvoiceHeader
		// uses.
		pairs.add(new BasicNameValuePair("InvoiceHeaderID", String.valueOf(id)));
		postForSuccess(urlInvoiceHeaderDelete, pairs, new NoParamsTarget() {
			@Override
			UserNoParamsCallBackListener get() {
				return delInvoicesInfoCallBackListener;
			}
		});
	}

	@Override
	public void getFavorites(long customerId, long pageIndex, long pageSize) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (favoritesCallBackListener == null) {
					return;
				}
				try {
					MyFavoriteListPagerVO pager = null;
					if (resultVO.getData() != null) {
						// As with orders and addresses, the whole data object is the favourites
						// pager.
						pager = AppConstant.GSON.fromJson(resultVO.getData(), MyFavoriteListPagerVO.class);
					}
					favoritesCallBackListener.OnSuccess(result(resultVO, pager));
				} catch (Exception e) {
					favoritesCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (favoritesCallBackListener != null) {
					favoritesCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The customer id and paging values are all sent as decimal text.
		pairs.add(new BasicNameValuePair("CustomerID", String.valueOf(customerId)));
		pairs.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
		pairs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		ajax.post(urlGetFavorites, pairs);
	}

	/**
	 * 删除收藏: id is the product variant; favoriteID 0 takes it off the list.
	 */
	@Override
	public void delFavorites(long customerId, long id) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("CustomerID", String.valueOf(customerId)));
		pairs.add(new BasicNameValuePair("productVariantID", String.valueOf(id)));
		pairs.add(new BasicNameValuePair("favoriteID", "0"));
		// The platform is fixed to "Android" for every removal sent from here.
		pairs.add(new BasicNameValuePair("platForm", "Android"));
		postForSuccess(urlUpdateFavorite, pairs, new NoParamsTarget() {
			@Override
			UserNoParamsCallBackListener get() {
				return delFavoriteCallBackListener;
			}
		});
	}

	/**
	 * 物流信息: Table the tracking entries, Table1 the delivery state. Either list is empty, never
	 * null, when the reply has none.
	 */
	@Override
	public void getoRdersLogistics(String orderCode) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (ordersLogistiCallBackListener == null) {
					return;
				}
				try {
					// Both lists start empty, so the listener receives empty lists rather than
					// null when the reply has no data or fails.
					List<OrdersLogistics> logistics = new ArrayList<OrdersLogistics>();
					List<OrdersLogistics2> logistics2 = new ArrayList<OrdersLogistics2>();
					// A reply that is not a success reaches OnSuccess with two empty lists, not
					// OnFailure.
					if (resultVO.isSuccess() && resultVO.getData() != null) {
						// The whole data object is parsed, and its Table and Table1 arrays fill
						// the two lists.
						OrderSendingState state = AppConstant.GSON.fromJson(resultVO.getData(), OrderSendingState.class);
						if (state.getTable() != null) {
							logistics = state.getTable();
						}
						if (state.getTable1() != null) {
							logistics2 = state.getTable1();
						}
					}
					// The listener takes the two lists directly, so the reply's code and message
					// do not reach it.
					ordersLogistiCallBackListener.OnSuccess(logistics, logistics2);
				} catch (Exception e) {
					ordersLogistiCallBackListener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (ordersLogistiCallBackListener != null) {
					ordersLogistiCallBackListener.OnFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("OrderCode", orderCode));
		ajax.post(urlGetOrdersLogistics, pairs);
	}

	/**
	 * 年度账单. The caller parses the raw reply: Table one row of the year's totals; the message is
	 * kept for the bill page link.
	 */
	public void getCustomerYearBill(String year, AjaxUtilCallBackListener listener) {
		// The caller's listener gets the raw reply and parses it itself, keeping the message for
		// the bill page link.
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(listener);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The year is sent as the given string, e.g. "2020"-style text, without checking.
		pairs.add(new BasicNameValuePair("Year", year));
		ajax.post(urlCustomerYearBill, pairs);
	}

	/**
	 * 积分兑换记录, one page.
	 */
	public void getCustomerPointExchangeList(int pageIndex, int pageSize) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (pointExchangeListCallBackListener == null) {
					return;
				}
				try {
					// Gson gives null when Table is absent, which the next line turns into an
					// empty list.
					List<CostomerPointExchangeRecordVO> list = AppConstant.GSON.fromJson(table(resultVO, "Table"),
							new TypeToken<List<CostomerPointExchangeRecordVO>>() {
							}.getType());
					// These point listeners use lower-case onSuccess and onFailure, unlike the
					// other listener types here.
					pointExchangeListCallBackListener.onSuccess(result(resultVO,
							list != null ? list : new ArrayList<CostomerPointExchangeRecordVO>()));
				} catch (Exception e) {
					pointExchangeListCallBackListener.onFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (pointExchangeListCallBackListener != null) {
					pointExchangeListCallBackListener.onFailure(error);
				}
			}
		});
		ajax.post(urlPointExchangeList, pagePairs(pageIndex, pageSize));
	}

	/**
	 * 积分礼品详情: the first Table row is the gift.
	 */
	public void getCustomerPointGiftDetail(long giftID) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (pointGiftDetailCallBackListener == null) {
					return;
				}
				try {
					// Only the first row is the gift, but the whole Table list is handed on.
					List<PointGiftDetailVO> list = AppConstant.GSON.fromJson(table(resultVO, "Table"),
							new TypeToken<List<PointGiftDetailVO>>() {
							}.getType());
					// Unlike the point lists, no empty-list fallback is applied here, so data may
					// be null.
					pointGiftDetailCallBackListener.onSuccess(result(resultVO, list));
				} catch (Exception e) {
					pointGiftDetailCallBackListener.onFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (pointGiftDetailCallBackListener != null) {
					pointGiftDetailCallBackListener.onFailure(error);
				}
			}
		});
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("GiftID", String.valueOf(giftID)));
		ajax.post(urlPointGiftDetail, pairs);
	}

	/**
	 * 积分礼品列表, one page.
	 */
	public void getCustomerPointGiftList(int pageIndex, int pageSize) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (pointGiftListCallBackListener == null) {
					return;
				}
				try {
					List<CustomerPointGiftVO> list = AppConstant.GSON.fromJson(table(resultVO, "Table"),
							new TypeToken<List<CustomerPointGiftVO>>() {
							}.getType());
					// A missing Table becomes an empty list, so the listener gets a list it can
					// show as empty.
					pointGiftListCallBackListener.onSuccess(result(resultVO,
							list != null ? list : new ArrayList<CustomerPointGiftVO>()));
				} catch (Exception e) {
					pointGiftListCallBackListener.onFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (pointGiftListCallBackListener != null) {
					pointGiftListCallBackListener.onFailure(error);
				}
			}
		});
		ajax.post(urlPointGiftList, pagePairs(pageIndex, pageSize));
	}

	/**
	 * 积分明细, one page.
	 */
	public void getCustomerPointLogList(int pageIndex, int pageSize) {
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				if (pointLogListCallBackListener == null) {
					return;
				}
				try {
					List<CustomerPointLogVO> list = AppConstant.GSON.fromJson(table(resultVO, "Table"),
							new TypeToken<List<CustomerPointLogVO>>() {
							}.getType());
					// As for the exchange records, a missing Table becomes an empty list.
					pointLogListCallBackListener.onSuccess(result(resultVO,
							list != null ? list : new ArrayList<CustomerPointLogVO>()));
				} catch (Exception e) {
					pointLogListCallBackListener.onFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				if (pointLogListCallBackListener != null) {
					pointLogListCallBackListener.onFailure(error);
				}
			}
		});
		ajax.post(urlPointLogList, pagePairs(pageIndex, pageSize));
	}

	/**
	 * Shared by the three paged point lists, it writes both values as decimal text, e.g. page 1 of
	 * 20 gives "1" and "20".
	 */
	private static List<NameValuePair> pagePairs(int pageIndex, int pageSize) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
		pairs.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		return pairs;
	}

	/**
	 * Which no-payload listener a request reports to, read when the response arrives.
	 */
	private abstract static class NoParamsTarget {
		/**
		 * Passing the field's current value instead would fix the listener when the request is
		 * sent, so a listener set afterwards would miss the reply.
		 */
		abstract UserNoParamsCallBackListener get();
	}

	/**
	 * Posts a request whose only answer is its code; the data is whether the code is 1.
	 */
	private void postForSuccess(String url, List<NameValuePair> pairs, final NoParamsTarget target) {
		// Used by the six calls whose reply carries no payload: activeUser, userIdentityBind,
		// deleteAddress, AddInvoicesInfo, DelInvoicesInfo and delFavorites.
		AjaxUtil ajax = new AjaxUtilImpl();
		ajax.setAjaxUtilCallBackListener(new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				// The target is asked again in each callback, so onSuccess and onFailure each read
				// the field at the moment they run.
				UserNoParamsCallBackListener listener = target.get();
				if (listener == null) {
					return;
				}
				try {
					// A refused request arrives through OnSuccess with false; OnFailure is left
					// for AjaxUtil errors, parse errors and listener exceptions.
					listener.OnSuccess(result(resultVO, resultVO.isSuccess()));
				} catch (Exception e) {
					listener.OnFailure(commonError(e));
				}
			}

			@Override
			public void onFailure(ServiceException error) {
				UserNoParamsCallBackListener listener = target.get();
				if (listener != null) {
					listener.OnFailure(error);
				}
			}
		});
		ajax.post(url, pairs);
	}

	/**
	 * Code and message of the reply, with the given data.
	 */
	private static <T> ResultBusinessVO<T> result(ResultVO resultVO, T data) {
		// A new result is built for every reply, so the listeners never share one
		// ResultBusinessVO.
		ResultBusinessVO<T> result = new ResultBusinessVO<T>();
		result.setCode(resultVO.getCode());
		result.setMsg(resultVO.getMessage());
		result.setData(data);
		return result;
	}

	/**
	 * The named array of the reply data, or null when the reply has no data or no such array.
	 */
	private static JsonElement table(ResultVO resultVO, String key) {
		JsonObject data = resultVO.getData();
		return data == null ? null : data.get(key);
	}

	/**
	 * The first "Table" row of the reply, or null when it has none.
	 */
	private static <T> T firstRow(ResultVO resultVO, Class<T> type) {
		JsonElement rows = table(resultVO, "Table");
		// A Table that is not an array, such as a JSON null or an object, also gives null instead
		// of throwing.
		if (rows == null || !rows.isJsonArray()) {
			return null;
		}
		JsonArray array = rows.getAsJsonArray();
		// Only index 0 is parsed; with three rows, the second and third are ignored.
		return array.size() == 0 ? null : AppConstant.GSON.fromJson(array.get(0), type);
	}

	/**
	 * A parse error, or one thrown by the listener, is reported as a CommonException.
	 */
	private static ServiceException commonError(Exception e) {
		// The trace goes to standard error before the message is copied, and getMessage may itself
		// be null for exceptions thrown without one.
		e.printStackTrace();
		ErrorVO errorvo = new ErrorVO();
		errorvo.setErrormessage(e.getMessage());
		// The CommonException type marks the error as raised while handling a reply, apart from
		// the errors that come through onFailure.
		errorvo.setExceptiontype("CommonException");
		return new ServiceException(errorvo);
	}

	/**
	 * The setters only store the listener; nothing here clears a field, so a listener stays until
	 * it is replaced, and passing null silences that kind of result.
	 */
	@Override
	public void setLoginCallbackListener(UserLoginCallBackListener listener) {
		this.loginCallBackListener = listener;
	}

	@Override
	public void setLoginCallbackListener4Token(UserLoginCallBackListener listener) {
		this.loginTokenCallBackListener = listener;
	}

	@Override
	public void setUserInfoCallbackListener(UserInfoCallBackListener listener) {
		this.userInfoCallBackListener = listener;
	}

	@Override
	public void setUserRegisterCallBackListener(UserGetPwdCallBackListener listener) {
		this.registerCallBackListener = listener;
	}

	@Override
	public void setUserExistsCallBackListener(UserCheckExistsCallBackListener listener) {
		this.existsCallBackListener = listener;
	}

	@Override
	public void setUserIndentityCallBackListener(UserNoParamsCallBackListener listener) {
		this.identityCallBackListener = listener;
	}

	@Override
	public void setjudgeUser(JudgeUserCallBackListener listtner) {
		this.judgeUserCallBackListener = listtner;
	}

	@Override
	public void setGetVerifyCodeCallbackListener(UserGetVerifyCodeCallBackListener listener) {
		this.verifyCodeCallBackListener = listener;
	}

	@Override
	public void setResetPwdCallbackListener(UserResetPwdCallBackListener listener) {
		this.resetPwdCallBackListener = listener;
	}

	@Override
	public void setOrdersCallbackListener(UserOrdersCallBackListener listener) {
		this.ordersCallBackListener = listener;
	}

	@Override
	public void setOrdersLogistiCallBackListener(OrdersLogistiCallBackListener listener) {
		this.ordersLogistiCallBackListener = listener;
	}

	@Override
	public void setGetAddressListCallbackListener(UserAddressListPagerCallBackListener listener) {
		this.addressListCallBackListener = listener;
	}

	@Override
	public void setAddOrUpdateAddressCallbackListener(UserAddressListCallBackListener listener) {
		this.addOrUpdateAddressCallBackListener = listener;
	}

	@Override
	public void setDeleteAddressCallbackListener(UserNoParamsCallBackListener listener) {
		this.deleteAddressCallBackListener = listener;
	}

	@Override
	public void setUserHistoryAddressListCallBackListener(UserAddressListCallBackListener listener) {
		this.historyAddressCallBackListener = listener;
	}

	@Override
	public void setInvoicesInfoCallbackListener(UserInvoicesInfoCallBackListener listener) {
		this.invoicesInfoCallBackListener = listener;
	}

	@Override
	public void setAddInvoicesInfoCallBackListener(UserNoParamsCallBackListener listener) {
		this.addInvoicesInfoCallBackListener = listener;
	}

	@Override
	public void setDelInvoicesInfoCallbackListener(UserNoParamsCallBackListener listener) {
		this.delInvoicesInfoCallBackListener = listener;
	}

	@Override
	public void setFavoriteCallbackListener(UserGetFavoritesCallBackListener listener) {
		this.favoritesCallBackListener = listener;
	}

	@Override
	public void setDelFavoriteCallBackListener(UserNoParamsCallBackListener listener) {
		this.delFavoriteCallBackListener = listener;
	}

	public void setCustomerPointExchangeListCallBackListener(CustomerPointExchangeListCallBackListener listener) {
		this.pointExchangeListCallBackListener = listener;
	}

	public void setCustomerPointGiftDetailCallBackListener(CustomerPointGiftDetailCallBackListener listener) {
		this.pointGiftDetailCallBackListener = listener;
	}

	public void setCustomerPointGiftListCallBackListener(CustomerPointGiftListCallBackListener listener) {
		this.pointGiftListCallBackListener = listener;
	}

	public void setCustomerPointLogListCallBackListener(CustomerPointLogListCallBackListener listener) {
		this.pointLogListCallBackListener = listener;
	}
}
