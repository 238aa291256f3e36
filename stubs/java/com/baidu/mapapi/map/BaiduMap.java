// Stand-in for the Baidu map SDK's BaiduMap: keeps overlays, location data and configuration and
// the map status, and tells the status listener when the status has been set.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    /** Reason given to onMapStatusChangeStart for a move made by the app's code. */
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    final List<Overlay> overlays = new ArrayList<Overlay>();
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private MapStatus status;
    private OnMapStatusChangeListener statusListener;

    BaiduMap() {
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.make();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status, REASON_DEVELOPER_ANIMATION);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /** Nobody taps this map, so the listener is never called. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }
}
