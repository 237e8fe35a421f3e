/*
 * Reverse-geocodes a latitude and longitude into a PositionEntity and hands it to an
 * OnLocationGetListener. The constructor binds a GeocodeSearch to this object, search fires an
 * asynchronous lookup within a 50 m radius, and onRegeocodeSearched builds the entity from the
 * returned address. The listener must be set before the response arrives, or the result is
 * dropped. This class calls only onRegecodeGet.
 */
package com.rendaro.mall.android.map.task;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.road.Crossroad;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.util.List;

/**The class is used to using geo code task
 *
 */
public class RegeocodeTask implements GeocodeSearch.OnGeocodeSearchListener{

	private GeocodeSearch mGeocodeSearch;
	/**
	 * Radius in meters passed with each reverse-geocode query.
	 */
	private static final float SEARCH_RADIUS = 50f;//米
	
	private OnLocationGetListener mOnLocationGetListener;
	
	public RegeocodeTask(Context context){
		mGeocodeSearch = new GeocodeSearch(context);
		mGeocodeSearch.setOnGeocodeSearchListener(this);
	}
	
	/**
	 * 直接进行周边搜索
	 * @param latitude
	 * @param longitude
	 */
	public void search(final double latitude, final double longitude) {
		// Coordinates are given in the AMAP coordinate system.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude),
				SEARCH_RADIUS, GeocodeSearch.AMAP);
		mGeocodeSearch.getFromLocationAsyn(query);
	}

	public void setOnLocationGetListener(
			OnLocationGetListener onLocationGetListener) {
		this.mOnLocationGetListener = onLocationGetListener;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
			int resultCode) {
		if(resultCode == 1000) {
			if(regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
				// Without a listener the result is discarded.
				if(mOnLocationGetListener != null) {
					List<Crossroad> crossList;
					RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
					Log.d("逆地址：",regeocodeAddress.getStreetNumber()+"");
					 crossList = regeocodeAddress.getCrossroads();
					 String cross1="";
					 String cross2="";
					 // Keeps only the last crossroad's two road names; with no crossroads both
					 // stay empty and the text holds just the district, "与" and "交叉口".
					 for (Crossroad road:crossList
							 ) {
						cross1=road.getFirstRoadName();
						 cross2=road.getSecondRoadName();
					 }
					PositionEntity entity = new PositionEntity();
					// Joins district, first road, "与", second road and "交叉口", e.g. district D with
					// roads R1 and R2 gives "DR1与R2交叉口".
					String text=regeocodeAddress.getDistrict()+cross1+"与"+cross2+"交叉口";
					entity.setDistrict(regeocodeAddress.getDistrict());
					entity.setNearRoadName(text);
					entity.address = regeocodeAddress.getNeighborhood();
					entity.city = regeocodeAddress.getCity();
					// The city falls back to the province when the city comes back empty.
					if("".equals(entity.city)){
						entity.city = regeocodeAddress.getProvince();
					}
					mOnLocationGetListener.onRegecodeGet(entity);
				}
			}
		}
	}
	
}
