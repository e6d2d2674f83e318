/*
 * Static helpers for reminders and share targets. getDayCountDown counts days to the next 26th of
 * an even month, and startYaohaoNotification turns that count into an hourly repeating alarm for
 * YaohaoService. setZigeNotification parses a year-month-day string into a one-shot alarm for
 * AlarmService. Each stop method hands the same service class and action to AlarmUtils. The
 * remaining setters and getters keep one boolean per share platform in a single private
 * SharedPreferences file, and the share board reads these flags before posting.
 */
package com.selneto.yaoleme.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.selneto.yaoleme.R;
import com.selneto.yaoleme.service.AlarmService;
import com.selneto.yaoleme.service.YaohaoService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *工具函数集合
 */
public class YaohaoUtils {
    private static final String TAG = "YaohaoUtils";

    /**
     * Captured once when the class is first loaded, so every preference getter and setter below
     * reads and writes through this same context.
     */
    private static final Context mContext = MyApplication.getContext();

    /**
     * Counts whole days from today's midnight to a target 26th and returns 0 if either date string
     * fails to parse. An odd month targets the 26th of the following month. An even month targets
     * its own 26th through day 26 and otherwise the 26th two months on.
     */
    public static long getDayCountDown() {
        long countDownInDays = 0;
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);

        int currentMonth = c.get(Calendar.MONTH);
        // Calendar months are zero-based, so adding 1 makes January 1 to match the text dates
        // built below.
        currentMonth = currentMonth + 1;

        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        Log.d(TAG, "currentDate:" + currentYear + "-" + currentMonth + "-" + currentDay);

        // 格式化日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Built without zero padding, but the yyyy-MM-dd parser still reads single-digit months
        // and days. Both dates parse to local midnight, so the time of day drops out of the
        // subtraction.
        String currentDate = currentYear + "-" + currentMonth + "-" + currentDay;
        String targetDate = "";
        //奇数月
        if (currentMonth % 2 != 0) {
            // Example: 2024-3-5 gives a target of 2024-4-26, and the count is 26 days left in
            // March plus 26 in April, which is 52.
            currentMonth = currentMonth + 1;
            targetDate = currentYear + "-" + currentMonth + "-26";
        } else {
            if (currentDay <= 26) {
                targetDate = currentYear + "-" + currentMonth + "-26";
            } else {
                // In December this gives month 14, and the default lenient parser rolls that into
                // February of the next year, so 2024-12-28 targets 2025-2-26.
                currentMonth = currentMonth + 2;
                targetDate = currentYear + "-" + currentMonth + "-26";
            }
        }
        Log.d(TAG, "TargetDate:" + targetDate);

        try {
            long starTime = sdf.parse(currentDate).getTime();
            long endTime = sdf.parse(targetDate).getTime();
            // Integer division drops any partial day.
            countDownInDays = (endTime - starTime) / (1000 * 60 * 60 * 24);//ms,以天为单位
            Log.d(TAG, "CountDown:" + countDownInDays);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return countDownInDays;
    }

    public static void setDefaultUpdate(){

    }

