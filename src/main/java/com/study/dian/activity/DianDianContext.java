/*
 * Keeps one app-wide object, built by init from MyApplication.onCreate and reached through
 * getInstance, which returns null until init has run. The user and the area are stored as Gson
 * JSON strings in the private "diandian" preferences file. The user is also cached in memory,
 * while the area is parsed from preferences on every call.
 */
package com.study.dian.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.study.dian.model.AreaObj;
import com.study.dian.model.FriendObj;
import com.study.dian.model.UserObj;
import com.study.dian.net.DianDianApi;
import com.study.dian.net.network.HttpHandler;

import java.util.ArrayList;

/**
 * What the app knows at run time: the user, the area, the saved password and the one API.
 */
public class DianDianContext {
	private static DianDianContext mDianDianContext;
	private SharedPreferences mPreferences;
	private DianDianApi mDemoApi;
	private UserObj mCurrentUser;
	private ArrayList<FriendObj> mFriends;

	/**
	 * Each call replaces the earlier instance, along with its preferences handle and API object.
	 */
	public static void init(Context context) {
		mDianDianContext = new DianDianContext();
		mDianDianContext.mPreferences = context.getSharedPreferences("diandian", Context.MODE_PRIVATE);
		mDianDianContext.mDemoApi = new DianDianApi(new HttpHandler(), context);
	}

	public static DianDianContext getInstance() {
		return mDianDianContext;
	}

	public DianDianApi getDemoApi() {
		return mDemoApi;
	}

	public SharedPreferences getSharedPreferences() {
		return mPreferences;
	}

	public UserObj getCurrentUser() {
		// The user is loaded from preferences on first use; if none is saved it stays null and is
		// read again on the next call.
		if (mCurrentUser == null) {
			mCurrentUser = getUserFromCache();
		}
		return mCurrentUser;
	}

	public void setCurrentUser(UserObj user) {
		mCurrentUser = user;
		// commit writes synchronously, so a getUserFromCache call right after this returns the
		// same user.
		mPreferences.edit().putString("user", new Gson().toJson(user)).commit();
	}

	public UserObj getUserFromCache() {
		// Skips mCurrentUser and parses preferences on each call; it is null when no "user" key
		// exists, because Gson returns null for null input.
		return new Gson().fromJson(mPreferences.getString("user", null), UserObj.class);
	}

	public AreaObj getCurrentArea() {
		// It is null until saveCurrentArea has run; LoginActivity uses that null to decide whether
		// to ask for an area.
		return new Gson().fromJson(mPreferences.getString("area", null), AreaObj.class);
	}

	public void saveCurrentArea(AreaObj area) {
		mPreferences.edit().putString("area", new Gson().toJson(area)).commit();
	}

	public ArrayList<FriendObj> dealUsers(ArrayList<FriendObj> friends) {
		mFriends = friends;
		return mFriends;
	}
}
