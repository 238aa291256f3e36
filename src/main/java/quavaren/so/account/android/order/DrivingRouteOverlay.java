/*
 * Draws one DrivingRouteLine on a BaiduMap and can take it off again. setData must come before
 * addToMap and zoomToSpan, since both read the route's way points. addToMap adds a polyline and
 * two markers and records each returned Overlay in overlays. removeFromMap removes everything in
 * that list and then empties it. onMarkerClick uses the same list to claim clicks on this
 * overlay's own markers.
 */
package quavaren.so.account.android.order;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on a map: its line and start and terminal markers, whose icons subclasses
 * give by overriding getStartMarker and getTerminalMarker.
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private DrivingRouteLine route;
    /**
     * Holds what addToMap added. Calling addToMap twice without removeFromMap keeps both sets, and
     * a later removal takes off both.
     */
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public DrivingRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(DrivingRouteLine route) {
        this.route = route;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void addToMap() {
        // Needs at least one way point, since the markers use the first and last. With one point,
        // both markers sit on it.
        List<LatLng> points = route.getWayPoints();
        overlays.add(map.addOverlay(new PolylineOptions().points(points)));
        overlays.add(map.addOverlay(new MarkerOptions().position(points.get(0)).icon(getStartMarker())));
        overlays.add(map.addOverlay(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(getTerminalMarker())));
    }

    public void removeFromMap() {
        for (Overlay o : overlays) {
            o.remove();
        }
        overlays.clear();
    }

    /** Centres the map on the route and zooms so that the whole route shows. */
    public void zoomToSpan() {
        // Bounds start inverted (south 90, north -90, west 180, east -180), so the first way point
        // replaces all four.
        double s = 90, n = -90, w = 180, e = -180;
        for (LatLng p : route.getWayPoints()) {
            s = Math.min(s, p.latitude);
            n = Math.max(n, p.latitude);
            w = Math.min(w, p.longitude);
            e = Math.max(e, p.longitude);
        }
        // Zoom is how many times 360 degrees can be halved and still cover the larger span. A
        // 0.5-degree span gives log2(720) ≈ 9.49, floored to 9. A single point gives span 0, so
        // 360/0 is Infinity and the clamp yields 21.
        double zoom = Math.floor(Math.log(360 / Math.max(n - s, e - w)) / Math.log(2));
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng((s + n) / 2, (w + e) / 2)).zoom((float) Math.max(3, Math.min(21, zoom))).build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true, which consumes the click, only for markers held in this overlay's list.
        return overlays.contains(marker);
    }
}
