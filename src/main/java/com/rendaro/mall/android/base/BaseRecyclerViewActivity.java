/*
 * Abstract activity for a paged list: it inflates a layout with a title area, a swipe-refresh
 * wrapper and a RecyclerView, then wires the subclass's adapter for clicks, pull-to-refresh and
 * load-more. onResume, pull-to-refresh and load-more all call requestData, and the upOrDown flag
 * set just before tells the shared callback whether to replace the list or append to it. skipCount
 * starts at FIRST_COUNT and rises by one after each successful response. Subclasses supply the
 * URL, params, JSON parsing and adapter, and may override the layout manager, divider, empty view
 * and page size.
 */
package com.rendaro.mall.android.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.NetUtils;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.decoration.WrapContentLinearLayoutManager;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;
import com.rendaro.mall.android.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewActivity extends BaseActivity implements
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    public static final int FIRST_COUNT = 1;
    public static final int PAGE_COUNT = 10;

    public LinearLayout titleLayout;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    BaseQuickAdapter adapter;
    /**
     * Refresh clears and refills this list and then notifies the adapter, while load-more appends
     * through adapter.addData, so the adapter from setAdapter must use getList() as its data for
     * both paths to agree.
     */
    List list;
    int skipCount;
    /**
     * true means the pending request replaces the list from FIRST_COUNT; false means it appends
     * the next page.
     */
    boolean upOrDown = true;
    boolean forceRefresh = false;
    boolean isAutoResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base_recycler_view);
        titleLayout = findViewById(R.id.title_layout);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        skipCount = FIRST_COUNT;
        // Created before setAdapter so a subclass can hand getList() to its adapter.
        list = new ArrayList<>();
        adapter = setAdapter();
        // A null adapter skips all list wiring below.
        if (adapter != null) {
            adapter.setOnItemClickListener(this);
            adapter.setOnItemChildClickListener(this);
            if (setEmptyView() != null) {
                adapter.setEmptyView(setEmptyView());
            }
            swipeRefreshLayout.setOnRefreshListener(this);
            adapter.setOnLoadMoreListener(this, recyclerView);
            // Falls back to a vertical WrapContentLinearLayoutManager when the subclass returns
            // null.
            if (setLayoutManager() != null) {
                recyclerView.setLayoutManager(setLayoutManager());
            } else {
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                        LinearLayoutManager.VERTICAL, false));
            }
            if (setDividerItemDecoration() != null) {
                recyclerView.addItemDecoration(setDividerItemDecoration());
            }
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the first page when the list is empty, or on every resume after
        // forceRefresh(true), unless setAutoResume(false) was called.
        if ((list == null || list.size() <= 0 || forceRefresh) && isAutoResume) {
            upOrDown = true;
            requestData(FIRST_COUNT);
        }
    }

    @Override
    public void onRefresh() {
        // A running load-more cancels the pull gesture, so refresh and load-more never overlap;
        // offline, the spinner stops and a toast is shown.
        if (adapter.isLoading()) {
            swipeRefreshLayout.setRefreshing(false);
        } else if (NetUtils.isOnline(BaseRecyclerViewActivity.this)) {
            upOrDown = true;
            requestData(FIRST_COUNT);
        } else {
            ToastUtil.show(BaseRecyclerViewActivity.this, getString(R.string.network_not_connected));
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // A running refresh closes the load-more footer at once instead of requesting.
        if (swipeRefreshLayout.isRefreshing()) {
            adapter.loadMoreComplete();
        } else {
            upOrDown = false;
            requestData(skipCount);
        }
    }

    public List getList() {
        return list;
    }

    public abstract List parseList(String json);

    public abstract HttpParams setParams(int skipCount, int maxResultCount);

    public abstract String setUrl();

    public abstract BaseQuickAdapter setAdapter();

    public View setEmptyView() {
        return null;
    }

    public RecyclerView.LayoutManager setLayoutManager() {
        return null;
    }

    public RecyclerView.ItemDecoration setDividerItemDecoration() {
        return null;
    }

    public int setPageCount() {
        return PAGE_COUNT;
    }

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    /*如果不需要下拉刷新或者加载更多，(比如在底部tab页面里)就需要调用该方法*/
    public void needRefreshAndLoadMore() {
        // Turns both the pull gesture and the load-more footer off.
        swipeRefreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
    }

    /*强制刷新，每次resume都刷新*/
    public void forceRefresh(boolean doRefresh) {
        forceRefresh = doRefresh;
    }

    public void setAutoResume(boolean doResume) {
        isAutoResume = doResume;
    }

    public void requestData(int skipCount) {
        request(setUrl())
                .params(setParams(skipCount, setPageCount()))
                .execute(new HttpCallBack<Object>(this, true, true) {
                    @Override
                    public void onSuccess(Object o) {
                        // The response object is turned back into JSON text for the subclass's
                        // parseList.
                        List parsedList = parseList(JsonUtils.objectToJson(o));
                        if (upOrDown) {
                            // Refresh resets the counter, and the increment below then points
                            // load-more at the following page; e.g. after a refresh skipCount is
                            // 2, after one more page it is 3.
                            BaseRecyclerViewActivity.this.skipCount = FIRST_COUNT;
                            swipeRefreshLayout.setRefreshing(false);
                            adapter.loadMoreComplete();
                            list.clear();
                            list.addAll(parsedList);
                            adapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(0);
                        } else {
                            adapter.loadMoreComplete();
                            adapter.addData(parsedList);
                        }
                        BaseRecyclerViewActivity.this.skipCount++;
                        // A short or null page ends load-more; e.g. with PAGE_COUNT 10, a page of
                        // 7 items means no further pages.
                        if (parsedList == null || parsedList.size() < setPageCount()) {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Errors only stop the matching indicator; skipCount and the list are
                        // unchanged, so a retried load-more asks for the same page.
                        if (upOrDown) {
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
