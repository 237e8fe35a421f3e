/*
 * Shows the signed-in user's orders that are waiting for payment in a pull-to-refresh list, five
 * per page, with order status type 1. fetchData resets to page 1 and asks ordersService for a
 * page. The bindProduct and bindProductForOne overrides take a page of orders into one shared list
 * that the adapter renders. The cancel and delete callback listeners hold that same list and
 * adapter. Each row offers pay, tracking, comment, cancel and delete actions depending on the
 * order's status, channel and flags.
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
import com.rendaro.mall.android.cart.handler.MakeOrdersPayMethodActivity;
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

/**
 * 订单列表子fragment
 * 待付款
 */
public class MyOrderWaitPay extends BaseFragmentForOrder {
    /**
     * View id given to every product thumbnail so that OnclickEvent's switch can recognise a
     * thumbnail tap; all thumbnails share this one id.
     */
    static final int productImgId = 121;
    static final int requestCodeComment = 1000;
	/**
	 * Single backing list shared by the adapter and both order callback listeners; it is changed
	 * in place with clear and add, never reassigned, so every holder of the reference sees the
	 * same rows.
	 */
	List<OrdersVO> list;
	OrdersAdapter adapter;
    private boolean isPrepared;
    @Override
    protected void initViews(View view) {
        initView(view);
    }

    /**
     * Does nothing unless the user is logged in; it needs initView to have run first, because it
     * uses searchParameter and lvOrders.
     */
    @Override
    public void fetchData() {
        boolean isLogined = AppStatic.isLogined();
        if (isLogined) {
            lvOrders.setSelection(0);
            // Setting page 1 makes bindProduct clear the old rows before adding the new ones
            // instead of appending to them.
            searchParameter.setPageIndex(1);
            getList(searchParameter);
        }
    }

