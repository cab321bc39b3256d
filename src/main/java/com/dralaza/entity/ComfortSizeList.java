/*
 * Plain, non-Serializable holder of five strings: a user id, a size uuid, the size, a brand id and
 * uu4Des. The getters and setters simply read and write them.
 */
package com.dralaza.entity;

public class ComfortSizeList {
	private String userId;
	private String size_uuid;
	private String size;
	private String brand_id;
	private String uu4Des;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setSize_uuid(String size_uuid) {
		this.size_uuid = size_uuid;
	}

	public String getSize_uuid() {
		return size_uuid;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setUu4Des(String uu4Des) {
		this.uu4Des = uu4Des;
	}

	public String getUu4Des() {
		return uu4Des;
	}

}
