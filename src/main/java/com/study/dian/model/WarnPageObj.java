/*
 * Holds one page of watch warnings parsed from a reply; arr lists each warning's name, text and
 * creation date as strings and is null when the reply has no arr key.
 */
package com.study.dian.model;

import java.util.ArrayList;

/**
 * One page of watch warnings.
 */
public class WarnPageObj {
	private ArrayList<WarnObj> arr;

	public ArrayList<WarnObj> getArr() {
		return arr;
	}

	public static class WarnObj {
		private String name;
		private String warn;
		private String createDate;

		public String getName() {
			return name;
		}

		public String getWarn() {
			return warn;
		}

		public String getCreateDate() {
			return createDate;
		}
	}
}
