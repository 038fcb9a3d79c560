package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, listeners, map status and info window
 * the app gives it. A host delivers taps with tapMarker / tapMap (on the main thread); the map-loaded
 * callback is posted once the MapView is first laid out.
 */
public class BaiduMap {
	public interface OnMapLoadedCallback { void onMapLoaded(); }

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

	public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private final List<OnMarkerClickListener> markerListeners = new ArrayList<OnMarkerClickListener>();
	private OnMapClickListener mapClickListener;
	private OnMapLoadedCallback loadedCallback;
	private boolean laidOut, loaded;
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f);
	private InfoWindow infoWindow;

	BaiduMap(MapView view) { this.view = view; }

	public UiSettings getUiSettings() { return uiSettings; }

	public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }

	public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerListeners.add(listener); }

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		fireLoaded();
	}

	void laidOut() {
		laidOut = true;
		fireLoaded();
	}

	private void fireLoaded() {
		if (!laidOut || loaded || loadedCallback == null) return;
		loaded = true;
		final OnMapLoadedCallback cb = loadedCallback;
		handler.post(new Runnable() {
			public void run() { cb.onMapLoaded(); }
		});
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status != null ? status.merge(update.status)
				: new MapStatus(update.bounds.getCenter(), status.zoom, status.overlook);
	}

	public void animateMapStatus(MapStatusUpdate update) { setMapStatus(update); }

	public MapStatus getMapStatus() { return status; }

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		o.map = this;
		overlays.add(o);
		return o;
	}

	public List<Overlay> getOverlays() { return new ArrayList<Overlay>(overlays); }

	public List<Marker> getMarkers() {
		List<Marker> list = new ArrayList<Marker>();
		for (Overlay o : overlays) if (o instanceof Marker) list.add((Marker) o);
		return list;
	}

	/** Removes every overlay and the info window; listeners stay. */
	public void clear() {
		for (Overlay o : overlays) o.map = null;
		overlays.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow window) { infoWindow = window; }

	public void hideInfoWindow() { infoWindow = null; }

	public InfoWindow getInfoWindow() { return infoWindow; }

	/** Calls back once, on the main thread, with the view drawn into a bitmap. */
	public void snapshot(final SnapshotReadyCallback callback) {
		handler.post(new Runnable() {
			public void run() { callback.onSnapshotReady(MapView.draw(view)); }
		});
	}

	/** A tap on a marker: offered to every marker-click listener until one returns true. */
	public boolean tapMarker(Marker marker) {
		for (OnMarkerClickListener l : new ArrayList<OnMarkerClickListener>(markerListeners)) {
			if (l.onMarkerClick(marker)) return true;
		}
		return false;
	}

	/** A tap on the map away from any marker. */
	public void tapMap(LatLng latLng) {
		if (mapClickListener != null) mapClickListener.onMapClick(latLng);
	}
}
