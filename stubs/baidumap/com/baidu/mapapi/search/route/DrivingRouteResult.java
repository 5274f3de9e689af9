// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): a driving search's routes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
	private final List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();

	DrivingRouteResult(DrivingRouteLine line) {
		error = ERRORNO.NO_ERROR;
		routeLines.add(line);
	}

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
