/*
 * Returns the MD5 of a string's bytes in the platform default charset, as 32 lowercase hex
 * characters.
 */
package com.amap.indoor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * One digest, created on first use and shared by every call; nothing synchronizes it.
     */
    private static MessageDigest md = null;

    public static String md5(String text) {
        if (md == null) {
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                // Without MD5 support an empty string comes back instead of an exception.
                return "";
            }
        }
        md.update(text.getBytes());
        byte[] digest = md.digest();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // %02x keeps leading zeros, so byte 0x0a becomes 0a and not a.
            stringBuffer.append(String.format("%02x", Byte.valueOf(digest[i])));
        }
        return stringBuffer.toString();
    }
}
