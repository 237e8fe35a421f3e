/*
 * Shows a web page inside an activity with a top bar, a JavaScript bridge and an optional share
 * button. The static launchers put the page URL and title into intent extras, and initView reads
 * them back. A URL containing "[accesstoken]" is loaded only from the getAccessToken callback, and
 * every load goes through replaceUrl. Links to other hosts open outside the app. A RESULT_OK
 * activity result reloads the start page and then clears history. The isBack flag decides whether
 * the back key and the left icon walk web history or close the screen.
 */
package com.rendaro.mall.android.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;

public class ProductWebView extends BaseWebViewActivity implements View.OnClickListener
{
	WebView product_webView;
	TopBarView topBar;
	private String webUrl;
	/**
	 * Starts true. When false, both the back key and the left icon close the activity instead of
	 * going back in web history. It is changed through setVisiableTitleLeft.
	 */
	private boolean isBack = true;
	String topTitle;

	/**
	 * These stay null until setVisibleShare is called with visible true, and the right-icon click
	 * reads them.
	 */
	private String shareMsg;
	private String shareUrl;
	private String shareImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_webview);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView()
	{ 
		// The START_WEBVIEW extra must be present, because webUrl.contains is called on it below
		// without a null check.
		webUrl = getIntent().getStringExtra("START_WEBVIEW");
		product_webView = (WebView) this.findViewById(R.id.webView);
		topBar = (TopBarView) this.findViewById(R.id.topBar);
		topBar.ivLeft.setOnClickListener(this);
		
		topTitle = getIntent().getStringExtra("TOP_TITLE");
		if (!TextUtils.isEmpty(topTitle))
		{   
			topBar.tvTitle.setText(topTitle);
		} else
		{
			// Fixed fallback title, used when the TOP_TITLE extra is null or empty.
			topBar.tvTitle.setText("促销活动");
		}

		WebSettings mWebSettings = product_webView.getSettings();
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);

		mWebSettings.setSupportZoom(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		// 8 * 1024 * 1024 = 8,388,608 bytes of app cache, stored under the application's cache
		// directory.
		mWebSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		mWebSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setAppCacheEnabled(true);
		mWebSettings.setDefaultTextEncodingName("UTF-8");

		// Page scripts reach the MyHtmlObject instance under the global name "jzdmall".
		product_webView.addJavascriptInterface(new MyHtmlObject(this), "jzdmall");
		product_webView.setWebChromeClient(new WebChromeClient());
		product_webView.isHardwareAccelerated();

		// With the placeholder present, loading waits until getAccessToken runs its callback. Both
		// branches pass the URL through replaceUrl before loading.
		if (webUrl.contains("[accesstoken]"))
		{
			getAccessToken(() -> product_webView.loadUrl(replaceUrl(webUrl)));
		} else
		{
			product_webView.loadUrl(replaceUrl(webUrl));
		}
		product_webView.setWebViewClient(new WebViewClient()
		{
		    @Override  
		    public boolean shouldOverrideUrlLoading(WebView webView, String url) {  
		        // tel: links are handed to whatever app handles ACTION_VIEW, and the WebView does
		        // not load them.
		        if (url.startsWith("tel:")) {  
		        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
		            startActivity(intent);
		            return true;
		        }       	
		        String host = Uri.parse(url).getHost();
		        if (host == null || !host.equalsIgnoreCase(Uri.parse(webUrl).getHost())) {
		        	try {
		        		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		        	} catch (ActivityNotFoundException e) {
		        		Log.w("ProductWebView", "No activity for " + url);
		        	}
		        	return true;
		        }
		        // Same-host links are loaded into this WebView explicitly, and returning true
		        // stops the default handling.
		        webView.loadUrl(url);
		        return true;
		    }
		    
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Replaces the page body with a fixed network-failure message by running a
				// javascript: URL.
				view.loadUrl("javascript:document.body.innerHTML=\"" + "网页访问失败。请检查网络" + "\"");
			}

			@SuppressLint("NewApi")
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				 Log.i("currentWebUrl", url);
			}
		});
		

	}

	/**
	 * A URL containing "nologin=1" in any letter case skips the login check. Otherwise, if
	 * urlNeedLogin is true and the user is not logged in, the login screen opens instead, and the
	 * prepared intent is dropped.
	 */
	public static void goProductWebViewWithLogin(BaseActivity activity,String url,String topTitle)
	{
		Intent intent = new Intent(activity, ProductWebView.class);
		intent.putExtra("START_WEBVIEW", url);
		intent.putExtra("TOP_TITLE", topTitle);
		if(url.toLowerCase().contains("nologin=1")){
			activity.gotoOther(intent);
		}else{
			if (urlNeedLogin(url) && !AppStatic.isLogined())
			{
				activity.gotoOther(UserLoginActivity2.class);
			} else
			{
				activity.gotoOther(intent);
			}
		}
	}


	/**
	 * Opens the page directly, with no login check.
	 */
	public static void goProductWebView(BaseActivity activity,String url,String topTitle)
	{
		Intent intent = new Intent(activity, ProductWebView.class);
		intent.putExtra("START_WEBVIEW", url);
		intent.putExtra("TOP_TITLE", topTitle);
		activity.gotoOther(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result reloads the start page, with a fresh token if the placeholder is present.
		// History is cleared 1000 ms later, after the reload has been started, so the back key
		// does not return to earlier pages.
		if (resultCode == RESULT_OK)
		{
			if (webUrl.contains("[accesstoken]"))
			{
				getAccessToken(() -> product_webView.loadUrl(replaceUrl(webUrl)));
			} else
			{
				product_webView.loadUrl(replaceUrl(webUrl));
			}
			product_webView.postDelayed(() -> {
				product_webView.clearHistory();
			}, 1000);
		}

	}

	/**
	 * When visible, it stores the share values, shows the right icon with a 20 x 22 dp share
	 * drawable (converted to pixels) and attaches the click listener. When hidden, it only hides
	 * the icon and keeps any earlier values.
	 */
	@SuppressLint("NewApi")
	protected void setVisibleShare(String msg, String url, String imageUrl, boolean visible)
	{
		if(visible){
			this.shareMsg = msg;
			this.shareUrl = url;
			this.shareImageUrl = imageUrl;

			topBar.ivRight.setVisibility(View.VISIBLE);
			Drawable drawableBottom = ContextCompat.getDrawable(this,R.drawable.product_share);
			drawableBottom.setBounds(0, 0, ToolsUtil.dip2px(this, 20), ToolsUtil.dip2px(this, 22));
			topBar.ivRight.setCompoundDrawables(null, null, drawableBottom, null);
			topBar.ivRight.setOnClickListener(this);

		}else{
			topBar.ivRight.setVisibility(View.GONE);

		}

	}

	@Override
	protected void setVisiableTitleLeft(boolean isVisible)
	{
		isBack = isVisible;
	}

	@Override
	protected void setTitle(String Title)
	{
		if (!TextUtils.isEmpty(Title))
		{
			topBar.tvTitle.setText(Title);
		}
	}
	
	
	/**
	 * With isBack true and history present, the back key goes back one page and is consumed. In
	 * every other case the activity finishes, and the event is still passed to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (isBack){
				if ((keyCode == KeyEvent.KEYCODE_BACK) && product_webView.canGoBack())
				{
					product_webView.goBack();
					return true;
				} else
				{
					finish();
				}
			}
			else{
				finish();
			}
				
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ivLeft:
				if (product_webView.canGoBack() && isBack)
				{
					product_webView.goBack();
				} else
				{
					finish();
				}
				break;
			case R.id.ivRight:
				// shareMsg fills two arguments, and null fills a third. If share was never made
				// visible, all the share values are null.
				showShareDialog(ProductWebView.this,shareMsg,null,shareImageUrl,shareMsg,shareUrl,"分享");
				break;
		}
	}

	@Override
	protected void onPause()
	{
		// Forward the activity lifecycle to the WebView so its timers and media pause and resume
		// with the screen.
		product_webView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		product_webView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Loading is stopped and the WebView destroyed before the activity's own teardown.
		product_webView.stopLoading();
		product_webView.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		// After the default back handling, it finishes explicitly and then navigates to the home
		// activity.
		super.onBackPressed();
		finish();
		gotoHomeAcitivity();
		
	}

}
