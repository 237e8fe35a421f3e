/*
 * Lists the current user's club activities in a paged recycler view. A boolean argument picks
 * between two variants. It chooses the adapter and sets IsInviteApply in the request to 0 for the
 * first variant and 1 for the second. Tapping a row opens ClubActivityDetailActivity with that
 * row's activity ID, taken from the list kept by parseList.
 */
package com.rendaro.mall.android.newclub.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseRecyclerViewFragment;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.newclub.adapter.ClubMyActivityFirstAdapter;
import com.rendaro.mall.android.newclub.adapter.ClubMyActivitySecondAdapter;
import com.rendaro.mall.android.newclub.handler.ClubActivityDetailActivity;
import com.rendaro.mall.android.newclub.vo.ClubMyActivityBean;

import java.util.List;

public class ClubMyActivityFragment extends BaseRecyclerViewFragment {

    private static final String ITEM_CONTENT = "ClubMyActivityFragment";

    /**
     * Default true is replaced in onCreate by the newInstance argument, before the adapter or
     * request parameters are built.
     */
    boolean isFirstOrSecond = true;

    List<ClubMyActivityBean.TableBean> list;

    public static ClubMyActivityFragment newInstance(boolean ifFirst) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ITEM_CONTENT,ifFirst);
        ClubMyActivityFragment contentFragment = new ClubMyActivityFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so setAdapter and setParams both see the chosen variant.
        isFirstOrSecond = getArguments().getBoolean(ITEM_CONTENT);
    }

    @Override
    protected void initViews(View parentView) {
        super.initViews(parentView);
        needRefreshAndLoadMore();
    }


    @Override
    public BaseQuickAdapter setAdapter() {
        // true uses ClubMyActivityFirstAdapter, false uses ClubMyActivitySecondAdapter; both use
        // the same list.
        if (isFirstOrSecond){
            return new ClubMyActivityFirstAdapter(getActivity(),getList());
        }
        return new ClubMyActivitySecondAdapter(getActivity(),getList());

    }

    @Override
    public View setEmptyView() {
        return new CommonEmptyView(getContext(), getResources().getDrawable(R.drawable.no_data_my_huodong));
    }

    @Override
    public List parseList(String json) {
        // Keeps the parsed rows so onItemClick can look up the tapped activity's ID.
        list = JsonUtils.jsonToObject(json, ClubMyActivityBean.class).getTable();
        return list;
    }

    @Override
    public String setUrl() {
        return "/BrandClub/BrandClub_GetActivity_ByCustomerID.ashx";
    }

    @Override
    public HttpParams setParams(int pageIndex, int pageSize) {
        HttpParams params = new HttpParams();
        params.put("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()));
        if (isFirstOrSecond){
            params.put("IsInviteApply", "0");
        }else {
            params.put("IsInviteApply", "1");
        }

        return params;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        Intent intent = new Intent(getActivity(), ClubActivityDetailActivity.class);
        // position indexes the list from the latest parseList call.
        intent.putExtra("activityId",list.get(position).getActivityID());
        gotoOther(intent);
    }

}
