package com.rendaro.mall.android.newclub.handler;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseRecyclerViewActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.newclub.adapter.ClubAllAdapter;
import com.rendaro.mall.android.newclub.vo.ClubBean;
import com.rendaro.mall.android.web.PopADCommandDealer;

import java.util.List;

/**
 * 全部俱乐部
 * Every brand club of the city, joined or not. A row opens the club's page; "去购买" on a club not
 * yet joined searches the products that make the user a member.
 */
public class AllClubActivity extends BaseRecyclerViewActivity {

    TopBarView topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View titleView = LayoutInflater.from(this).inflate(R.layout.common_top_bar, null);
        titleLayout.addView(titleView);
        topBar = titleView.findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.club_all_title));
        // The list comes in one reply, without pages.
        needRefreshAndLoadMore();
    }

    @Override
    public String setUrl() {
        return "/BrandClub/BrandClub_SelectByCustomerID.ashx";
    }

    @Override
    public HttpParams setParams(int page, int pageSize) {
        HttpParams params = new HttpParams();
        params.put("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()));
        // 1 lists all clubs; MyClubActivity sends 0 for the joined ones only.
        params.put("IsShowAll", "1");
        return params;
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new ClubAllAdapter(this, getList());
    }

    @Override
    public List parseList(String json) {
        return JsonUtils.jsonToObject(json, ClubBean.class).getTable();
    }

    @Override
    public View setEmptyView() {
        return new CommonEmptyView(this, getResources().getDrawable(R.drawable.no_data_weijiaruclub));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ClubBean.TableBean club = (ClubBean.TableBean) getList().get(position);
        Intent intent = new Intent(this, ClubDetailActivity.class);
        // ClubDetailActivity reads the id as a string and opens on the goods tab (0).
        intent.putExtra("clubId", String.valueOf(club.getBrandClubID()));
        intent.putExtra("tab", 0);
        gotoOther(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.gotobuy_tv) {
            ClubBean.TableBean club = (ClubBean.TableBean) getList().get(position);
            PopADCommandDealer.search(this, club.getNotJoinSearchKey());
        }
    }
}
