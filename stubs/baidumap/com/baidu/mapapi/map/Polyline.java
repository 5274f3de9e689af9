// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): a line on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
	public final List<LatLng> points;

	Polyline(BaiduMap map, List<LatLng> points) {
		super(map);
		this.points = points;
	}
}
