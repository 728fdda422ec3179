/*
 * Formats, parses and compares date and time text with SimpleDateFormat in the default time zone.
 * Instance methods share the "yyyy-MM-dd" formatter held in dateFormat, while the static methods
 * build their own formatter per call. Parse failures are printed and mapped to a fallback (empty
 * string, 0 or today's date) instead of being thrown, so callers cannot tell a failure from a real
 * 0. getMonthOfTime2 relies on TimeFormater to turn epoch seconds into text first.
 */
package com.study.dian.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:ss");

    public TimeUtils() {

    }

    public String getCurrentDate() {
        Date dt = new Date();
        return dateFormat.format(dt);
    }

    public String getYesTodayDate() {
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // Calendar is lenient, so day minus one rolls over: on the 1st of March the DATE becomes 0
        // and resolves to the last day of February.
        date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);
        String enddate = dateFormat.format(date.getTime());

        try {
            // The parse-and-format round trip yields the same text; today's date is returned only
            // if that parse fails.
            Date yesDate = dateFormat.parse(enddate);
            return dateFormat.format(yesDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat.format(beginDate);
    }

    public String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式
        return df.format(new Date());// new Date()为获取当前系统时间
    }

    public String getDefaultStartTime() {
        return "00:00";
    }

    public String getDefaultEndTime() {
        return "23:59";
    }

    public String parseTime(String time) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式
        try {
            // The round trip normalises the text, e.g. "9:5" becomes "09:05".
            return df.format(df.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String parseDate(String date) {
        try {
            return dateFormat.format(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 1 when DATE1 is later than DATE2, -1 when earlier, and 0 when they are equal or when
     * either fails to parse as "yyyy-MM-dd HH:mm"; any exception, null input included, is caught.
     */
    public static int compare_date(String DATE1, String DATE2) {
        Log.i("datecompare", "DATE1 == " + DATE1);
        Log.i("datecompare", "DATE2 == " + DATE2);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    public int getYearOfTime(String dateSring) {
        try {
            Date date = dateFormat.parse(dateSring);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getMonthOfTime(String dateSring) {
        try {
            Date date = dateFormat.parse(dateSring);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Log.i("month", "calendar.get(Calendar.MONTH) == " + calendar.get(Calendar.MONTH));
            // Calendar.MONTH is zero-based: a March date gives 2 and January gives 0, the same
            // value that is returned on a parse failure.
            return calendar.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("month", "calendar.get(Calendar.MONTH) == 0");
            return 0;
        }
    }

    public int getMonthOfTime2(String dateSring) {
        try {
            // The argument is epoch seconds. It becomes "yyyy-MM-dd HH:mm" text, which dateFormat
            // parses from its start, ignoring the time part. A NumberFormatException from
            // non-numeric input is not caught.
            Date date = dateFormat.parse(TimeFormater.formatLongStrToTimeStr(dateSring));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Log.i("month", "calendar.get(Calendar.MONTH) == " + calendar.get(Calendar.MONTH));
            return calendar.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("month", "calendar.get(Calendar.MONTH) == 0");
            return 0;
        }
    }

    public int getDayOfTime(String dateSring) {
        try {
            Date date = dateFormat.parse(dateSring);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Day of month runs from 1 to 31, so 0 only signals a parse failure.
            return calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static int getHourOfTime(String timeString) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        try {
            Date date = df.parse(timeString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // HOUR_OF_DAY gives 0 to 23, e.g. "14:30" gives 14.
            return calendar.get(Calendar.HOUR_OF_DAY);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getMinuteOfTime(String timeString) {
        SimpleDateFormat df = new SimpleDateFormat("hh:mm");
        try {
            Date date = df.parse(timeString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Returns the minute field, e.g. "08:45" gives 45; returns 0 on a parse failure.
            return calendar.get(Calendar.MINUTE);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
