package com.dralaza.entity;

import com.garveto.model.Shose;

/**
 * One brand entry holding a single shoe (flat lists of new arrivals and collections).
 */
public class ShopShose {
	private String brand_id;
	private String brand_icon;
	private String brand_name;
	private Shose shoes;

	public String getBrand_id() {
		return brand_id;
	}

	public String getBrand_icon() {
		return brand_icon;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public Shose getShoes() {
		return shoes;
	}
}
