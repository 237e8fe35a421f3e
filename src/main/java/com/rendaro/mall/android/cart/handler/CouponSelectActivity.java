/*
 * Shows the coupons passed in the launching intent as a single-choice list and sends the chosen
 * one back to an order screen. initData reads the coupon list, the preselected index, the caller
 * tag, the amount payable and a red-packet flag from the intent. initView then uses these to mark
 * the preselected coupon before the adapter is attached. Item clicks toggle the checked flag on
 * the shared CouponVO objects and keep selectCouponVO and itemNumble in step. The confirm button
 * starts BespeakOrderActivity or MakeOrdersActivityNew and passes both values as extras.
 */
package com.rendaro.mall.android.cart.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;
import com.rendaro.mall.android.bespeak.handler.BespeakOrderActivity;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.user.fragment.MycouponsFragmentActivityDialog;
import com.rendaro.mall.android.user.service.PromotionCouponSevice;
import com.rendaro.mall.android.user.service.PromotionCouponSeviceImpl;
import com.rendaro.mall.android.user.vo.CouponVO;

import java.util.List;

public class CouponSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    LinearLayout dialog_coupon_li;
    LinearLayout ll_couponmain;
    TextView dialog_coupon_add;
    private String from;
    TextView dialog_cacel;
    TextView dialog_sure;
    TextView privilege_number;
    TextView empty_list_view;
    List<CouponVO> list;
    ListView lv_invoice_select;
    CouponAdapter couponAdapter;
    PromotionCouponSevice promotionCouponSevice = new PromotionCouponSeviceImpl();
    CouponVO selectCouponVO = null;
    RadioButton dialog_radiobutton;
    /**
     * Index of the selected coupon in list. 1101 serves as the no-selection marker: onItemClick
     * sets it on deselect, and initView tests for it before indexing the list.
     */
    int itemNumble = 1101;
    /**
     * Comes from the paidCount extra and defaults to 0. It is compared with a coupon's face value
     * only when isRedPackets is true.
     */
    private double paidCount;//应付金额
    private boolean isRedPackets;//是否为红包
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon_select);
        // initData must run first, because initView relies on list and itemNumble from the intent
        // to preselect a coupon and fill the list.
        initData();
        initView();
    }
    /**
     * Closing plays the push_bottom_out animation, whether the screen is closed by cancel, by a
     * background tap or by confirm.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_bottom_out,0);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter类get方法拿到的数据
        CouponVO couponVO = (CouponVO) ((CouponAdapter) parent.getAdapter()).getItem(position);
        // Clicking an unchecked coupon tries to select it; clicking the checked one clears the
        // selection.
        if (!couponVO.isChecked()) {
        // A coupon is usable when the red-packet flag is off or when the amount payable covers its
        // face value. For example, with isRedPackets true, paidCount 30 and face value 50, the
        // alert is shown and the selection stays as it was.
        if(paidCount >= couponVO.getFaceValue() || !isRedPackets) {
            couponVO.setChecked(true);
            this.itemNumble = position;
            selectCouponVO = couponVO;
            // Unchecks each other coupon whose promotion coupon code differs from that of the
            // newly selected one.
            for (CouponVO cv : list) {
                if (cv.getPromotionCouponCode() != selectCouponVO.getPromotionCouponCode()) {
                    cv.setChecked(false);
                }
            }
        }else{
            SimpleAlertDialog("提示","订单应付金额小于优惠券金额,不可使用","确定","");
        }
        } else {
            // Deselecting resets both the selected coupon and the index marker, so confirm then
            // sends a null coupon and 1101.
            selectCouponVO = null;
            this.itemNumble = 1101;
            couponVO.setChecked(false);
        }


        // getView draws each radio button from its CouponVO's checked flag, so the list must be
        // refreshed after any flag change for the screen to show it.
        couponAdapter.notifyDataSetChanged();

    }

    private void initView() {
        ll_couponmain = (LinearLayout) findViewById(R.id.ll_couponmain);
        privilege_number = (TextView) findViewById(R.id.privilege_number);
        lv_invoice_select = (ListView) findViewById(R.id.lv_invoice_select);
        empty_list_view = (TextView) findViewById(R.id.empty_list_view);
        lv_invoice_select.setOnItemClickListener(this);
        dialog_coupon_add = (TextView) findViewById(R.id.dialog_coupon_add);
        dialog_coupon_add.setOnClickListener(this);
        dialog_cacel = (TextView) findViewById(R.id.dialog_cacel);
        dialog_cacel.setOnClickListener(this);
        dialog_sure = (TextView) findViewById(R.id.dialog_sure);
        dialog_sure.setOnClickListener(this);
        findViewById(R.id.v_bg).setOnClickListener(this);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        // With a null or empty list no adapter is set, and the empty view registered below is
        // shown in its place.
        if (list != null && list.size() > 0) {
            if (itemNumble != 1101) {
                // The preselected index comes from the item extra and must lie within the list. It
                // is marked checked before the adapter is created so that the first draw already
                // shows it.
                selectCouponVO = list.get(itemNumble);
                list.get(itemNumble).setChecked(true);
            }
            couponAdapter = new CouponAdapter(this, list);
            lv_invoice_select.setAdapter(couponAdapter);
            privilege_number.setText("优惠券(" + String.valueOf(list.size()) + "张可用)");
        }
        lv_invoice_select.setEmptyView(empty_list_view);
    }

    private void initData() {
        Intent intent = getIntent();
        list = (List<CouponVO>) intent.getSerializableExtra("privilege");
        // getExtras() is used without a null check, so the intent must carry extras. A missing
        // item key reads as 0, which preselects the first coupon.
        itemNumble = intent.getExtras().getInt("item");
        from = intent.getStringExtra("from");
        paidCount = intent.getDoubleExtra("paidCount",0);
        isRedPackets = intent.getBooleanExtra("isRedPackets",false);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.dialog_coupon_add://添加优惠券
                intent = new Intent(this, MycouponsFragmentActivityDialog.class);
                gotoOther(intent);
                break;
            case R.id.dialog_cacel://取消
            case R.id.v_bg://取消
                finish();
                break;
            // The activity finishes before the target order screen starts, and the choice travels
            // as extras on a new intent rather than through a result.
            case R.id.dialog_sure://确认
                finish();
                if (!TextUtils.isEmpty(from)) {
                    // BespeakMakeOrders routes to BespeakOrderActivity; any other value, empty or
                    // null, routes to MakeOrdersActivityNew.
                    switch (from) {
                        case "BespeakMakeOrders":
                            intent = new Intent(this, BespeakOrderActivity.class);
                            break;
                        default:
                            intent = new Intent(this, MakeOrdersActivityNew.class);
                            break;
                    }
                } else {
                    intent = new Intent(this, MakeOrdersActivityNew.class);
                }

                // selectCouponVO is null when nothing is selected, and item is then 1101.
                intent.putExtra("SELECT_COUPON", selectCouponVO);
                intent.putExtra("item", itemNumble);
                startActivity(intent);
                break;
        }
    }

    /**
     * Holds the same list object as the activity, so checked flags set in onItemClick appear on
     * refresh.
     */
    private class CouponAdapter extends BaseAdapter {
        List<CouponVO> list;
        Context context;
        private int currentIndex;

        @Override
        public Object getItem(int position) {
            // 判断是否为最后一行，如果是则返回null
            if (position == list.size()) {
                return null;
            }
            return list.get(position);
        }

        CouponAdapter(Context context, List<CouponVO> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            CouponVO couponVO = list.get(position);
            if (convertView == null) {

                // 设定缓存视图
                convertView = getLayoutInflater().inflate(
                        R.layout.dialog_coupon_select_item, null);

                // 创建持有者实例
                viewHolder = new ViewHolder();

                // 实例化持有者上的控件
                viewHolder.coupon_name = (TextView) convertView
                        .findViewById(R.id.coupon_name);
                viewHolder.coupon_name_detail = (TextView) convertView
                        .findViewById(R.id.coupon_name_detail);
                viewHolder.dialog_radiobutton = (RadioButton) convertView
                        .findViewById(R.id.dialog_radiobutton);
                dialog_radiobutton = viewHolder.dialog_radiobutton;
                // The radio button is made non-clickable so that taps reach the row and go through
                // onItemClick, which owns the checked state.
                viewHolder.dialog_radiobutton.setClickable(false);
                // 绑定持有者到视图上
                convertView.setTag(viewHolder);
            } else {
                // 展示缓存视图,并还原持有者
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.dialog_radiobutton.setChecked(couponVO.isChecked());
            viewHolder.dialog_radiobutton.setTag(viewHolder.dialog_radiobutton.isChecked());
            // The face value is cast to int before formatting, so 10.5 is shown as 10元优惠券.
            viewHolder.coupon_name.setText(String.format("%d", (int) couponVO.getFaceValue()) + "元优惠券");
            viewHolder.coupon_name_detail.setText(couponVO.getActivityName()
                    + "可用，到期日期"
                    + ToolsUtil.getDateFormate1(couponVO.getEffectiveEndDate()));

            return convertView;

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        protected void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView coupon_name;
            TextView coupon_name_detail;
            RadioButton dialog_radiobutton;
        }
    }
}
