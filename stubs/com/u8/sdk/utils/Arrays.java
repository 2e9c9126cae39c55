/*
 * Stand-in for the U8 channel framework's array helper: tells whether an array holds a string.
 */
package com.u8.sdk.utils;

public class Arrays {

    public static boolean contain(String[] arr, String s) {
        if (arr == null) {
            return false;
        }
        for (String item : arr) {
            if (item != null && item.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
