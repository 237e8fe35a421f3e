/*
 * Binds one product per cell: the picture, the variant name, the current price and, when there is
 * a real discount, the old price struck through. Both prices are formatted with two decimals, so
 * 12.5 becomes ￥12.50. Because holders are recycled, the old-price view is explicitly shown or
 * hidden for every product.
 */
package com.rendaro.mall.android.newclub.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.newclub.vo.ClubShopBean;

import java.util.List;
import java.util.Locale;

/**
 * 俱乐部商品: one grid cell per product, with its picture, name and price.
 */
public class ClubShopAdapter extends BaseQuickAdapter<ClubShopBean.TableBean, BaseViewHolder> {

    Context context;

    public ClubShopAdapter(Context context, @Nullable List<ClubShopBean.TableBean> data) {
        super(R.layout.item_club_shop, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClubShopBean.TableBean item) {
        Glide.with(context)
                .load(item.getItemImagePath())
                .apply(AppStatic.glide_options)
                .into((ImageView) helper.getView(R.id.product_img));
        helper.setText(R.id.product_name_tv, item.getVariantName());
        // Locale.CHINA fixes the decimal separator as a dot, whatever the device locale.
        helper.setText(R.id.now_price_tv, String.format(Locale.CHINA, "￥%.2f", item.getNowPrice()));
        // The old price shows, struck through, only when it is above the current one.
        TextView oldPriceTv = helper.getView(R.id.old_price_tv);
        // Equal prices hide the old price: old 99 and now 99 shows nothing, while old 120 and now
        // 99 shows ￥120.00 struck through.
        if (item.getOldPrice() > item.getNowPrice()) {
            oldPriceTv.setVisibility(View.VISIBLE);
            oldPriceTv.setText(String.format(Locale.CHINA, "￥%.2f", item.getOldPrice()));
            // setFlags replaces all of the paint's flags with these two instead of adding to them,
            // which keeps anti-aliasing on alongside the strike-through.
            oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            // The hide is needed because a recycled holder may still show the old price of a
            // discounted product.
            oldPriceTv.setVisibility(View.GONE);
        }
    }
}
