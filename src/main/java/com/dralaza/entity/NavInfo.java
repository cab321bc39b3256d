package com.dralaza.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Tab bar configuration: header numbers plus the list of ItemsInfo entries, passed between
 * components as a Parcel.
 */
public class NavInfo implements Parcelable,Serializable{

	private static final long serialVersionUID = -824124639116080944L;
	private int Version; //底部tabbar的版本号
	private int NavMode; //tabbar的显示模式
	/**
	 * Stored separately and never compared with the size of DetailData.
	 */
	private int TotalItem; //底部tabbar的项目总数量
	private int DefaultLaunchItem; //默认启动项序号
	private int CheckJsonVerFreqType; //检查Json数据版本的机制
	private int CheckJsonVerTime; //检查Json数据版本的时间间隔
	private int NetErrorRetryFlag; //数据抓取失败后的重试机制
	private int NetErrorRetryCount; //数据抓取失败后的重试次数	
	/**
	 * May be null. writeTypedList then writes a length of -1, and createTypedArrayList turns that
	 * back into null.
	 */
	private ArrayList<ItemsInfo> DetailData;
	
	/**
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		Version = version;
	}
	/**
	 * @return the version
	 */
	public int getVersion() {
		return Version;
	}
	/**
	 * @param navMode the navMode to set
	 */
	public void setNavMode(int navMode) {
		NavMode = navMode;
	}
	/**
	 * @return the navMode
	 */
	public int getNavMode() {
		return NavMode;
	}
	/**
	 * @param totalItem the totalItem to set
	 */
	public void setTotalItem(int totalItem) {
		TotalItem = totalItem;
	}
	/**
	 * @return the totalItem
	 */
	public int getTotalItem() {
		return TotalItem;
	}
	/**
	 * @param defaultLaunchItem the defaultLaunchItem to set
	 */
	public void setDefaultLaunchItem(int defaultLaunchItem) {
		DefaultLaunchItem = defaultLaunchItem;
	}
	/**
	 * @return the defaultLaunchItem
	 */
	public int getDefaultLaunchItem() {
		return DefaultLaunchItem;
	}
	/**
	 * @param checkJsonVerFreqType the checkJsonVerFreqType to set
	 */
	public void setCheckJsonVerFreqType(int checkJsonVerFreqType) {
		CheckJsonVerFreqType = checkJsonVerFreqType;
	}
	/**
	 * @return the checkJsonVerFreqType
	 */
	public int getCheckJsonVerFreqType() {
		return CheckJsonVerFreqType;
	}
	/**
	 * @param checkJsonVerTime the checkJsonVerTime to set
	 */
	public void setCheckJsonVerTime(int checkJsonVerTime) {
		CheckJsonVerTime = checkJsonVerTime;
	}
	/**
	 * @return the checkJsonVerTime
	 */
	public int getCheckJsonVerTime() {
		return CheckJsonVerTime;
	}
	/**
	 * @param netErrorRetryFlag the netErrorRetryFlag to set
	 */
	public void setNetErrorRetryFlag(int netErrorRetryFlag) {
		NetErrorRetryFlag = netErrorRetryFlag;
	}
	/**
	 * @return the netErrorRetryFlag
	 */
	public int getNetErrorRetryFlag() {
		return NetErrorRetryFlag;
	}
	/**
	 * @param netErrorRetryCount the netErrorRetryCount to set
	 */
	public void setNetErrorRetryCount(int netErrorRetryCount) {
		NetErrorRetryCount = netErrorRetryCount;
	}
	/**
	 * @return the netErrorRetryCount
	 */
	public int getNetErrorRetryCount() {
		return NetErrorRetryCount;
	}
	
	/**
	 * @param detailData the detailData to set
	 */
	public void setDetailData(ArrayList<ItemsInfo> detailData) {
		DetailData = detailData;
	}
	/**
	 * @return the detailData
	 */
	public ArrayList<ItemsInfo> getDetailData() {
		// Returns the stored list itself, so changes made by the caller also change this object.
		return DetailData;
	}
	@Override
	public int describeContents() {
		// Reports no special contents such as file descriptors.
		return 0;
	}
	public static final Parcelable.Creator<NavInfo> CREATOR = new Creator<NavInfo>() {
		
		@Override
		public NavInfo[] newArray(int size) {
			return new NavInfo[size];
		}
		
		@Override
		public NavInfo createFromParcel(Parcel source) {
			NavInfo model = new NavInfo();
			// The ints follow alphabetical field order, not declaration order. writeToParcel uses
			// the same sequence, and both must change together.
			model.CheckJsonVerFreqType = source.readInt();
			model.CheckJsonVerTime = source.readInt();
			model.DefaultLaunchItem = source.readInt();
			model.NavMode = source.readInt();
			model.NetErrorRetryCount = source.readInt();
			model.NetErrorRetryFlag = source.readInt();
			model.TotalItem = source.readInt();
			model.Version = source.readInt();
			// read back in the same format writeTypedList uses
			model.DetailData = source.createTypedArrayList(ItemsInfo.CREATOR);
			return model;
		}
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match the read order in createFromParcel, with the item list last.
		dest.writeInt(CheckJsonVerFreqType);
		dest.writeInt(CheckJsonVerTime);
		dest.writeInt(DefaultLaunchItem);
		dest.writeInt(NavMode);
		dest.writeInt(NetErrorRetryCount);
		dest.writeInt(NetErrorRetryFlag);
		dest.writeInt(TotalItem);
		dest.writeInt(Version);
		dest.writeTypedList(DetailData);
	}
}
