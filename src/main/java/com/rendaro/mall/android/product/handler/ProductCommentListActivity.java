/*
 * Lists customer comments for a product variant or for an order, in a pull-to-refresh list loaded
 * page by page through CustomerCommentService. onCreate picks the mode from the intent:
 * "ProDuctPager" with a positive ProductVariantID loads 30 per page, and otherwise "OrderPager"
 * with a non-empty OrderCode loads 5 per page. It then registers a result listener and requests
 * page 1. If neither mode applies, it shows a toast and finishes. Pull-down reloads page 1, and
 * pull-up requests the next page until commentCounts is used up. Each successful result goes to
 * bindComment. searchParameter, listPagerVO and commentCounts are shared between the callbacks and
 * the refresh listener.
 */
package com.rendaro.mall.android.product.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DateUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.view.MyPopupWindow;
import com.rendaro.mall.android.common.view.TopBarView;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.user.service.CustomerCommentService;
import com.rendaro.mall.android.user.service.CustomerCommentServiceGetListCallBackListener;
import com.rendaro.mall.android.user.service.CustomerCommentServiceImpl;
import com.rendaro.mall.android.user.service.HeadPicServiceImpl;
import com.rendaro.mall.android.user.vo.CommentSearchParameter;
import com.rendaro.mall.android.user.vo.CustomerCommentListPagerVO;
import com.rendaro.mall.android.user.vo.CustomerCommentVO;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商品评价列表
 */
public class ProductCommentListActivity extends BaseActivity implements View.OnClickListener {
    static final String tag = "ProductCommentActivity";
    /**
     * Message code that myHandler turns into onRefreshComplete when pull-up finds no further page.
     */
    private static final int pullToRefreshStop = 1234;
    Resources res;
    TopBarView topBar;
    ListView lvOrders;
    OrdersAdapter adapter;
    PullToRefreshListView pullToRefreshListView;
    /**
     * Backing list shared with OrdersAdapter. bindComment changes it in place and then notifies
     * the adapter.
     */
    List<CustomerCommentVO> list;
    TextView tvRecordCount;
    TextView tvEmpty;

    CustomerCommentService customerCommentService;
    CommentSearchParameter searchParameter;
    /**
     * The latest page returned by the service. Pull-up continues from its pageIndex. It stays null
     * until the first success, and until then pull-up does nothing.
     */
    CustomerCommentListPagerVO listPagerVO;

