/*
 * Serializable homepage payload that HomepageRetCode carries as Data. It holds integer settings
 * for the version, the type and time of the JSON version check, and a network-error retry flag and
 * count, plus DetailData holding the BannerInfo. The fields keep capitalised names, while the
 * accessors use the usual bean casing.
 */
package com.dralaza.entity;

import java.io.Serializable;

/**
 * HomepageInfo 首页信息
 */
public class HomepageInfo implements Serializable {
	 
	private static final long serialVersionUID = 4423490887105624817L;
	private int Version;
	private int CheckJsonVerFreqType;
	private int CheckJsonVerTime;
	private int NetErrorRetryFlag;
	private int NetErrorRetryCount;
	/**
	 * Null until set; holds the banner sizes, banners and ad floors.
	 */
	private BannerInfo DetailData;
	
	public void setVersion(int version) {
		this.Version = version;
	}
	public int getVersion() {
		return Version;
	}
	public void setCheckJsonVerFreqType(int checkJsonVerFreqType) {
		this.CheckJsonVerFreqType = checkJsonVerFreqType;
	}
	public int getCheckJsonVerFreqType() {
		return CheckJsonVerFreqType;
	}
	public void setCheckJsonVerTime(int checkJsonVerTime) {
		this.CheckJsonVerTime = checkJsonVerTime;
	}
	public int getCheckJsonVerTime() {
		return CheckJsonVerTime;
	}
	public void setNetErrorRetryFlag(int netErrorRetryFlag) {
		this.NetErrorRetryFlag = netErrorRetryFlag;
	}
	public int getNetErrorRetryFlag() {
		return NetErrorRetryFlag;
	}
	public void setNetErrorRetryCount(int netErrorRetryCount) {
		this.NetErrorRetryCount = netErrorRetryCount;
	}
	public int getNetErrorRetryCount() {
		return NetErrorRetryCount;
	}
	public BannerInfo getDetailData() {
		return DetailData;
	}
	public void setDetailData(BannerInfo detailData) {
		this.DetailData = detailData;
	}
	
}
