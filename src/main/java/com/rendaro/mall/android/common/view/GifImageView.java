package com.rendaro.mall.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * 播放GIF动画的ImageView
 * Plays the GIF given by setBytes, frame by frame with the delays the file holds, on the main
 * thread. Without setBytes it is a plain ImageView (android:src shows as usual).
 */
public class GifImageView extends AppCompatImageView {

    private StandardGifDecoder decoder;
    private boolean animating = false;
    private boolean repeated = true;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!animating || decoder == null || decoder.getFrameCount() == 0) {
                return;
            }
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame != null) {
                setImageBitmap(frame);
            }
            // 不循环时停在最后一帧
            if (!repeated && decoder.getCurrentFrameIndex() >= decoder.getFrameCount() - 1) {
                animating = false;
                return;
            }
            postDelayed(this, Math.max(decoder.getNextDelay(), 20));
        }
    };

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the GIF data. Data that is not a readable GIF leaves the view as it was.
     */
    public void setBytes(byte[] bytes) {
        stopAnimation();
        StandardGifDecoder gifDecoder = new StandardGifDecoder(new SimpleBitmapProvider());
        if (gifDecoder.read(bytes) != GifDecoder.STATUS_OK || gifDecoder.getFrameCount() == 0) {
            decoder = null;
            return;
        }
        decoder = gifDecoder;
        decoder.advance();
        Bitmap first = decoder.getNextFrame();
        if (first != null) {
            setImageBitmap(first);
        }
    }

    public void startAnimation() {
        if (decoder == null || animating) {
            return;
        }
        animating = true;
        postDelayed(nextFrame, Math.max(decoder.getNextDelay(), 20));
    }

    public void stopAnimation() {
        animating = false;
        removeCallbacks(nextFrame);
    }

    /**
     * true (the default) loops the GIF; false stops it on its last frame.
     */
    public void setRepeated(boolean repeated) {
        this.repeated = repeated;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * Gives the decoder fresh bitmaps and arrays; shown frames are left to the garbage collector.
     */
    private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    }
}
