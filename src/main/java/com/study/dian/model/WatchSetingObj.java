/*
 * Holds nine string settings and carries them through an Android Parcel or Java serialization.
 * writeToParcel writes the fields in a fixed order through ParcelUtils, and the Parcel constructor
 * reads them back in that same order. The two lists must change together whenever a field is
 * added, removed or moved, or each value lands in the wrong field. CREATOR is the entry point
 * Android uses to rebuild an instance from a Parcel.
 */
package com.study.dian.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.study.dian.util.ParcelUtils;

import java.io.Serializable;

public class WatchSetingObj implements Serializable, Parcelable {
	private String state;
	private String sos1;
	private String sos2;
	private String sos3;
	private String centerPhone;
	private String uploadTime;
	private String workTime;
	private String bmd;
	private String remove;

	/**
	 * createFromParcel hands the Parcel to the reading constructor, and newArray only allocates an
	 * empty array of the requested size.
	 */
	public static final Parcelable.Creator<WatchSetingObj> CREATOR = new Parcelable.Creator<WatchSetingObj>() {
		@Override
		public WatchSetingObj createFromParcel(Parcel in) {
			return new WatchSetingObj(in);
		}

		@Override
		public WatchSetingObj[] newArray(int size) {
			return new WatchSetingObj[size];
		}
	};

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSos1() {
		return sos1;
	}

	public void setSos1(String sos1) {
		this.sos1 = sos1;
	}

	public String getSos2() {
		return sos2;
	}

	public void setSos2(String sos2) {
		this.sos2 = sos2;
	}

	public String getSos3() {
		return sos3;
	}

	public void setSos3(String sos3) {
		this.sos3 = sos3;
	}

	public String getCenterPhone() {
		return centerPhone;
	}

	public void setCenterPhone(String centerPhone) {
		this.centerPhone = centerPhone;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public String getBmd() {
		return bmd;
	}

	public void setBmd(String bmd) {
		this.bmd = bmd;
	}

	public String getRemove() {
		return remove;
	}

	public void setRemove(String remove) {
		this.remove = remove;
	}

	@Override
	public int describeContents() {
		// Zero means the parceled data holds no file descriptors.
		return 0;
	}

	/**
	 * 写入到包裹
	 */
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		// This order is the parcel layout: state, the three sos numbers, centerPhone, uploadTime,
		// workTime, bmd, remove.
		ParcelUtils.writeToParcel(out, state);
		ParcelUtils.writeToParcel(out, sos1);
		ParcelUtils.writeToParcel(out, sos2);
		ParcelUtils.writeToParcel(out, sos3);
		ParcelUtils.writeToParcel(out, centerPhone);
		ParcelUtils.writeToParcel(out, uploadTime);
		ParcelUtils.writeToParcel(out, workTime);
		ParcelUtils.writeToParcel(out, bmd);
		ParcelUtils.writeToParcel(out, remove);
	}

	/**
	 * The Parcel must be positioned at data written by writeToParcel; each read takes the next
	 * string in the same order.
	 */
	public WatchSetingObj(Parcel in) {
		state = ParcelUtils.readStringFromParcel(in);
		sos1 = ParcelUtils.readStringFromParcel(in);
		sos2 = ParcelUtils.readStringFromParcel(in);
		sos3 = ParcelUtils.readStringFromParcel(in);
		centerPhone = ParcelUtils.readStringFromParcel(in);
		uploadTime = ParcelUtils.readStringFromParcel(in);
		workTime = ParcelUtils.readStringFromParcel(in);
		bmd = ParcelUtils.readStringFromParcel(in);
		remove = ParcelUtils.readStringFromParcel(in);
	}

}
