package com.dralaza.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One bottom tab bar item. It is passed between components as a Parcel and can also be
 * Java-serialized.
 */
public class ItemsInfo implements Parcelable,Serializable{

	private static final long serialVersionUID = -7069815236227387033L;
	/**
	 * Candidate values for ItemActionType. That field holds a plain string, so these constants
	 * only match text spelled exactly the same.
	 */
	public static final String ITEM_ACTION_TYPE_FOOT_MATCH = "footmatch";
	public static final String ITEM_ACTION_TYPE_NEWARRIVAL = "newarrival";
	public static final String ITEM_ACTION_TYPE_ME = "me";
	public static final String ITEM_ACTION_TYPE_HOME_PAGE = "homepage";
	public static final String ITEM_ACTION_TYPE_WEBVIEW = "webview";
	
	private int ItemIndex; //底部tabbar项目的编号
	/**
	 * Starts as true on every new instance; createFromParcel then sets the value that was written.
	 */
	private boolean isShowNew = true;//是否显示新
	public boolean isShowNew() {
		return isShowNew;
	}

	public void setShowNew(boolean isShowNew) {
		this.isShowNew = isShowNew;
	}

	private String ItemImgNormalName; //底部tabbar项目未选中图名
	/**
	 * Paired with ItemImgNormalName, and likewise for the Press and New pairs below.
	 */
	private String ItemImgNormalBase64Data;
	private String ItemImgPressName; //底部tabbar项目选中图名
	private String ItemImgPressBase64Data;
	private String ItemImgNewName; //底部tabbar项目未读图名
	private String ItemImgNewBase64Data;
	private String ItemText; //底部tabbar标题
	private String ItemActionType; //底部tabbar项目的响应命令
	private String ItemActionPara;	 //底部tabbar项目响应命令的命令参数	 
	private boolean isMiddle;
	

	public boolean isMiddle() {
		return isMiddle;
	}
	public void setMiddle(boolean isMiddle) {
		this.isMiddle = isMiddle;
	}
	/**
	 * @param itemIndex the itemIndex to set
	 */
	public void setItemIndex(int itemIndex) {
		ItemIndex = itemIndex;
	}

	/**
	 * @return the itemIndex
	 */
	public int getItemIndex() {
		return ItemIndex;
	}

	/**
	 * @param itemImgNormalName the itemImgNormalName to set
	 */
	public void setItemImgNormalName(String itemImgNormalName) {
		ItemImgNormalName = itemImgNormalName;
	}

	/**
	 * @return the itemImgNormalName
	 */
	public String getItemImgNormalName() {
		return ItemImgNormalName;
	}

	/**
	 * @param itemImgNormalData the itemImgNormalData to set
	 */
	public void setItemImgNormalBase64Data(String itemImgNormalData) {
		ItemImgNormalBase64Data = itemImgNormalData;
	}

	/**
	 * @return the itemImgNormalData
	 */
	public String getItemImgNormalBase64Data() {
		return ItemImgNormalBase64Data;
	}

	/**
	 * @param itemImgPressName the itemImgPressName to set
	 */
	public void setItemImgPressName(String itemImgPressName) {
		ItemImgPressName = itemImgPressName;
	}

	/**
	 * @return the itemImgPressName
	 */
	public String getItemImgPressName() {
		return ItemImgPressName;
	}

	/**
	 * @param itemImgPressData the itemImgPressData to set
	 */
	public void setItemImgPressBase64Data(String itemImgPressData) {
		ItemImgPressBase64Data = itemImgPressData;
	}

	/**
	 * @return the itemImgPressData
	 */
	public String getItemImgPressBase64Data() {
		return ItemImgPressBase64Data;
	}

	/**
	 * @param itemImgNewName the itemImgNewName to set
	 */
	public void setItemImgNewName(String itemImgNewName) {
		ItemImgNewName = itemImgNewName;
	}

	/**
	 * @return the itemImgNewName
	 */
	public String getItemImgNewName() {
		return ItemImgNewName;
	}

	/**
	 * @param itemImgNewData the itemImgNewData to set
	 */
	public void setItemImgNewBase64Data(String itemImgNewData) {
		ItemImgNewBase64Data = itemImgNewData;
	}

	/**
	 * @return the itemImgNewData
	 */
	public String getItemImgNewBase64Data() {
		return ItemImgNewBase64Data;
	}

	/**
	 * @param itemText the itemText to set
	 */
	public void setItemText(String itemText) {
		ItemText = itemText;
	}

	/**
	 * @return the itemText
	 */
	public String getItemText() {
		return ItemText;
	}

	/**
	 * @param itemActionType the itemActionType to set
	 */
	public void setItemActionType(String itemActionType) {
		ItemActionType = itemActionType;
	}

	/**
	 * @return the itemActionType
	 */
	public String getItemActionType() {
		return ItemActionType;
	}

	/**
	 * @param itemActionPara the itemActionPara to set
	 */
	public void setItemActionPara(String itemActionPara) {
		ItemActionPara = itemActionPara;
	}

	/**
	 * @return the itemActionPara
	 */
	public String getItemActionPara() {
		return ItemActionPara;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Parcel data carries no field names. Values must be read in exactly the order writeToParcel
	 * writes them, or every later field shifts.
	 */
	public static final Parcelable.Creator<ItemsInfo> CREATOR = new Creator<ItemsInfo>() {

		@Override
		public ItemsInfo[] newArray(int size) {
			return new ItemsInfo[size];
		}

		@Override
		public ItemsInfo createFromParcel(Parcel source) {
			ItemsInfo model = new ItemsInfo();
			model.ItemIndex = source.readInt();
			model.isShowNew = source.readInt() != 0;
			model.ItemImgNormalName = source.readString();
			model.ItemImgNormalBase64Data = source.readString();
			model.ItemImgPressName = source.readString();
			model.ItemImgPressBase64Data = source.readString();
			model.ItemImgNewName = source.readString();
			model.ItemImgNewBase64Data = source.readString();
			model.ItemText = source.readString();
			model.ItemActionType = source.readString();
			model.ItemActionPara = source.readString();
			model.isMiddle = source.readInt() != 0;
			return model;
		}

	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format and must stay in step with createFromParcel. writeString
		// accepts null, and the matching readString returns null.
		dest.writeInt(ItemIndex);
		dest.writeInt(isShowNew ? 1 : 0);
		dest.writeString(ItemImgNormalName);
		dest.writeString(ItemImgNormalBase64Data);
		dest.writeString(ItemImgPressName);
		dest.writeString(ItemImgPressBase64Data);
		dest.writeString(ItemImgNewName);
		dest.writeString(ItemImgNewBase64Data);
		dest.writeString(ItemText);
		dest.writeString(ItemActionType);
		dest.writeString(ItemActionPara);
		dest.writeInt(isMiddle ? 1 : 0);
	
	}
	
}
