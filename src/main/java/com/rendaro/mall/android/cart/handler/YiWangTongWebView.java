/*
 * Shows a payment web page inside a WebView and reports back to the calling activity when the page
 * reaches a success address. onCreate sets up the view first (inView) and then the data (inData).
 * In inData, the order code from the launching intent goes into the page query, cookies are
 * cleared and the page is loaded. The WebViewClient keeps the last started address in WebViewUrl,
 * and isPay checks it from both back paths; on a match it sets RESULT_OK with the order code and
 * finishes. Page script can call gotopage through the object registered as jzdmall.
 */
package com.rendaro.mall.android.cart.handler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.web.PopADCommandDealer;

public class YiWangTongWebView extends BaseActivity implements View.OnClickListener {

    WebView wv;
    private TopBarView topBar;
    private Handler handler;
    private String OrderCode;
    /**
     * Ends in "?" because LoadUrl appends the query pairs directly after it with no separator.
     */
    String url = "https://m.shop.example/Payment/YwtPay/YwtPayRequest.aspx?";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ywt_webview);
        AndroidBug5497Workaround.assistActivity(this);
        // inView must run first: it finds and configures wv, which inData then uses.
        inView();
        inData();
    }

    private void inData() {
        // Read before LoadUrl because the order code goes into the page query; with no such extra
        // it is null, and the query carries "OrderCode=null".
        OrderCode = getIntent().getStringExtra("OrderCode");
        LoadUrl();
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebViewClient", "onPageFinished"+url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This is the only place WebViewUrl is written. Keeping the started address rather
                // than the finished one lets isPay see a success address even while that page is
                // still loading.
                WebViewUrl = url;
                Log.d("WebViewClient", "onPageStarted"+url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the page body with a network-failure message in place of the WebView's
                // own error page.
                view.loadUrl("javascript:document.body.innerHTML=\"" + "网页访问失败。请检查网络" + "\"");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("WebViewClient", "should"+url);
                CMBKeyboardFunc keyFunc = new CMBKeyboardFunc(YiWangTongWebView.this);
                // Once the activity is finishing, returning false lets the WebView load the
                // address itself without handing it to CMBKeyboardFunc.
                if(YiWangTongWebView.this.isFinishing())
                    return false;
                // A true result means HandleUrlCall took the address, so true is returned and the
                // WebView does not load it.
                boolean state = keyFunc.HandleUrlCall(wv, url);
                // 共通类里为 自定义url回调 做处理，不用的话 直接super
                if (!state) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
    }

    private void inView() {
        handler = new Handler();
        wv = (WebView) findViewById(R.id.wv_ywt);
        //打开JavaScript使用
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置不保存密码
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // 不让缩放
        settings.setSupportZoom(false);
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.ivLeft.setOnClickListener(this);
        topBar.setTitle("一网通支付");

        // Page script reaches MyHtmlObject as the global jzdmall, for example
        // jzdmall.gotopage(...).
        wv.addJavascriptInterface(new MyHtmlObject(this),"jzdmall");
    }

    private void LoadUrl() {
        try {
            // Cookies are cleared before each load so the page starts without earlier cookies; any
            // exception here is ignored and the load still goes ahead.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }
        // Example: mall id 3, customer 42 and order A1 give mallID=3&CustomerID=42&OrderCode=A1
        // appended to url.
        String param = "mallID=" + AppStatic.getCity().getMallid();
        param += "&CustomerID=" + AppStatic.getCustomerID();
        param += "&OrderCode=" + OrderCode;
        wv.loadUrl(url+param);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivLeft:
                // With history, a success address closes the activity with RESULT_OK; otherwise
                // the WebView steps back. Without history the activity finishes without calling
                // isPay or setting a result.
                if(wv.canGoBack()){
                    if(!isPay()){
                        wv.goBack();
                    }
                }else{
                    wv.stopLoading();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts empty so isPay can call contains before any page has started.
     */
    private String WebViewUrl="";
    /**
     * Has side effects: on a match it stops loading, returns the order code with RESULT_OK and
     * finishes. Callers must skip their own back handling when it returns true.
     */
    public boolean isPay(){
        if(WebViewUrl.contains("MB_EUserP_PayOK")){
            wv.stopLoading();
            Intent intent = new Intent();
            intent.putExtra("OrderCode",OrderCode);
            setResult(RESULT_OK,intent);
            finish();
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // A success address closes with the result; otherwise back falls through to the
        // superclass, and WebView history is not consulted, unlike the top-bar button.
        if(isPay())
            return;
        super.onBackPressed();
    }
    public class MyHtmlObject{
        private BaseActivity activity;
        MyHtmlObject(BaseActivity activity)
        {
            this.activity = activity;
        }
        /**
         * The annotation makes the method callable from page script; each command string goes
         * unchanged to PopADCommandDealer with the activity given at construction.
         */
        @JavascriptInterface
        public void gotopage(String url)
        {
            PopADCommandDealer.dealWithCommand(activity, url);
        }
    }
}
