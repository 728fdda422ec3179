package com.study.dian.parser;

import com.google.gson.reflect.TypeToken;

/**
 * Parses a JSON array into the list type of the token.
 */
public class GsonArrayParser<T> extends GsonParser<T> {

	public GsonArrayParser(TypeToken<T> token) {
		super(token.getType());
	}
}
