/*
 * Result type with no fields; writing it to a Parcel writes nothing, and describeContents returns
 * 0.
 */
package com.study.dian.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class JoinResultObj implements Serializable, Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
