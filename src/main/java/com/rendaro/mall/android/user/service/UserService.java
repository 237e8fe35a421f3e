/*
 * Declares user-account operations that all return void, so every result can reach the caller only
 * through a listener registered with one of the set methods. Each setter accepts a listener type
 * matched to one payload shape: UserVO, paged VOs, lists of addresses or invoices, or a
 * Boolean-only result that several setters share.
 */
package com.rendaro.mall.android.user.service;

import com.rendaro.mall.android.user.vo.CustomerAddressVO;
import com.rendaro.mall.android.user.vo.UserVO;

public interface UserService
{
	public void login(UserVO user);

	/**
	 * Takes the same UserVO as login. A matching setter, setLoginCallbackListener4Token, holds its
	 * own UserLoginCallBackListener.
	 */
	public void loginToken(UserVO user);

	public void getUserInfo(long userId);

	public void registerUser(UserVO user, String code);

	public void perfectUserData(UserVO user);

	public void activeUser(String userEmail, String userCode, long userId);

	public void getVerifyCode(long userId, String mobile, String type);

	/**
	 * verifyCode is the code as typed, so a code such as "0123" keeps its leading zero.
	 */
	public void resetPwd(String mobile, String newPassword, String verifyCode);

	public void checkExists(long userId, int type);

	public void getOrders(String customerCode);

	public void judgeUserAddress(CustomerAddressVO address);

	/**
	 * Paging uses int arguments here, while getFavorites and getHistoryAddressList take long
	 * arguments.
	 */
	public void getAddressList(int pageIndex, int pageSize, int code);

	public void getoRdersLogistics(String orderCode);

	/**
	 * 获取收货地址
	 * */
	public void getUserAddressInfo();

	/**
	 * 新增或更新用户收货地址
	 * */
	public void addOrUpdateAddress(CustomerAddressVO address, boolean isLogon,
			boolean isNew);

	/**
	 * 删除用户收货地址
	 * */
	public void deleteAddress(String code);

	/**
	 * 根据id获取用户的收货地址
	 * */
	public void getHistoryAddressList(long pageIndex);

	/**
	 * 获取该用户的发票列表
	 * */
	public void getInvoicesInfo();

	/**
	 * 新增发票信息
	 * */
	@SuppressWarnings("unchecked")
	public void AddInvoicesInfo(String code, long userId);

	/**
	 * 删除发票信息
	 * */
	public void DelInvoicesInfo(long id);

	/**
	 * Favourites paging uses a long page index and a long page size, and the pager result arrives
	 * through setFavoriteCallbackListener.
	 */
	public void getFavorites(long customerId, long pageIndex, long pageSize);

	// 删除
	public void delFavorites(long customerId, long id);

	public void userIdentityBind(String realName, String idcard);

	public void setLoginCallbackListener(UserLoginCallBackListener listener);

	public void setLoginCallbackListener4Token(UserLoginCallBackListener listener);


	public void setUserInfoCallbackListener(UserInfoCallBackListener listener);


	/**
	 * Accepts a UserGetPwdCallBackListener, so this listener's success delivers
	 * ResultBusinessVO<UserGetPwdVo>.
	 */
	public void setUserRegisterCallBackListener(UserGetPwdCallBackListener listener);


	public void setUserExistsCallBackListener(
			UserCheckExistsCallBackListener listener);

	/**
	 * Takes the Boolean-result UserNoParamsCallBackListener, the same type used by the
	 * delete-address, invoice add and delete, and delete-favourite setters below.
	 */
	public void setUserIndentityCallBackListener(
			UserNoParamsCallBackListener listener);

	public void setjudgeUser(JudgeUserCallBackListener listtner);

	public void setGetVerifyCodeCallbackListener(
			UserGetVerifyCodeCallBackListener listener);

	public void setResetPwdCallbackListener(UserResetPwdCallBackListener listener);

	public void setOrdersCallbackListener(UserOrdersCallBackListener listener);

	public void setOrdersLogistiCallBackListener(
			OrdersLogistiCallBackListener listener);


	public void setGetAddressListCallbackListener(
			UserAddressListPagerCallBackListener listener);

	/**
	 * The add-or-update and history address setters both take UserAddressListCallBackListener, so
	 * one implementation can serve both.
	 */
	public void setAddOrUpdateAddressCallbackListener(
			UserAddressListCallBackListener listener);

	public void setDeleteAddressCallbackListener(
			UserNoParamsCallBackListener listener);

	public void setUserHistoryAddressListCallBackListener(
			UserAddressListCallBackListener listener);

	public void setInvoicesInfoCallbackListener(
			UserInvoicesInfoCallBackListener listener);

	public void setAddInvoicesInfoCallBackListener(
			UserNoParamsCallBackListener listener);

	public void setDelInvoicesInfoCallbackListener(
			UserNoParamsCallBackListener listener);

	public void setFavoriteCallbackListener(
			UserGetFavoritesCallBackListener listener);

	public void setDelFavoriteCallBackListener(
			UserNoParamsCallBackListener listener);
}
