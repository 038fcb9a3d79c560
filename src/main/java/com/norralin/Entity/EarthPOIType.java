/*
 * Describes a point category with a code, a name, an integer sort order and an icon reference
 * string, plus a decoded Android Bitmap held beside them.
 */
package com.norralin.Entity;

import android.graphics.Bitmap;

public class EarthPOIType {
	private String PTCode;
	private String PTName;
	private int PTOrder;
	private String PTIcon;
	/**
	 * The constructor does not set the bitmap, so it stays null until setPTIconBmp is called, and
	 * readers must handle a missing icon.
	 */
	private Bitmap PTIconBmp;
	public EarthPOIType(String ptcode, String ptname, int ptorder, String pticon) {
		setPTCode(ptcode);
		setPTName(ptname);
		setPTOrder(ptorder);
		setPTIcon(pticon);
	}

	public String getPTCode() {
		return PTCode;
	}

	public void setPTCode(String pTCode) {
		PTCode = pTCode;
	}

	public String getPTName() {
		return PTName;
	}

	public void setPTName(String pTName) {
		PTName = pTName;
	}

	public int getPTOrder() {
		return PTOrder;
	}

	public void setPTOrder(int pTOrder) {
		PTOrder = pTOrder;
	}

	public String getPTIcon() {
		return PTIcon;
	}

	public void setPTIcon(String pTIcon) {
		this.PTIcon = pTIcon;
	}

	public Bitmap getPTIconBmp() {
		return PTIconBmp;
	}

	public void setPTIconBmp(Bitmap bmp) {
		this.PTIconBmp = bmp;
	}
}
