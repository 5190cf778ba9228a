/*
 * Robolectric shadow for Geocoder: getFromLocation returns a list of one Address made from the
 * requested coordinates and the static city, state and country, or throws IOException while
 * available is false. The statics are shared by every shadowed instance, so a test that changes
 * them affects all later lookups until they are set back.
 */
package com.sytarex.rewardszone;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoder: answers every reverse lookup with one address, as a device would.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

	static String city = "Dubai", state = "Dubai", country = "United Arab Emirates";
	/** False for a device without a geocoder service, whose lookups then fail as Android's do. */
	static boolean available = true;

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		if (!available)
			throw new IOException("Service not Available");
		Address address = new Address(Locale.getDefault());
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setLocality(city);
		address.setAdminArea(state);
		address.setCountryName(country);
		List<Address> list = new ArrayList<Address>();
		list.add(address);
		return list;
	}
}
