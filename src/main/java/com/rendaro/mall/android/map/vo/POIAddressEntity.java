/*
 * Holds the address of a point of interest. It is filled either through setters or from a
 * map-search PoiItem, whose id, title, ad code, snippet and coordinates are copied in. Coordinates
 * are stored as decimal strings, and getLatLonPoint parses them back into a LatLonPoint. A
 * separate constructor makes an entry that carries only divider text, with every other field null.
 */
package com.rendaro.mall.android.map.vo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class POIAddressEntity {

    String addressid;

    String shortname;

    String receiveraddr;

    String pointlng;

    String pointlat;

    String adcode;

    String poiid;

    String poiname;

    String poitype;

    String poiaddress;

    String cityName;

    /**
     * Set only through setPoiItem; the PoiItem constructor copies values out of the item but does
     * not keep the item itself.
     */
    PoiItem poiItem;

    String divider;


    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public POIAddressEntity() {

    }

    public PoiItem getPoiItem() {
        return poiItem;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    /**
     * Creates an entry that holds only the divider text; the address and coordinate fields all
     * stay null.
     */
    public POIAddressEntity(String divider) {
        this.divider = divider;
    }

    public String getDivider() {
        return divider;
    }

    /**
     * The title fills both poiname and shortname, and the snippet fills both poiaddress and
     * receiveraddr, so each pair starts equal. Coordinates become strings by concatenation, so a
     * latitude of 31.5 is stored as "31.5".
     */
    public POIAddressEntity(PoiItem poiItem) {

        setPoiid(poiItem.getPoiId());
        setPointlat(poiItem.getLatLonPoint().getLatitude() + "");
        setPointlng(poiItem.getLatLonPoint().getLongitude() + "");
        setPoiname(poiItem.getTitle());
        setShortname(poiItem.getTitle());
        setAdcode(poiItem.getAdCode());
        setPoiaddress(poiItem.getSnippet());
        setReceiveraddr(poiItem.getSnippet());
    }

    /**
     * Parses the stored strings on every call. Double.parseDouble throws if either value is null
     * or not a number, as on an entry made by the default or divider constructor.
     */
    public LatLonPoint getLatLonPoint()
    {
        LatLonPoint latLonPoint=new LatLonPoint(Double.parseDouble(this.getPointlat()), Double.parseDouble(this.getPointlng()));
        return latLonPoint;
    }
    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getReceiveraddr() {
        return receiveraddr;
    }

    public void setReceiveraddr(String receiveraddr) {
        this.receiveraddr = receiveraddr;
    }

    public String getPointlng() {
        return pointlng;
    }

    public void setPointlng(String pointlng) {
        this.pointlng = pointlng;
    }

    public String getPointlat() {
        return pointlat;
    }

    public void setPointlat(String pointlat) {
        this.pointlat = pointlat;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }

    public String getPoiname() {
        return poiname;
    }

    public void setPoiname(String poiname) {
        this.poiname = poiname;
    }

    public String getPoitype() {
        return poitype;
    }

    public void setPoitype(String poitype) {
        this.poitype = poitype;
    }

    public String getPoiaddress() {
        return poiaddress;
    }

    public void setPoiaddress(String poiaddress) {
        this.poiaddress = poiaddress;
    }
}
