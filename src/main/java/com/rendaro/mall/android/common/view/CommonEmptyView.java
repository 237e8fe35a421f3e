/*
 * A FrameLayout that inflates the empty_view_welfare layout and shows a "no data" text with an
 * optional top drawable, plus a button that stays hidden until showNodataBtn is called. Each
 * constructor only records a drawable, a text or a height offset, and then calls init(), which
 * builds the child view from those fields.
 */
package com.rendaro.mall.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppStatic;
import com.rendaro.mall.android.common.DeviceUtil;

public class CommonEmptyView extends FrameLayout {
    Drawable drawable;
    String text;
    /**
     * -1 means "not given". Any other value is subtracted from AppStatic.screenHeight to size the
     * inflated view.
     */
    int height = -1;
    public TextView nodataTv;
    public TextView nodataBtn;

    public CommonEmptyView(Context context, Drawable drawable) {
        super(context);
        this.drawable = drawable;
        init();
    }
    public CommonEmptyView(Context context,Drawable drawable,int height) {
        super(context);
        this.drawable = drawable;
        this.height = height;
        init();
    }

    public CommonEmptyView(Context context, Drawable drawable, String text) {
        super(context);
        this.drawable = drawable;
        this.text = text;
        init();
    }

    /**
     * The XML path always reads its drawable and text from the CommonEmptyView styleable; height
     * stays -1 there.
     */
    public CommonEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonEmptyView);
        // Indexes refer to positions in the R.styleable.CommonEmptyView array: 1 is the drawable
        // and 0 is the text.
        drawable = ta.getDrawable(1);
        text = ta.getString(0);
        ta.recycle();
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view_welfare,null);
        nodataTv = view.findViewById(R.id.no_data_tv);
        nodataBtn = view.findViewById(R.id.no_data_btn);

        // Example: with a screenHeight of 1920 and a height of 300, the inflated view is 1620 px
        // tall and matches the parent width.
        if (height != -1) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,AppStatic.screenHeight - height);
            view.setLayoutParams(lp);
        }

        addView(view);
        // The drawable is placed above the text with a 10dp gap; a null drawable keeps the
        // layout's own look.
        if (drawable != null) {
            nodataTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            nodataTv.setCompoundDrawablePadding(DeviceUtil.dip2px(getContext(), 10));
        }
        if (!TextUtils.isEmpty(text)) {
            nodataTv.setText(text);
        }
    }

    /**
     * Must be called after construction, because nodataBtn is created in init(); it makes the
     * button visible and replaces any earlier click listener.
     */
    public void showNodataBtn(String btnText, View.OnClickListener onClick) {
        nodataBtn.setVisibility(VISIBLE);
        nodataBtn.setText(btnText);
        nodataBtn.setOnClickListener(onClick);
    }
}
