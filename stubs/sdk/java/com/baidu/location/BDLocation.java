package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: a GPS fix read from the system properties
 * stub.location.lat / stub.location.lng (default 39.915, 116.404), with a fixed address.
 */
public class BDLocation {
	public static final int TypeGpsLocation = 61;

	private final double latitude = Double.parseDouble(System.getProperty("stub.location.lat", "39.915"));
	private final double longitude = Double.parseDouble(System.getProperty("stub.location.lng", "116.404"));

	public double getLatitude() { return latitude; }

	public double getLongitude() { return longitude; }

	public int getLocType() { return TypeGpsLocation; }

	public String getAddrStr() { return "中国北京市东城区东长安街"; }

	public String getCity() { return "北京市"; }

	public String getDistrict() { return "东城区"; }

	public String getStreet() { return "东长安街"; }

	public String getLocationDescribe() { return "在天安门附近"; }

	public String getBuildingName() { return null; }

	public String getFloor() { return null; }
}
