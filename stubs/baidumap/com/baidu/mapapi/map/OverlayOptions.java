// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): what BaiduMap.addOverlay turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay newOverlay(BaiduMap map);
}
