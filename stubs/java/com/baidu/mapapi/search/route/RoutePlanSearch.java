// Stand-in for the Baidu search SDK's RoutePlanSearch: a driving search answers, on the main
// thread, one straight route whose distance is the great-circle distance in metres.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.MapServer;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        LatLng from = option.from.location, to = option.to.location;
        DrivingRouteLine line = new DrivingRouteLine(Arrays.asList(from, to),
                (int) Math.round(MapServer.distance(from, to)));
        final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(line));
        final OnGetRoutePlanResultListener l = listener;
        MapServer.post(() -> l.onGetDrivingRouteResult(result));
    }

    public void destroy() {
    }
}
