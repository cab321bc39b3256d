/*
 * Serializable holder for one ad floor, made of a list of Ads and its image title; BannerInfo
 * keeps a list of these.
 */
package com.dralaza.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AdFloorList  implements Serializable {

	private static final long serialVersionUID = 2602569465562987616L;
	
 
	private ArrayList<Ads> ads;
	private String imgtitle;//图片标题
	public void setAds(ArrayList<Ads> ads) {
		this.ads = ads;
	}
	public ArrayList<Ads> getAds() {
		return ads;
	}
	public void setImgtitle(String imgtitle) {
		this.imgtitle = imgtitle;
	}
	public String getImgtitle() {
		return imgtitle;
	}
	
	
	
}
