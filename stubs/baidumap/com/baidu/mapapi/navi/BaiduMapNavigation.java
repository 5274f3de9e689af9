// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): navigation opens the map app with a view intent from
// the start to the end point.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.utils.OpenClientUtil;

public class BaiduMapNavigation {
	public static boolean openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
		if (OpenClientUtil.getBaiduMapVersion(context) == 0) {
			throw new BaiduMapAppNotSupportNaviException();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
				+ para.startPoint.latitude + "," + para.startPoint.longitude + "&destination="
				+ para.endPoint.latitude + "," + para.endPoint.longitude + "&mode=driving"));
		intent.setPackage("com.baidu.BaiduMap");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// the installed app does not take the intent: it cannot navigate
			return false;
		}
		return true;
	}
}
