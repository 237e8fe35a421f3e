package com.rendaro.mall.android.common.vo;

/**
 * 图文按钮: the text and icon of one button of a grid.
 */
public class ImageTextItemEntity {

    private final String text;
    private final int imageResId;

    public ImageTextItemEntity(String text, int imageResId) {
        this.text = text;
        this.imageResId = imageResId;
    }

    public String getText() {
        return text;
    }

    public int getImageResId() {
        return imageResId;
    }
}