    /**
     * Total number of comments, used with the page size to find the last page.
     */
    private int commentCounts;
    private long productVariantID;
    /**
     * Holds only the most recently decoded avatar. getView overwrites it for each row with a
     * picture, so onClick and onDestroy recycle just that last one.
     */
    Bitmap bitmap;


    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == pullToRefreshStop) {
                pullToRefreshListView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft: {
                onBackPressed();
                // The adapter is detached before recycling, so the list no longer draws rows with
                // that bitmap.
                if (bitmap != null && !bitmap.isRecycled()) {
                    lvOrders.setAdapter(null);
                    bitmap.recycle();
                }
                finish();
                break;
            }
            case R.id.ivRight: {
                // The popup is created on the first tap and reused after that. Each tap toggles it
                // between shown and dismissed.
                if (myPopupWindow == null) {
                    myPopupWindow = new MyPopupWindow(ProductCommentListActivity.this, true);
                }
                if (myPopupWindow.isShowing()) {
                    myPopupWindow.dismiss();
                } else {
                    myPopupWindow.showAsDropDown(topBar.ivRight, 0, AppStatic.dp2px(-7));
                }
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_product_comment_list);
        res = getResources();
        topBar = findViewById(R.id.topBar);
        topBar.setLeftOnClickListener(this);
        topBar.ivRight.setVisibility(View.GONE);
        tvRecordCount = findViewById(R.id.tvRecordCount);
        tvEmpty = findViewById(R.id.tvEmpty);
        pullToRefreshListView = findViewById(R.id.pullToRefreshListView);
        lvOrders = pullToRefreshListView.getRefreshableView();
        // tvEmpty replaces the list whenever the adapter has no rows, including before the first
        // page arrives.
        lvOrders.setEmptyView(tvEmpty);
        this.initViewPartyList();
        list = new ArrayList<>();
        adapter = new OrdersAdapter(this, list);
        lvOrders.setAdapter(adapter);

        Intent intent = getIntent();
        // Product mode needs both the "ProDuctPager" extra and a positive ProductVariantID. If
        // either is missing, control falls through to the order-mode check.
        if (intent.hasExtra("ProDuctPager")) {
            productVariantID = intent.getLongExtra("ProductVariantID", 0);
            // In this mode the total comes only from the caller. A missing CommentCounts makes it
            // 0, so the first pull-up already counts as the last page.
            commentCounts = intent.getIntExtra("CommentCounts", 0);
            if (productVariantID > 0) {
                searchParameter = new CommentSearchParameter();
                searchParameter.setPageSize(30);
                searchParameter.setProductVariantID(productVariantID);
                // An optional non-empty order code narrows the product's comments to one order.
                if (intent.hasExtra("OrderCode")) {
                    String orderCode = intent.getStringExtra("OrderCode");
                    if (!TextUtils.isEmpty(orderCode)) {
                        searchParameter.setOrderCode(orderCode);
                    }
                }
                customerCommentService = new CustomerCommentServiceImpl();
                customerCommentService.setCustomerCommentServiceGetListCallBackListener(new CustomerCommentServiceGetListCallBackListener() {
                    @Override
                    public void OnSuccess(ResultBusinessVO<CustomerCommentListPagerVO> resultBusinessVO) {
                        // Both callbacks stop the pull animation and hide the loading dialog,
                        // whatever the outcome, so a failed load never leaves the list stuck
                        // refreshing.
                        pullToRefreshListView.onRefreshComplete();
                        HideLoadingDialog();
                        if (resultBusinessVO.isSuccess()) {
                            listPagerVO = resultBusinessVO.getData();
                            // The header shows the caller's count, not a number from the server.
                            tvRecordCount.setText(String.format("评价（%s）", commentCounts));
                            bindComment(listPagerVO.getList(), listPagerVO.getPageIndex());
                        } else {
                            toast("检索失败");
                        }
                    }

                    @Override
                    public void OnFailure(ServiceException se) {
                        HideLoadingDialog();
                        pullToRefreshListView.onRefreshComplete();
                        toast("获取数据失败");
                        se.printStackTrace();
                    }
                });
                // The request is only started here, and the result arrives later in the listener.
                // The return skips the parameter-error exit below.
                this.getList(searchParameter);
                ShowLoadingDialog(this);
                return;
            }
        }
        if (intent.hasExtra("OrderPager")) {
            String orderCode = intent.getStringExtra("OrderCode");
            // The CreatedDate value is read but not kept.
            intent.getStringExtra("CreatedDate");
            if (!TextUtils.isEmpty(orderCode)) {
                topBar.setTitle("我的评价");
                searchParameter = new CommentSearchParameter();
                searchParameter.setPageSize(5);
                searchParameter.setOrderCode(orderCode);
                // Optional filters. Each is set only when its extra is present, and an extra
                // without a value gives 0.
                if (intent.hasExtra("OrderItemID")) {
                    long orderItemID = intent.getLongExtra("OrderItemID", 0);
                    searchParameter.setOrderItemID(orderItemID);
                }
                if (intent.hasExtra("ProductVariantID")) {
                    long productVariantID = intent.getLongExtra("ProductVariantID", 0);
                    searchParameter.setProductVariantID(productVariantID);
                }
                customerCommentService = new CustomerCommentServiceImpl();
                customerCommentService.setCustomerCommentServiceGetListCallBackListener(new CustomerCommentServiceGetListCallBackListener() {
                    @Override
                    public void OnSuccess(ResultBusinessVO<CustomerCommentListPagerVO> resultBusinessVO) {
                        pullToRefreshListView.onRefreshComplete();
                        HideLoadingDialog();
                        if (resultBusinessVO.isSuccess()) {
                            listPagerVO = resultBusinessVO.getData();
                            // In this mode the header shows the server's record count, which
                            // also decides the last page on pull-up.
                            commentCounts = listPagerVO.getRecordCount();
                            tvRecordCount.setText(String.format("评价（%s）", listPagerVO.getRecordCount()));
                            bindComment(listPagerVO.getList(), listPagerVO.getPageIndex());
                        } else {
                            toast("检索失败");
                        }
                    }

                    @Override
                    public void OnFailure(ServiceException se) {
                        HideLoadingDialog();
                        pullToRefreshListView.onRefreshComplete();
                        toast("获取数据失败");
                        se.printStackTrace();
                    }
                });
                this.getList(searchParameter);
                ShowLoadingDialog(this);
                return;
            }
        }
        // Reached when neither mode found its required extras.
        toast("参数错误");
        finish();
    }

    private void initViewPartyList() {
        // BOTH enables pull-down (reload) as well as pull-up (next page).
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Updated at each pull, so the label shows the time of the latest load.
            String lastRefreshTime = DateUtil.parseToHHmmss(new Date());

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                lastRefreshTime = DateUtil.parseToHHmmss(new Date());
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + lastRefreshTime);
                // Going back to page 1 makes bindComment clear the list before adding the fresh
                // results.
                searchParameter.setPageIndex(1);
                getList(searchParameter);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                lastRefreshTime = DateUtil.parseToHHmmss(new Date());
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + lastRefreshTime);
                // No page has arrived yet, so there is no index to continue from. The refresh
                // indicator is left for a later callback to stop.
                if (listPagerVO == null)
                    return;
                int pageIndex = listPagerVO.getPageIndex();

                // The last page is ceil(commentCounts / pageSize). For example, 61 comments at 30
                // per page gives 3 pages, so loading stops at pageIndex 3. commentCounts is the
                // CommentCounts extra in product mode and the server's record count in order mode.
                if (pageIndex < Math.ceil(commentCounts / (searchParameter.getPageSize() * 1.0))) {
                    //下一页的
                    searchParameter.setPageIndex(++pageIndex);
                    getList(searchParameter);
                } else {
                    toast("已是最后一页");
                    //没有更多数据就停止刷新
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = pullToRefreshStop;
                            myHandler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Only starts the request. The result arrives through the listener registered in onCreate,
     * which must have set customerCommentService before the first call.
     */
    public void getList(CommentSearchParameter searchParameter) {
        customerCommentService.getList(searchParameter);
    }

    /**
     * Uses the pageIndex from the response, not the one requested. Page 1 replaces the rows, and
     * later pages append. For example, page 2 at 30 per page adds rows 31 to 60 after the first
     * 30.
     */
    private void bindComment(List<CustomerCommentVO> list, int pageIndex) {
        if (pageIndex == 1 && this.list != null) {
            this.list.clear();
        }
        for (CustomerCommentVO v : list) {
            this.list.add(v);
        }
        adapter.notifyDataSetChanged();
        // Only a fresh first page scrolls back to the top. Appended pages keep the user's place.
        if (pageIndex == 1)
            lvOrders.setSelection(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is set to null after recycling so it is not recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private class OrdersAdapter extends BaseAdapter {
        LayoutInflater inflater;
        private List<CustomerCommentVO> mylist;
        LinearLayout.LayoutParams params;


        /**
         * The reply text is wrapped in a grey font tag and rendered through Html.fromHtml.
         */
        String string_ReplyComment = "<font color='#999999'>%s</font>";


        OrdersAdapter(Context context, List<CustomerCommentVO> list) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mylist = list;
            params = new LinearLayout.LayoutParams(AppStatic.dp2px(75), AppStatic.dp2px(75));
            //设置右边距
            params.rightMargin = 10;
        }

        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public CustomerCommentVO getItem(int position) {
            return mylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerCommentVO order = mylist.get(position);

            ViewHolder holder;
            // A new row is inflated only when there is no recycled view. Otherwise the cached
            // holder is reused, and every field below is set again because recycled rows keep old
            // values.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_product_comment, parent, false);

                holder.ivHead = convertView.findViewById(R.id.ivHead);
                holder.ratingBar = convertView.findViewById(R.id.ratingBar);
                holder.tvComments = convertView.findViewById(R.id.tvComments);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvDate = convertView.findViewById(R.id.tvDate);
                holder.tvReplyComment = convertView.findViewById(R.id.tvReplyComment);
                holder.ll_ReplyComment2 = convertView.findViewById(R.id.ll_ReplyComment2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.ratingBar.setRating(order.getCommentLevel());
            holder.tvComments.setText(order.getComments());
            holder.tvName.setText(ToolsUtil.hideName(order.getNickName()));
            holder.tvDate.setText(order.getCreatedDate());
            // A non-empty reply shows both the reply text and its container. An empty reply hides
            // both, so a recycled row does not show a previous reply.
            if (order.getReplyComment().length() > 0) {
                holder.tvReplyComment.setText(Html.fromHtml("商家回复：" + String.format(string_ReplyComment, order.getReplyComment())));
                holder.tvReplyComment.setVisibility(View.VISIBLE);
                holder.ll_ReplyComment2.setVisibility(View.VISIBLE);
            } else {
                //隐藏商家回复
                holder.ll_ReplyComment2.setVisibility(View.GONE);
                holder.tvReplyComment.setVisibility(View.GONE);
            }
            // The avatar is decoded from the comment's picture content. Without content the
            // default head drawable is used, which also clears any picture from a recycled row.
            if (!TextUtils.isEmpty(order.getHeaderPicContent())) {
                bitmap = HeadPicServiceImpl.stringtoBitmap(order.getHeaderPicContent());
                holder.ivHead.setImageBitmap(bitmap);
            } else
                holder.ivHead.setImageResource(R.drawable.head);

            return convertView;
        }

        /**
         * Caches the row's child views so that getView skips findViewById for recycled rows.
         */
        protected class ViewHolder {
            protected QMUIRadiusImageView ivHead;
            protected RatingBar ratingBar;
            protected TextView tvComments;
            protected TextView tvName;
            protected TextView tvDate;
            protected TextView tvReplyComment;
            protected RelativeLayout ll_ReplyComment2;

        }

    }


}
