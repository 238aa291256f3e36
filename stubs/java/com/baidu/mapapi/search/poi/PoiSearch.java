// Stand-in for the Baidu search SDK's PoiSearch: searches the places of the map server stand-in
// and answers on the main thread. Paging is not done: every match comes back.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.MapServer;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places of that city ("北京" or "北京市") whose name or address holds the keyword. */
    public void searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo p : MapServer.places()) {
            if ((p.city.equals(option.city) || p.city.equals(option.city + "市"))
                    && (p.name.contains(option.keyword) || p.address.contains(option.keyword))) {
                found.add(p);
            }
        }
        answer(found);
    }

    /** Places within the radius of the location, nearest first. */
    public void searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo p : MapServer.places()) {
            if (MapServer.distance(option.location, p.location) <= option.radius) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingDouble(p -> MapServer.distance(option.location, p.location)));
        answer(found);
    }

    private void answer(List<PoiInfo> found) {
        final PoiResult result = new PoiResult(found);
        final OnGetPoiSearchResultListener l = listener;
        MapServer.post(() -> l.onGetPoiResult(result));
    }

    public void destroy() {
    }
}
