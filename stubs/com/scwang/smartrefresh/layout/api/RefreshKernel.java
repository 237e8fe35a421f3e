/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshKernel: a small working replacement written from
 * this app's callers. Handed to a header when it is set up, so the header can reach its layout.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

public interface RefreshKernel {

    @NonNull
    RefreshLayout getRefreshLayout();
}
