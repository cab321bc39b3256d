package com.dralaza.entity;

/**
 * HomepageRetCode 首页接口返回值
 */
public class HomepageRetCode {
	/**
	 * Top-level reply that pairs an integer RetCode with the HomepageInfo Data.
	 */
	private int RetCode;
	private HomepageInfo Data;
	public int getRetCode() {
		return RetCode;
	}
	public void setRetCode(int retCode) {
		this.RetCode = retCode;
	}
	public HomepageInfo getData() {
		return Data;
	}
	public void setData(HomepageInfo data) {
		this.Data = data;
	}
	
}
