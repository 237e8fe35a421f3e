/*
 * Stand-in for QMUI 1.x's QMUISpanHelper: a small working replacement written from this app's
 * callers. Text with an icon on its left or right side, centred on the text, with a gap between.
 */
package com.qmuiteam.qmui.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

public class QMUISpanHelper {

    /**
     * @param left    true puts the icon before the text, false after it
     * @param padding the gap between icon and text, in px
     */
    public static CharSequence generateSideIconText(boolean left, int padding, CharSequence text, Drawable icon) {
        if (icon == null) {
            return text;
        }
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (left) {
            appendIcon(builder, icon);
            appendGap(builder, padding);
            builder.append(text);
        } else {
            builder.append(text);
            appendGap(builder, padding);
            appendIcon(builder, icon);
        }
        return builder;
    }

    private static void appendIcon(SpannableStringBuilder builder, Drawable icon) {
        int start = builder.length();
        builder.append("\uFFFC");
        builder.setSpan(new CenterIconSpan(icon), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void appendGap(SpannableStringBuilder builder, int padding) {
        if (padding <= 0) {
            return;
        }
        int start = builder.length();
        builder.append(" ");
        builder.setSpan(new GapSpan(padding), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Draws the icon centred on the text line.
     */
    private static class CenterIconSpan extends ReplacementSpan {
        private final Drawable mDrawable;

        CenterIconSpan(Drawable drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return mDrawable.getBounds().right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int textCenter = y + (fm.descent + fm.ascent) / 2;
            int transY = textCenter - mDrawable.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY);
            mDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * An empty space of a fixed width.
     */
    private static class GapSpan extends ReplacementSpan {
        private final int mWidth;

        GapSpan(int width) {
            mWidth = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return mWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
        }
    }
}
