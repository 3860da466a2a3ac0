/*
 * Shares one Gson built with default settings to turn an object, or a list with an explicit
 * generic Type, into a JSON string.
 */
package com.zenbetra.banner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Json转换工具类
 */
public class GsonUtils {
	public static final GsonBuilder builder = new GsonBuilder();
	public static final Gson gson = builder.create();

	public static final String object2json(Object o) {
		return gson.toJson(o);
	}

	public static final String list2json(List<?> s, Type type) {
		return gson.toJson(s, type);
	}
}
