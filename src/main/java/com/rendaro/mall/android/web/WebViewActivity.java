/*
 * Opens the URL from the intent extras in a plain in-app browser and keeps every link inside it.
 * If the url extra is null or empty, the activity finishes at once without setting up any views.
 * Otherwise it sets the title, sets the left icon to a cancel drawable and turns on JavaScript. It
 * shows a fixed failure message when a load fails.
 */
package com.rendaro.mall.android.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.cart.handler.AndroidBug5497Workaround;
import com.rendaro.mall.android.common.view.TopBarView;

public class WebViewActivity extends BaseActivity
{

    /**
     * Callers must use these keys for the intent extras that onCreate reads.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";

    private String url;
    private String title;

    private WebView webView;
    private TopBarView topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_webview);

        url = getIntent().getStringExtra(URL);
        title = getIntent().getStringExtra(TITLE);

        // Applied after setContentView and before initView.
        AndroidBug5497Workaround.assistActivity(this);

        initView();
    }

    private void initView()
    {
        if(!TextUtils.isEmpty(url))
        {
            webView = (WebView) this.findViewById(R.id.webView);
            topBar = (TopBarView) this.findViewById(R.id.topBar);

            // A null or empty title becomes an empty string.
            topBar.setTitle(TextUtils.isEmpty(title)?"":title);
            topBar.setLeftIco(R.drawable.cancel);

            WebSettings mWebSettings = webView.getSettings();
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setSupportZoom(true);
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setDefaultTextEncodingName("UTF-8");

            webView.setWebChromeClient(new WebChromeClient());
            webView.isHardwareAccelerated();

            webView.setWebViewClient(new WebViewClient()
            {
                // Every navigation, whatever its host or scheme, is loaded into this same view.
                public boolean shouldOverrideUrlLoading(WebView view, String urlEx) {
                    view.loadUrl(urlEx);
                    return true;
                }

                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                    view.loadUrl("javascript:document.body.innerHTML=\"" + "网页访问失败。请检查网络" + "\"");
                }

            });

            // Loading starts only after the client is set, so the first page's links already go
            // through it.
            webView.loadUrl(url);
        }
        else
        {
            finish();
        }

    }


}
