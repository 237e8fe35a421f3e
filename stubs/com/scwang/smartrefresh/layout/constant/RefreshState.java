/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshState: a small working replacement written from this
 * app's callers. The states a SmartRefreshLayout passes through on a pull-down refresh.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    // Not entered by this small version (it has no second floor), kept for headers that name it.
    ReleaseToTwoLevel,
    RefreshReleased,
    Refreshing,
    RefreshFinish
}
