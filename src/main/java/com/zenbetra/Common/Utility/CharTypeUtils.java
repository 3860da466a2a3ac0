package com.zenbetra.Common.Utility;

/** Character classes for user-entered names. */
public class CharTypeUtils {

    /** A CJK unified ideograph. */
    public static boolean isCNChar(char c) {
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }

    /** A Latin letter a-z or A-Z. */
    public static boolean isENChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean isNumChar(char c) {
        return c >= '0' && c <= '9';
    }

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
