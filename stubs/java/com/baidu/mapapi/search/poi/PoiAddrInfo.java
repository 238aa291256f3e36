// Stand-in for the Baidu search SDK's PoiAddrInfo (read by the listeners; never produced here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiAddrInfo {
    public String address;
    public LatLng location;
}
