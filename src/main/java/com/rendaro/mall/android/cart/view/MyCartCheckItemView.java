/*
 * Checkable list row with a title and an item count. All three constructors inflate the same
 * layout through initial. It implements Checkable by passing each call to the inner CheckBox, so a
 * ListView in choice mode drives the box directly.
 */
package com.rendaro.mall.android.cart.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.vo.MyCartCheckVO;

public class MyCartCheckItemView extends LinearLayout implements Checkable {
    private CheckBox cb_check;
    private TextView tv_title;
    private TextView tv_detail;

    public MyCartCheckItemView(Context context) {
        super(context);
        initial(context);
    }

    public MyCartCheckItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initial(context);
    }

    public MyCartCheckItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial(context);
    }

    private void initial(Context context) {
        View.inflate(context, R.layout.item_my_cart_check, this);
        cb_check = (CheckBox) findViewById(R.id.cb_check);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
    }


    public void setData(MyCartCheckVO.MyCartCheckItemVo data) {
        tv_title.setText(data.title);
        // The count is followed by 件, e.g. num 3 shows 3件. data must be non-null, since its fields
        // are read directly.
        tv_detail.setText(data.num + "件");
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
