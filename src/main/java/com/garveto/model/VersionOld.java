package com.garveto.model;

/**
 * Reply of AppVersions: code 0 is OK, number is compared with the installed versionCode.
 */
public class VersionOld {
	private int code;
	private int number;
	private String url;
	private String notes;

	public int getCode() {
		return code;
	}

	public int getNumber() {
		return number;
	}

	public String getUrl() {
		return url;
	}

	public String getNotes() {
		return notes;
	}
}
