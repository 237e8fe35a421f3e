/*
 * Lets the user type a destination, lists matching points of interest from PoiSearchTask, and
 * returns the chosen one to the calling activity. Each text change or search-button tap starts a
 * new PoiSearchTask that writes straight into the shared RecomandAdapter and empty view. A tapped
 * item without coordinates triggers another search on its address. One with coordinates goes to
 * the server through gettDepartmentID, which resolves a Department, loads the deliver city list
 * first if needed, then passes the item through doSomeThingAddress and checkPosition.
 * checkPosition ends the activity with result code 1 and the entity under the "search_ed" extra.
 */
package com.rendaro.mall.android.map.handler;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.AjaxUtilCallBackListener;
import com.rendaro.mall.android.common.service.BasicNameValuePair;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.vo.Department;
import com.rendaro.mall.android.common.vo.DepartmentArray;
import com.rendaro.mall.android.common.vo.ResultVO;
import com.rendaro.mall.android.home.handler.HomeActivity;
import com.rendaro.mall.android.home.service.HomeActivityService;
import com.rendaro.mall.android.home.service.SetSomeThingCallBlack;
import com.rendaro.mall.android.home.vo.CityStateVO;
import com.rendaro.mall.android.map.adapter.RecomandAdapter;
import com.rendaro.mall.android.map.task.PoiSearchTask;
import com.rendaro.mall.android.user.vo.PositionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 *
 * @see BaseActivity
 * @see View.OnClickListener
 * @see TextWatcher
 * @see AdapterView.OnItemClickListener
 */
public class SearchDestinationActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, AdapterView.OnItemClickListener {

    private ImageView mBack_Image;
    //列表
    private ListView mRecommendList;
    //适配器
    private RecomandAdapter mRecomandAdapter;

    private EditText mDestinaionText;
    //数据
    List<PositionEntity> mPositionEntities = null;

