/*
 * Shows the details of one club activity on a pager page. It reads the first row of table1 from
 * the data its host ClubActivityDetailActivity has already loaded. It fills the time, place, head
 * count, sign-up deadline and sponsor text views, then renders the activity's HTML body in a
 * scrolling web view.
 */
package com.rendaro.mall.android.newclub.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BasePagerFragment;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.view.ScrollWebView;
import com.rendaro.mall.android.newclub.handler.ClubActivityDetailActivity;
import com.rendaro.mall.android.newclub.vo.ClubActivityDetailInfo;

public class ClubActivityDetailFragment extends BasePagerFragment {

    private static final String ITEM_CONTENT = "ClubActivityDetailFragment";

    ScrollWebView webView;
    TextView activitySponsorTv;
    TextView activityTimeTv;
    TextView activityPlaceTv;
    TextView activityNumTv;
    TextView activityEndTimeTv;

    /**
     * Set in onAttach; fetchData reads its info field, so that info must be loaded before this
     * page fetches data.
     */
    ClubActivityDetailActivity activityDetailActivity;
    ClubActivityDetailInfo.Table1Bean table1Bean;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to a ClubActivityDetailActivity; any
        // other host throws ClassCastException here.
        this.activityDetailActivity = (ClubActivityDetailActivity) activity;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_club_activity_detail;
    }

    @Override
    protected void initViews(View parentView) {
        webView = (ScrollWebView) parentView.findViewById(R.id.webview);
        activityTimeTv = (TextView) parentView.findViewById(R.id.activity_time_tv);
        activityPlaceTv = (TextView) parentView.findViewById(R.id.activity_place_tv);
        activityNumTv = (TextView) parentView.findViewById(R.id.activity_num_tv);
        activityEndTimeTv = (TextView) parentView.findViewById(R.id.activity_end_time_tv);
        activitySponsorTv = (TextView) parentView.findViewById(R.id.activity_sponsor_tv);
    }

    @Override
    public void fetchData() {
        // Only the first table1 row is shown, so getTable1() must hold at least one row when
        // fetchData runs.
        table1Bean = activityDetailActivity.info.getTable1().get(0);
        if (table1Bean != null){
            // Start and end times are each formatted by returnYMDHM and joined with " 到 " between
            // them.
            activityTimeTv.setText(ToolsUtil.returnYMDHM(table1Bean.getActivityStartDateTime())+" 到 " +ToolsUtil.returnYMDHM(table1Bean.getActivityEndDateTime()));
            activityPlaceTv.setText(table1Bean.getActivityAddress());
            // Shows the applied count over the limit, e.g. 12 applied out of 30 gives "12/30".
            activityNumTv.setText(table1Bean.getApplyUserQty()+"/"+table1Bean.getMaxUserQty());
            activityEndTimeTv.setText(""+ ToolsUtil.returnYMDHM(table1Bean.getApplyEndDateTime()));
            activitySponsorTv.setText(table1Bean.getSponsor());
            // Renders the HTML string directly as UTF-8 text/html with an empty base URL, rather
            // than fetching a page.
            webView.loadDataWithBaseURL("", table1Bean.getHtmlContent(), "text/html", "UTF-8", "");
        }

    }
}
