package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the Baidu map SDK's MapView: a plain view holding its BaiduMap; draws no map. */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) { super(context); }

	public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

	public BaiduMap getMap() { return map; }

	/**
	 * These lifecycle calls do nothing in this stub.
	 */
	public void onResume() {}

	public void onPause() {}

	public void onDestroy() {}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.laidOut();
	}

	static Bitmap draw(View v) {
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}
}
