/*
 * Shows a prepaid-card balance query page in a WebView under a titled top bar, with JavaScript and
 * zoom enabled and a single-column layout.
 */
package com.rendaro.mall.android.user.handler;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.view.TopBarView;

public class MyYufuka extends BaseActivity {

	TopBarView topBar;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_html);
		initView();
	}

	private void initView() {
		topBar = (TopBarView) findViewById(R.id.topBar);
		topBar.tvTitle.setText("预付卡余额查询");
		topBar.ivLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.webView);

		WebSettings ws = webView.getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webView.getSettings().setJavaScriptEnabled(true);
		ws.setSupportZoom(true);

		// Loading the URL in the same view and returning true keeps every followed link inside
		// this WebView instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl("https://www.upcard.com.cn:8092/webqry/hzls/qry.htm");
	}

	@Override
	public void onBackPressed() {
		// Back leaves the activity rather than stepping back through the WebView's page history.
		super.onBackPressed();
		finish();
	}
}
