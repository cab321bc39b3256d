/*
 * A data holder for the user's account, token and profile fields, each with a plain getter and
 * setter and no logic. id is the stored row's key. access_token and code come from the login
 * reply, and the remaining fields describe the person: name, password, age category, sex, nickname
 * and phone number.
 */
package com.garveto.model;

/**
 * The logged-in user, filled by Gson from the Token reply and stored by FinalDb (one row, key id).
 * code stays 0 unless the reply carries one.
 */
public class User {
	private int id;
	private String access_token;
	private int code;
	private String userName;
	private String passWord;
	private String userid;
	private int ageCategory;
	private String sex;
	private String nickname;
	private String phoneNumber;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getAgeCategory() {
		return ageCategory;
	}

	public void setAgeCategory(int ageCategory) {
		this.ageCategory = ageCategory;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
