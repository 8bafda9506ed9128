// Stand-in for the Google Maps marker icons that the app uses: the default pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor();
	}
}
