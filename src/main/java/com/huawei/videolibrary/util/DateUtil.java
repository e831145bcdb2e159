/*
 * Static date and time helpers that convert between clock strings, milliseconds and formatted
 * dates. A shared SimpleDateFormat with the pattern yyyy-MM-dd HH:mm:ss backs getNow, getLongTime
 * and getTimeFormat(String). Each of these uses it only under formatLock, because SimpleDateFormat
 * is not thread-safe. The other methods build their own format on each call. timeStr2TimeSecond
 * relies on the private indexOfCharNotIn and searchChars to treat fields made only of zeros or
 * dashes as zero.
 */
package com.huawei.videolibrary.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/** 
 * <ul>
 * 常用时间日期工具类
 * </ul>
 * 
 * <ul>
 * 使用方法:
 * <li>格式化日期:formatDate(Date date, String pattern)
 * <li>获取时间:getLongTime(String dateTime)
 * </ul>
 */
public class DateUtil
{
    /**
    * 时间日期格式化到年月日时分秒
    */
    private static SimpleDateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
    * 时间格式化的同步锁，防止并发访问defaultFormat
    */
    private static final Object formatLock = new Object();
    
    /**
    * 1秒的毫秒数
    */
    public static final long SECOND_LONG = 1000;
    
    /**
    * 1分钟的毫秒数
    */
    public static final long MINUTE_LONG = 60000;
    
    /**
    * 1小时的毫秒数
    */
    public static final long HOUR_LONG = 3600000;
    
    /**
     * 查找<code>str</code>中第一个不在<code>chars</code>中的字符的位置
     * 
     */
    private static final int indexOfCharNotIn(String str, String chars)
    {
        if (str == null)
        {
            return -1;
        }
        // Scans forward from index 0 to the last character; an empty str gives end -1 before start
        // 0, so -1 is returned.
        return searchChars(str, chars, 0, str.length() - 1, 1, false);
    }

    /**
     * 从start到end按步长inc查找字符位置：need为true时查找属于<code>chars</code>的字符，否则查找不属于<code>chars</code>的字符
     * 
     */
    private static final int searchChars(
            String str, String chars, int start, int end, int inc, boolean need)
    {
        if (inc == 0)
        {
            return -1;
        } 
        // A forward scan whose end is before start, or a backward scan whose start is before end,
        // covers no characters, so the result is -1.
        if (inc > 0 && end < start)
        {
            return -1;
        } 
        if (inc < 0 && start < end)
        {
            return -1;
        } 
        if (str == null || chars == null)
        {
            return -1;
        } 
        final int total = chars.length();
        int p = start;
        while (true)
        {
            if (inc > 0 && p > end)
            {
                break;
            } 
            if (inc < 0 && p < end)
            {
                break;
            } 
            char a = str.charAt(p);
            // In the not-in mode, a character counts as absent only when it differs from every one
            // of chars. With an empty chars, total is 0 and the inner loop never runs, so no
            // position is returned.
            int mismatchCount = 0;
            for (int i = 0; i < total; i++)
            { 
                char b = chars.charAt(i);
                if (need)
                {
                    if (a == b)
                    {
                        return p;
                    }
                } 
                else
                {
                    if (a != b)
                    {
                        mismatchCount++;
                    }
                    if (mismatchCount == total)
                    {
                        return p;
                    }
                }
            }
            // A negative inc walks backward; the loop stops once p passes end in the direction of
            // travel.
            p += inc;
        }
        return -1;
    }

