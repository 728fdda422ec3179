/*
 * Holds one teacher or classroom listing as parsed from a reply and passes it between Android
 * components as a Parcelable. writeToParcel writes the sixteen string fields, then the image list,
 * then distance, then stared as an int. The Parcel constructor, reached through CREATOR, reads
 * them back in exactly that order. stared is the only field with a setter, and its value also
 * crosses the parcel.
 */
package com.study.dian.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Teacher or classroom (type "0"/"1"/"2"); gender "0" = male, lnglat is "lng lat",
 * distance may be null. Parcel values are read back by position, see writeToParcel.
 */
public class TeacherObj implements Parcelable {
	private String id;
	private String type;
	private String name;
	private String curriculum;
	private String introduction;
	private String avatar;
	private String age;
	private String mobile;
	private String academicBackground;
	private String gender;
	private String worktime;
	private String charge;
	private String navigation;
	private String address;
	private String phone;
	private String lnglat;
	/**
	 * Written with writeStringList and read back with createStringArrayList, so after a round trip
	 * it is an ArrayList whatever List type was parsed; a null list comes back null.
	 */
	private List<String> images;
	private String distance;
	/**
	 * Changed through setStared; it crosses the parcel as 1 for true and 0 for false.
	 */
	private boolean stared;

	public TeacherObj() {
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected TeacherObj(Parcel in) {
		id = in.readString();
		type = in.readString();
		name = in.readString();
		curriculum = in.readString();
		introduction = in.readString();
		avatar = in.readString();
		age = in.readString();
		mobile = in.readString();
		academicBackground = in.readString();
		gender = in.readString();
		worktime = in.readString();
		charge = in.readString();
		navigation = in.readString();
		address = in.readString();
		phone = in.readString();
		lnglat = in.readString();
		images = in.createStringArrayList();
		distance = in.readString();
		// Any int other than 1 reads back as false, so only the 1 that writeToParcel writes for
		// true restores it.
		stared = in.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(type);
		out.writeString(name);
		out.writeString(curriculum);
		out.writeString(introduction);
		out.writeString(avatar);
		out.writeString(age);
		out.writeString(mobile);
		out.writeString(academicBackground);
		out.writeString(gender);
		out.writeString(worktime);
		out.writeString(charge);
		out.writeString(navigation);
		out.writeString(address);
		out.writeString(phone);
		out.writeString(lnglat);
		// Must stay between lnglat and distance on both sides; reading a list where a string was
		// written, or the reverse, misaligns every field after it.
		out.writeStringList(images);
		out.writeString(distance);
		out.writeInt(stared ? 1 : 0);
	}

	public static final Parcelable.Creator<TeacherObj> CREATOR = new Parcelable.Creator<TeacherObj>() {
		@Override
		public TeacherObj createFromParcel(Parcel in) {
			return new TeacherObj(in);
		}

		@Override
		public TeacherObj[] newArray(int size) {
			return new TeacherObj[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getCurriculum() {
		return curriculum;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAge() {
		return age;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAcademicBackground() {
		return academicBackground;
	}

	public String getGender() {
		return gender;
	}

	public String getWorktime() {
		return worktime;
	}

	public String getCharge() {
		return charge;
	}

	public String getNavigation() {
		return navigation;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getLnglat() {
		return lnglat;
	}

	public List<String> getImages() {
		return images;
	}

	public String getDistance() {
		return distance;
	}

	public boolean isStared() {
		return stared;
	}

	public void setStared(boolean stared) {
		this.stared = stared;
	}
}
