/*
 * Shows the HTML detail page of a points gift, a club gift or a club news item in a WebView,
 * chosen by the integer "form" extra read in onCreate. Each mode sends its own request and, on
 * success, sets the top-bar title and loads the returned HTML as page data. The exchange button
 * under the page can stay visible only for a plain gift that is exchangeable and in stock. Its
 * click handler then checks stock and the exchange limit and opens a coupon or goods popup, whose
 * result comes back through onActivityResult.
 */
package com.rendaro.mall.android.user.handler;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.NameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.KeyValuePairVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.user.service.CustomerPointGiftDetailCallBackListener;
import com.rendaro.mall.android.user.service.MallClubService;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.view.PopWindowPointsGoods;
import com.rendaro.mall.android.user.vo.ClubNews;
import com.rendaro.mall.android.user.vo.ClubProductExchangeItemVO;
import com.rendaro.mall.android.user.vo.ClubProductNewsVO;
import com.rendaro.mall.android.user.vo.CustomerPointGiftVO;
import com.rendaro.mall.android.user.vo.PointGiftDetailVO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PointsExchangeGiftDetailWebActivity extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Intent extra key for the CustomerPointGiftVO used in mode 0.
	 */
	public static final String GIFT = "GIFT";
	private WebView wv_gift_web;
	private TopBarView topBar;
	private CustomerPointGiftVO item;
	private ClubProductExchangeItemVO clubProductExchangeItemVO;
	private ClubProductNewsVO newsVO;
	UserServiceImpl service = new UserServiceImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_exchange_gift_detail);
		initView();
		// A missing extra defaults to 0, the plain gift mode; values other than 0, 2 and 3 send no
		// request and leave the page empty.
		int type = getIntent().getIntExtra("form", 0);
		if (type == 0) {
			item = (CustomerPointGiftVO) getIntent().getSerializableExtra(GIFT);
			// A gift ID of 0 counts as no gift, so the activity closes before any request is made.
			if (item == null || item.getGiftID() == 0) {
				finish();
			} else {
				initData();
			}
		} else if (type == 2) {
			clubProductExchangeItemVO = (ClubProductExchangeItemVO) getIntent()
					.getSerializableExtra("ClubProductExchangeItemVO");
			// The ID is a string here, so both "0" and an empty or null value count as missing.
			if (clubProductExchangeItemVO == null
					|| "0".equals(clubProductExchangeItemVO.getProductClubGiftID())
					|| TextUtils.isEmpty(clubProductExchangeItemVO.getProductClubGiftID())) {
				finish();
				return;
			}
			initData4Club();
		} else if (type == 3) {
			newsVO  = (ClubProductNewsVO) getIntent()
					.getSerializableExtra("News");
			if (newsVO == null
					|| "0".equals(newsVO.getProductClubNewsID())
					|| TextUtils.isEmpty(newsVO.getProductClubNewsID())) {
				finish();
				return;
			}
			initData4News();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK){
			// Only successful results are forwarded, together with the popup held in popwindow,
			// which is still null if no popup was ever opened.
			new PopWindowPointsGoods.MyAgency().doSomething(requestCode, resultCode, data, popwindow);
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		topBar = (TopBarView) findViewById(R.id.topBar);
		findViewById(R.id.tv_points_exchange_now).setOnClickListener(this);
		wv_gift_web = (WebView) findViewById(R.id.wv_gift_web);
        WebSettings webSettings = wv_gift_web.getSettings();
        // Text autosizing with overview mode and no wide viewport fits the server's HTML to the
        // screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setDefaultTextEncodingName("UTF-8");
        wv_gift_web.setWebChromeClient(new WebChromeClient());
        wv_gift_web.setFitsSystemWindows(true);
        wv_gift_web.isHardwareAccelerated();
        // 设置 WebViewClient
        wv_gift_web.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Loading the URL into this same WebView and returning true keeps followed links
			// inside this page instead of handing them to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
        	
        });
	}

	private void initData4News() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ProductClubNewsID", newsVO.getProductClubNewsID()));
		MallClubService.getProductClubNewsHtml(params, new AjaxUtilCallBackListener() {

			@Override
			public void onSuccess(ResultVO resultVO) {
				// Only code 1 is handled; the rows sit under the "Table" key of the data, and only
				// the first row's HTML is shown.
				if (resultVO.getCode() == 1) {
					List<ClubNews> list = AppConstant.GSON.fromJson(
							resultVO.getData().get("Table"), new TypeToken<List<ClubNews>>() {
							}.getType());
					topBar.setTitle(newsVO.getNewsTitle());
					// 8 is View.GONE, so the exchange button is hidden for news pages.
					findViewById(R.id.tv_points_exchange_now)
					.setVisibility(8);
					String html = list.get(0).getHtmlContent();
					if (html != null && !TextUtils.isEmpty(html)) {
						// The HTML is loaded as a string rather than fetched by URL, and only when
						// the first row actually has content.
						wv_gift_web.loadDataWithBaseURL("",
								list.get(0).getHtmlContent(),
								"text/html;charset=UTF-8", null, "");
					}
				}
			}

			@Override
			public void onFailure(ServiceException exception) {
				
			}
		});
	}

	private void initData4Club() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ProductClubGiftID", clubProductExchangeItemVO.getProductClubGiftID()));
		MallClubService.getProductClubGiftHtml(params, new AjaxUtilCallBackListener() {
			
			@Override
			public void onSuccess(ResultVO resultVO) {
				// The first row under "Table" supplies the HTML whatever the result code is, and
				// the exchange button is hidden here too (8 is View.GONE).
				List<ClubNews> list = AppConstant.GSON.fromJson(
						resultVO.getData().get("Table"), new TypeToken<List<ClubNews>>() {
						}.getType());
				topBar.setTitle(clubProductExchangeItemVO.getGiftName());
				findViewById(R.id.tv_points_exchange_now)
				.setVisibility(8);
				wv_gift_web.loadDataWithBaseURL("",
						list.get(0).getHtmlContent(),
						"text/html;charset=UTF-8", null, "");
			}
			
			@Override
			public void onFailure(ServiceException exception) {
				
			}
		});
		
	}

	private void initData() {
		// The listener must be set on the shared service before the request on the last line is
		// sent, because the response is delivered to it.
		service
				.setCustomerPointGiftDetailCallBackListener(new CustomerPointGiftDetailCallBackListener() {
					@Override
					public void onSuccess(
							ResultBusinessVO<List<PointGiftDetailVO>> resultVO) {
						// Only the first detail row is used for the title, the button and the
						// page.
						PointGiftDetailVO data = resultVO.getData().get(0);
						topBar.setTitle(data.getGiftName());
						// The button shows only when IsExchanged is 1 and the gift passed in still
						// has stock; for example, IsExchanged 1 with a quantity of 0 hides it.
						findViewById(R.id.tv_points_exchange_now)
								.setVisibility(
										data.getIsExchanged() == 1
												&& item.getExchangeGiftQty() > 0 ? View.VISIBLE
												: View.GONE);
						wv_gift_web.loadDataWithBaseURL("",
								data.getHtmlContent(),
								"text/html;charset=UTF-8", null, "");
					}

					@Override
					public void onFailure(ServiceException exception) {
						toast(exception.getMessage());
					}
				});
		service.getCustomerPointGiftDetail(item.getGiftID());
	}

	private PopWindowPointsGoods popwindow;
	/**
	 * Width, height and isfouse are not used; the popup always fills the parent and is built with
	 * true and the gift passed in.
	 */
	public void showPopWindowPointsGoods(View v, int width, int height,
			boolean isfouse, CustomerPointGiftVO item) {
		// A new popup is built only when none exists or the previous one has closed, so repeated
		// taps do not stack popups while one is showing.
		if (popwindow == null
				|| (popwindow != null && !popwindow.isShowing())) {
			popwindow = new PopWindowPointsGoods(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true,item);
			popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_points_exchange_now:
			// The club item is checked first, so the stock and limit checks below run only when no
			// club item was passed, that is, in gift mode.
			if (clubProductExchangeItemVO != null) {
				// Club exchanges are not handled here; the item is posted on the default EventBus
				// under the key "ClubProductExchangeItemVO" for a subscriber to act on.
				EventBus.getDefault().post(new KeyValuePairVO<String, ClubProductExchangeItemVO>("ClubProductExchangeItemVO", clubProductExchangeItemVO));
			}else if (item.getExchangeGiftQty() < 1) {
				toast("当前礼品已兑完，不可兑换。");
				return;
			} else if (item.getExchangeNumberLimited() < 1) {
				toast("您已以超出最大兑换数量，不可兑换。");
				return;
			} else {
				// Gift type 1 opens the coupon popup layout and type 2 the goods popup layout; any
				// other type does nothing.
				switch (item.getGiftType()) {
				case 1:
					View coupon = View.inflate(this, R.layout.pop_window_points_coupon, null);
					showPopWindowPointsGoods(coupon, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true, item);

					break;
				case 2:
					View goods = View.inflate(this, R.layout.pop_window_points_goods, null);
					showPopWindowPointsGoods(goods, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true, item);

					break;

				default:
					break;
				}
				
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops any page still loading before leaving. Other keys are passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			wv_gift_web.stopLoading();
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
