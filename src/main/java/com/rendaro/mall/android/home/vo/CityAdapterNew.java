/*
 * Drives a pinned-header city list whose title rows and city rows share one flat CityStateVO list,
 * with mListSectionPos giving the positions of the title rows. Those positions choose one of two
 * row layouts in getView. The scroll and header callbacks let a PinnedHeaderListView label its
 * header with the section under the top edge, found by matching a row's CityName to the shown
 * row's Initial. Tapping a city row hands its name to the caller's TextView.
 */
package com.rendaro.mall.android.home.vo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.home.view.IPinnedHeader;
import com.rendaro.mall.android.home.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择
 * 
 */
public class CityAdapterNew extends BaseAdapter implements
        AbsListView.OnScrollListener, IPinnedHeader, Filterable {

    /**
     * Shared with the caller and read live on every call; mListSectionPos must be updated together
     * with it so its positions keep pointing at title rows.
     */
    public List<CityStateVO> mListItems;
    ArrayList<Integer> mListSectionPos;
    private Activity mActivity;
    private final TextView mTextView;
    /**
     * Values must stay below TYPE_MAX_COUNT, since ListView keys its recycled views by the type
     * number.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = 2;
    /**
     * Scratch results of the last header lookup, overwritten on each getPinnedHeaderState or
     * configurePinnedHeader call.
     */
    int mCurrentSectionPosition = 0;
    int mNextSectionPostion = 0;

    public CityAdapterNew(Activity mActivity, List<CityStateVO> objects,
            ArrayList<Integer> mListSectionPos, TextView mTextView) {
        this.mActivity = mActivity;
        this.mListItems = objects;
        this.mListSectionPos = mListSectionPos;
        this.mTextView = mTextView;
    }

    /**
     * Lets the pinned header list update its header for the first visible
     * position.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /* IPinnedHeader */
    @Override
    public int getPinnedHeaderState(int position) {

        // Example: with title rows at 0 and 5, position 4 gives current 0 and next 5, so 4 equals
        // 5 minus 1 and state 2 is returned; position 3 returns 1.
        mCurrentSectionPosition = getCurrentSectionPosition(position);
        mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);
        // the row just before the next section pushes the header up
        if (mNextSectionPostion != -1
                && position == mNextSectionPostion - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View headerView, int position) {
        TextView header = (TextView) headerView
                .findViewById(R.id.row_title);
        mCurrentSectionPosition = getCurrentSectionPosition(position);
        if (mListItems.size() > 0) {
            header.setText(mListItems.get(mCurrentSectionPosition)
                    .getInitial());
        }
    }

    /**
     * @param position
     *            list position.
     * @return int Position of the section row whose name equals the initial of
     *         the item at the given position, or 0 if none is found.
     */
    public int getCurrentSectionPosition(int position) {
        if (mListItems != null && mListItems.size() > 0) {
            // Linear scan that returns the first row whose CityName equals this row's Initial;
            // indexOf matches by identity because CityStateVO does not override equals, and every
            // CityName must be non-null for the comparison.
            String title = mListItems.get(position).getInitial();

            for (CityStateVO item : this.mListItems) {
                if (item.getCityName().equals(title)) {
                    return mListItems.indexOf(item);
                }
            }
        }
        return 0;
    }

    /**
     * @param currentSectionPosition
     *            current section position.
     * @return int Next section position. If the last section is reached then
     *         its own position is returned.
     */
    public int getNextSectionPosition(int currentSectionPosition) {
        // Needs mListSectionPos to be non-empty; when currentSectionPosition is not in it, indexOf
        // gives -1 and the first title position is returned.
        int currentPositionIndex = mListSectionPos
                .indexOf(currentSectionPosition);
        if (currentPositionIndex + 1 < mListSectionPos.size())
            return mListSectionPos.get(currentPositionIndex + 1);
        else
            return mListSectionPos.get(currentPositionIndex);
    }

    /* IPinnedHeader Ends */

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public long getItemId(int position) {
        // CityStateVO does not override hashCode, so the id is the object's identity hash and
        // follows the object, not its position.
        return mListItems.get(position).hashCode();
    }

    @Override
    public CityStateVO getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return (mListSectionPos.contains(position)) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CityStateVO cityStateVO = mListItems.get(position);
        ViewHolder mHolder = null;
        int type = getItemViewType(position);
        // Because getViewTypeCount reports two types, a recycled convertView comes from a row of
        // the same type, so its layout already matches and only new views need inflating.
        if (convertView == null) {
            mHolder = new ViewHolder();
            switch (type) {
            case TYPE_ITEM:
                convertView = View.inflate(mActivity, R.layout.item_citylist,
                        null);
                break;
            case TYPE_SECTION:
                convertView = View.inflate(mActivity,
                        R.layout.item_citylist_tag, null);
                break;
            }
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Both layouts must contain R.id.row_title; it is looked up again on every call rather
        // than reused from the holder.
        mHolder.row_title = (TextView) convertView.findViewById(R.id.row_title);
        mHolder.row_title.setText(cityStateVO.getCityName());
        mHolder.row_title.setTag(cityStateVO);
        switch (type) {
        case TYPE_ITEM:
            mHolder.row_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the choice back by setting the caller's TextView text and then
                    // triggering that view's own click listener.
                    mTextView.setText(cityStateVO.getCityName());
                    mTextView.performClick();
                }
            });
            break;
        case TYPE_SECTION:
            mHolder.row_title.setOnClickListener(null);
            break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    class ViewHolder {

        TextView row_title;
    }
}
