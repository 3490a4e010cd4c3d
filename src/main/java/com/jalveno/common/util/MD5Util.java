package com.jalveno.common.util;

import com.amap.indoor.Md5Util;

/**
 * The lower-case hex MD5 of a text, as the API expects passwords; the indoor engine's Md5Util
 * computes it.
 */
public class MD5Util extends Md5Util {

	public static String MD5(String text) {
		// The inherited md5 does the work; this only gives it the name MD5.
		return md5(text);
	}
}
