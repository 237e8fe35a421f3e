package com.rendaro.mall.android.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 本地图片读取
 */
public class ImageGet {

    private ImageGet() {
    }

    /** The image file at path, or null when there is none or it is not an image. */
    public static Bitmap getNativeImage(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
