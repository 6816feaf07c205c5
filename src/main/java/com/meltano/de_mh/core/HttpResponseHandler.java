/*
 * Handles POST replies for ServerEngine.serverCall. It reads the reply as a
 * resp_code/resp_desc/data envelope and gives the callback the data field with a success flag and
 * code. Successful replies are cached when asked. Parsing and the callback run on a new thread,
 * not on the thread that called onSuccess.
 */
package com.meltano.de_mh.core;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

public class HttpResponseHandler extends AsyncHttpResponseHandler {

	private boolean needCache = false;
	private ServerCallback callback;
	private String callName;
	private Map<String, String> callParams;
	Context context;
	
	public HttpResponseHandler(Context context){
		this.context=context;
		
	}
	public void setCache(boolean flag) {
		needCache = flag;
	}

	public void setCallback(ServerCallback callback) {
		this.callback = callback;
	}

	public void setCallName(String name) {
		callName = name;
	}

	public void setCallParams(Map<String, String> params) {
		callParams = params;
	}

	@Override
	public void onSuccess(final String response) {
		Log.e("HttpResponseHandler_onSuccess", "onSuccess:" + response);
		final String response_string = response;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean success = true;
					Map<String, Object> response = JSON.parseObject(response_string);
					// Code -2 marks a reply that parses to nothing; -1 in onFailure marks a
					// transport failure.
					if (response == null) {
						if (callback != null)
							callback.serverCallback(callName, null, false, -2, null, callParams);
					} else {
						int code = -1;
						// Only resp_code 1 counts as success. For example, "0" gives success false
						// and code 0, and a missing resp_code gives code -1. A non-numeric
						// resp_code, or any exception from the callback, ends in the catch with
						// code -2.
						success = response.get("resp_code") != null && Integer.parseInt(response.get("resp_code") + "") == 1;
						code = (response.get("resp_code") != null) ? Integer.parseInt(response.get("resp_code") + "") : -1;
						String desc = response.get("resp_desc") != null ? response.get("resp_desc") + "" : "";
						if (callback != null) {
							callback.serverCallback(callName,response.get("data"), success, code, desc,callParams);
						}
						// Only successful replies are written, so a failed reply never replaces
						// the last good copy.
						if (success && needCache)
							ServerEngine.writeDataToCache(callName, callParams, response_string);
						else if (!success) {
							Log.e("請求失敗-->", "" + response_string);
						}
					}
				} catch (Exception e1) {
					if (callback != null) {
						callback.serverCallback(callName, null, false, -2, null,callParams);
					}
				}
			}
		}).start();
	}

	@Override
	public void onFailure(Throwable error) {
		Log.e("HttpResponseHandler_onFailure", "onFailure");
		if (callback != null) {
			callback.serverCallback(callName, null, false, -1, null,callParams);
		}
	}

}
