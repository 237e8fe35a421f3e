package com.rendaro.mall.android.user.service;

/**
 * Results come back through RedPaperGetListener, which gets the raw response text.
 */
public interface RedPaperService {
    /**
     * 设置分享红包获取结果监听者
     * @param redPaperGetListener
     */
    void setRedPaperGetListener(RedPaperServiceImpl.RedPaperGetListener redPaperGetListener);

    /**
     * 分享红包
     * @param orderCode
     * @param mallId
     */
    void getRedPaper(String orderCode, String mallId);
}
