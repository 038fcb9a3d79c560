package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's MapStatus: target, zoom and overlook; a null field leaves the current value. */
public class MapStatus {
	public final LatLng target;
	public final Float zoom;
	public final Float overlook;

	MapStatus(LatLng target, Float zoom, Float overlook) {
		this.target = target;
		this.zoom = zoom;
		this.overlook = overlook;
	}

	/** The fields of s laid over this status. */
	MapStatus merge(MapStatus s) {
		return new MapStatus(s.target != null ? s.target : target, s.zoom != null ? s.zoom : zoom,
				s.overlook != null ? s.overlook : overlook);
	}

	public static class Builder {
		private LatLng target;
		private Float zoom, overlook;

		public Builder target(LatLng target) { this.target = target; return this; }

		public Builder zoom(float zoom) { this.zoom = zoom; return this; }

		public Builder overlook(float overlook) { this.overlook = overlook; return this; }

		public MapStatus build() { return new MapStatus(target, zoom, overlook); }
	}
}
