/*
 * Callback type that also serves as HttpManager's handler. onSuccess decodes the envelope and
 * calls serverCallback, and getParams packs the request body. Subclasses implement only
 * serverCallback; its boolean result is not read here.
 */
package com.meltano.de_mh.core;

import com.alibaba.fastjson.JSON;
import com.meltano.de_mh.core.code.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class ServerCallback extends HttpBaseHandler<Object> {

	public abstract boolean serverCallback(String cmd, Object data, boolean success,
			int err, String errMsg, Map<String, String> callParams);

	@Override
	public void onSuccess(String response_string, boolean cache) {
		boolean success = true;
		Map<String, Object> response = JSON.parseObject(response_string);
		// empty or unparsable response (e.g. no cached data yet)
		if (response == null) {
			serverCallback(cmd, null, false, -2, null, null);
			return;
		}
		success = response.get("resp_code") != null && Integer.parseInt(response.get("resp_code") + "") == 1;
		int code = (response.get("resp_code") != null) ? Integer.parseInt(response.get("resp_code") + "") : -1;
		String desc = response.get("resp_desc") != null ? response.get("resp_desc") + "" : "";
		// A missing resp_code, or one equal to -1, is reported as -2 with no data or params.
		// Otherwise a successful reply is cached before the callback runs.
		if (code == -1) {
			serverCallback(cmd, null, false, -2, null, null);
		} else {
			if (success && needCache) {
				writeDataToCache(cmd, callParams, response_string);
			}
			serverCallback(cmd, response.get("data"), success, code, desc, callParams);
		}
	}

	@Override
	public void onFailure(Throwable error) {
		serverCallback(cmd, null, false, -2, null, null);
	}

	@Override
	public Map<String, String> getParams(Map<String, String> param, Map<String, String> baseParam) {
		Map<String, String> reqParams = new HashMap<String, String>();
		try {
			// The merged parameters become JSON, then GBK bytes, then a Base64 string sent as the
			// single "content" field. If GBK is unsupported, the returned map stays empty.
			reqParams.put("content", Base64.encode(JSON.toJSONString(super.getParams(param, baseParam)).getBytes("GBK")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return reqParams;
	}

}
