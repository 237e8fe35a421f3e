/*
 * Shows one recharge amount as a radio button row in an adapter-driven list. It implements
 * Checkable by handing each call to that button, so a parent container can read and set which
 * amount is picked. setData copies the item's name and selected flag onto the button. Text color
 * changes only through this view's setChecked (white when checked, a fixed color otherwise), not
 * through setData or toggle.
 */
package com.rendaro.mall.android.balance.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RadioButton;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.balance.vo.BalanceRechargeCardVO;
import com.rendaro.mall.android.balance.vo.BalanceRechargeCardVO.TableBean;
import com.rendaro.mall.android.common.view.MyAdapterItemLayout;

import java.util.Locale;

public class BalanceRechargeCardItemView extends MyAdapterItemLayout<BalanceRechargeCardVO.TableBean> implements Checkable {

    /**
     * Kept from the last setData call so the label is built from the same item the row is bound
     * to.
     */
    private TableBean tableBean;

    private RadioButton tv_recharge_value;

    public BalanceRechargeCardItemView(Context context) {
        super(context);
        inflate(context, R.layout.item_recharge_value,this);
        tv_recharge_value = findViewById(R.id.tv_recharge_value);
    }


    @Override
    public void setData(TableBean tableBean, int position, ViewGroup parent) {
        this.tableBean = tableBean;
        // The item name is followed by the 元 suffix, so a name of "100" displays as "100元"; a null
        // name would print as "null元".
        tv_recharge_value.setText(String.format(Locale.CHINA,"%s元",this.tableBean.getItemName()));
        // Sets the button directly, so the text color stays as it was until this view's setChecked
        // runs.
        tv_recharge_value.setChecked(this.tableBean.isSelected());
    }

    @Override
    public void setChecked(boolean checked) {
        tv_recharge_value.setChecked(checked);
        tv_recharge_value.setTextColor(checked ? Color.WHITE : Color.parseColor("#004d90"));
    }

    @Override
    public boolean isChecked() {
        return tv_recharge_value.isChecked();
    }

    @Override
    public void toggle() {
        // Flips only the button's checked state, with no change to the text color.
        tv_recharge_value.toggle();
    }
}
