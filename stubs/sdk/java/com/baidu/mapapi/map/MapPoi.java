package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MapPoi: only a parameter type here. */
public class MapPoi {}
