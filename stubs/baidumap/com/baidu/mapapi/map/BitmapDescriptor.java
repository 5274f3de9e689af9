// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): an icon, kept as its resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
