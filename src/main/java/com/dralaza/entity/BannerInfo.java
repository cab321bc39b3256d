/*
 * Serializable banner data that HomepageInfo carries as DetailData. It holds integer sizes for the
 * banner, the ad image title and the ads, together with a list of Banners and a list of
 * AdFloorList floors. The setters store the lists as given without copying them, so callers share
 * them.
 */
package com.dralaza.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * banner 参数信息
 */
public class BannerInfo implements Serializable {
 

	private static final long serialVersionUID = -4808322279092968407L;
	/**
	 * The sizes stay 0 until they are set.
	 */
	private int bannerWidth;
	private int bannerHeight;
	private int adImgTitleWidth;
	private int adImgTitleHeight;
	private int adWidth;
	private int adHeight;
	
	/**
	 * Null until set; each AdFloorList holds its own Ads.
	 */
	private ArrayList<AdFloorList> adFloorList;
	private ArrayList<Banners> banners;
	
	public void setBannerWidth(int bannerWidth) {
		this.bannerWidth = bannerWidth;
	}
	public int getBannerWidth() {
		return bannerWidth;
	}
	public void setBannerHeight(int bannerHeight) {
		this.bannerHeight = bannerHeight;
	}
	public int getBannerHeight() {
		return bannerHeight;
	}
	public void setBanners(ArrayList<Banners> banners) {
		this.banners = banners;
	}
	public ArrayList<Banners> getBanners() {
		return banners;
	}
	public void setAdImgTitleWidth(int adImgTitleWidth) {
		this.adImgTitleWidth = adImgTitleWidth;
	}
	public int getAdImgTitleWidth() {
		return adImgTitleWidth;
	}
	public void setAdImgTitleHeight(int adImgTitleHeight) {
		this.adImgTitleHeight = adImgTitleHeight;
	}
	public int getAdImgTitleHeight() {
		return adImgTitleHeight;
	}
	public void setAdWidth(int adWidth) {
		this.adWidth = adWidth;
	}
	public int getAdWidth() {
		return adWidth;
	}
	public void setAdHeight(int adHeight) {
		this.adHeight = adHeight;
	}
	public int getAdHeight() {
		return adHeight;
	}
	public void setAdFloorList(ArrayList<AdFloorList> adFloorList) {
		this.adFloorList = adFloorList;
	}
	public ArrayList<AdFloorList> getAdFloorList() {
		return adFloorList;
	}
	
	
	
}
