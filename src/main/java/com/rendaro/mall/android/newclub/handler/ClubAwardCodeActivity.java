/*
 * Shows the user's won lucky-draw prizes as a list built on BaseRecyclerViewActivity. It supplies
 * that base class with the endpoint, the request parameters, the parsing of the reply into
 * records, the adapter, the row spacing and the empty view. The adapter and onItemChildClick both
 * read the same getList() entries by position. Tapping a row's store or delivery button opens a
 * picker that carries the record. A successful return from either picker reloads the whole list.
 */
package com.rendaro.mall.android.newclub.handler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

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
import com.rendaro.mall.android.newclub.vo.ClubAwardCodeList;
import com.rendaro.mall.android.newclub.vo.ClubLuckyDrawRecordBean;
import com.rendaro.mall.android.user.handler.MyAddressSelectActivity;
import com.rendaro.mall.android.user.handler.NearStoreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的中奖码
 * The prizes the user won in the lucky draws of all clubs, each with its award code. Table holds
 * those still to claim and Table1 those claimed or expired; both show, in that order. A prize is
 * claimed as in ClubLuckyDrawRecordActivity: picked up at a store or sent to an address.
 */
public class ClubAwardCodeActivity extends BaseRecyclerViewActivity {

    /**
     * Title bar inflated and attached in onCreate; its right-hand icon is hidden because this
     * screen has no action there.
     */
    TopBarView topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and then added to titleLayout, so the base layout's title area
        // hosts the shared top bar.
        View titleView = LayoutInflater.from(this).inflate(R.layout.common_top_bar, null);
        titleLayout.addView(titleView);
        topBar = titleView.findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.club_award_code));
        topBar.ivRight.setVisibility(View.GONE);
        // The list comes in one reply, without pages.
        needRefreshAndLoadMore();
    }

    @Override
    public String setUrl() {
        return "/BrandClub/BrandClub_LuckyDrawHistory_Select_All.ashx";
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        // The adapter is built over getList(), the list that onItemChildClick indexes by position.
        // A click position therefore names the record drawn in that row.
        return new ClubLuckyDrawRecordAdapter(this, getList());
    }

    @Override
    public List parseList(String jsonStr) {
        // A null parse result yields an empty list, and a null Table or Table1 is skipped on its
        // own. For example, 2 Table rows and 3 Table1 rows give 5 records: indices 0–1 are still
        // to claim and 2–4 are claimed or expired.
        ClubAwardCodeList awardCodeList = JsonUtils.jsonToObject(jsonStr, ClubAwardCodeList.class);
        List<ClubLuckyDrawRecordBean> records = new ArrayList<>();
        if (awardCodeList != null) {
            if (awardCodeList.getTable() != null) {
                records.addAll(awardCodeList.getTable());
            }
            if (awardCodeList.getTable1() != null) {
                records.addAll(awardCodeList.getTable1());
            }
        }
        return records;
    }

    @Override
    public HttpParams setParams(int page, int pageSize) {
        HttpParams params = new HttpParams();
        // page and pageSize are ignored, so every request sends only the branch ID from
        // AppStatic's city state.
        params.put("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()));
        return params;
    }

    @Override
    public RecyclerView.ItemDecoration setDividerItemDecoration() {
        // Equal 10dp spacing is passed for both arguments.
        return new SpacesItemDecoration(DeviceUtil.dip2px(this, 10), DeviceUtil.dip2px(this, 10));
    }

    @Override
    public View setEmptyView() {
        return new CommonEmptyView(this, getResources().getDrawable(R.drawable.no_data_weizhongjiang));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        // The record is packed once, before the switch, so both the store and the delivery branch
        // pass the same bundle.
        Bundle bundle = new Bundle();
        // Same hand-over as the record list: "from" 2223 and the record under "luckyDraw"; store
        // pickup also sets isLuckyDraw.
        bundle.putSerializable("luckyDraw", (ClubLuckyDrawRecordBean) getList().get(position));
        switch (view.getId()) {
            case R.id.shop_way_tv://选择门店
                intent = new Intent(this, NearStoreActivity.class);
                intent.putExtra("from", 2223);
                intent.putExtras(bundle);
                intent.putExtra("isLuckyDraw", 1);
                // Request code 102 marks store pickup and 101 marks delivery; onActivityResult
                // accepts both.
                gotoOtherForResult(intent, 102);
                break;
            case R.id.send_way_tv://快递
                intent = new Intent(this, MyAddressSelectActivity.class);
                intent.putExtra("from", 2223);
                intent.putExtras(bundle);
                gotoOtherForResult(intent, 101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed pick reloads the list so the record shows its new state. A cancelled pick,
        // or any other request code, leaves the list unchanged.
        if ((requestCode == 101 || requestCode == 102) && resultCode == RESULT_OK) {
            onRefresh();
        }
    }
}
