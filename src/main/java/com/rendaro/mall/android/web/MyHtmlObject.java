/*
 * Script bridge for the web activities. Page script calls gotopage with a slash-separated command.
 * The method picks a handler by substring, decodes URL-encoded segments and calls the owning
 * activity's hooks on the UI thread, because bridge calls arrive off that thread. Matching is
 * tried in the order share, button control, title, and at most one of these runs. Every command is
 * then also passed to PopADCommandDealer, and its failures are ignored.
 */
package com.rendaro.mall.android.web;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.rendaro.mall.android.common.ToolsUtil;

import java.net.URLDecoder;

/**
 * 普通web页JS交互
 */

public class MyHtmlObject {
    private final static String WebViewShare = "WebViewShare";
    private final static String ControlButton = "ControlButton";
    private final static String ProductDetail = "ProductDetail";
    private final static String ProductSearch = "ProductSearch";
    private final static String UserCenter = "UserCenter";
    private final static String SetTitle = "SetTitle";
    /**
     * Set only by the second constructor. The no-arg constructor leaves it null, and gotopage then
     * has no activity to call.
     */
    private BaseWebViewActivity activity;

    public MyHtmlObject() {
    }

    public MyHtmlObject(Activity activity) {
        // The cast throws ClassCastException for any activity that is not a BaseWebViewActivity.
        this.activity = (BaseWebViewActivity) activity;
    }

    /**
     * 跳转个页面
     *
     * @param parameter 命令 eg：ProductDetail/1111&ProductDetail/1111
     */
    @JavascriptInterface
    public void gotopage(String parameter) {
        // 执行调用js返回的java
        ToolsUtil.showDebugLog(WebViewShare, parameter);
        if (parameter.contains(WebViewShare)) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        String[] paramArry = parameter.split("/");
                        String shareMsg = paramArry.length > 1 ? URLDecoder.decode(paramArry[1], "utf-8") : "";
                        String shareUrl = paramArry.length > 2 ? URLDecoder.decode(paramArry[2], "utf-8") : "";
                        String shareImageUrl = paramArry.length > 3 ? URLDecoder.decode(paramArry[3], "utf-8") : "";

                        activity.setVisibleShare(shareMsg, shareUrl, shareImageUrl, !TextUtils.isEmpty(shareUrl));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A segment that fails to decode hides the share button and clears the
                        // values passed to it.
                        activity.setVisibleShare("", "", "", false);
                    }
                }
            });
        } else if (parameter.contains(ControlButton)) {

            String[] paArray = parameter.split("/");

            // Only a second segment containing "Close" turns isBack off. "Back", any other text or
            // a missing segment turns it on.
            if (paArray.length > 1 && paArray[1].contains("Close")) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        activity.setVisiableTitleLeft(false);
                    }
                });
            } else if (paArray.length > 1 && paArray[1].contains("Back")) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        activity.setVisiableTitleLeft(true);
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        activity.setVisiableTitleLeft(true);
                    }
                });
            }
        } else if (parameter.contains(SetTitle)) {
            try {
                String[] paryArry = parameter.split("/");
                // A SetTitle command with no second segment throws ArrayIndexOutOfBoundsException,
                // which is caught below, and the title stays as it is. An empty decoded title is
                // also ignored by setTitle.
                String title = URLDecoder.decode(paryArry[1], "utf-8");

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        activity.setTitle(title);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // 交给PopADCommandDealer处理其他命令
        try {
            // Runs for every command, including the ones handled above, with the same activity.
            PopADCommandDealer.dealWithCommand(activity, parameter);
        } catch (Exception ex) {
        }
    }
}
