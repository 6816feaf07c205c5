/*
 * Base for the handlers HttpManager drives. init stores the call's command, params and cache flag,
 * and when caching is on it replays the last stored reply through onSuccess before the network
 * reply arrives. Subclasses decide what a reply means, and getParams builds the form body. Cache
 * files live in the context's cache directory, named by an MD5 of the command followed by the JSON
 * of its params.
 */
package com.meltano.de_mh.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.meltano.de_mh.core.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpBaseHandler<T> {

	protected boolean needCache;
	protected String cmd;
	protected Map<String, String> callParams;
	private Context mContext;

	public void init(String cmd, Map<String, String> callParams, boolean needCache, Context mContext) {
		this.cmd = cmd;
		this.callParams = callParams;
		this.needCache = needCache;
		this.mContext = mContext;
		if (needCache) {
			// The cached text can be null when nothing was stored yet or the read failed;
			// onSuccess still receives it, with cache=true.
			onSuccess(readDataFromCache(cmd, callParams),true);
		}
	}

	public abstract void onSuccess(String response_string, boolean cache);

	public abstract void onFailure(Throwable error);

	/**
	 * 数据处理过程
	 * 
	 * @param param
	 * @param baseParam
	 * @return
	 */
	public Map<String, String> getParams(Map<String, String> param, Map<String, String> baseParam) {
		// Changes the caller's map in place. Base parameters are added last, so a base key
		// overwrites a call key of the same name.
		if (param == null) {
			param = new HashMap<String, String>();
		}
		param.putAll(baseParam);
		return param;
	}

	/**
	 * 寫入文件
	 * 
	 * @param cmd_id
	 * @param params
	 * @param data
	 */
	protected void writeDataToCache(String cmd_id, Map<String, String> params, String data) {
		try {
			String fileName = getMD5FromRequest(cmd_id, params);
			File configFile = new File(mContext.getCacheDir(), fileName);
			FileUtils.writeUtf8(configFile, data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 從cache裡讀取數據
	 * 
	 * @param cmd_id
	 * @param params
	 * @return
	 */
	private String readDataFromCache(String cmd_id, Map<String, String> params) {
		String fileName = getMD5FromRequest(cmd_id, params);
		File configFile = new File(mContext.getCacheDir(), fileName);
		String object = null;
		try {
			object = FileUtils.readUtf8(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 根據cmd_id和 params 來確定緩存文件名
	 * 
	 * @param cmd_id
	 * @param params
	 * @return
	 */
	private String getMD5FromRequest(String cmd_id, Map<String, String> params) {
		// Uses the same input string as ServerEngine.getMD5FromRequest, so both name the same file
		// for the same command and params.
		String fileMd5 = cmd_id + JSON.toJSONString(params);
		return ServerEngine.getMD5ByString(fileMd5);
	}

}
