/*
 * Holds one department record: branch and city codes, their parent codes, a delivery check value,
 * an id, a name and coordinates. The fields are all strings, and two extra getters parse the
 * coordinates into Double.
 */
package com.rendaro.mall.android.common.vo;

public class Department {
    private String AddressCityCode;
    /**
     * The delivery check is kept as text; any meaning is left to callers that compare it.
     */
    private String CheckDelivery;
    private String BranchID;
    private String CityCode;
    private String ParBranchID;
    private String ParCityCode;
    private String DepartmentID;
    private String DepartmentName;
    /**
     * The coordinates are stored as strings so they pass through unchanged; numeric use goes
     * through getLatitudeD and getLongitudeD.
     */
    private String Latitude;
    private String Longitude;

    public String getAddressCityCode() {
        return AddressCityCode;
    }

    public void setAddressCityCode(String addressCityCode) {
        AddressCityCode = addressCityCode;
    }

    public String getCheckDelivery() {
        return CheckDelivery;
    }

    public void setCheckDelivery(String checkDelivery) {
        CheckDelivery = checkDelivery;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getParBranchID() {
        return ParBranchID;
    }

    public void setParBranchID(String parBranchID) {
        ParBranchID = parBranchID;
    }

    public String getParCityCode() {
        return ParCityCode;
    }

    public void setParCityCode(String parCityCode) {
        ParCityCode = parCityCode;
    }

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String departmentID) {
        DepartmentID = departmentID;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getLatitude() {
        return Latitude;
    }

    /**
     * Double.valueOf trims surrounding spaces and parses, so " 31.25" gives 31.25. A null value
     * throws NullPointerException and non-numeric text throws NumberFormatException.
     */
    public Double getLatitudeD() {
        return Double.valueOf(Latitude);
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    /**
     * Parses the same way as getLatitudeD, with the same exceptions on null or non-numeric text.
     */
    public Double getLongitudeD() {
        return Double.valueOf(Longitude);
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
}
