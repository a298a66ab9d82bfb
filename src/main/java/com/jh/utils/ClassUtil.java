/*
 * Form-encodes strings as UTF-8 for use in URL query parameters, so spaces become '+' and other
 * reserved characters become %XX escapes.
 */
package com.jh.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ClassUtil {

    /**
     * UTF-8 URL encoding; null or empty gives "".
     */
    public static String toURLEncoded(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
