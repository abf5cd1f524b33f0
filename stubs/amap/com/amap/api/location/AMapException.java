/*
 * Stand-in for the error that AMapLocation.getAMapException() returns: a fix handed on from
 * Android's LocationManager carries no error, so its code is 0.
 */
package com.amap.api.location;

public class AMapException {

	public int getErrorCode() {
		return 0;
	}
}
