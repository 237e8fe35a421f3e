/*
 * Shows up to PAGE_SIZE comments of the product variant in detailVO and offers a footer that opens
 * ProductCommentListActivity with the variant and total comment count. The service and its
 * callback are made in onCreateView, and the base class calls bindDetail only once a view exists,
 * so bindDetail always finds the service. bindDetail asks for page 1 only when the variant differs
 * from loadedVariantID; the callback refills the shared list and showList updates the empty text
 * and the footer.
 */
package com.rendaro.mall.android.product.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.ToolsUtil;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.product.vo.CommentVO;
import com.rendaro.mall.android.user.service.CustomerCommentService;
import com.rendaro.mall.android.user.service.CustomerCommentServiceGetListCallBackListener;
import com.rendaro.mall.android.user.service.CustomerCommentServiceImpl;
import com.rendaro.mall.android.user.service.HeadPicServiceImpl;
import com.rendaro.mall.android.user.vo.CommentSearchParameter;
import com.rendaro.mall.android.user.vo.CustomerCommentListPagerVO;
import com.rendaro.mall.android.user.vo.CustomerCommentVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价
 * The first page of the product's comments; the footer opens the full comment list.
 */
public class ProductDetailLongCommentFragment extends ProductDetailLongBaseFragment {

    /**
     * Comments shown on this tab; the rest are on ProductCommentListActivity.
     */
    private static final int PAGE_SIZE = 20;

