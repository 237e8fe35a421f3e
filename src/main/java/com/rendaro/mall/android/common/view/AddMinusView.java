package com.rendaro.mall.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;

/**
 * 加减数量控件
 * Keeps a count that never goes below the least value (0 unless set). Each tap asks the listener
 * first: the count moves by one only when the listener returns true (or when there is none). At 0
 * only the plus button shows; showAddOnly(true) keeps it that way whatever the count.
 */
public class AddMinusView extends LinearLayout {

    public interface OnChangeListener {
        /**
         * @param countView the view showing the count
         * @param addView   the plus button
         * @param oldValue  the count before this tap
         * @return true to take the new count
         */
        boolean onAdd(TextView countView, View addView, int oldValue);

        /**
         * @return true to take the new count
         */
        boolean onMinus(TextView countView, View minusView, int oldValue);
    }

    private TextView tvMinus;
    private TextView tvCount;
    private TextView tvAdd;
    private int count = 0;
    private int leastValue = 0;
    private boolean addOnly = false;
    private OnChangeListener onChangeListener;

    public AddMinusView(Context context) {
        this(context, null);
    }

    public AddMinusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.view_add_minus, this);
        tvMinus = (TextView) findViewById(R.id.tv_add_minus_minus);
        tvCount = (TextView) findViewById(R.id.tv_add_minus_count);
        tvAdd = (TextView) findViewById(R.id.tv_add_minus_add);

        tvAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // worked out first: the listener may set the count itself
                int next = count + 1;
                if (onChangeListener == null || onChangeListener.onAdd(tvCount, v, count)) {
                    setCount(next);
                }
            }
        });
        tvMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已到最小值，不再减
                if (count <= leastValue) {
                    return;
                }
                // worked out first: the listener may set the count itself
                int next = count - 1;
                if (onChangeListener == null || onChangeListener.onMinus(tvCount, v, count)) {
                    setCount(next);
                }
            }
        });
        refresh();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * text is the count as a number; text that is not a number counts as the least value.
     */
    public void setText(String text) {
        int value;
        try {
            value = Integer.parseInt(text.trim());
        } catch (Exception e) {
            value = leastValue;
        }
        setCount(value);
    }

    /**
     * The count can't be lowered below this value; a count under it is raised to it.
     */
    public void setLeastValue(int leastValue) {
        this.leastValue = leastValue;
        if (count < leastValue) {
            setCount(leastValue);
        } else {
            refresh();
        }
    }

    /**
     * false greys the plus button out (e.g. nothing in stock). Taps still reach onAdd, so the
     * listener can tell the user why nothing was added.
     */
    public void setAddEnable(boolean enable) {
        tvAdd.setActivated(!enable);
    }

    public void showAddOnly(boolean addOnly) {
        this.addOnly = addOnly;
        refresh();
    }

    private void setCount(int value) {
        count = Math.max(value, leastValue);
        refresh();
    }

    private void refresh() {
        tvCount.setText(String.valueOf(count));
        boolean showCount = !addOnly && count > 0;
        tvMinus.setVisibility(showCount ? VISIBLE : GONE);
        tvCount.setVisibility(showCount ? VISIBLE : GONE);
        tvMinus.setEnabled(count > leastValue);
    }
}
