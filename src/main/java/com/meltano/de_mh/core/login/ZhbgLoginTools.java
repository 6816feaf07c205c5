/*
 * Asks the configured login URL for a user key. It sends the saved user name and the channel's
 * sysName, each encrypted with DesTool, then passes the result to a LoginBack.
 */
package com.meltano.de_mh.core.login;

import android.content.Context;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.APPConfig;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.openid.client.util.DesTool;

import java.util.HashMap;
import java.util.Map;

public class ZhbgLoginTools {
	public static void getUserKey(Context mContext, Channel channel, LoginBack back) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		try {
			paramMap.put("userName", DesTool.encrypt(ZhbgLoginInfo.getUserName(mContext), "CHANGEME"));
			paramMap.put("sysName", DesTool.encrypt(channel.getSysName(),"CHANGEME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		APPConfig appConfig = APPManager.getInstance().getAppConfig();
		
		DE.serverALLCall(appConfig.getLoginUrl(), paramMap,
				new ServerCallback() {

					@Override
					public boolean serverCallback(String method_type,
							Object obj, boolean isSucess, int server_code,
							String description, Map<String, String> param) {
						String userKey = "";
						if(isSucess) {
							// The result is read as a Map. A missing "userKey" entry becomes the
							// text "null", and a failed call leaves the key "".
							userKey = "" + ((Map) obj).get("userKey");
						}
						// back may be null, in which case the result is dropped.
						if(back != null) {
							back.callBack(isSucess,userKey);
						}
						return false;
					}
				}, false);
	}

	public interface LoginBack {
		void callBack(boolean isSucess, String userKey);
	}
}
