/*
 * Serializable family member with a title, an age, a sex, an array of store ids and a family guid.
 * Its store-id accessors are named setMemeberStoreId and getMemeberStoreId, while the field is
 * MemeberStoreIds.
 */
package com.dralaza.entity;

import java.io.Serializable;

/**
 * 家庭成员
 */
public class FamiliyMemberEntity implements Serializable {
	private static final long serialVersionUID = 1L;  
	private String MemeberTitle;
	private int MemeberAge;
	private String MemeberSex;
	/**
	 * The array is stored and returned as the same reference, so changes by a caller show up here.
	 */
	private String[] MemeberStoreIds;
	private String FamilyGuid;
	public void setFamilyGuid(String familyGuid) {
		this.FamilyGuid = familyGuid;
	}
	public String getFamilyGuid() {
		return FamilyGuid;
	}
	public void setMemeberTitle(String memeberTitle) {
		this.MemeberTitle = memeberTitle;
	}
	public String getMemeberTitle() {
		return MemeberTitle;
	}
	public void setMemeberAge(int memeberAge) {
		this.MemeberAge = memeberAge;
	}
	public int getMemeberAge() {
		return MemeberAge;
	}
	public void setMemeberSex(String memeberSex) {
		this.MemeberSex = memeberSex;
	}
	public String getMemeberSex() {
		return MemeberSex;
	}
	public void setMemeberStoreId(String[] memeberStoreId) {
		this.MemeberStoreIds = memeberStoreId;
	}
	public String[] getMemeberStoreId() {
		return MemeberStoreIds;
	}
	

}
