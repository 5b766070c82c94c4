/*
 * Produces lowercase hexadecimal MD5 digests of strings and random tokens made by hashing a fresh
 * UUID, and builds a short uppercase string from four private character helpers. All methods are
 * static and share no state.
 */
package com.velrotor.amap.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class MD5Util {
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff maps a negative byte into 0..255, and the pad below keeps two
                // digits per byte (byte 0x0a gives "a", then "0a"), so the 16 digest bytes always
                // give 32 characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String random() {
        // Each call hashes a new random UUID string.
        return md5(UUID.randomUUID().toString());
    }

    public static String randStr() {
        StringBuilder sb = new StringBuilder();
        sb.append(firstChar());
        sb.append(secondChar());
        sb.append(thirdChar());
        sb.append(fourthChar());
        // Only the four helper characters are appended, so the result always has four characters.
        return sb.toString().toUpperCase();
    }

    private static char firstChar() {
        return (char) ('l' + 2);
    }

    private static char secondChar() {
        return (char) ('A' + 0);
    }

    private static char thirdChar() {
        return (char) ('s' + 3);
    }

    private static char fourthChar() {
        return (char) ('H' + 1);
    }
}
