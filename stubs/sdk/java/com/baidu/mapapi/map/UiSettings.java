package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's UiSettings: gestures do nothing here. */
public class UiSettings {
	public void setRotateGesturesEnabled(boolean enabled) {}
}
