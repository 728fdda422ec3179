package com.study.dian.util;

import android.os.Parcel;

/**
 * Null-safe string parceling: a flag int (0 = null, 1 = present) followed by the string.
 * readStringFromParcel must be used for every value written with writeToParcel.
 */
public class ParcelUtils {

	public static void writeToParcel(Parcel out, String value) {
		if (value == null) {
			out.writeInt(0);
		} else {
			out.writeInt(1);
			out.writeString(value);
		}
	}

	public static String readStringFromParcel(Parcel in) {
		return in.readInt() == 0 ? null : in.readString();
	}
}
