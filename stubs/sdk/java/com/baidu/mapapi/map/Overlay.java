package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Overlay: something kept on a BaiduMap. */
public class Overlay {
	BaiduMap map;

	Overlay() {}
}
