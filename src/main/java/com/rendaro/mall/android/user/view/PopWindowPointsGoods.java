package com.rendaro.mall.android.user.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.ToastUtil;
import com.rendaro.mall.android.http.callback.HttpCallBack;
import com.rendaro.mall.android.http.request.PostRequest;
import com.rendaro.mall.android.user.handler.MyAddressSelectActivity;
import com.rendaro.mall.android.user.handler.PointsExchangeRecordListActivity;
import com.rendaro.mall.android.user.vo.CustomerAddressVO;
import com.rendaro.mall.android.user.vo.CustomerPointGiftVO;

/**
 * 积分兑换确认弹窗
 * Confirms the exchange of a points gift: the gift, how many (at most the per-user limit and the
 * stock), the points it costs and, for goods (gift type 2), the delivery address, picked from the
 * user's addresses of the current city. The content view is pop_window_points_coupon (gift type
 * 1) or pop_window_points_goods (type 2), inflated by the detail screen, which hands the address
 * pick back through MyAgency.
 */
public class PopWindowPointsGoods extends PopupWindow implements View.OnClickListener {

    private static final String urlPointExchange = "/UserCenter/CustomerPointExchange.ashx";

    private final BaseActivity activity;
    private final CustomerPointGiftVO item;
    private final boolean isGoods;
    private int qty = 1;
    private CustomerAddressVO address;

    private TextView tv_qty, tv_total_points;
    private TextView tv_address_name, tv_address_phone, tv_address_detail, tv_address_empty;

    public PopWindowPointsGoods(View contentView, int width, int height, boolean focusable, CustomerPointGiftVO item) {
        super(contentView, width, height, focusable);
        this.activity = (BaseActivity) contentView.getContext();
        this.item = item;
        this.isGoods = item.getGiftType() == 2;
        // A half-dark backdrop; touching outside the panel closes it.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setOutsideTouchable(true);
        initView(contentView);
    }

    private void initView(View v) {
        ImageView iv_gift_image = (ImageView) v.findViewById(R.id.iv_gift_image);
        Glide.with(activity).load(item.getGiftImagePath()).apply(AppStatic.glide_options).into(iv_gift_image);
        ((TextView) v.findViewById(R.id.tv_gift_name)).setText(item.getGiftName());
        ((TextView) v.findViewById(R.id.tv_gift_points)).setText(item.getExchangePoints() + "积分");
        tv_qty = (TextView) v.findViewById(R.id.tv_qty);
        tv_total_points = (TextView) v.findViewById(R.id.tv_total_points);
        v.findViewById(R.id.tv_minus).setOnClickListener(this);
        v.findViewById(R.id.tv_plus).setOnClickListener(this);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_confirm).setOnClickListener(this);
        // Touching the dark part around the panel closes the popup.
        v.findViewById(R.id.v_outside).setOnClickListener(this);
        if (isGoods) {
            v.findViewById(R.id.ll_address).setOnClickListener(this);
            tv_address_name = (TextView) v.findViewById(R.id.tv_address_name);
            tv_address_phone = (TextView) v.findViewById(R.id.tv_address_phone);
            tv_address_detail = (TextView) v.findViewById(R.id.tv_address_detail);
            tv_address_empty = (TextView) v.findViewById(R.id.tv_address_empty);
            showAddress();
        }
        showQty();
    }

    /**
     * The most that may be taken at once: the per-user limit, and no more than the stock.
     */
    private int maxQty() {
        return Math.min(item.getExchangeNumberLimited(), item.getExchangeGiftQty());
    }

    private void showQty() {
        tv_qty.setText(String.valueOf(qty));
        tv_total_points.setText(String.valueOf(item.getExchangePoints() * qty));
    }

    private void showAddress() {
        boolean has = address != null;
        tv_address_empty.setVisibility(has ? View.GONE : View.VISIBLE);
        tv_address_name.setVisibility(has ? View.VISIBLE : View.GONE);
        tv_address_phone.setVisibility(has ? View.VISIBLE : View.GONE);
        tv_address_detail.setVisibility(has ? View.VISIBLE : View.GONE);
        if (has) {
            tv_address_name.setText(address.getCustomerName());
            tv_address_phone.setText(address.getCustomerPhone());
            tv_address_detail.setText(fullAddress(address));
        }
    }

    private static String fullAddress(CustomerAddressVO vo) {
        return nonNull(vo.getCityName()) + nonNull(vo.getAddressHeader()) + nonNull(vo.getAddress())
                + nonNull(vo.getAddressAdditionalInfo());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The address the user picked in MyAddressSelectActivity.
     */
    public void setAddress(CustomerAddressVO address) {
        this.address = address;
        if (isGoods) {
            showAddress();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_minus) {
            if (qty > 1) {
                qty--;
                showQty();
            }
        } else if (id == R.id.tv_plus) {
            if (qty < maxQty()) {
                qty++;
                showQty();
            } else {
                ToastUtil.show(activity, "已达到最大兑换数量");
            }
        } else if (id == R.id.ll_address) {
            // Only addresses of the current city are offered; the pick comes back to the detail
            // screen's onActivityResult and from there through MyAgency.
            Intent intent = new Intent(activity, MyAddressSelectActivity.class);
            intent.putExtra(MyAddressSelectActivity.FROM, MyAddressSelectActivity.FROM_POINTS);
            activity.startActivityForResult(intent, MyAddressSelectActivity.FROM_POINTS);
        } else if (id == R.id.tv_confirm) {
            exchange();
        } else if (id == R.id.tv_cancel || id == R.id.v_outside) {
            dismiss();
        }
    }

    private void exchange() {
        if (isGoods && address == null) {
            ToastUtil.show(activity, "请选择收货地址");
            return;
        }
        PostRequest request = activity.request(urlPointExchange)
                .params("BranchID", String.valueOf(AppStatic.getCityStateVO().getBranchID()))
                .params("GiftID", String.valueOf(item.getGiftID()))
                .params("ExchangeQty", String.valueOf(qty));
        if (isGoods) {
            request.params("CustomerName", address.getCustomerName())
                    .params("CustomerPhone", address.getCustomerPhone())
                    .params("CustomerAddress", fullAddress(address))
                    .params("Latitude", nonNull(address.getLatitude()))
                    .params("Longitude", nonNull(address.getLongitude()));
        }
        request.execute(new HttpCallBack<Object>(activity, true, false) {
            @Override
            public void onSuccess(Object o) {
                ToastUtil.show(activity, "兑换成功");
                dismiss();
                // The new exchange is shown among the records; the gift page is done.
                activity.gotoOther(PointsExchangeRecordListActivity.class);
                activity.finish();
            }
        });
    }

    /**
     * Hands the results of screens the popup opened back to it. The address pick answers with the
     * chosen address under "UsefulAddressesID".
     */
    public static class MyAgency {
        public void doSomething(int requestCode, int resultCode, Intent data, PopWindowPointsGoods popwindow) {
            if (popwindow == null || data == null) {
                return;
            }
            if (requestCode == MyAddressSelectActivity.FROM_POINTS) {
                CustomerAddressVO vo = (CustomerAddressVO) data.getSerializableExtra("UsefulAddressesID");
                if (vo != null) {
                    popwindow.setAddress(vo);
                }
            }
        }
    }
}
