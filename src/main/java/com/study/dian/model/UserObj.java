/*
 * Holds the signed-in user as parsed from a reply, including the token. The nested ClassRoom and
 * School types describe each managed classroom and the school it belongs to. All three types are
 * Serializable, so the whole user can travel in an Intent or Bundle as one object.
 */
package com.study.dian.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in user (login and avatar upload replies). locked is "true"/"false";
 * managed_classrooms lists the classrooms this user may post notifications to.
 */
public class UserObj implements Serializable {
	private String id;
	private String token;
	private String name;
	private String avatar;
	private String mobile;
	private String locked;
	private String more_link;
	/**
	 * Null when the reply leaves the key out; each entry carries its school as a nested object.
	 */
	private ArrayList<ClassRoom> managed_classrooms;

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getLocked() {
		return locked;
	}

	public String getMore_link() {
		return more_link;
	}

	public ArrayList<ClassRoom> getManaged_classrooms() {
		return managed_classrooms;
	}

	/**
	 * One managed classroom; getSchool returns null when the reply had no school object for it.
	 */
	public static class ClassRoom implements Serializable {
		private String id;
		private String name;
		private School school;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public School getSchool() {
			return school;
		}
	}

	public static class School implements Serializable {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
