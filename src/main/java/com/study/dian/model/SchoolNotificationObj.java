package com.study.dian.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * School notification list row: the fields of a class notification; created_at is epoch seconds.
 */
public class SchoolNotificationObj extends ClassNotificationObj {

	public SchoolNotificationObj() {
	}

	protected SchoolNotificationObj(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<SchoolNotificationObj> CREATOR = new Parcelable.Creator<SchoolNotificationObj>() {
		@Override
		public SchoolNotificationObj createFromParcel(Parcel in) {
			return new SchoolNotificationObj(in);
		}

		@Override
		public SchoolNotificationObj[] newArray(int size) {
			return new SchoolNotificationObj[size];
		}
	};
}
