/*
 * Hosts a balance-payment web page opened through the two static helpers, which pass the URL and
 * title as intent extras. initView loads the start URL, fetching an access token first when the
 * URL holds the [accesstoken] marker. It then checks every finished page for a returnCode
 * parameter: "00" records result 1, any other value records 2, and the activity closes. onDestroy
 * passes that result to a static callback registered beforehand and then clears it. The "jzdmall"
 * JavaScript interface is exposed only while navigation stays on the start URL's host.
 */
package com.rendaro.mall.android.balance.handler;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.web.BaseWebViewActivity;
import com.rendaro.mall.android.web.MyHtmlObject;

/**
 * Description： WebViewActivity <br>
 */
public class MyAccountBalancePayWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {
    private WebView product_webView;
    private String webUrl;
    private TopBarView topBar;
    /**
     * Set false through setVisiableTitleLeft, which makes both back paths close the screen instead
     * of stepping back through web history.
     */
    private boolean isBack = true;
    /**
     * Stays 0 until a page with returnCode has loaded; it is then 1 for "00" and 2 otherwise, and
     * onDestroy reports it.
     */
    private int resultCode ;
    private String topTitle;

    /**
     * Three branches: a URL containing "nologin=1" in any letter case opens directly; otherwise,
     * when urlNeedLogin is true and no user is logged in, the login screen opens instead and this
     * page is not opened; in every other case it opens directly.
     */
    public static void goWebViewWithLogin(BaseActivity mContext, String webUrl, String title) {
        Intent intent = new Intent(mContext, MyAccountBalancePayWebViewActivity.class);
        intent.putExtra("START_WEBVIEW", webUrl);
        intent.putExtra("TOP_TITLE", title);

        if (webUrl.toLowerCase().contains("nologin=1")) {
            mContext.gotoOther(intent);
        } else if (urlNeedLogin(webUrl) && !AppStatic.isLogined()) {
            mContext.gotoOther(UserLoginActivity2.class);
        } else {
            mContext.gotoOther(intent);
        }
    }

    /**
     * Opens the page without any login check.
     */
    public static void goWebView(BaseActivity mContext, String webUrl, String title) {
        Intent intent = new Intent(mContext, MyAccountBalancePayWebViewActivity.class);
        intent.putExtra("START_WEBVIEW", webUrl);
        intent.putExtra("TOP_TITLE", title);
        mContext.gotoOther(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_webview);
        initView();

    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // The extra must be present, because contains is later called on webUrl here, in
        // setBridgeFor and in onActivityResult.
        webUrl = getIntent().getStringExtra("START_WEBVIEW");
        product_webView = findViewById(R.id.webView);
        topBar = findViewById(R.id.topBar);
        topBar.ivLeft.setOnClickListener(this);

        topTitle = getIntent().getStringExtra("TOP_TITLE");

        // When the title extra is null or empty, a fixed default title is used.
        if(!TextUtils.isEmpty(topTitle)){
            topBar.tvTitle.setText(topTitle);
        } else {
            topBar.tvTitle.setText("促销活动");
        }
        WebSettings settings = product_webView.getSettings();
        settings.setUseWideViewPort(true); // 设置支持视图窗口
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true); // 设置支持缩放
        settings.setJavaScriptEnabled(true); // 启用js交互
        settings.setDomStorageEnabled(true);// 启用DOM存储
        // The app cache is capped at 8 * 1024 * 1024 bytes (8 MB) and stored in the app's cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Added up front for the first page; setBridgeFor adds or removes it for each navigation
        // after that.
        product_webView.addJavascriptInterface(new MyHtmlObject(MyAccountBalancePayWebViewActivity.this), "jzdmall");
        product_webView.setWebChromeClient(new WebChromeClient());
        product_webView.isHardwareAccelerated();
        // With the marker present, the load runs inside the getAccessToken callback, so replaceUrl
        // is applied only after that call returns.
        if (webUrl.contains("[accesstoken]")) {
            getAccessToken(() -> product_webView.loadUrl(replaceUrl(webUrl)));
        } else {
            product_webView.loadUrl(replaceUrl(webUrl));
        }
        product_webView.setWebViewClient(new WebViewClient() {
            // Every navigation stays in this WebView: file access and the interface are set for
            // the target host, the URL is loaded here, and returning true stops the system from
            // handling it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                setBridgeFor(url);
                view.loadUrl(url);
                return true;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error replaces the page body with a network-failure message by running a
                // javascript: URL.
                view.loadUrl("javascript:document.body.innerHTML=\"" + "网页访问失败。请检查网络" + "\"");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For example, a URL ending "returnCode=00" sets 1 and one ending "returnCode=05"
                // sets 2; in both cases the screen closes and onDestroy reports the value.
                if(!TextUtils.isEmpty(url) && url.contains("returnCode=")){
                    if(url.contains("returnCode=00")){
                        resultCode = 1;
                    } else {
                        resultCode = 2;
                    }
                    finish();
                }
            }
        });

    }

    private void setBridgeFor(String url) {
        // A navigation counts as same-host when its host equals the start URL's host
        // (TextUtils.equals is also true when both are null); file access and the interface follow
        // that result.
        boolean trusted = TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webUrl).getHost());
        product_webView.getSettings().setAllowFileAccess(trusted);
        if (trusted) {
            product_webView.addJavascriptInterface(new MyHtmlObject(MyAccountBalancePayWebViewActivity.this), "jzdmall");
        } else {
            product_webView.removeJavascriptInterface("jzdmall");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (webUrl.contains("[accesstoken]")) {
                getAccessToken(() -> product_webView.loadUrl(replaceUrl(webUrl)));
            } else {
                product_webView.loadUrl(replaceUrl(webUrl));
            }
            product_webView.postDelayed(() -> product_webView.clearHistory(), 1000);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void setVisibleShare(String body,String url,String urlHead,boolean bol){
        // The share control is hidden whatever arguments the page sends.
        topBar.ivRight.setVisibility(View.GONE);
    }
    @Override
    protected void setVisiableTitleLeft(boolean bol){
        isBack = bol;
    }
    @Override
    protected void setTitle(String title){
        // An empty title from the page is ignored, so the current title stays.
        if(!TextUtils.isEmpty(title)) {
            topBar.tvTitle.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With isBack true and web history available, the key steps back and is consumed; in every
        // other case the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isBack) {
                if (product_webView.canGoBack()) {
                    product_webView.goBack();
                    return true;
                }else{
                    finish();
                }
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View ov) {
        switch (ov.getId()) {
            case R.id.ivLeft:
                // The top-left arrow follows the same rule as the back key: it goes back only when
                // history exists and isBack is true, otherwise it closes.
                if (product_webView.canGoBack()&&isBack) {
                    product_webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }


    @Override
    protected void onPause() {
        // Pause and resume are forwarded so the WebView suspends and resumes its processing
        // together with the activity.
        product_webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        product_webView.onResume();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // The callback fires with the recorded result and is then nulled, so each registration is
        // notified at most once.
        product_webView.stopLoading();
        product_webView.destroy();
        if(onWebViewDestroyCallback != null){
            onWebViewDestroyCallback.onWebViewDestroy(resultCode);
            onWebViewDestroyCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * The field is static and shared by every instance, so a new registration replaces the
     * previous one and must be made before each launch.
     */
    public static void setOnWebViewDestroyCallback(OnWebViewDestroyCallback callback){
        onWebViewDestroyCallback = callback;
    }
    private static OnWebViewDestroyCallback onWebViewDestroyCallback;

    public interface OnWebViewDestroyCallback{
        void onWebViewDestroy(int resultCode);
    }
}
