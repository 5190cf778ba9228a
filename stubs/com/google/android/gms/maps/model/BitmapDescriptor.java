// Stand-in for Google Maps: it keeps what the app gives it in public fields and draws nothing.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker icon: the bitmap it was made from.
 */
public class BitmapDescriptor {

	public final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
