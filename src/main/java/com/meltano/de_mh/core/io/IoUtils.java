/*
 * Drains an input stream into a byte array and then closes it.
 */
package com.meltano.de_mh.core.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {
	/**
	 * 读取流中全部字节，读完后关闭流
	 */
	public static byte[] readAllBytesAndClose(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4096-byte chunks until read returns -1; the finally block closes the
			// stream even if a read throws.
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			is.close();
		}
	}
}
