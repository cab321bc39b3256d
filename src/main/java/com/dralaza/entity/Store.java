package com.dralaza.entity;

/**
 * A shop where a family member was scanned; Count is the number of matched shoes, as text.
 */
public class Store {
	private String Guid;
	private String Title;
	private String Count;
	private double LBSx;
	private double LBSy;
	private String Address;

	public String getGuid() {
		return Guid;
	}

	public String getTitle() {
		return Title;
	}

	public String getCount() {
		return Count;
	}

	public double getLBSx() {
		return LBSx;
	}

	public double getLBSy() {
		return LBSy;
	}

	public String getAddress() {
		return Address;
	}
}