    /**
     * 时间字符串(如01:02:03)转为秒
     * 
     * @param strTime 时间字符串
     * @return 秒
     */
    public static long timeStr2TimeSecond(String strTime)
    {
        // Null or blank input gives 0 seconds.
        if (null == strTime || "".equals(strTime.trim()))
        {
            return 0;
        }
        if (strTime.contains("."))
        {
            // Drops a fractional part, so 01:02:03.500 becomes 01:02:03.
            strTime = strTime.substring(0, strTime.indexOf("."));
        }
        String[] arrTime = strTime.split(":");
        int rSecond = 0;
        int arrLent = arrTime.length;
        for (int i = 0; i < arrLent; i++)
        {
            // 全为'0'或全为'-'的部分置空，空的部分按0处理
            if (DateUtil.indexOfCharNotIn(arrTime[i], "0") == -1)
            {
                // An empty field also lands here, because indexOfCharNotIn returns -1 for it.
                arrTime[i] = "";
            }
            // The trim check skips fields that were already emptied. A field such as -- becomes
            // empty, while -5 keeps its sign and parses as negative.
            if (!"".equals(arrTime[i].trim()) && DateUtil.indexOfCharNotIn(arrTime[i], "-") == -1)
            {
                arrTime[i] = "";
            }
            // Blank fields, such as a lone space, turn into 0 so that Integer.valueOf can parse
            // them.
            if ("".equals(arrTime[i].trim()))
            {
                arrTime[i] = "0";
            }
        }
        // With more than three fields only the last three count; 01:02:03 gives 3 + 2*60 + 1*3600
        // = 3723. A field that is not an integer makes Integer.valueOf throw
        // NumberFormatException.
        if (arrLent > 2)
        {
            rSecond = Integer.valueOf(arrTime[arrLent - 1]).intValue()
                    + Integer.valueOf(arrTime[arrLent - 1 - 1]).intValue() * 60
                    + Integer.valueOf(arrTime[arrLent - 1 - 1 - 1]).intValue() * 60 * 60;
        }
        else if (arrLent == 2)
        {
            rSecond = Integer.valueOf(arrTime[arrLent - 1]).intValue()
                    + Integer.valueOf(arrTime[arrLent - 1 - 1]).intValue() * 60;
        }
        else if (arrLent == 1)
        {
            // A single field is read as plain seconds, so 90 gives 90.
            rSecond = Integer.valueOf(arrTime[arrLent - 1]);
        }
        return rSecond;
    }

    /**
     * 把ms转为 00:00:00.000结构的字符串
     * 
     * @param ms 将要被转换的时间 单位毫秒
     * @return 时间字符串
     */
    public static String timeMs2TimeStr(int ms)
    {
        // The sub-second part is dropped, so the millisecond field always prints .000. Hours do
        // not wrap at 24; 3723456 ms gives 01:02:03.000.
        int second = ms / 1000;
        int h, m, s;
        h = second / 3600;
        m = second % 3600 / 60;
        s = (second % 3600) % 60;
        return String.format("%02d:%02d:%02d.000", h, m, s);
    }

    /**
     * 返回yyyy-MM-dd HH:mm:ss格式的当时时间
     */
    public static String getNow()
    {
        synchronized (DateUtil.formatLock)
        {
            return DateUtil.defaultFormat.format(new Date());
        }
    }

    /**
     * 返回Long格式的当前时间
     */
    public static String getTimeNow()
    {
        synchronized (DateUtil.formatLock)
        {
            Date date = new Date();
            // Returns epoch milliseconds as decimal text, the form that getTimeFormat(String)
            // reads back.
            return String.valueOf(date.getTime());
        }
    }

    /**
     * 把dateTime从yyyy-MM-dd HH:mm:ss格式转换为Long格式，解析失败返回0
     * 
     * @param dateTime 时间字符串
     */
    public static long getLongTime(String dateTime)
    {
        synchronized (DateUtil.formatLock)
        {
            Date date = null;
            try
            {
                // Parses with the shared format, so the text must match yyyy-MM-dd HH:mm:ss and is
                // read in the default time zone.
                date = defaultFormat.parse(dateTime);
                return date.getTime();
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            } 
            return 0L;
        }
    }

    /**
     * 把Long类型的时间字符串格式化为yyyy-MM-dd HH:mm:ss格式，无法解析时使用当前时间
     * 
     * @param dateTime 时间字符串
     */
    public static String getTimeFormat(String dateTime)
    {
        synchronized (DateUtil.formatLock)
        {
            long time = 0;
            Date date = new Date();
            long currentTimeMillis = date.getTime();
            try
            {
                // Text that is not a long, such as null or 12ab, falls back to the current time.
                time = Long.parseLong(dateTime);
            }
            catch (NumberFormatException e)
            {
                time = currentTimeMillis;
                e.printStackTrace();
            } 
            date.setTime(time);
            return DateUtil.defaultFormat.format(date);
        }
    }

