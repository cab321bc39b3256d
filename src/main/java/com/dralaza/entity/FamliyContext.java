package com.dralaza.entity;

import java.util.ArrayList;

/**
 * Foot data for the left and right sides. Each side has a string plus integer length and breadth
 * values, and the class also holds a list of Store. The list accessors are named getStore and
 * setStore, while the field is stores.
 */
public class FamliyContext {

	private String left;
	/**
	 * Integer values that are 0 until set.
	 */
	private int left_length;
	private int left_breadth;
	private String right;
	private int right_length;
	private int right_breadth;
    private ArrayList<Store> stores;
	public String getLeft() {
		return left;
	}
	public void setLeft(String left) {
		this.left = left;
	}
	public int getLeft_length() {
		return left_length;
	}
	public void setLeft_length(int left_length) {
		this.left_length = left_length;
	}
	public int getLeft_breadth() {
		return left_breadth;
	}
	public void setLeft_breadth(int left_breadth) {
		this.left_breadth = left_breadth;
	}
	public String getRight() {
		return right;
	}
	public void setRight(String right) {
		this.right = right;
	}
	public int getRight_length() {
		return right_length;
	}
	public void setRight_length(int right_length) {
		this.right_length = right_length;
	}
	public int getRight_breadth() {
		return right_breadth;
	}
	public void setRight_breadth(int right_breadth) {
		this.right_breadth = right_breadth;
	}
	public ArrayList<Store> getStore() {
		return stores;
	}
	public void setStore(ArrayList<Store> store) {
		this.stores = store;
	}
	
	
}
