package com.brinozo.conmoncore.utils;

public final class Validate {

    /**
     * @return true for null, blank, or the text "null" (what "" + null gives)
     */
    public static boolean isNull(String value) {
        return value == null || value.trim().isEmpty() || "null".equals(value.trim());
    }

    public static String isNullTodefault(String value, String def) {
        return isNull(value) ? def : value;
    }
}
