package com.study.dian.parser;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Turns a JSON answer into T; an empty answer gives null.
 */
public class GsonParser<T> {
	private final Type mType;

	public GsonParser(Class<T> clazz) {
		this((Type) clazz);
	}

	protected GsonParser(Type type) {
		mType = type;
	}

	public T parse(String json) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		return new Gson().fromJson(json, mType);
	}
}
