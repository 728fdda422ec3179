/*
 * Holds one news item and passes it between Android components as a Parcelable: writeToParcel
 * writes id, title, body and created_at in that order, and CREATOR rebuilds the object through the
 * Parcel constructor.
 */
package com.study.dian.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Campus news item; created_at is epoch seconds.
 */
public class SitNewsObj implements Parcelable {
	private String id;
	private String title;
	private String body;
	private String created_at;

	public SitNewsObj() {
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected SitNewsObj(Parcel in) {
		// A null field comes back as null, since readString returns whatever writeString stored,
		// null included.
		id = in.readString();
		title = in.readString();
		body = in.readString();
		created_at = in.readString();
	}

	@Override
	public int describeContents() {
		// Nothing here is a file descriptor, so no special contents flag is reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(title);
		out.writeString(body);
		out.writeString(created_at);
	}

	public static final Parcelable.Creator<SitNewsObj> CREATOR = new Parcelable.Creator<SitNewsObj>() {
		@Override
		public SitNewsObj createFromParcel(Parcel in) {
			return new SitNewsObj(in);
		}

		@Override
		public SitNewsObj[] newArray(int size) {
			return new SitNewsObj[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getCreated_at() {
		return created_at;
	}
}