    /**
     * City that scopes typed and button searches; taken from the "SearchCity" extra, else the
     * current city name from AppStatic.
     */
    private String searchCity;
    private TextView mSearchText;
    private View empty_view;
    /**
     * True when the caller passed the "isfromPoints" extra; turns on the same-city check in
     * doSomeThingAddress.
     */
    private boolean ispoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination);
        initView();
        // Read after initView, but only doSomeThingAddress consults it, and that runs later from a
        // network callback, so the flag is set before it is needed.
        ispoints = getIntent().hasExtra("isfromPoints");
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The tv_bar view is shown on API 21 and above and hidden below it.
        findViewById(R.id.tv_bar).setVisibility(Build.VERSION.SDK_INT >= 21 ? View.VISIBLE : View.GONE);
        mRecommendList = (ListView) findViewById(R.id.recommend_list);
        mBack_Image = (ImageView) findViewById(R.id.ivLeft);
        empty_view = findViewById(R.id.empty_view);
        mBack_Image.setOnClickListener(this);
        mSearchText = (TextView) findViewById(R.id.search_button);
        mSearchText.setOnClickListener(this);

        mPositionEntities = (List<PositionEntity>) getIntent().getSerializableExtra("ListPosition");
        searchCity = getIntent().getStringExtra("SearchCity");
        // Falls back to the current city when the caller gave no search city; AppStatic.getCity()
        // must then be non-null for this line to succeed.
        if (TextUtils.isEmpty(searchCity))
            searchCity = AppStatic.getCity().getCityname();
        mDestinaionText = (EditText) findViewById(R.id.edSearchBox);
        mDestinaionText.requestFocus();
        mDestinaionText.addTextChangedListener(this);
        mRecomandAdapter = new RecomandAdapter(getApplicationContext(), mPositionEntities);
        mRecommendList.setAdapter(mRecomandAdapter);
        mRecommendList.setOnItemClickListener(this);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke starts a separate asynchronous search with the whole current text, not
        // just the change; all tasks share one adapter, so the list shows whichever response
        // arrives last.
        PoiSearchTask poiSearchTask = new PoiSearchTask(getApplicationContext(),
                mRecomandAdapter, empty_view);
        poiSearchTask.search(mDestinaionText.getText().toString(), searchCity);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ivLeft:
                onBackPressed();
                break;
            case R.id.search_button:
                PoiSearchTask poiSearchTask = new PoiSearchTask(getApplicationContext(),
                        mRecomandAdapter, empty_view);
                // Without a current city the tap does nothing, and the task built above is simply
                // dropped.
                if (AppStatic.getCity() == null) {
                    return;
                }
                poiSearchTask.search(mDestinaionText.getText().toString(), searchCity);
                break;
            default:
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        PositionEntity entity = (PositionEntity) mRecomandAdapter.getItem(position);
        // The department lookup runs only for tapped items that have coordinates.
        // 没有坐标时按地址重新搜索
        if (entity.getLatitue() == 0 && entity.getLongitude() == 0) {
            PoiSearchTask poiSearchTask = new PoiSearchTask(getApplicationContext(),
                    mRecomandAdapter, empty_view);
            // Re-searches by the item's address within the item's own city rather than searchCity,
            // replacing the list with the new hits.
            poiSearchTask.search(entity.address, entity.getCity());
        } else {
            gettDepartmentID(entity);
        }
    }

    /**
     * Applies the delivery-city rule and forwards the entity. With ispoints set, the city state
     * derived from the department must exist and share AppStatic's current address city code;
     * otherwise a notice names the allowed city and the method returns without a result. When the
     * check passes, the department's city code is copied onto the entity before checkPosition
     * finishes the screen.
     */
    public void doSomeThingAddress(Department department, final PositionEntity entity) {
        if (ispoints) {
            CityStateVO cityStateVO = getCityStateVO(department);
            if (cityStateVO == null || !cityStateVO.getAddressCityCode().equals(AppStatic.getCityStateVO().getAddressCityCode())) {
                // Both buttons only dismiss the dialog, leaving the user on the search screen to
                // pick again.
                new AppleStyleConfirmDialog(SearchDestinationActivity.this) {
                    @Override
                    public void pozDo(AppleStyleConfirmDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void negDo(AppleStyleConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }.showDialog("提示", "仅支持选择" + AppStatic.getCity().getCityname() + "的配送地址，请重新选择", "确定", "");
                return;
            }
        }
        entity.setCityCode4Department(department.getAddressCityCode());
        checkPosition(entity);
    }

    /**
     * 通过坐标获取获取城市code
     *
     * @param entity
     */

    public void gettDepartmentID(final PositionEntity entity) {
        // Shows a loading dialog that both callbacks hide before acting on the outcome.
        ShowLoadingDialog(SearchDestinationActivity.this);
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Coordinates are sent as decimal strings built by concatenation, e.g. 116.4 becomes
        // "116.4".
        params.add(new BasicNameValuePair("longitude", entity.getLongitude() + ""));
        params.add(new BasicNameValuePair("latitude", entity.getLatitue() + ""));
        HomeActivityService.gettDepartmentID(new AjaxUtilCallBackListener() {
            @Override
            public void onSuccess(final ResultVO response) {
                HideLoadingDialog();
                // Code 1 carries department data, and -1 and 0 only show a toast; any other code
                // just hides the dialog.
                if (response.getCode() == 1) {
                    // Parses the data into a DepartmentArray and uses only the first table row.
                    final Department department = ((DepartmentArray) AppConstant.GSON.fromJson(
                            response.getData(), new TypeToken<DepartmentArray>() {
                            }.getType())).getTable().get(0);
                    // When the deliver city list is not loaded yet, it is fetched first and the
                    // address step runs from that callback instead of directly.
                    if (HomeActivity.getDeliverCityList() == null) {
                        HomeActivityService.setCityList(SearchDestinationActivity.this, new SetSomeThingCallBlack() {
                            @Override
                            public void doSomeThing() {
                                doSomeThingAddress(department, entity);
                            }
                        });
                    } else {
                        doSomeThingAddress(department, entity);
                    }
                } else if (response.getCode() == -1) {
                    toast("获取城市列表失败" + response.getMessage());
                } else if (response.getCode() == 0) {
                    toast("您当前所在位置不在配送范围，请更换地址");
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                HideLoadingDialog();
                toast("获取城市信息失败，请检查网络后重试");
            }
        }, params);
    }

    protected void checkPosition(PositionEntity entity) {
        // Without a current city no result is returned and the user stays on this screen.
        if (AppStatic.getCity() == null) {
            toast("获取不到当前城市信息");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("search_ed", entity);
        // The caller receives result code 1 with the chosen PositionEntity under "search_ed".
        setResult(1, intent);
        finish();
        // Disables the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Finishes after the superclass back handling and suppresses the transition, so leaving
        // looks the same as after a selection.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }
}
