// Stand-in for the Baidu search SDK's IndoorRouteResult (named by the listener only).
package com.baidu.mapapi.search.route;

public class IndoorRouteResult {
}
