package com.rendaro.mall.android.common.vo;

/**
 * 楼层查询类型: a section's rows read as adverts or as products.
 */
public enum SectionSelectTypeEnum {
    Adver,
    Product
}
