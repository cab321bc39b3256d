package com.dralaza.entity;

/**
 * Neither Parcelable nor Serializable, so it cannot go into a Parcel or Bundle directly.
 */
public class ShopEx {
	private String shopName;
	private String shopGuid;
	private int shoseCont;
	private String Address;
	/**
	 * Both coordinates default to 0.0, so an unset position looks the same as coordinates 0,0.
	 */
	private double LBSx;
	private double LBSy;
	/**
	 * @return the shopName
	 */
	public String getShopName() {
		return shopName;
	}
	/**
	 * @param shopName the shopName to set
	 */
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	/**
	 * @return the shopGuid
	 */
	public String getShopGuid() {
		return shopGuid;
	}
	/**
	 * @param shopGuid the shopGuid to set
	 */
	public void setShopGuid(String shopGuid) {
		this.shopGuid = shopGuid;
	}
	/**
	 * @return the shoseCont
	 */
	public int getShoseCont() {
		return shoseCont;
	}
	/**
	 * @param shoseCont the shoseCont to set
	 */
	public void setShoseCont(int shoseCont) {
		this.shoseCont = shoseCont;
	}
	/**
	 * @return the address
	 */
	public String getAddress() {
		return Address;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		Address = address;
	}
	/**
	 * @return the lBSx
	 */
	public double getLBSx() {
		return LBSx;
	}
	/**
	 * @param lBSx the lBSx to set
	 */
	public void setLBSx(double lBSx) {
		LBSx = lBSx;
	}
	/**
	 * @return the lBSy
	 */
	public double getLBSy() {
		return LBSy;
	}
	/**
	 * @param lBSy the lBSy to set
	 */
	public void setLBSy(double lBSy) {
		LBSy = lBSy;
	}
	
	
}
