package com.rendaro.mall.android.common.vo;

import java.io.Serializable;

/**
 * 楼层(列表项)
 * One section of a section list (ParentSectionVO); kept in ACache, hence Serializable.
 */
public class SectionsVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String SectionName;
    private String SectionTitle;
    private String NavigationUrl;
    /** The product to open when the section holds just one, else 0. */
    private long OnlyOneChildProductVarriantID;
    private long PromotionID;

    public String getSectionName() {
        return SectionName;
    }

    public String getSectionTitle() {
        return SectionTitle;
    }

    public String getNavigationUrl() {
        return NavigationUrl;
    }

    public long getOnlyOneChildProductVarriantID() {
        return OnlyOneChildProductVarriantID;
    }

    public long getPromotionID() {
        return PromotionID;
    }
}
