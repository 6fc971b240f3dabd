// Stand-in for the outside helper library's StringUtils, which no registry serves.
package com.kelltontech.utils;

public class StringUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
