/*
 * A horizontal row of four text boxes that counts down days, hours, minutes and seconds until an
 * end time. startCount builds a CountDownTimer that rewrites the boxes once a second and calls an
 * optional OnFinishListener at zero. setText instead replaces the whole row with one plain label.
 * cancel stops any running timer; startCount calls it first, so only one timer runs per view.
 */
package com.rendaro.mall.android.newclub.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ClubCountDownTimerView extends LinearLayout{

    /**
     * Shared by the four boxes: wrap content with 10 px side margins, in raw pixels rather than
     * dp.
     */
    private LinearLayout.LayoutParams lp;

    private long timeRemains = 0L;
    private TextView day,hour,minute,second,notStartView;
    private int tv_txt_size = 14;
    private int tv_bg_color,tv_txt_color;

    private CountDownTimer countDownTimer;
    private OnFinishListener onFinishListener;
    public ClubCountDownTimerView(Context context) {
        super(context);
        init(context);
    }

    public ClubCountDownTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClubCountDownTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * After this the four boxes are no longer children, and startCount does not add them back.
     */
    public void setText(String text) {
        removeAllViews();
        addView(notStartView);
        notStartView.setText(text);
    }

    private void init(Context context){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10,0,10,0);
        // The bg colour is used only as the text colour of the plain label; the boxes get their
        // background from a drawable.
        tv_bg_color = context.getResources().getColor(R.color.top_main_title);
        tv_txt_color = context.getResources().getColor(R.color.white);
        day = new TextView(context);
        hour = new TextView(context);
        minute = new TextView(context);
        second = new TextView(context);
        notStartView = new TextView(context);
        day.setSingleLine();
        hour.setSingleLine();
        minute.setSingleLine();
        second.setSingleLine();
        notStartView.setSingleLine();
        day.setLayoutParams(lp);
        hour.setLayoutParams(lp);
        minute.setLayoutParams(lp);
        second.setLayoutParams(lp);
        day.setPadding(10,0,10,0);
        hour.setPadding(10,0,10,0);
        minute.setPadding(10,0,10,0);
        second.setPadding(10,0,10,0);
        day.setBackgroundResource(R.drawable.bg_round_corner_yellow);
        hour.setBackgroundResource(R.drawable.bg_round_corner_yellow);
        minute.setBackgroundResource(R.drawable.bg_round_corner_yellow);
        second.setBackgroundResource(R.drawable.bg_round_corner_yellow);
        day.setTextColor(tv_txt_color);
        hour.setTextColor(tv_txt_color);
        minute.setTextColor(tv_txt_color);
        second.setTextColor(tv_txt_color);
        notStartView.setTextColor(tv_bg_color);
        day.setTextSize(TypedValue.COMPLEX_UNIT_SP,tv_txt_size);
        hour.setTextSize(TypedValue.COMPLEX_UNIT_SP,tv_txt_size);
        minute.setTextSize(TypedValue.COMPLEX_UNIT_SP,tv_txt_size);
        second.setTextSize(TypedValue.COMPLEX_UNIT_SP,tv_txt_size);
        notStartView.setTextSize(TypedValue.COMPLEX_UNIT_SP,tv_txt_size);
        // Only the four count boxes start as children; notStartView appears only through setText.
        removeAllViews();
        addView(day);
        addView(hour);
        addView(minute);
        addView(second);
    }

    public void startCount(long currentTime, long endTime){
        // The remaining time is end minus current in milliseconds; if it is zero or negative,
        // CountDownTimer.start calls onFinish at once with no tick.
        timeRemains = endTime - currentTime;
        cancel();
        // Ticks every 1000 ms, and each tick reformats the time that is left.
        countDownTimer = new CountDownTimer(timeRemains, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Treating the remaining milliseconds as a GMT date turns the fields into the
                // parts of the duration: 93,784,000 ms is 1970-01-02 02:03:04, so it shows 01天 02时
                // 03分 04秒.
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
                c.setTime(new Date(millisUntilFinished));
                // DAY_OF_YEAR starts at 1, so subtracting one gives whole days; values under 10
                // get a leading zero.
                int d = c.get(Calendar.DAY_OF_YEAR) - 1;
                if(d >= 10) {
                    day.setText(d + "天");
                } else {
                    day.setText("0" + d + "天");
                }
                int h = c.get(Calendar.HOUR_OF_DAY);
                hour.setText(String.format("%02d", h) + "时");
                int m = c.get(Calendar.MINUTE);
                minute.setText(String.format("%02d", m) + "分");
                int s = c.get(Calendar.SECOND);
                second.setText(String.format("%02d", s) +"秒");
            }

            @Override
            public void onFinish() {
                // The listener is read when the timer ends, so one set after startCount is still
                // called.
                if(onFinishListener!=null){
                    onFinishListener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Safe to call repeatedly; clearing the field makes the next startCount create a fresh timer.
     */
    public void cancel() {
        if(countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * Hiding the seconds box does not slow the timer, which still ticks every second.
     */
    public void setOnFinishListener(boolean isShowSecond,OnFinishListener onFinishListener){
        second.setVisibility(isShowSecond?View.VISIBLE:View.GONE);
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
