// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): location callback.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
