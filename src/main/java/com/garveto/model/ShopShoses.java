/*
 * A brand with its list of matched shoes; each field has a plain getter and setter.
 */
package com.garveto.model;

import java.util.ArrayList;

/**
 * One brand with its matched shoes.
 */
public class ShopShoses {
	private String brand_id;
	private String brand_icon;
	private String brand_name;
	/**
	 * Unlike the single shoe in the flat per-brand entry, this holds every matched shoe of the
	 * brand.
	 */
	private ArrayList<Shose> shoes;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_icon() {
		return brand_icon;
	}

	public void setBrand_icon(String brand_icon) {
		this.brand_icon = brand_icon;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public ArrayList<Shose> getShoes() {
		return shoes;
	}

	public void setShoes(ArrayList<Shose> shoes) {
		this.shoes = shoes;
	}
}
