/*
 * Holds one shop record (text fields, two doubles, left and right foot values, a code, a message
 * and a count) and passes it between Android components as a Parcel. writeToParcel writes the
 * fields in a fixed order, and CREATOR.createFromParcel reads them back in that same order into a
 * new instance. The two sequences must stay in step. If one field is added, removed or moved on
 * only one side, every field after it is read from the wrong bytes.
 */
package com.garveto.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Shop implements Parcelable {
	/**
	 * Guid through Text, plus msg, start as the empty string, so their getters on a fresh instance
	 * return "" rather than null. FootLeft, FootRight and Color have no initializer and start
	 * null.
	 */
	private String Guid = "";
	private String Title = "";
	private String ShortTitle = "";
	private String Address = "";
	private String PhotoIds = "";
	private String NewPhotoId = "";
	private String Text = "";
	/**
	 * These two doubles are only stored and parcelled; they are 0.0 until set.
	 */
	private double LBSx;
	private double LBSy;
	private String FootLeft;
	private String FootRight;
	private int leftLength;
	private int leftBreadth;
	private int rightLength;
	private int rightBreadth;
	private int code;
	private String Color;
	private String msg = "";
	private int machingCount;
	public int getMachingCount() {
		return machingCount;
	}

	public void setMachingCount(int machingCount) {
		this.machingCount = machingCount;
	}

	
	public int getLeftLength() {
		return leftLength;
	}

	public void setLeftLength(int leftLength) {
		this.leftLength = leftLength;
	}

	public int getLeftBreadth() {
		return leftBreadth;
	}

	public void setLeftBreadth(int leftBreadth) {
		this.leftBreadth = leftBreadth;
	}

	public int getRightLength() {
		return rightLength;
	}

	public void setRightLength(int rightLength) {
		this.rightLength = rightLength;
	}

	public int getRightBreadth() {
		return rightBreadth;
	}

	public void setRightBreadth(int rightBreadth) {
		this.rightBreadth = rightBreadth;
	}

	public String getShortTitle() {
		return ShortTitle;
	}

	public void setShortTitle(String shortTitle) {
		ShortTitle = shortTitle;
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		Color = color;
	}

	public String getTitle() {
		return Title;
	}

	public String getGuid() {
		return Guid;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getPhotoIds() {
		return PhotoIds;
	}

	public void setPhotoIds(String photoIds) {
		PhotoIds = photoIds;
	}

	public String getNewPhotoId() {
		return NewPhotoId;
	}

	public void setNewPhotoId(String newPhotoId) {
		NewPhotoId = newPhotoId;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public double getLBSx() {
		return LBSx;
	}

	public void setLBSx(double lBSx) {
		LBSx = lBSx;
	}

	public double getLBSy() {
		return LBSy;
	}

	public void setLBSy(double lBSy) {
		LBSy = lBSy;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getFootLeft() {
		return FootLeft;
	}

	public void setFootLeft(String footLeft) {
		FootLeft = footLeft;
	}

	public String getFootRight() {
		return FootRight;
	}

	public void setFootRight(String footRight) {
		FootRight = footRight;
	}

	/**
	 * Android looks up this public static field by name to rebuild Shop instances from a Parcel.
	 */
	public static final Parcelable.Creator<Shop> CREATOR = new Parcelable.Creator<Shop>() {
		@Override
		public Shop[] newArray(int size) {
			return new Shop[size];
		}

		@Override
		public Shop createFromParcel(Parcel parcel) {
			// The instance comes from the no-arg constructor, so the field defaults are then
			// overwritten by whatever was written, including null, because writeString accepts
			// null.
			Shop bean = new Shop();

			bean.Guid = parcel.readString();
			bean.Title = parcel.readString();
			bean.Address = parcel.readString();
			bean.PhotoIds = parcel.readString();
			bean.NewPhotoId = parcel.readString();
			bean.Text = parcel.readString();

			bean.LBSx = parcel.readDouble();
			bean.LBSy = parcel.readDouble();
			bean.FootLeft = parcel.readString();
			bean.FootRight = parcel.readString();
			bean.leftLength = parcel.readInt();
			bean.leftBreadth = parcel.readInt();
			bean.rightLength = parcel.readInt();
			bean.rightBreadth = parcel.readInt();

			bean.code = parcel.readInt();
			bean.Color = parcel.readString();
			bean.msg = parcel.readString();
			bean.machingCount=parcel.readInt();
			// ShortTitle is read last because writeToParcel writes it last, even though it is
			// declared third.
			bean.ShortTitle = parcel.readString();
			return bean;
		}

	};

	@Override
	public int describeContents() {
		// Zero means the parcelled contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order in createFromParcel. For example, the two doubles
		// follow the six leading strings on both sides, so a new field must be appended at the
		// same position in both methods.
		dest.writeString(Guid);
		dest.writeString(Title);
		dest.writeString(Address);
		dest.writeString(PhotoIds);
		dest.writeString(NewPhotoId);
		dest.writeString(Text);

		dest.writeDouble(LBSx);
		dest.writeDouble(LBSy);
		dest.writeString(FootLeft);
		dest.writeString(FootRight);
		dest.writeInt(leftLength);
		dest.writeInt(leftBreadth);
		dest.writeInt(rightLength);
		dest.writeInt(rightBreadth);

		dest.writeInt(code);
		dest.writeString(Color);
		dest.writeString(msg);
		dest.writeInt(machingCount);
		dest.writeString(ShortTitle);
	}

}
