// Stand-in for Google Maps: it keeps what the app gives it in public fields and draws nothing.
package com.google.android.gms.maps.model;

/**
 * A point in degrees.
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Stores both values as given, unlike Google Maps, which clamps latitude and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
