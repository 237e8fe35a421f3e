package com.rendaro.mall.android.user.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.user.view.CouponTexts;
import com.rendaro.mall.android.user.vo.CouponCenterVO;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 领券中心列表
 * One card per coupon of the coupon centre. By GetState the card offers: 0 "立即领取"
 * (counpon_user_tv_1); 1 a countdown to the coupon's start, after which the row asks the
 * OnFinishListener to be loaded again; 2 "去使用" (counpon_goto_use_tv) and "继续领取"
 * (counpon_user_tv_2); 3 "去使用" alone; 4 a sold-out mark. The buttons go to the screen's
 * child-click listener.
 */
public class GetMoreCouponAdapter extends BaseQuickAdapter<CouponCenterVO.TableBean, BaseViewHolder> {

    public interface OnFinishListener {
        void onFinish(BaseQuickAdapter adapter, int position);
    }

    private final OnFinishListener onFinishListener;
    /** Running countdowns, keyed by the identity of the text view they write to. */
    private final SparseArray<CountDownTimer> timers = new SparseArray<>();
    private final SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
    private final DecimalFormat decimalFormat = new DecimalFormat("###################.##");

    public GetMoreCouponAdapter(Context context, @Nullable List<CouponCenterVO.TableBean> data, OnFinishListener onFinishListener) {
        super(R.layout.item_get_more_coupon, data);
        this.mContext = context;
        this.onFinishListener = onFinishListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, CouponCenterVO.TableBean item) {
        helper.setText(R.id.tv_face_value, decimalFormat.format(item.getFaceValue()));
        helper.setText(R.id.tv_condition, item.getMinSpending() == 0 ? "无门槛使用"
                : String.format(Locale.CHINA, "满%s可用", decimalFormat.format(item.getMinSpending())));
        helper.setText(R.id.tv_activity_name, item.getActivityName());
        helper.setText(R.id.tv_date, CouponTexts.dateRange(item.getEffectiveStartDate(), item.getEffectiveEndDate()));
        helper.setText(R.id.tv_residue, String.format(Locale.CHINA, "剩余%d%%", item.getResidueValue()));
        helper.setGone(R.id.tv_per_get_number, item.getPerGetNumber() > 0);
        helper.setText(R.id.tv_per_get_number, String.format(Locale.CHINA, "已领%d张", item.getPerGetNumber()));

        int state = item.getGetState();
        helper.setGone(R.id.counpon_user_tv_1, state == 0);
        helper.setGone(R.id.ll_used_buttons, state == 2 || state == 3);
        helper.setGone(R.id.counpon_user_tv_2, state == 2);
        helper.setGone(R.id.tv_countdown, state == 1);
        helper.setGone(R.id.tv_sold_out, state == 4);
        helper.addOnClickListener(R.id.counpon_user_tv_1);
        helper.addOnClickListener(R.id.counpon_user_tv_2);
        helper.addOnClickListener(R.id.counpon_goto_use_tv);

        TextView tvCountdown = helper.getView(R.id.tv_countdown);
        // A recycled row may still run the countdown of the coupon it showed before.
        cancelTimer(tvCountdown);
        if (state == 1) {
            startCountdown(helper, tvCountdown, item.getEffectiveStartDate());
        }
    }

    private void startCountdown(final BaseViewHolder helper, final TextView tvCountdown, String startDate) {
        long start;
        try {
            start = serverFormat.parse(startDate).getTime();
        } catch (ParseException | NullPointerException e) {
            tvCountdown.setText(CouponTexts.stateText(1));
            return;
        }
        long left = start - System.currentTimeMillis();
        if (left <= 0) {
            tvCountdown.setText(CouponTexts.stateText(1));
            return;
        }
        CountDownTimer timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountdown.setText("距开抢 " + countdownText(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                timers.remove(System.identityHashCode(tvCountdown));
                tvCountdown.setText(CouponTexts.stateText(1));
                // The row's state has changed on the server: the screen loads it again.
                int position = helper.getLayoutPosition();
                if (onFinishListener != null && position >= 0) {
                    onFinishListener.onFinish(GetMoreCouponAdapter.this, position);
                }
            }
        };
        timers.put(System.identityHashCode(tvCountdown), timer);
        timer.start();
    }

    /**
     * 90061000 ms gives "1天01:01:01", less than a day "01:01:01".
     */
    private static String countdownText(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + time : time;
    }

    private void cancelTimer(TextView tvCountdown) {
        int key = System.identityHashCode(tvCountdown);
        CountDownTimer timer = timers.get(key);
        if (timer != null) {
            timer.cancel();
            timers.remove(key);
        }
    }

    /**
     * Stops every running countdown; the screen calls it when it goes away.
     */
    public void cancelAllTimers() {
        for (int i = 0; i < timers.size(); i++) {
            timers.valueAt(i).cancel();
        }
        timers.clear();
    }
}
