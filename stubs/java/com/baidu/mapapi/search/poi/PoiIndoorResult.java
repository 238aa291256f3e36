// Stand-in for the Baidu search SDK's PoiIndoorResult (named by the listener only; no indoor search here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiIndoorResult extends SearchResult {
    public List<PoiIndoorInfo> getmArrayPoiInfo() {
        return null;
    }
}
