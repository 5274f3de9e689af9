// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): start() reads the device's last known fix from
// Android's LocationManager (GPS first, then network) and hands it to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** Location type handed on when there is no fix. */
	private static final int TYPE_NO_FIX = 62;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		final BDLocation location = lastKnownLocation();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation lastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix != null) {
				return new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude());
			}
			fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (fix != null) {
				return new BDLocation(BDLocation.TypeNetWorkLocation, fix.getLatitude(), fix.getLongitude());
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		return new BDLocation(TYPE_NO_FIX, 0, 0);
	}
}
