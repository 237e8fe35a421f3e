/*
 * Draws one letter per section in equal slices of its height and maps a touch's y position to a
 * slice. setData must come first; until then it draws nothing and passes touches on. A touch
 * drives the list through setSelection and showPreview, and lifting the finger clears the preview.
 */
package com.rendaro.mall.android.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 字母索引条
 * The letters of the list's sections, one above the other. Touching or sliding over a letter
 * scrolls the list to that section and shows the letter in the list's preview.
 */
public class IndexBarView extends View {

    private PinnedHeaderListView mListView;
    private ArrayList<String> mListItems;
    private ArrayList<Integer> mListSectionPos;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is touched, so no letter is drawn in the highlight colour.
     */
    private int mSelected = -1;

    public IndexBarView(Context context) {
        this(context, null);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param listItems      the list's rows: letters and city names
     * @param listSectionPos the positions of the letter rows in listItems
     */
    public void setData(PinnedHeaderListView listView, ArrayList<String> listItems, ArrayList<Integer> listSectionPos) {
        mListView = listView;
        mListItems = listItems;
        mListSectionPos = listSectionPos;
        invalidate();
    }

    private int sectionCount() {
        return mListSectionPos == null ? 0 : mListSectionPos.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = sectionCount();
        if (count == 0) {
            return;
        }
        // Each section gets an equal slice: 26 sections on a 520-pixel bar get 20 pixels each.
        float cell = (float) getHeight() / count;
        for (int i = 0; i < count; i++) {
            // The letter is the list row found at that section's position.
            String letter = mListItems.get(mListSectionPos.get(i));
            mPaint.setColor(i == mSelected ? Color.rgb(0xE5, 0x39, 0x35) : Color.DKGRAY);
            // Subtracting half of ascent plus descent, where ascent is negative, moves the
            // baseline so the glyphs sit centred in the slice.
            float y = cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(letter, getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = sectionCount();
        if (count == 0 || mListView == null) {
            // Returning false with no data lets the touch go to other views.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: with 26 sections on a 260-pixel bar, y = 55 gives 55/260*26 = 5.5, so
                // index 5; a touch above or below the bar is clamped to the first or last letter.
                int index = (int) (event.getY() / getHeight() * count);
                index = Math.max(0, Math.min(count - 1, index));
                // Only a change of letter scrolls the list, so sliding within one slice does not
                // repeat setSelection.
                if (index != mSelected) {
                    mSelected = index;
                    int position = mListSectionPos.get(index);
                    mListView.setSelection(position);
                    mListView.showPreview(true, mListItems.get(position));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelected = -1;
                mListView.showPreview(false, null);
                break;
        }
        mListView.invalidate();
        // Returning true on the down event keeps the move and up events of the same gesture coming
        // to this view.
        return true;
    }
}