    /**
     * Each setter writes one boolean under its own key in the shared preference file and commits
     * it synchronously before returning. The matching getter returns false when the key was never
     * written.
     */
    public static void setWeiboInstalled(boolean istalled) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.preference_app_installed), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(mContext.getString(R.string.weibo_installed), istalled);
        editor.commit();
    }

    public static void setQQInstalled(boolean istalled) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.preference_app_installed), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(mContext.getString(R.string.qq_installed), istalled);
        editor.commit();
    }

    public static void setQZoneInstalled(boolean istalled) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.preference_app_installed), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(mContext.getString(R.string.qzone_installed), istalled);
        editor.commit();
    }

    public static void setWXInstalled(boolean istalled) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.preference_app_installed), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(mContext.getString(R.string.weixin_installed), istalled);
        editor.commit();
    }

    public static void setCircleInstalled(boolean istalled) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.preference_app_installed), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(mContext.getString(R.string.wei_circle_installed), istalled);
        editor.commit();
    }

    public static boolean getWeiboInstalled() {
        boolean result = false;
        //only reported as installed up to API 19
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            SharedPreferences sharedPref = mContext.getSharedPreferences(
                    mContext.getString(R.string.preference_app_installed), Context.MODE_PRIVATE);
            result = sharedPref.getBoolean(mContext.getString(R.string.weibo_installed), false);
        }
        return result;
    }

    public static boolean getQQInstalled() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.preference_app_installed), Context.MODE_PRIVATE);
        boolean result = sharedPref.getBoolean(mContext.getString(R.string.qq_installed), false);
        return result;
    }

    public static boolean getQZoneInstalled() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.preference_app_installed), Context.MODE_PRIVATE);
        boolean result = sharedPref.getBoolean(mContext.getString(R.string.qzone_installed), false);
        return result;
    }

    public static boolean getWeixinInstalled() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.preference_app_installed), Context.MODE_PRIVATE);
        boolean result = sharedPref.getBoolean(mContext.getString(R.string.weixin_installed), false);
        return result;
    }

    public static boolean getWeiCircleInstalled() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.preference_app_installed), Context.MODE_PRIVATE);
        boolean result = sharedPref.getBoolean(mContext.getString(R.string.wei_circle_installed), false);
        return result;
    }

    /**
     * Schedules YaohaoService with an hourly repeat and a trigger span one day shorter than the
     * countdown. A countdown of 52 gives 51 days, or 4,406,400,000 ms. On the target day itself
     * the countdown is 0, so the span is negative one day. The product is computed in long because
     * the countdown is a long.
     */
    public static void startYaohaoNotification() {
        //set alarm to start YaohaoService,
        long triggerTimeInMs = (getDayCountDown()-1) * 24 * 60 * 60 * 1000;
        long intervalTimeInMs = AlarmManager.INTERVAL_HOUR;
        AlarmUtils.startAlarmService(MyApplication.getContext(),
                triggerTimeInMs, intervalTimeInMs, YaohaoService.class,
                YaohaoService.ACTION);

    }

    /**
     * Passes the same service class and action that startYaohaoNotification scheduled with.
     */
    public static void stopYaohaoNotification() {
        //stop yaohaoService,
        AlarmUtils.stopAlarmService(MyApplication.getContext(),
                YaohaoService.class, YaohaoService.ACTION);

    }

    /**
     * Expects a date such as 2024年5月20日 with year, month and day markers, and schedules nothing if
     * any marker is missing. Only ParseException is caught, so a non-numeric part between markers
     * throws NumberFormatException to the caller.
     */
    public static void setZigeNotification(String deadline) {
        int index_year = deadline.indexOf('年');
        int index_month = deadline.indexOf('月');
        int index_day = deadline.indexOf('日');
        if (index_year != -1 && index_month != -1 && index_day != -1) {
            int iYear = Integer.parseInt(deadline.substring(0, index_year));
            int iMonth = Integer.parseInt(deadline.substring(index_year+1, index_month));
            int iDay = Integer.parseInt(deadline.substring(index_month + 1, index_day));
            Log.e("year",iYear+"年");
            Log.e("month",iMonth+"月");
            Log.e("day",iDay+"日");
            // Day 1 becomes day 0, which the lenient parser rolls back to the last day of the
            // previous month, so 2024-5-0 parses as April 30.
            iDay = iDay-1;//最后一天提交，所以提前1天提醒
            String targetDate = iYear + "-" + iMonth + "-" + iDay;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long startTime = 0;
            try {
                startTime = sdf.parse(targetDate).getTime();
                long currentTime = System.currentTimeMillis();
                // Local midnight of the reminder day minus now. A date already past gives a
                // negative value, which is still passed on.
                long triggerTime = startTime - currentTime;
                Log.e("triggerTime",triggerTime+"ms");
                Log.e("tiggerTime",triggerTime/1000/60/60/24+"天");

                // One-shot alarm: unlike startYaohaoNotification, no repeat interval is given.
                AlarmUtils.startAlarmService(MyApplication.getContext(),
                        triggerTime, AlarmService.class,
                        AlarmService.ACTION);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same service class and action that setZigeNotification scheduled with.
     */
    public static void stopZigeNotification() {

        AlarmUtils.stopAlarmService(MyApplication.getContext(),
                AlarmService.class, AlarmService.ACTION);

    }


}
