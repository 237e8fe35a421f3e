/*
 * Starts online payment for an order through Alipay, WeChat Pay or an account-balance web page,
 * and reports the outcome to one OnPayFinishCallback as success, failure or unknown. For Alipay,
 * the blocking payV2 call runs on a new thread and posts its result map to mHandler. mHandler
 * moves the work onto the activity's UI thread, where the status is read and the callback is
 * notified. For WeChat, wxPay checks client support, registers a listener on WXPayEntryActivity
 * and posts the prepared WpResult through the same handler to send the request. pay_type picks the
 * notify URLs and is passed to WXPayEntryActivity at call time, so set it before paying; the
 * callback is read only when a result arrives.
 */
package com.rendaro.mall.android.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.rendaro.mall.android.alipay.Keys;
import com.rendaro.mall.android.alipay.PayResult;
import com.rendaro.mall.android.balance.handler.MyAccountBalancePayWebViewActivity;
import com.rendaro.mall.android.balance.vo.BalancePayUrlVO;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.UMonUtils;
import com.rendaro.mall.android.http.EasyHttp;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;
import com.rendaro.mall.android.http.request.PostRequest;
import com.rendaro.mall.android.weixinpay.WeiXinPayTaskExecutor;
import com.rendaro.mall.android.weixinpay.WpResult;
import com.rendaro.mall.android.wxapi.WXPayEntryActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Random;

public class OnlinePayUtil {

	//预支付卡充值方式
	public static final int PAY_TYPE_PRE_PAY_CARD = 2;

	//商品购买方式
	public static final int PAY_TYPE_PRODUCT = 1;

	//支付方式
	private int pay_type = PAY_TYPE_PRODUCT;

	//支付回调
	private OnPayFinishCallback onPayFinishCallback;

	//微信支付
	private WeiXinPayTaskExecutor executor;
	/**
	 * Static, so it is shared by every instance: wxPay and aliPay overwrite it, and the Alipay
	 * handler reports whichever order ID was set last.
	 */
	public static String orderID;

	/**
	 * 支付宝支付业务
	 */
	private static final int ALI_PAY_FLAG = 1;

	/**
	 * 微信支付业务
	 */
	private static final int WX_PAY_FLAG = 2;
	/**
	 * 支付失败业务
	 */
	private static final int PAY_FAIL_FLAG = 0;

	/**
	 * 微信支付信息结构体
	 */
	public static class WxPayBean {


		/**
		 * 应用Id
		 */
		public static final String appId = "YOUR_WX_APP_ID";
		/**
		 * 应用密钥
		 */
		public static final String appSecret = "YOUR_WX_APP_SECRET";
		/**
		 * 商户密钥
		 */
		public static final String key = "YOUR_WX_PARTNER_KEY";
		/**
		 * 商户ID
		 */
		public static final String partnerId = "YOUR_WX_PARTNER_ID";
		/**
		 * 服务器ip
		 */
		public static final String spbill_create_ip = "127.0.0.1";
		/**
		 * 交易类型
		 */
		public static final String trade_type = "APP";
	}

	/**
	 * Outcome listener. onPayedUnknown is reached only for Alipay status 8000, and a balance-page
	 * result of 0 calls none of the three methods.
	 */
	public interface OnPayFinishCallback {
		public void onPayedSuccess(String orderID);
		public void onPayedFail(String orderID);
		public void onPayedUnknown(String orderID);
	}