    /**
     * 
     * 获取系统时间，用于记录日志.<br>
     * 
     * @return 返回系统日志时间，[yyyy-MM-dd HH:mm:ss.SSS]
     */
    public static String getSystemTimeLogText()
    {
        Date date = new Date(System.currentTimeMillis());
        // A new format is made on each call, so no lock is taken.
        return new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS]").format(date);
    }

    /**
     * 
     * 获取系统时间.<br>
     * 
     * @return 返回系统时间格式yyyy-MM-dd HH:mm:ss
     */
    public static String getSystemTimeText()
    {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * 按指定格式格式化时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Date date, String pattern)
    {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * 
     * 把毫秒时间转换为HH:mm格式.<br>
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatMillisecondToString(long miliisecond)
    {
        Date date = new Date(miliisecond);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.format(date);
        return format.format(date);
    }

    /**
     * 
     * 把毫秒时间转换为yyyy-MM-dd HH:mm:ss格式.<br>
     */
    public static String getDateFromLong(Long time)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // SimpleDateFormat.format(Object) accepts the boxed Long as epoch milliseconds.
        return sdf.format(time);
    }

    /**
     * 将毫秒数(四舍五入到秒)转成HH:mm:ss格式
     */
    public static String formatTime(int time)
    {
        String text;
        Formatter formatter;
        // Rounds half up to whole seconds: 1500 ms gives 2 s and 1499 ms gives 1 s.
        if ((time % DateUtil.SECOND_LONG) >= 500)
        {
            time = time / 1000 + 1;
        }
        else
        {
            time /= 1000;
        }
        int seconds = time % 60;
        int minutes = (time / 60) % 60;
        // Hours do not wrap, so 90000 s gives 25:00:00.
        int hours = time / 3600;
        // Formats with the default locale, which affects only how the digits are rendered.
        formatter = new Formatter(Locale.getDefault());
        text = formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        formatter.close();
        return text;
    }

    /**
     * 将时间的时分秒毫秒置零 2014/01/09 -> 2014/01/09 00:00
     */
    public static void formateNowTimeToZero(Calendar calendar)
    {
        calendar.set(Calendar.HOUR_OF_DAY, 0);// 小时
        calendar.set(Calendar.MINUTE, 0); // 分钟
        calendar.set(Calendar.SECOND, 0);// 秒
        calendar.set(Calendar.MILLISECOND, 0);// 毫秒
    }

    /**
     * 获取当前是当年的第几天
     */
    public static int getCurrentDay()
    {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 把毫秒数转换为HH:mm:ss格式
     */
    public static String getTimeFormat(long nTime)
    {
        StringBuffer sb = new StringBuffer();
        long hour = 0;
        long minute = 0;
        long second = 0;
        String strHour;
        String strMinute;
        String strSecond;
        long ntempTime = nTime;
        // nTime is reused to hold whole hours, and the remainder yields minutes and then seconds,
        // with leftover milliseconds dropped. For 3725000 ms: 1 hour leaves 125000, 2 minutes
        // leave 5000, and that is 5 seconds, giving 01:02:05.
        nTime = nTime / HOUR_LONG;
        ntempTime = ntempTime - HOUR_LONG * nTime;
        minute = ntempTime / MINUTE_LONG;
        ntempTime = ntempTime - MINUTE_LONG * minute;
        second = ntempTime / SECOND_LONG;
        hour = nTime;
        // Padding is added only below 10, so hours above 99 print in full, such as 120.
        strHour = hour < 10 ? "0" + hour : "" + hour;
        strMinute = minute < 10 ? "0" + minute : "" + minute;
        strSecond = second < 10 ? "0" + second : "" + second;
        sb.append(strHour).append(":").append(strMinute).append(":").append(strSecond);

        return sb.toString();
    }

    /**
     * 根据开始时间和总时间长，计算出结束时间
     * 
     * @param startTime 开始时间
     * @param longTime 总时间长(秒)
     * @return HH:mm-HH:mm，时长为0时只返回开始时间HH:mm
     */
    public static String getEndTimeByStartAndDuration(long startTime, long longTime)
    {
        synchronized (DateUtil.formatLock)
        {
            // Works in the default time zone. The end is startTime plus longTime seconds, so a
            // start of 08:30 with 5400 s gives 08:30-10:00. Past midnight only HH:mm is shown, so
            // the end can read earlier than the start.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(startTime);
            String startTimeString = sdf.format(cal.getTime());
            String endTimeString = startTimeString;
            if (longTime != 0)
            {
                Calendar ecal = Calendar.getInstance();
                ecal.setTimeInMillis(startTime + longTime * SECOND_LONG);
                endTimeString = endTimeString + "-" + sdf.format(ecal.getTime());
            }
            return endTimeString;
        }
    }
    
}
