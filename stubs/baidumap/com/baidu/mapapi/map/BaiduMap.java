// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): the map keeps, in public fields for the host to read,
// the overlays added, the info window shown, the marker click listeners and where it was told to look.
// A tap on a marker is the host calling the listeners' onMarkerClick.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPolylineClickListener {
		boolean onPolylineClick(Polyline polyline);
	}

	public final List<Overlay> overlays = new ArrayList<Overlay>();
	public final List<OnMarkerClickListener> markerClickListeners = new ArrayList<OnMarkerClickListener>();
	public InfoWindow infoWindow;
	public MapStatusUpdate mapStatus;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListeners.add(listener);
	}

	public void removeMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListeners.remove(listener);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}
}
