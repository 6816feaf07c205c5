/*
 * Derives a per-device identifier string and keeps it in private SharedPreferences under the key
 * "UUIDFactory", so later calls return the stored value instead of deriving a new one.
 * generateUUIDbyAndroid hashes ANDROID_ID, or else the telephony device id, into a name-based UUID
 * and falls back to a random one. generateUUIDbyJava tries preferences, then a cache-directory
 * file, then a random UUID, and writes the result back to both. Both methods share one preference
 * file and key, and both lock on the class.
 */
package com.meltano.mobileportal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class UUIDFactory {
	private static final String UUIDFACTORY="UUIDFactory";
	/**
	 * 使用android的id来生成设备的唯一id
	 */
	public static String generateUUIDbyAndroid(Context context){
		UUID uuid = null;
		if(uuid == null){
			synchronized (UUIDFactory.class) {
				if(uuid == null){
					final SharedPreferences prefs = context.getSharedPreferences(UUIDFACTORY, Context.MODE_PRIVATE);
					// A stored value wins; UUID.fromString throws IllegalArgumentException if it
					// is not in UUID form.
					final String id = prefs.getString(UUIDFACTORY, null);
					if(id != null){
						uuid = UUID.fromString(id);
					}else{
						final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						try {
							// ANDROID_ID is used unless it is null or equals the one excluded
							// constant; nameUUIDFromBytes builds an MD5-based UUID, so the same id
							// always yields the same UUID.
							if(androidId != null && !"9774d56d682e549c".equals(androidId)){
								uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
							}else{
								final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
								// A random UUID is chosen only when neither id is available;
								// persisting it below keeps it stable across calls.
								uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							// The checked charset exception is rethrown unchecked.
							throw new RuntimeException(e);
						}
						// commit writes synchronously before the value is returned.
						prefs.edit().putString(UUIDFACTORY, uuid.toString()).commit();
					}
				}
			}
		}
		return uuid.toString();
	}
	/**
	 * SharedPreferences 以及 SD卡都不能写入的话，那么uuid的唯一性将无法保证
	 */
	public static String generateUUIDbyJava(Context context){
		String uuidstr=null;
		UUID uuid;
		synchronized (UUIDFactory.class) {
			SharedPreferences prefs = context.getSharedPreferences(UUIDFACTORY, Context.MODE_PRIVATE);
			String idshare = prefs.getString(UUIDFACTORY, null);
			// Lookup order is preferences, then the cache file, then a fresh random UUID.
			if (StringUtil.isBlank(idshare)) {
				if (FileUtil.checkSdcard()) {
					String idsdcard = FileUtil.readFileData(context
							.getCacheDir().getAbsolutePath()
							+ UUIDFACTORY);
					if (StringUtil.isBlank(idsdcard)) {
						uuid = UUID.randomUUID();
					} else {
						uuid = UUID.fromString(idsdcard);
					}
				}
				else{
					Log.d("","SD卡不能正常使用，可能引起登陆错误，请先确定SD卡有效性！");
					// Returns null when preferences are blank and checkSdcard is false; nothing is
					// persisted then.
					return uuidstr;
				}
			} else {
				uuid = UUID.fromString(idshare);
			}
			// Preferences are rewritten even when the value came from them.
			prefs.edit().putString(UUIDFACTORY, uuid.toString()).commit();
			// Write the value out to the cache directory
			if(FileUtil.checkSdcard()){
				FileUtil.writeFileData(context.getCacheDir().getAbsolutePath(),"UUIDFactory",uuid.toString());
			}
			else{
				Log.d("","SD卡不能正常使用，可能引起登陆错误，请先确定SD卡有效性！");
			}
		}
		Log.d("", "FLAG  uuid="+uuid.toString());
		uuidstr=uuid.toString();
		return uuidstr;
	}
}
