/*
 * Stand-in for QMUI 1.x's QMUIRadiusImageView: a small working replacement written from this app's
 * callers (avatars). An ImageView that shows its picture as a circle (app:qmui_is_circle) or with
 * rounded corners (app:qmui_corner_radius), with an optional border (app:qmui_border_width,
 * app:qmui_border_color); stubs/res/values/qmui.xml declares these attributes.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The look is fixed by the XML attributes read in this constructor, and there are no setters such
 * as setCircle, setCornerRadius or setBorderWidth, unlike QMUI's QMUIRadiusImageView, which offers
 * them so the shape and border can be changed from code.
 */
public class QMUIRadiusImageView extends ImageView {

    private boolean mIsCircle;
    private int mCornerRadius;
    private int mBorderWidth;
    private int mBorderColor = Color.GRAY;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QMUIRadiusImageView(Context context) {
        this(context, null);
    }

    public QMUIRadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUIRadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        if (attrs != null) {
            TypedArray a = obtain(context, attrs, "qmui_is_circle");
            if (a != null) {
                mIsCircle = a.getBoolean(0, false);
                a.recycle();
            }
            a = obtain(context, attrs, "qmui_corner_radius");
            if (a != null) {
                mCornerRadius = a.getDimensionPixelSize(0, 0);
                a.recycle();
            }
            a = obtain(context, attrs, "qmui_border_width");
            if (a != null) {
                mBorderWidth = a.getDimensionPixelSize(0, 0);
                a.recycle();
            }
            a = obtain(context, attrs, "qmui_border_color");
            if (a != null) {
                mBorderColor = a.getColor(0, mBorderColor);
                a.recycle();
            }
        }
    }

    /**
     * The attributes are looked up by name, as this stand-in has no R class of its own.
     */
    private static TypedArray obtain(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return id == 0 ? null : context.obtainStyledAttributes(attrs, new int[]{id});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0 || (!mIsCircle && mCornerRadius <= 0 && mBorderWidth <= 0)) {
            super.onDraw(canvas);
            return;
        }
        mClipPath.reset();
        if (mIsCircle) {
            float radius = Math.min(width, height) / 2f;
            mClipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
        } else {
            mRect.set(0, 0, width, height);
            mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            float half = mBorderWidth / 2f;
            if (mIsCircle) {
                canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - half, mBorderPaint);
            } else {
                mRect.set(half, half, width - half, height - half);
                canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBorderPaint);
            }
        }
    }
}
