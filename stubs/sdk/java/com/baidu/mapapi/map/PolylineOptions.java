package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for the Baidu map SDK's PolylineOptions: a line overlay with no members the app reads. */
public class PolylineOptions extends OverlayOptions {
	public PolylineOptions width(int width) { return this; }

	public PolylineOptions color(int color) { return this; }

	public PolylineOptions points(List<LatLng> points) { return this; }

	@Override
	Overlay create() { return new Overlay(); }
}
