package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's MarkerOptions: builds a Marker. */
public class MarkerOptions extends OverlayOptions {
	private LatLng position;

	public MarkerOptions position(LatLng position) { this.position = position; return this; }

	/**
	 * The icon, zIndex and draggable settings are dropped.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) { return this; }

	public MarkerOptions zIndex(int zIndex) { return this; }

	public MarkerOptions draggable(boolean draggable) { return this; }

	@Override
	Overlay create() { return new Marker(position); }
}
