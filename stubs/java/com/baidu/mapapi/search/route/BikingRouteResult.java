// Stand-in for the Baidu search SDK's BikingRouteResult (named by the listener only).
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}
