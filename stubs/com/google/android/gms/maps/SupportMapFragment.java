// Stand-in for Google Maps: it keeps what the app gives it in public fields and draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The map fragment a layout's fragment tag inflates. It shows an empty view and holds one map.
 */
public class SupportMapFragment extends Fragment {

	public final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	/**
	 * Never null here, unlike Google Maps before the view exists.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
