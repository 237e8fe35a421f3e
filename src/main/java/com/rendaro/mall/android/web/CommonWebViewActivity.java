/*
 * Web page activity with a top bar. It reads the URL and title from intent extras, fills the URL
 * placeholders through replaceUrl and loads the result, waiting for an access token first when the
 * URL asks for one. A MyHtmlObject is exposed to page script as "jzdmall", and its commands come
 * back through the overridden setVisibleShare, setVisiableTitleLeft and setTitle hooks. Navigation
 * is filtered so tel: links and off-site http(s) links leave the WebView. The isBack flag, set
 * from the page, decides whether back steps through web history or closes the activity.
 */
package com.rendaro.mall.android.web;

import android.annotation.SuppressLint;
import android.app.Activity;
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

/**
 * 普通网页跳转界面
 */
public class CommonWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {

    private WebView product_webView;
    /**
     * 访问网页地址
     */
    private String webUrl;
    /**
     * Set only when the page turns sharing on, and read by the share button click.
     */
    private String shareMsg;
    private String shareUrl;
    private String shareImageUrl;

    String topTitle;
    TopBarView topBar;
    /**
     * 是否显示left
     */
    private boolean isBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_webview);
        initView();

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // Both static launchers below put this extra. webUrl is read again later for host checks
        // and for reloads.
        webUrl = getIntent().getStringExtra("START_WEBVIEW");
        product_webView = (WebView) findViewById(R.id.webView);
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.ivLeft.setOnClickListener(this);
        topTitle = getIntent().getStringExtra("TOP_TITLE");
        if (!TextUtils.isEmpty(topTitle)) {
            topBar.tvTitle.setText(topTitle);
        } else {
            // Falls back to a fixed title when the TOP_TITLE extra is null or empty.
            topBar.tvTitle.setText("促销活动");
        }
        WebSettings setting = product_webView.getSettings();
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        setting.setJavaScriptEnabled(true);// 设置支持js功能
        // 缓存存储
        setting.setDomStorageEnabled(true);
        // The cache limit is 8 MB: 1024 * 1024 * 8 = 8,388,608 bytes.
        setting.setAppCacheMaxSize(1024 * 1024 * 8);
        setting.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        setting.setAllowFileAccess(true);
        setting.setAppCacheEnabled(true);
        setting.setDefaultTextEncodingName("UTF-8");
        // 调用本地的js方法
        product_webView.addJavascriptInterface(new MyHtmlObject(this), "jzdmall");
        // 解决alert不弹出
        product_webView.setWebChromeClient(new WebChromeClient());
        // 硬件加速
        product_webView.isHardwareAccelerated();
        // 获取accessToken
        if (webUrl.contains("[accesstoken]")) {
            // Loading waits until the token request succeeds, so replaceUrl can put the fresh
            // token in place of [accesstoken]. If the request fails, nothing is loaded.
            getAccessToken(() -> product_webView.loadUrl(replaceUrl(webUrl)));
        } else {
            product_webView.loadUrl(replaceUrl(webUrl));
        }
        product_webView.setWebViewClient(new WebViewClient() {
            /**
             * 拦截动作
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links go to whatever app handles ACTION_VIEW for tel:, and the WebView
                // stays on its page.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // 外部站点交给系统浏览器打开，不在带有本地js接口的WebView中加载
                Uri target = Uri.parse(url);
                String scheme = target.getScheme();
                if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                        && (target.getHost() == null || !target.getHost().equalsIgnoreCase(Uri.parse(webUrl).getHost()))) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        // If no app can open the link, it is only logged. The link is still
                        // consumed, so the page does not change.
                        Log.w("CommonWebViewActivity", "No activity for " + target.getHost());
                    }
                    return true;
                }
                // Returning true after loading the URL here keeps all in-app navigation under this
                // client.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the page body with a network error message through script, in place of
                // the WebView's own error page.
                view.loadUrl("javascript:document.body.innerHTML=\"" + "网页访问失败。请检查网络" + "\"");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 不记录查询参数，其中可能含有token
                int queryStart = url.indexOf('?');
                Log.i("currentWebUrl", queryStart >= 0 ? url.substring(0, queryStart) : url);
            }

        });
    }

    /**
     * This nologin check lowercases the URL, so NOLOGIN=1 also skips login, unlike urlNeedLogin.
     * If login is needed and no user is signed in, only the login screen opens. The web intent is
     * dropped, so the caller must launch it again after login.
     */
    public static void goWebViewWithLogin(BaseActivity baseActivity, String webUrl, String topTitle) {
        Intent intent = new Intent(baseActivity, CommonWebViewActivity.class);
        intent.putExtra("START_WEBVIEW", webUrl);
        intent.putExtra("TOP_TITLE", topTitle);
        if (webUrl.toLowerCase().contains("nologin=1")) {
            baseActivity.gotoOther(intent);
        } else if (urlNeedLogin(webUrl) && !AppStatic.isLogined()) {
            baseActivity.gotoOther(UserLoginActivity2.class);
        } else {
            baseActivity.gotoOther(intent);
        }
    }

    /**
     * Opens the page without any login check. If nobody is signed in, replaceUrl then empties the
     * user tokens.
     */
    public static void goWebView(BaseActivity baseActivity, String webUrl, String topTitle) {
        Intent intent = new Intent(baseActivity, CommonWebViewActivity.class);
        intent.putExtra("START_WEBVIEW", webUrl);
        intent.putExtra("TOP_TITLE", topTitle);
        baseActivity.gotoOther(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result reloads the start URL so the placeholders are filled again, for
        // example with the user tokens after a login.
        if (resultCode == Activity.RESULT_OK) {
            // 获取accessToken
            if (webUrl.contains("[accesstoken]")) {
                getAccessToken(() -> product_webView.loadUrl(replaceUrl(webUrl)));
            } else {
                product_webView.loadUrl(replaceUrl(webUrl));
            }
            // Clears the back list after 1000 ms, so back does not step to pages shown before the
            // reload.
            product_webView.postDelayed(() -> product_webView.clearHistory(), 1000);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void setVisibleShare(String shareMsg, String shareUrl, String shareImageUrl, boolean visible) {
        // Share values are stored only when the button is shown. Hiding the button keeps the last
        // values, but no button is left to read them.
        if (visible) {
            this.shareMsg = shareMsg;
            this.shareUrl = shareUrl;
            this.shareImageUrl = shareImageUrl;
            topBar.ivRight.setVisibility(View.VISIBLE);
            Drawable draw = ContextCompat.getDrawable(this, R.drawable.product_share);
            // Icon bounds are 20 x 22 dp converted to pixels. setCompoundDrawables draws with the
            // drawable's own bounds, so they must be set first.
            draw.setBounds(0, 0, ToolsUtil.dip2px(this, 20), ToolsUtil.dip2px(this, 22));
            topBar.ivRight.setCompoundDrawables(null, null, draw, null);
            topBar.ivRight.setOnClickListener(this);
        } else {
            topBar.ivRight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setVisiableTitleLeft(boolean visible) {
        // Read by onKeyDown and by the left-button click. False makes both close the activity
        // instead of stepping back in web history.
        isBack = visible;
    }

    @Override
    protected void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            topBar.tvTitle.setText(title);
        }
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With isBack set and web history present, back goes to the previous page and the key is
        // consumed. Otherwise the activity finishes and the key is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBack) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && product_webView.canGoBack()) {
                    product_webView.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                }
                finish();
            } else {
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                if (product_webView.canGoBack() && isBack) {
                    // goBack()表示返回WebView的上一页面
                    product_webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.ivRight:
                // The share dialog uses shareMsg both as its title and as its text. The case then
                // falls through to default, which only breaks.
                showShareDialog(this, shareMsg, null, shareImageUrl, shareMsg, shareUrl, "分享");
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity and resumed before it, so the page's
        // processing is held while the activity is in the background.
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
        // Stops any load in progress, then releases the WebView; it must not be used after this.
        product_webView.stopLoading();
        product_webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
