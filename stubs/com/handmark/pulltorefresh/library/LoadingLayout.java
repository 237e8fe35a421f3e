/*
 * Stand-in for PullToRefresh's LoadingLayout: a small working replacement written from this app's
 * callers. The strip shown above (or below) the list while it is pulled: a spinner, the state's
 * text and an optional "last updated" line. Built in code, so it needs no resources.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ProgressBar progressBar;
    private final TextView headerText;
    private final TextView subHeaderText;

    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;

    /**
     * Shows only a spinner and texts, whereas the library's LoadingLayout is abstract and draws a
     * rotating or flipping indicator image.
     */
    LoadingLayout(Context context, boolean start) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(10);
        setPadding(pad, pad, pad, pad);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(INVISIBLE);
        LayoutParams barParams = new LayoutParams(dp(20), dp(20));
        barParams.rightMargin = dp(8);
        addView(progressBar, barParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        headerText = new TextView(context);
        headerText.setTextColor(Color.DKGRAY);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subHeaderText = new TextView(context);
        subHeaderText.setTextColor(Color.GRAY);
        subHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subHeaderText.setVisibility(GONE);
        texts.addView(headerText);
        texts.addView(subHeaderText);
        addView(texts);

        pullLabel = start ? "下拉刷新" : "上拉加载更多";
        releaseLabel = start ? "释放开始刷新" : "释放开始加载";
        refreshingLabel = "正在加载";
        reset();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    final void reset() {
        headerText.setText(pullLabel);
        progressBar.setVisibility(INVISIBLE);
    }

    final void pullToRefresh() {
        headerText.setText(pullLabel);
    }

    final void releaseToRefresh() {
        headerText.setText(releaseLabel);
    }

    final void refreshing() {
        headerText.setText(refreshingLabel);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        subHeaderText.setText(label);
        subHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        // The callers set their texts after the refresh has begun, so the shown text follows.
        if (progressBar.getVisibility() == VISIBLE) {
            headerText.setText(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }
}
