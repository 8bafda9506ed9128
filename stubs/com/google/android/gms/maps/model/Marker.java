// Stand-in for a Google Maps marker: shows its title, and its snippet once its info window opens.
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;
	private final Runnable onChange;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, Runnable onChange) {
		this.options = options;
		this.onChange = onChange;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		onChange.run();
	}

	@Override
	public String toString() {
		return "Marker: " + options.title + (infoWindowShown ? " (" + options.snippet + ")" : "")
				+ " at " + options.position;
	}
}