    private ListView lvComment;
    private TextView tvEmpty;
    private TextView tvMore;
    /**
     * The same list object is handed to CommentAdapter, so refilling it and calling
     * notifyDataSetChanged updates the rows.
     */
    private final List<CustomerCommentVO> list = new ArrayList<>();
    private CommentAdapter adapter;
    private CustomerCommentService customerCommentService;
    /**
     * The variant whose comments were last requested, so binding the same detail again does not
     * reload them.
     */
    private long loadedVariantID;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail_long_comment, container, false);
        lvComment = view.findViewById(R.id.lv_comment);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        // Inflated with the ListView as parent for its layout params, but not attached; it is
        // added as a footer before setAdapter, which older ListView versions require.
        tvMore = (TextView) inflater.inflate(R.layout.item_comment_more, lvComment, false);
        tvMore.setOnClickListener(v -> {
            // detailVO is read at tap time, so the latest detail given through setDetailVO is
            // used.
            if (detailVO == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), ProductCommentListActivity.class);
            intent.putExtra("ProductVariantID", detailVO.getProductInfo().getProductVariantID());
            intent.putExtra("ProDuctPager", "ProDuctPager");
            intent.putExtra("CommentCounts", getCommentCount());
            startActivity(intent);
        });
        lvComment.addFooterView(tvMore);
        adapter = new CommentAdapter(getActivity(), list);
        lvComment.setAdapter(adapter);
        // a new view has no rows yet, so the comments are requested again
        loadedVariantID = 0;

        customerCommentService = new CustomerCommentServiceImpl();
        customerCommentService.setCustomerCommentServiceGetListCallBackListener(new CustomerCommentServiceGetListCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<CustomerCommentListPagerVO> result) {
                // A result arriving after the view is gone is dropped; the next view resets
                // loadedVariantID and asks again.
                if (getView() == null) {
                    return;
                }
                list.clear();
                // A failed answer or one without a list leaves the list empty, so the empty text
                // shows.
                if (result.isSuccess() && result.getData() != null && result.getData().getList() != null) {
                    list.addAll(result.getData().getList());
                }
                showList();
            }

            @Override
            public void OnFailure(ServiceException error) {
                // The list is not cleared here; showList redraws the empty text and footer from
                // whatever rows it already holds.
                error.printStackTrace();
                if (getView() != null) {
                    showList();
                }
            }
        });
        return view;
    }

    /**
     * Needs detailVO non-null. The total comes from the first CommentVO of the detail, and is 0
     * when there is none.
     */
    private int getCommentCount() {
        List<CommentVO> comments = detailVO.getListCommentItem();
        return comments != null && comments.size() > 0 ? comments.get(0).getCommentCount() : 0;
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        // E.g. a total of 35 with 20 rows shows the footer; a total of 12 with 12 rows hides it.
        tvEmpty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        // "see all" only when there are more comments than this tab shows
        tvMore.setVisibility(getCommentCount() > list.size() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getIndex() {
        return 2;
    }

    @Override
    public void scrollTop() {
        if (lvComment != null) {
            lvComment.setSelection(0);
        }
    }

    @Override
    public boolean parentCanScrollUp() {
        // With no view or no rows there is nothing to scroll, so the parent may take the drag.
        if (lvComment == null || lvComment.getChildCount() == 0) {
            return true;
        }
        // True only when the first row is the first shown and its top is not above the list's
        // padding, i.e. the list is fully at its top.
        return lvComment.getFirstVisiblePosition() == 0 && lvComment.getChildAt(0).getTop() >= lvComment.getPaddingTop();
    }

    @Override
    protected void bindDetail() {
        // E.g. binding variant 5 twice sends one request; a new view resets loadedVariantID to 0,
        // so variant 5 is requested again.
        long productVariantID = detailVO.getProductInfo().getProductVariantID();
        // A variant ID of 0 or less sends no request and leaves loadedVariantID as it was.
        if (productVariantID <= 0 || productVariantID == loadedVariantID) {
            return;
        }
        // Recorded before the answer arrives, so a second bind during the request does not send
        // another.
        loadedVariantID = productVariantID;
        CommentSearchParameter searchParameter = new CommentSearchParameter();
        searchParameter.setPageSize(PAGE_SIZE);
        searchParameter.setPageIndex(1);
        searchParameter.setProductVariantID(productVariantID);
        customerCommentService.getList(searchParameter);
    }

    private static class CommentAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<CustomerCommentVO> list;

        CommentAdapter(Context context, List<CustomerCommentVO> list) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // ViewHolder pattern: views are looked up once per inflated row and kept in its tag
            // for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_product_comment, parent, false);
                holder = new ViewHolder();
                holder.ivHead = convertView.findViewById(R.id.ivHead);
                holder.ratingBar = convertView.findViewById(R.id.ratingBar);
                holder.tvComments = convertView.findViewById(R.id.tvComments);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.tvDate = convertView.findViewById(R.id.tvDate);
                holder.tvReplyComment = convertView.findViewById(R.id.tvReplyComment);
                holder.ll_ReplyComment2 = convertView.findViewById(R.id.ll_ReplyComment2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CustomerCommentVO comment = list.get(position);
            holder.ratingBar.setRating(comment.getCommentLevel());
            holder.tvComments.setText(comment.getComments());
            holder.tvName.setText(ToolsUtil.hideName(comment.getNickName()));
            holder.tvDate.setText(comment.getCreatedDate());
            // Recycled rows may carry another comment's reply, so both branches set the visibility
            // of both reply views.
            if (!TextUtils.isEmpty(comment.getReplyComment())) {
                holder.tvReplyComment.setText(Html.fromHtml("商家回复：<font color='#999999'>" + comment.getReplyComment() + "</font>"));
                holder.tvReplyComment.setVisibility(View.VISIBLE);
                holder.ll_ReplyComment2.setVisibility(View.VISIBLE);
            } else {
                holder.tvReplyComment.setVisibility(View.GONE);
                holder.ll_ReplyComment2.setVisibility(View.GONE);
            }
            // An empty picture string or one that yields no bitmap falls back to the default head
            // image, again because rows are reused.
            Bitmap bitmap = TextUtils.isEmpty(comment.getHeaderPicContent()) ? null : HeadPicServiceImpl.stringtoBitmap(comment.getHeaderPicContent());
            if (bitmap != null) {
                holder.ivHead.setImageBitmap(bitmap);
            } else {
                holder.ivHead.setImageResource(R.drawable.head);
            }
            return convertView;
        }

        static class ViewHolder {
            QMUIRadiusImageView ivHead;
            RatingBar ratingBar;
            TextView tvComments;
            TextView tvName;
            TextView tvDate;
            TextView tvReplyComment;
            RelativeLayout ll_ReplyComment2;
        }
    }
}
