// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): a driving route, a line from its start to its end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class DrivingRouteLine {
	private final LatLng starting;
	private final LatLng terminal;

	DrivingRouteLine(LatLng starting, LatLng terminal) {
		this.starting = starting;
		this.terminal = terminal;
	}

	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}
}
