package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for AMap's MapView, a renderer that can't be had here: a plain view that keeps the
 * camera and markers (in its AMap) and draws them on a grid; no tiles, roads or labels. A tap
 * reports the point (or the marker) under the finger, a long press the point, a drag moves the
 * camera, and the optional zoom buttons zoom by one level. The activity forwards its lifecycle
 * to it as to the real view; the camera survives onSaveInstanceState.
 */
public class MapView extends View {

    /** Size in pixels of the dot drawn for a marker without an icon. */
    static final int DOT = 24;
    private static final String KEY_LAT = "amap.camera.lat";
    private static final String KEY_LNG = "amap.camera.lng";
    private static final String KEY_ZOOM = "amap.camera.zoom";

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final float density;
    private boolean loaded;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new AMap(this);
        density = context.getResources().getDisplayMetrics().density;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int zoomButton = zoomButtonAt(e.getX(), e.getY());
                if (zoomButton != 0) {
                    map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + zoomButton));
                } else {
                    map.fireClick(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.fireLongClick(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The content follows the finger: the camera moves the opposite way.
                CameraPosition cam = map.getCameraPosition();
                double[] c = map.toWorld(cam.target);
                LatLng target = map.fromWorld(c[0] + dx, c[1] + dy);
                map.setCamera(new CameraPosition(target, cam.zoom));
                dragging = true;
                map.fireCameraChange();
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    /** Takes back the camera that onSaveInstanceState kept. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            map.setCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LAT),
                    savedInstanceState.getDouble(KEY_LNG)), savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    /** Drops the callbacks that are still to be delivered. */
    public void onDestroy() {
        map.stop();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition cam = map.getCameraPosition();
        outState.putDouble(KEY_LAT, cam.target.latitude);
        outState.putDouble(KEY_LNG, cam.target.longitude);
        outState.putFloat(KEY_ZOOM, cam.zoom);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            map.fireMapLoaded();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // A drag on the map moves the map, not a scrolling parent.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            map.fireCameraFinish();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xF2, 0xE6));
        drawGrid(canvas);
        for (Marker marker : map.markers()) {
            float[] box = map.iconBox(marker);
            if (box == null) continue;
            Bitmap icon = marker.getIconBitmap();
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, box[0], box[1], null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle((box[0] + box[2]) / 2, (box[1] + box[3]) / 2, DOT / 2f, paint);
            }
        }
        if (map.getUiSettings().isScaleControlsEnabled()) drawScale(canvas);
        if (map.getUiSettings().isZoomControlsEnabled()) drawZoomButtons(canvas);
    }

    /** Grid lines fixed to the world, so a drag visibly moves the map. */
    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(0xD0, 0xD8, 0xC8));
        double[] c = map.toWorld(map.getCameraPosition().target);
        float step = 64 * density;
        float offX = (float) ((map.centerX() - c[0]) % step);
        float offY = (float) ((map.centerY() - c[1]) % step);
        for (float x = offX; x < getWidth(); x += step) {
            if (x >= 0) canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = offY; y < getHeight(); y += step) {
            if (y >= 0) canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }

    /** A bar of 80 dp at the bottom left with the ground distance it covers. */
    private void drawScale(Canvas canvas) {
        CameraPosition cam = map.getCameraPosition();
        float bar = 80 * density;
        double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(cam.target.latitude)) / Math.pow(2, cam.zoom);
        long metres = Math.round(metresPerPixel * bar);
        String label = metres >= 1000 ? (metres / 1000) + " km" : metres + " m";
        float x = 12 * density;
        float y = getHeight() - 12 * density;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(x, y, x + bar, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(11 * density);
        canvas.drawText(label, x, y - 4 * density, paint);
    }

    private void drawZoomButtons(Canvas canvas) {
        float size = 32 * density;
        float right = getWidth() - 12 * density;
        float bottom = getHeight() - 12 * density;
        paint.setTextSize(20 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 2; i++) {
            float top = bottom - size * (2 - i);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(right - size, top, right, top + size, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(i == 0 ? "+" : "-", right - size / 2, top + size * 0.7f, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** +1 over the zoom-in button, -1 over the zoom-out button, 0 elsewhere. */
    private int zoomButtonAt(float x, float y) {
        if (!map.getUiSettings().isZoomControlsEnabled()) return 0;
        float size = 32 * density;
        float right = getWidth() - 12 * density;
        float bottom = getHeight() - 12 * density;
        if (x < right - size || x > right || y > bottom || y < bottom - 2 * size) return 0;
        return y < bottom - size ? 1 : -1;
    }
}
