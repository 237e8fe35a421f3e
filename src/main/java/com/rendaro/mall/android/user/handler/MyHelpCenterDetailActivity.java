/*
 * Shows one help-center article as HTML in a WebView. onCreate enables JavaScript and keeps link
 * navigation inside the same WebView. It registers the detail callback before it reads the section
 * name, item name and title id from the intent extras and requests the article. On success the
 * returned HTML string is loaded straight into the WebView; on a failed call the loading dialog is
 * hidden and the error is logged. The top bar's right icon toggles a popup below it.
 */
package com.rendaro.mall.android.user.handler;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.MyPopupWindow;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.HelpCenterCallBackListener;
import com.rendaro.mall.android.user.service.HelpCenterService;
import com.rendaro.mall.android.user.service.HelpCenterServiceImpl;
import com.rendaro.mall.android.user.vo.HtmlContentVO;

/**
 * Function：帮助中心明细
 */
public class MyHelpCenterDetailActivity extends BaseActivity implements View.OnClickListener {
    private static String tag = "MyHelpCenterDetailActivity";
    TopBarView topBar;
    WebView webView;
    HelpCenterService helpCenterService;

    /**
     * The service is created with the activity, so onCreate can attach its callback before the
     * request is sent.
     */
    public MyHelpCenterDetailActivity() {
        helpCenterService = new HelpCenterServiceImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_helpcenter_detail);
        topBar = (TopBarView) findViewById(R.id.topBar);
        webView = (WebView) findViewById(R.id.webView);
        topBar.setLeftOnClickListener(this);
        topBar.setRightOnClickListener(this);
        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);


        // Loading the URL in the same view and returning true keeps followed links inside this
        // screen instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        helpCenterService.setGetDetailCallBackListener(new HelpCenterCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<HtmlContentVO> result) {
                HideLoadingDialog();
                if (result.isSuccess()) {
                    HtmlContentVO vo = result.getData();
                    // The article arrives as an HTML string rather than a URL, so it is loaded as
                    // data with UTF-8 encoding.
                    webView.loadDataWithBaseURL("", vo.getHtmlString(), "text/html", "UTF-8","");

                } else {
                    // A rejected result is only logged: the dialog was already hidden above and
                    // the page stays blank.
                    Log.i(tag, "获取数据失败:" + result.getMsg());
                }
            }

            @Override
            public void OnFailure(ServiceException e) {
                HideLoadingDialog();
                toast("获取数据失败");
                Log.e(tag, "获取数据失败", e);
            }
        });
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is requested and no loading dialog appears; the title extra is
        // read as an int id.
        if (bundle != null) {
            String sectionName = bundle.getString("sectionname");
            String itemName = bundle.getString("itemname");
            int titleID = bundle.getInt("title");
            topBar.setTitle(titleID);
            ShowLoadingDialog(this);
            helpCenterService.getDetail(sectionName, itemName);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ivRight:
                // The popup is built on the first tap and reused after that; each tap toggles it,
                // anchored under the right icon with a vertical offset of dp2px(-7).
                if (myPopupWindow == null) {
                    myPopupWindow = new MyPopupWindow(this, true);
                }
                if (myPopupWindow.isShowing()) {
                    myPopupWindow.dismiss();
                } else {
                    myPopupWindow.showAsDropDown(topBar.ivRight, 0, AppStatic.dp2px(-7));
                }
                break;
        }
    }
}
