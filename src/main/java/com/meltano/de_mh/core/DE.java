/*
 * Static entry point that forwards each call to ServerEngine. initDE must run first, because the
 * engine's context, host, project name and base parameters stay null until then. The overloads
 * without a cache argument pass false, so they always return null and report only through the
 * callback.
 */
package com.meltano.de_mh.core;

import android.content.Context;

import java.util.Map;

public class DE {
	
	public static void initDE(Context _applicationContext, String baseHostURL,String projectName,
			Map<String, String> baseParam) {
		ServerEngine.init(_applicationContext, baseHostURL,projectName, baseParam);
	}

	/**
	 * 
	 * @param cmd 接口名
	 * @param param 請求參數
	 * @param callback 返回數據處理
	 */
	public static Object serverCall(String cmd, Map<String, String> param, ServerCallback callback) {
		return serverCall(cmd, param, callback, false);
	}

	public static Object serverALLCall(String url, Map<String, String> params, ServerCallback callback) {
		return serverALLCall(url, params, callback, false);
	}

	/**
	 * Sends a GET to the full url with the base and call parameters as plain query fields. With
	 * cache set, it returns the "data" field last stored for this url and these params.
	 */
	public static Object serverALLCall(String url, Map<String, String> params, ServerCallback callback, boolean cache) {
		return ServerEngine.serverALLCall(url, params, callback, cache);
	}
	
	public static Object serverGetCall(String url,  ServerCallback callback){
		return serverGetCall(url, callback,false);
	}

	public static Object serverGetCall(String url,  ServerCallback callback, boolean cache) {
		return ServerEngine.serverGetCall(url, callback, cache);
	}
	/**
	 * 
	 * @param cmd 接口名
	 * @param param 請求參數
	 * @param callback 返回數據處理
	 * @param cache 是否寫入緩存
	 * @return 如果有緩存，就返回data字段的值，如果沒有則返回null值
	 */
	public static Object serverCall(String cmd, Map<String, String> param, ServerCallback callback, boolean cache) {
		return ServerEngine.serverCall(cmd, param, callback, cache);
	}
	
}
