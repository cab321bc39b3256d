/*
 * A plain holder of four integers uu1 to uu4, a level for each of them, and a description string
 * for the fourth. It has getters and setters and no logic beyond them.
 */
package com.garveto.model;

public class ShoseScore {
	private int uu1;
	private int uu2;
	private int uu3;
	private int uu4;
	private int uu1Level;
	private int uu2Level;
	private int uu3Level;
	private int uu4Level;
	/**
	 * uu4Des is the only non-numeric field, and it starts empty rather than null.
	 */
	private String uu4Des="";

	public String getUu4Des() {
		return uu4Des;
	}

	public void setUu4Des(String uu4Des) {
		this.uu4Des = uu4Des;
	}

	public int getUu1Level() {
		return uu1Level;
	}

	public void setUu1Level(int uu1Level) {
		this.uu1Level = uu1Level;
	}

	public int getUu2Level() {
		return uu2Level;
	}

	public void setUu2Level(int uu2Level) {
		this.uu2Level = uu2Level;
	}

	public int getUu3Level() {
		return uu3Level;
	}

	public void setUu3Level(int uu3Level) {
		this.uu3Level = uu3Level;
	}

	public int getUu4Level() {
		return uu4Level;
	}

	public void setUu4Level(int uu4Level) {
		this.uu4Level = uu4Level;
	}

	public int getUu1() {
		return uu1;
	}

	public void setUu1(int uu1) {
		this.uu1 = uu1;
	}

	public int getUu2() {
		return uu2;
	}

	public void setUu2(int uu2) {
		this.uu2 = uu2;
	}

	public int getUu3() {
		return uu3;
	}

	public void setUu3(int uu3) {
		this.uu3 = uu3;
	}

	public int getUu4() {
		return uu4;
	}

	public void setUu4(int uu4) {
		this.uu4 = uu4;
	}
	/**
	 * Returns its argument unchanged; being static, it reads no instance field.
	 */
	public static int getComplexUU(int uu4){
		return uu4;
	}
}
