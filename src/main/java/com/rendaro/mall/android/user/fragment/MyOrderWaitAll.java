/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list, one card per order with its
 * status, price, product images and action buttons. The list is built once in initViews, and
 * fetchData reloads it from page 1. Fetched pages come back through bindProduct or
 * bindProductForOne, which fill one shared list that the adapter reads and rebind the rows. The
 * cancel and delete callbacks hold that same list and adapter, so they can change rows after a
 * server reply. Image and comment taps open product detail or comment screens.
 */
package com.rendaro.mall.android.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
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

public class MyOrderWaitAll extends BaseFragmentForOrder {
    /**
     * Created once in initView and handed to the order service callbacks, so every refresh must
     * notify this same adapter instance.
     */
    OrdersAdapter adapter;
    private boolean isPrepared;
    /**
     * The one list that the adapter, bindProduct, bindProductForOne and both callback listeners
     * share; it is cleared and refilled in place and never reassigned, since a new instance would
     * cut those holders off from it.
     */
    public final List<OrdersVO> list = new ArrayList<>();

    @Override
    protected void initViews(View view) {
        initView(view);
    }

    @Override
    public void fetchData() {
        // Without a login nothing is fetched and the list keeps what it already shows; otherwise
        // it scrolls to the top and restarts at page 1, so bindProduct clears the old rows first.
        if(AppStatic.isLogined()) {
            lvOrders.setSelection(0);
            searchParameter.setPageIndex(1);
            getList(searchParameter);
        }
    }

