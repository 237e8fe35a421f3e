package org.com.cctest.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for XListView, a small working replacement: a ListView with a pull-down header and a
 * load-more footer. The header is always the list's first row (position 0, collapsed when idle),
 * so item positions start at 1. Pulling down at the top past 60 dp and letting go starts a
 * refresh (onRefresh) when pull-refresh is on; tapping the footer, or pulling up at the end of the
 * list, starts a load (onLoadMore) when pull-load is on. stopRefresh and stopLoadMore end them.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_RATIO = 1.8f;

    private final LinearLayout headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final LinearLayout footer;
    private final TextView footerHint;
    private final int readyHeight;
    private final int touchSlop;
    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean refreshing;
    private boolean loading;
    private String footerText = "查看更多";
    private float lastY = -1;
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A fixed 60 dp is the pull distance at which letting go starts a refresh; XListView
        // instead takes this distance from the measured height of its header content.
        readyHeight = dp(60);
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerHint = label(context, 14);
        headerTime = label(context, 12);
        headerTime.setVisibility(View.GONE);
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerHint = label(context, 14);
        footerHint.setPadding(0, dp(12), 0, dp(12));
        footer.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        footerHint.setOnClickListener(v -> startLoadMore());
        addFooterView(footer, null, false);
        updateFooter();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable && !refreshing) setHeaderHeight(0);
    }

    /** Shows the footer (with the footer text) or hides it. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!enable) loading = false;
        updateFooter();
    }

    /** The time of the last refresh, shown under the header's hint. */
    public void setRefreshTime(String time) {
        headerTime.setText("最近更新：" + time);
        headerTime.setVisibility(View.VISIBLE);
    }

    /** The footer's text while no load is running. */
    public void setFooterText(String text) {
        footerText = text;
        updateFooter();
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            updateFooter();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                if (lastY < 0) lastY = downY = ev.getRawY();
                float delta = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int shown = headerContent.getLayoutParams().height;
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (shown > 0 || delta > 0)) {
                    setHeaderHeight((int) Math.max(0, shown + delta / PULL_RATIO));
                    setSelection(0);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float pulledUp = downY - ev.getRawY();
                lastY = downY = -1;
                if (!refreshing) {
                    if (pullRefreshEnabled && headerContent.getLayoutParams().height >= readyHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // Any upward drag past the touch slop while the last row is showing starts a load
                // here; XListView instead needs its footer pulled up past a fixed distance.
                if (pulledUp > touchSlop && getLastVisiblePosition() >= getCount() - 1) startLoadMore();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(readyHeight);
        if (listener != null) listener.onRefresh();
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loading) return;
        loading = true;
        updateFooter();
        if (listener != null) listener.onLoadMore();
    }

    /**
     * The height is set in one step, so the header jumps shut when a pull ends or a refresh stops;
     * XListView's own header scrolls back with a short animation.
     */
    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        params.height = height;
        headerContent.setLayoutParams(params);
        if (refreshing) {
            headerHint.setText("正在刷新...");
        } else {
            headerHint.setText(height >= readyHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void updateFooter() {
        footerHint.setVisibility(pullLoadEnabled ? View.VISIBLE : View.GONE);
        footerHint.setText(loading ? "正在加载..." : footerText);
    }

    private TextView label(Context context, int sp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
