package com.rendaro.mall.android.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理
 */
public class ImageTools {

    private ImageTools() {
    }

    /** Decodes and closes the stream; null when it holds no image. */
    public static Bitmap inputStreamToBitmap(InputStream inputStream) throws IOException {
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /** A copy of the bitmap drawn over the colour, so transparent parts show that colour. */
    public static Bitmap replaceTransparentWithColor(Bitmap bitmap, int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
