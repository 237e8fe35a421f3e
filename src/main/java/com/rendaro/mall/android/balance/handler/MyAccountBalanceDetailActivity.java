/*
 * Lists the prepaid-card transaction log, filtered by type through a popup opened from the top
 * bar's right-hand label. currentType is the shared state: a popup selection sets it and fetches
 * at once, and onResume fetches again with the last choice. Each response replaces the contents of
 * balanceDetailVOList in place, which is the same list the adapter renders, and then the adapter
 * is notified. BalanceDetailAdapter renders each entry as a recharge or a consumption, with a
 * signed, coloured amount and a reformatted timestamp.
 */
package com.rendaro.mall.android.balance.handler;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.balance.vo.BalanceDetailVO;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DateUtil;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.view.CommonEmptyView;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.view.decoration.WrapContentLinearLayoutManager;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.model.HttpParams;
import com.qmuiteam.qmui.util.QMUISpanHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 余额 - 明细
 */
public class MyAccountBalanceDetailActivity extends BaseActivity {
    TopBarView topBar;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout titleLayout;
    /**
     * This exact list instance is handed to the adapter, so it must be cleared and refilled rather
     * than reassigned, or the adapter keeps showing the old list.
     */
    List<BalanceDetailVO.TableBean> balanceDetailVOList = new ArrayList<>();
    BalanceDetailAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Index into the popup's types array (0 all, 1 recharge, 2 consumption); it is sent unchanged
     * as the LogType parameter.
     */
    int currentType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base_recycler_view);
        titleLayout = findViewById(R.id.title_layout);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        // The top bar is inflated separately and added into title_layout, and topBar is then
        // looked up inside that inflated view.
        View titleView = LayoutInflater.from(this).inflate(R.layout.common_top_bar, null);
        titleLayout.addView(titleView);
        topBar = titleView.findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.account_balance_detail));
        // This plain label is replaced in onPostCreate by the same text with a down-arrow icon.
        topBar.setRightText("全部");
        topBar.setLeftOnClickListener(v -> finish());
        topBar.setRightOnClickListener(v -> showTypePop());

        // Pull-to-refresh is turned off, so data reloads only on resume and on a filter change.
        swipeRefreshLayout.setEnabled(false);
        adapter = new BalanceDetailAdapter(R.layout.item_balance_detail, balanceDetailVOList);
        // The adapter shows this view whenever the list is empty, for example when a filter
        // returns no rows.
        adapter.setEmptyView(setEmptyView());

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Label plus down-arrow drawable with a 5dp gap; it is rebuilt the same way whenever the
        // selected type or the arrow direction changes.
        topBar.ivRight.setText(QMUISpanHelper.generateSideIconText(false, DeviceUtil.dip2px(this, 5.0F), "全部", getResources().getDrawable(R.drawable.arrow_down)));
    }

    private void showTypePop() {
        final String[] types = {"全部", "充值", "消费"};
        // The popup and its list are built on the first tap only and reused afterwards; the item
        // listener captures the local types array.
        if (popupWindow == null) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_simple, types);
            ListView listView = new ListView(this);
            listView.setAdapter(arrayAdapter);
            listView.setDividerHeight(0);
            // Picking a row updates the label with a down arrow, stores the position and fetches;
            // for example, tapping the third row sets currentType to 2 and sends LogType "2".
            listView.setOnItemClickListener((parent, view, position, id) -> {
                topBar.ivRight.setText(QMUISpanHelper.generateSideIconText(false, DeviceUtil.dip2px(MyAccountBalanceDetailActivity.this, 5.0F), types[position],
                        getResources().getDrawable(R.drawable.arrow_down)));
                currentType = position;
                requestData(currentType);
                popupWindow.dismiss();
            });

            popupWindow = new PopupWindow(this);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // The width is a fifth of the screen, e.g. 216px on a 1080px-wide screen.
            popupWindow.setWidth(AppStatic.screenWidth / 5);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setElevation(10);
            popupWindow.setContentView(listView);
            // Together with the background drawable set above, this lets a touch outside the popup
            // dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);

        }

        // The label acts as a toggle: a tap while the popup is open closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Placed at the window's top-end corner, offset 20dp from the right and 65dp down; the
            // anchor view supplies only the window token.
            popupWindow.showAtLocation(topBar.ivRight, Gravity.END | Gravity.TOP, ToolsUtil.dip2px(this, 20), ToolsUtil.dip2px(this, 65));
            // The arrow flips up while the popup is open; an item selection sets it back to down.
            topBar.ivRight.setText(QMUISpanHelper.generateSideIconText(false, DeviceUtil.dip2px(this, 5.0F), types[currentType], getResources().getDrawable(R.drawable.arrow_up)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData(currentType);
    }

    private void requestData(int logType) {
        HttpParams params = new HttpParams();
        params.put("LogType", String.valueOf(logType));
        request("/PrePayCard/PrePayCardLog_Select.ashx")
                .params(params)
                .execute(new HttpCallBack<BalanceDetailVO>(this, true, true) {
                    @Override
                    public void onSuccess(BalanceDetailVO data) {
                        // The previous rows are dropped before the new table is added, so
                        // switching filters never mixes the results of two types.
                        balanceDetailVOList.clear();
                        balanceDetailVOList.addAll(data.getTable());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    class BalanceDetailAdapter extends BaseQuickAdapter<BalanceDetailVO.TableBean, BaseViewHolder> {

        public BalanceDetailAdapter(int layoutResId, @Nullable List<BalanceDetailVO.TableBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BalanceDetailVO.TableBean item) {
            // Defaults cover every LogType other than "1": dark grey with a minus sign. For
            // example, LogType "1" with Amount "50" shows "+50.00" in orange-red, and LogType "2"
            // with Amount "12.3" shows "-12.30" in grey.
            int valueColor = Color.parseColor("#333333");
            String signed = "-";
            if (item.getLogType().equals("1")) {
                helper.setText(R.id.tv_type, "充值");
                valueColor = Color.parseColor("#ff4800");
                signed = "+";
            } else {
                helper.setText(R.id.tv_type, "消费");
            }
            helper.setTextColor(R.id.tv_value, valueColor);
            // The amount must be a numeric string, because Double.valueOf throws on anything else.
            helper.setText(R.id.tv_value, String.format(Locale.CHINA, "%s%.2f", signed, Double.valueOf(item.getAmount())));

            try {
                // The server timestamp is parsed with DateUtil.SDF and reformatted as "yyyy.MM.dd
                // HH:mm"; on a ParseException the trace is printed and tv_time is not set for that
                // row.
                Date date = DateUtil.SDF.parse(item.getCreatedDate());
                SimpleDateFormat localSDF = new SimpleDateFormat("yyyy.MM.dd  HH:mm", Locale.CHINA);
                helper.setText(R.id.tv_time, localSDF.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the empty-state view with the no_data_detail drawable; it is called once from
     * onCreate.
     */
    public View setEmptyView() {
        return new CommonEmptyView(this, getResources().getDrawable(R.drawable.no_data_detail));
    }

}
