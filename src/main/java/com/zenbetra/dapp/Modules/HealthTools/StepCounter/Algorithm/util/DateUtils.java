package com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** The step counter's dates, written as the server writes them: yyyy-MM-dd. */
public class DateUtils {

    private static final String YMD = "yyyy-MM-dd";

    public static String getServerStrYMD(Calendar calendar) {
        return new SimpleDateFormat(YMD, Locale.US).format(calendar.getTime());
    }

    /** null when the text is no yyyy-MM-dd date. */
    public static Calendar getCalendarFromYMD(String ymd) {
        SimpleDateFormat format = new SimpleDateFormat(YMD, Locale.US);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(ymd));
            return calendar;
        } catch (ParseException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /** Calendar days from one day to the other: positive when from is the earlier day. */
    public static int getDayInterval(Calendar from, Calendar to) {
        return (int) (dayNumber(to) - dayNumber(from));
    }

    public static int getDayInterval(String from, String to) {
        return getDayInterval(getCalendarFromYMD(from), getCalendarFromYMD(to));
    }

    public static boolean isTodayYMD(String ymd) {
        return getServerStrYMD(Calendar.getInstance()).equals(ymd);
    }

    /** "2024-05-03" gives "05-03". */
    public static String convertCalendarYMD2MD(String ymd) {
        return ymd.substring(ymd.indexOf('-') + 1);
    }

    /** The day's number counted in UTC, so a daylight-saving change does not shift it. */
    private static long dayNumber(Calendar calendar) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }
}
