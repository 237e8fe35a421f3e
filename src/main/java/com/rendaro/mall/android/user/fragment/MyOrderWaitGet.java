/*
 * Displays the user's orders in a paged pull-to-refresh list where each row can open details, pay,
 * track shipping, comment, cancel or delete an order. initViews must run first, because initView
 * creates the search parameters, list view, adapter and order service that every later call uses.
 * fetchData and getList send a request through ordersService. Results come back through
 * bindProduct or bindProductForOne, which refill one list that the adapter and the cancel and
 * delete callbacks all share. Row buttons call the service or open other activities with the order
 * code as an extra.
 */
package com.rendaro.mall.android.user.fragment;

import android.content.Context;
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
import com.rendaro.mall.android.common.view.CancelReasonDialog;
import com.rendaro.mall.android.common.vo.OrderDelStatus;
import com.rendaro.mall.android.product.handler.ProductCommentListActivity;
import com.rendaro.mall.android.user.handler.MyOrdersItemActivity;
import com.rendaro.mall.android.user.service.OrderCancelCallBackListenerVO;
import com.rendaro.mall.android.user.service.OrderDeleteCallBackListenerVO;
import com.rendaro.mall.android.user.vo.OrderCancelParaVO;
import com.rendaro.mall.android.user.vo.OrdersProductVO;
import com.rendaro.mall.android.user.vo.OrdersSearchParameter;
import com.rendaro.mall.android.user.vo.OrdersVO;

import java.util.ArrayList;
import java.util.List;

public class MyOrderWaitGet extends BaseFragmentForOrder {
    /**
     * View id given to every product thumbnail, so that the shared click handler can recognise
     * thumbnail clicks.
     */
    static final int productImgId = 121;
    static final int requestCodeComment = 1000;
    OrdersAdapter adapter;
    private boolean isPrepared;
    /**
     * The same list object is handed to the adapter and to both service callbacks, so changes made
     * in any of them show in the others.
     */
    List<OrdersVO> list;

    @Override
    protected void initViews(View view) {
        initView(view);
    }

    @Override
    public void fetchData() {
        // Nothing is requested while logged out. Otherwise the list scrolls to the top and the
        // page index is reset to 1, so the reload replaces the rows instead of appending to them.
        if (AppStatic.isLogined()) {
            lvOrders.setSelection(0);
            searchParameter.setPageIndex(1);
            getList(searchParameter);
        }
    }


