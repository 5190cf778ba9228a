// Stand-in for Google Maps: it keeps what the app gives it in public fields and draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map's state: its type, the markers on it, the last camera move and the info-window listeners.
 */
public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public int mapType = MAP_TYPE_NORMAL;
	public final List<Marker> markers = new ArrayList<Marker>();
	public CameraUpdate camera = null;
	public InfoWindowAdapter infoWindowAdapter = null;
	public OnInfoWindowClickListener onInfoWindowClickListener = null;
	int nextMarkerId = 0;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + nextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Removes every marker.
	 */
	public void clear() {
		markers.clear();
	}

	/**
	 * In this stub the update is stored at once with no animation, unlike Google Maps, which moves
	 * the camera over time.
	 */
	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}
}
