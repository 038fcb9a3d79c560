package com.baidu.mapapi.model;

/** Stand-in for the Baidu map SDK's LatLngBounds: the box around the included points. */
public class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public LatLng getCenter() {
		return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
	}

	public static class Builder {
		private double n = -90, s = 90, e = -180, w = 180;

		public Builder include(LatLng ll) {
			n = Math.max(n, ll.latitude); s = Math.min(s, ll.latitude);
			e = Math.max(e, ll.longitude); w = Math.min(w, ll.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(n, e), new LatLng(s, w));
		}
	}
}
