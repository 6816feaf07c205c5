/*
 * Parses JSON array text with fastjson into a list of string-keyed maps. The anonymous
 * TypeReference keeps the generic element type at runtime.
 */
package com.meltano.mobileportal.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

public class JsonUtil {
	/**
	 * JSON数组转为List<Map>
	 */
	public static List<Map<String, Object>> getList(String json) {
		return JSON.parseObject(json, new TypeReference<List<Map<String, Object>>>() {});
	}
}
