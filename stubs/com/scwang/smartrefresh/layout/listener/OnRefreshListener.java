/*
 * Stand-in for SmartRefreshLayout 1.x's OnRefreshListener: a small working replacement written from
 * this app's callers. Called when the user has pulled the layout far enough and let go.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
