package com.rendaro.mall.android.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 多样式文本
 * Builds a text from pieces that each have their own size and colour, e.g.
 * SpannableBuilder.create(ctx).append("¥ ", R.dimen.sp_14, R.color.white).append("9.90", R.dimen.sp_20, R.color.white).build().
 */
public class SpannableBuilder {

    private final Context context;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    private SpannableBuilder(Context context) {
        this.context = context;
    }

    public static SpannableBuilder create(Context context) {
        return new SpannableBuilder(context);
    }

    /** Adds text with a size (a dimen resource) and a colour (a color resource). */
    public SpannableBuilder append(CharSequence text, int sizeRes, int colorRes) {
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(sizeRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public Spannable build() {
        return builder;
    }
}
