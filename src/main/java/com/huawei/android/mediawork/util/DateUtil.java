/*
 * Builds display text for times in two ways. getStrDate turns a start instant and a duration, both
 * in milliseconds, into text such as "9:05-10:35 Tuesday <month-day>", reading weekday names and
 * month-day patterns from the resources of the Context given to the constructor; getDate supplies
 * the month-day pattern. The static formatTime needs no instance and turns elapsed time into
 * relative text through the application context.
 */
package com.huawei.android.mediawork.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.app.MediaworkApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * Only source of resources for getStrDate; the static formatTime does not use it.
     */
    private Context mContext;

    /**
     * Months numbered 1 to 12, matching the value getStrDate passes after adding one to
     * Calendar.MONTH.
     */
    private final int JANUARY = 1;
    private final int FEBRUARY = 2;
    private final int MARCH = 3;
    private final int APRIL = 4;
    private final int MAY = 5;
    private final int JUNE = 6;
    private final int JULY = 7;
    private final int AUGUST = 8;
    private final int SEPTEMBER = 9;
    private final int OCTOBER = 10;
    private final int NOVEMBER = 11;
    private final int DECEMBER = 12;

    public DateUtil(Context context) {
        mContext = context;
    }

    /**
     * Both arguments are epoch milliseconds read in the default time zone. Hours are not
     * zero-padded but minutes are, and the weekday and date describe the start only: a 23:30 start
     * with runTime 3600000 gives "23:30-0:30" followed by the start day's weekday and date.
     */
    public String getStrDate(long startTime, long runTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);

        // Calendar.MONTH counts from 0, so March comes back as 2 and becomes 3 here for getDate.
        int mouth = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        String week = null;

        switch (dayOfWeek) {
        case Calendar.SUNDAY:
            week = mContext.getResources().getString(R.string.sunday);
            break;
        case Calendar.MONDAY:
            week = mContext.getResources().getString(R.string.monday);
            break;
        case Calendar.TUESDAY:
            week = mContext.getResources().getString(R.string.tuesday);
            break;
        case Calendar.WEDNESDAY:
            week = mContext.getResources().getString(R.string.wednesday);
            break;
        case Calendar.THURSDAY:
            week = mContext.getResources().getString(R.string.Thursday);
            break;
        case Calendar.FRIDAY:
            week = mContext.getResources().getString(R.string.friday);
            break;
        case Calendar.SATURDAY:
            week = mContext.getResources().getString(R.string.saturday);
            break;
        default:
            break;
        }
        StringBuffer sb = new StringBuffer();
        String minutesStr = null;

        // Pads single-digit minutes, so 5 becomes "05".
        if (minute < 10) {
            minutesStr = "0" + minute;
        } else {
            minutesStr = new StringBuilder(String.valueOf(minute)).toString();
        }
        sb.append(new StringBuilder(String.valueOf(hour)).append(":")
                .append(minutesStr).append("-").toString());

        // The same Calendar is moved to the end instant, so every start field must be read before
        // this line.
        c.setTimeInMillis(startTime + runTime);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        if (minute < 10) {
            minutesStr = "0" + minute;
        } else {
            minutesStr = new StringBuilder(String.valueOf(minute)).toString();
        }

        String strDate = null;
        // The month pattern receives the day of month as its only format argument, e.g. the March
        // pattern with 4.
        strDate = String.format(mContext.getResources()
                .getString(getDate(mouth)), day);
        sb.append(new StringBuilder(String.valueOf(hour)).append(":")
                .append(minutesStr).append(" ").toString());
        sb.append(new StringBuilder(String.valueOf(week)).append(" ").toString());
        sb.append(strDate);
        return sb.toString();
    }

    /**
     * Returns the string resource id of the month-day pattern for a month from 1 to 12, and 0 for
     * any other value.
     */
    private int getDate(int mouth) {
        int date = 0;
        switch (mouth) {
        case JANUARY:
            date = R.string.january_day;
            break;

        case FEBRUARY:
            date = R.string.february_day;
            break;

        case MARCH:
            date = R.string.march_day;
            break;

        case APRIL:
            date = R.string.april_day;
            break;

        case MAY:
            date = R.string.may_day;
            break;

        case JUNE:
            date = R.string.june_day;
            break;

        case JULY:
            date = R.string.july_day;
            break;

        case AUGUST:
            date = R.string.august_day;
            break;

        case SEPTEMBER:
            date = R.string.september_day;
            break;

        case OCTOBER:
            date = R.string.october_day;
            break;

        case NOVEMBER:
            date = R.string.november_day;
            break;

        case DECEMBER:
            date = R.string.december_day;
            break;
        default:
            break;
        }
        return date;
    }

    /**
     * Compares creattime, in epoch milliseconds, with the current time and picks the text from the
     * bands below; a creattime in the future gives a negative difference and lands in the last
     * branch.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long creattime) {
        String shareTime;

        Date date = new Date();
        long milliSec = date.getTime() - creattime;
        // Bands use strict greater-than, so exactly 24 hours still falls in the hour band as 24
        // hours and 0 minutes. Beyond 48 hours the date is shown in the default time zone.
        if (milliSec > 2 * 24 * 3600 * 1000) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = new Date(creattime);
            shareTime = df.format(date1);
        } else if (milliSec > 24 * 3600 * 1000) {
            shareTime = "1"
                    + MediaworkApp.getAppContext().getString(R.string.share_day_before);
        } else if (milliSec > 3600 * 1000) {
            // Whole minutes are split into hours and remainder: 3725000 ms is 62 minutes, shown as
            // 1 hour and 2 minutes.
            int min = (int) (milliSec / (60 * 1000));
            int hour = min / 60;
            min = min % 60;
            shareTime = hour
                    + MediaworkApp.getAppContext().getString(R.string.share_hour) + min
                    + MediaworkApp.getAppContext()
                            .getString(R.string.share_minute_before);
        } else if (milliSec > 60 * 1000) {
            int min = (int) (milliSec / (60 * 1000));
            shareTime = min
                    + MediaworkApp.getAppContext().getString(R.string.share_minute_before);
        } else {
            shareTime = MediaworkApp.getAppContext().getString(R.string.refresh_time_moment);
        }
        return shareTime;
    }
}
