// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): there are no native libraries to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
