package com.dralaza.entity;

/**
 * One foot's comfort result: the foot name, its matched size and a comfort value, all strings.
 */
public class FamilyFootComfortEntity {

	private String footName;
	private String matchSize;
	private String comfort;
	public String getFootName() {
		return footName;
	}
	public void setFootName(String footName) {
		this.footName = footName;
	}
	public String getMatchSize() {
		return matchSize;
	}
	public void setMatchSize(String matchSize) {
		this.matchSize = matchSize;
	}
	public String getComfort() {
		return comfort;
	}
	public void setComfort(String comfort) {
		this.comfort = comfort;
	}
	
	
	
}
