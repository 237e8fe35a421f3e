package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.x's OnBannerListener, part of a small working replacement: hears a tap on
 * a page, with the page's index in the image list.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
