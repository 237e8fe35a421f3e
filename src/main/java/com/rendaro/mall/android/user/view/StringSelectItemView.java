/*
 * List item showing a StringEntry as a radio button, where the entry's value encodes its state: 1
 * checked, 0 unchecked, 2 disabled. Checking the view writes 1 or 0 back into the entry, so the
 * selection is kept in the data when the view is bound again.
 */
package com.rendaro.mall.android.user.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RadioButton;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.view.MyAdapterItemLayout;
import com.rendaro.mall.android.user.vo.StringEntry;

public class StringSelectItemView extends MyAdapterItemLayout<StringEntry> implements Checkable {

    private final RadioButton rb_item;
    private StringEntry data;

    private int selectedColor = Color.parseColor("#ffda5c");

    public StringSelectItemView(Context context) {
        super(context);
        View.inflate(context, R.layout.item_string_select, this);
        setGravity(Gravity.CENTER);
        // Keeps the radio button from taking focus so the list item itself receives clicks and
        // checking.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        rb_item = (RadioButton) findViewById(R.id.rb_item);
    }

    @Override
    public void setChecked(boolean checked) {
        rb_item.setChecked(checked);
        // Restores the selector background, replacing any gray set earlier by setSelectDisabled.
        rb_item.setBackgroundResource(R.drawable.selector_birthday_bg);
        if(data != null)
            data.setValue(checked ? 1 : 0);
    }

    @Override
    public boolean isChecked() {
        return rb_item.isChecked();
    }

    @Override
    public void toggle() {
        rb_item.toggle();
    }

    @Override
    public void setData(StringEntry data, int position, ViewGroup parent) {
        this.data = data;

        // Value 2 only grays the background; the checked state and the entry's value are left
        // untouched.
        if(data.getValue() == 2)
            setSelectDisabled();
        else
            setChecked(data.getValue() == 1);

        String key = data.getKey();

        rb_item.setText(key);


    }

    public void setSelectDisabled() {
        rb_item.setBackgroundColor(Color.DKGRAY);
    }

}
