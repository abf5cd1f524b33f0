/*
 * Stand-in for AMap's AMapLocation: an Android Location whose address comes from its extras
 * ("address") and whose error code is 0.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public String getAddress() {
		return getExtras() == null ? null : getExtras().getString("address");
	}

	public AMapException getAMapException() {
		return new AMapException();
	}
}
