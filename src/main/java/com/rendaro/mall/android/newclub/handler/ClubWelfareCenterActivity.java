/*
 * Lists the current customer's brand-club welfare records for one month, with a top-bar picker to
 * switch months. The first request sends the fixed key value as SelectDate to fetch the month
 * list. Its success handler fills the picker labels, shows the first month in the top bar and
 * requests that month's records by its item key. Record responses are grouped by cleanUpData into
 * one entry per order and put into the list the adapter shares. Tapping an entry's order button
 * opens that order's details.
 */
package com.rendaro.mall.android.newclub.handler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.view.decoration.WrapContentLinearLayoutManager;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.http.request.PostRequest;
import com.rendaro.mall.android.newclub.adapter.ClubWelfareCenterAdapter;
import com.rendaro.mall.android.newclub.vo.ClubWelfareInfo;
import com.rendaro.mall.android.newclub.vo.ClubWelfareList;
import com.rendaro.mall.android.newclub.vo.ClubWelfareMonth;
import com.rendaro.mall.android.newclub.vo.ClubWelfareTable;
import com.rendaro.mall.android.newclub.vo.ClubWelfareTable1;
import com.rendaro.mall.android.user.handler.MyOrdersItemActivity;
import com.qmuiteam.qmui.util.QMUISpanHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌会员福利中心
 */
public class ClubWelfareCenterActivity extends BaseActivity  implements BaseQuickAdapter.OnItemChildClickListener{

    LinearLayout titleLayout;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    ClubWelfareCenterAdapter adapter;
    OptionsPickerView pvOptions;

    List<ClubWelfareInfo> list;
    List<ClubWelfareMonth.TableBean> clubWelfareMonthList;
    TopBarView topBar;

    List<String> monthStringList;

    /**
     * Sentinel SelectDate value: a request sent with it is answered with the month list rather
     * than records, and onSuccess tells the two kinds of response apart by comparing against it.
     */
    String key="Menu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_base_recycler_view);

