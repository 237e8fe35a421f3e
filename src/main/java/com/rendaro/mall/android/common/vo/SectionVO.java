package com.rendaro.mall.android.common.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 楼层
 * One section as SectionService returns it: its rows as adverts or as products (the other list
 * stays null), with the mall and the caller's request code it was asked for.
 */
public class SectionVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long mallId;
    private int clientRequestCode;
    private List<SectionAdverVO> listSectionAdver;
    private List<SectionProductVO> listSectionProduct;

    public long getMallId() {
        return mallId;
    }

    public void setMallId(long mallId) {
        this.mallId = mallId;
    }

    public int getClientRequestCode() {
        return clientRequestCode;
    }

    public void setClientRequestCode(int clientRequestCode) {
        this.clientRequestCode = clientRequestCode;
    }

    public List<SectionAdverVO> getListSectionAdver() {
        return listSectionAdver;
    }

    public void setListSectionAdver(List<SectionAdverVO> listSectionAdver) {
        this.listSectionAdver = listSectionAdver;
    }

    public List<SectionProductVO> getListSectionProduct() {
        return listSectionProduct;
    }

    public void setListSectionProduct(List<SectionProductVO> listSectionProduct) {
        this.listSectionProduct = listSectionProduct;
    }
}
