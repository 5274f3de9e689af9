// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): thrown when the map app is not installed.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
}
