/*
 * One row of the "Table" array that BespeakService parses with Gson, giving a department's ID,
 * name, distance and delivery minutes. Gson maps JSON keys to these field names by default, so
 * renaming a field breaks the mapping.
 */
package com.rendaro.mall.android.bespeak.vo;

public class DepartmentDistanceVO {
    private long DepartmentID;

    public long getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(long departmentID) {
        DepartmentID = departmentID;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public long getDeptDistance() {
        return DeptDistance;
    }

    public void setDeptDistance(long deptDistance) {
        DeptDistance = deptDistance;
    }

    private String DepartmentName;
    private long DeptDistance;

    public int getDeliveryMinutes() {
        return DeliveryMinutes;
    }

    public void setDeliveryMinutes(int deliveryMinutes) {
        DeliveryMinutes = deliveryMinutes;
    }

    /**
     * Whole minutes; a fractional JSON value would not fit this int field.
     */
    private int DeliveryMinutes;
}
