// Stand-in for the Baidu search SDK's PoiNearbySearchOption: centre and radius in metres (keyword,
// sort and page are ignored; the answer is always nearest first).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    LatLng location;
    int radius;

    public PoiNearbySearchOption keyword(String keyword) {
        return this;
    }

    public PoiNearbySearchOption sortType(PoiSortType sortType) {
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public PoiNearbySearchOption pageNum(int pageNum) {
        return this;
    }
}
