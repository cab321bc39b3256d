/*
 * Holds a private check time, try count and success time, with no accessors.
 */
package com.dralaza.entity;

public class LocCheckResult {
	private long checkDate;
	private int tryTimes;
	private long successDate;

}
