/*
 * Carries an error report: mall and customer ids, platform name, app version, device model, SDK
 * version and message text. It is read and written only through plain accessors.
 */
package com.rendaro.mall.android.common.vo;

public class ExceptionVO {
    /**
     * The ids are primitive longs, so an id that was never set reads as 0 and can't be told apart
     * from a real 0.
     */
    private long mallID;
    private long customerID;
    private String platform;
    private String appVersion;
    /**
     * The field and its accessors keep the all-lowercase "model" spelling, so code that binds by
     * name must use platformmodel.
     */
    private String platformmodel;
    private String sdkVersion;
    private String errorMessage;

    public long getMallID() {
        return mallID;
    }

    public void setMallID(long mallID) {
        this.mallID = mallID;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPlatformmodel() {
        return platformmodel;
    }

    public void setPlatformmodel(String platformmodel) {
        this.platformmodel = platformmodel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
