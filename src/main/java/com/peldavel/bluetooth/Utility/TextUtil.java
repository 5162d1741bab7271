/*
 * Wraps text in HTML strong tags without escaping it.
 */
package com.peldavel.bluetooth.Utility;

public class TextUtil {
    private TextUtil() {

    }


    public static String bold(String data) {
        return "<strong>" + data + "</strong>";
    }
}
