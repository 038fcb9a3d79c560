package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient: from start() until stop() it posts a BDLocation
 * to the registered listeners on the main thread, every scan span (once if the span is under 1000 ms).
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		public void run() {
			if (!started) return;
			BDLocation location = new BDLocation();
			for (BDAbstractLocationListener l : new ArrayList<BDAbstractLocationListener>(listeners)) {
				if (started) l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
			else started = false;
		}
	};

	public LocationClient(Context context) {}

	public void registerLocationListener(BDAbstractLocationListener listener) { listeners.add(listener); }

	public void setLocOption(LocationClientOption option) { this.option = option; }

	public void start() {
		if (started) return;
		started = true;
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}
}
