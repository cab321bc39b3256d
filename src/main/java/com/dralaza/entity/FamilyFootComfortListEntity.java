package com.dralaza.entity;

import java.util.ArrayList;

/**
 * Wraps a list of FamilyFootComfortEntity results under the name matchSizes.
 */
public class FamilyFootComfortListEntity {
   private ArrayList<FamilyFootComfortEntity> matchSizes;

public ArrayList<FamilyFootComfortEntity> getMatchSizes() {
	return matchSizes;
}

public void setMatchSizes(ArrayList<FamilyFootComfortEntity> matchSizes) {
	this.matchSizes = matchSizes;
}
   
}
