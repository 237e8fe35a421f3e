package com.rendaro.mall.android.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.rendaro.mall.android.R;

/**
 * 图片样式的选择框
 * A CheckBox whose mark is the app's round check image (R.drawable.cview_image_check) unless the
 * layout gives its own android:button.
 */
public class ImageCheckBox extends AppCompatCheckBox {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public ImageCheckBox(Context context) {
        this(context, null);
    }

    public ImageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "button") == null) {
            setButtonDrawable(R.drawable.cview_image_check);
        }
    }
}
