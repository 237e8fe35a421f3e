/*
 * Describes one logistics tracking entry: item ID, status code, status name, content text,
 * creation date and a phone number, all strings. It implements Serializable without an explicit
 * serialVersionUID, so the JVM computes the stream ID from the class shape. Adding or removing
 * members changes that ID.
 */
package com.rendaro.mall.android.user.vo;

import java.io.Serializable;

public class OrdersLogistics implements Serializable  {

    private String LogisticsItemID;
    private String Status;
    private String Content;
    /**
     * CreateDate is a raw string, so entries would have to be parsed before they can be ordered by
     * time.
     */
    private String CreateDate;
    private String StatusName;
    private String Phone;

    public String getLogisticsItemID() {
        return LogisticsItemID;
    }

    public void setLogisticsItemID(String LogisticsItemID) {
        this.LogisticsItemID = LogisticsItemID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
