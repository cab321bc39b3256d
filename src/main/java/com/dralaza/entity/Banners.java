package com.dralaza.entity;

import java.io.Serializable;

/**
 * One homepage banner: image url and the page it opens.
 */
public class Banners implements Serializable {

	private static final long serialVersionUID = 6108437795328713310L;

	private String img;
	private String link;

	public String getImg() {
		return img;
	}

	public String getLink() {
		return link;
	}
}
