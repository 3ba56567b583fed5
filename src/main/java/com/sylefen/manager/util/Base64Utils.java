package com.sylefen.manager.util;

import java.util.Base64;

public class Base64Utils {
	/**
	 * Base64 编码
	 * @param bytes
	 */
	public static String encode(byte[] bytes){
		// Both String and byte conversions here use the platform default charset.
		return new String(Base64.getEncoder().encode(bytes));
	}
	
	/**
	 * Base64 解码
	 * @param words
	 */
	public static byte[] decode(String words){
		return Base64.getMimeDecoder().decode(words.getBytes());
	}
}
