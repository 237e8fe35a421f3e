/*
 * Lets the user pick red packets for an order, using a plain Dialog it holds rather than
 * subclassing one. setRedPacketData loads the offered packets, the count limit and the amount due,
 * and drops picks no longer offered. show then displays the dialog. Each row tap goes through
 * toggle, which applies the limits and refreshes the rows, and each checkbox mirrors membership in
 * selectedList. Both lists are static and shared by every instance. Any dismissal, whether from
 * the confirm button or otherwise, passes a copy of the picks to the listener.
 */
package com.rendaro.mall.android.cart.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.vo.RedPacketVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 下单页选择红包的弹窗
 * The offered packets and the picks are static, so reopening the dialog for the same order shows
 * the earlier picks; the order screens clear both lists for a new order. Every dismissal hands the
 * current picks to the listener.
 */
public class RedPacketSelectDialog {

    /**
     * Membership tests use contains and remove, so they follow RedPacketVO's equals.
     */
    public static List<RedPacketVO> selectedList = new ArrayList<>();
    public static List<RedPacketVO> redPacketList = new ArrayList<>();

    public interface OnDismissListener {
        void onDismiss(List<RedPacketVO> selectedRedPackets);
    }

    private final Context context;
    private final Dialog dialog;
    private final TextView tv_red_packet_tip;
    private final RedPacketAdapter adapter = new RedPacketAdapter();
    /**
     * Stays null until set, in which case dismissal reports nothing.
     */
    private OnDismissListener onDismissListener;
    /**
     * How many packets one order may use; 0 or less means no limit.
     */
    private int cashUsedCount;
    /**
     * Amount still to pay before red packets.
     */
    private double totalPaid;

    public RedPacketSelectDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_red_packet_select);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        tv_red_packet_tip = (TextView) dialog.findViewById(R.id.tv_red_packet_tip);
        ListView lv_red_packet = (ListView) dialog.findViewById(R.id.lv_red_packet);
        lv_red_packet.setAdapter(adapter);
        // The position indexes redPacketList, the same list the adapter renders.
        lv_red_packet.setOnItemClickListener((parent, view, position, id) -> toggle(redPacketList.get(position)));
        dialog.findViewById(R.id.tv_red_packet_sure).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                // Passes a new list, so the listener adding to or removing from it leaves
                // selectedList unchanged.
                onDismissListener.onDismiss(new ArrayList<>(selectedList));
            }
        });
    }

    /**
     * Call this before show. Until then cashUsedCount is 0 (no limit) and totalPaid is 0.
     */
    public void setRedPacketData(List<RedPacketVO> list, int cashUsedCount, double totalPaid) {
        this.cashUsedCount = cashUsedCount;
        this.totalPaid = totalPaid;
        redPacketList.clear();
        redPacketList.addAll(list);
        // Picks that are no longer offered are dropped.
        List<RedPacketVO> kept = new ArrayList<>();
        for (RedPacketVO selected : selectedList) {
            // The freshly offered object is kept instead of the old pick, so later contains checks
            // run against the same instances shown in the rows.
            for (RedPacketVO vo : list) {
                // A null coupon code never matches, so picks without a code are always dropped.
                if (vo.getPromotionCouponCode() != null && vo.getPromotionCouponCode().equals(selected.getPromotionCouponCode())) {
                    kept.add(vo);
                    break;
                }
            }
        }
        // The static list is updated in place, so anything holding a reference to it sees the
        // pruned picks.
        selectedList.clear();
        selectedList.addAll(kept);
        // With cashUsedCount 3 the tip reads 本单最多可使用3张红包; with 0 it counts the offered packets
        // instead.
        if (cashUsedCount > 0) {
            tv_red_packet_tip.setText(String.format(Locale.CHINA, "本单最多可使用%d张红包", cashUsedCount));
        } else {
            tv_red_packet_tip.setText(String.format(Locale.CHINA, "%d张红包可用", list.size()));
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Sums the face values of the current picks, with 0 when nothing is picked.
     */
    private double selectedValue() {
        double value = 0;
        for (RedPacketVO vo : selectedList) {
            value += vo.getFaceValue();
        }
        return value;
    }

    /**
     * A packet can be added while the count limit allows, the order reaches its minimum spend, and
     * the packets already picked do not cover the whole amount.
     */
    private void toggle(RedPacketVO vo) {
        // Removing a pick is always allowed; only additions are checked, in the order count,
        // minimum spend, then amount covered.
        if (selectedList.contains(vo)) {
            selectedList.remove(vo);
        } else if (cashUsedCount > 0 && selectedList.size() >= cashUsedCount) {
            Toast.makeText(context, String.format(Locale.CHINA, "本单最多可使用%d张红包", cashUsedCount), Toast.LENGTH_SHORT).show();
        } else if (totalPaid < vo.getMinSpending()) {
            Toast.makeText(context, "订单金额未满足该红包的使用条件", Toast.LENGTH_SHORT).show();
        } else if (selectedValue() >= totalPaid) {
            Toast.makeText(context, "已选红包金额已足够支付订单", Toast.LENGTH_SHORT).show();
        } else {
            selectedList.add(vo);
        }
        // Refreshes after every branch so the checkboxes match selectedList.
        adapter.notifyDataSetChanged();
    }

    private class RedPacketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return redPacketList.size();
        }

        @Override
        public RedPacketVO getItem(int position) {
            return redPacketList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_red_packet_select, null);
            }
            RedPacketVO vo = getItem(position);
            TextView tvValue = (TextView) convertView.findViewById(R.id.tv_red_packet_value);
            TextView tvCondition = (TextView) convertView.findViewById(R.id.tv_red_packet_condition);
            TextView tvDate = (TextView) convertView.findViewById(R.id.tv_red_packet_date);
            CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cb_red_packet);
            tvValue.setText(String.format(Locale.CHINA, "¥%.2f", vo.getFaceValue()));
            // A minimum spend of exactly 0 is labelled as having no threshold.
            tvCondition.setText(vo.getMinSpending() == 0 ? "无门槛使用"
                    : String.format(Locale.CHINA, "满%.2f可用", vo.getMinSpending()));
            String end = vo.getEffectiveEndDate();
            // Keeps the text before the first "T", which is the date part of an ISO-8601
            // date-time; a value without "T" is shown whole.
            tvDate.setText(end == null ? "" : "有效期至" + end.split("T")[0]);
            // The checkbox only mirrors selectedList; picking happens through the row click.
            cbCheck.setChecked(selectedList.contains(vo));
            return convertView;
        }
    }
}
