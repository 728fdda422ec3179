/*
 * Holds one class notification row and passes it between Android components as a Parcelable:
 * writeToParcel writes the four strings in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.study.dian.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class notification list row; created_at is epoch seconds.
 */
public class ClassNotificationObj implements Parcelable {
	private String id;
	private String title;
	private String content;
	private String created_at;

	public ClassNotificationObj() {
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected ClassNotificationObj(Parcel in) {
		// Each readString must sit at the same position as its writeString, or every later value
		// lands in the wrong field; SchoolNotificationObj reuses this constructor.
		id = in.readString();
		title = in.readString();
		content = in.readString();
		created_at = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(title);
		out.writeString(content);
		out.writeString(created_at);
	}

	public static final Parcelable.Creator<ClassNotificationObj> CREATOR = new Parcelable.Creator<ClassNotificationObj>() {
		@Override
		public ClassNotificationObj createFromParcel(Parcel in) {
			return new ClassNotificationObj(in);
		}

		@Override
		public ClassNotificationObj[] newArray(int size) {
			return new ClassNotificationObj[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}
}
