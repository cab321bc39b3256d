/*
 * Pairs an integer return code with the NavInfo payload it carries, through plain getters and
 * setters.
 */
package com.dralaza.entity;

public class NavInfoRetCode {
	private int RetCode;
	private NavInfo Data;
	public int getRetCode() {
		return RetCode;
	}
	public void setRetCode(int retCode) {
		RetCode = retCode;
	}
	public NavInfo getData() {
		return Data;
	}
	public void setData(NavInfo data) {
		Data = data;
	}
}
