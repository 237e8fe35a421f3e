package com.rendaro.mall.android.common.view.pickertime;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.rendaro.mall.android.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择弹窗（月、日、时、分）
 * Slides up from the bottom with four wheels. Confirm reports the picked time to the listener as
 * "yyyy-MM-dd HH:mm"; closing it any other way (cancel, back, a tap outside) reports "1", which
 * the callers read as "planned delivery, time still to be picked". The year is not picked: it is
 * the current one, or the next one when the picked day has already passed this year.
 */
public class TimePopupWindow extends PopupWindow {

    public enum Type {
        MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(String date);
    }

    /**
     * The value reported when the popup closes without a confirmed time.
     */
    public static final String NO_TIME = "1";

    private final NumberPicker npMonth;
    private final NumberPicker npDay;
    private final NumberPicker npHour;
    private final NumberPicker npMinute;
    private OnTimeSelectListener onTimeSelectListener;
    private boolean confirmed;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pw_time_picker, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setAnimationStyle(R.style.cview_popup_bottom_anim);

        npMonth = (NumberPicker) contentView.findViewById(R.id.np_time_month);
        npDay = (NumberPicker) contentView.findViewById(R.id.np_time_day);
        npHour = (NumberPicker) contentView.findViewById(R.id.np_time_hour);
        npMinute = (NumberPicker) contentView.findViewById(R.id.np_time_minute);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        setUp(npMonth, 1, 12, twoDigits);
        setUp(npDay, 1, 31, twoDigits);
        setUp(npHour, 0, 23, twoDigits);
        setUp(npMinute, 0, 59, twoDigits);
        // 月份变化时更新当月天数
        npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        });

        contentView.findViewById(R.id.tv_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_time_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                dismiss();
                if (onTimeSelectListener != null) {
                    onTimeSelectListener.onTimeSelect(getPickedTime());
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!confirmed && onTimeSelectListener != null) {
                    onTimeSelectListener.onTimeSelect(NO_TIME);
                }
            }
        });
    }

    private static void setUp(NumberPicker picker, int min, int max, NumberPicker.Formatter formatter) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setFormatter(formatter);
        picker.setWrapSelectorWheel(true);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    /**
     * Shows the popup with the wheels on the month, day, hour and minute of date (its year is not
     * used).
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        npMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        npDay.setValue(Math.min(calendar.get(Calendar.DAY_OF_MONTH), npDay.getMaxValue()));
        npHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        npMinute.setValue(calendar.get(Calendar.MINUTE));
        confirmed = false;
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * The year of a picked month and day: this year, or the next when that day is already past.
     */
    private int yearOf(int month, int day) {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int thisMonth = today.get(Calendar.MONTH) + 1;
        int thisDay = today.get(Calendar.DAY_OF_MONTH);
        if (month < thisMonth || (month == thisMonth && day < thisDay)) {
            year++;
        }
        return year;
    }

    private void updateDayRange() {
        int month = npMonth.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The last day of the month decides the year, so the last day of February is right.
        calendar.set(yearOf(month, 31), month - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(npDay.getValue(), maxDay);
        npDay.setMaxValue(maxDay);
        npDay.setValue(day);
    }

    private String getPickedTime() {
        int month = npMonth.getValue();
        int day = npDay.getValue();
        return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                yearOf(month, day), month, day, npHour.getValue(), npMinute.getValue());
    }
}