    private void initView(View v){
        // Each load asks for five orders per page, with order status type 0.
        searchParameter = new OrdersSearchParameter();
        searchParameter.setPageSize(5);
        searchParameter.setOrderStatusType(0);

        pullToRefreshListView = v.findViewById(R.id.pullToRefreshListView);
        // The pull-to-refresh helper gets the same parameter object, so paging changes it makes
        // are seen by later getList calls.
        initViewPullRefresh(pullToRefreshListView, searchParameter, listPagerVO);

        lvOrders = pullToRefreshListView.getRefreshableView();
        // Clearing rather than replacing keeps the shared reference valid if the view is built
        // again.
        list.clear();

        adapter = new OrdersAdapter(getActivity(), list);
        lvOrders.setAdapter(adapter);

        lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted by one before lookup, so a tap at position 3 opens
                // the order at list index 2.
                OrdersVO item = adapter.getItem(position-1);
                Intent intent = new Intent(getActivity(), MyOrdersItemActivity.class);
                intent.putExtra("OrderCode", item.getOrderCode());
                intent.putExtra("isShareIcon", item.getIsShareIcon());
                gotoOther(intent);
            }
        });

        initordersService();
        // Both listeners get the list and adapter that this fragment shows, which lets a
        // successful cancel or delete update the visible rows directly.
        ordersService.setCancelOrderCallBackListener(new OrderCancelCallBackListenerVO(this, list, adapter));
        ordersService.setDeleteOrderCallBackListener(new OrderDeleteCallBackListenerVO(this, list, adapter));
    }

    @Override
    public void bindProduct(List<OrdersVO> list_, int pageIndex) {
        // 第一页时清空列表，listview恢复原位
        if (pageIndex == 1) {
            // On page 1 the old rows are dropped and the view jumps to the top; on later pages the
            // new orders are appended below the ones already shown.
            if (this.list != null) {
                this.list.clear();
                lvOrders.setSelection(0);
            }
        }

        // Empty input still reaches notifyDataSetChanged, so a first page with no orders leaves an
        // empty list on screen.
        for (OrdersVO item : list_) {
            list.add(item);
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public void bindProductForOne(List<OrdersVO> list_, int pageIndex) {
        // Same page-1 replace rule as bindProduct, but this method does not scroll; the adapter is
        // then notified.
        if (pageIndex == 1) {
            if (this.list != null) {
                this.list.clear();
            }
        }
        list.addAll(list_);
        adapter.notifyDataSetChanged();
    }

    /**
     * Every product thumbnail gets this view id in getView, and OnclickEvent uses it to tell those
     * images apart from other clicked views.
     */
    final static int productImgId = 121;
    /**
     * Handles taps on product thumbnails, which carry their OrdersProductVO as the view tag.
     */
    private class OnclickEvent implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case productImgId:
                    OrdersProductVO op = (OrdersProductVO) view.getTag();
                    // Gift items, those with a positive gift item ID, open nothing; other products
                    // open their detail page for that variant.
                    if(op.getPromotionGiftItemID() > 0){
                        return;
                    }
                    long productVariantID = op.getProductVariantID();
                    gotoProductDetail(ProductParse.praseOrdersProductItemProductVO(op), productVariantID, 0, 0, false);
                    break;
            }
        }
    }

    /**
     * Binds each OrdersVO to an item_my_orders row and reads straight from the shared list, so it
     * sees every change made to that list once it is notified.
     */
    private class OrdersAdapter extends BaseAdapter {
        LayoutInflater inflater;
        LinearLayout.LayoutParams params;
        private List<OrdersVO> mylist;

        OrdersAdapter(Context context, List<OrdersVO> list) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mylist = list;
        }

        @Override
        public int getCount() {
            return this.mylist.size();
        }

        @Override
        public OrdersVO getItem(int position) {
            return this.mylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OrdersVO item = this.mylist.get(position);

            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_my_orders, parent, false);
            }

            // The holder is stored in the row's tag, so recycled rows skip the findViewById
            // lookups; a row with no holder yet gets one built here.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.amountPaidLayout = convertView.findViewById(R.id.amount_paid_layout);
                holder.tvOrderCode = (TextView) convertView.findViewById(R.id.tvOrderCode);
                holder.tvAmountPaid = (TextView) convertView.findViewById(R.id.tvAmountPaid);
                holder.tvCreatedDate = (TextView) convertView.findViewById(R.id.tvCreatedDate);
                holder.ll_plan_date = (LinearLayout) convertView.findViewById(R.id.ll_plan_date);
                holder.tvPlanDate = (TextView) convertView.findViewById(R.id.tvPlanDate);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.hsv_prodImg =  convertView.findViewById(R.id.hsv_prodImg);
                holder.llProdImgItems = (LinearLayout) convertView.findViewById(R.id.llProdImgItems);
                holder.tvCancel = (TextView) convertView.findViewById(R.id.tvCancel);
                holder.tvSaleChannel = (TextView) convertView.findViewById(R.id.tvSaleChannel);
                holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
                holder.order_logistics = (TextView) convertView.findViewById(R.id.order_logistics);
                holder.order_submit_btn = (TextView) convertView.findViewById(R.id.order_submit_btn);
                holder.btnDel = convertView.findViewById(R.id.btnDel);

                holder.iv_yugoudingd = convertView.findViewById(R.id.iv_yugoudingd);

                convertView.setTag(holder);
            }

            // A flagged holder has its row set back to wrap-content height and made visible, then
            // the flag is cleared so this reset runs only once for each time it is set.
            if (holder.isNeedInflate()) {
                convertView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                convertView.setVisibility(View.VISIBLE);
                convertView.requestLayout();

                holder.setNeedInflate(false);
            }


            // A non-empty order note replaces the plain status text in the status field.
            if (TextUtils.isEmpty(item.getOrderNote())) {
                holder.tvStatus.setText(item.getStatus());
            }else{
                holder.tvStatus.setText(item.getOrderNote());
            }

            if(item.getIsPlanShipping()){
                holder.ll_plan_date.setVisibility(View.VISIBLE);
                // Only the part of the planned shipping date before its first "T" is kept, then
                // the planned time is appended after a space.
                holder.tvPlanDate.setText(item.getPlanShippingDate().split("T")[0] +" "+item.getPlanShippingTime());
            }else {
                holder.ll_plan_date.setVisibility(View.GONE);
            }

            // These visibility checks run in order and later ones override earlier ones: unpaid
            // orders get the pay button and no logistics link, completed or cancelled orders lose
            // both buttons and the plan date, delivery-ended orders lose the plan date, and
            // StoreDirect orders never show logistics.
            if(item.getStatus().equals("未付款")){
                holder.order_submit_btn.setVisibility(View.VISIBLE);
                holder.order_logistics.setVisibility(View.GONE);
            }else {
                holder.order_submit_btn.setVisibility(View.GONE);
                holder.order_logistics.setVisibility(View.VISIBLE);
            }

            if(item.getStatus().equals("已完成")){
                holder.order_submit_btn.setVisibility(View.GONE);
                holder.order_logistics.setVisibility(View.GONE);
                holder.ll_plan_date.setVisibility(View.GONE);
            }

            if(item.getStatus().equals("配送结束")){
                holder.ll_plan_date.setVisibility(View.GONE);
            }
            if(item.getStatus().equals("已撤单")) {
                holder.order_submit_btn.setVisibility(View.GONE);
                holder.order_logistics.setVisibility(View.GONE);
                holder.ll_plan_date.setVisibility(View.GONE);
            }
            if(item.getChannelCode().equals("StoreDirect")){
            holder.order_logistics.setVisibility(View.GONE);
            }


            // Captured as final so the cancel and delete handlers can pass this row's view on to
            // the order service.
            final View view = convertView;

            // Tapping the image strip or its scroll view opens the same order detail screen as
            // tapping the row.
            View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent intent = new Intent(getActivity(), MyOrdersItemActivity.class);
                                            intent.putExtra("OrderCode", item.getOrderCode());
                                            intent.putExtra("isShareIcon", item.getIsShareIcon());

                                            gotoOther(intent);
                                        }
                                 };

            holder.llProdImgItems.setOnClickListener(listener);
            holder.hsv_prodImg.setOnClickListener(listener);

            // The pay button opens order detail with an extra ORDER_ACTIVITY marker and starts it
            // directly rather than through gotoOther.
            holder.order_submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyOrdersItemActivity.class);
                    intent.putExtra("OrderCode", item.getOrderCode());
                    intent.putExtra("ORDER_ACTIVITY", "ORDER_ACTIVITY");
                    startActivity(intent);
                }
            });


            holder.tvOrderCode.setText(item.getOrderCode());
            // When prices are hidden (flag 0) the amount block is gone; otherwise the amount is
            // shown with two decimals, so 12.5 becomes "￥12.50".
            if(item.getIsShowPrice() == 0){
                holder.amountPaidLayout.setVisibility(View.GONE);
                holder.tvAmountPaid.setText("0");
            }else{
                holder.amountPaidLayout.setVisibility(View.VISIBLE);
                holder.tvAmountPaid.setText(String.format("￥%#.2f", item.getAmountPaid()));
            }
            holder.tvCreatedDate.setText(item.getCreatedDate());

            holder.tvSaleChannel.setText(item.getSaleChannelName());

            // The label reads commented ("已评价") or not commented ("未评价") before the check below
            // decides whether it is shown at all.
            holder.tvComment.setText(item.isIsCommented() ? "已评价" : "未评价");

            // The comment button shows only in the FinishInAccount state. Its tap either opens the
            // existing comment or asks what holds the tabs to start a new one.
            if (item.getOrderDelStatusKey().equals(String.valueOf(OrderDelStatus.FinishInAccount))) { //待点评状态，则显示点击按钮
                    holder.tvComment.setVisibility(View.VISIBLE);
                    holder.tvComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(item.isIsCommented()) { // 查看已有评价
                                Intent intent = new Intent(getActivity(), MyCommentedOrderActivity.class);
                                intent.putExtra("OrderCode", item.getOrderCode());
                                intent.putExtra("OrderPager", "OrderPager");
                                intent.putExtra("CreatedDate", item.getCreatedDate());
                                gotoOther(intent);
                            }else{ // 去评价
                                gotoMakeComment(item, adapter);
                            }
                        }
                    });
            } else {
                    holder.tvComment.setVisibility(View.GONE);
            }

            // The logistics link passes the order code and share flag to the logistics screen,
            // whether or not the link is shown for this status.
            holder.order_logistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoLogisticsActivity(item.getOrderCode(), item.getIsShareIcon());
                }
            });
            //取消按钮是否显示
            if(listOrderDelStatusKey.contains(item.getOrderDelStatusKey())){ //订单场景状态
                if (!item.getIsOrderCancelled()){ //订单状态
                    if(item.getShowCancelBtn() == 1){ //只有这个字段为 1 时候才显示 取消按钮
                        holder.tvCancel.setVisibility(View.VISIBLE);
                        holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming the reason dialog sends the order code, version and
                                // chosen reason to cancelOrder, closes the dialog and shows a
                                // loading dialog on the hosting BaseActivity; the other button
                                // only closes the dialog.
                                new CancelReasonDialog(getContext()){
                                    @Override
                                    public void DoR(CancelReasonDialog ccViewDialog) {
                                        OrderCancelParaVO parameter = new OrderCancelParaVO();
                                        parameter.setOrderCode(item.getOrderCode());
                                        parameter.setVersion(item.getVersion());

                                        parameter.setCancelReason(ccViewDialog.getCancelReason());

                                        ordersService.cancelOrder(parameter, item, view);
                                        ccViewDialog.dismiss();

                                        ((BaseActivity) getActivity()).ShowLoadingDialog(getActivity());
                                    }

                                    @Override
                                    public void DoL(CancelReasonDialog ccViewDialog) {
                                        ccViewDialog.dismiss();
                                    }

                                }.showDialog();
                            }
                        });
                    }else{
                        holder.tvCancel.setVisibility(View.GONE);
                    }
                }else{
                    holder.tvCancel.setVisibility(View.GONE);
                }
            }else{
                holder.tvCancel.setVisibility(View.GONE);
            }

            // 清除所有订单照片子项
            holder.llProdImgItems.removeAllViews();
            // 获取所有订单中商品照片
            for (OrdersProductVO op : item.getListProduct()) {
                // Each thumbnail starts with the ic_product placeholder at 170 by 170 pixels,
                // carries its product as tag for OnclickEvent, and is then loaded by Glide bound
                // to this fragment's lifecycle.
                ImageView productImage = new ImageView(getActivity());
                productImage.setImageResource(R.drawable.ic_product);
                productImage.setId(productImgId);
                productImage.setOnClickListener(new OnclickEvent());
                productImage.setLayoutParams(new Gallery.LayoutParams(170, 170));
                productImage.setTag(op);


                Glide.with(MyOrderWaitAll.this)
                        .load(op.getItemImagePath())
                        .apply(AppStatic.glide_options)
                        .into(productImage);



                holder.llProdImgItems.addView(productImage);
            }

            // The delete button shows only for the Done, FinishInAccount and OrderCanceled status
            // keys; the switch on a string needs the key to be non-null.
            switch (item.getOrderDelStatusKey())
            {
                case "Done": // 已完成
                case "FinishInAccount": //待点评状态
                case "OrderCanceled": //已撤单状态，显示删除按钮
                    holder.btnDel.setVisibility(View.VISIBLE);
                    break;
                default: // 其他状态不显示删除按钮
                    holder.btnDel.setVisibility(View.GONE);
                    break;
            }

            // The delete handler is attached on every row, even where the button is hidden, and
            // needs the user to confirm in a dialog first.
            holder.btnDel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new AppleStyleConfirmDialog(acitivity){
                        @Override
                        public void pozDo(AppleStyleConfirmDialog ccViewDialog) {
                            // The confirmed delete passes the order code, the item and the row
                            // view to the service, closes the dialog and shows the loading dialog
                            // until the callback updates the list.
                            ordersService.deleteOrder(item.getOrderCode(), item, view);
                            ccViewDialog.dismiss();

                            ((BaseActivity) getActivity()).ShowLoadingDialog(getActivity());
                        }

                        @Override
                        public void negDo(AppleStyleConfirmDialog ccViewDialog) {
                            ccViewDialog.dismiss();
                        }
                    }.showDialog("提示", "确定要删除当前订单吗？", "确定", "取消" );
                }
            });


            // A pre-sale flag of 1 shows the deposit icon; any other value hides it.
            if(item.getIsPreSale() == 1){ // 订金
                holder.iv_yugoudingd.setVisibility(View.VISIBLE);
            }else{
                holder.iv_yugoudingd.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the looked-up views of one row; the BaseViewHolder flag it inherits decides
         * whether getView must restore the row's size and visibility.
         */
        protected class ViewHolder extends BaseViewHolder{
            protected LinearLayout amountPaidLayout;
            protected TextView tvOrderCode;
            protected TextView tvAmountPaid;
            protected TextView tvCreatedDate;
            protected LinearLayout ll_plan_date;
            protected TextView tvPlanDate;
            protected TextView tvStatus;
            protected LinearLayout llProdImgItems;
            protected HorizontalScrollView hsv_prodImg;
            protected TextView tvCancel;
            protected TextView tvSaleChannel;
            protected TextView tvComment;

            protected TextView order_logistics;

            protected TextView order_submit_btn;
            protected ImageView btnDel;

            protected ImageView iv_yugoudingd;  //订金
        }

    }

    @Override
    public void getList(OrdersSearchParameter parameter){
        // Mode 0 marks this as a normal page load, while makeUpTheNumber sets mode 1 before the
        // same service call.
        this.setCallBackListen(0);
        ordersService.getList(parameter);
    }
    @Override
    public void makeUpTheNumber(OrdersSearchParameter parameter) {
        // Sets callback mode 1 before fetching; the service then replies through the path for that
        // mode, which may be bindProductForOne, so the list is not scrolled.
        this.setCallBackListen(1);
        ordersService.getList(parameter);
    }

    @Override
    public int getContentViewId() {
        // Uses the fragment_myorder_waitpay layout, which holds the pullToRefreshListView read in
        // initView.
        return R.layout.fragment_myorder_waitpay;
    }
}