    /**
     * Order matters: searchParameter must exist before initViewPullRefresh receives it, and list
     * and adapter must exist before the callback listeners are built with them.
     */
    private void initView(View view) {
        searchParameter=new OrdersSearchParameter();
        // Five orders per page, filtered by order status type 1, the waiting-for-payment tab.
        searchParameter.setPageSize(5);
        searchParameter.setOrderStatusType(1);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        initViewPullRefresh(pullToRefreshListView, searchParameter, listPagerVO);

        lvOrders = pullToRefreshListView.getRefreshableView();
        list = new ArrayList<>();
        adapter = new OrdersAdapter(getActivity(), list);
        lvOrders.setAdapter(adapter);
        lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The offset of one accounts for a header row ahead of the orders, so a tap at
                // position 1 maps to list index 0.
                OrdersVO ordersVO = adapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), MyOrdersItemActivity.class);
                intent.putExtra("OrderCode", ordersVO.getOrderCode());
                intent.putExtra("isShareIcon", ordersVO.getIsShareIcon());
                gotoOther(intent);
            }
        });
        // ordersService is used right after this call, so it has to be initialised before the
        // listeners are attached.
        initordersService();
        // Both listeners get this fragment, the shared list and the adapter, so a successful
        // cancel or delete can update the rows shown.
        ordersService.setCancelOrderCallBackListener(new OrderCancelCallBackListenerVO( this, list,adapter));//取消订单
        ordersService.setDeleteOrderCallBackListener(new OrderDeleteCallBackListenerVO( this,  list, adapter));//删除订单
    }

    /**
     * On page 1 it clears the list and scrolls to the top; later pages append, so page 2 with five
     * orders grows the list from 5 to 10 rows before the refresh.
     */
    @Override//重新计算list
    public void bindProduct(List<OrdersVO> list, int pageIndex) {
        if (pageIndex == 1) {
            if (this.list != null) {
                this.list.clear();
                lvOrders.setSelection(0);
            }
        }
        for (OrdersVO ordersVO : list) {
            this.list.add(ordersVO);
        }
        adapter.notifyDataSetChanged();//刷新界面
    }

    /**
     * Same as bindProduct, but a first page does not reset the scroll position.
     */
    @Override
    public void bindProductForOne(List<OrdersVO> list, int pageIndex) {
        if (pageIndex == 1) {
            if (this.list != null) {
                this.list.clear();
            }
        }
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * The request is built from the field searchParameter rather than the argument; in fetchData
     * the two are the same object.
     */
    @Override
    protected void getList(OrdersSearchParameter parameter) {
        setCallBackListen(0);
        ordersService.getList(searchParameter);
    }

    /**
     * Requests more orders with callback mode 1, not 0, using the parameter passed in, to fill a
     * page that came back short of five.
     */
    @Override//数量不足5时加载，重载
    public void makeUpTheNumber(OrdersSearchParameter searchParameter){
        setCallBackListen(1);
        ordersService.getList(searchParameter);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_myorder_waitpay;
    }


    /**
     * Click handler for product thumbnails; a gift item (promotion gift item id above 0) is
     * ignored, and any other product opens its detail page with its variant id.
     */
    private class OnclickEvent implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case (productImgId):                          // 跳转到商品详情页面
                    OrdersProductVO ordersProductVO = (OrdersProductVO) view.getTag();
                    if (ordersProductVO.getPromotionGiftItemID() > 0) {
                        return;
                    }
                    long productSizeID = ordersProductVO.getProductVariantID();
                    gotoProductDetail(ProductParse.praseOrdersProductItemProductVO(ordersProductVO), productSizeID, 0, 0,false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wraps the fragment's list by reference, so changes to that list show after
     * notifyDataSetChanged; getItemId returns 0 for every row.
     */
    private class OrdersAdapter extends BaseAdapter {
        private List<OrdersVO> mylist;

        LayoutInflater inflater;
        LinearLayout.LayoutParams params;

        OrdersAdapter(Context context, List<OrdersVO> mylist) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mylist = mylist;
        }

        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public OrdersVO getItem(int i) {
            return mylist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses a recycled row when one is given and creates its ViewHolder only when the row has
         * none in its tag; each listener is set again on every bind so it acts on the current
         * item.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final OrdersVO item = mylist.get(i);
            ViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.item_my_orders, viewGroup, false);
            }

            holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.amountPaidLayout=(LinearLayout)view.findViewById(R.id.amount_paid_layout);
                holder.tvOrderCode = (TextView) view.findViewById(R.id.tvOrderCode);
                holder.tvAmountPaid = (TextView) view.findViewById(R.id.tvAmountPaid);
                holder.tvCreatedDate = (TextView) view.findViewById(R.id.tvCreatedDate);
                holder.ll_plan_date = (LinearLayout) view.findViewById(R.id.ll_plan_date);
                holder.tvPlanDate = (TextView) view.findViewById(R.id.tvPlanDate);
                holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
                holder.llProdImgItems = (LinearLayout) view.findViewById(R.id.llProdImgItems);
                holder.tvCancel = (TextView) view.findViewById(R.id.tvCancel);
                holder.tvSaleChannel = (TextView) view.findViewById(R.id.tvSaleChannel);
                holder.tvComment = (TextView) view.findViewById(R.id.tvComment);
                holder.order_logistics = (TextView) view.findViewById(R.id.order_logistics);
                holder.order_submit_btn = (TextView) view.findViewById(R.id.order_submit_btn);
                holder.btnDel=(ImageView) view.findViewById(R.id.btnDel);
                holder.iv_yugoudingd = (ImageView) view.findViewById(R.id.iv_yugoudingd);
                view.setTag(holder);
            }
            // A row whose holder is flagged gets its height set back to WRAP_CONTENT and is made
            // visible again; clearing the flag means this runs only once per flag.
            if (holder.isNeedInflate()) {
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setVisibility(View.VISIBLE);
                view.requestLayout();
                holder.setNeedInflate(false);
            }

            if (item.getIsPlanShipping()){
                holder.ll_plan_date.setVisibility(View.VISIBLE);
                // Keeps the text before the first "T" of the planned shipping date, then adds a
                // space and the planned time, so "aTb" with time "c" shows "a c".
                holder.tvPlanDate.setText(item.getPlanShippingDate().split("T")[0]
                        +" "+item.getPlanShippingTime());
            }else {
                holder.ll_plan_date.setVisibility(View.GONE);
            }

            // These three checks run in order and later ones override earlier ones: an unpaid
            // order shows pay and hides tracking, a cancelled status hides both, and the
            // StoreDirect channel always hides tracking.
            if (item.getStatus().equals("未付款")){//待付款
                holder.order_submit_btn.setVisibility(View.VISIBLE);
                holder.order_logistics.setVisibility(View.GONE);
            }else {
                holder.order_submit_btn.setVisibility(View.GONE);
                holder.order_logistics.setVisibility(View.VISIBLE);
            }

            if (item.getStatus().equals("已撤单")){//已撤单
                holder.order_submit_btn.setVisibility(View.GONE);
                holder.order_logistics.setVisibility(View.GONE);
            }

            //现场销售时，不显示订单跟踪按钮
            if(item.getChannelCode().equals("StoreDirect")){
                holder.order_logistics.setVisibility(View.GONE);
            }
            holder.order_submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//去付款
                    Intent intent = new Intent(getActivity(), MakeOrdersPayMethodActivity.class);
                    // The whole order object goes to the payment screen under the key
                    // "MY_ORDERS_PAY".
                    intent.putExtra("MY_ORDERS_PAY", item);
                    gotoOther(intent);
                }
            });

            holder.tvOrderCode.setText(item.getOrderCode());
            holder.tvStatus.setText(item.getStatus());
            // When isShowPrice is 0 the amount row is hidden; otherwise the amount is shown with
            // two decimals, so 12.5 becomes "￥12.50".
            if(item.getIsShowPrice()==0){
                holder.amountPaidLayout.setVisibility(View.GONE);
                holder.tvAmountPaid.setText("0");
            }else{
                holder.amountPaidLayout.setVisibility(View.VISIBLE);
                holder.tvAmountPaid.setText(String.format("￥%#.2f", item.getAmountPaid()));
            }

            holder.tvCreatedDate.setText(item.getCreatedDate());
            holder.tvSaleChannel.setText(item.getSaleChannelName());
            holder.tvComment.setText(item.isIsCommented() ? "已评价" : "未评价");
            // The comment button appears only for the FinishInAccount or Done delete-status keys;
            // a tap on an order that already has a comment opens the comment list, and otherwise
            // it goes to write one.
            if(item.getOrderDelStatusKey().equals(String.valueOf(OrderDelStatus.FinishInAccount)) || item.getOrderDelStatusKey().equals(String.valueOf(OrderDelStatus.Done))){
                holder.tvComment.setVisibility(View.VISIBLE);
                holder.tvComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isIsCommented()){//进入查看评价
                            Intent intent = new Intent(getActivity(), ProductCommentListActivity.class);
                            intent.putExtra("OrderCode", item.getOrderCode());
                            intent.putExtra("OrderPager", "OrderPager");
                            intent.putExtra("CreatedDate", item.getCreatedDate());
                            gotoOther(intent);
                        }else {
                            gotoMakeComment(item, adapter);
                        }
                    }
                });
            }else {
                holder.tvComment.setVisibility(View.GONE);
            }

            holder.order_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracking opens with the order code and share-icon flag, the same values the
                    // detail screen gets.
                    gotoLogisticsActivity(item.getOrderCode(), item.getIsShareIcon());
                }
            });
            //可撤单时显示撤单按钮
            if (listOrderDelStatusKey.contains(item.getOrderDelStatusKey())
                    && !item.getIsOrderCancelled()
                    && item.getShowCancelBtn() == 1) {
                // The cancel button is shown only when the status key is in listOrderDelStatusKey,
                // the order is not already cancelled and showCancelBtn is 1.
                holder.tvCancel.setVisibility(View.VISIBLE);
                // The row is captured so that cancelOrder gets the exact view that was shown for
                // this order.
                final View row = view;
                holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//撤单
                        // The right action builds the cancel request from the order code, its
                        // version and the reason picked in the dialog, sends it, closes the dialog
                        // and shows the loading dialog; the left action only closes the dialog.
                        final CancelReasonDialog dialog = new CancelReasonDialog(getContext()) {
                            @Override
                            public void DoR(CancelReasonDialog dialog) {
                                OrderCancelParaVO orderCancelParaVO = new OrderCancelParaVO();
                                orderCancelParaVO.setOrderCode(item.getOrderCode());
                                orderCancelParaVO.setVersion(item.getVersion());
                                orderCancelParaVO.setCancelReason(dialog.getCancelReason());
                                MyOrderWaitPay.this.ordersService.cancelOrder(orderCancelParaVO, item, row);
                                dialog.dismiss();
                                ((BaseActivity)(MyOrderWaitPay.this.getActivity())).ShowLoadingDialog(MyOrderWaitPay.this.getActivity());

                            }

                            @Override
                            public void DoL(CancelReasonDialog dialog) {
                                dialog.dismiss();
                            }
                        };
                        dialog.showDialog();
                    }
                });
            } else {
                holder.tvCancel.setVisibility(View.GONE);
            }

            // A recycled row may still hold the previous order's thumbnails, so they are removed
            // before this order's images are added.
            holder.llProdImgItems.removeAllViews();
            for (OrdersProductVO ordersProductVO : item.getListProduct()) {
                // Each product gets a 170 by 170 pixel image that shows the placeholder until
                // Glide loads the image path, tagged with its product for OnclickEvent.
                ImageView img = new ImageView(getActivity());
                img.setImageResource(R.drawable.ic_product);
                img.setId(productImgId);
                img.setOnClickListener(new OnclickEvent());
                Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(170, 170);
                img.setLayoutParams(layoutParams);
                img.setTag(ordersProductVO);
                Glide.with(MyOrderWaitPay.this).load(ordersProductVO.getItemImagePath()).apply(AppStatic.glide_options).into(img);
                holder.llProdImgItems.addView(img);
                //图片加载
            }

            // The delete button appears only for the Done, FinishInAccount and OrderCanceled keys;
            // any other key hides it.
            switch (item.getOrderDelStatusKey()) {
                case "Done":
                case "FinishInAccount":
                case "OrderCanceled":
                    holder.btnDel.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.btnDel.setVisibility(View.GONE);
                    break;
            }
            final View row = view;
            holder.btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//删除
                    // The confirm action deletes by order code, passing the item and row, then
                    // closes the dialog and shows the loading dialog; the other action only closes
                    // the dialog.
                    AppleStyleConfirmDialog dialog = new AppleStyleConfirmDialog(acitivity) {
                        @Override
                        public void pozDo(AppleStyleConfirmDialog dialog) {
                            MyOrderWaitPay.this.ordersService.deleteOrder(item.getOrderCode(), item, row);
                            dialog.dismiss();
                            ((BaseActivity)(MyOrderWaitPay.this.getActivity())).ShowLoadingDialog(MyOrderWaitPay.this.getActivity());
                        }
                        @Override
                        public void negDo(AppleStyleConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    };
                    // Title, message, confirm and cancel labels for the delete confirmation.
                    dialog.showDialog("提示", "确定要删除当前订单吗？", "确定", "取消");
                }
            });
            // The pre-sale badge shows only when isPreSale equals 1.
            if(item.getIsPreSale() == 1){
                holder.iv_yugoudingd.setVisibility(View.VISIBLE);
            }else {
                holder.iv_yugoudingd.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Holds the row's views; the need-inflate flag checked in getView comes from
         * BaseViewHolder.
         */
        protected class ViewHolder extends BaseViewHolder{
            protected TextView tvOrderCode;
            protected TextView tvAmountPaid;
            protected TextView tvCreatedDate;
            protected TextView tvStatus;
            protected LinearLayout llProdImgItems;
            protected TextView tvCancel, tvSaleChannel, tvComment, order_logistics, order_submit_btn //订单跟踪  立即购买
                    , tvPlanDate;
            protected LinearLayout ll_plan_date, amountPaidLayout;
            protected ImageView btnDel, iv_yugoudingd;
        }
    }

}
