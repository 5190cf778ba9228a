// Stand-in for Google Maps: it keeps what the app gives it in public fields and draws nothing.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker on a map, with the options it was added with.
 */
public class Marker {

	public final GoogleMap map;
	public final String id;
	public final MarkerOptions options;
	/**
	 * Starts true whatever the options say, unlike Google Maps.
	 */
	public boolean visible = true;

	public Marker(GoogleMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.options = options;
	}

	/**
	 * Takes the marker off its map.
	 */
	public void remove() {
		map.markers.remove(this);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getId() {
		return id;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public LatLng getPosition() {
		return options.position;
	}
}
