/*
 * Lists a brand club's activities in a paged recycler view, loading them from the club activities
 * endpoint for the current branch and club. Each response is reshaped by cleanUpData, which pairs
 * every activity row with its matching apply row (table1) or lucky-draw row (table2). A tap on a
 * Travel or Tasting item opens ClubActivityDetailActivity with the activity ID. A tap on a
 * LuckyDraw or MonthLuckyDraw item opens the lucky-draw web page once the user is logged in, and
 * the login screen otherwise. When the fragment is destroyed, the adapter's timers are cancelled.
 */
package com.rendaro.mall.android.newclub.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseRecyclerViewFragment;
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.MallApplication;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.newclub.adapter.ClubActivityAdapter;
import com.rendaro.mall.android.newclub.handler.ClubActivityDetailActivity;
import com.rendaro.mall.android.newclub.vo.ClubActivityInfo;
import com.rendaro.mall.android.newclub.vo.ClubActivityList;
import com.rendaro.mall.android.newclub.vo.ClubActivityTable;
import com.rendaro.mall.android.newclub.vo.ClubActivityTable1;
import com.rendaro.mall.android.newclub.vo.ClubActivityTable2;
import com.rendaro.mall.android.newclub.vo.ClubBean;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.web.CommonWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ClubActivityFragment extends BaseRecyclerViewFragment {

    private static final String ITEM_CONTENT = "item_content";

    private static final String ITEM_FROM = "item_from";
    /**
     * Club passed in through newInstance; setParams needs its BrandClubID.
     */
    ClubBean.TableBean tableBean;

    /**
     * Holds the rows of the most recent parseList call.
     */
    List<ClubActivityInfo> list;

    /**
     * ifHomeClub only picks which empty view is shown; true gives it a fixed 203dp height.
     */
    public static ClubActivityFragment newInstance(ClubBean.TableBean tableBean,boolean ifHomeClub) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ITEM_CONTENT, tableBean);
        bundle.putBoolean(ITEM_FROM, ifHomeClub);
        ClubActivityFragment contentFragment = new ClubActivityFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    protected void initViews(View parentView) {
        super.initViews(parentView);
        // Read before needRefreshAndLoadMore so tableBean is set before any request, because
        // setParams dereferences it.
        tableBean = (ClubBean.TableBean) getArguments().getSerializable(ITEM_CONTENT);
        needRefreshAndLoadMore();
    }

    @Override
    public String setUrl() {
        return "/BrandClub/BrandClubActivities_Select.ashx";
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new ClubActivityAdapter(MallApplication.getContext(), getList());
    }

    @Override
    public View setEmptyView() {
        if (getArguments().getBoolean(ITEM_FROM,false)){
            // The home-club variant passes a height of 203dp, converted to pixels for this device.
            return new CommonEmptyView(getContext(), getResources().getDrawable(R.drawable.no_data_huodong),ToolsUtil.dip2px(getContext(),203));
        }
        return new CommonEmptyView(getContext(), getResources().getDrawable(R.drawable.no_data_huodong));
    }

    @Override
    public List parseList(String json) {
        // The raw response is not returned as is; cleanUpData turns it into one ClubActivityInfo
        // per activity row.
        list = cleanUpData(JsonUtils.jsonToObject(json, ClubActivityList.class));
        return list;
    }

    @Override
    public HttpParams setParams(int pageIndex, int pageSize) {
        HttpParams params = new HttpParams();
        params.put("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()));
        params.put("BrandClubID", tableBean.getBrandClubID()+"");
        return params;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's timers are cancelled so they stop once the fragment is destroyed; the null
        // check covers an adapter that was never created.
        ClubActivityAdapter adapter = (ClubActivityAdapter) getAdapter();
        if (adapter != null){
            adapter.cancelAllTimers();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<ClubActivityInfo> list = getList();

        ClubActivityInfo info = list.get(position);
        // Dispatches on the activity type code. Types other than these four do nothing when
        // tapped.
        if (info.getTable().getActivityTypeCode().equals("Travel") || info.getTable().getActivityTypeCode().equals("Tasting")){

            Intent intent = new Intent(getActivity(), ClubActivityDetailActivity.class);
            intent.putExtra("activityId",list.get(position).getTable().getActivityID());
            gotoOther(intent);
        } else if (info.getTable().getActivityTypeCode().equals("LuckyDraw")||info.getTable().getActivityTypeCode().equals("MonthLuckyDraw")){

            if (AppStatic.isLogined()) {
                // table2 stays null when cleanUpData found no lucky-draw row whose ID matches the
                // activity's RelatedCode; the tap is then ignored.
                if (info.getTable2() == null) {
                    return;
                }
                // The URL is luckyDrawUrl plus "?c=" with the draw code, "&cid=" with the customer
                // ID and "&at=[accesstoken]", with that placeholder text passed as written; the
                // activity title is passed as well.
                CommonWebViewActivity.goWebViewWithLogin(acitivity, AppConstant.luckyDrawUrl+"?c="+info.getTable2().getLuckyDrawActivityCode()+"&cid="+AppStatic.getUser().getCustomerID()+"&at=[accesstoken]", info.getTable().getActivityTitle());

            } else {
                gotoOther(UserLoginActivity2.class);
            }

        }
    }

    /**
     * Joins the three tables by matching each activity's RelatedCode against the string form of
     * the related row's ID, e.g. RelatedCode "57" matches ActivityApplyID 57. If several rows
     * match, the last one wins. HalfYearLuckyDraw and unknown types keep only the activity row.
     * The output has one entry per activity row, in the same order.
     */
    private List<ClubActivityInfo> cleanUpData(ClubActivityList clubActivityList){
        List<ClubActivityInfo> tempList = new ArrayList<>();
        List<ClubActivityTable> activityTables = clubActivityList.getTable();
        for (int i = 0; i < activityTables.size(); i++) {
            ClubActivityInfo info = new ClubActivityInfo();
            ClubActivityTable activityTable = activityTables.get(i);
            info.setTable(activityTable);
            switch (activityTable.getActivityTypeCode()){
                case "Travel":
                case "Tasting":
                    List<ClubActivityTable1> table1 = clubActivityList.getTable1();
                    for (int j=0;j<table1.size();j++){
                        if (activityTable.getRelatedCode().equals(String.valueOf(table1.get(j).getActivityApplyID()))){
                            info.setTable1(table1.get(j));
                        }
                    }
                    break;
                case "LuckyDraw":
                case "MonthLuckyDraw":
                    List<ClubActivityTable2> table2 = clubActivityList.getTable2();
                    for (int j=0;j<table2.size();j++){
                        if (activityTable.getRelatedCode().equals(String.valueOf(table2.get(j).getLuckyDrawActivityID()))){
                            info.setTable2(table2.get(j));
                        }
                    }
                    break;
                case "HalfYearLuckyDraw":
                    break;
                default:
                    break;

            }
            tempList.add(info);
        }
        return tempList;
    }
}
