package com.rendaro.mall.android.newclub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 带红点的标题
 * A tab title that can show a small red dot just after the top right of its text, e.g. for a tab
 * holding something new.
 */
public class RedCircleTextView extends SimplePagerTitleView {

    private final Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private boolean showRed = false;

    public RedCircleTextView(Context context) {
        super(context);
        redPaint.setColor(Color.parseColor("#F0302F"));
        radius = UIUtil.dip2px(context, 3);
    }

    /**
     * 1 shows the dot, any other value hides it.
     */
    public void setRedVisibility(int visibility) {
        showRed = visibility == 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRed) {
            // The dot sits right of the centred text, level with its top.
            float textWidth = getPaint().measureText(getText().toString());
            float cx = getWidth() / 2f + textWidth / 2f + radius + 2;
            float cy = getHeight() / 2f - getTextSize() / 2f;
            if (cx > getWidth() - radius) {
                cx = getWidth() - radius;
            }
            canvas.drawCircle(cx, Math.max(cy, radius), radius, redPaint);
        }
    }
}
