/*
 * Horizontal countdown made of a label view (day) and hour, minute and second boxes split by
 * colons, or alternatively a single status text in notStartView. setStartEndTime picks a mode from
 * the current clock: counting down to the start, counting down to the end, or showing "已经结束". A
 * ValueAnimator acts only as a per-frame tick. Its listeners ignore the animated value and
 * recompute the remaining time from System.currentTimeMillis() and the stored mStartTime and
 * mEntTime. The animator is cancelled when the view is detached from the window and restarted for
 * the remaining time when the view is attached again.
 */
package com.rendaro.mall.android.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CountDownTimerView extends LinearLayout {

    private TextView day;
    private TextView hour;
    private TextView minute;
    private TextView second;
    private TextView colon1;
    private TextView colon2;
    private TextView notStartView;
    /**
     * One LayoutParams instance shared by the day, hour, minute and second views, with 10 px
     * margins on the left and right.
     */
    private LinearLayout.LayoutParams lp;

    private int tv_bg_color = Color.BLACK;
    private int tv_txt_color = Color.WHITE;
    private int tv_txt_size = 14;
    private String colon = ":";
    /**
     * Epoch milliseconds stored by setStartEndTime and read on every animator frame.
     */
    private long mStartTime = 0;
    private long mEntTime = 0;
    private ValueAnimator mAnimator;
    /**
     * Set only when a running animator was cancelled by detaching, so that onAttachedToWindow
     * restarts only a countdown that had actually been running.
     */
    private boolean mResumeOnAttach;

    public CountDownTimerView(Context context) {
        super(context);
        init(context);
    }

    public CountDownTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 显示文本，如已结束、已售罄、不限售
     */
    public void setText(String text) {
        // Swaps out all the countdown views for the single text view; a later setStartEndTime puts
        // the countdown views back.
        removeAllViews();
        addView(notStartView);
        notStartView.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeOnAttach && mAnimator != null) {
            mResumeOnAttach = false;
            // The duration is recalculated from the clock, so a countdown detached with 10 s left
            // and reattached 4 s later runs for 6 s. If the end time has already passed, nothing
            // restarts.
            long time = mEntTime - System.currentTimeMillis();
            if (time > 0) {
                mAnimator.setDuration(time);
                mAnimator.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A finished or never-started animator is left alone and no resume is scheduled.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
            mResumeOnAttach = true;
        }
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins and padding here are raw pixel values, not dp.
        lp.setMargins(10, 0, 10, 0);

        tv_bg_color = Color.BLACK;
        tv_txt_color = Color.WHITE;
        day = new TextView(context);
        hour = new TextView(context);
        minute = new TextView(context);
        second = new TextView(context);
        colon1 = new TextView(context);
        colon2 = new TextView(context);
        notStartView = new TextView(context);

        day.setSingleLine();
        hour.setSingleLine();
        minute.setSingleLine();
        second.setSingleLine();
        colon1.setSingleLine();
        colon2.setSingleLine();
        notStartView.setSingleLine();

        // Keeps the minute and second boxes to about two characters wide, and the colons to one.
        minute.setMaxEms(2);
        second.setMaxEms(2);
        colon1.setMaxEms(1);
        colon2.setMaxEms(1);

        colon1.setText(colon);
        colon2.setText(colon);

        day.setLayoutParams(lp);
        hour.setLayoutParams(lp);
        minute.setLayoutParams(lp);
        second.setLayoutParams(lp);

        day.setPadding(10, 0, 10, 0);
        hour.setPadding(10, 0, 10, 0);
        minute.setPadding(10, 0, 10, 0);
        second.setPadding(10, 0, 10, 0);


        // Only hour, minute and second get the rounded black box; day stays a plain label.
        hour.setBackgroundResource(R.drawable.bg_round_corner_black);
        minute.setBackgroundResource(R.drawable.bg_round_corner_black);
        second.setBackgroundResource(R.drawable.bg_round_corner_black);

        hour.setTextColor(tv_txt_color);
        minute.setTextColor(tv_txt_color);
        second.setTextColor(tv_txt_color);
        // The colons and the status text use tv_bg_color (black) as their text color, so they read
        // on a light background outside the boxes.
        colon1.setTextColor(tv_bg_color);
        colon2.setTextColor(tv_bg_color);
        notStartView.setTextColor(tv_bg_color);

        day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hour.setTextSize(TypedValue.COMPLEX_UNIT_SP, tv_txt_size);
        minute.setTextSize(TypedValue.COMPLEX_UNIT_SP, tv_txt_size);
        second.setTextSize(TypedValue.COMPLEX_UNIT_SP, tv_txt_size);

        colon1.setTextSize(TypedValue.COMPLEX_UNIT_SP, tv_txt_size);
        colon2.setTextSize(TypedValue.COMPLEX_UNIT_SP, tv_txt_size);
        notStartView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tv_txt_size);

        // Default child order, which setStartEndTime rebuilds on every call: label, HH, colon, MM,
        // colon, SS.
        removeAllViews();
        addView(day);
        addView(hour);
        addView(colon1);
        addView(minute);
        addView(colon2);
        addView(second);
    }

    /**
     * Callers must call this on each rebind; it restores the countdown views and cancels any
     * previous animator before choosing a mode. The third parameter is not read. If now equals
     * either bound exactly, no branch runs and the boxes keep their previous text.
     */
    public void setStartEndTime(final long mStartTime, final long mEntTime, long mTerminal) {

        removeAllViews();
        addView(day);
        addView(hour);
        addView(colon1);
        addView(minute);
        addView(colon2);
        addView(second);

        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mResumeOnAttach = false;

        this.mStartTime = mStartTime;
        this.mEntTime = mEntTime;
        long now = System.currentTimeMillis();

        // The event is running: the animator lasts until mEntTime and its listener shows the time
        // left until the end.
        if (now > mStartTime && now < mEntTime) {
            long time = mEntTime - System.currentTimeMillis();
            // The start and end values of the animator are never read by the listeners; only the
            // duration matters, because it keeps the frames coming until the target time.
            ValueAnimator elsAnimator = ValueAnimator.ofInt((int) time / 1000, 0);
            elsAnimator.setDuration(time);
            elsAnimator.removeAllUpdateListeners();
            elsAnimator.addUpdateListener(animatorUpdateListenerEnd);
            elsAnimator.start();
            mAnimator = elsAnimator;
        } else {
            // The event has not started: the animator still runs until mEntTime, so that
            // animatorUpdateListenerS can hand over to the end-countdown display once the start
            // passes.
            if (now < mStartTime) {
                long time = mEntTime - System.currentTimeMillis();
                ValueAnimator elsAnimator = ValueAnimator.ofInt((int) time / 1000, 0);
                elsAnimator.setDuration(time);
                elsAnimator.removeAllUpdateListeners();
                elsAnimator.addUpdateListener(animatorUpdateListenerS);
                elsAnimator.start();
                mAnimator = elsAnimator;
            }

            // The event is over: no animator is created and only the status text is shown.
            if (now > mEntTime) {
                removeAllViews();
                addView(notStartView);
                notStartView.setText("已经结束");
            }
        }
    }


    /**
     * Formats mEntTime minus now as days plus HH:MM:SS, with the label saying "距离结束".
     */
    ValueAnimator.AnimatorUpdateListener animatorUpdateListenerEnd = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            long time = mEntTime - System.currentTimeMillis();

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));

            // The remaining milliseconds are read as a date in the GMT+0 time zone, counted from
            // the epoch. Example: 90,061,000 ms is January 2, 01:01:01, which gives days 1 and
            // then 01, 01 and 01. DAY_OF_YEAR minus one is the number of whole days within that
            // first year.
            calendar.setTime(new Date(time));

            int days = calendar.get(Calendar.DAY_OF_YEAR) - 1;

            if (days > 0) {
                day.setText("距离结束:" + days + "天");
                day.setVisibility(View.VISIBLE);
            } else {
                day.setText("距离结束:");
            }

            hour.setText(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)));
            minute.setText(String.format("%02d", calendar.get(Calendar.MINUTE)));
            second.setText(String.format("%02d", calendar.get(Calendar.SECOND)));
        }
    };

    /**
     * Counts down to mStartTime in the same way; once the start time is reached, it delegates
     * every frame to the end listener, which switches the display without a new animator.
     */
    ValueAnimator.AnimatorUpdateListener animatorUpdateListenerS = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            long time = mStartTime - System.currentTimeMillis();
            if (time <= 0) {
                animatorUpdateListenerEnd.onAnimationUpdate(animation);
                return;
            }

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));

            calendar.setTime(new Date(time));

            int days = calendar.get(Calendar.DAY_OF_YEAR) - 1;

            if (days > 0) {
                day.setText("距离开始" + days + "天:");
                day.setVisibility(View.VISIBLE);
            } else {
                day.setText("距离开始:");
            }

            hour.setText(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)));
            minute.setText(String.format("%02d", calendar.get(Calendar.MINUTE)));
            second.setText(String.format("%02d", calendar.get(Calendar.SECOND)));
        }
    };
}
