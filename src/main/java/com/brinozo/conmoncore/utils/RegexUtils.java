package com.brinozo.conmoncore.utils;

import java.util.regex.Pattern;

public final class RegexUtils {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isMobileExact(CharSequence input) {
        return matches("^1[3-9]\\d{9}$", input);
    }

    /**
     * A fixed-line number: area code from 0, optional separator, 7 or 8 digits.
     */
    public static boolean isTel(CharSequence input) {
        return matches("^0\\d{2,3}[- ]?\\d{7,8}$", input);
    }

    /**
     * A fixed-line number written "area-number", e.g. 010-12345678.
     */
    public static boolean isFixPhoneSimple(CharSequence input) {
        return matches("^0\\d{2,3}-\\d{7,8}$", input);
    }

    /**
     * An 18-character ID card number with a valid birth date part and check character.
     */
    public static boolean isIDCard18Exact(CharSequence input) {
        if (!matches("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$", input)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (input.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(input.charAt(17)) == ID_CHECKS.charAt(sum % 11);
    }

    private static boolean matches(String regex, CharSequence input) {
        return input != null && Pattern.matches(regex, input);
    }
}
