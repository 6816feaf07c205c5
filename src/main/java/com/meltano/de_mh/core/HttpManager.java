/*
 * Volley-based sender built on one eagerly created instance. init stores the queue, context, host,
 * project name and base parameters, and must run before request or cancel. Each request gives the
 * handler its command and cache setting, then queues a POST whose reply goes to onSuccess with
 * cache=false, or whose error goes to onFailure. Tags let cancel drop every request that shares
 * one.
 */
package com.meltano.de_mh.core;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

class HttpManager {
	private static HttpManager instance = new HttpManager();
	private RequestQueue mQueue;
	private Context mContext;
	private String baseHostURL;
	private String projectName;
	private Map<String, String> baseParam;

	private HttpManager() {
	}
	
	public void init(Context context, String baseHostURL,String projectName,
			Map<String, String> baseParam) {
		this.mContext = context;
		this.baseHostURL = baseHostURL;
		this.projectName = projectName;
		this.baseParam = baseParam;
		mQueue = Volley.newRequestQueue(context);
	}

	public static HttpManager getInstance() {
		return instance;
	}

	public void cancel(Object tag) {
		mQueue.cancelAll(tag);
	}

	public void request(Object tag,String cmd, final Map<String, String> param, final HttpBaseHandler<?> handler, boolean needCache) {
		// With host h, project p and cmd login, the POST goes to h/p/login.
		request(tag, baseHostURL + "/" + projectName + "/", cmd, param, handler,
				needCache);
	}

	public void request(final Object tag,String serverCallUrl, String cmd, final Map<String, String> param, final HttpBaseHandler<?> handler,
			boolean needCache) {
		// init runs before queuing, so any cached reply reaches the handler synchronously, ahead
		// of the network reply.
		handler.init(cmd, param, needCache, mContext);
		StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
				serverCallUrl + cmd,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handler.onSuccess(response,false);
					}
				},
				new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.onFailure(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley asks for the body when it sends the request, and the handler chooses the
				// encoding; ServerCallback, for example, packs everything into one Base64
				// "content" field.
				return handler.getParams(param, baseParam);
			}
		};
		stringRequest.setTag(tag);
		mQueue.add(stringRequest);
	}

}
