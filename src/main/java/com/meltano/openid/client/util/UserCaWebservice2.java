/*
 * Fetches a user's attributes by sending an HTTP GET to the user lookup path under the given base
 * URL. The body is HTML-unescaped and parsed as JSON into a map. vistorUrl performs the request,
 * and caWebserive turns any failure into an empty map.
 */
package com.meltano.openid.client.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringEscapeUtils;

public class UserCaWebservice2 {

	public static Map<String, String> caWebserive(String ca_url,String userKey) {
		Map<String,String> resultMap =  new HashMap<String, String>();
		// userKey is concatenated as given.
		String vistorUrl = ca_url+"/agent/getuser.jsp?userKey="+userKey;
		try {
			String result = vistorUrl(vistorUrl);
			Gson gson = new Gson();
			// Entities such as &quot; become real quotes so Gson can parse the JSON.
			result = StringEscapeUtils.unescapeHtml(result);
			resultMap = gson.fromJson(result, Map.class);
		} catch (Exception e) {
			// Any failure leaves the empty map created above as the result.
			e.printStackTrace();
		}
		return resultMap;
    }
	public static String vistorUrl(String vistorUrl ) throws Exception{
		HttpClient httpClient = new HttpClient();
		HttpMethod getMethod = new GetMethod(vistorUrl);
		try{
			httpClient.executeMethod(getMethod);
			// Only status 200 is accepted; any other status throws with the URL in the message.
			if(getMethod.getStatusCode() == 200){
				return getMethod.getResponseBodyAsString();
			}else{
				throw new Exception("URL访问出错，vistorUrl:" + vistorUrl);
			}
		}finally{
			// Runs on both success and failure, so the connection is always released.
			getMethod.releaseConnection();
		}
	}
	
	/**
	 * Fetches one fixed server URL and prints the response body.
	 */
	public static void main(String[] args) throws Exception {
		String xx = vistorUrl("https://203.0.113.86:453/uuap/server");
		System.out.println(xx);
	}
}
