/*
 * A Serializable record for a road: id, name, name initials, city code and intersection id.
 */
package com.rendaro.mall.android.common.vo;

import java.io.Serializable;

public class RoadVO implements Serializable {

    /**
     * The fixed id of 1 keeps serialized forms compatible for as long as it is left unchanged.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The ids are primitive longs, so an unset id reads as 0.
     */
    private long RoadID;
    private String RoadName;
    private String NameInitials;
    private String CityCode;
    private long IntersectionID;


    public long getRoadID() {
        return RoadID;
    }

    public void setRoadID(long roadID) {
        RoadID = roadID;
    }

    public String getRoadName() {
        return RoadName;
    }

    public void setRoadName(String roadName) {
        RoadName = roadName;
    }

    public String getNameInitials() {
        return NameInitials;
    }

    public void setNameInitials(String nameInitials) {
        NameInitials = nameInitials;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    /**
     * The accessor spells InterSection with a capital S while the field is IntersectionID. The
     * bean property name therefore differs from the field name.
     */
    public long getInterSectionID() {
        return IntersectionID;
    }

    public void setInterSectionID(long interSectionID) {
        IntersectionID = interSectionID;
    }



}
