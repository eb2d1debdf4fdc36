package com.brinozo.conmoncore.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    /**
     * Whole calendar days from start to end, times of day ignored; negative when end is earlier.
     */
    public static long daysBetween(Date start, Date end) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long from = format.parse(format.format(start)).getTime();
        long to = format.parse(format.format(end)).getTime();
        // Rounded, so a daylight-saving hour does not lose a day.
        return Math.round((to - from) / (24 * 3600 * 1000.0));
    }
}
