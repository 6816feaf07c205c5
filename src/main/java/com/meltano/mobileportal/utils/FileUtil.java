/*
 * File helpers over a UTF-8 read/write utility: an external-storage mounted check, a read that
 * returns null on IOException, and a write that prints the IOException and returns.
 */
package com.meltano.mobileportal.utils;

import android.os.Environment;

import com.meltano.de_mh.core.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class FileUtil {
	/**
	 * SD卡是否可用
	 */
	public static boolean checkSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 读取文件内容，读不到时返回null
	 */
	public static String readFileData(String path) {
		try {
			return FileUtils.readUtf8(new File(path));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 写入文件，路径为dir与name直接拼接（同readFileData的调用方式）
	 */
	public static void writeFileData(String dir, String name, String data) {
		try {
			// dir and name are joined with no separator, so dir must end in one: "a/" + "b.txt"
			// gives a/b.txt, but "a" + "b.txt" gives ab.txt.
			FileUtils.writeUtf8(new File(dir + name), data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