        titleLayout = (LinearLayout) findViewById(R.id.title_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        View tb = LayoutInflater.from(this).inflate(R.layout.common_top_bar, null);
        titleLayout.addView(tb);

        topBar = (TopBarView) (tb.findViewById(R.id.topBar));

        topBar.setTitle(getString(R.string.club_welfare_center_title));
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPop();
            }
        });
        // Pull-to-refresh is switched off, so data loads only from onResume and from month picks.
        swipeRefreshLayout.setEnabled(false);
        list = new ArrayList<>();
        clubWelfareMonthList=new ArrayList<>();
        monthStringList=new ArrayList<>();


        // The adapter holds this same list instance, so later code must clear and refill it in
        // place rather than reassign it.
        adapter = new ClubWelfareCenterAdapter(this, list);
        adapter.setOnItemChildClickListener(this);
        adapter.setEmptyView(setEmptyView());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only while nothing is shown, so returning from an order page keeps the chosen
        // month; if a month has no records the list stays empty and every resume starts over from
        // the month list.
        if (list==null || list.size()<=0){
            requestData(key);
        }

    }

    /**
     * SelectDate is either the sentinel key or a month item key; the branch ID comes from the
     * app-wide city state.
     */
    private void requestData(final String SelectDate) {
        HttpParams params = new HttpParams();
        params.put("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()));
        params.put("SelectDate", SelectDate);


        PostRequest<Object> request = request("/BrandClub/BrandClub_GetWelfare_ByCustomerID.ashx")
                .params(params);
        request.execute(new HttpCallBack<Object>(ClubWelfareCenterActivity.this,
                true,
                true) {
            @Override
            public void onSuccess(Object object) {
                // Month-list response: picker labels are built in server order, so picker index i
                // maps to clubWelfareMonthList entry i.
                if (SelectDate.equals(key)) {
                    ClubWelfareMonth clubMonthWelfareVO = JsonUtils.jsonToObject(JsonUtils.objectToJson(object), ClubWelfareMonth.class);
                    clubWelfareMonthList=clubMonthWelfareVO.getTable();

                    // If no months come back, the right button is left as it was and no records
                    // are requested.
                    if (clubWelfareMonthList!=null && clubWelfareMonthList.size()>0){
                        monthStringList.clear();
                        for (ClubWelfareMonth.TableBean m:clubWelfareMonthList){
                            monthStringList.add(m.getItemValue());
                        }

                        topBar.ivRight.setVisibility(View.VISIBLE);
                        topBar.ivRight.setText(QMUISpanHelper.generateSideIconText(false,
                                DeviceUtil.dip2px(ClubWelfareCenterActivity.this, 5),
                                clubWelfareMonthList.get(0).getItemValue(),
                                getResources().getDrawable(R.drawable.zhankai)));
                        // Chains straight into the record request for the first month, so one load
                        // from onResume makes two requests.
                        requestData(clubWelfareMonthList.get(0).getItemKey());
                    }

                }else {

                    ClubWelfareList clubWelfareList = JsonUtils.jsonToObject(JsonUtils.objectToJson(object), ClubWelfareList.class);
                    list.clear();
                    // Replaces the contents in place, then notifies the adapter so the shared list
                    // is redrawn.
                    list.addAll(cleanUpData(clubWelfareList));

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    public View setEmptyView(){

        CommonEmptyView emptyView = new CommonEmptyView(ClubWelfareCenterActivity.this, getResources().getDrawable(R.drawable.no_data_fuli));

        return emptyView;
    }

    /**
     * 显示月份
     */
    private void showMonthPop() {

        // The picker is built once, on the first tap, from monthStringList as it is at that
        // moment.
        if (pvOptions == null) {
            pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 indexes the month list, matching the order in which the labels were
                    // added.
                    topBar.ivRight.setText(QMUISpanHelper.generateSideIconText(false,
                            DeviceUtil.dip2px(ClubWelfareCenterActivity.this, 5),
                            clubWelfareMonthList.get(options1).getItemValue(),
                            getResources().getDrawable(R.drawable.zhankai)));
                    requestData(clubWelfareMonthList.get(options1).getItemKey());

                }
            }).build();

            pvOptions.setPicker(monthStringList);
        }

        pvOptions.show();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        switch (view.getId()){
            case R.id.check_order_tv:{
                Intent intent = new Intent(ClubWelfareCenterActivity.this, MyOrdersItemActivity.class);
                // position indexes the shared list, so the tapped entry's order code goes to the
                // order page, with isShareIcon set to 0.
                intent.putExtra("OrderCode",list.get(position).getTable().getOrderCode());
                intent.putExtra("isShareIcon",0);
                gotoOther(intent);
            }
            break;
        }
    }

    //整理数据
    private List<ClubWelfareInfo> cleanUpData(ClubWelfareList clubWelfareList){

        // Pairs every Table row with the Table1 rows sharing its BrandClubID and OrderCode. For
        // example, Table orders A and B with Table1 rows A1, A2 and B1 give A→[A1, A2] and B→[B1].
        // Table1 rows matching no Table row are dropped, and a row matching two Table rows is
        // added to both. The nested scan costs Table size times Table1 size.
        List<ClubWelfareInfo> list = new ArrayList<>();

        for (ClubWelfareTable m:clubWelfareList.getTable()){
            ClubWelfareInfo clubInfo = new ClubWelfareInfo();
            clubInfo.setTable(m);
            clubInfo.setTable1(new ArrayList<ClubWelfareTable1>());

            for (ClubWelfareTable1 m1:clubWelfareList.getTable1()){
                if (m.getBrandClubID()==m1.getBrandClubID() && m.getOrderCode().equals(m1.getOrderCode())){
                    clubInfo.getTable1().add(m1);
                }
            }

            list.add(clubInfo);
        }

        return list;
    }




}
