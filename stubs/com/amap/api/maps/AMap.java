package com.amap.api.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AMap's AMap, the map controller of a renderer that can't be had here. It keeps the
 * camera (target and zoom), the markers and the listeners, maps points to pixels of its MapView
 * with the Web Mercator projection (256 px tiles), and reports camera changes, taps, long presses
 * and the first layout to the listeners on the main thread.
 */
public class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the tap is handled. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Supplies a marker's info window; the plain renderer keeps it but shows no info windows. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        /** While the camera moves (during a drag). */
        void onCameraChange(CameraPosition position);

        /** Once the camera has come to rest at a new position. */
        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    private static final double TILE = 256d;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<Marker> markers = new ArrayList<>();
    // Until the code moves it, the camera looks at the middle of Beijing.
    private CameraPosition camera = new CameraPosition(new LatLng(39.908168, 116.37526), 10f);
    private int centerX = -1;
    private int centerY = -1;

    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapLoadedListener onMapLoadedListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera at once; the camera listener hears of it once the caller has returned. */
    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera));
        fireCameraFinish();
    }

    /** The plain renderer does not animate: the camera moves as with moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        redraw();
        return marker;
    }

    /**
     * Adds the markers in order. With moveToCenter the camera then looks at the middle of their
     * positions.
     */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        double latSum = 0, lngSum = 0;
        int located = 0;
        for (MarkerOptions option : options) {
            Marker marker = new Marker(option);
            markers.add(marker);
            added.add(marker);
            if (marker.getPosition() != null) {
                latSum += marker.getPosition().latitude;
                lngSum += marker.getPosition().longitude;
                located++;
            }
        }
        if (moveToCenter && located > 0) {
            moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latSum / located, lngSum / located)));
        } else {
            redraw();
        }
        return added;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        redraw();
    }

    /** Sets the view pixel at which the camera target is shown (by default the view's middle). */
    public void setPointToCenter(int x, int y) {
        centerX = x;
        centerY = y;
        redraw();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /** The listener hears once, after the map view's first layout. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    // ---- used by MapView ----

    List<Marker> markers() {
        return Collections.unmodifiableList(markers);
    }

    void redraw() {
        view.invalidate();
    }

    void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(position.target, zoom);
        redraw();
    }

    void fireCameraChange() {
        final CameraPosition position = camera;
        if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(position);
    }

    void fireCameraFinish() {
        final CameraPosition position = camera;
        handler.post(() -> {
            if (onCameraChangeListener != null) onCameraChangeListener.onCameraChangeFinish(position);
        });
    }

    void fireMapLoaded() {
        handler.post(() -> {
            if (onMapLoadedListener != null) onMapLoadedListener.onMapLoaded();
        });
    }

    /**
     * A tap on a marker goes to the marker listener; unless that handles it, the camera centres
     * on the marker (a marker pinned to a pixel stays where it is). A tap elsewhere is a map click.
     */
    void fireClick(float x, float y) {
        Marker hit = markerAt(x, y);
        if (hit != null) {
            boolean handled = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(hit);
            if (!handled && !hit.isPinned() && hit.getPosition() != null) {
                moveCamera(CameraUpdateFactory.changeLatLng(hit.getPosition()));
            }
            return;
        }
        if (onMapClickListener != null) onMapClickListener.onMapClick(fromScreen(x, y));
    }

    void fireLongClick(float x, float y) {
        if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(fromScreen(x, y));
    }

    void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The marker whose icon covers the pixel, the one drawn last first. */
    private Marker markerAt(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            float[] box = iconBox(marker);
            if (box != null && x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3]) {
                return marker;
            }
        }
        return null;
    }

    /** left, top, right, bottom of a marker's icon in view pixels, or null when it has no place. */
    float[] iconBox(Marker marker) {
        PointF p;
        if (marker.isPinned()) {
            p = new PointF(marker.getPinX(), marker.getPinY());
        } else if (marker.getPosition() != null) {
            p = toScreen(marker.getPosition());
        } else {
            return null;
        }
        int w = marker.getIconBitmap() != null ? marker.getIconBitmap().getWidth() : MapView.DOT;
        int h = marker.getIconBitmap() != null ? marker.getIconBitmap().getHeight() : MapView.DOT;
        float left = p.x - w * marker.getAnchorU();
        float top = p.y - h * marker.getAnchorV();
        return new float[]{left, top, left + w, top + h};
    }

    int centerX() {
        return centerX >= 0 ? centerX : view.getWidth() / 2;
    }

    int centerY() {
        return centerY >= 0 ? centerY : view.getHeight() / 2;
    }

    double worldSize() {
        return TILE * Math.pow(2, camera.zoom);
    }

    /** World pixel of a point at the current zoom (Web Mercator). */
    double[] toWorld(LatLng latLng) {
        double size = worldSize();
        double x = (latLng.longitude + 180d) / 360d * size;
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    LatLng fromWorld(double x, double y) {
        double size = worldSize();
        double lng = x / size * 360d - 180d;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    PointF toScreen(LatLng latLng) {
        double[] c = toWorld(camera.target);
        double[] p = toWorld(latLng);
        return new PointF((float) (p[0] - c[0] + centerX()), (float) (p[1] - c[1] + centerY()));
    }

    LatLng fromScreen(float x, float y) {
        double[] c = toWorld(camera.target);
        return fromWorld(c[0] + x - centerX(), c[1] + y - centerY());
    }
}
