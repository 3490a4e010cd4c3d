/*
 * Static SDK helpers that drain a stream into a byte array using a buffer of bufferSize, which the
 * static block sets. They also build a millisecond timestamp and an MD5 signature derived from it
 * and the configured API key.
 */
package com.amap.indoor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SdkUtils {
	public static String version = "V0.9.1";
	public static String sdkName;
	public static String baseUrl;
	public static int bufferSize;

	public static byte[] readAll(InputStream inputStream) throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[bufferSize];
      int read = 0;
      while(true) {
        read = inputStream.read(buffer, 0, bufferSize);
         if(read == -1) {
            return output.toByteArray();
         }

         output.write(buffer, 0, read);
      }
   }

	// Current time in millis with the second-to-last digit replaced by '1'.
	public static String generateTimestamp() {
      String timestamp = String.valueOf(System.currentTimeMillis());
      int length = timestamp.length();
      // For "123456789" this yields "1234567" + "1" + "9" = "123456719".
      return new StringBuilder(timestamp.substring(0, length - 2)).append("1").append(timestamp.substring(length - 1)).toString();
   }

	public static String generateSign(String timestamp, String key) {
      // Drops the last three timestamp digits, so "123456719" contributes "123456", which is
      // joined by colons with the API key and key.
      String signSource = SdkConfig.getInstance(null).getApiKey() + ":" + timestamp.substring(0, timestamp.length() - 3) + ":" + key;
      return Md5Util.md5(signSource);
   }

	static {
      sdkName = "AMAP Indoor SDK Android 0.9.1";
      baseUrl = "http://restapi.amap.com/v3";
      bufferSize = 2048;
   }
}
