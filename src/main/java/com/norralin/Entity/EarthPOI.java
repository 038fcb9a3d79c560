/*
 * Describes one map point: identifiers, a name, an address, a longitude and latitude pair, two
 * phone numbers and two picture references. All values except the coordinates are strings. The
 * single constructor supplies every value positionally through the setters, each value can be
 * replaced later, and nothing is validated.
 */
package com.norralin.Entity;

public class EarthPOI {
	private String PCode;
	private String PTCode;
	private String PName;
	private String PCMCode;
	private String PAddress;
	/**
	 * Coordinates are floats, which keep about 7 significant digits; near 116 degrees one float
	 * step is about 0.0000076 degrees, roughly a metre, so finer positions are rounded.
	 */
	private float Plng;
	private float Plat;
	private String PTel;
	private String PPhone;
	private String Pic;
	private String PicSmall;

	public String getPCode() {
		return PCode;
	}

	public void setPCode(String pCode) {
		PCode = pCode;
	}

	public String getPTCode() {
		return PTCode;
	}

	public void setPTCode(String pTCode) {
		PTCode = pTCode;
	}

	public String getPName() {
		return PName;
	}

	public void setPName(String pName) {
		PName = pName;
	}

	public String getPCMCode() {
		return PCMCode;
	}

	public void setPCMCode(String pCMCode) {
		PCMCode = pCMCode;
	}

	public String getPAddress() {
		return PAddress;
	}

	public void setPAddress(String pAddress) {
		PAddress = pAddress;
	}

	public float getPlng() {
		return Plng;
	}

	public void setPlng(float plng) {
		Plng = plng;
	}

	public float getPlat() {
		return Plat;
	}

	public void setPlat(float plat) {
		Plat = plat;
	}

	public String getPTel() {
		return PTel;
	}

	public void setPTel(String pTel) {
		PTel = pTel;
	}

	public String getPPhone() {
		return PPhone;
	}

	public void setPPhone(String pPhone) {
		PPhone = pPhone;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		this.Pic = pic;
	}

	public String getPicSmall() {
		return PicSmall;
	}

	public void setPicSmall(String picSmall) {
		PicSmall = picSmall;
	}

	/**
	 * Eleven positional arguments, nine of them strings, so callers must keep this order; plng
	 * comes before plat.
	 */
	public EarthPOI(String pcode, String ptcode, String pname, String pcmcode,
			String paddress, float plng, float plat, String ptel,
			String pphone, String pic, String picsmall) {
		setPCode(pcode);
		setPTCode(ptcode);
		setPName(pname);
		setPCMCode(pcmcode);
		setPAddress(paddress);
		setPlng(plng);
		setPlat(plat);
		setPTel(ptel);
		setPPhone(pphone);
		setPic(pic);
		setPicSmall(picsmall);
	}
}
