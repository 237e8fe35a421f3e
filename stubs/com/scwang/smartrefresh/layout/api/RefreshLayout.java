/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout: a small working replacement written from
 * this app's callers. What callers and headers may ask of a pull-to-refresh layout.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setRefreshHeader(@NonNull RefreshHeader header);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /**
     * With refresh off the layout cannot be pulled.
     */
    RefreshLayout setEnableRefresh(boolean enabled);

    /**
     * Ends a running refresh: the header shows its finish state and then closes.
     */
    RefreshLayout finishRefresh();

    RefreshState getState();
}
