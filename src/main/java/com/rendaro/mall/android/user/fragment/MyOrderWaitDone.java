/*
 * Shows a paged, pull-to-refresh list of orders, queried with status type 3 and five orders per
 * page, and renders each order as a row with conditional pay, logistics, comment, cancel and
 * delete actions. initView must run first: it builds the shared order list, the adapter over it,
 * and the order service with cancel and delete listeners that hold the same list and adapter.
 * fetchData then resets to page 1 and calls getList, which asks ordersService for orders using the
 * fragment's own searchParameter. The two bind methods merge a page of results into that shared
 * list and notify the adapter. Row actions either start other activities or call ordersService and
 * show a loading dialog.
 */
package com.rendaro.mall.android.user.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ProductParse;
import com.rendaro.mall.android.common.view.AppleStyleConfirmDialog;
import com.rendaro.mall.android.common.vo.OrderDelStatus;
import com.rendaro.mall.android.user.handler.MyCommentedOrderActivity;
import com.rendaro.mall.android.user.handler.MyOrdersItemActivity;
import com.rendaro.mall.android.user.service.OrderCancelCallBackListenerVO;
import com.rendaro.mall.android.user.service.OrderDeleteCallBackListenerVO;
import com.rendaro.mall.android.user.vo.OrderCancelParaVO;
import com.rendaro.mall.android.user.vo.OrdersProductVO;
import com.rendaro.mall.android.user.vo.OrdersSearchParameter;
import com.rendaro.mall.android.user.vo.OrdersVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as lvOrders, searchParameter, ordersService, listOrderDelStatusKey and acitivity are
 * not declared here, so they come from BaseFragmentForOrder.
 */
public class MyOrderWaitDone extends BaseFragmentForOrder {

    /**
     * Created once in initView and also handed to the cancel and delete callback listeners and to
     * gotoMakeComment, so all of them refresh the same view.
     */
    OrdersAdapter adapter;

    /**
     * The one backing list shared by the adapter and the callback listeners. The bind methods
     * clear and fill it in place rather than replacing it, which keeps those held references
     * valid.
     */
    List<OrdersVO> list;
    static final int requestCodeComment = 1000;

