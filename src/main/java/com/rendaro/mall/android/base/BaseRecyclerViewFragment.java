/*
 * Base fragment for a paged list with pull-to-refresh and load-more. initViews wires the
 * RecyclerView, the SwipeRefreshLayout and the adapter from the subclass, so it must run before
 * the other methods touch those fields. Pull-down, load-more and fetchData all lead to
 * requestData, which posts to the subclass's URL and params. The shared upOrDown flag records
 * which gesture started a request, so the callback either replaces the list or appends a page.
 * Subclasses supply the adapter, URL, params and JSON parsing; the other hooks are optional.
 */
package com.rendaro.mall.android.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.NetUtils;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.common.memory.JsonUtils;
import com.rendaro.mall.android.common.view.decoration.WrapContentLinearLayoutManager;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.exception.ApiException;
import com.rendaro.mall.android.http.model.HttpParams;
import com.rendaro.mall.android.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 列表 Fragment 基类
 */

public abstract class BaseRecyclerViewFragment extends BasePagerFragment implements
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Cleared and refilled when a refresh succeeds; load-more pages go through adapter.addData
     * instead.
     */
    List list;
    RecyclerView recyclerView;
    BaseQuickAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page number for load more; a refresh resets it to FIRST_COUNT, and it then rises by one
     * after each success.
     */
    int skipCount;
    boolean upOrDown = true; // 刷新标志 true 下拉刷新 false 上划加载
    boolean forceRefresh = false;

    /**
     * Page numbers start at 1; PAGE_COUNT is the default page size that setPageCount returns.
     */
    public static final int FIRST_COUNT = 1;
    public static final int PAGE_COUNT = 10;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_base_recycler_view;
    }

    protected void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        skipCount = FIRST_COUNT;
        list = new ArrayList();

        // If setAdapter returns null, none of the listeners, layout manager or decoration below
        // are attached.
        adapter = setAdapter();
        if (adapter != null) {
            adapter.setOnItemClickListener(this);
            adapter.setOnItemChildClickListener(this);
            // Each optional hook is called twice, once to test for null and once to use, so an
            // override that builds a new object does that work twice.
            if (setEmptyView() != null) {
                adapter.setEmptyView(setEmptyView());
            }
            swipeRefreshLayout.setOnRefreshListener(this);
            adapter.setOnLoadMoreListener(this, recyclerView);

            if (setLayoutManager() != null) {
                recyclerView.setLayoutManager(setLayoutManager());
            } else {
                // The default is a vertical, non-reversed list.
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this.getContext(), OrientationHelper.VERTICAL, false));
            }

            if (setDividerItemDecoration() != null) {
                recyclerView.addItemDecoration(setDividerItemDecoration());
            }
            recyclerView.setAdapter(adapter);
        }
    }

    abstract public BaseQuickAdapter setAdapter();

    public RecyclerView.LayoutManager setLayoutManager(){
        return null;
    }

    public RecyclerView.ItemDecoration setDividerItemDecoration(){
        return null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public View setEmptyView(){
        return null;
    }

    @Override
    public void onRefresh() {
        // A refresh during a load more only hides the spinner, so the two requests never share
        // upOrDown at once.
        if (adapter.isLoading()) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            if (NetUtils.isOnline(this.getContext())) {
                upOrDown = true;
                requestData(FIRST_COUNT);
            } else {
                ToastUtil.show(this.getContext(), getString(R.string.network_not_connected));
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Load more is likewise dropped while a refresh spinner is showing.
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

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Disables both gestures, despite the name.
     */
    public void needRefreshAndLoadMore() {
        swipeRefreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
    }
    public void forceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }
    @Override
    public void fetchData() {
        // Loads only when nothing is shown yet or when forceRefresh is set. forceRefresh is not
        // cleared here, and upOrDown is set so the result replaces the list.
        if (list == null || list.size() <= 0 || forceRefresh) {
            upOrDown = true;
            requestData(FIRST_COUNT);
        }
    }

    abstract  public HttpParams setParams(int page, int pageCount);

    abstract public List parseList(String data);
    /**
     * Also the threshold below which a page counts as the last one.
     */
    public int setPageCount(){  return PAGE_COUNT; }

    abstract public String setUrl();

    public void requestData(int page) {
        PostRequest request = request(setUrl())
                .params(setParams(page, setPageCount()));
        request.execute(new HttpCallBack<Object>(this.getActivity(), false, false) {
            @Override
            public void onSuccess(Object result) {
                // The result is turned back into JSON so that the subclass parses a string.
                List result_List = parseList(JsonUtils.objectToJson(result));
                if (upOrDown) {
                    // Reset to FIRST_COUNT here; the increment below then makes it 2, so the next
                    // load more asks for page 2.
                    skipCount = FIRST_COUNT;
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.loadMoreComplete();
                    list.clear();
                    list.addAll(result_List);
                    adapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                } else {
                    adapter.loadMoreComplete();
                    adapter.addData(result_List);
                }
                // Example: refresh gives 2, then load more requests page 2 and sets it to 3.
                skipCount += 1;
                // A null or short page, such as 7 of 10 items, switches load more to its end
                // state.
                if (result_List == null || result_List.size() < setPageCount()) {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // Only the spinner of the gesture that started this request is stopped.
                if (upOrDown){
                    swipeRefreshLayout.setRefreshing(false);
                }else {
                    adapter.loadMoreFail();
                }
            }
        });
    }
}