    private void initView(View view) {
        // Each request asks for 5 orders per page, filtered by order status type 2. The
        // pull-refresh helper receives this parameter object and may change it for paging.
        searchParameter = new OrdersSearchParameter();
        searchParameter.setPageSize(5);
        searchParameter.setOrderStatusType(2);
        pullToRefreshListView = view.findViewById(R.id.pullToRefreshListView);
        initViewPullRefresh(pullToRefreshListView, searchParameter, listPagerVO);
        lvOrders = pullToRefreshListView.getRefreshableView();
        list = new ArrayList<>();
        adapter = new OrdersAdapter(getActivity(), list);
        lvOrders.setAdapter(adapter);
        lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One is subtracted from the ListView position before indexing the adapter, so the
                // first order row is expected at position 1.
                OrdersVO ordersVO = adapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), MyOrdersItemActivity.class);
                intent.putExtra("OrderCode", ordersVO.getOrderCode());
                intent.putExtra("isShareIcon", ordersVO.getIsShareIcon());
                gotoOther(intent);
            }
        });
        initordersService();
        // The callbacks receive the list and adapter that were just created, so ordersService must
        // exist before these setters run.
        ordersService.setCancelOrderCallBackListener(new OrderCancelCallBackListenerVO(this,list,adapter));
        ordersService.setDeleteOrderCallBackListener(new OrderDeleteCallBackListenerVO(this,list,adapter));
    }

    @Override
    public void bindProductForOne(List<OrdersVO> listOrders, int next) {
        if (next == 1 && this.list != null) {
            this.list.clear();
        }
        // The list is only cleared for page 1; later pages append. The adapter is then notified.
        this.list.addAll(listOrders);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindProduct(List<OrdersVO> listOrders, int next) {
        // Same merge rule as bindProductForOne, except that a first page also scrolls the list
        // back to the top.
        if (next == 1 && this.list != null) {
            this.list.clear();
            lvOrders.setSelection(0);
        }
        for (OrdersVO cartItemVO : listOrders) {
            this.list.add(cartItemVO);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void getList(OrdersSearchParameter pageParameter) {
        // Both request methods send the same query and differ only in the flag passed to
        // setCallBackListen before it.
        setCallBackListen(0);
        ordersService.getList(pageParameter);
    }

    @Override
    public void makeUpTheNumber( OrdersSearchParameter pageParameter) {
        setCallBackListen(1);
        ordersService.getList(pageParameter);
    }

    private class OrdersAdapter extends BaseAdapter {
        private List<OrdersVO> mylist;
        LayoutInflater inflater;
        LinearLayout.LayoutParams params;

        OrdersAdapter(Context context, List<OrdersVO> list) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The adapter keeps the caller's list, not a copy, so the fragment must call
            // notifyDataSetChanged after every change to it.
            mylist = list;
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
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            OrdersVO ordersVO = mylist.get(position);
            View view = convertView;
            ViewHolder vh;
            if (view == null) {
                view = inflater.inflate(R.layout.item_my_orders, parent, false);
            }
            // The holder is looked up on the view itself, so a recycled view that has no tag still
            // gets its child views found and cached.
            vh = (ViewHolder) view.getTag();
            if (vh == null) {
                vh = new ViewHolder();
                vh.amountPaidLayout = view.findViewById(R.id.amount_paid_layout);
                vh.tvOrderCode = view.findViewById(R.id.tvOrderCode);
                vh.tvAmountPaid = view.findViewById(R.id.tvAmountPaid);
                vh.tvCreatedDate = view.findViewById(R.id.tvCreatedDate);
                vh.ll_plan_date = view.findViewById(R.id.ll_plan_date);
                vh.tvPlanDate = view.findViewById(R.id.tvPlanDate);
                vh.tvStatus = view.findViewById(R.id.tvStatus);
                vh.llProdImgItems = view.findViewById(R.id.llProdImgItems);
                vh.tvCancel = view.findViewById(R.id.tvCancel);
                vh.tvSaleChannel = view.findViewById(R.id.tvSaleChannel);
                vh.tvComment = view.findViewById(R.id.tvComment);
                vh.order_logistics = view.findViewById(R.id.order_logistics);
                vh.order_submit_btn = view.findViewById(R.id.order_submit_btn);
                vh.btnDel = view.findViewById(R.id.btnDel);
                vh.iv_yugoudingd = view.findViewById(R.id.iv_yugoudingd);
                view.setTag(vh);
            }
            // A flagged holder has the row's height set to WRAP_CONTENT, is made visible and has
            // its layout requested, then the flag is cleared. This keeps a row reused from an
            // altered state from showing with its old size.
            if (vh.isNeedInflate()) {
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setVisibility(View.VISIBLE);
                view.requestLayout();
                vh.setNeedInflate(false);
            }
            if (ordersVO.getIsPlanShipping()) {
                vh.ll_plan_date.setVisibility(View.VISIBLE);
                // Only the part before "T" of the planned shipping date is kept. A value of the
                // form "<date>T<time>" becomes "<date>", followed by a space and the planned
                // shipping time.
                vh.tvPlanDate.setText(ordersVO.getPlanShippingDate().split("T")[0] + " " + ordersVO.getPlanShippingTime());
            } else {
                vh.ll_plan_date.setVisibility(View.GONE);
            }
            // The checks are ordered: the unpaid status shows only the pay button, the cancelled
            // status then hides both buttons, and the StoreDirect channel finally hides logistics
            // whatever the status.
            if (ordersVO.getStatus().equals("未付款")) {
                vh.order_submit_btn.setVisibility(View.VISIBLE);
                vh.order_logistics.setVisibility(View.GONE);
            } else {
                vh.order_submit_btn.setVisibility(View.GONE);
                vh.order_logistics.setVisibility(View.VISIBLE);
            }
            if (ordersVO.getStatus().equals("已撤单")) {
                vh.order_submit_btn.setVisibility(View.GONE);
                vh.order_logistics.setVisibility(View.GONE);
            }
            if (ordersVO.getChannelCode().equals("StoreDirect")) {
                vh.order_logistics.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind because rows are recycled; each listener
            // captures the ordersVO of the current position.
            vh.order_submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyOrdersItemActivity.class);
                    intent.putExtra("OrderCode", ordersVO.getOrderCode());
                    intent.putExtra("ORDER_ACTIVITY", "ORDER_ACTIVITY");
                    startActivity(intent);
                }
            });
            vh.tvOrderCode.setText(ordersVO.getOrderCode());
            vh.tvStatus.setText(ordersVO.getStatus());
            // When prices are hidden the amount layout is removed and the text is reset to "0".
            // Otherwise the amount is shown with two decimals, for example 12.5 becomes "￥12.50".
            if (ordersVO.getIsShowPrice() == 0) {
                vh.amountPaidLayout.setVisibility(View.GONE);
                vh.tvAmountPaid.setText("0");
            } else {
                vh.amountPaidLayout.setVisibility(View.VISIBLE);
                vh.tvAmountPaid.setText(String.format("￥%#.2f", ordersVO.getAmountPaid()));
            }
            vh.tvCreatedDate.setText(ordersVO.getCreatedDate());
            vh.tvSaleChannel.setText(ordersVO.getSaleChannelName());
            vh.tvComment.setText(ordersVO.isIsCommented() ? "已评价" : "未评价");
            // 订单状态：待评价
            if (ordersVO.getOrderDelStatusKey().equals(String.valueOf(OrderDelStatus.FinishInAccount)) || ordersVO.getOrderDelStatusKey().equals(String.valueOf(OrderDelStatus.Done))) {
                vh.tvComment.setVisibility(View.VISIBLE);
                vh.tvComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ordersVO.isIsCommented()) {
                            Intent intent = new Intent(getActivity(), ProductCommentListActivity.class);
                            intent.putExtra("OrderCode", ordersVO.getOrderCode());
                            intent.putExtra("OrderPager", "OrderPager");
                            intent.putExtra("CreatedDate", ordersVO.getCreatedDate());
                            gotoOther(intent);
                        } else {
                            gotoMakeComment(ordersVO, adapter);
                        }
                    }
                });
            } else
                vh.tvComment.setVisibility(View.GONE);
            vh.order_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入物流界面
                    gotoLogisticsActivity(ordersVO.getOrderCode(), ordersVO.getIsShareIcon());
                }
            });
            // the row view handed to the cancel/delete callbacks
            final View itemView = view;
            // Cancelling needs three things at once: the status key must be in
            // listOrderDelStatusKey, the order must not already be cancelled, and the server's
            // showCancelBtn flag must be 1.
            if (listOrderDelStatusKey.contains(ordersVO.getOrderDelStatusKey()) && !ordersVO.getIsOrderCancelled() && ordersVO.getShowCancelBtn() == 1) {
                vh.tvCancel.setVisibility(View.VISIBLE);
                vh.tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CancelReasonDialog(getContext()) {
                            @Override
                            public void DoR(CancelReasonDialog customDialog) {
                                // The cancel request carries the order code, the order version and
                                // the reason chosen in the dialog. The row view is passed along so
                                // the cancel callback can act on this row. The loading dialog is
                                // shown after the request is sent.
                                OrderCancelParaVO para = new OrderCancelParaVO();
                                para.setOrderCode(ordersVO.getOrderCode());
                                para.setVersion(ordersVO.getVersion());
                                para.setCancelReason(customDialog.getCancelReason());
                                ordersService.cancelOrder(para, ordersVO, itemView);
                                customDialog.dismiss();
                                ((BaseActivity) getActivity()).ShowLoadingDialog(getActivity());
                            }

                            @Override
                            public void DoL(CancelReasonDialog customDialog) {
                                customDialog.dismiss();
                            }
                        }.showDialog();
                    }
                });
            } else
                vh.tvCancel.setVisibility(View.GONE);
            // A recycled row still holds the previous order's thumbnails, so they are removed
            // before this order's images are added.
            vh.llProdImgItems.removeAllViews();
            for (OrdersProductVO item : ordersVO.getListProduct()) {
                // Each thumbnail starts with a placeholder drawable and has a fixed 170 by 170
                // layout size. Its tag carries the product item so the shared click handler can
                // read it. Glide then loads the real image into it.
                ImageView iv = new ImageView(getActivity());
                iv.setImageResource(R.drawable.ic_product);
                iv.setId(productImgId);
                iv.setOnClickListener(new OnclickEvent());
                android.widget.Gallery.LayoutParams parms = new android.widget.Gallery.LayoutParams(170, 170);
                iv.setLayoutParams(parms);
                iv.setTag(item);
                Glide.with(MyOrderWaitGet.this)
                        .load(item.getItemImagePath())
                        .apply(AppStatic.glide_options)
                        .into(iv);
                vh.llProdImgItems.addView(iv);
            }
            // The delete button shows only for the Done, FinishInAccount and OrderCanceled keys.
            // Its listener below is attached whatever the visibility.
            switch (ordersVO.getOrderDelStatusKey()) {
                //删除
                case "Done":
                case "FinishInAccount":
                case "OrderCanceled":
                    vh.btnDel.setVisibility(View.VISIBLE);
                    break;
                default:
                    vh.btnDel.setVisibility(View.GONE);
                    break;
            }
            vh.btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AppleStyleConfirmDialog(acitivity) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog customDialog) {
                            // After confirmation the delete request gets the order code, the order
                            // and the row view, then the dialog closes and the loading dialog
                            // appears.
                            ordersService.deleteOrder(ordersVO.getOrderCode(), ordersVO, itemView);
                            customDialog.dismiss();
                            ((BaseActivity) getActivity()).ShowLoadingDialog(getActivity());
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog customDialog) {
                            customDialog.dismiss();
                        }
                    }.showDialog("提示", "确定要删除当前订单吗？", "确定", "取消");

                }
            });
            //活动标识判断
            if (ordersVO.getIsPreSale() == 1) {
                vh.iv_yugoudingd.setVisibility(View.VISIBLE);
            } else {
                vh.iv_yugoudingd.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Caches a row's child views, which getView fills once and stores as the view's tag.
         */
        protected class ViewHolder extends BaseViewHolder {
            protected LinearLayout amountPaidLayout, ll_plan_date;
            protected TextView tvOrderCode, tvStatus, tvAmountPaid, tvCreatedDate, tvPlanDate;
            protected LinearLayout llProdImgItems;
            protected TextView tvCancel, tvSaleChannel, tvComment;
            protected TextView order_logistics, order_submit_btn;// 看物流，去付款
            protected ImageView btnDel;
            protected ImageView iv_yugoudingd;
        }
    }

    /**
     * One handler class serves every product thumbnail and picks its action from the view id, so
     * views with other ids do nothing.
     */
    private class OnclickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case productImgId:
                    OrdersProductVO ordersProductVO = (OrdersProductVO) v.getTag();
                    // Items with a positive promotion gift id do not open a product page.
                    if (ordersProductVO.getPromotionGiftItemID() > 0) {
                        return;
                    }
                    long productVariantID = ordersProductVO.getProductVariantID();
                    // The order item is converted into a product object and opened at its own
                    // variant id.
                    gotoProductDetail(ProductParse.praseOrdersProductItemProductVO(ordersProductVO), productVariantID, 0, 0, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getContentViewId() {
        // Supplies the layout resource used for this fragment's content view.
        return R.layout.fragment_myorder_waitpay;
    }
}
