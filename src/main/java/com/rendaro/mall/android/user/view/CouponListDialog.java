package com.rendaro.mall.android.user.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.user.vo.CouponCenterVO;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * 商品详情领券弹窗
 * A sheet from the bottom listing the coupons that can be taken for a product. Each row's button
 * (tv_get_coupon) goes to the caller's child-click listener with the row's position; the rows are
 * the caller's own list, which refreshData fills in place, so that position indexes the caller's
 * list too.
 */
public class CouponListDialog {

    private final Context context;
    private final List<CouponCenterVO.TableBean> couponList;
    private final BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener;
    private Dialog dialog;
    private CouponAdapter adapter;
    private TextView tv_empty;

    public CouponListDialog(Context context, List<CouponCenterVO.TableBean> couponList,
                            BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener) {
        this.context = context;
        this.couponList = couponList;
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public CouponListDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_list, null);
        RecyclerView rv_coupons = (RecyclerView) view.findViewById(R.id.rv_coupons);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        adapter = new CouponAdapter(couponList);
        adapter.setOnItemChildClickListener(onItemChildClickListener);
        rv_coupons.setLayoutManager(new LinearLayoutManager(context));
        rv_coupons.setAdapter(adapter);
        // The list takes at most about half of the screen, then scrolls.
        ViewGroup.LayoutParams lp = rv_coupons.getLayoutParams();
        lp.height = context.getResources().getDisplayMetrics().heightPixels / 2;
        rv_coupons.setLayoutParams(lp);

        dialog = new Dialog(context, R.style.ShareDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.cview_popup_bottom_anim);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
        }
        showEmpty();
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Replaces the rows with the given coupons, in the list the dialog was built with.
     */
    public void refreshData(List<CouponCenterVO.TableBean> list) {
        if (list != couponList) {
            couponList.clear();
            couponList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        showEmpty();
    }

    private void showEmpty() {
        tv_empty.setVisibility(couponList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static class CouponAdapter extends BaseQuickAdapter<CouponCenterVO.TableBean, BaseViewHolder> {
        private final DecimalFormat decimalFormat = new DecimalFormat("###################.##");

        CouponAdapter(List<CouponCenterVO.TableBean> data) {
            super(R.layout.item_coupon_list_dialog, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponCenterVO.TableBean item) {
            helper.setText(R.id.tv_face_value, "¥" + decimalFormat.format(item.getFaceValue()));
            helper.setText(R.id.tv_condition, item.getMinSpending() == 0 ? "无门槛使用"
                    : String.format(Locale.CHINA, "满%s可用", decimalFormat.format(item.getMinSpending())));
            helper.setText(R.id.tv_activity_name, item.getActivityName());
            helper.setText(R.id.tv_date, CouponTexts.dateRange(item.getEffectiveStartDate(), item.getEffectiveEndDate()));

            TextView tvGet = helper.getView(R.id.tv_get_coupon);
            // Only state 0 can be taken; the other states the product page lists are shown as
            // they are, with a grey button.
            tvGet.setText(CouponTexts.stateText(item.getGetState()));
            tvGet.setEnabled(item.getGetState() == 0);
            helper.addOnClickListener(R.id.tv_get_coupon);
        }
    }
}
