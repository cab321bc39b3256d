package com.dralaza.entity;

import java.util.ArrayList;

import com.garveto.model.Shop;

/**
 * Reply of UserFoot_2_0: the user's scanned shops, the family members and the web session id.
 */
public class UserFootList {
	private ArrayList<Shop> UserFootLis;
	private ArrayList<Family> Family;
	private String SessionId;

	public ArrayList<Shop> getUserFootLis() {
		return UserFootLis;
	}

	public ArrayList<Family> getFamily() {
		return Family;
	}

	public String getSessionId() {
		return SessionId;
	}
}
