package com.dralaza.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable family member record, used as the item type of FamilyEntity's MemberList. It
 * differs from FamiliyMemberEntity in keeping store ids as an ArrayList and in adding a member
 * guid and an isOwn flag.
 */
public class Family implements Serializable {

	private String MemeberTitle;
	private int MemeberAge;
	private ArrayList<String> MemeberStoreId;
	private String MemeberSex;
	private String FamilyGuid;
	/**
	 * Starts as an empty string rather than null, unlike the other string fields.
	 */
	private String MemeberGuid="";
	/**
	 * Exposed through isOwn and setOwn; it is false until set.
	 */
	private boolean isOwn;

	public String getMemeberGuid() {
		return MemeberGuid;
	}
	public void setMemeberGuid(String memeberGuid) {
		MemeberGuid = memeberGuid;
	}
	
	public String getFamilyGuid() {
		return FamilyGuid;
	}

	public void setFamilyGuid(String FamilyGuid) {
		this.FamilyGuid = FamilyGuid;
	}

	public String getMemeberTitle() {
		return MemeberTitle;
	}

	public void setMemeberTitle(String memeberTitle) {
		this.MemeberTitle = memeberTitle;
	}

	public int getMemeberAge() {
		return MemeberAge;
	}

	public void setMemeberAge(int memeberAge) {
		this.MemeberAge = memeberAge;
	}

	public ArrayList<String> getMemeberStoreId() {
		return MemeberStoreId;
	}

	public void setMemeberStoreId(ArrayList<String> memeberStoreId) {
		this.MemeberStoreId = memeberStoreId;
	}

	public String getMemeberSex() {
		return MemeberSex;
	}

	public void setMemeberSex(String memeberSex) {
		this.MemeberSex = memeberSex;
	}
	
	public boolean isOwn() {
		return isOwn;
	}

	public void setOwn(boolean own) {
		this.isOwn = own;
	}
}
