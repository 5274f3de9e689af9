// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): the installed map app's version.
package com.baidu.mapapi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class OpenClientUtil {
	/** The map app's version code, 0 when it is not installed. */
	public static int getBaiduMapVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
