// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): something added to a map.
package com.baidu.mapapi.map;

public abstract class Overlay {
	private final BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		map.overlays.remove(this);
	}
}
