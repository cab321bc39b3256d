/*
 * A serializable record of an update check: type, version string, device id, file id, a day count,
 * and a force-update flag kept as text.
 */
package com.garveto.model;

import java.io.Serializable;

public class Version implements Serializable{
	/**
	 * The fixed serialVersionUID keeps older serialized instances readable after recompilation, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -2190716091056098663L;
	private String apk_type;
	private String version;
	private String device_id;
	private String fileId;
	private int day;
	private String force_update;
	
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	/**
	 * Returns true only for "true" in any letter case. It throws NullPointerException if
	 * force_update was never set or was set to null, because the field has no default.
	 */
	public boolean getForce_update() {
		return  force_update.equalsIgnoreCase("true");
	}
	public void setForce_update(String force_update) {
		this.force_update = force_update;
	}
	public String getApk_type() {
		return apk_type;
	}
	public void setApk_type(String apk_type) {
		this.apk_type = apk_type;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
}
