// Stand-in for the Baidu search SDK's WalkingRouteResult (named by the listener only).
package com.baidu.mapapi.search.route;

public class WalkingRouteResult {
}
