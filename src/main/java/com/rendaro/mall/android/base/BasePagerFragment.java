package com.rendaro.mall.android.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment 基类
 * For fragments in a ViewPager or a tab: the layout getContentViewId is inflated and handed to
 * initViews, and fetchData runs once the view exists and the fragment is shown to the user (a
 * fragment outside a ViewPager always counts as shown). It runs once per view; a new view (after
 * the pager dropped the old one) loads again.
 */
public abstract class BasePagerFragment extends BaseFragmentV4 {

    private boolean isViewInitiated;
    private boolean isDataInitiated;

    /** The layout resource; 0 for a fragment without a view. */
    public abstract int getContentViewId();

    /** Looks up the views of the inflated layout. */
    protected abstract void initViews(View view);

    /** Loads the fragment's data. */
    public abstract void fetchData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getContentViewId() == 0) {
            return null;
        }
        View view = inflater.inflate(getContentViewId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareFetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewInitiated = false;
        isDataInitiated = false;
    }

    /** Called each time the fragment is shown; it loads the data the first time. */
    @Override
    protected void lazyLoad() {
        prepareFetchData();
    }

    /** Runs fetchData if the view is ready, the fragment is shown and it has not loaded yet. */
    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /** With forceUpdate, loads again even if it has loaded before. */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (getUserVisibleHint() && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            isDataInitiated = true;
            fetchData();
            return true;
        }
        return false;
    }
}
