// Stand-in for a Google Maps marker icon: the default pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
