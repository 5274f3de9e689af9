// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): a result type the listener names; no such search is made.
package com.baidu.mapapi.search.route;

public class MassTransitRouteResult {
}
