/*
 * Static request engine behind DE. init stores the context, host, project name and base parameters
 * that later calls read, so it must run first. serverCall POSTs a Base64 JSON body to
 * host/project/cmd and reads the envelope reply through HttpResponseHandler. serverALLCall and
 * serverGetCall send GETs to a full URL through ALLURLHttpResponseHandler. With caching on, each
 * call returns at once the "data" field of the last cached reply for the same name and params, and
 * the live reply comes later through the callback.
 */
package com.meltano.de_mh.core;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.meltano.de_mh.core.code.Base64;
import com.meltano.de_mh.core.io.FileUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServerEngine {

	/**
	 * mContext gives the cache directory. baseParam is merged into POST bodies and serverALLCall
	 * queries, but serverGetCall sends no parameters.
	 */
	private static Map<String, String> baseParam;
	private static Context mContext;
	private static String baseHostURL;
	private static String projectName;

	/**
	 * 初始化参数
	 * 
	 * @param _mContext 上下文
	 * @param _baseHostURL 服务器地址
	 * @param _projectName 项目名称
	 * @param _baseParam 公用参数
	 */
	public static void init(Context _mContext, String _baseHostURL, String _projectName, Map<String, String> _baseParam) {
		mContext = _mContext;
		baseHostURL = _baseHostURL;
		baseParam = _baseParam;
		projectName = _projectName;
	}

	/**
	 * The cache key is the MD5 of the command followed by the JSON of the params, written as
	 * unsigned hex through BigInteger. A digest that starts with zero bits therefore gives fewer
	 * than 32 characters. Any exception yields null.
	 */
	public static String getMD5FromRequest(String cmd_id, Map<String, String> params) {
		String fileMd5 = cmd_id + JSON.toJSONString(params);
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			byte[] bytes = fileMd5.getBytes();
			digest.update(bytes, 0, bytes.length);
			fileMd5 = new BigInteger(1, digest.digest()).toString(16);
		} catch (Exception e) {
			fileMd5 = null;
		}
		return fileMd5;
	}

	/**
	 * Produces the same hex form for any string. HttpBaseHandler passes the same command-plus-JSON
	 * input, so both classes reach the same cache files.
	 */
	public static String getMD5ByString(String str) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			byte[] bytes = str.getBytes();
			digest.update(bytes, 0, bytes.length);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		String fileMd5 = new BigInteger(1, digest.digest()).toString(16);
		return fileMd5;
	}

	protected static void writeDataToCache(String cmd_id, Map<String, String> params, String data) {
		try {
			String fileName = getMD5FromRequest(cmd_id, params);
			File configFile = new File(mContext.getCacheDir(), fileName);
			FileUtils.writeUtf8(configFile, data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static Object readDataFromCache(String cmd_id, Map<String, String> params) {
		String fileName = getMD5FromRequest(cmd_id, params);
		File configFile = new File(mContext.getCacheDir(), fileName);
		String response_string = null;
		try {
			response_string = FileUtils.readUtf8(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing, unreadable or blank file gives null. Otherwise only the "data" member of the
		// stored JSON object is returned.
		return (response_string != null && response_string.trim().length() != 0) ? JSON.parseObject(response_string).get("data")
				: null;
	}

	public static Object serverCall(String cmd, Map<String, String> param, final ServerCallback callback, boolean cache) {
		if (param == null) {
			param = new HashMap<String, String>();
		}
		HttpResponseHandler handler = new HttpResponseHandler(mContext);
		final String callName = cmd;
		final Map<String, String> callParams = param;
		handler.setCallName(callName);
		handler.setCallParams(callParams);
		handler.setCallback(callback);
		handler.setCache(cache);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(0);
		Log.e("请求路径-->", serverCallUrl(callName));
		client.post(serverCallUrl(callName), encodeCmd(callParams), handler);

		// The cached value is returned while the request is still running; the new reply reaches
		// the caller only through the callback.
		return cache ? readDataFromCache(callName, callParams) : null;
	}

	public static Object serverALLCall(String url, Map<String, String> params, final ServerCallback callback, boolean cache) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		final String callName = url;
		final Map<String, String> callParams = params;
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(0);

		ALLURLHttpResponseHandler allurlhandler = new ALLURLHttpResponseHandler();
		allurlhandler.setCallName(callName);
		allurlhandler.setCallParams(callParams);
		allurlhandler.setCallback(callback);
		allurlhandler.setCache(cache);
		// Unlike serverCall, parameters go out as plain query fields rather than a Base64 body.
		client.get(url, toRequestParams(callParams), allurlhandler);

		return cache ? readDataFromCache(callName, callParams) : null;
	}
	
	public static Object serverGetCall(String url, final ServerCallback callback, boolean cache) {
		
		final String callName = url;
		// The cache key uses this empty map, so cached replies here are keyed by the url alone.
		final Map<String, String> callParams = new HashMap<String, String>();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(0);
		ALLURLHttpResponseHandler allurlhandler = new ALLURLHttpResponseHandler();
		allurlhandler.setCallName(callName);
		allurlhandler.setCallParams(callParams);
		allurlhandler.setCallback(callback);
		allurlhandler.setCache(cache);
		client.get(url, allurlhandler);

		return cache ? readDataFromCache(callName, callParams) : null;
	}

	private static RequestParams toRequestParams(Map<String, String> data) {
		RequestParams request = new RequestParams();
		Map<String, String> reqPara = new HashMap<String, String>();
		Map<String, String> callData = (data == null) ? new HashMap<String, String>() : data;
		// Call parameters are put after the base ones, so a call key overrides a base key of the
		// same name.
		reqPara.putAll(baseParam);
		reqPara.putAll(callData);
		Iterator<String> iter = reqPara.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			Object value = reqPara.get(key);
			request.put(key, value.toString());
		}
		return request;
	}

	private static RequestParams encodeCmd(Map<String, String> data) {
		RequestParams request = new RequestParams();
		Iterator<String> iter = data.keySet().iterator();
		Map<String, Object> param = new HashMap<String, Object>();
		// Base values go in first and call values override them. For example, base {uid:1} and
		// call {uid:2} give {"uid":"2"}.
		param.putAll(baseParam);
		while (iter.hasNext()) {
			String key = iter.next();
			Object value = data.get(key);
			param.put(key, value.toString());
		}
		byte[] reqJSon;
		try {
			// If GBK is unsupported, the JSON is sent in the platform default charset instead.
			reqJSon = JSON.toJSONString(param).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			reqJSon = JSON.toJSONString(param).getBytes();
			e.printStackTrace();
		}
		String reqContent = Base64.encode(reqJSon);
		request.put("content", reqContent);

		Log.e("请求参数(未編碼)-->", "content=" + new String(reqJSon));
		Log.e("请求参数(編碼)-->", "content=" + reqContent);
		return request;
	}

	private static String serverCallUrl(String cmd_id) {
		if (baseHostURL == null) {
			Log.e("ServerEngine", "baseHostURL 为空！");
		}
		// The URL is still built when baseHostURL is null; string concatenation then puts the text
		// "null" in place of the host.
		return baseHostURL + "/" + projectName + "/" + cmd_id;
	}
}
