/*
 * Shows a club introduction page by loading the URL given to newInstance into a WebView, with
 * JavaScript enabled. The URL is kept in the arguments under ITEM_CONTENT and read back in
 * fetchData.
 */
package com.rendaro.mall.android.newclub.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BasePagerFragment;

public class ClubInTroduceFragment extends BasePagerFragment {

    private static final String ITEM_CONTENT = "ClubInTroduceFragment";
    WebView webView;

    public static ClubInTroduceFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(ITEM_CONTENT, url);
        ClubInTroduceFragment contentFragment = new ClubInTroduceFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_club_introduce;
    }

    @Override
    protected void initViews(View parentView) {
        webView = (WebView) parentView.findViewById(R.id.webview);
    }

    @Override
    public void fetchData() {
        // JavaScript is switched on before loadUrl so the page loads with scripts enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getString(ITEM_CONTENT));
    }

    @Override
    protected void lazyLoad() {
    }
}
