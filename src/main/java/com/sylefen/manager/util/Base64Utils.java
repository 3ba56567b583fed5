package com.sylefen.manager.util;

import lib.codec.base64.Base64Codec;

public class Base64Utils {
	/**
	 * Base64 编码
	 * @param bytes
	 */
	public static String encode(byte[] bytes){
		// Both String and byte conversions here use the platform default charset.
		return new String(Base64Codec.encode(bytes));
	}
	
	/**
	 * Base64 解码
	 * @param words
	 */
	public static byte[] decode(String words){
		return Base64Codec.decode(words.getBytes());
	}
}
