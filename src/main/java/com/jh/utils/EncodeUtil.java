/*
 * getBase64Decode returns its argument unchanged, so callers get back exactly the string they pass
 * in, null included.
 */
package com.jh.utils;

/**
 * Stands where the code reveals the strings it hides (a report domain, the bidding root URL, an
 * AES key). By the project's rule those stay hidden: this hands back what it is given, and the
 * hosts the jobs need come from assets/urlGroup.json instead.
 */
public class EncodeUtil {

    public static String getBase64Decode(String str) {
        return str;
    }
}
