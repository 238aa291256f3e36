// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding answers the address of the
// nearest place of the map server stand-in, on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.MapServer;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(MapServer.nearest(option.location).address);
        final OnGetGeoCoderResultListener l = listener;
        MapServer.post(() -> l.onGetReverseGeoCodeResult(result));
    }

    public void destroy() {
    }
}
