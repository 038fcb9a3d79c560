package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's Marker: keeps its position. */
public class Marker extends Overlay {
	private final LatLng position;

	Marker(LatLng position) { this.position = position; }

	public LatLng getPosition() { return position; }

	/** Moves the marker to the end (top) of its map's overlays. */
	public void setToTop() {
		if (map != null && map.overlays.remove(this)) map.overlays.add(this);
	}
}
