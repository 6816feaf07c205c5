/*
 * Small UTF-8 file read and write helpers, plus a suffix test that tells whether a link points to
 * a document or an archive.
 */
package com.meltano.de_mh.core.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	private static final String[] DOC_TYPES = { ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".wps", ".pdf", ".txt", ".zip", ".rar" };

	public static void writeUtf8(File file, String data) throws IOException {
		// Goes through writeBytes, so an existing file is replaced rather than appended to.
		writeBytes(file, data.getBytes("UTF-8"));
	}

	/**
	 * 文件不存在时抛出IOException
	 */
	public static String readUtf8(File file) throws IOException {
		return new String(IoUtils.readAllBytesAndClose(new FileInputStream(file)), "UTF-8");
	}

	public static void writeBytes(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * 是否文档链接（office、pdf、txt、压缩包）
	 */
	public static boolean isDocFile(String url) {
		// Lower-casing first makes the match case-insensitive: "REPORT.PDF" ends with ".pdf" and
		// counts, while "a.pdf?id=1" does not.
		String lower = url.toLowerCase();
		for (String type : DOC_TYPES) {
			if (lower.endsWith(type)) {
				return true;
			}
		}
		return false;
	}
}
