/*
 * String helpers: one wraps text so GetDrawable can add spans to it, and one URL-encodes a value.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.text.SpannableString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StrHelp {
	/* 字符串转换成SpannableString*/
	public static SpannableString toSpannableWithDrawables(Context context, String str){
		SpannableString spanStr = new SpannableString(str);
		// GetDrawable returns the spannable that is given back, so its result replaces the plain
		// one.
		spanStr = new GetDrawable().getSpannable(context, spanStr);
		return spanStr;
	}
	
	// 字符串 URL 编码
	public static String urlEncode(String value){
		String encodeStr = value;
		if (value==null) {
			encodeStr = "";
		}else if (value.equals("") || value.length() == 0 ) {
			encodeStr = "";
		}else {
			try {
				// Example: "a b&c" becomes "a+b%26c". If UTF-8 were unsupported, the original
				// value would be returned unencoded.
				encodeStr = URLEncoder.encode(value, "UTF-8"); // 对字符串进行 URL 编码
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encodeStr;
	}
}
