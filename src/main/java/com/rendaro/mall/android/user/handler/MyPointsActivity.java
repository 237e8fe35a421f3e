/*
 * Shows the logged-in member's point balance above one list that switches between the gift
 * catalogue and the point log. onCreate turns away a visitor without a login. Otherwise it builds
 * the views, registers both list callbacks on one UserServiceImpl and asks for the first gift
 * page, while onResume shows the cached balance and fetches it again. Each tab keeps its own list,
 * adapter and page number. A refresh or load-more request goes only to the tab shown, and its
 * callback replaces the list on page 1 or appends to it, stepping the page number back when a
 * later page fails.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.user.service.CustomerPointGiftListCallBackListener;
import com.rendaro.mall.android.user.service.CustomerPointLogListCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.vo.CustomerPointGiftVO;
import com.rendaro.mall.android.user.vo.CustomerPointLogVO;
import com.rendaro.mall.android.user.vo.MyAccountInfoVO;
import com.rendaro.mall.android.user.vo.UserVO;

import org.com.cctest.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的积分 (积分商城)
 * The member's points over two tabs: the gifts the points buy (a tap opens the gift's page, where
 * it is exchanged) and the point log. 兑换记录 on the top bar opens the exchange records. Needs a
 * login: without one the login page opens with "MyPoints", which comes back here afterwards.
 */
