/*
 * Returns true for null or the empty string; blank text counts as non-empty.
 */
package com.braroto.cmf.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
