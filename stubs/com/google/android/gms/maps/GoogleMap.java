// Stand-in for the Google Maps map: keeps the markers and the camera that the app sets.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final MapFragment fragment;
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0f);

	GoogleMap(MapFragment fragment) {
		this.fragment = fragment;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, fragment::render);
		markers.add(marker);
		fragment.render();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		fragment.render();
	}

	public void animateCamera(CameraUpdate update) {
		// Applies the update at once and redraws, whereas the library's map moves the camera over
		// time.
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	String describe() {
		StringBuilder text = new StringBuilder();
		for (Marker marker : markers) {
			text.append(marker).append('\n');
		}
		return text.append("Camera: ").append(camera).toString();
	}
}
