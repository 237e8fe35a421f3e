/*
 * Shows a list of customer comments. getView inflates item_my_commented only when there is no row
 * to recycle, caches its views in a ViewHolder kept in the row's tag, and then fills every view
 * from the CustomerCommentVO at that position. Each optional part sets both its shown and its
 * hidden case, so a recycled row never keeps the reply or avatar of the comment it showed before.
 * The list is held by reference, so changes its owner makes appear once the adapter is notified.
 */
package com.rendaro.mall.android.user.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.user.service.HeadPicServiceImpl;
import com.rendaro.mall.android.user.vo.CustomerCommentVO;

import java.util.List;

/**
 * 我的评价列表
 * One row per comment the customer gave on an order: avatar, name, date, stars, the text and,
 * when the shop answered, its reply in grey.
 */
public class MyCommentedOrderAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<CustomerCommentVO> list;

    public MyCommentedOrderAdapter(Context context, List<CustomerCommentVO> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CustomerCommentVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay with a comment when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The findViewById lookups run once per inflated row; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_commented, parent, false);
            holder = new ViewHolder();
            holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            holder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
            holder.tvReplyComment = (TextView) convertView.findViewById(R.id.tvReplyComment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CustomerCommentVO comment = list.get(position);
        holder.tvName.setText(comment.getNickName());
        // "yyyy-MM-ddTHH:mm:ss" shows as its date part.
        String date = comment.getCreatedDate();
        // A null date shows empty, and a text with no "T" shows whole, since split then returns
        // the whole string as element 0.
        holder.tvDate.setText(date == null ? "" : date.split("T")[0]);
        holder.ratingBar.setRating(comment.getCommentLevel());
        holder.tvComments.setText(comment.getComments());
        if (!TextUtils.isEmpty(comment.getReplyComment())) {
            // The reply is HTML-escaped before it goes into the markup, so angle brackets or
            // ampersands in it display as text instead of being read as tags by Html.fromHtml;
            // only the reply takes the #999999 colour.
            holder.tvReplyComment.setText(Html.fromHtml("商家回复：<font color='#999999'>"
                    + TextUtils.htmlEncode(comment.getReplyComment()) + "</font>"));
            holder.tvReplyComment.setVisibility(View.VISIBLE);
        } else {
            // Hidden rather than emptied, so a row without a reply takes no space and a recycled
            // row drops the old reply.
            holder.tvReplyComment.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(comment.getHeaderPicContent())) {
            // The avatar text goes to HeadPicServiceImpl.stringtoBitmap and its result is shown; a
            // null or empty value gives the default head drawable.
            holder.ivHead.setImageBitmap(HeadPicServiceImpl.stringtoBitmap(comment.getHeaderPicContent()));
        } else {
            holder.ivHead.setImageResource(R.drawable.head);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvDate;
        RatingBar ratingBar;
        TextView tvComments;
        TextView tvReplyComment;
    }
}
