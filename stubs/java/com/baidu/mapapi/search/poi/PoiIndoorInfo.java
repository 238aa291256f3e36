// Stand-in for the Baidu search SDK's PoiIndoorInfo (read by the listeners; never produced here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiIndoorInfo {
    public String address;
    public LatLng latLng;
}
