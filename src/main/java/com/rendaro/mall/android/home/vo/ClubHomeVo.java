package com.rendaro.mall.android.home.vo;

import java.io.Serializable;

/**
 * 品牌会首页信息
 * Brand club data that a page may carry along. The code only holds a reference to it; no field of
 * it is read yet.
 */
public class ClubHomeVo implements Serializable {
}
