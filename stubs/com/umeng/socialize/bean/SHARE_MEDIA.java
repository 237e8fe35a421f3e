package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's SHARE_MEDIA, of a share service that can't be had here: the platforms a
 * ShareAction can name.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
