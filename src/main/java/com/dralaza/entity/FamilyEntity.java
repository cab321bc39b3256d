package com.dralaza.entity;

import java.util.ArrayList;

/**
 * Family with a title, its creator's title and a list of Family members; the list is stored and
 * returned as given.
 */
public class FamilyEntity {
	private String FamilyTitle;
	private String CreatorTitle;
	private ArrayList<Family> MemberList;
	public void setFamilyTitle(String familyTitle) {
		this.FamilyTitle = familyTitle;
	}
	public String getFamilyTitle() {
		return FamilyTitle;
	}
	public void setCreatorTitle(String creatorTitle) {
		this.CreatorTitle = creatorTitle;
	}
	public String getCreatorTitle() {
		return CreatorTitle;
	}
	public void setMemberList(ArrayList<Family> memberList) {
		this.MemberList = memberList;
	}
	public ArrayList<Family> getMemberList() {
		return MemberList;
	}
	
	
	
}