    /**
     * Handles taps on product thumbnails, which getView marks with productImgId and tags with
     * their OrdersProductVO.
     */
    private class OnclickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == productImgId) {
                OrdersProductVO p = (OrdersProductVO) v.getTag();
                // 赠品不跳转商品详情
                if (p.getPromotionGiftItemID() > 0) return;
                long id = p.getProductVariantID();
                // Converts the order line into a product object with ProductParse and opens its
                // detail page keyed by the variant id.
                gotoProductDetail(ProductParse.praseOrdersProductItemProductVO(p), id, 0L, 0L, false);

            }
        }
    }

    /**
     * Page 1 means a fresh query, so the list is emptied and the view scrolled to the top. Later
     * pages append. Example: page 1 with 5 orders leaves 5 rows, and page 2 with 5 more gives 10.
     * The null check only matters before initView has created the list.
     */
    @Override
    public void bindProduct(List<OrdersVO> mylist, int PageIndex) {
        if (PageIndex == 1 && list != null) {
            list.clear();
            lvOrders.setSelection(0);
        }

        for (OrdersVO item : mylist) {
            list.add(item);
        }

        adapter.notifyDataSetChanged();

    }

    private class OrdersAdapter extends BaseAdapter {

        @Override
        public long getItemId(int position) {
            // Always 0. The item click handler looks orders up by position, not by id.
            return 0;
        }

        private List<OrdersVO> mylist;
        LayoutInflater inflater;


        LinearLayout.LayoutParams params;

        /**
         * Keeps a reference to the caller's list, so changes the fragment makes to it show up
         * after notifyDataSetChanged.
         */
        OrdersAdapter(Context context, List<OrdersVO> mylist) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mylist = mylist;
        }

        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public OrdersVO getItem(int position) {
            return mylist.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OrdersVO item = getItem(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_my_orders, parent, false);
            }

            // The holder is cached in the row's tag, so the findViewById lookups run once per
            // inflated row, not on every bind.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.amountPaidLayout = (LinearLayout) convertView.findViewById(R.id.amount_paid_layout);
                holder.tvOrderCode = (TextView) convertView.findViewById(R.id.tvOrderCode);
                holder.tvAmountPaid = (TextView) convertView.findViewById(R.id.tvAmountPaid);
                holder.tvCreatedDate = (TextView) convertView.findViewById(R.id.tvCreatedDate);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.llProdImgItems = (LinearLayout) convertView.findViewById(R.id.llProdImgItems);
                holder.tvCancel = (TextView) convertView.findViewById(R.id.tvCancel);
                holder.tvSaleChannel = (TextView) convertView.findViewById(R.id.tvSaleChannel);
                holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
                holder.order_logistics = (TextView) convertView.findViewById(R.id.order_logistics);
                holder.order_submit_btn = (TextView) convertView.findViewById(R.id.order_submit_btn);
                holder.btnDel = (ImageView) convertView.findViewById(R.id.btnDel);
                holder.iv_yugoudingd = (ImageView) convertView.findViewById(R.id.iv_yugoudingd);
                convertView.setTag(holder);
            }

            // When the holder reports isNeedInflate, the row is restored to wrap-content height
            // and made visible, then the flag is cleared so this runs only once.
            if (holder.isNeedInflate()) {

                convertView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                convertView.setVisibility(View.VISIBLE);
                convertView.requestLayout();
                holder.setNeedInflate(false);
            }
            //"未付款"状态的订单才出现 去支付 操作
            if (item.getStatus().equals("未付款")) {
                holder.order_submit_btn.setVisibility(View.VISIBLE);
                holder.order_logistics.setVisibility(View.GONE);
            } else {
                holder.order_submit_btn.setVisibility(View.GONE);
                holder.order_logistics.setVisibility(View.VISIBLE);
            }
            //已撤单的订单不显示右侧操作按钮
            if (item.getStatus().equals("已撤单")) {
                holder.order_submit_btn.setVisibility(View.GONE);
                holder.order_logistics.setVisibility(View.GONE);
            }
            //StoreDirect 渠道的订单不出现 物流跟踪 按钮
            if (item.getChannelCode().equals("StoreDirect")) {
                holder.order_logistics.setVisibility(View.GONE);
            }
            //去支付
            holder.order_submit_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyOrdersItemActivity.class);
                    intent.putExtra("OrderCode", item.getOrderCode());
                    intent.putExtra("ORDER_ACTIVITY", "ORDER_ACTIVITY");
                    startActivity(intent);
                }
            });
            holder.tvOrderCode.setText(item.getOrderCode());
            holder.tvStatus.setText(item.getStatus());

            // When the price is hidden, the amount text is still reset so a recycled row keeps no
            // earlier order's amount. Otherwise an amount of 12.5 is shown as ￥12.50.
            if (item.getIsShowPrice() == 0) {
                holder.amountPaidLayout.setVisibility(View.GONE);
                holder.tvAmountPaid.setText("0");
            } else {
                holder.amountPaidLayout.setVisibility(View.VISIBLE);
                holder.tvAmountPaid.setText(String.format("￥%#.2f", item.getAmountPaid()));
            }
            //订单创建日期
            holder.tvCreatedDate.setText(item.getCreatedDate());

            holder.tvSaleChannel.setText(item.getSaleChannelName());
            holder.tvComment.setText(item.isIsCommented() ? "已评价" : "未评价");
            // The comment entry appears only when the delete-status key equals the string form of
            // OrderDelStatus.FinishInAccount or OrderDelStatus.Done. For any other key it is
            // hidden.
            if (item.getOrderDelStatusKey().equals(String.valueOf(OrderDelStatus.FinishInAccount)) || item.getOrderDelStatusKey().equals(String.valueOf(OrderDelStatus.Done))) {
                holder.tvComment.setVisibility(View.VISIBLE);
                holder.tvComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A commented order opens the commented-order page. Otherwise what holds
                        // the tabs starts a new comment.
                        if (item.isIsCommented()) {
                            Intent intent = new Intent(getActivity(), MyCommentedOrderActivity.class);
                            intent.putExtra("OrderCode", item.getOrderCode());
                            intent.putExtra("OrderPager", "OrderPager");
                            intent.putExtra("CreatedDate", item.getCreatedDate());
                            gotoOther(intent);
                        } else {
                            gotoMakeComment(item, adapter);
                        }
                    }
                });
            } else {
                holder.tvComment.setVisibility(View.GONE);
            }
            holder.order_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the order code and the order's share-icon flag to the logistics page.
                    gotoLogisticsActivity(item.getOrderCode(), item.getIsShareIcon());
                }
            });


            // Cancelling is offered only when all three hold: the key is in listOrderDelStatusKey,
            // the order is not already cancelled, and the server flag ShowCancelBtn is 1.
            if (listOrderDelStatusKey.contains(item.getOrderDelStatusKey())
                    && !item.getIsOrderCancelled()
                    && item.getShowCancelBtn() == 1) {
                holder.tvCancel.setVisibility(View.VISIBLE);
                // The tapped row is captured here so cancelOrder receives it together with the
                // order.
                final View view = convertView;

                holder.tvCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OrderCancelParaVO cancelPara = new OrderCancelParaVO();

                                cancelPara.setOrderCode(item.getOrderCode());

                                // The cancel request carries the order's version along with its
                                // code.
                                cancelPara.setVersion(item.getVersion());
                                ordersService.cancelOrder(cancelPara, item, view);
                                dialog.dismiss();
                                ((BaseActivity) getActivity()).ShowLoadingDialog(getActivity());
                            }
                        };
                        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        // Confirming with "是的" sends the cancel request. "取消" only closes the
                        // dialog.
                        SimpleAlertDialog("订单取消", "确定要取消当前订单吗？", "是的", ok, "取消", cancel);
                    }
                });
            } else {
                holder.tvCancel.setVisibility(View.GONE);
            }

            // 加载商品图片
            holder.llProdImgItems.removeAllViews();

            // Recycled rows still hold the previous order's thumbnails, so the container is
            // emptied before one image per product line is added.
            for (final OrdersProductVO itemVO : item.getListProduct()) {

                ImageView productImage = new ImageView(getActivity());
                productImage.setImageResource(R.drawable.ic_product);
                // The fixed id lets OnclickEvent recognise thumbnails, and the tag carries the
                // product line it needs.
                productImage.setId(productImgId);
                productImage.setOnClickListener(new OnclickEvent());

                // Each thumbnail is 170 by 170 pixels. It shows the ic_product placeholder until
                // Glide loads the image path with the shared AppStatic options.
                productImage.setLayoutParams(new Gallery.LayoutParams(170, 170));
                productImage.setTag(itemVO);
                Glide.with(MyOrderWaitDone.this).load(itemVO.getItemImagePath()).apply(AppStatic.glide_options).into(productImage);


                holder.llProdImgItems.addView(productImage);
            }
            // The delete icon is shown only for the FinishInAccount, OrderCanceled and Done keys.
            switch (item.getOrderDelStatusKey()) {
                case "FinishInAccount":
                case "OrderCanceled":
                case "Done":
                    holder.btnDel.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.btnDel.setVisibility(View.GONE);
                    break;
            }
            final View view = convertView;
            holder.btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming calls deleteOrder with the order and its row, then shows the
                    // loading dialog. The negative button only closes the dialog.
                    new AppleStyleConfirmDialog(acitivity) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            ordersService.deleteOrder(item.getOrderCode(), item, view);
                            dialog.dismiss();
                            ((BaseActivity) MyOrderWaitDone.this.getActivity()).ShowLoadingDialog(MyOrderWaitDone.this.getActivity());
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    }.showDialog("提示", "确定要删除当前订单吗？", "确定", "取消");
                }
            });
            // The pre-sale badge is shown only when IsPreSale is 1.
            if (item.getIsPreSale() == 1) {
                holder.iv_yugoudingd.setVisibility(View.VISIBLE);
            } else {
                holder.iv_yugoudingd.setVisibility(View.GONE);
            }
            return convertView;
        }

        protected class ViewHolder extends BaseViewHolder {
            protected LinearLayout amountPaidLayout;
            protected TextView tvAmountPaid;
            protected TextView tvCreatedDate;
            protected TextView tvStatus;
            protected TextView tvOrderCode;
            protected TextView tvCancel;
            protected TextView tvComment;
            protected TextView tvSaleChannel;
            protected LinearLayout llProdImgItems;
            protected TextView order_submit_btn;
            protected TextView order_logistics;
            protected ImageView btnDel;
            protected ImageView iv_yugoudingd;

        }
    }

    private boolean isPrepared;

    @Override
    public void fetchData() {
        if (AppStatic.isLogined()) {
            lvOrders.setSelection(0);
            searchParameter.setPageIndex(1);
            getList(searchParameter);
        }
    }

    @Override
    protected void getList(OrdersSearchParameter parameter) {
        // The parameter argument is never read. The request is made after setCallBackListen(0),
        // whereas makeUpTheNumber uses 1.
        setCallBackListen(0);

        // 始终使用本页的查询参数
        ordersService.getList(searchParameter);
    }

    @Override
    public void makeUpTheNumber(OrdersSearchParameter param) {
        // Unlike getList, this sends the caller's parameter object as it is.
        setCallBackListen(1);
        ordersService.getList(param);
    }

    /**
     * Follows the same page-1 clearing rule as bindProduct and notifies the adapter, but does not
     * reset the scroll position.
     */
    @Override
    public void bindProductForOne(List<OrdersVO> mylist, int PageIndex) {


        if (PageIndex == 1 && list != null)
            list.clear();


        // Appends the whole page in one call. The effect is the same as the loop in bindProduct.
        list.addAll(mylist);
        adapter.notifyDataSetChanged();

    }

    /**
     * The order of steps matters. searchParameter must exist before initViewPullRefresh receives
     * it, and the list and adapter must exist before the callback listeners are built around them.
     * initordersService must run before the listeners are set on the service.
     */
    private void initView(View view) {

        searchParameter = new OrdersSearchParameter();
        // Each request asks for 5 orders with order status type 3.
        searchParameter.setPageSize(5);
        searchParameter.setOrderStatusType(3);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        initViewPullRefresh(pullToRefreshListView, searchParameter, listPagerVO);
        lvOrders = pullToRefreshListView.getRefreshableView();
        list = new ArrayList<OrdersVO>();
        adapter = new OrdersAdapter(getActivity(), list);
        lvOrders.setAdapter(adapter);

        lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // 列表带有下拉刷新头部，位置需减一
                final OrdersVO item = adapter.getItem(position - 1);

                Intent intent = new Intent(getActivity(), MyOrdersItemActivity.class);
                intent.putExtra("OrderCode", item.getOrderCode());
                intent.putExtra("isShareIcon", item.getIsShareIcon());

                MyOrderWaitDone.this.gotoOther(intent);

            }
        });
        initordersService();
        // Both listeners get the same list and adapter the rows render from, so their updates show
        // in this list.
        ordersService.setCancelOrderCallBackListener(new OrderCancelCallBackListenerVO(this, list, adapter));
        ordersService.setDeleteOrderCallBackListener(new OrderDeleteCallBackListenerVO(this, list, adapter));


    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_myorder_waitpay;
    }

    /**
     * Set on every thumbnail in getView and compared in OnclickEvent to tell thumbnail taps apart.
     */
    static final int productImgId = 121;

    @Override
    protected void initViews(View fragmentRootView) {
        initView(fragmentRootView);
    }
}
