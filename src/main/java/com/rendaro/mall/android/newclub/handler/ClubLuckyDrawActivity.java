/*
 * Shows the member's club lucky-draw activities for the current branch in a list whose loading is
 * driven by the base class through setUrl, setParams and parseList. On every resume, if the city's
 * brand club is open, a membership check runs first. Success reloads the list, while an error
 * swaps in an empty view that links to the club directory. parseList keeps the parsed bean so
 * onItemChildClick can look rows up by position, and it also sets the red dot on the award-code
 * button. Row buttons show a description dialog, open the draw record screen, or start the draw
 * web page for logged-in users.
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
import com.rendaro.mall.android.common.AppConstant;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.CommonDialog;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.view.decoration.SpacesItemDecoration;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.newclub.adapter.ClubLuckyDrawAdapter;
import com.rendaro.mall.android.newclub.vo.ClubLuckyDrawBean;
import com.rendaro.mall.android.user.handler.UserLoginActivity2;
import com.rendaro.mall.android.web.CommonWebViewActivity;

import java.util.List;

/**
 * 会员俱乐部-我的抽奖
 *
 */
public class ClubLuckyDrawActivity extends BaseRecyclerViewActivity {

    TopBarView topBar;
    ClubLuckyDrawBean clubLuckyDrawBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View titleView = LayoutInflater.from(this).inflate(R.layout.common_top_bar, null);
        titleLayout.addView(titleView);
        topBar = titleView.findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.club_my_lucky_draw_title));
        topBar.setRightText(getString(R.string.club_award_code));
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOther(ClubAwardCodeActivity.class);
            }
        });
        // Auto-resume is switched off right after, so reloading on return is left to onResume's
        // membership check rather than to the base class.
        needRefreshAndLoadMore();
        setAutoResume(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showEmptyViewAccordingState();
    }

    private void showEmptyViewAccordingState() {
        // The check runs only when the city state exists and its brand-club flag equals exactly 1.
        // For a null state or any other flag value this returns without a request, and this class
        // then triggers no reload.
        boolean isOpen = AppStatic.getCityStateVO() != null && AppStatic.getCityStateVO().getIsOpenBrandClub() == 1;
        if (!isOpen) {
            return;
        }

        request("/BrandClub/BrandClub_IsJoin_ByCustomerID.ashx")
                .params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()))
                .execute(new HttpCallBack<Object>(this, true, true, false) {
                    @Override
                    public void onSuccess(Object o) {
                        // The list is loaded only after the join check succeeds, so non-members
                        // never request the draw list from here.
                        onRefresh();
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // This replaces the default from setEmptyView for the adapter's lifetime,
                        // so a later successful check with no rows still shows the find-club
                        // prompt.
                        CommonEmptyView view = new CommonEmptyView(ClubLuckyDrawActivity.this, getResources().getDrawable(R.drawable.no_data_weijiaruclub));
                        view.showNodataBtn("查找俱乐部", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoOther(AllClubActivity.class);
                            }
                        });
                        getAdapter().setEmptyView(view);
                    }
                });
    }

    @Override
    public String setUrl() {
        return "/BrandClub/BrandClub_LuckyDrawActivitiesList.ashx";
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new ClubLuckyDrawAdapter(this, getList());
    }

    @Override
    public List parseList(String jsonStr) {
        clubLuckyDrawBean = JsonUtils.jsonToObject(jsonStr, ClubLuckyDrawBean.class);
        // The red dot is only touched when Table1 has at least one row, and only that first row's
        // PrizeCount counts. For example, a PrizeCount of 2 shows it and 0 hides it, while a
        // missing or empty Table1 keeps the previous state.
        if (clubLuckyDrawBean != null && clubLuckyDrawBean.getTable1() != null && clubLuckyDrawBean.getTable1().size() > 0) {
            if (clubLuckyDrawBean.getTable1().get(0).getPrizeCount() > 0) {
                topBar.showRedCircle(true);
            } else {
                topBar.showRedCircle(false);
            }
        }
        // Only Table feeds the list. The whole bean stays in the field for click lookups, so those
        // indexes refer to the most recent response.
        return clubLuckyDrawBean.getTable();
    }

    @Override
    public HttpParams setParams(int page, int pageSize) {
        HttpParams params = new HttpParams();
        // Page and page size are not sent, so the server receives only the branch. This relies on
        // AppStatic.getCityStateVO() being non-null here.
        params.put("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()));
        return params;
    }

    @Override
    public RecyclerView.ItemDecoration setDividerItemDecoration() {
        return new SpacesItemDecoration(DeviceUtil.dip2px(this, 10), DeviceUtil.dip2px(this, 10));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is resolved against Table of the last parsed response, so it assumes the
        // adapter rows line up with that list.
        ClubLuckyDrawBean.TableBean luckyDrawBean = clubLuckyDrawBean.getTable().get(position);
        Intent intent;
        switch (view.getId()) {
            case R.id.choujiang_1_layout:
                CommonDialog dialog0 = new CommonDialog(this);
                dialog0.showSingleDialog(luckyDrawBean.getDescription(), null);
                break;
            case R.id.lucky_draw_record_tv:
                intent = new Intent(this, ClubLuckyDrawRecordActivity.class);
                Bundle bundle = new Bundle();
                // The whole row is passed under "luckyDrawBean". ClubLuckyDrawRecordActivity reads
                // it back to build its request parameters.
                bundle.putSerializable("luckyDrawBean", luckyDrawBean);
                intent.putExtras(bundle);
                gotoOther(intent);
                break;
            case R.id.lucky_draw_btn:
                // For a logged-in user, the URL carries the activity code as c and the customer ID
                // as cid, with the literal "at=[accesstoken]" appended as is and the activity
                // title as the page title. A user who is not logged in is sent to the login screen
                // instead.
                if (AppStatic.isLogined()) {
                    // 抽奖
                    CommonWebViewActivity.goWebViewWithLogin(this,
                            AppConstant.luckyDrawUrl + "?c=" + luckyDrawBean.getLuckyDrawActivityCode() + "&cid="
                                    + AppStatic.getUser().getCustomerID() + "&at=[accesstoken]"
                            , luckyDrawBean.getActivityTitle());
                } else {
                    gotoOther(UserLoginActivity2.class);
                }
                break;
        }
    }

    @Override
    public View setEmptyView() {
        // This is the default empty view, shown when the list has no rows until a failed join
        // check replaces it.
        return new CommonEmptyView(this, getResources().getDrawable(R.drawable.no_data_choujiang));
    }
}
