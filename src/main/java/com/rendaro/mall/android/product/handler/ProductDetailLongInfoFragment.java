/*
 * Lists the product's info items as rows of name and text inside a scroll view, or shows an empty
 * label when there are none. onCreateView keeps the inflater and finds the views. bindDetail later
 * reads detailVO from the base fragment and rebuilds the rows, so it needs onCreateView to have
 * run first. scrollTop and parentCanScrollUp reset and report the scroll view's position.
 */
package com.rendaro.mall.android.product.handler;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.product.vo.ProductInfoItemVO;

import java.util.List;

/**
 * 规格参数
 * One row per info item of the detail: its name and its text.
 */
public class ProductDetailLongInfoFragment extends ProductDetailLongBaseFragment {

    private ScrollView svInfo;
    private LinearLayout llInfoItems;
    private TextView tvEmpty;
    /**
     * Kept from onCreateView so bindDetail can inflate rows later with the same inflater.
     */
    private LayoutInflater inflater;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_product_detail_long_info, container, false);
        svInfo = view.findViewById(R.id.sv_info);
        llInfoItems = view.findViewById(R.id.ll_info_items);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        return view;
    }

    @Override
    public int getIndex() {
        // Fixed index of this page: 1, where the html page answers 0.
        return 1;
    }

    @Override
    public void scrollTop() {
        if (svInfo != null) {
            svInfo.scrollTo(0, 0);
        }
    }

    @Override
    public boolean parentCanScrollUp() {
        // True when no view exists yet or the scroll view is at its top (scrollY 0 or less).
        return svInfo == null || svInfo.getScrollY() <= 0;
    }

    @Override
    protected void bindDetail() {
        // Old rows are removed first, so binding again replaces the rows instead of adding to
        // them, and an empty or null list leaves none.
        llInfoItems.removeAllViews();
        List<ProductInfoItemVO> list = detailVO.getListInfoItem();
        if (list == null || list.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        tvEmpty.setVisibility(View.GONE);
        for (ProductInfoItemVO item : list) {
            View row = inflater.inflate(R.layout.item_product_info, llInfoItems, false);
            TextView tvInfoName = row.findViewById(R.id.tv_info_name);
            TextView tvInfoValue = row.findViewById(R.id.tv_info_value);
            tvInfoName.setText(item.getName());
            tvInfoValue.setText(item.getSpecificOption());
            llInfoItems.addView(row);
        }
    }
}
