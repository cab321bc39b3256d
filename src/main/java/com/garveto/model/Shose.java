/*
 * Holds one shoe's catalogue data, score, sizes, shop name and whether the user has collected it.
 * It has no logic. shoe_id, photos and shoe_sizes have getters but no setters here, so they are
 * filled only by whatever writes the fields directly. title has a setter but no getter in this
 * class.
 */
package com.garveto.model;

import java.util.ArrayList;

/**
 * One shoe. photos are server image ids; ids are local drawables of the demo shoes, used when
 * photos is null.
 */
public class Shose {
	private String shoe_id;
	private String brandText;
	private String type_chs;
	private String title;
	private String color;
	private ShoseScore score;
	/**
	 * Callers check this for null to decide between server photos and the local ids.
	 */
	private String[] photos;
	private int[] ids;
	private ArrayList<ShoseSize> shoe_sizes;
	private String shopName;
	private boolean isCollect;

	public String getShoe_id() {
		return shoe_id;
	}

	public String getBrandText() {
		return brandText;
	}

	public void setBrandText(String brandText) {
		this.brandText = brandText;
	}

	public String getType_chs() {
		return type_chs;
	}

	public void setType_chs(String type_chs) {
		this.type_chs = type_chs;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public ShoseScore getScore() {
		return score;
	}

	public void setScore(ShoseScore score) {
		this.score = score;
	}

	public String[] getPhotos() {
		return photos;
	}

	public int[] getIds() {
		return ids;
	}

	public void setIds(int[] ids) {
		this.ids = ids;
	}

	public ArrayList<ShoseSize> getShoe_sizes() {
		return shoe_sizes;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	/**
	 * The getter keeps the doubled "Is" of its name, which is derived from the isCollect field.
	 */
	public boolean isIsCollect() {
		return isCollect;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
}
