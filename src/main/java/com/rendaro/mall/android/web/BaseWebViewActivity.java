/*
 * Shared base for the activities that host mall web pages. It decides from placeholder tokens
 * whether a URL needs a signed-in user, fills those tokens from app-wide state, and fetches an
 * access token on request. Subclasses implement the three abstract hooks that the page's script
 * bridge drives. A caller that needs [accesstoken] filled must run getAccessToken first, because
 * replaceUrl reads the accessToken field that it sets.
 */
package com.rendaro.mall.android.web;

import android.text.TextUtils;

import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;

/**
 * Android与JS交互，抽取统一基类
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    /**
     * Empty until getAccessToken succeeds; replaceUrl puts it in place of [accesstoken] only while
     * a user is logged in.
     */
    public String accessToken = "";

    /**
     * Only the tokens decide the result. A case-sensitive "nologin=1" overrides everything, and
     * [accesstoken] and [mallid] never force login. E.g. ".../a?uid=[userid]" gives true,
     * ".../a?nologin=1&uid=[userid]" gives false, and null gives false.
     */
    protected static boolean urlNeedLogin(String webUrl) {
        boolean needLogin = false;
        if (TextUtils.isEmpty(webUrl) || webUrl.contains("nologin=1")) {
            needLogin = false;
        } else {
            if (webUrl.contains("[customerid]") || webUrl.contains("[userid]") || webUrl.contains("[token]")
                    || webUrl.contains("[phone]")) {
                needLogin = true;
            }
        }
        return needLogin;
    }

    /**
     * Returns null for a null or empty URL. Every occurrence of each token is replaced;
     * [timestamp] is Unix seconds, so 1700000000123 ms becomes 1700000000.
     */
    protected String replaceUrl(String webUrl) {
        String reWebUrl = null;
        try {
            if (!TextUtils.isEmpty(webUrl) && webUrl.length() > 0) {
                // 替换mallid
                reWebUrl = webUrl.replace("[mallid]", String.valueOf(AppStatic.getMallId()))
                        .replace("[timestamp]", System.currentTimeMillis() / 1000 + "").replace("[platform]", "Android")
                        .replace("[version]", AppStatic.ClientVersion)
                        .replace("[branchid]", AppStatic.getCityStateVO().getBranchID() + "")
                        .replace("[departmentid]", AppStatic.getDepartmentID());
                // 替换用户信息
                if (AppStatic.isLogined()) {
                    reWebUrl = reWebUrl.replace("[phone]", AppStatic.getUser().getMobilePhone())
                            .replace("[customerid]", AppStatic.getCustomerID() + "")
                            .replace("[token]", AppStatic.getToken()).replace("[accesstoken]", accessToken)
                            .replace("[userid]", String.valueOf(AppStatic.getUserId()));
                } else {
                    // When signed out, the user tokens become empty strings, so no bracketed user
                    // token is left in the URL.
                    reWebUrl = reWebUrl.replace("[phone]", "").replace("[customerid]", "").replace("[token]", "")
                            .replace("[accesstoken]", "").replace("[userid]", "");
                }
            }
        } catch (Exception ex) {
            // Any exception leaves reWebUrl as it was: null if the first chain failed, or with
            // only the app tokens replaced if the user chain failed.
            ex.printStackTrace();
        }
        return reWebUrl;
    }

    protected abstract void setVisibleShare(String shareMsg, String shareUrl, String shareImageUrl, boolean visible);

    protected abstract void setVisiableTitleLeft(boolean visible);

    protected abstract void setTitle(String title);

    public interface OnAccessTokenGetCallBack {
        void onAccessTokenGet();
    }

    /**
     * The callback runs only after a successful response. On error the base callback handles it
     * and the callback is never called, so a page load waiting on it does not happen.
     */
    protected void getAccessToken(OnAccessTokenGetCallBack onAccessTokenGetCallBack) {
        request("/UserCenter/GetAccessToken.ashx").execute(new HttpCallBack<Object>(this, true, true, false) {

            @Override
            public void onSuccess(Object t) {
                // The response body is expected to be the token string; any other type throws
                // ClassCastException here.
                accessToken = (String) t;
                if (onAccessTokenGetCallBack != null) {
                    onAccessTokenGetCallBack.onAccessTokenGet();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }
        });
    }
}
