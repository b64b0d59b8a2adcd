/*
 * Stores a few app flags and strings in one private SharedPreferences file. Each key has a static
 * setter and getter, so callers never handle keys or the file name. A getter returns its own
 * default when its key was never written: 0 for the time, empty strings for both text values and
 * true for both flags.
 */
package com.fentaren.android.jinqu.shell.utils;

import android.content.Context;

public class SpUtil {

    /**
     * Name of the preferences file that every method here reads and writes; changing it makes all
     * stored values appear unset.
     */
    private static final String COMMON_SHARE = "CTGS";

    private static final String KEY_TOMORROW_TIME = "tomorrow_time";

    private static final String KEY_EVERYDAY_DATA = "everyday_data";

    private static final String KEY_FIRST_OPEN = "first_open";

    private static final String KEY_COLLECT_IDIOM = "collect_idiom";

    private static final String KEY_FIRST_LIST_VIDEO = "first_list_video";

    /**
     * 明天
     *
     * @param context
     * @param date
     */
    public static void setTomorrowTime(Context context, long date) {
        // commit() writes to disk before returning, unlike apply(), so every setter here blocks its
        // calling thread.
        context.getSharedPreferences(COMMON_SHARE, Context.MODE_PRIVATE)
                .edit().putLong(KEY_TOMORROW_TIME, date)
                .commit();
    }

    public static long getTomorrowTime(Context context) {
        // Returns 0 until setTomorrowTime has been called, so callers can treat 0 as no time
        // stored.
        return context.getSharedPreferences(COMMON_SHARE, Context.MODE_PRIVATE)
                .getLong(KEY_TOMORROW_TIME, 0);
    }

    public static void setEveryDayData(Context context, String data) {
        context.getSharedPreferences(COMMON_SHARE, Context.MODE_PRIVATE)
                .edit().putString(KEY_EVERYDAY_DATA, data)
                .commit();
    }

    public static String getEveryDayData(Context context) {
        return context.getSharedPreferences(COMMON_SHARE, Context.MODE_PRIVATE)
                .getString(KEY_EVERYDAY_DATA, "");
    }

    public static void setFirstOpen(Context context, boolean isFirst) {
        context.getSharedPreferences(COMMON_SHARE, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_FIRST_OPEN, isFirst)
                .commit();
    }

    public static boolean getFirstOpen(Context context) {
        // Defaults to true, so a fresh install reads as a first open until setFirstOpen(context,
        // false) is committed.
        return context.getSharedPreferences(COMMON_SHARE, Context.MODE_PRIVATE)
                .getBoolean(KEY_FIRST_OPEN, true);
    }

    public static void setCollectIdiom(Context context, String data) {
        context.getSharedPreferences(COMMON_SHARE, Context.MODE_PRIVATE)
                .edit().putString(KEY_COLLECT_IDIOM, data)
                .commit();
    }

    /**
     * The string is stored and returned as given; any structure inside it is up to the caller.
     */
    public static String getCollectIdiom(Context context) {
        return context.getSharedPreferences(COMMON_SHARE, Context.MODE_PRIVATE)
                .getString(KEY_COLLECT_IDIOM, "");
    }
    
    public static void setFirstListVideo(Context context, boolean isFirst) {
        context.getSharedPreferences(COMMON_SHARE, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_FIRST_LIST_VIDEO, isFirst)
                .commit();
    }

    public static boolean getFirstListVideo(Context context) {
        // Like getFirstOpen, this reads true until it is set to false.
        return context.getSharedPreferences(COMMON_SHARE, Context.MODE_PRIVATE)
                .getBoolean(KEY_FIRST_LIST_VIDEO, true);
    }
}
