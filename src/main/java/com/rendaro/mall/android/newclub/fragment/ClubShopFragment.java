/*
 * Shows a brand club's products in a two-column grid loaded from the club products endpoint. The
 * request sends the current branch, the club ID from the arguments and IsShowAll=1. Tapping a
 * product opens its detail page through the host activity.
 */
package com.rendaro.mall.android.newclub.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.base.BaseRecyclerViewFragment;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.decoration.WrapContentGridLayoutManager;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.newclub.adapter.ClubShopAdapter;
import com.rendaro.mall.android.newclub.vo.ClubBean;
import com.rendaro.mall.android.newclub.vo.ClubShopBean;

import java.util.List;

public class ClubShopFragment extends BaseRecyclerViewFragment {

    private static final String ITEM_CONTENT = "item_content";
    /**
     * Set in initViews from the newInstance arguments; setParams needs its BrandClubID.
     */
    ClubBean.TableBean tableBean;

    public static ClubShopFragment newInstance(ClubBean.TableBean tableBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ITEM_CONTENT, tableBean);
        ClubShopFragment contentFragment = new ClubShopFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }


    @Override
    protected void initViews(View parentView) {
        super.initViews(parentView);
        // Set before needRefreshAndLoadMore so tableBean is ready before any request, because
        // setParams dereferences it.
        tableBean = (ClubBean.TableBean) getArguments().getSerializable(ITEM_CONTENT);
        needRefreshAndLoadMore();
    }

    @Override
    public String setUrl() {
        return "/BrandClub/BrandClubProducts_Select.ashx";
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new ClubShopAdapter(getActivity(),getList());
    }

    @Override
    public RecyclerView.LayoutManager setLayoutManager() {
        // Two columns, scrolling vertically, not reversed.
        return new WrapContentGridLayoutManager(getContext(),2
                ,GridLayoutManager.VERTICAL,false);
    }

    @Override
    public List parseList(String json) {
        // Returns the response's table rows unchanged as the list items.
        return JsonUtils.jsonToObject(json, ClubShopBean.class).getTable();
    }

    @Override
    public HttpParams setParams(int pageIndex, int pageSize) {
        HttpParams params = new HttpParams();
        params.put("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()));
        params.put("BrandClubID", tableBean.getBrandClubID()+"");
        // pageIndex and pageSize are not sent; IsShowAll is always "1".
        params.put("IsShowAll", "1");
        return params;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Items are ClubShopBean.TableBean rows from parseList, and the host must be a
        // BaseActivity for the product detail call.
        ClubShopBean.TableBean bean = (ClubShopBean.TableBean) getList().get(position);
        ((BaseActivity) getActivity()).gotoProductDetail(bean.getProductVariantID());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
