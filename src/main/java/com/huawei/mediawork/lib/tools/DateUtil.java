/*
 * Converts between date strings, epoch milliseconds and clock-style durations. One shared
 * "yyyy-MM-dd HH:mm:ss" formatter serves getLongTime(String), getNow and getTimeFormat(String),
 * and each of them uses it only while holding dateLock, because a SimpleDateFormat keeps mutable
 * parse state. The other methods build their own formatter on each call. Parse failures are
 * printed and turned into a fallback value (0, the current time, an empty string or null) rather
 * than thrown.
 */
package com.huawei.mediawork.lib.tools;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static final long HOUR_LONG = 3600000;
	public static final long MINUTE_LONG = 60000;
	public static final long SECOND_LONG = 1000;
	/**
	 * Shared across threads, so every use must sit inside synchronized (dateLock).
	 */
	private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final Object dateLock = new Object();
	
	private static final int MON_DAY = 1;
	private static final int TUE_DAY = 2;
	private static final int WED_DAY = 3;
	private static final int THU_DAY = 4;
	private static final int FRI_DAY = 5;
	private static final int SAT_DAY = 6;
	private static final int SUN_DAY = 0;
	private static final int JAN = 1;
	private static final int FEB = 2;
	private static final int MAR = 3;
	private static final int APR = 4;
	private static final int MAY = 5;
	private static final int JUN = 6;
	private static final int JUL = 7;
	private static final int AUG = 8;
	private static final int SEP = 9;
	private static final int OCT = 10;
	private static final int NOV = 11;
	private static final int DEC = 12;
	
	private static final int MILLISCOND = 1000;
	
	/**
	 * Returns epoch milliseconds for a "yyyy-MM-dd HH:mm:ss" string in the default time zone, or 0
	 * when the text does not parse.
	 */
	public static long getLongTime(String postTime) {
		synchronized (dateLock) {
			try {
				return mSimpleDateFormat.parse(postTime).getTime();
			} 
			catch (ParseException e) {
				e.printStackTrace();
			}
			return 0L;
		}
	}
	
	public static String getNow() {
		synchronized (dateLock) {
			Date now = new Date();
			return mSimpleDateFormat.format(now);
		}
	}
	
	public static String getTimeNow() {
		synchronized (dateLock) {
			Date now = new Date();
			return String.valueOf(now.getTime());
		}
	}
	
	/**
	 * Treats timeStr as epoch milliseconds; if parseLong throws NumberFormatException the time
	 * stays at now, so bad input formats the current moment.
	 */
	public static String getTimeFormat(String timeStr){
		synchronized (dateLock) {
			Date now = new Date();
			long time = now.getTime();
			try{
				time = Utils.parseLong(timeStr);
			}
			catch(NumberFormatException e){
				e.printStackTrace();
			}
			now.setTime(time);
			return mSimpleDateFormat.format(now);
		}
	}
	
	/**
	 * Formats a millisecond duration as HH:mm:ss without a lock. For 3725000 ms, hours are 1 and
	 * the remainder 125000 gives 2 minutes and 5 seconds, so the result is "01:02:05". Hours are
	 * not wrapped at 24, so 100 hours prints "100", and sub-second remainders are dropped.
	 */
	public static String getTimeFormat(long time){
		StringBuffer dateTime = new StringBuffer();
		String hour;
		String minute;
		String second;
		long minuteTemp = 0, secondTemp = 0;
		long hourTemp = 0;

		hourTemp = (time / HOUR_LONG);
		minuteTemp = (time - (hourTemp * HOUR_LONG));
		secondTemp = (minuteTemp - (minuteTemp / MINUTE_LONG) * MINUTE_LONG);
		minuteTemp = minuteTemp / MINUTE_LONG;
		secondTemp = secondTemp / SECOND_LONG;
		hour = hourTemp < 10 ? "0" + hourTemp : "" + hourTemp;
		minute = minuteTemp < 10 ? "0" + minuteTemp : "" + minuteTemp;
		second = secondTemp < 10 ? "0" + secondTemp : "" + secondTemp;
		dateTime.append(hour).append(":").append(minute).append(":").append(second);
		
		return dateTime.toString();
	}
	
	/**
	 * dur is in seconds: a start of 20:00 with dur 5400 adds 5,400,000 ms and yields
	 * "20:00~21:30", while dur 0 yields only the start.
	 */
	public static String startAndEndTime(long startTime, long dur){
		synchronized (dateLock) {
			String timeFormat = "HH:mm";
			
			SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(startTime);
			String startTimeFormat = sdf.format(calendar.getTime());
			if(dur == 0){
				return startTimeFormat;
			}
			else{
				Calendar endcalendar = Calendar.getInstance();
				endcalendar.setTimeInMillis(startTime + MILLISCOND * dur);
				String endTimeFormat = sdf.format(endcalendar.getTime());
				return startTimeFormat + "~" + endTimeFormat;
			}
		}
	}
	
	/**
	 * minSec picks the result: 1000 gives seconds since midnight of the parsed time, 1 gives epoch
	 * milliseconds as text, and any other value gives null; an empty time gives "".
	 */
	public static String getLongTime(String time, String format, int minSec){
		if(TextUtils.isEmpty(time)){
			return "";
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		
		Date dt = null;
		try {
			dt = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// A parse failure returns "" only for the two handled modes; other modes fall through to
		// default and return null.
		if(dt == null && (minSec == MILLISCOND || minSec == 1)){
			return "";
		}
		String longTime = "";
		switch (minSec) {
		case MILLISCOND:
			
			int hour, miniter, second;
			// Only one extra day is counted: any day of month after the first adds 24 hours. A
			// "HH:mm:ss" parse of "01:30:00" lands on day 1 and gives 5400.
			if(dt.getDate()>1){
				hour = dt.getHours()+24;
			}
			else{
				hour = dt.getHours();
			}
			miniter = dt.getMinutes();
			second = dt.getSeconds();
			longTime = (hour*60*60+miniter*60+second)+"";
		    break;
		case 1:
			longTime = dt.getTime()/minSec + "";
			break;
        default:
            longTime = null;
            break;

		}
		
		return longTime;
	}
    
	/**
	 * Builds a fresh formatter on each call, so it needs no lock; a time of 14:05:09 ends the
	 * result in "140509".
	 */
	public static String getCurrentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        long time = System.currentTimeMillis(); 
        Date curDate = new Date(time);
        return sdf.format(curDate);
	}
}
