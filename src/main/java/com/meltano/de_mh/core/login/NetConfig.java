/*
 * Keeps a server IP in a static field and in a SharedPreferences file. load reads it back and
 * reports whether one was stored, and isNotNull is a string check.
 */
package com.meltano.de_mh.core.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网络相关配置信息
 */
public class NetConfig {
	  private static String ip;
	 private final static String NETCONFIG=NetConfig.class.getName();
	  public static void save(Context mContext,String ip){
		    NetConfig.ip=ip;
			SharedPreferences.Editor storage=mContext.getSharedPreferences(NETCONFIG, 0).edit();
			storage.putString("ip", ip);
			storage.commit();
		}
		public static boolean  load(Context mContext){
			ip=mContext.getSharedPreferences(NETCONFIG,0).getString("ip", null);
			// Returns false when no IP was ever saved or after clear.
			return ip!=null;
		}
		/**
		 * 清空网络配置信息
		 * @param mContext
		 */
		public static void clear(Context mContext){
			SharedPreferences storage=mContext.getSharedPreferences(NETCONFIG, 0);
			SharedPreferences.Editor editor=storage.edit();
			editor.clear();
			// Only the stored file is emptied. getIp keeps the old value until load runs again.
			editor.commit();
		}
		public static String getIp() {
			return ip;
		}
		
		public static boolean isNotNull(Object obj) {
			boolean rv = false;
			if (obj instanceof String) {
				// Only a String with non-blank text gives true. A blank string such as "  ", null,
				// or any other type gives false.
				rv = ((obj != null) && (obj.toString().trim().length() > 0));
			}
			return rv;
		}
}
