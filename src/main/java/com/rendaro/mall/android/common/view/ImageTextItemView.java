package com.rendaro.mall.android.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.vo.ImageTextItemEntity;

/**
 * 图标加文字的格子（个人中心功能按钮）
 * A MyAdapter row: the entry's icon above its text.
 */
public class ImageTextItemView extends MyAdapterItemLayout<ImageTextItemEntity> {

    private final ImageView ivIcon;
    private final TextView tvText;

    public ImageTextItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        inflate(context, R.layout.view_image_text_item, this);
        ivIcon = (ImageView) findViewById(R.id.iv_image_text_icon);
        tvText = (TextView) findViewById(R.id.tv_image_text_text);
    }

    @Override
    public void setData(ImageTextItemEntity data, int position, ViewGroup parent) {
        ivIcon.setImageResource(data.getImageResId());
        tvText.setText(data.getText());
    }
}
