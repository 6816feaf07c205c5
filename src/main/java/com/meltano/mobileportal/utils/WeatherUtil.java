/*
 * Turns a Chinese weather description into a two-digit code and resolves the app drawable named
 * "a" plus that code. The table is the single place that links descriptions to icon names.
 */
package com.meltano.mobileportal.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class WeatherUtil {

	/**
	 * 根据类型获取资源文件
	 */
	public static int getImgResourceByType(String type, Context ctx) {
		// Example: "多云" maps to "01", giving "<package>:drawable/a01". An unknown type yields a
		// null code and the name "anull"; getIdentifier returns 0 when no resource matches.
		int idType = ctx.getResources().getIdentifier(
				ctx.getPackageName() + ":drawable/a" + weatherType(type), null,
				null);
		return idType;
	}
	
	/**
	 * 对应关系
	 * 晴--00
	 * 多云--01
	 * 阴--02
	 * 阵雨--03
	 * 雷阵雨--04
	 * 雷阵雨伴有冰雹--05
	 * 雨夹雪--06
	 * 小雨--07
	 * 中雨--08
	 * 大雨--09
	 * 暴雨--10
	 * 大暴雨--11
	 * 特大暴雨--12
	 * 阵雪--13
	 * 小雪--14
	 * 中雪--15
	 * 大雪--16
	 * 暴雪--17
	 * 雾--18
	 * 冻雨--19
	 * 沙尘暴--20
	 * 小到中雨--21
	 * 中到大雨--22
	 * 大到暴雨--23
	 * 暴雨到大暴雨--24
	 * 大暴雨到特大暴雨--25
	 * 小到中雪--26
	 * 中到大雪--27
	 * 大到暴雪--28
	 * 浮尘--29
	 * 扬沙--30
	 * 强沙尘暴--31
	 * 霾--53
	 */
	public static String weatherType(String type){
		// The map is rebuilt on every call. Keys must match the description exactly. Codes run 00
		// to 31 in sequence, but "霾" maps to 53.
		Map<String,String> weatherType=new HashMap<String, String>();
		weatherType.put("晴", "00");
		weatherType.put("多云", "01");
		weatherType.put("阴","02");
		weatherType.put("阵雨", "03");
		weatherType.put("雷阵雨","04");
		weatherType.put("雷阵雨伴有冰雹","05");
		weatherType.put("雨夹雪","06");
		weatherType.put("小雨","07");
		weatherType.put("中雨","08");
		weatherType.put("大雨", "09");
		weatherType.put("暴雨","10");
		weatherType.put("大暴雨", "11");
		weatherType.put("特大暴雨","12");
		weatherType.put("阵雪", "13");
		weatherType.put("小雪", "14");
		weatherType.put("中雪", "15");
		weatherType.put("大雪","16");
		weatherType.put("暴雪","17");
		weatherType.put("雾","18");
		weatherType.put("冻雨","19");
		weatherType.put("沙尘暴","20");
		weatherType.put("小到中雨","21");
		weatherType.put("中到大雨","22");
		weatherType.put("大到暴雨","23");
		weatherType.put("暴雨到大暴雨","24");
		weatherType.put("大暴雨到特大暴雨","25");
		weatherType.put("小到中雪","26");
		weatherType.put("中到大雪","27");
		weatherType.put("大到暴雪","28");
		weatherType.put("浮尘","29");
		weatherType.put("扬沙","30");
		weatherType.put("强沙尘暴","31");
		weatherType.put("霾","53");
		
		// Returns null for a description not in the table, including null.
		return weatherType.get(type);
	}
}
