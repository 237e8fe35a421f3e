package com.rendaro.mall.android.user.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 可拖动的悬浮图标
 * A floating icon the user can drag anywhere inside its parent. A drag further than the touch slop
 * marks the gesture as a move: isMoving() then reports true until the next touch starts, so the
 * click that follows the release can be told apart from a plain tap.
 */
public class MovingImageView extends AppCompatImageView {

    private final int touchSlop;
    private float downRawX, downRawY;
    private float startTranslationX, startTranslationY;
    private boolean moving;

    public MovingImageView(Context context) {
        this(context, null);
    }

    public MovingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * True when the last touch gesture dragged the icon.
     */
    public boolean isMoving() {
        return moving;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moving = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!moving && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    moving = true;
                    // A drag is no press: the pressed state is dropped so no click highlight shows.
                    setPressed(false);
                }
                if (moving) {
                    moveTo(startTranslationX + dx, startTranslationY + dy);
                }
                break;
            default:
                break;
        }
        // The click itself is left to the view, the listener checks isMoving(). The whole gesture
        // is taken so the icon can be dragged even before a click listener is set.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Moves the icon by translation, kept inside the parent's bounds. Translation survives the
     * parent's next layout pass, so the icon stays where it was dropped.
     */
    private void moveTo(float translationX, float translationY) {
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            float minX = -getLeft();
            float maxX = parent.getWidth() - getRight();
            float minY = -getTop();
            float maxY = parent.getHeight() - getBottom();
            translationX = Math.max(minX, Math.min(maxX, translationX));
            translationY = Math.max(minY, Math.min(maxY, translationY));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }
}
