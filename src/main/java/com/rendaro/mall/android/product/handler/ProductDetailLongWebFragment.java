/*
 * Shows one html description from the product detail in a WebView, or an empty label when none is
 * found. onCreateView finds the views and sets single-column layout with zoom off. bindDetail
 * later picks the html from detailVO, so it needs the views from onCreateView. scrollTop and
 * parentCanScrollUp work on the WebView's own scroll position.
 */
package com.rendaro.mall.android.product.handler;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.rendaro.mall.android.R;

import java.util.List;

/**
 * 图文详情
 * Shows the product's html from the detail (the first non-empty ProductWebHtml).
 */
public class ProductDetailLongWebFragment extends ProductDetailLongBaseFragment {

    private WebView webView;
    private TextView tvEmpty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail_long_web, container, false);
        webView = view.findViewById(R.id.webView);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        return view;
    }

    @Override
    public int getIndex() {
        // Fixed index of this page: 0, where the info page answers 1.
        return 0;
    }

    @Override
    public void scrollTop() {
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
    }

    @Override
    public boolean parentCanScrollUp() {
        return webView == null || webView.getScrollY() <= 0;
    }

    @Override
    protected void bindDetail() {
        String html = null;
        List<ProductInfoWebHtmlVO> list = detailVO.getProductWebHtml();
        if (list != null) {
            for (ProductInfoWebHtmlVO vo : list) {
                // Null and empty entries are skipped and the first real one wins, e.g. for entries
                // "" and "<p>a</p>" the second is shown.
                if (!TextUtils.isEmpty(vo.getProductWebHtml())) {
                    html = vo.getProductWebHtml();
                    break;
                }
            }
        }
        // html stays null for a null list or one with no non-empty entry, and only then does the
        // empty label show.
        if (html == null) {
            webView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // The page is loaded from the string itself, as text/html in UTF-8.
            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        }
    }
}