public class MyPointsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Pages are 1-based, 10 rows each.
     */
    private static final int pageSize = 10;

    TopBarView topBar;
    TextView tv_points;
    RadioGroup rg_points_tab;
    XListView xlv_points;
    LinearLayout ll_points_empty;
    TextView tv_points_empty;

    /**
     * setCallBack registers both list callbacks on this instance, so it must run before the first
     * loadGifts.
     */
    UserServiceImpl userService = new UserServiceImpl();

    /**
     * The adapters hold these same list objects, so the callbacks change the rows by editing them
     * and then calling notifyDataSetChanged.
     */
    private final List<CustomerPointGiftVO> giftList = new ArrayList<>();
    private final List<CustomerPointLogVO> logList = new ArrayList<>();
    private GiftAdapter giftAdapter;
    private LogAdapter logAdapter;
    /**
     * true while the gift tab is shown.
     */
    private boolean showGift = true;
    /**
     * Last page asked for on each tab. The callbacks read it to tell a first page, which replaces
     * the list, from a later one, which is appended.
     */
    private int giftPage = 1;
    private int logPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check comes before setContentView, so without a login no view is built and the
        // screen closes at once.
        if (!isLogined()) {
            Intent intent = new Intent(this, UserLoginActivity2.class);
            intent.putExtra("MyPoints", 1);
            gotoOther(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_my_points);
        initView();
        setCallBack();
        // The dialog is hidden by whichever gift callback answers, success or failure.
        ShowLoadingDialog(this);
        loadGifts(1);
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topBar);
        topBar.setTitle(R.string.user_points_title);
        topBar.setRightText("兑换记录");
        topBar.setLeftOnClickListener(this);
        topBar.setRightOnClickListener(this);
        tv_points = (TextView) findViewById(R.id.tv_points);
        rg_points_tab = (RadioGroup) findViewById(R.id.rg_points_tab);
        xlv_points = (XListView) findViewById(R.id.xlv_points);
        ll_points_empty = (LinearLayout) findViewById(R.id.ll_points_empty);
        tv_points_empty = (TextView) findViewById(R.id.tv_points_empty);

        giftAdapter = new GiftAdapter(this, giftList);
        logAdapter = new LogAdapter(this, logList);
        // Load-more stays off until a page comes back with a full pageSize rows; onPageLoaded
        // turns it on or off after each page.
        xlv_points.setPullRefreshEnable(true);
        xlv_points.setPullLoadEnable(false);
        xlv_points.setXListViewListener(this);
        // One list view serves both tabs; the tab listener swaps its adapter.
        xlv_points.setAdapter(giftAdapter);
        xlv_points.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only gift rows open a page. The list's header row shifts the positions, so the
                // row is read from the adapter view.
                Object item = parent.getItemAtPosition(position);
                // On the log tab, and for anything that is not a gift such as the header, a tap
                // opens nothing.
                if (showGift && item instanceof CustomerPointGiftVO) {
                    Intent intent = new Intent(MyPointsActivity.this, PointsExchangeGiftDetailWebActivity.class);
                    intent.putExtra("form", 0);
                    intent.putExtra(PointsExchangeGiftDetailWebActivity.GIFT, (CustomerPointGiftVO) item);
                    gotoOther(intent);
                }
            }
        });

        rg_points_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each switch reloads page 1 of the new tab, so its list and page number start
                // over even if that tab was loaded before.
                showGift = checkedId == R.id.rb_points_gift;
                xlv_points.setAdapter(showGift ? giftAdapter : logAdapter);
                ShowLoadingDialog(MyPointsActivity.this);
                if (showGift) {
                    loadGifts(1);
                } else {
                    loadLogs(1);
                }
            }
        });
    }

    private void setCallBack() {
        userService.setCustomerPointGiftListCallBackListener(new CustomerPointGiftListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<List<CustomerPointGiftVO>> result) {
                HideLoadingDialog();
                if (result.isSuccess()) {
                    // Page 1 comes from the first load, a tab switch or a refresh, and replaces
                    // what was there; later pages add on. Example: with giftPage 2 the first 10
                    // gifts stay and the next batch is appended.
                    if (giftPage == 1) {
                        giftList.clear();
                    }
                    giftList.addAll(result.getData());
                    giftAdapter.notifyDataSetChanged();
                    // A gift page that arrives while the log tab is shown still fills giftList,
                    // but leaves the list view's footer and empty view to the log tab.
                    if (showGift) {
                        onPageLoaded(result.getData().size(), giftList.isEmpty(), "暂无可兑换的礼品");
                    }
                } else {
                    // Stepping back makes the next load-more ask for the failed page again: a
                    // failed page 3 leaves giftPage at 2, so onLoadMore requests 3 once more. Page
                    // 1 is never stepped below.
                    if (giftPage > 1) {
                        giftPage--;
                    }
                    onPageFailed(result.getMsg());
                }
            }

            @Override
            public void onFailure(ServiceException error) {
                HideLoadingDialog();
                if (giftPage > 1) {
                    giftPage--;
                }
                onPageFailed("获取数据失败");
                error.printStackTrace();
            }
        });
        userService.setCustomerPointLogListCallBackListener(new CustomerPointLogListCallBackListener() {
            @Override
            public void onSuccess(ResultBusinessVO<List<CustomerPointLogVO>> result) {
                HideLoadingDialog();
                if (result.isSuccess()) {
                    if (logPage == 1) {
                        logList.clear();
                    }
                    logList.addAll(result.getData());
                    logAdapter.notifyDataSetChanged();
                    if (!showGift) {
                        onPageLoaded(result.getData().size(), logList.isEmpty(), "暂无积分明细");
                    }
                } else {
                    // Same step back as for gifts, on the log page number.
                    if (logPage > 1) {
                        logPage--;
                    }
                    onPageFailed(result.getMsg());
                }
            }

            @Override
            public void onFailure(ServiceException error) {
                HideLoadingDialog();
                if (logPage > 1) {
                    logPage--;
                }
                onPageFailed("获取数据失败");
                error.printStackTrace();
            }
        });
    }

    /**
     * A short page (fewer than pageSize rows) is the last one, so loading more stops.
     */
    private void onPageLoaded(int count, boolean empty, String emptyText) {
        // Ends whichever pull, refresh or load-more, led here, then stamps the refresh time as
        // hours, minutes and seconds.
        xlv_points.stopRefresh();
        xlv_points.stopLoadMore();
        xlv_points.setRefreshTime(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
        // Example: a page of 10 rows keeps load-more on; a page of 7 turns it off, since no
        // further page is expected.
        xlv_points.setPullLoadEnable(count >= pageSize);
        // Empty is judged on the whole list, so an empty later page after earlier rows keeps those
        // rows and hides the empty view.
        ll_points_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        tv_points_empty.setText(emptyText);
    }

    private void onPageFailed(String msg) {
        xlv_points.stopRefresh();
        xlv_points.stopLoadMore();
        // A failure with no message only ends the pull animation, with no toast; the rows and the
        // load-more setting stay as they were.
        if (!TextUtils.isEmpty(msg)) {
            toast(msg);
        }
    }

    private void loadGifts(int page) {
        // Set before the request goes out, so the callback sees which page it belongs to.
        giftPage = page;
        userService.getCustomerPointGiftList(page, pageSize);
    }

    private void loadLogs(int page) {
        logPage = page;
        userService.getCustomerPointLogList(page, pageSize);
    }

    /**
     * The points change with every exchange, so the member's info is fetched again on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without a cached user nothing is shown or fetched.
        final UserVO user = AppStatic.getUser();
        if (user == null) {
            return;
        }
        // The cached balance shows at once; the request below replaces it when an answer arrives.
        tv_points.setText(String.valueOf(user.getEarnedPoints()));
        request(UserServiceImpl.urlGetUserInfo).params("UserID", String.valueOf(user.getUserID()))
                .execute(new HttpCallBack<MyAccountInfoVO>(this) {
                    @Override
                    public void onSuccess(MyAccountInfoVO result) {
                        // Only the first row of Table is read; a missing or empty answer keeps the
                        // cached value on screen. The new value goes into the cached user object
                        // as well as the text view.
                        if (result != null && result.getTable() != null && result.getTable().size() > 0) {
                            user.setEarnedPoints(result.getTable().get(0).getEarnedPoints());
                            tv_points.setText(String.valueOf(user.getEarnedPoints()));
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 of the shown tab only; the other tab keeps its rows.
        if (showGift) {
            loadGifts(1);
        } else {
            loadLogs(1);
        }
    }

    @Override
    public void onLoadMore() {
        if (showGift) {
            // Asks for the page after the last one requested on the shown tab; if it fails, the
            // callback undoes the step.
            loadGifts(giftPage + 1);
        } else {
            loadLogs(logPage + 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ivRight:
                gotoOther(PointsExchangeRecordListActivity.class);
                break;
        }
    }

    /**
     * 积分礼品: picture, name, points and what is left.
     */
    private class GiftAdapter extends BaseAdapter {
        private final List<CustomerPointGiftVO> list;
        private final LayoutInflater inflater;

        GiftAdapter(Context context, List<CustomerPointGiftVO> list) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CustomerPointGiftVO getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, not gift ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; every field below is set again, so nothing from
            // the row's previous gift stays.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_points_gift, parent, false);
            }
            CustomerPointGiftVO item = list.get(position);
            // Stock above zero shows the count left, so 3 gives 剩余3件; zero or less shows 已兑完. The
            // points show with 积分 after the number.
            ImageView iv_gift_image = (ImageView) convertView.findViewById(R.id.iv_gift_image);
            ((TextView) convertView.findViewById(R.id.tv_gift_name)).setText(item.getGiftName());
            ((TextView) convertView.findViewById(R.id.tv_gift_points)).setText(String.format(Locale.CHINA, "%d积分", item.getExchangePoints()));
            ((TextView) convertView.findViewById(R.id.tv_gift_stock)).setText(item.getExchangeGiftQty() > 0
                    ? String.format(Locale.CHINA, "剩余%d件", item.getExchangeGiftQty())
                    : "已兑完");
            // Glide loads the picture into the reused ImageView with the app's shared options.
            Glide.with(MyPointsActivity.this)
                    .load(item.getGiftImagePath())
                    .apply(AppStatic.glide_options)
                    .into(iv_gift_image);
            return convertView;
        }
    }

    /**
     * 积分明细: what the points were for, when, and how many (negative for points spent).
     */
    private class LogAdapter extends BaseAdapter {
        private final List<CustomerPointLogVO> list;
        private final LayoutInflater inflater;

        LogAdapter(Context context, List<CustomerPointLogVO> list) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CustomerPointLogVO getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_points_log, parent, false);
            }
            CustomerPointLogVO item = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_log_memo)).setText(item.getMemo());
            // "yyyy-MM-ddTHH:mm:ss" shows with a space.
            ((TextView) convertView.findViewById(R.id.tv_log_date)).setText(item.getCreatedDate() == null ? "" : item.getCreatedDate().replace("T", " "));
            TextView tv_log_points = (TextView) convertView.findViewById(R.id.tv_log_points);
            // A positive amount gets a plus sign and red; zero and negative amounts show as they
            // are, in green. Example: 20 shows +20 in red, -50 shows -50 in green, 0 shows 0 in
            // green.
            tv_log_points.setText(item.getPoints() > 0 ? "+" + item.getPoints() : String.valueOf(item.getPoints()));
            tv_log_points.setTextColor(getResources().getColor(item.getPoints() > 0 ? R.color.user_red : R.color.user_green));
            return convertView;
        }
    }
}
