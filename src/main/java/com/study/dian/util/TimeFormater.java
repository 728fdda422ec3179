/*
 * Converts between epoch timestamps and date text in the default time zone.
 */
package com.study.dian.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormater {
    /**
     * Takes seconds as a decimal string: "60" becomes 60000 ms, one minute after the epoch;
     * non-numeric text throws NumberFormatException.
     */
    public static String formatLongStrToTimeStr(String longStr) {
        long longS = Long.parseLong(longStr);
        longS = longS * 1000;
        Date date = new Date(longS);
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = timeFormat.format(date);
        return time;
    }

    /**
     * Unlike the method above, the argument is already in milliseconds.
     */
    public static String formatLongToTimeStr(long longStr) {
        long longS = longStr;
        Date date = new Date(longS);
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        String time = timeFormat.format(date);
        return time;
    }

    public static String formatTimeStrToLongStr(String timeStr) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStr));
            // Returns milliseconds as text; on a parse failure the empty string is returned
            // instead.
            return cal.getTimeInMillis()+"";
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return "";
    }

}
