/*
 * getItemOffsets reserves one pixel under each row that has a following row, and onDraw paints a
 * filled rect into that space for every row on screen, spanning the list's padding plus the
 * margins. Both use the same position test, so the last row and rows without an adapter position
 * get neither space nor line.
 */
package com.rendaro.mall.android.common.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rendaro.mall.android.R;

/**
 * 列表项之间的横向分割线
 * A 1px line in R.color.cview_divider under every row but the last, inset by the left and right
 * margins. Built with Builder.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int leftMargin;
    private final int rightMargin;
    private final int size = 1;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.context.getResources().getColor(R.color.cview_divider));
        paint.setStyle(Paint.Style.FILL);
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 5 items, positions 0 to 3 get a bottom offset of 1 and position 4 gets 0, and
        // NO_POSITION (-1) also gets 0.
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftMargin;
        // With width 1080, no padding and margins of 30 and 30, the line runs from x 30 to 1050.
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= count - 1) {
                continue;
            }
            // The translation is added so the line follows a row while it animates.
            int top = child.getBottom() + (int) child.getTranslationY();
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int leftMargin;
        private int rightMargin;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Insets of the line from the left and right edges, in pixels.
         */
        public Builder margin(int leftMargin, int rightMargin) {
            // Both margins stay 0 when margin is never called.
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
