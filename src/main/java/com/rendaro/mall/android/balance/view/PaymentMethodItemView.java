/*
 * Shows one payment method row in an adapter-driven list, with its icon, name, description and a
 * check box. setData copies all four values from the VO, taking the check box state from the VO's
 * selected flag. The Checkable methods hand each call to that check box, so a parent container can
 * set and read which method is picked without knowing the row's layout.
 */
package com.rendaro.mall.android.balance.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.balance.vo.PaymentMethodVO;
import com.rendaro.mall.android.common.view.MyAdapterItemLayout;

public class PaymentMethodItemView extends MyAdapterItemLayout<PaymentMethodVO> implements Checkable {

    private ImageView iv_icon;
    private TextView tv_name, tv_describe;
    private CheckBox cb_check;

    public PaymentMethodItemView(Context context) {
        super(context);
        inflate(context, R.layout.item_layout_payment_method, this);
        this.iv_icon = findViewById(R.id.iv_icon);
        this.tv_name = findViewById(R.id.tv_name);
        this.tv_describe = findViewById(R.id.tv_describe);
        // All four child views must exist in the inflated layout, since setData uses them without
        // null checks.
        this.cb_check = findViewById(R.id.cb_check);
    }

    @Override
    public void setData(PaymentMethodVO orderListVO, int position, ViewGroup parent) {
        iv_icon.setImageResource(orderListVO.getIconResId());
        tv_name.setText(orderListVO.getName());
        tv_describe.setText(orderListVO.getDescribe());
        // The row starts from the VO's selected flag, and later setChecked calls change only the
        // check box, not the VO.
        cb_check.setChecked(orderListVO.isSelected());
    }

    @Override
    public void setChecked(boolean checked) {
        cb_check.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return cb_check.isChecked();
    }

    @Override
    public void toggle() {
        cb_check.toggle();
    }
}
