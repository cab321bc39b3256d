package com.garveto.model;

/**
 * One matched size of a shoe.
 */
public class ShoseSize {
	private String size;

	public String getSize() {
		return size;
	}
}
