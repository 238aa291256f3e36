// Stand-in for the Baidu search SDK's TransitRouteResult (named by the listener only).
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
