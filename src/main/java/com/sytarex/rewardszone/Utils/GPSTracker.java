/*
 * The constructor runs getLocation once, which fills location, latitude and longitude;
 * canGetLocation, getLatitude and getLongitude then read those fields. getLoctionFromCell works on
 * its own: it fills cellLatitude and cellLongitude, which the two FromCell getters read. Every
 * provider read goes through lastKnown, which turns a missing permission or a missing provider
 * into null.
 */
package com.sytarex.rewardszone.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device's last known position from the location providers. No updates are requested
 * and no permission is asked for: without a fix (or without the permission) there is no
 * location, and the coordinates read 0.0.
 */
public class GPSTracker {

	Context mContext;
	LocationManager locationManager;
	/**
	 * Each getLocation call overwrites this, so a later call without a fix sets it back to null
	 * while latitude and longitude keep their earlier values.
	 */
	Location location = null;
	double latitude = 0.0;
	double longitude = 0.0;
	double cellLatitude = 0.0;
	double cellLongitude = 0.0;

	public GPSTracker(Context context) {
		mContext = context;
		getLocation();
	}

	/**
	 * The last known fix, from GPS first, else from the network provider; null without one.
	 */
	public Location getLocation() {
		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first; the network provider is used only when GPS has no fix.
		location = lastKnown(locationManager, LocationManager.GPS_PROVIDER);
		if (location == null)
			location = lastKnown(locationManager, LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		return location;
	}

	/**
	 * True when getLocation found a fix.
	 */
	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Nothing is registered with the location manager, so this only lets go of it.
	 */
	public void stopUsingGPS() {
		locationManager = null;
	}

	/**
	 * Offers the location settings screen, for when there is no position.
	 */
	public void showSettingsAlert() {
		// The dialog needs a context that can show windows, normally an activity.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Location settings");
		alertDialog.setMessage("Your location is not available. Do you want to open the location settings?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				mContext.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * Reads the network (cell / wifi) provider's last fix. True when there is one.
	 */
	public boolean getLoctionFromCell(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location cellLocation = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		if (cellLocation == null)
			return false;
		// Filled only on success, so a failed read leaves the earlier cell coordinates in place.
		cellLatitude = cellLocation.getLatitude();
		cellLongitude = cellLocation.getLongitude();
		return true;
	}

	public double getLatitudeFromCell() {
		return cellLatitude;
	}

	public double getLongitudeFromCell() {
		return cellLongitude;
	}

	// null when the provider has no fix or the permission is missing
	private Location lastKnown(LocationManager manager, String provider) {
		try {
			// Returns the provider's cached fix without turning the provider on, so it may be old
			// or null.
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			// no such provider on this device
			return null;
		}
	}
}
