/*
 * Holds one static check on whether a string contains only common CJK ideographs.
 */
package com.selralin.tanyanmerchants.module.utils;

public class StringUtils {

    /**
     * 校验名称：不是全汉字（含空串、字母、数字、符号、空格）时返回 true，调用方据此提示“请输入全汉字名称”。
     */
    public static boolean isNotAllChinese(String str) {
        return !str.matches("[\\u4e00-\\u9fa5]+");
    }
}
