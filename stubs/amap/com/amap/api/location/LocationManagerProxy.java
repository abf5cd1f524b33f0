/*
 * Stand-in for AMap's LocationManagerProxy (a location service that no registry serves): hands
 * requests on to Android's own LocationManager and turns each fix into an AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
	private long minTime;
	private float minDistance;

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		this.minTime = minTime;
		this.minDistance = minDistance;
		LocationListener wrapper = listeners.get(listener);
		if (wrapper == null) {
			wrapper = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(new AMapLocation(location));
				}
			};
			listeners.put(listener, wrapper);
		}
		manager.requestLocationUpdates(LocationProviderProxy.AMapNetwork.equals(provider)
				? LocationManager.NETWORK_PROVIDER : provider, minTime, minDistance, wrapper);
	}

	public void setGpsEnable(boolean enable) {
		// Only true has an effect here: each listener registered so far also gets GPS updates at
		// the last interval and distance given. False is ignored, unlike AMap's
		// setGpsEnable(false), which turns GPS off for its locating.
		if (enable) {
			for (LocationListener wrapper : listeners.values()) {
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, wrapper);
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener wrapper = listeners.remove(listener);
		if (wrapper != null) {
			manager.removeUpdates(wrapper);
		}
	}

	public void destory() {
		for (LocationListener wrapper : listeners.values()) {
			manager.removeUpdates(wrapper);
		}
		listeners.clear();
	}
}
