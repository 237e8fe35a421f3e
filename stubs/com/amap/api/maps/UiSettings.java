package com.amap.api.maps;

/**
 * Stand-in for AMap's UiSettings, part of the map renderer that can't be had here: which controls
 * the plain map view draws (a scale bar, zoom buttons).
 */
public class UiSettings {
    private final AMap map;
    private boolean scaleControlsEnabled = false;
    private boolean zoomControlsEnabled = true;

    UiSettings(AMap map) {
        this.map = map;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
        map.redraw();
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        map.redraw();
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
