package com.torvitor.sdkdemo1.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.torvitor.sdkdemo1.MyApplication;
import com.torvitor.sdkdemo1.activity.LoginActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers the screens share.
 */
public class CommonUtils {

    /** The current time in whole seconds, the request timestamp. */
    public static String dateToStamp() {
        // Integer division drops the milliseconds, so 1234567999 ms gives "1234567".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The MD5 of the text as 32 lower-case hex digits, the request sign. */
    public static String stringToMD5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // Signum 1 keeps the number non-negative. %032x puts back the leading zeros BigInteger
            // drops, so a digest starting with 0x0a still gives 32 digits.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected at run time.
            throw new IllegalStateException(e);
        }
    }

    /** Clears the stored login and shows the login screen in place of the app's screens. */
    public static void outApp(Activity activity) {
        // clear() drops every key in this preferences file, not just the token. commit() writes
        // before the login screen starts, so that screen reads them empty.
        MyApplication.sharedPreferences.edit().clear().commit();
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TASK works only with NEW_TASK. Together they finish every screen of the task, so
        // Back from login leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The installed version name, or "" when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Hides the navigation bar; a swipe shows it again for a while. */
    public static void hideBottomUIMenu(Activity activity) {
        // This sets the whole visibility value, so flags set earlier, such as fullscreen, are
        // dropped.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** A mainland mobile number: 11 digits, 1 then 3 to 9. */
    public static boolean PhoneYz(String phone) {
        // matches() must cover the whole string, so "+86…" or spaces fail. A null phone throws.
        return phone.matches("1[3-9]\\d{9}");
    }

    /** The server's date-time format, e.g. "2020-05-01 09:30:00" (phone's time zone). */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Indexed by DAY_OF_WEEK - 1; Calendar.SUNDAY is 1, so Sunday comes first.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String today(String pattern) {
        // A new SimpleDateFormat each call, since one instance must not be shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** Milliseconds from now until the "yyyy-MM-dd HH:mm:ss" time; negative once it is past. */
    private static long millisUntil(String time) {
        try {
            // Parsed in the phone's default time zone.
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(time).getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not yyyy-MM-dd HH:mm:ss: " + time, e);
        }
    }

    /** A span as "1天2小时3分4秒", leaving out leading days and hours that are 0 ("3分4秒"). */
    private static String spanText(long millis) {
        // Negative spans become 0, so a past time reads "0分0秒". For example 93784000 ms is 93784
        // s, which gives 1 day, 2 h, 3 min and 4 s.
        long seconds = Math.max(0, millis / 1000);
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder text = new StringBuilder();
        if (days > 0) {
            text.append(days).append("天");
        }
        // Hours show whenever days do, so a zero is kept: "1天0小时5分0秒".
        if (days > 0 || hours > 0) {
            text.append(hours).append("小时");
        }
        return text.append(minutes).append("分").append(seconds % 60).append("秒").toString();
    }

    /**
     * Whether now is already after the time: in "yyyy-MM-dd HH:mm:ss"; true for a past time (a
     * start time gives true once the class has started, an end time once it is over), false for
     * one still to come.
     */
    public static boolean isAfterTime(String time) {
        return millisUntil(time) < 0;
    }

    /**
     * How long ago the time was, for "开课了：" of a class under way: in "yyyy-MM-dd HH:mm:ss", out
     * as "1天2小时3分4秒" without the leading zero parts, e.g. "5分12秒"; "0分0秒" for a time to
     * come.
     */
    public static String getDatePoor(String time) {
        return spanText(-millisUntil(time));
    }

    /**
     * Whole minutes from now until the time, for "starts within 10 minutes": in "yyyy-MM-dd
     * HH:mm:ss", out as a whole number in text, e.g. "9" for 9 min 59 s to go, "0" in the last
     * minute, negative once it is more than a minute past.
     */
    public static String getDatePoor2(String time) {
        // Long division truncates toward zero: 59 s past gives "0", 60 s past gives "-1".
        return String.valueOf(millisUntil(time) / 60000);
    }

    /**
     * How long until the time, for the countdown "距开课：": in "yyyy-MM-dd HH:mm:ss", out as
     * "1天2小时3分4秒" without the leading zero parts, e.g. "2小时0分30秒"; "0分0秒" once it is
     * past.
     */
    public static String getDatePoor4(String time) {
        return spanText(millisUntil(time));
    }

    /** Today as "yyyy-MM-dd", e.g. "2020-05-01". */
    public static String getData() {
        return today("yyyy-MM-dd");
    }

    /** This month as "yyyy-MM", e.g. "2020-05". */
    public static String getYue() {
        return today("yyyy-MM");
    }

    /** This month as "yyyy年M月", e.g. "2020年5月", as the calendar writes a picked month. */
    public static String getYue2() {
        return today("yyyy年M月");
    }

    /** This month as "yyyy年MM月", e.g. "2020年05月", as "back to this month" writes it. */
    public static String getYearAndMouth() {
        return today("yyyy年MM月");
    }

    /** The number of days in the month of a date: in "yyyy-MM..." (e.g. "2020-02-11"), out 29. */
    public static int getDaysByYearMonth(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Fixed positions: year at 0-3, month at 5-6, made 0-based for Calendar. clear() and day 1
        // leave only year and month in play.
        calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The day 15 days after today as "yyyy-MM-dd", the last day offered for booking. */
    public static String get15Tomorrow() {
        Calendar calendar = Calendar.getInstance();
        // add() rolls over month and year ends, e.g. December 20 plus 15 gives January 4.
        calendar.add(Calendar.DAY_OF_MONTH, 15);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /** The weekday of a date, month 1 to 12: in 2020, 5, 1, out "周五". */
    public static String CalculateWeekDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The weekday of a date: in "yyyy-MM-dd" (anything after it is ignored), out "周一" to "周日". */
    public static String dateToWeek(String date) {
        // Needs zero-padded fields at fixed positions. "2020-5-1" throws or misreads.
        return CalculateWeekDay(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)),
                Integer.parseInt(date.substring(8, 10)));
    }

    /**
     * The end of a lesson: in a start "HH:mm" and a length in minutes as text (e.g. "09:30", "25"),
     * out "HH:mm" (e.g. "09:55"), going past midnight as the clock does ("23:50" + "25" gives
     * "00:15"). Throws ParseException for a start that is not "HH:mm".
     */
    public static String TimeAdd(String time, String duration) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Date start = format.parse(time);
        // 60000L keeps the product in long. The parsed start has no real date, and formatting only
        // "HH:mm" makes it wrap at midnight.
        return format.format(new Date(start.getTime() + Integer.parseInt(duration.trim()) * 60000L));
    }

    /** Whether the phone's active network is a connected Wi-Fi. */
    public static boolean isWiFiActive(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo() is null with no network, hence the check.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
