// Stand-in for the Baidu search SDK's PoiResult: the places found (no address results).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        this.pois = pois;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public List<PoiAddrInfo> getAllAddr() {
        return null;
    }
}
