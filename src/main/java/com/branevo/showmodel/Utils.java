package com.branevo.showmodel;

public class Utils {

	/**
	 * Cross product of (x1, y1, z1) and (x2, y2, z2).
	 */
	public static float[] getCrossProduct(float x1, float y1, float z1, float x2, float y2, float z2) {
		return new float[] {
				y1 * z2 - z1 * y2,
				z1 * x2 - x1 * z2,
				x1 * y2 - y1 * x2
		};
	}
}
