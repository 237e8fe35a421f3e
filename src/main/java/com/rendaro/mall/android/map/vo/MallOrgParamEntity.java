/*
 * Holds one organisation's mall parameters, such as delivery limits and costs, a service phone and
 * a hot flag, as plain strings with one getter and one setter each. Nothing here parses, checks or
 * derives a value. Callers must convert amounts, minutes or the flag themselves and handle null or
 * empty text.
 */
package com.rendaro.mall.android.map.vo;

public class MallOrgParamEntity {

    /**
     * The fields have package access, so classes in the same package can read or write them
     * directly without going through the setters.
     */
    String id;

    String orgid;

    String sectioncataid;

    String deliverlimitday;

    /**
     * Costs and amounts stay as raw text, so any arithmetic on them needs a parse by the caller
     * first.
     */
    String delivercost;

    String deliverfreeamount;
    String deliverminamount;
    String deliverminitues;
    String servicephone;
    /**
     * The flag is a string rather than a boolean, so its meaning depends on the value the caller
     * compares it with.
     */
    String ishot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getSectioncataid() {
        return sectioncataid;
    }

    public void setSectioncataid(String sectioncataid) {
        this.sectioncataid = sectioncataid;
    }

    public String getDeliverlimitday() {
        return deliverlimitday;
    }

    public void setDeliverlimitday(String deliverlimitday) {
        this.deliverlimitday = deliverlimitday;
    }

    public String getDelivercost() {
        return delivercost;
    }

    public void setDelivercost(String delivercost) {
        this.delivercost = delivercost;
    }

    public String getDeliverfreeamount() {
        return deliverfreeamount;
    }

    public void setDeliverfreeamount(String deliverfreeamount) {
        this.deliverfreeamount = deliverfreeamount;
    }

    public String getDeliverminamount() {
        return deliverminamount;
    }

    public void setDeliverminamount(String deliverminamount) {
        this.deliverminamount = deliverminamount;
    }

    public String getDeliverminitues() {
        return deliverminitues;
    }

    public void setDeliverminitues(String deliverminitues) {
        this.deliverminitues = deliverminitues;
    }

    public String getServicephone() {
        return servicephone;
    }

    public void setServicephone(String servicephone) {
        this.servicephone = servicephone;
    }


    public String getIshot() {
        return ishot;
    }

    public void setIshot(String ishot) {
        this.ishot = ishot;
    }
}
