package xyz.hanks.library.bang;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

/**
 * Stand-in for SmallBang's SmallBangView, a small working replacement: a frame around an icon
 * (its child, e.g. a heart ImageView whose selector follows the selected state, which the frame
 * passes on to its children). likeAnimation plays the "like" burst: a ring that grows and fades,
 * dots that fly out, and the icon popping back from small.
 */
public class SmallBangView extends FrameLayout {
    private static final int DOTS = 7;
    private static final long DURATION = 700;
    private static final int[] DOT_COLORS = {
            0xFFFFC107, 0xFFFF5722, 0xFFE91E63, 0xFF9C27B0, 0xFF03A9F4, 0xFF4CAF50, 0xFFFF9800};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /** 0 to 1 while the burst plays, -1 when idle. */
    private float progress = -1f;

    public SmallBangView(Context context) {
        this(context, null);
    }

    public SmallBangView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallBangView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The burst is drawn over the children, within this view's bounds.
        setWillNotDraw(false);
    }

    /** Plays the burst once; a burst still playing starts over. */
    public void likeAnimation() {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            float scale = iconScale(progress);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                progress = -1f;
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setScaleX(1f);
                    getChildAt(i).setScaleY(1f);
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** The icon shrinks away during the first third, then overshoots back to full size. */
    private static float iconScale(float t) {
        if (t < 0.3f) return 1f - t / 0.3f * 0.8f;
        float back = (t - 0.3f) / 0.7f;
        return 0.2f + 0.8f * new OvershootInterpolator(3f).getInterpolation(back);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (progress < 0f) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // Ring: grows over the first half while its stroke thins out.
        if (progress < 0.5f) {
            float t = progress / 0.5f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.rgb(0xE9, 0x1E, 0x63));
            paint.setStrokeWidth(max * 0.5f * (1f - t) + 1f);
            canvas.drawCircle(cx, cy, max * t, paint);
        }
        // Dots: fly out from the middle during the second part and shrink to nothing.
        if (progress > 0.3f) {
            float t = (progress - 0.3f) / 0.7f;
            paint.setStyle(Paint.Style.FILL);
            float distance = max * (0.4f + 0.45f * t);
            float radius = max * 0.12f * (1f - t);
            for (int i = 0; i < DOTS; i++) {
                double angle = 2 * Math.PI * i / DOTS - Math.PI / 2;
                paint.setColor(DOT_COLORS[i % DOT_COLORS.length]);
                canvas.drawCircle(cx + (float) (Math.cos(angle) * distance),
                        cy + (float) (Math.sin(angle) * distance), radius, paint);
            }
        }
    }
}
