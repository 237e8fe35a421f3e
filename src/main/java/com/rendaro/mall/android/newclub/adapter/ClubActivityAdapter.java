/*
 * Binds club activity cards: image, title, publisher, a top badge, comma-separated tag chips, and
 * a bottom status area whose look depends on the activity type. Travel and tasting items read
 * their signup state from getTable1, while daily and monthly lucky-draw items read their draw
 * state from getTable2. A draw that has not started may run a per-row countdown until the draw
 * time. Each ClubViewHolder keeps its own timer, which convert cancels before rebinding. Every
 * started timer is also stored in countDownMap, so the adapter's owner can stop them all through
 * cancelAllTimers.
 */
package com.rendaro.mall.android.newclub.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.DeviceUtil;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.newclub.vo.ClubActivityInfo;

import java.util.List;

public class ClubActivityAdapter extends BaseQuickAdapter<ClubActivityInfo, ClubActivityAdapter.ClubViewHolder> {

    Context context;
    /**
     * Keyed by the hash code of the row's center TextView, so a later timer for the same view
     * replaces the earlier entry instead of adding a new one.
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();//倒计时数组

    public ClubActivityAdapter(Context context, @Nullable List<ClubActivityInfo> data) {
        super(R.layout.item_club_activity, data);
        this.context = context;
    }

    @Override
    protected void convert(final ClubViewHolder helper, ClubActivityInfo item) {

        TextView centerTv = helper.getView(R.id.center_tv);
        FrameLayout bottomLayout = helper.getView(R.id.bottom_layout);
        LinearLayout timerLayout = helper.getView(R.id.timer_layout);
        TextView requestTv = helper.getView(R.id.request_tv);

        Glide.with(context)
                .load(item.getTable().getActivityImage())
                .into((ImageView) helper.getView(R.id.bg_img));
        helper.setText(R.id.title_tv, item.getTable().getActivityTitle());
        helper.setText(R.id.publisher_tv, item.getTable().getPublisherName());
        ImageView topImg = helper.getView(R.id.lucky_draw_top_img);
        // Only the value 1 shows the top badge; any other value hides it, which also resets a
        // recycled row.
        if (item.getTable().getIsTop() == 1) {
            topImg.setVisibility(View.VISIBLE);
        } else {
            topImg.setVisibility(View.GONE);
        }
        LinearLayout tipLayout = helper.getView(R.id.tip_layout);
        // The layout is cleared before new chips are added, because a recycled row still holds the
        // chips of its previous item. Tags "A,B" give two 12sp white chips, each with a 5dp right
        // margin.
        if(!TextUtils.isEmpty(item.getTable().getActivityTags())) {
            String[] tipList = item.getTable().getActivityTags().split(",");
            tipLayout.setVisibility(View.VISIBLE);
            tipLayout.removeAllViews();
            for (int i = 0; i < tipList.length; i++) {
                String tipText = tipList[i];
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0,DeviceUtil.dip2px(context,5),0);
                textView.setLayoutParams(params);
                textView.setTextSize(12);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setText(tipText);
                textView.setBackgroundResource(R.drawable.shape_rect_yellow_tv);
                tipLayout.addView(textView);
            }
        }
        else
        {
            tipLayout.removeAllViews();
            tipLayout.setVisibility(View.GONE);
        }

        // Stops the countdown left on a recycled holder, so the previous item's ticks cannot write
        // into this item's timer fields.
        if(helper.countDownTimer != null) {
            helper.countDownTimer.cancel();
        }

        // All three status areas start hidden, and each branch below turns on only what it needs.
        // A type that matches no branch, or whose detail table is null, shows none of them.
        requestTv.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);

        if(item.getTable().getActivityTypeCode().equals("Travel")
                || item.getTable().getActivityTypeCode().equals("Tasting")) {
            //活动（旅行，品鉴）
            if(item.getTable1() != null) {
                // Four cases follow. An applied user who accepted the invitation gets the invited
                // badge, and other applied users get a dimmed bar. A user who has not applied but
                // is invited gets the accept button only while the state is in progress. Everyone
                // else gets a bar showing open, full, not started or ended.
                if (item.getTable1().getIsApply() == 1) {//已经报名
                    if (item.getTable1().getIsInviteApply() == 1) {//已经接受邀约
                        requestTv.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);

                        requestTv.setBackground(context.getResources().getDrawable(R.drawable.shape_club_activity_has_request));
                        requestTv.setText("已受邀");
                    } else {
                        requestTv.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.club_activity_bottom_black_bg));
                        bottomLayout.setAlpha(0.5F);
                        centerTv.setText("已报名");
                    }
                } else {
                    if (item.getTable1().getIsInviteApply() == 1) {//接受邀约
                        //待接受邀请 接受邀请按钮
                        bottomLayout.setVisibility(View.GONE);
                        if (item.getTable1().getActivityState().equals("进行中")) {
                            requestTv.setVisibility(View.VISIBLE);
                            requestTv.setBackground(context.getResources().getDrawable(R.drawable.shape_club_activity_request));
                            requestTv.setText("接受邀约");
                        } else {
                            requestTv.setVisibility(View.GONE);
                        }
                    } else {
                        requestTv.setVisibility(View.GONE);

                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.club_activity_bottom_black_bg));
                        bottomLayout.setAlpha(0.5F);
                        if (item.getTable1().getActivityState().equals("进行中")) {
                            // Signup is open only while the current count is below the maximum.
                            // With 3 of 10 the bar turns red at 0.8 alpha and reads "3/10"; with
                            // 10 of 10 it keeps the dimmed bar and shows the full text.
                            if (item.getTable1().getUserQty() < item.getTable1().getMaxUserQty()) {//报名未满
                                bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.club_activity_bottom_red_bg));
                                bottomLayout.setAlpha(0.8F);
                                centerTv.setText("正在报名  " + item.getTable1().getUserQty() + "/" + item.getTable1().getMaxUserQty());
                            } else {
                                centerTv.setText("名额已满");
                            }
                        } else if (item.getTable1().getActivityState().equals("未开始")) {
                            centerTv.setText("报名未开始");
                        } else {
                            centerTv.setText("报名已结束");
                        }
                    }
                }
            }
        }
        else if(item.getTable().getActivityTypeCode().equals("LuckyDraw") || item.getTable().getActivityTypeCode().equals("MonthLuckyDraw")){
            //每日抽奖 每月抽奖
            if(item.getTable2() != null) {

                requestTv.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.club_activity_bottom_black_bg));
                bottomLayout.setAlpha(0.5F);

                if (item.getTable2().getLuckDrawState().equals("未开始")) {
                    // The remaining time is the draw time minus the server-supplied current time,
                    // both converted by stringToLong, so it does not depend on the device clock.
                    String luckDrawDateTime = item.getTable2().getLuckyDrawDateTime();//开奖时间
                    String currentTime = item.getTable2().getCurrentTime();//当前时间
                    long time = 0;
                    try {
                        // If either string fails to convert, the exception is swallowed and time
                        // stays 0, so the row shows the running-draw look instead of a countdown.
                        time = ToolsUtil.stringToLong(luckDrawDateTime) - ToolsUtil.stringToLong(currentTime);
                    } catch (Exception e) {
                    }
                    // CountDownTimer takes this value as milliseconds and ticks every 1000 ms
                    // until it reaches zero.
                    if (time > 0) {
                        timerLayout.setVisibility(View.VISIBLE);
                        //设置开始倒计时时间
                        helper.countDownTimer = new CountDownTimer(time, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The formatted text is split on commas, and parts 0 to 3 fill
                                // days, hours, minutes and seconds, so it must contain at least
                                // four parts.
                                String times = ToolsUtil.getCountTimeByLong(millisUntilFinished);
                                String[] timeArray = times.split(",");
                                helper.setText(R.id.days_tv, timeArray[0]);
                                helper.setText(R.id.hours_tv, timeArray[1]);
                                helper.setText(R.id.minutes_tv, timeArray[2]);
                                helper.setText(R.id.seconds_tv, timeArray[3]);
                            }

                            @Override
                            public void onFinish() {
                                timerLayout.setVisibility(View.GONE);
                                centerTv.setText("火爆抽奖中");
                                bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.club_activity_bottom_red_bg));
                                bottomLayout.setAlpha(0.8F);
                            }
                        };
                        helper.countDownTimer.start();
                        // Also kept in the adapter-wide map, because the holder's field only lets
                        // the next bind cancel it and gives no way to stop all timers at once.
                        countDownMap.put(centerTv.hashCode(), helper.countDownTimer);
                    } else {
                        centerTv.setText("火爆抽奖中");
                        bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.club_activity_bottom_red_bg));
                        bottomLayout.setAlpha(0.8F);
                    }
                } else {
                    // Once the draw has started, only the in-progress state gets the red bar; the
                    // ended-today state and any other state keep the dimmed bar with their own
                    // text.
                    if (item.getTable2().getLuckDrawState().equals("进行中")) {
                        centerTv.setText("火爆抽奖中");
                        bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.club_activity_bottom_red_bg));
                        bottomLayout.setAlpha(0.8F);
                    } else if (item.getTable2().getLuckDrawState().equals("今日结束")) {
                        centerTv.setText("今日结束，明日再来");
                    } else {
                        centerTv.setText("抽奖已结束");
                    }
                }
            }
        }
    }

    /**
     * The holder carries the row's current countdown, so the next convert on the same holder can
     * cancel it before it starts a new one.
     */
    public class ClubViewHolder extends BaseViewHolder{
        public CountDownTimer countDownTimer;
        public ClubViewHolder(View view) {
            super(view);
        }
    }

    //取消所有计时器
    public void cancelAllTimers() {
        // Cancels each stored timer but leaves the entries in the map, so calling this again just
        // cancels the same timers again.
        if (countDownMap == null) {
            return;
        }
        int size = countDownMap.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer countDownTimer = countDownMap.get(countDownMap.keyAt(i));
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }
}
