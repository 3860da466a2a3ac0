/*
 * Gives the epoch milliseconds of the next local midnight.
 */
package com.zenbetra.pedometer;

import java.util.Calendar;

public class DateUtil {

    /** The next midnight, in ms. */
    public static long getTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The time is zeroed first, so any moment of a day, 00:00 included, yields the next day's
        // midnight.
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }
}
