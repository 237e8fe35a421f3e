/*
 * Runs an asynchronous keyword search for points of interest in a city and pours the hits into a
 * RecomandAdapter. search builds a query for the first page of up to 15 results and registers this
 * object as its listener. onPoiSearched later turns each PoiItem into a PositionEntity, replaces
 * the adapter's list and refreshes it. An optional empty view from the constructor and an optional
 * status TextView from the three-argument search are updated to match the outcome. The status view
 * stays attached once set, and the activity in this code creates a fresh instance for each search.
 */
package com.rendaro.mall.android.map.task;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.map.adapter.RecomandAdapter;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * it will using 兴趣点 to search Poi
 *
 */
public class PoiSearchTask implements PoiSearch.OnPoiSearchListener{

	private Context mContext;
	private RecomandAdapter mRecommandAdapter;
	private View mEmptyView;

	/**
	 * Leaves mEmptyView null, so this instance makes no empty-view updates.
	 */
	public PoiSearchTask(Context context, RecomandAdapter adapter){
		mContext = context;
		mRecommandAdapter = adapter;
	}

	public PoiSearchTask(Context mContext,
						 RecomandAdapter mRecomandAdapter, View empty_view) {
		this.mContext  = mContext;
		mRecommandAdapter = mRecomandAdapter;
		mEmptyView = empty_view;
	}

	/**
	 * search with Key and City
	 * @param keyWord
	 * @param cityCode
	 */
	public void search(final String keyWord, final String cityCode) {
		// Only page 0 with at most 15 results is requested; later pages are never fetched.
		PoiSearch.Query query = new PoiSearch.Query(keyWord, "",cityCode);
		query.setPageSize(15);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(mContext, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}
	/**
	 * search with Key and City
	 * @param keyWord
	 * @param cityCode
	 */
	private TextView view;
	/**
	 * Same search, but it first shows a searching message in the given TextView and keeps that
	 * view for onPoiSearched to update.
	 */
	public void search(final String keyWord, final String cityCode, TextView view) {
		PoiSearch.Query query = new PoiSearch.Query(keyWord, "",cityCode);
		query.setPageSize(15);
		query.setPageNum(0);
		view.setText("正在搜索中...  ");
		PoiSearch poiSearch = new PoiSearch(mContext, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
		this.view = view;
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int resultCode) {
		// Only code 1000 with a result updates the list, and 1901 clears it with a message; any
		// other code leaves the list and views as they were.
		if(resultCode == 1000 && poiResult != null) {
			ArrayList<PoiItem> items = poiResult.getPois();
			// The status view gets the no-results text on every such response, before the items
			// are looked at.
			if(view != null){
				view.setText("没有搜索结果");
			}
			// A null item list clears the adapter and shows the empty view.
			if(items == null) {
				mRecommandAdapter.setPositionEntities(new ArrayList<PositionEntity>());
				mRecommandAdapter.notifyDataSetChanged();
				if(mEmptyView != null){
					mEmptyView.setVisibility(View.VISIBLE);
				}
				return;
			}

			List<PositionEntity> entities = new ArrayList<PositionEntity>();
			for(PoiItem item : items) {
				// The address is city + district + snippet, but when the district already ends
				// with the snippet the district is dropped: city "A", district "BC", snippet "C"
				// gives "AC" instead of "ABCC".
				String address = item.getCityName() + item.getAdName()
						+ item.getSnippet();
				if (item.getAdName().endsWith(item.getSnippet())) {
					address=item.getCityName() + item.getSnippet();
				}
				PositionEntity entity = new PositionEntity(item.getLatLonPoint().getLatitude(),
						item.getLatLonPoint().getLongitude(), item.getTitle() , item.getCityName());

				entity.setDetailAddress(address);
				entity.setNearRoadName( item.getSnippet());
				entity.setCity(item.getCityName());
				entity.setDistrict(item.getAdName());
                entities.add(entity);
                entity.setCity(item.getCityName());
			}
			if(mEmptyView != null){
				// The empty view is hidden when at least one entity was built and shown for an
				// empty list.
				mEmptyView.setVisibility(entities.size()>0?View.GONE:View.VISIBLE);
			}
			mRecommandAdapter.setPositionEntities(entities);
			mRecommandAdapter.notifyDataSetChanged();
		} else if(resultCode == 1901) {
			// Clears the list so results from an earlier search do not stay on screen.
			mRecommandAdapter.setPositionEntities(new ArrayList<PositionEntity>());
			mRecommandAdapter.notifyDataSetChanged();
			ToastUtil.show(mContext, "无限的搜索参数");
			if(view != null){
				view.setText("无限的搜索参数");
			}
			if(mEmptyView != null){
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
		
	}
}
