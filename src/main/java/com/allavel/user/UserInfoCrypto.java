/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding under a key built into the
 * class. The ciphertext travels as URL-safe Base64 without line wraps or padding. Both directions
 * return null instead of throwing.
 */
package com.allavel.user;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

import com.allavel.common.Log;

/**
 * 与用户服务器交换的文本的编码: 固定密钥的 AES, 以 URL 安全的 Base64 文本表示
 */
public class UserInfoCrypto {

	private static final String TAG = "UserInfoCrypto";
	
	private static final String KEY = "VideoAppUser2010";
	
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	
	/**
	 * Both methods share these flags, so decrypt accepts exactly what encrypt emits, with - and _
	 * in place of + and /.
	 */
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
	
	public static String encrypt(String text) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(out, FLAGS);
		} catch (Exception e) {
			Log.v(TAG, "encrypt failed: " + e);
			return null;
		}
	}
	
	public static String decrypt(String text) {
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim(), FLAGS));
			return new String(out, "UTF-8");
		} catch (Exception e) {
			Log.v(TAG, "decrypt failed: " + e);
			return null;
		}
	}
	
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		return cipher;
	}
}
