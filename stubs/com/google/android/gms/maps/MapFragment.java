// Stand-in for the Google Maps fragment (the map renderer is a host program): its view shows the
// markers and the camera of its map as plain text.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap(this);
	private TextView text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		text = new TextView(getActivity());
		render();
		return text;
	}

	public GoogleMap getMap() {
		return map;
	}

	void render() {
		if (text != null) {
			text.setText(map.describe());
		}
	}
}
