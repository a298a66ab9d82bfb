/*
 * Provides reversible Base64 encoding for logs and queries, with a variant marked with the time,
 * and an uppercase hex MD5 digest. None of these need a key.
 */
package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Light obfuscation of logs and query data, and MD5 signatures.
 */
public class EncryptUtil {
    /** URL-safe Base64 of the text. */
    public static String DBT_EasyEncrypt(String text) {
        // The URL-safe alphabet uses - and _ in place of + and /, and NO_WRAP adds no line breaks,
        // so the result can go into a query string. A null text is encoded as "null".
        return Base64.encodeToString(String.valueOf(text).getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** As DBT_EasyEncrypt, behind the time it was made, so equal texts give different data. */
    public static String DBT_DynamicEncrypt(String text) {
        // The millisecond prefix and "|" make outputs differ each time; decoding gives
        // "millis|text".
        return DBT_EasyEncrypt(System.currentTimeMillis() + "|" + text);
    }

    /** Upper-case hex MD5 of the UTF-8 text. */
    public static String getMD5String(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02X gives two digits per byte, negative bytes included, so the digest is always
                // 32 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
