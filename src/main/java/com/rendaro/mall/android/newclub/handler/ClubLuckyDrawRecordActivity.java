/*
 * Lists the draw results for one lucky-draw activity, which arrives as a serialized row from
 * ClubLuckyDrawActivity. onCreate stacks the top bar and a header onto titleLayout and then reads
 * that row. setParams turns the row into the request, and parseList returns the Table rows while
 * filling the header from the first Table1 row. A row's prize can be claimed through a store
 * picker or an address picker started for a result, and a RESULT_OK from either reloads the list.
 */
package com.rendaro.mall.android.newclub.handler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseRecyclerViewActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.view.decoration.SpacesItemDecoration;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.newclub.adapter.ClubLuckyDrawRecordAdapter;
import com.rendaro.mall.android.newclub.vo.ClubLuckyDrawBean;
import com.rendaro.mall.android.newclub.vo.ClubLuckyDrawRecordList;
import com.rendaro.mall.android.user.handler.MyAddressSelectActivity;
import com.rendaro.mall.android.user.handler.NearStoreActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 抽奖记录
 *
 */
public class ClubLuckyDrawRecordActivity extends BaseRecyclerViewActivity {

    TopBarView topBar;
    LinearLayout headerLayout;
    TextView brandNameTv;
    TextView monthTv;

    ClubLuckyDrawBean.TableBean clubLuckyDrawBean;
    ClubLuckyDrawRecordList clubLuckyDrawRecordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View titleView = LayoutInflater.from(this).inflate(R.layout.common_top_bar, null);
        topBar = titleView.findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.club_lucky_draw_record));
        titleLayout.addView(titleView);

        View headerView = LayoutInflater.from(this).inflate(R.layout.header_lucky_draw_record, null);
        headerLayout = headerView.findViewById(R.id.header_layout);
        brandNameTv = headerView.findViewById(R.id.brand_name_tv);
        monthTv = headerView.findViewById(R.id.lucky_draw_month_tv);
        // The header sits above the list in titleLayout, but parseList makes it visible only when
        // a response carries Table1 rows.
        titleLayout.addView(headerView);
        needRefreshAndLoadMore();
        if (getIntent() != null) {
            // setParams reads brand club ID and activity code from this row, so the caller has to
            // supply it under the "luckyDrawBean" key before the first load.
            clubLuckyDrawBean = (ClubLuckyDrawBean.TableBean) getIntent().getSerializableExtra("luckyDrawBean");
        }
    }

    @Override
    public String setUrl() {
        return "/BrandClub/BrandClub_LuckyDrawHistory_Select.ashx";
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new ClubLuckyDrawRecordAdapter(this, getList());
    }

    @Override
    public List parseList(String jsonStr) {
        clubLuckyDrawRecordList = JsonUtils.jsonToObject(jsonStr, ClubLuckyDrawRecordList.class);
        if (clubLuckyDrawRecordList != null && clubLuckyDrawRecordList.getTable1() != null && clubLuckyDrawRecordList.getTable1().size() > 0) {
            headerLayout.setVisibility(View.VISIBLE);
            // Both header texts come from the first Table1 row only: the brand club name and the
            // activity name.
            brandNameTv.setText(clubLuckyDrawRecordList.getTable1().get(0).getBrandClubName());
            monthTv.setText(clubLuckyDrawRecordList.getTable1().get(0).getActivityName());
        }
        // The parsed response is kept in the field so that claim clicks pass the exact Table row
        // shown at that position.
        return clubLuckyDrawRecordList.getTable();
    }

    @Override
    public HttpParams setParams(int page, int pageSize) {
        HttpParams params = new HttpParams();
        // Page and page size are ignored, so each load requests the full history for this branch,
        // club and activity.
        params.put("BranchID", AppStatic.getCityStateVO().getBranchID() + "");
        params.put("BrandClubID", clubLuckyDrawBean.getBrandClubID() + "");
        params.put("LuckyDrawActivityCode", clubLuckyDrawBean.getLuckyDrawActivityCode());
        return params;
    }

    @Override
    public RecyclerView.ItemDecoration setDividerItemDecoration() {
        return new SpacesItemDecoration(DeviceUtil.dip2px(this, 10), DeviceUtil.dip2px(this, 10));
    }

    @Override
    public View setEmptyView() {
        return new CommonEmptyView(this, getResources().getDrawable(R.drawable.no_data_weizhongjiang));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        switch (view.getId()) {
            case R.id.shop_way_tv://选择门店
                // Store pickup sends the selected record under "luckyDraw" along with from=2223
                // and isLuckyDraw=1. It uses request code 102, which onActivityResult checks.
                intent = new Intent(this, NearStoreActivity.class);
                intent.putExtra("from", 2223);
                Bundle bundle = new Bundle();
                bundle.putSerializable("luckyDraw", (Serializable) clubLuckyDrawRecordList.getTable().get(position));
                intent.putExtras(bundle);
                intent.putExtra("isLuckyDraw", 1);
                gotoOtherForResult(intent, 102);
                break;
            case R.id.send_way_tv://快递
                // Express delivery passes the same "luckyDraw" record and from value but no
                // isLuckyDraw extra, and uses request code 101.
                intent = new Intent(this, MyAddressSelectActivity.class);
                intent.putExtra("from", 2223);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("luckyDraw", (Serializable) clubLuckyDrawRecordList.getTable().get(position));
                intent.putExtras(bundle2);
                gotoOtherForResult(intent, 101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes with RESULT_OK reload the list, so cancelling either picker
        // leaves the current rows unchanged.
        if ((requestCode == 101 ||requestCode == 102) && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

}
