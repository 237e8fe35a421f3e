/*
 * Shows the customer's points exchange records as a paged pull-to-refresh list, fetching pageSize
 * rows per request. onPostResume and onRefresh reset to page 1, and onLoadMore asks for the next
 * page. The callback in loadData either replaces or extends listToShow, which the adapter shares.
 * Footer text, load-more availability and the empty view are all recomputed from each response.
 */
package com.rendaro.mall.android.user.handler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.CustomerPointExchangeListCallBackListener;
import com.rendaro.mall.android.user.service.UserServiceImpl;
import com.rendaro.mall.android.user.view.PointsExchangeRecordItemLayout;
import com.rendaro.mall.android.user.vo.CostomerPointExchangeRecordVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.com.cctest.view.XListView;

/**
 * 积分兑换记录
 */
public class PointsExchangeRecordListActivity extends BaseActivity
		implements XListView.IXListViewListener {

	private TopBarView topBar;
	/**
	 * 1-based number of the last page requested.
	 */
	private int currentPage = 1;
	private final int pageSize = 10;
	private LinearLayout ll_no_record;
	/**
	 * Original divider height, kept so it can be restored after it is set to 0 for the empty view.
	 */
	private int listDividerHeight;

	private ArrayList<CostomerPointExchangeRecordVO> listToShow = new ArrayList<CostomerPointExchangeRecordVO>();
	private ExchangeRecordAdapter adapter;
	private XListView xlv_exchenge_records;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_exchange_records_list);
		initView();
	}

	private void initView() {
		ll_no_record = (LinearLayout) findViewById(R.id.ll_no_record);
		this.xlv_exchenge_records = (XListView) findViewById(R.id.xlv_exchenge_records);
		listDividerHeight = xlv_exchenge_records.getDividerHeight();
		this.xlv_exchenge_records.setPullRefreshEnable(true);
		this.xlv_exchenge_records.setPullLoadEnable(false);
		this.xlv_exchenge_records.setXListViewListener(this);
		ll_no_record.setVisibility(View.GONE);
		// Both the list and the empty view stay hidden until the first response arrives.
		xlv_exchenge_records.setVisibility(View.GONE);
		this.topBar = (TopBarView) findViewById(R.id.topBar);
		this.topBar.setTitle("兑换记录");
		adapter = new ExchangeRecordAdapter(this,
				new ArrayList<CostomerPointExchangeRecordVO>());
		xlv_exchenge_records.setAdapter(adapter);
		
		ToolsUtil.onDoubleClick(topBar.tvTitle, new ToolsUtil.OnDoubleClickListener() {
			
			@Override
			public void onDoubleClick(View v) {
				xlv_exchenge_records.smoothScrollToPosition(0);
			}
		});
	}

	private void loadData(final int p) {
		// A fresh service per call gives each request its own listener, which captures the page
		// number p it asked for.
		final UserServiceImpl service = new UserServiceImpl();
		service
				.setCustomerPointExchangeListCallBackListener(new CustomerPointExchangeListCallBackListener() {
					@Override
					public void onSuccess(
							ResultBusinessVO<List<CostomerPointExchangeRecordVO>> resultVO) {
						HideLoadingDialog();
						xlv_exchenge_records.setPullLoadEnable(true);
						xlv_exchenge_records.setVisibility(View.VISIBLE);
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
						xlv_exchenge_records.setRefreshTime(sdf
								.format(new Date(System.currentTimeMillis())));
						xlv_exchenge_records.stopLoadMore();
						xlv_exchenge_records.stopRefresh();
						List<CostomerPointExchangeRecordVO> data = resultVO
								.getData();
						// Page 1 replaces the list; later pages append to it.
						if (p == 1) {
							listToShow.clear();
							xlv_exchenge_records.setFooterText("查看更多");
						}
						listToShow.addAll(data);
						adapter.setList(listToShow);
						adapter.notifyDataSetChanged();
						// A page shorter than 10 rows means there is no more data; if a later page
						// is empty while rows are already shown, the "no more" text replaces the
						// last-page text.
						if (data.size() < pageSize) {
							xlv_exchenge_records.setFooterText("已经是最后一页了哦");
						}
						if (data.size() == 0 && listToShow.size() != 0) {
							xlv_exchenge_records.setFooterText("没有更多了");
						}
						// Load more is disabled only when the whole list is shorter than one page:
						// page 1 with 7 rows turns it off, but 10 + 3 rows keep it on with the
						// last-page footer.
						if (listToShow.size() < pageSize) {
							xlv_exchenge_records.setPullLoadEnable(false);
						}
						// With no rows at all, the empty view is shown and dividers are hidden.
						if (listToShow.size() == 0) {
							ll_no_record.setVisibility(View.VISIBLE);
							xlv_exchenge_records.setDividerHeight(0);
						} else {
							ll_no_record.setVisibility(View.GONE);
							xlv_exchenge_records.setDividerHeight(listDividerHeight);
						}
					}

					@Override
					public void onFailure(ServiceException exception) {
						HideLoadingDialog();
						// A failed later page rolls currentPage back so the next load-more asks
						// for it again: if page 3 fails, currentPage becomes 2 and the next
						// onLoadMore requests 3. The check p == currentPage skips the rollback if
						// another request has moved currentPage since.
						if (p > 1 && p == currentPage) {
							currentPage = p - 1;
						}
						ll_no_record.setVisibility(View.VISIBLE);
						xlv_exchenge_records.setVisibility(View.VISIBLE);
						xlv_exchenge_records.stopLoadMore();
						xlv_exchenge_records.stopRefresh();
					}
				});
		service.getCustomerPointExchangeList(p, pageSize);
	}

	@Override
	protected void onPostResume() {
		// Every resume, including a return from another screen, reloads page 1 and replaces what
		// was shown.
		ShowLoadingDialog(this);
		currentPage = 1;
		loadData(1);
		super.onPostResume();
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		loadData(1);
	}

	@Override
	public void onLoadMore() {
		// The counter is advanced before the request; onFailure undoes it if that page fails.
		currentPage += 1;
		loadData(currentPage);
	}

	public class ExchangeRecordAdapter extends BaseAdapter {
		private List<CostomerPointExchangeRecordVO> list;
		private Context context;

		public void setList(List<CostomerPointExchangeRecordVO> list) {
			this.list = list;
		}

		public ExchangeRecordAdapter(Context context,
				List<CostomerPointExchangeRecordVO> list) {
			super();
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CostomerPointExchangeRecordVO getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CostomerPointExchangeRecordVO item = list.get(position);
			PointsExchangeRecordItemLayout view = null;
			// Recycled rows are reused as PointsExchangeRecordItemLayout and refilled with the
			// record at this position.
			if (convertView == null) {
				view = new PointsExchangeRecordItemLayout(context);
			} else {
				view = (PointsExchangeRecordItemLayout) convertView;
			}
			view.setRecordVO(item);
			return view;
		}

	}
}
