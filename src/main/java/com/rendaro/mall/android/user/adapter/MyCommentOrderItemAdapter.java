package com.rendaro.mall.android.user.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.user.vo.CommentUserVo;
import com.rendaro.mall.android.user.vo.OrdersDetailProductVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 待点评商品列表
 * One row per product of the order still to comment on: picture, name, a star rating and a text
 * box. What the user enters is kept in one CommentUserVo per product, in the same order as the
 * product list, so getCommentList().get(i) belongs to product i even for rows never scrolled into
 * view. A product starts with five stars and no text.
 */
public class MyCommentOrderItemAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<OrdersDetailProductVO> list;
    private final String orderCode;
    private final List<CommentUserVo> commentList = new ArrayList<>();

    public MyCommentOrderItemAdapter(Context context, List<OrdersDetailProductVO> list, String orderCode) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.orderCode = orderCode;
    }

    /**
     * The entries for the current products, in product order. An entry already made for a
     * product (same order item) keeps what was typed into it.
     */
    public List<CommentUserVo> getCommentList() {
        syncComments();
        return commentList;
    }

    private void syncComments() {
        List<CommentUserVo> synced = new ArrayList<>();
        for (OrdersDetailProductVO product : list) {
            CommentUserVo found = null;
            for (CommentUserVo vo : commentList) {
                if (vo.getOrderItemID() == product.getOrderItemID()) {
                    found = vo;
                    break;
                }
            }
            if (found == null) {
                found = new CommentUserVo();
                found.setOrderCode(orderCode);
                found.setOrderItemID(product.getOrderItemID());
                found.setProductVariantID(product.getProductVariantID());
                found.setRatingBar(5);
                found.setCommentText("");
            }
            synced.add(found);
        }
        commentList.clear();
        commentList.addAll(synced);
    }

    @Override
    public void notifyDataSetChanged() {
        syncComments();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OrdersDetailProductVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment_order_item, parent, false);
            holder = new ViewHolder();
            holder.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
            holder.tvVariantName = (TextView) convertView.findViewById(R.id.tvVariantName);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            holder.etComment = (EditText) convertView.findViewById(R.id.etComment);
            // The listeners write into whichever entry the row shows at the moment.
            holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (holder.comment != null) {
                        // At least one star.
                        if (rating < 1) {
                            ratingBar.setRating(1);
                            return;
                        }
                        holder.comment.setRatingBar(rating);
                    }
                }
            });
            holder.etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (holder.comment != null) {
                        holder.comment.setCommentText(s.toString());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrdersDetailProductVO product = list.get(position);
        if (commentList.size() != list.size()) {
            syncComments();
        }
        // Detach first so filling the views does not write into the previous row's entry.
        holder.comment = null;
        CommentUserVo comment = commentList.get(position);
        holder.tvVariantName.setText(product.getVariantName());
        holder.ratingBar.setRating(comment.getRatingBar());
        holder.etComment.setText(comment.getCommentText());
        holder.comment = comment;
        Glide.with(convertView.getContext()).load(product.getItemImagePath()).apply(AppStatic.glide_options).into(holder.ivProduct);
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivProduct;
        TextView tvVariantName;
        RatingBar ratingBar;
        EditText etComment;
        CommentUserVo comment;
    }
}
