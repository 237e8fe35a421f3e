/*
 * Lets the user pick a location within a city, either from a saved search history or from live
 * place-search results, and makes it the app's current address. onCreate binds the views, shows
 * the city passed as "cityName", and loads the history list saved under the key
 * "SearchCityHistory". Typing switches from the history panel to results from a PoiSearchTask;
 * picking a result moves it to the front of the history and saves it. Either kind of pick stores
 * the entity in dataPositionEntity and hands it to setLatLonPoint4Activity, whose callback
 * dosomeThing records it and returns home.
 */
package com.rendaro.mall.android.home.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ObjectSerializationUtil;
import com.rendaro.mall.android.home.service.SetSomeThingCallBlack;
import com.rendaro.mall.android.home.vo.NearAddress4HomeAdepter;
import com.rendaro.mall.android.map.adapter.RecomandAdapter;
import com.rendaro.mall.android.map.task.PoiSearchTask;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityAddressSelectSearchActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_search;//搜索结果
    private ListView listview_lishi;//搜索历史
    private TextView tv_empty;
    private EditText et_search;
    private TextView tv_cancel;
    TextView tv_city_title;
    private TextView tv_clean;
    private TextView tv_add_address;
    private ImageView ivLeft;
    private LinearLayout ll_jieguo;
    private LinearLayout ll_lishi;

    /**
     * Backing list for the search-results adapter mRecomandAdapter.
     */
    private List<PositionEntity> listPositionEntity = new ArrayList<>();
    private NearAddress4HomeAdepter mlishiAdapter;

    private RecomandAdapter mRecomandAdapter;
    private PoiSearch.Query query;
    /**
     * Search history, newest first; this same list object is handed to mlishiAdapter, and the
     * shown code changes it in place and never reassigns it.
     */
    ArrayList<PositionEntity> listSearchCityHistory = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityaddress_select_search_activity);
        // inView must run before getCity2History, because the history callbacks call
        // mlishiAdapter, which inView creates.
        inView();
        inData();
        getCity2History();
    }

    private void inData() {
        Intent intent = getIntent();
        tv_city_title.setText(intent.getStringExtra("cityName"));
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the exit transition, and doing it here covers
        // every path that closes this screen.
        this.overridePendingTransition(0,0);
    }

    /**
     * Writes the whole history list under "SearchCityHistory" and refreshes the history list view
     * once the save reports completion.
     */
    public void setCity2History(){

        ObjectSerializationUtil.getInstance(this, new ObjectSerializationUtil.OnSerializationEndListener() {
            @Override
            public void onTheEnd(Serializable serializable) {
                mlishiAdapter.notifyDataSetChanged();
            }
        }).saveObject(
                "SearchCityHistory", listSearchCityHistory);
    }
    public void getCity2History(){

        ObjectSerializationUtil.getInstance(this, new ObjectSerializationUtil.OnSerializationEndListener() {
            @Override
            public void onTheEnd(Serializable serializable) {
                // On a null result the current history is left untouched; otherwise its contents
                // are replaced in place, so the list object given to mlishiAdapter stays the same.
                if (serializable != null) {
                    listSearchCityHistory.clear();
                    listSearchCityHistory.addAll((ArrayList<PositionEntity>) serializable);
                    mlishiAdapter.notifyDataSetChanged();
                }
            }
        }).getObject("SearchCityHistory");

    }

    private void inView() {
        tv_city_title = (TextView) findViewById(R.id.tv_city_title);
        tv_clean = (TextView) findViewById(R.id.tv_clean);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);

        ll_lishi = (LinearLayout) findViewById(R.id.ll_lishi);
        ll_jieguo = (LinearLayout) findViewById(R.id.ll_jieguo);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_search = (ListView) findViewById(R.id.lv_search);
        listview_lishi = (ListView) findViewById(R.id.listview_lishi);

        mRecomandAdapter = new RecomandAdapter(this, listPositionEntity);
        mlishiAdapter = new NearAddress4HomeAdepter(this, listSearchCityHistory);
        listview_lishi.setAdapter(mlishiAdapter);
        listview_lishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a history entry does not reorder or save the history; it only applies
                // the location.
                final PositionEntity item = (PositionEntity) parent.getAdapter().getItem(position);
                ShowLoadingDialog(CityAddressSelectSearchActivity.this);
                // dataPositionEntity must be set before the call below, because dosomeThing reads
                // it once the coordinates have been applied.
                dataPositionEntity = item;
                setLatLonPoint4Activity(item.getAddress(), new LatLonPoint(item.getLatitue(), item.getLongitude()), dosomeThing);
            }
        });
        lv_search.setAdapter(mRecomandAdapter);
        lv_search.setEmptyView(tv_empty);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final PositionEntity item = (PositionEntity) parent.getAdapter().getItem(position);
                // indexOf and remove match entries by PositionEntity.equals.
                int i = listSearchCityHistory.indexOf(item);
                // Reversing, appending and reversing back puts the item at the front. Example:
                // history [A, B] with new pick C becomes [B, A], then [B, A, C], then [C, B, A].
                if (i == -1) {
                    Collections.reverse(listSearchCityHistory);
                    listSearchCityHistory.add(item);
                    Collections.reverse(listSearchCityHistory);
                } else {
                    // An item already in the history is moved to the front instead of being added
                    // twice: [A, B, C] with B picked becomes [A, C], then [C, A], [C, A, B] and
                    // finally [B, C, A].
                    listSearchCityHistory.remove(item);
                    Collections.reverse(listSearchCityHistory);
                    listSearchCityHistory.add(item);
                    Collections.reverse(listSearchCityHistory);
                }
                // The reordered history is saved before the location is applied.
                setCity2History();
                ShowLoadingDialog(CityAddressSelectSearchActivity.this);
                dataPositionEntity = item;

                setLatLonPoint4Activity(item.getAddress(),new LatLonPoint(item.getLatitue(),item.getLongitude()),dosomeThing);
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        ivLeft.setOnClickListener(this);
        tv_city_title.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_clean.setOnClickListener(this);
        tv_add_address.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field returns to the history panel; any other text hides that panel
                // and starts a new search.
                if (TextUtils.isEmpty(editable.toString())){
                    ll_lishi.setVisibility(View.VISIBLE);
                    ll_jieguo.setVisibility(View.GONE);
                }else {
                    // A new task is made for every edit; it searches the typed keyword within the
                    // city shown in the title and is given tv_empty as the empty view.
                    PoiSearchTask task = new PoiSearchTask(CityAddressSelectSearchActivity.this,
                    mRecomandAdapter);
                    ll_lishi.setVisibility(View.GONE);
                    ll_jieguo.setVisibility(View.VISIBLE);
                    task.search(editable.toString(), tv_city_title.getText().toString(), tv_empty);
                }
            }
        });

        city = tv_city_title.getText().toString();
    }

    String city ;
    PositionEntity dataPositionEntity;

    /**
     * Runs after setLatLonPoint4Activity has processed the chosen point. It tags the entity with
     * the current department ID as its city code, makes it the user's current address, closes the
     * loading dialog and opens the home screen.
     */
    SetSomeThingCallBlack dosomeThing = new SetSomeThingCallBlack() {
        @Override
        public void doSomeThing() {
            dataPositionEntity.setCityCode4Department(AppStatic.getDepartmentID());
            AppStatic.setUserCurrentAddressVO(dataPositionEntity);
            HideLoadingDialog();
            gotoHomeAcitivity();
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Cancel and back both finish with RESULT_OK but no data, so the caller receives
            // neither extra set below.
            case R.id.tv_cancel:
            case R.id.ivLeft:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.tv_add_address:
                // The caller tells the three RESULT_OK outcomes apart by which extra is present:
                // "add", "city" or none.
                Intent intent = new Intent();
                intent.putExtra("add","1");
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_city_title:
                Intent intent2 = new Intent();
                intent2.putExtra("city", "1");
                setResult(Activity.RESULT_OK, intent2);
                finish();
                break;
            case R.id.tv_clean:
                // Clearing also saves the now empty list, so the history stays empty when the
                // screen is opened again.
                listSearchCityHistory.clear();
                setCity2History();
                break;
        }
    }
}
