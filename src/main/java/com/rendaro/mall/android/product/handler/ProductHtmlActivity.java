/*
 * Shows one product variant's HTML description in a WebView. onCreate needs a positive
 * "productVariantID" extra; only then does it bind the top bar and WebView, register a callback on
 * a new ProductServiceImpl and call getHtml. The callback hides the loading dialog, then loads the
 * returned HTML string when the result reports success, or shows a toast when the result fails or
 * a ServiceException arrives. A missing or non-positive ID only shows a toast, and the views and
 * service stay unset.
 */
package com.rendaro.mall.android.product.handler;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.product.service.ProductService;
import com.rendaro.mall.android.product.service.ProductServiceGetHtmlCallBackListener;
import com.rendaro.mall.android.product.service.ProductServiceImpl;

/**
 * 显示商品的HTML描述
 */
public class ProductHtmlActivity extends BaseActivity implements View.OnClickListener {
    static final String tag = "ProductHtmlActivity";

    TopBarView topBar;
    WebView webView;

    ProductService productService;

    @Override
    public void onClick(View v) {
        // Only a view whose ID is R.id.ivLeft is handled, and it closes the screen; any other ID
        // falls through.
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }

    long productVariantID;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_html);


        Intent intent = getIntent();
        if (intent.hasExtra("productVariantID")) {
            // The default of 0 fails the check below, so an ID of 0 or less ends at the "参数错误"
            // toast.
            productVariantID = intent.getLongExtra("productVariantID", 0l);
            if (productVariantID > 0) {
                topBar = (TopBarView) findViewById(R.id.topBar);
                webView = (WebView) findViewById(R.id.webView);

                topBar.setLeftOnClickListener(this);
                topBar.setTitle("商品详情");

                WebSettings settings = webView.getSettings();
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.getSettings().setJavaScriptEnabled(true);
                settings.setSupportZoom(true);

                // Loading the URL here and returning true keeps link taps inside this WebView
                // instead of handing them to another app.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                productService = new ProductServiceImpl();
                // The listener is set before getHtml is called, so it is already registered when
                // the result is delivered.
                productService.setServiceGetHtmlCallBackListener(new ProductServiceGetHtmlCallBackListener() {
                    @Override
                    public void onSuccess(ResultBusinessVO<String> result) {
                        // The dialog is hidden whatever the result flag says, and the same happens
                        // in onFailure.
                        HideLoadingDialog();
                        if (result.isSuccess()) {
                            // The HTML string is loaded as UTF-8 text/html, with an empty base URL
                            // and an empty history URL.
                            webView.loadDataWithBaseURL("", result.getData(), "text/html", "UTF-8", "");
                        } else {
                            toast("获取数据失败");
                        }
                    }

                    @Override
                    public void onFailure(ServiceException obj) {
                        HideLoadingDialog();
                        toast("获取数据失败");
                    }
                });

                productService.getHtml(productVariantID);
            } else {
                toast("参数错误");
            }
        } else {
            toast("参数缺失");
        }
    }
}
