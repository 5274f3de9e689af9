package com.ralveno.sunshineuser.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * A driving route: its line, a start marker and an end marker with the icons of getStartMarker()
 * and getTerminalMarker().
 */
public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		mRouteLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(mRouteLine.getStarting());
		points.add(mRouteLine.getTerminal());
		options.add(new PolylineOptions().points(points));
		options.add(new MarkerOptions().position(mRouteLine.getStarting()).icon(getStartMarker()));
		options.add(new MarkerOptions().position(mRouteLine.getTerminal()).icon(getTerminalMarker()));
		return options;
	}

	/** The start marker's icon; subclasses give one. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end marker's icon; subclasses give one. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
}
