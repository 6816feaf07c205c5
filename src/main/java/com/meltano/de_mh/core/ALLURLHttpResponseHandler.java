/*
 * Turns a raw GET reply into a callback call and, when asked, a cache write. ServerEngine creates
 * one handler per request and sets its name, params, callback and cache flag before the request
 * starts. Those fields are read when the reply arrives.
 */
package com.meltano.de_mh.core;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

public class ALLURLHttpResponseHandler extends AsyncHttpResponseHandler {
	
	private boolean needCache=false;
	private ServerCallback callback;
	private String callName;
	private Map<String, String> callParams;
	
	public void setCache(boolean flag){
		needCache=flag;
	}
	public void setCallback(ServerCallback callback){
		this.callback=callback;
	}
	
	public void setCallName(String name) {
		callName=name;
	}
	
	public void setCallParams(Map<String, String> params){
		callParams=params;
	}
	
	@Override
	public void onSuccess(String response) {
		// The whole parsed object is passed on, not its "data" field. Success is fixed at true
		// with code 1, and resp_code is never checked.
		Map<String, Object> responseMap = JSON.parseObject(response);
		if (callback != null) {
			callback.serverCallback(callName, responseMap, true, 1, "",callParams);
		}
		if (needCache) {
			ServerEngine.writeDataToCache(callName, callParams, response);
		}
	}
	
	@Override
	public void onFailure(Throwable error) {
		if (callback != null) {
			callback.serverCallback(callName, null, false, -1, null,callParams);
		}
	}

}
