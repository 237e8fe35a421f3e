/*
 * The activity holds the camera only between onResume and onPause. onResume starts a fresh decode
 * thread and opens the camera at once if the preview surface already exists; otherwise
 * surfaceCreated opens it. onPause releases the camera and quits the thread. Frames then run in a
 * loop: a one-shot preview callback hands one frame to onPreviewFrame, the decode thread runs
 * decode, and the outcome is posted back to the main thread, which either finishes with the text
 * or asks for the next frame. The volatile decoded flag is read from both threads.
 */
package com.rendaro.mall.android.zxing.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.base.BaseActivity;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码
 * Shows the back camera's preview and decodes its frames, one at a time on a worker thread, until
 * a QR code is read. Its text is returned with RESULT_OK in the extra "result"; back returns
 * RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String RESULT = "result";

    private SurfaceView surfaceView;
    /**
     * Survives a pause, so onResume knows whether to open the camera now or wait for
     * surfaceCreated.
     */
    private boolean hasSurface;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Decoding runs only on the decode thread, one frame at a time, after onCreate has set the
     * hints.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set once a code is read, so frames still being decoded are dropped.
     */
    private volatile boolean decoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // 只识别二维码
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // Limiting the reader to QR codes saves it from trying other formats, while TRY_HARDER
        // makes it search each frame more thoroughly at the cost of time.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is made on each resume because onPause quits the old one, and a quit
        // HandlerThread cannot run again.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // Quitting drops any decode still queued; results already posted to the main thread are
        // stopped by the camera null check in onPreviewFrame's reply.
        decodeThread.quit();
        decodeThread = null;
        decodeHandler = null;
        // The callback was only added when the surface was missing; removing it keeps a late
        // surfaceCreated from opening the camera while paused.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 打开后置摄像头并开始预览，画面转为竖屏显示
     */
    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            // With no argument this opens the first back-facing camera and returns null when there
            // is none. Null is thrown so it takes the same cleanup path as other failures.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            // The focus mode is set only when the device lists it, since an unsupported mode would
            // make setParameters fail.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // This rotates only the displayed preview; the bytes given to onPreviewFrame stay in
            // sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Any failure, such as a denied permission, releases what was opened. The page then
            // finishes without calling setResult, so the caller gets RESULT_CANCELED.
            closeCamera();
            toast("无法打开相机，请检查相机权限");
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * One frame is handed over at a time; the next is asked for only after this one is decoded.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Returning here does not re-arm the one-shot callback, so the loop stops after a read,
        // after a pause, or on an empty buffer.
        if (decoded || decodeHandler == null || data == null) {
            return;
        }
        // The size is read here, on the camera's thread, so the worker needs only the array and
        // these two numbers.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            onDecoded(text);
                        } else if (camera != null && !decoded) {
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes the luminance plane of an NV21 frame; null when it holds no readable QR code.
     */
    String decode(byte[] data, int width, int height) {
        // The luminance is the first width×height bytes of NV21. For example, in a 1280×720 frame
        // the first 921600 bytes are used and the 460800 chroma bytes after them are ignored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = reader.decodeWithState(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reset runs after both a hit and a miss, so each frame starts from a clean
            // reader.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        if (decoded) {
            return;
        }
        // The flag is set before finish so that frames still in flight are dropped.
        decoded = true;
        Intent intent = new Intent();
        intent.putExtra(RESULT, text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
