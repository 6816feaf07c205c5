/*
 * Encrypts UTF-8 text with DES/ECB/PKCS5Padding and returns Base64 text. The key comes from the
 * key string's UTF-8 bytes.
 */
package com.meltano.openid.client.util;

import com.meltano.de_mh.core.code.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密工具
 */
public class DesTool {
	/**
	 * 用8字节密钥DES加密（ECB/PKCS5Padding），返回Base64文本
	 */
	public static String encrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec needs at least 8 key bytes and uses the first 8.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return Base64.encode(cipher.doFinal(data.getBytes("UTF-8")));
	}
}
