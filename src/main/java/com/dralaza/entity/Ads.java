package com.dralaza.entity;

import java.io.Serializable;

/**
 * One ad of a floor. Serializable because the homepage data is stored serialized.
 */
public class Ads implements Serializable {

	private static final long serialVersionUID = -3412874356630217541L;

	private String img;
	private String link;

	public String getImg() {
		return img;
	}

	public String getLink() {
		return link;
	}
}
