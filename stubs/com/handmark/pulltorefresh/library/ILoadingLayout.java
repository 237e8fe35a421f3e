/*
 * Stand-in for PullToRefresh's ILoadingLayout: a small working replacement written from this app's
 * callers. The texts a pull-to-refresh view shows while it is pulled, ready to release, and
 * refreshing, and the "last updated" line under them.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