	public void setOnPayFinishCallback(OnPayFinishCallback onPayFinishCallback) {
		this.onPayFinishCallback = onPayFinishCallback;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	/**
	 * Chooses the WeChat notify URL for the current pay_type; for example, PAY_TYPE_PRE_PAY_CARD
	 * (2) gives the prepaid-card URL.
	 */
	private String getWxNotifyUrl() {
		switch (pay_type) {
			case PAY_TYPE_PRODUCT:
				return AppConstant.WXPAY_NOTIFYURL;
			case PAY_TYPE_PRE_PAY_CARD:
				return AppConstant.PrePayCardWxPay_NOTIFYURL;
			default:
				return "";
		}
	}

	/**
	 * Makes the same choice for Alipay. getOrderInfo embeds this result as notify_url, so pay_type
	 * must be set before order info is built.
	 */
	private String getAliNotifyUrl() {
		switch (pay_type) {
			case PAY_TYPE_PRODUCT:
				return Keys.BACKURL;
			case PAY_TYPE_PRE_PAY_CARD:
				return AppConstant.PrePayCardAliPay_NOTIFYURL;
			default:
				return "";
		}
	}

	/**
	 * Receives messages from the Alipay worker thread and from wxPay; handleMessage re-posts its
	 * work to the activity's UI thread because it touches dialogs, toasts and the callback.
	 */
	@SuppressLint("HandlerLeak")

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			activity.runOnUiThread(() -> {
				switch (msg.what) {
					case ALI_PAY_FLAG: {
						// msg.obj is the map returned by PayTask.payV2; PayResult splits it into
						// status and result fields.
						PayResult payResult = new PayResult((Map<String, String>) msg.obj);
						payResult.getResult();
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为9000则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							// Logs a success analytics event tagged with the customer ID before
							// notifying the callback.
							UMonUtils.UMonEvent(activity,"V2_PaySuccess","",String.valueOf(AppStatic.getCustomerID()));
							if (onPayFinishCallback != null) onPayFinishCallback.onPayedSuccess(orderID);
						} else if (TextUtils.equals(resultStatus, "8000")) {
							// Status 8000 counts as neither success nor failure here; any other
							// status, including a missing one, counts as failure.
							if (onPayFinishCallback != null) onPayFinishCallback.onPayedUnknown(orderID);
						} else {
							if (onPayFinishCallback != null) onPayFinishCallback.onPayedFail(orderID);
						}
						break;
					}
					case WX_PAY_FLAG: {
						activity.HideLoadingDialog();
						// A null payload means there is no prepared WeChat order, so only a toast
						// is shown and no callback fires.
						if (msg.obj == null) {
							activity.toast("微信支付出现问题");
						} else {
							// The outcome of this request comes back through the
							// WXPayEntryActivity listener registered in wxPay, not through this
							// handler.
							executor.sendReq((WpResult) msg.obj);
						}
					}
					break;
					// Hides the loading dialog, and shows error text only when a payload is
					// attached.
					case PAY_FAIL_FLAG: {
						activity.HideLoadingDialog();
						if (msg.obj != null) {
							activity.toast("微信支付出现问题" + msg.obj.toString());
						}
					}
					break;
					default:
						break;
				}
			});

		}
	};

	private BaseActivity activity;

	/**
	 * The activity supplies the Alipay context, the dialogs and the UI thread for the Alipay and
	 * WeChat paths.
	 */
	public OnlinePayUtil(BaseActivity activity) {
		this.activity = activity;
	}

	//微信支付
	public void wxPay(WpResult wpResult, String orderID) {
		this.orderID = orderID;
		// WXPayEntryActivity reports the WeChat result to this listener, keyed by pay_type, which
		// forwards it to the callback using the order ID that WeChat hands back.
		WXPayEntryActivity.setOnDialogDismissListener(pay_type, new WXPayEntryActivity.OnDialogDismissListener() {
			@Override
			public void onPaySuccess(String orderID) {
				if (onPayFinishCallback != null) onPayFinishCallback.onPayedSuccess(orderID);
			}

			@Override
			public void onPayFailOrCancel(String orderID) {
				if (onPayFinishCallback != null) onPayFinishCallback.onPayedFail(orderID);
			}
		});
		// A new executor is created for each payment; the handler reads this field to send the
		// request, so it must be set before the message is posted.
		executor = new WeiXinPayTaskExecutor(activity);
		// If the WeChat client is missing or too old, an alert is shown and no callback is
		// invoked.
		if (!executor.isSuppostWeixin()) {
			activity.SimpleAlertDialog("提示", "您未安装微信或微信版本过低不支持支付,请安装最新版本微信", "确定", "");
			return;
		}

		activity.toast("正在开启微信支付");
		// Routing through the handler lets the loading dialog be hidden and the request be sent on
		// the UI thread.
		Message msg = mHandler.obtainMessage();
		msg.what = WX_PAY_FLAG;
		msg.obj = wpResult;
		mHandler.sendMessage(msg);

	}

	public void aliPay(String orderInfo, String orderID) {
		this.orderID = orderID;
		Runnable payRunnable = () -> {
			// 调用支付接口，获取支付结果
			Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);

			Message msg = new Message();
			msg.what = ALI_PAY_FLAG;
			msg.obj = result;
			mHandler.sendMessage(msg);
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 账户余额支付，实质上是由页面访问方式进行操作
	 */
	public void accountBalancePay(BaseActivity activity, String orderCode) {

		// Registered before the request so that the balance page's close result is routed here: 1
		// means success, 2 means failure, and 0 or any other value reports nothing. The order
		// reported is orderCode, not the static orderID.
		MyAccountBalancePayWebViewActivity.setOnWebViewDestroyCallback((result) -> {
			switch (result) {
				case 1:
					if (onPayFinishCallback != null) onPayFinishCallback.onPayedSuccess(orderCode);
					break;
				case 2:
					if (onPayFinishCallback != null) onPayFinishCallback.onPayedFail(orderCode);
					break;
				case 0:
				default:
					break;
			}
		});

		// The server returns a page URL for paying this order from the user's balance; that page
		// then opens in a web view with login.
		PostRequest postRequest = EasyHttp.post("/PrePayCard/PrePayCardCusume.ashx", activity)
				.params("OrderCode", orderCode)
				.params("UserID", String.valueOf(AppStatic.getUserId()));
		postRequest.execute(new HttpCallBack<BalancePayUrlVO>(activity, true, true, true) {
			@Override
			public void onSuccess(BalancePayUrlVO balancePayUrlVO) {
				String url = balancePayUrlVO.getUrl();
				MyAccountBalancePayWebViewActivity.goWebViewWithLogin(activity, url, "余额支付");
			}

			@Override
			public void onError(ApiException e) {
				activity.toast("支付失败,请重试");
				super.onError(e);
			}
		});
	}

	/**
	 * create the order info. 创建订单信息
	 */
	public String getOrderInfo(String subject, String body, String totalFee, String outTradeNo) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "seller@shop.example" + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + (AppConstant.AliPayActual ? totalFee : 0.01) + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + getAliNotifyUrl() + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 字符编码格式
		orderInfo += "&_input_charset=\"utf-8\"";

		// 未付款交易的超时时间，30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付成功后，支付宝返回的展示页面
		orderInfo += "&return_url=\"" + "+m.alipay.com" + "\"";

		// The result is unsigned key="value" pairs joined by &, in the order built above. With
		// AppConstant.AliPayActual false, total_fee is always 0.01 whatever totalFee holds.
		return orderInfo;
	}

	/**
	 * Builds count characters, each picked from the 62 letters and digits by an index from 0 to
	 * 61; a count of 0 yields an empty string.
	 */
	private String getRandomString(int count) {
		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			int number = random.nextInt(62);
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * Multiplies by 100 and sets scale 0, so "12.34" gives "1234". Input with more than two
	 * decimals, such as "1.005", makes setScale throw ArithmeticException because rounding would
	 * be needed.
	 */
	private String yuan2Fen(String yuan) {
		// 将元转换成分
		yuan = new BigDecimal(yuan).multiply(new BigDecimal("100")).setScale(0).toString();
		return yuan;
	}

	/**
	 * 构建返回结果
	 */
	private String buildResult(InputStream inputStream) {
		// Lines are joined with no separator, so newlines are dropped; on IOException the whole
		// result becomes the text "IOException".
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
			sb = new StringBuilder("IOException");
			e.printStackTrace();
		}
		return sb.toString();
	}

	public void bestPay(String subject, String body)
	{
	}
}
