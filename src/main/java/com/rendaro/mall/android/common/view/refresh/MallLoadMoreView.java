package com.rendaro.mall.android.common.view.refresh;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.rendaro.mall.android.R;

/**
 * 商城列表底部的加载更多
 * The load-more row of the app's BaseQuickAdapter lists: "loading" with a spinner, "failed, tap
 * to retry" and "no more", from view_mall_load_more.
 */
public class MallLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_mall_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.ll_mall_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_mall_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_mall_load_more_end;
    }
}
